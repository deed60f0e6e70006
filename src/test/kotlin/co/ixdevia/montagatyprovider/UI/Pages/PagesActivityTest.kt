/*
 * Checks the static page screen, which loads the page named in its intent and shows it in the
 * stored language under the title passed in. Unknown pages and non-JSON error bodies show a
 * snackbar. open builds the activity with the same extras the More tab sends.
 */
package co.ixdevia.montagatyprovider.UI.Pages

import android.content.Intent
import android.widget.TextView
import co.ixdevia.montagaty.freshServer
import co.ixdevia.montagaty.waitUntil
import co.ixdevia.montagatyprovider.ERROR_PAGE
import co.ixdevia.montagatyprovider.R
import co.ixdevia.montagatyprovider.preferences.LanguagePrefManager
import co.ixdevia.montagatyprovider.snackbarText
import kotlinx.android.synthetic.main.activity_pages_provider.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PagesActivityTest {
    /**
     * This must be created before any activity is built, since each screen loads its page from
     * this server.
     */
    private val server = freshServer()
    private val app = RuntimeEnvironment.getApplication()

    // the intent of the More tab's PagesActivity.startActivity(activity, page, label text)
    private fun open(page: String) = Robolectric.buildActivity(PagesActivity::class.java,
        Intent(app, PagesActivity::class.java).putExtra("page", page).putExtra("title", "About")).setup().get()

    @Test
    fun showsThePageInTheStoredLanguageUnderItsTitleElseTheServerError() {
        LanguagePrefManager(app).appLanguage = "en"
        val about = open("about")
        waitUntil { about.tvPageData.text.isNotEmpty() }
        // The text shown must be the page's English name, which follows the language stored just
        // above.
        assertEquals(server.pages["about"]!!.name("en"), about.tvPageData.text.toString())
        // The toolbar shows the title extra as given, not a title returned by the server.
        assertEquals("About", about.tvToolbarTitle.text.toString())

        val missing = open("faq")
        // A page the server lacks yields a snackbar carrying the server's own message.
        waitUntil { missing.findViewById<TextView>(R.id.snackbar_text) != null }
        assertEquals("No such page", missing.findViewById<TextView>(R.id.snackbar_text).text.toString())
    }

    @Test
    fun anErrorPageShowsAGeneralError() {
        val about = open("about")
        // The assertion follows the call directly, so the snackbar appears without any further
        // looper work.
        about.onResponseError(ERROR_PAGE)
        assertEquals(app.getString(R.string.server_error), snackbarText(about))
    }
}
