/*
 * Shows a bottom sheet offering two chat options, adding an image or a location, and forwards the
 * picked option to the listener the host gives it; either tap dismisses the sheet before calling
 * the listener.
 */
package co.ixdevia.montagatyprovider.UI.Chat.BottomSheetChatOptions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import co.ixdevia.montagatyprovider.R

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class ChatOptionBottomSheet : BottomSheetDialogFragment() {


    /**
     * Stays uninitialized until setListner runs, so the host must set it before the user can tap
     * an option, or the tap throws.
     */
    private lateinit var listner: OnChatOptionsListner

    fun setListner(listner: OnChatOptionsListner) {
        this.listner = listner
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.bottom_sheet_chat_options_dialog, container, false)

    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        requireView().findViewById<TextView>(R.id.tvAddImage).setOnClickListener {
            dismiss()
            listner.onImageclick()
        }

        requireView().findViewById<TextView>(R.id.tvAddLocation).setOnClickListener {
            dismiss()
            listner.onLocationClick()
        }

        super.onViewCreated(view, savedInstanceState);
    }


}
