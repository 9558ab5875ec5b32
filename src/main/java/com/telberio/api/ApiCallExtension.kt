/*
 * Wraps Retrofit calls with a connectivity check, an optional loading dialog and shared error
 * handling. Without a connection, callApi calls networkError, shows a toast and sends no request.
 * Otherwise it enqueues through the CallBackKt builder and hides the dialog on either outcome.
 */
package com.telberio.api

import android.content.Context
import com.telberio.R
import com.telberio.utils.CustomDialog
import com.telberio.utils.showToast
import com.welrelix.utils.Utils
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response

fun <T> Context.callApi(
    call: Call<T>, success: (response: Response<T>) -> Unit,
    error: ((errorBody: ResponseBody?, t: Throwable?) -> Unit)? = null,
    networkError: (() -> Unit)? = null,
    showLoading: Boolean = true,
    showError: Boolean = true
) {
    // please check internet connection before API call
    if (!Utils.checkInternetConnection(this)) {
        networkError?.invoke()
        handleInternet()
        return
    }

    if (showLoading) {
        CustomDialog.show(this)
    }

    call.enqueue {
        onResponse = {
            CustomDialog.hide()
            if (it.body() != null) {
                // A successful response with a null body hides the dialog but calls no callback.
                success(it)
            }
        }
        // The caller's error callback runs before the global toast; showError set to false hides
        // only the toast.
        onFailure = { errorBody: ResponseBody?, t: Throwable? ->
            CustomDialog.hide()
            error?.invoke(errorBody, t)
            if (showError) {
                handleFailure(errorBody, t)
            }
        }
    }
}

fun <T> Call<T>.enqueue(callback: CallBackKt<T>.() -> Unit) =
    enqueue(CallBackKt<T>().apply(callback))

fun Context.handleFailure(errorBody: ResponseBody?, t: Throwable?) {
    // here you can handle your global api failure error
    val text = errorBody?.string()
    showToast(
        if (!text.isNullOrEmpty()) text
        else getString(R.string.msgCommonApiErrorMsg)
    )
}

fun Context.handleInternet() {
    // shows the global "no internet connection" message
    showToast(getString(R.string.msgInternetConnectionNotAvailable))
}
