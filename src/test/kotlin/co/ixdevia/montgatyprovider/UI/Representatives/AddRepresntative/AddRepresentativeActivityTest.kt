/*
 * Checks the representative form in both its add mode and its edit mode. Add mode is chosen when
 * the intent has no "rep_id". Edit mode is entered with "rep_id", "name", "mobile" and "avatar"
 * extras, fills the fields and labels the button as edit. Both modes finish the screen once the
 * server accepts, and the test reads the server record to see the result.
 */
package co.ixdevia.montgatyprovider.UI.Representatives.AddRepresntative

import android.content.Intent
import co.ixdevia.montagaty.freshServer
import co.ixdevia.montagaty.signIn
import co.ixdevia.montagaty.waitUntil
import co.ixdevia.montagatyprovider.R
import kotlinx.android.synthetic.main.activity_add_representative.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AddRepresentativeActivityTest {
    private val server = freshServer()
    private val provider = signIn(server, "provider")
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun addsARepWithNameAndMobileThenEditsIt() {
        val add = Robolectric.buildActivity(AddRepresentativeActivity::class.java).setup().get()
        add.btnAddRepresentative.performClick()
        // With both fields empty, the request is refused with the fill_empty toast.
        assertEquals(add.getString(R.string.fill_empty), ShadowToast.getTextOfLatestToast())
        add.etName.setText("Ali")
        add.etPhone.setText("0511111111")
        add.btnAddRepresentative.performClick()
        waitUntil { add.isFinishing }
        // The new representative belongs to the signed-in provider, and exactly one exists.
        val rep = server.reps.single()
        assertEquals(listOf(provider.id, "Ali", "0511111111"), listOf(rep.providerId, rep.username, rep.mobile))

        // These extras mirror a representative being opened for editing, with the values just
        // stored.
        val intent = Intent(app, AddRepresentativeActivity::class.java).putExtra("rep_id", rep.id)
            .putExtra("name", "Ali").putExtra("mobile", "0511111111").putExtra("avatar", rep.avatar)
        val edit = Robolectric.buildActivity(AddRepresentativeActivity::class.java, intent).setup().get()
        // In edit mode the name is prefilled and the button reads the edit label.
        assertEquals(listOf("Ali", edit.getString(R.string.edit)), listOf(edit.etName.text.toString(), edit.btnAddRepresentative.text.toString()))
        edit.etName.setText("Ali Saad")
        edit.btnAddRepresentative.performClick()
        waitUntil { edit.isFinishing }
        // The edit changes the same server record, and the mobile is sent unchanged.
        assertEquals(listOf("Ali Saad", "0511111111"), listOf(rep.username, rep.mobile))
    }
}
