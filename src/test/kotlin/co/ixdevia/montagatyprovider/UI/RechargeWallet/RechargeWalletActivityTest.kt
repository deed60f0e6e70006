/*
 * Checks the wallet recharge screen, which sends a bank transfer together with a receipt image. It
 * requires an image first, then the text fields, and only then sends the request. A refused
 * request is toasted and leaves the screen open; a successful one finishes it and records one
 * transfer on the server. A separate test feeds a network failure straight into the failure
 * callback.
 */
package co.ixdevia.montagatyprovider.UI.RechargeWallet

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import co.ixdevia.montagaty.freshServer
import co.ixdevia.montagaty.signIn
import co.ixdevia.montagaty.waitUntil
import co.ixdevia.montagatyprovider.R
import kotlinx.android.synthetic.main.activity_recharge_wallet.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class RechargeWalletActivityTest {
    @Test
    fun sendsTheTransferWithItsReceiptAfterTheChecks() {
        val server = freshServer()
        val provider = signIn(server, "provider")
        val app = RuntimeEnvironment.getApplication()
        // The storage permissions are granted before the activity is built, so the image button
        // can go straight to the picker whose result is fed back below.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val intent = Intent(app, RechargeWalletActivity::class.java).putExtra("name", "Al Rajhi Bank")
        val activity = Robolectric.buildActivity(RechargeWalletActivity::class.java, intent).setup().get()
        // The bank name comes from the intent extra "name".
        assertEquals("Al Rajhi Bank", activity.tvBankName.text.toString())

        activity.btnSend.performClick()
        // Pressing send with no image toasts a request for one, before any field is checked.
        assertEquals(activity.getString(R.string.upload_image_please), ShadowToast.getTextOfLatestToast())
        activity.ibDisplayImage.performClick()
        val receipt = File(app.cacheDir, "receipt.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // The picker was started for a result, and answering with a file URI of a small cache file
        // supplies the receipt.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().setData(Uri.fromFile(receipt)))
        activity.btnSend.performClick()
        // With the image set, an empty owner field is flagged on the field itself rather than in a
        // toast.
        assertEquals(activity.getString(R.string.fill_empty), activity.etAccountOwner.error)

        activity.etAccountOwner.setText("Owner")
        activity.etAccountNumber.setText("123456")
        activity.etAmount.setText("75")
        val token = provider.token
        // The token is swapped so that the same send fails once with the server's refusal text;
        // restoring it lets the next send succeed.
        provider.token = "expired"   // a refusal is shown
        activity.btnSend.performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "Unauthenticated" }
        provider.token = token
        activity.btnSend.performClick()
        // A successful send finishes the screen, and the server then holds exactly one transfer,
        // as single() requires.
        waitUntil { activity.isFinishing }
        val sent = server.transfers.single()
        // The amount typed as "75" reaches the server as the number 75.0, and the other fields
        // arrive as typed.
        assertEquals(listOf(provider.id, "Al Rajhi Bank", "Owner", "123456", 75.0),
            listOf(sent["user_id"], sent["bank_name"], sent["owner_account"], sent["account_number"], sent["amount_of_transfer"]))
        assertTrue(sent["image"].toString().isNotEmpty())
    }

    @Test
    fun aNetworkFailureIsShown() {
        signIn(freshServer(), "provider")
        val intent = Intent(RuntimeEnvironment.getApplication(), RechargeWalletActivity::class.java).putExtra("name", "Al Rajhi Bank")
        val activity = Robolectric.buildActivity(RechargeWalletActivity::class.java, intent).setup().get()
        // The failure callback is called directly, so no request is made; any IOException maps to
        // the no-network message.
        activity.onResponseFailure(IOException("timeout"))
        assertEquals(activity.getString(R.string.no_network_found_please_check_your_connection_and_try_again), ShadowToast.getTextOfLatestToast())
    }
}
