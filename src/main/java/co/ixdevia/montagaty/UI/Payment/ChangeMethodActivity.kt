/*
 * Shows a screen with the cart icon removed, whose change button opens PaymentChooseActivity in
 * change mode for the same order.
 */
package co.ixdevia.montagaty.UI.Payment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import co.ixdevia.montagaty.R

class ChangeMethodActivity:AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_method)
        findViewById<ImageView>(R.id.ivCart).visibility=View.GONE
        findViewById<Button>(R.id.change).setOnClickListener {
            startActivity(Intent(this,PaymentChooseActivity::class.java).apply {
                putExtra("change",true)
                // The id arrives under "orderId" and leaves under "order_id"; a missing extra
                // sends 0.
                putExtra("order_id",intent.getIntExtra("orderId",0))
            })
        }
    }
}
