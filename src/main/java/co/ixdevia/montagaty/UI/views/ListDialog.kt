package co.ixdevia.montagaty.UI.views

import android.content.Context
import co.ixdevia.montagaty.listners.OnItemClickListener
import co.ixdevia.montagaty.models.ListModel

/** The provider's list dialog over the names of [items] (the listener gets the row position). */
class ListDialog(context: Context, listener: OnItemClickListener, items: ArrayList<ListModel>, title: String) :
    co.ixdevia.montagatyprovider.UI.views.ListDialog(
        context, listener,
        items.mapTo(ArrayList()) { co.ixdevia.montagatyprovider.models.ListModel(it.id, it.name) }, title
    )
