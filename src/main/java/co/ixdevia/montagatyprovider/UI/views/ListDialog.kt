/*
 * Builds a titled list dialog entirely in code: a padded TextView title above a RecyclerView whose
 * adapter shows the items and reports row taps to the listener. Everything is set up in the
 * constructor, so the dialog can be shown as soon as it is made.
 */
package co.ixdevia.montagatyprovider.UI.views

import android.app.Dialog
import android.content.Context
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.ixdevia.montagatyprovider.listners.OnItemClickListener
import co.ixdevia.montagatyprovider.models.ListModel

/**
 * A dialog listing the names of [items] under [title]; the tapped row's position goes to
 * [listener] (which dismisses the dialog itself).
 */
open class ListDialog(
    context: Context, listener: OnItemClickListener, items: ArrayList<ListModel>, title: String
) : Dialog(context) {

    init {
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val adapter = ListDialogsAdapter(context, items)
        adapter.setOnItemClickListener(listener)
        val titleView = TextView(context)
        titleView.text = title
        // The values are pixels, not dp.
        titleView.setPadding(32, 32, 32, 32)
        val list = RecyclerView(context)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        val content = LinearLayout(context)
        content.orientation = LinearLayout.VERTICAL
        content.addView(titleView)
        content.addView(list)
        setContentView(content)
    }
}
