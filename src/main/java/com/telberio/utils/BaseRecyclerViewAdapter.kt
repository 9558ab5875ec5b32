package com.telberio.utils

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.telberio.api.model.PhotoData

/**
 * Photo rows (view type 1) inflate getRowLayout(). While fewer than totalRecord photos are in,
 * a loading row (view type 0) ends the list, and binding it calls nextLoad.
 */
abstract class BaseRecyclerViewAdapter(
    private val listItems: ArrayList<PhotoData>,
    private val nextLoad: (() -> Unit)?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var totalRecord = 0

    abstract fun getRowLayout(): Int

    override val itemCount get() = listItems.size + if (listItems.size < totalRecord) 1 else 0

    override fun getItemViewType(position: Int) = if (position < listItems.size) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(
            if (viewType == 1) LayoutInflater.from(parent.context).inflate(getRowLayout(), parent, false)
            else ProgressBar(parent.context)
        ) {}

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == 0) nextLoad?.invoke()
    }

    fun addPage(photos: List<PhotoData>) {
        listItems += photos
        notifyDataSetChanged()
    }
}
