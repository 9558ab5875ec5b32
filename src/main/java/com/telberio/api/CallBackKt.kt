/*
 * Adapts Retrofit's Callback to two optional lambdas. Non-2xx responses go to onFailure with the
 * error body and a null throwable, and transport failures pass a null body with the throwable.
 */
package com.telberio.api

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CallBackKt<T> : Callback<T> {

    var onResponse: ((response: Response<T>) -> Unit)? = null
    var onFailure: ((errorBody: ResponseBody?, t: Throwable?) -> Unit)? = null

    override fun onResponse(call: Call<T>, response: Response<T>) {
        if (response.isSuccessful) {
            onResponse?.invoke(response)
        } else {
            onFailure?.invoke(response.errorBody(), null)
        }
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
        onFailure?.invoke(null, t)
    }
}
