/*
 * Stateless Android helpers for checking the network, validating email text, converting between
 * objects and JSON with Gson, reading the device identifier, showing a snackbar and picking a
 * photo's image source. The JSON helpers print any exception and return null instead of throwing.
 */
package com.welrelix.utils

import android.content.Context
import android.net.ConnectivityManager
import android.provider.Settings
import android.util.Log
import android.view.View
import com.telberio.api.model.PhotoData
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import java.util.regex.Pattern

object Utils {

    fun checkInternetConnection(context: Context): Boolean {
        // get Connectivity Manager object to check connection
        val connec = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        // True only if active network info exists and is both available and connected.
        if ((connec.activeNetworkInfo != null && connec.activeNetworkInfo
                .isAvailable && connec.activeNetworkInfo
                .isConnected)) {
            return true
        } else {
            Log.v("", "Internet Connection Not Available")
            return false
        }
    }


    fun isEmailValid(email: String): Boolean {
        // Domain labels allow only letters and digits, so "a@my-site.com" fails; the last label
        // needs two or more letters.
        val EMAIL_PATTERN = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$"
        return Pattern.compile(EMAIL_PATTERN, Pattern.CASE_INSENSITIVE).matcher(email).matches()

    }


    fun toJson(modelClass: Any): String? {
        var strJson: String? = null
        try {
            strJson = Gson().toJson(modelClass)
        } catch (e: Exception) {
            // On failure strJson stays null, so callers must handle a null result.
            e.printStackTrace()
        }
        return strJson
    }


    fun <T> toModelClass(strJson: String?, modelClass: Class<T>): T? {
        var data: T? = null
        try {
            // Null or empty input skips parsing and returns null.
            if (strJson != null && strJson.length > 0) {
                data = Gson().fromJson<T>(strJson, modelClass)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return data


    }

    /**
     * @param context
     * @return device id
     */
    fun getDeviceId(context: Context): String {
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
    }


    fun showSnackBar(rootView: View?, message: String, duration:Int=Snackbar.LENGTH_LONG){

        if(rootView==null) return
        Snackbar.make(rootView,message,duration).show()
    }

    fun getImage(photoData: PhotoData):String{
        // Uses the last entry of images; an empty list throws IndexOutOfBoundsException.
        return photoData.images.get(photoData.images.size-1).source
    }
}
