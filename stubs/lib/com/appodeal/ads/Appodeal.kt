// Stand-in for the Appodeal ad SDK: initialize loads a few local native ads; nothing is fetched.
package com.appodeal.ads

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

object Appodeal {
    const val NATIVE = 512
    private var callbacks: NativeCallbacks? = null
    private val loaded = ArrayList<NativeAd>()
    private var made = 0

    fun setNativeCallbacks(nativeCallbacks: NativeCallbacks) {
        callbacks = nativeCallbacks
    }

    /**
     * appKey and adTypes are ignored and four ads are made each time; the real SDK uses the key
     * and initializes only the requested ad types.
     */
    fun initialize(activity: Activity, appKey: String, adTypes: Int) {
        post {
            loaded.clear()
            repeat(4) { made++; loaded += NativeAd("Ad $made", "Stand-in native ad $made") }
            callbacks?.onNativeLoaded()
        }
    }

    fun getNativeAds(count: Int): List<NativeAd> = loaded.take(count).also { loaded.removeAll(it) }

    internal fun shown(nativeAd: NativeAd) {
        if (nativeAd.shown) return
        nativeAd.shown = true
        post { callbacks?.onNativeShown(nativeAd) }
    }

    private fun post(action: () -> Unit) = Handler(Looper.getMainLooper()).post(action)
}

interface NativeCallbacks {
    fun onNativeLoaded()
    fun onNativeFailedToLoad()
    fun onNativeShown(nativeAd: NativeAd?)
    fun onNativeClicked(nativeAd: NativeAd?)
    fun onNativeExpired()
}

class NativeAd(val title: String, val description: String) {
    val adProvider = "stand-in"
    internal var shown = false
    var destroyed = false

    fun destroy() {
        destroyed = true
    }
}

class NativeIconView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs)

class NativeAdView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    var titleView: View? = null
    var descriptionView: View? = null
    var nativeIconView: NativeIconView? = null

    fun registerView(nativeAd: NativeAd?) {
        nativeAd?.let(Appodeal::shown)
    }
}
