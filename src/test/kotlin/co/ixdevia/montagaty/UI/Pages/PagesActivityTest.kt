/*
 * Robolectric test of the static-page screen against a fresh test server. It sets Arabic as the
 * app language and opens the terms page with a title extra. It checks that the body is the server
 * page's Arabic text under that title, that the cart icon is hidden and that back finishes the
 * screen.
 */
package co.ixdevia.montagaty.UI.Pages

import android.content.Intent
import android.view.View
import co.ixdevia.montagaty.freshServer
import co.ixdevia.montagaty.preferences.LanguagePrefManager
import co.ixdevia.montagaty.waitUntil
import kotlinx.android.synthetic.main.activity_pages.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PagesActivityTest {
    @Test
    fun showsTheRequestedPageUnderItsTitleAndBackCloses() {
        val server = freshServer()
        val app = RuntimeEnvironment.getApplication()
        LanguagePrefManager(app).appLanguage = "ar"
        // The "page" extra chooses the server page and the "title" extra fills the toolbar.
        val intent = Intent(app, PagesActivity::class.java).putExtra("page", "terms").putExtra("title", "Terms")
        val activity = Robolectric.buildActivity(PagesActivity::class.java, intent).setup().get()

        waitUntil { activity.tvPageData.text.isNotEmpty() }
        // The body must equal the page's Arabic name, following the language set above.
        assertEquals(server.pages["terms"]!!.name("ar"), activity.tvPageData.text.toString())
        assertEquals("Terms", activity.tvToolbarTitle.text.toString())
        // The cart icon is INVISIBLE rather than GONE, so it still keeps its space in the toolbar.
        assertEquals(View.INVISIBLE, activity.ivCart.visibility)

        assertEquals(View.VISIBLE, activity.ivBack.visibility)
        // The back arrow must finish the screen.
        activity.ivBack.performClick()
        assertTrue(activity.isFinishing)
    }
}
