// Stand-ins for Appodeal's ready-made native ad views: each shows the ad's title and description.
package com.appodeal.ads.native_ad.views

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import com.appodeal.ads.Appodeal
import com.appodeal.ads.NativeAd

open class NativeAdViewBase(context: Context) : LinearLayout(context) {
    val titleView = TextView(context).also(::addView)
    val descriptionView = TextView(context).also(::addView)
    var nativeAd: NativeAd? = null
        private set

    fun setNativeAd(nativeAd: NativeAd?) {
        this.nativeAd = nativeAd
        titleView.text = nativeAd?.title
        descriptionView.text = nativeAd?.description
        nativeAd?.let(Appodeal::shown)
    }

    /**
     * Only drops the ad; the SDK's version also stops the view's click and impression tracking.
     */
    fun unregisterViewForInteraction() {
        nativeAd = null
    }
}

class NativeAdViewNewsFeed(context: Context) : NativeAdViewBase(context)

class NativeAdViewAppWall(context: Context) : NativeAdViewBase(context)

class NativeAdViewContentStream(context: Context) : NativeAdViewBase(context)
