// Stand-in for androidx RecyclerView: a grid that creates and binds a holder for every position.
package androidx.recyclerview.widget

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout

open class RecyclerView(context: Context) : GridLayout(context) {
    private val holders = ArrayList<ViewHolder>()

    var layoutManager: LayoutManager? = null
        set(value) {
            field = value
            if (value is GridLayoutManager) columnCount = value.spanCount
        }

    var adapter: Adapter<ViewHolder>? = null
        set(value) {
            field = value
            value?.recyclerView = this
            bindAll()
        }

    /** Recycles every holder, then creates and binds one for each position. */
    internal fun bindAll() {
        val adapter = adapter ?: return
        holders.forEach(adapter::onViewRecycled)
        holders.clear()
        removeAllViews()
        for (position in 0 until adapter.itemCount) {
            val holder = adapter.onCreateViewHolder(this, adapter.getItemViewType(position))
            holder.adapterPosition = position
            holders += holder
            addView(holder.itemView)
            adapter.onBindViewHolder(holder, position)
        }
    }

    abstract class Adapter<VH : ViewHolder> {
        internal var recyclerView: RecyclerView? = null
        abstract val itemCount: Int
        open fun getItemViewType(position: Int) = 0
        abstract fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH
        abstract fun onBindViewHolder(viewHolder: VH, position: Int)
        open fun onViewRecycled(holder: VH) {}
        fun notifyDataSetChanged() {
            recyclerView?.bindAll()
        }
    }

    abstract class ViewHolder(val itemView: View) {
        var adapterPosition = -1
    }

    open class LayoutManager
}

class GridLayoutManager(context: Context, val spanCount: Int) : RecyclerView.LayoutManager()
