/*
 * Grid adapter over a photo list it shares with its owner. The AD_SLOT sentinel marks each page
 * boundary, and a trailing loading row asks for the next page when it is bound.
 */
package com.telberio.utils

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.telberio.api.model.PhotoData

/** Rows: photos (type 1), an ad slot after each page (type 5), a loading row calling nextLoad (type 0). */
abstract class BaseRecyclerViewAdapter(
    private val listItems: ArrayList<PhotoData>,
    private val nextLoad: (() -> Unit)?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var totalRecord = 0

    abstract fun getRowLayout(): Int

    /**
     * The loading row shows while real photos are fewer than totalRecord. With a total of 6 and
     * pages of 2, there are 4 rows after the first page and 9 rows, with no loading row, after the
     * third.
     */
    override fun getItemCount() = listItems.size + if (listItems.count { it !== AD_SLOT } < totalRecord) 1 else 0

    override fun getItemViewType(position: Int) =
        if (position == listItems.size) 0 else if (listItems[position] === AD_SLOT) 5 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(
            if (viewType == 1) LayoutInflater.from(parent.context).inflate(getRowLayout(), parent, false)
            else ProgressBar(parent.context)
        ) {}

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == 0) nextLoad?.invoke()
    }

    fun addPage(photos: List<PhotoData>) {
        listItems += photos + AD_SLOT
        notifyDataSetChanged()
    }

    companion object {
        /**
         * AD_SLOT is compared by identity, so a real photo whose id is "ad" stays a photo row.
         */
        val AD_SLOT = PhotoData("ad", listOf())
    }
}
