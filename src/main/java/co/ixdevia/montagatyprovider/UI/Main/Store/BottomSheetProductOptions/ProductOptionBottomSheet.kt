/*
 * A bottom sheet with four actions for one product row. The row position, product id and offer
 * state travel in the arguments. Each tap dismisses the sheet and then passes position and id to
 * the listener set by setListner. Exactly one of the two discount actions is visible, chosen by
 * whether hasOffer is "yes".
 */
package co.ixdevia.montagatyprovider.UI.Main.Store.BottomSheetProductOptions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import co.ixdevia.montagatyprovider.R

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The options of one product: edit, delete, and add a discount ("no" offer) or delete it ("yes").
 */
class ProductOptionBottomSheet : BottomSheetDialogFragment() {

    private lateinit var listner: onProductOptionsListner

    /**
     * The listener is not kept in the arguments, so a recreated sheet has none until this is
     * called again. A tap before that throws, because the property is lateinit.
     */
    fun setListner(listner: onProductOptionsListner) {
        this.listner = listner
    }

    /** A sheet for the row at [position], product [id], whose has_offer is [hasOffer]. */
    fun newInstance(position: Int, id: Int, hasOffer: String) = ProductOptionBottomSheet().apply {
        arguments = Bundle().apply {
            putInt("position", position)
            putInt("id", id)
            putString("hasOffer", hasOffer)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.bottom_sheet_product_options_provider, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val position = requireArguments().getInt("position")
        val id = requireArguments().getInt("id")
        // Any value other than "yes", including a missing one, counts as no offer.
        val hasOffer = requireArguments().getString("hasOffer") == "yes"
        fun option(viewId: Int, shown: Boolean = true, click: (Int, Int) -> Unit) = view.findViewById<TextView>(viewId).apply {
            visibility = if (shown) View.VISIBLE else View.GONE
            setOnClickListener {
                // The sheet is dismissed before the callback runs, so a listener that opens
                // another dialog does so while this sheet is closing.
                dismiss()
                click(position, id)
            }
        }
        option(R.id.tvEdit) { p, i -> listner.onUpdateClick(p, i) }
        option(R.id.tvDelete) { p, i -> listner.onDeleteClick(p, i) }
        option(R.id.tvAddDiscount, !hasOffer) { p, i -> listner.onDiscountClick(p, i) }
        option(R.id.tvDeleteDiscount, hasOffer) { p, i -> listner.onDeleteDiscountClick(p, i) }
    }
}
