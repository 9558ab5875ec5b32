/*
 * Shows a RecyclerView grid of photos with native ad rows mixed in. Rows of view type 1 load a
 * photo image and report taps on the selector button with the photo and its position. The first
 * time a row of view type 5 is bound, it takes one ready ad from the ad SDK and caches it in a
 * SparseArray keyed by adapter position, then hands it to the ad view holder. The adapter
 * registers itself for native ad callbacks when it is built, so load and show events trigger a
 * full rebind. Recycled ad rows are unregistered, and destroyNativeAds releases every cached ad.
 */
package com.telberio.adapter

import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.telberio.R
import com.telberio.api.model.PhotoData
import com.telberio.utils.BaseRecyclerViewAdapter
import com.telberio.utils.MyLog
import com.telberio.utils.getClassName
import com.telberio.utils.loadImage
import com.appodeal.ads.Appodeal
import com.appodeal.ads.NativeAd
import com.appodeal.ads.NativeAdView
import com.appodeal.ads.NativeCallbacks
import com.appodeal.ads.NativeIconView
import com.appodeal.ads.native_ad.views.NativeAdViewAppWall
import com.appodeal.ads.native_ad.views.NativeAdViewContentStream
import com.appodeal.ads.native_ad.views.NativeAdViewNewsFeed

class PhotoGridListAdapter(
    private val listItems: ArrayList<PhotoData>,
    val itemClickListener: (photoData: PhotoData, index: Int) -> Unit,
    nextLoad: (() -> Unit)? = null
) :
    BaseRecyclerViewAdapter(listItems, nextLoad), NativeCallbacks {

    /**
     * Each position is written at most once, so a row scrolled back into view shows the same ad;
     * only destroyNativeAds empties it.
     */
    private val nativeAdList: SparseArray<NativeAd>

    init {
        // Registering at construction lets onNativeLoaded and onNativeShown rebind rows that got
        // no ad earlier.
        Appodeal.setNativeCallbacks(this)
        nativeAdList = SparseArray()
    }

    override fun getRowLayout() = R.layout.row_photo_grid

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        // view type 5 is the native ad row
        if (viewType == 5) {
            // Ad rows are always built as NativeAdViewNewsFeed in code, so the holder's type
            // checks take the news feed branch.
            NativeCreatedAdViewHolder(NativeAdViewNewsFeed(parent.context))
        } else {
            super.onCreateViewHolder(parent, viewType)
        }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {

            // photo item row
            1 -> {
                val itemView = viewHolder.itemView
                val photoData = listItems[viewHolder.adapterPosition]

                itemView.findViewById<AppCompatImageView>(R.id.imageView).loadImage(photoData.imageUrl)
                itemView.findViewById<AppCompatImageButton>(R.id.imgButtonSelector).setOnClickListener {
                    // adapterPosition is read when the tap happens, so the index passed is the
                    // row's current place even if items shifted after binding.
                    itemClickListener(photoData, viewHolder.adapterPosition)
                }
            }

            // native ad row
            5 -> {
                // If no ad is ready, nothing is cached and fillNative receives null; the rebind
                // from onNativeLoaded gives the row another try.
                fillListWithAd(viewHolder.adapterPosition)
                // The cast holds because every type 5 holder comes from the
                // NativeCreatedAdViewHolder branch of onCreateViewHolder.
                val nativeAdViewHolder = viewHolder as NativeAdViewHolder
                nativeAdViewHolder.fillNative(nativeAdList.get(nativeAdViewHolder.adapterPosition))
            }
            else -> {
                super.onBindViewHolder(viewHolder, position)
            }
        }

    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        if (holder is NativeAdViewHolder) {
            // Detaches the ad from this view before the holder is reused for another position.
            holder.unregisterViewForInteraction()
        }
    }


    /**
     * Sets the base adapter's totalRecord and forces a rebind of every row.
     */
    fun updateTotalCount(totalRecord: Int) {
        this.totalRecord = totalRecord
        notifyDataSetChanged()
    }

    private fun canUseThisPosition(position: Int): Boolean {
        // With itemCount 20, position 19 qualifies once, until an ad is cached there, and position
        // 20 never qualifies.
        return nativeAdList[position] == null && itemCount > position
    }

    private fun fillListWithAd(insertPosition: Int) {
        if (!canUseThisPosition(insertPosition)) {
            return
        }
        val nativeAd = getNativeAdItem()
        if (nativeAd != null) {
            MyLog.v(
                getClassName(),
                "fillListWithAd() insertPosition: $insertPosition adProvider: ${nativeAd.adProvider}, title: ${nativeAd.title}"
            )
            nativeAdList.put(insertPosition, nativeAd)
        }
    }

    private fun getNativeAdItem(): NativeAd? {
        // Requests one ad; an empty result returns null, which leaves the position free for a
        // later bind.
        val nativeAds = Appodeal.getNativeAds(1)
        return if (nativeAds.isNotEmpty()) {
            nativeAds[0]
        } else null
    }

    /**
     * After clearing, every ad row passes canUseThisPosition again and requests a fresh ad on its
     * next bind.
     */
    fun destroyNativeAds() {
        for (index in 0 until nativeAdList.size()) {
            nativeAdList.valueAt(index).destroy()
        }
        nativeAdList.clear()
    }

    override fun onNativeLoaded() {
        notifyDataSetChanged()
        MyLog.v(getClassName(), "onNativeLoaded()")
    }

    /**
     * Clicks, load failures and expiry are only logged and leave the cache unchanged.
     */
    override fun onNativeClicked(nativeAd: NativeAd?) {
        MyLog.v(getClassName(), "onNativeClicked()")
    }

    override fun onNativeFailedToLoad() {
        MyLog.v(getClassName(), "onNativeFailedToLoad()")
    }

    override fun onNativeShown(nativeAd: NativeAd?) {
        notifyDataSetChanged()
        MyLog.v(getClassName(), "onNativeShown()")
    }

    override fun onNativeExpired() {
        MyLog.v(getClassName(), "onNativeExpired()")
    }


    /**
     * Shared contract that lets onBindViewHolder and onViewRecycled handle any ad row alike; a
     * null itemView throws at the !!.
     */
    abstract class NativeAdViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
        abstract fun fillNative(nativeAd: NativeAd?)
        abstract fun unregisterViewForInteraction()
    }

    class NativeCreatedAdViewHolder(itemView: View?) : NativeAdViewHolder(itemView) {
        override fun fillNative(nativeAd: NativeAd?) {
            // Any other view type is left untouched.
            when (itemView) {
                is NativeAdViewNewsFeed -> (itemView as NativeAdViewNewsFeed).setNativeAd(
                    nativeAd
                )
                is NativeAdViewAppWall -> (itemView as NativeAdViewAppWall).setNativeAd(nativeAd)
                is NativeAdViewContentStream -> (itemView as NativeAdViewContentStream).setNativeAd(
                    nativeAd
                )
            }
        }

        override fun unregisterViewForInteraction() {
            when (itemView) {
                is NativeAdViewNewsFeed -> (itemView as NativeAdViewNewsFeed).unregisterViewForInteraction()
                is NativeAdViewAppWall -> (itemView as NativeAdViewAppWall).unregisterViewForInteraction()
                is NativeAdViewContentStream -> (itemView as NativeAdViewContentStream).unregisterViewForInteraction()
            }
        }

    }

    /**
     * Fills the title and description text from the ad, links those views and the icon to the
     * NativeAdView, and registers the ad last; unregistering does nothing.
     */
    class NativeCustomAdViewHolder(itemView: View?) : NativeAdViewHolder(itemView) {
        override fun fillNative(nativeAd: NativeAd?) {
            itemView.findViewById<TextView>(R.id.txtTitle).text = nativeAd?.title
            itemView.findViewById<TextView>(R.id.txtDesc).text = nativeAd?.description

            itemView.findViewById<NativeAdView>(R.id.nativeAdView).titleView =
                itemView.findViewById<TextView>(R.id.txtTitle)
            itemView.findViewById<NativeAdView>(R.id.nativeAdView).descriptionView =
                itemView.findViewById<TextView>(R.id.txtDesc)
            itemView.findViewById<NativeAdView>(R.id.nativeAdView).nativeIconView =
                itemView.findViewById<NativeIconView>(R.id.nativeIcon)

            itemView.findViewById<NativeAdView>(R.id.nativeAdView).registerView(nativeAd)
        }

        override fun unregisterViewForInteraction() {
        }
    }

}
