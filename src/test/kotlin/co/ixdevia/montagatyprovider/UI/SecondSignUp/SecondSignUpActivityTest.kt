/*
 * Checks the second sign-up step, which takes the user built in step one from the "model" extra
 * and adds a store name, delivery price, categories and an avatar. It then registers the store and
 * opens the activation code screen. The categories list comes from the server, and ticking rows
 * fills the activity's chosen-categories list. Validation failures must leave the server without
 * users, and the bound rows must keep each category's tick state when recycled.
 */
package co.ixdevia.montagatyprovider.UI.SecondSignUp

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.CheckBox
import android.widget.TextView
import co.ixdevia.montagaty.freshServer
import co.ixdevia.montagaty.waitUntil
import co.ixdevia.montagatyprovider.R
import co.ixdevia.montagatyprovider.UI.ActivationCode.ActivationCodeActivity
import co.ixdevia.montagatyprovider.models.UserResponse.UserModel
import co.ixdevia.montagatyprovider.preferences.LanguagePrefManager
import co.ixdevia.montagatyprovider.preferences.SharedPrefManager
import kotlinx.android.synthetic.main.activity_second_sign_up.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.Serializable

@RunWith(RobolectricTestRunner::class)
class SecondSignUpActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = freshServer().also { LanguagePrefManager(app).appLanguage = "en" }
    /**
     * The city id is looked up by its English name so that the model and the later assertion use
     * the same id.
     */
    private val jeddah = server.cities.first { it.en == "Jeddah" }.id
    // the user step one builds (FirstSignUpInterActor.continueSignUp)
    private val user = UserModel(null, "Sara", "provider", "123456", "0555000111", "sara@mail.com", null, null, "ar",
        "24.7136", "46.6753", null, jeddah, null, null, "available", "11223344556677", null, null)
    /**
     * The user model is passed as Serializable under "model", and the activity reads the step-one
     * data from it.
     */
    private val activity = Robolectric.buildActivity(SecondSignUpActivity::class.java,
        Intent(app, SecondSignUpActivity::class.java).putExtra("model", user as Serializable)).setup().get()

    /**
     * Clicks the checkbox of a bound row; the !! fails if that row is not bound yet.
     */
    private fun tick(row: Int) = activity.rvActivities.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<CheckBox>(R.id.cbChooseCategory).performClick()

    @Test
    fun signsUpTheStoreWithCategoriesAndAvatarThenAsksForTheCode() {
        waitUntil { activity.rvActivities.findViewHolderForAdapterPosition(1) != null }
        tick(0)
        tick(1)
        activity.relImage.performClick()
        // Tapping the image area starts a picker for a result, and the result carries a file URI
        // for the avatar.
        val picker = shadowOf(activity).nextStartedActivityForResult
        val avatar = File(app.cacheDir, "avatar.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(avatar)))
        activity.etStoreName.setText("Sara Sweets")
        // The delivery price text "12.5" is stored on the server as the number 12.5.
        activity.etDeliveryPrice.setText("12.5")
        activity.btnSignUp.performClick()

        // the picker's intent stays listed below the screen started next
        waitUntil { shadowOf(activity).peekNextStartedActivity()?.component?.className == ActivationCodeActivity::class.java.name }
        // Exactly one user must exist with the step-one mobile, and it is created inactive until
        // its code is entered.
        val store = server.users.single { it.mobile == "0555000111" }
        assertEquals(listOf("Sara Sweets", 12.5, jeddah, false), listOf(store.storeName, store.deliveryPrice, store.cityId, store.active))
        // The category links keep the order in which rows 0 and 1 were ticked.
        assertEquals(listOf(server.categories[0].id, server.categories[1].id), server.categoryProviders.filter { it.providerId == store.id }.map { it.categoryId })
        assertTrue(store.image!!.endsWith("avatar.png"))
        val prefs = SharedPrefManager(app)
        // After sign-up the prefs record a logged-in provider that is not activated yet and hold
        // the server-issued token.
        assertEquals(listOf(true, true, false, store.token), listOf(prefs.loginStatus, prefs.isProvider(), prefs.isActivated(), prefs.userData.token))
    }

    @Test
    fun anEmptyStoreNameOrNoCategoryIsRefused() {
        // The server offers four categories, and all must be loaded before the button is pressed.
        waitUntil { activity.rvActivities.adapter!!.itemCount == 4 }
        activity.btnSignUp.performClick()
        // An empty store name is flagged on its field before any other check.
        assertEquals(app.getString(R.string.fill_empty), activity.etStoreName.error)
        activity.etStoreName.setText("Sara Sweets")
        activity.etDeliveryPrice.setText("10")
        activity.btnSignUp.performClick()
        // With a name and price but no ticked category, the refusal appears as a snackbar and no
        // request is sent.
        waitUntil { activity.findViewById<TextView>(R.id.snackbar_text)?.text == app.getString(R.string.please_add_categories) }
        assertTrue(server.users.isEmpty())
    }

    @Test
    fun aRowBoundAgainShowsItsOwnCategoryUnticked() {
        waitUntil { activity.rvActivities.adapter!!.itemCount == 4 }
        val adapter = activity.rvActivities.adapter as ChooseCategoryAdapter
        // A holder is created and bound directly, outside the RecyclerView, to simulate recycling
        // without scrolling.
        val holder = adapter.onCreateViewHolder(activity.rvActivities, 0)
        val box = holder.itemView.findViewById<CheckBox>(R.id.cbChooseCategory)
        adapter.onBindViewHolder(holder, 0)
        box.performClick()
        // Rebinding the same holder to another category must clear the box, or a tick would carry
        // over to the wrong row.
        adapter.onBindViewHolder(holder, 3)   // recycled for another category
        assertEquals(false, box.isChecked)
        adapter.onBindViewHolder(holder, 0)
        assertEquals(true, box.isChecked)
        // Rebinding does not add or remove chosen categories; only the click did, so the list
        // holds just category 0.
        assertEquals(listOf(server.categories[0].id), activity.choosenCategories.map { it.id })
    }
}
