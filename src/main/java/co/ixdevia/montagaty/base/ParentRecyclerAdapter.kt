package co.ixdevia.montagaty.base

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import co.ixdevia.montagaty.listners.OnItemClickListener

/**
 * A list adapter over [data], the very list its screen handed in: updateAll and Delete change
 * that list, so the screen's own positions keep matching the rows.
 */
abstract class ParentRecyclerAdapter<T>(var mcontext: Context, var data: ArrayList<T>, var layoutId: Int = 0) :
    RecyclerView.Adapter<ParentRecyclerViewHolder>() {

    /**
     * JvmName keeps the generated getter from clashing with getItemClickListener(). Reading it
     * before setOnItemClickListener throws.
     */
    @get:JvmName("itemClickListener")
    lateinit var itemClickListener: OnItemClickListener

    fun getItemClickListener() = itemClickListener

    fun setOnItemClickListener(itemClickListener: OnItemClickListener) {
        this.itemClickListener = itemClickListener
    }

    override fun getItemCount() = data.size

    fun updateAll(items: List<T>) {
        // The items are copied first: if items is data itself, clear() would empty it before
        // addAll.
        val newItems = ArrayList(items)
        data.clear()
        data.addAll(newItems)
        notifyDataSetChanged()
    }

    /**
     * position must lie within data, or removeAt throws.
     */
    fun Delete(position: Int) {
        data.removeAt(position)
        notifyDataSetChanged()
    }
}
