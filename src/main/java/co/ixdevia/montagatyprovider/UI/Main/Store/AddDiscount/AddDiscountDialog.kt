/*
 * Shows a product's name and asks for its offer price. Confirming with a non-blank field hands the
 * product and the parsed price to the listener. A blank field gets an error instead, and the
 * dialog stays open.
 */
package co.ixdevia.montagatyprovider.UI.Main.Store.AddDiscount

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import co.ixdevia.montagatyprovider.R
import co.ixdevia.montagatyprovider.models.ProductsResponse.ProductModel
import co.ixdevia.montagatyprovider.utils.ValidationUtils

/**
 * Asks for the offer price of [model]; confirm hands a filled price to [listner], which dismisses
 * the dialog.
 */
class AddDiscountDialog(context: Context, private val model: ProductModel, private val listner: onAddDiscountListner) :
    Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_add_discount)
        findViewById<TextView>(R.id.tvProductName).text = model.name
        val etOfferPrice = findViewById<EditText>(R.id.etOfferPrice)
        findViewById<Button>(R.id.btnConfirm).setOnClickListener {
            if (ValidationUtils.emptyValidation(etOfferPrice, context.getString(R.string.fill_empty)))
                listner.onConfirmDiscount(model, etOfferPrice.text.toString().toDouble())
        }
    }
}
