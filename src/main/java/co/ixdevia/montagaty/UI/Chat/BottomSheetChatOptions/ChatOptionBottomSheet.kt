/*
 * Shows a bottom sheet with two options, add image and add location, and reports the choice to an
 * OnChatOptionsListner. The listener comes from setListner or, when the host activity implements
 * the interface, from onAttach, and whichever was assigned last is used. Each option dismisses the
 * sheet first and then calls its listener method, so a listener must be assigned before either
 * option is tapped.
 */
package co.ixdevia.montagaty.UI.Chat.BottomSheetChatOptions

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import co.ixdevia.montagaty.R

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class ChatOptionBottomSheet : BottomSheetDialogFragment() {
    /**
     * Set through setListner, or taken from the host activity when the sheet is attached (as
     * after the screen is recreated with the sheet open).
     */
    private lateinit var listner : OnChatOptionsListner

    fun setListner(listner : OnChatOptionsListner){
        this.listner = listner
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Runs on every attach, so a host activity that implements the interface replaces a
        // listener that setListner gave before the sheet was shown.
        if (context is OnChatOptionsListner) listner = context
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view =inflater.inflate(R.layout.bottom_sheet_product_options_dialog,container,false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Dismissing before the callback means the sheet is already closing when the listener
        // reacts to the image choice.
        view.findViewById<TextView>(R.id.tvAddImage).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                dismiss()
                listner.onImageclick()
            }
        })

        view.findViewById<TextView>(R.id.tvAddLocation).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                dismiss()
                listner.onLocationClick()
            }
        })

        super.onViewCreated(view, savedInstanceState)
    }
}
