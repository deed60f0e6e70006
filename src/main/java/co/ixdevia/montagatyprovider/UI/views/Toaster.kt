/*
 * Shows a message in a long-duration toast built from a custom layout, with the text placed in the
 * layout's message view. Each makeToast call builds and shows a separate Toast from the stored
 * context.
 */
package co.ixdevia.montagatyprovider.UI.views

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import co.ixdevia.montagatyprovider.R

class Toaster(mContext: Context) : Toast(mContext){
    internal var mContext: Context
    init {
        this.mContext=mContext
    }

    fun makeToast(message: String){
        val inflater=mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val convertView=inflater.inflate(R.layout.toast_custom_layout,null)
        val tv_message=convertView.findViewById(R.id.tv_toast_message) as TextView
        val toast=Toast(mContext)
        tv_message.text=message
        toast.view=convertView
        toast.duration= Toast.LENGTH_LONG
        toast.show()
    }
}
