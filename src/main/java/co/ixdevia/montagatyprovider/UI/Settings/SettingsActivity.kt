/*
 * Runs the settings screen: it shows the stored app language and notification alert mode, and lets
 * the user change either one or delete the account. Language changes go through a popup menu, are
 * saved to mLanguagePrefManager, and then reopen the main screen. Alert modes are radio buttons
 * that write the vibration and ringTone flags in mSharedPrefManager. Account deletion goes through
 * SettingsViewModel. The observers registered in setupViewModel hide the progress bar, and on
 * success they log the user out and relaunch the app.
 */
package co.ixdevia.montagatyprovider.UI.Settings

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View
import android.widget.Button
import android.widget.PopupMenu
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import co.ixdevia.montagatyprovider.R
import co.ixdevia.montagatyprovider.base.ParentActivity
import co.ixdevia.montagatyprovider.UI.Main.MainActivity
import co.ixdevia.montagatyprovider.utils.NetworkUtils
import co.ixdevia.montgatyprovider.UI.Settings.SettingsViewModel
import co.ixdevia.montgatyprovider.models.DeleteAccModel

class SettingsActivity : ParentActivity() {

    /**
     * Assigned in setupViewModel, which initializeComponents calls before any click listener
     * exists, so deleteAccout always finds it set.
     */
    private lateinit var viewModel: SettingsViewModel

    override fun getLayoutResource(): Int {
        return R.layout.activity_settings_provider;
    }

    override fun initializeComponents() {
        setToolbarTitle(getString(R.string.settings))
        setupViewModel()
        val txv_settings_language = findViewById<TextView>(R.id.txv_settings_language)
        // appLanguage is asserted non-null here; any value other than "ar" shows the English
        // label.
        val lang = if (mLanguagePrefManager.appLanguage!! == "ar")
            getString(R.string.arabicc)
        else
            getString(R.string.english)
        txv_settings_language.text = lang

        // The stored alert mode is shown checked; with none stored, ring tone (as the layout has it).
        findViewById<RadioButton>(when {
            mSharedPrefManager.vibration && mSharedPrefManager.ringTone -> R.id.rad_settings_notifications_ring_tone_and_vibration
            mSharedPrefManager.vibration -> R.id.rad_settings_notifications_vibration
            else -> R.id.rad_settings_notifications_ring_tone
        }).isChecked = true


        // Captured by the popup listener, so it keeps its value across popup openings on this
        // screen; the empty string means no recognised item has been picked yet.
        var chosenLanguage: String = ""

        findViewById<TextView>(R.id.txv_settings_language).setOnClickListener {
            val popup = PopupMenu(
                this@SettingsActivity,
                findViewById<TextView>(R.id.txv_settings_language)
            )
            popup.menuInflater.inflate(R.menu.lang_popup, popup.menu)
            // Whichever item is clicked, the main screen is started and this activity is finished;
            // returning true tells PopupMenu the click was handled.
            popup.setOnMenuItemClickListener { item ->
                when {
                    item?.itemId == R.id.lang_arabic -> {
                        chosenLanguage = "ar"
                    }
                    item?.itemId == R.id.lang_english -> {
                        chosenLanguage = "en"
                    }

                }
                if (chosenLanguage != "") {
                    mLanguagePrefManager.appLanguage = chosenLanguage
                    findViewById<TextView>(R.id.txv_settings_language).text =
                        if (chosenLanguage == "en") "English" else "العربية"
                }
                MainActivity.startActivity(this@SettingsActivity)
                finish()
                true
            }
            popup.show()
        }

        // Each radio button writes both flags, so the pair always matches one of the three cases
        // read above. For example, choosing vibration stores vibration=true and ringTone=false,
        // and reopening the screen checks the vibration button.
        findViewById<RadioButton>(R.id.rad_settings_notifications_ring_tone).setOnClickListener {
            mSharedPrefManager.vibration = false
            mSharedPrefManager.ringTone = true
        }
        findViewById<RadioButton>(R.id.rad_settings_notifications_vibration).setOnClickListener {
            // Gives a 500 ms sample vibration; API 26 and later use VibrationEffect, while older
            // versions use the plain millisecond overload.
            val v = getSystemService(VIBRATOR_SERVICE) as Vibrator
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                v.vibrate(
                    VibrationEffect.createOneShot(
                        500,
                        VibrationEffect.DEFAULT_AMPLITUDE
                    )
                );
            } else {
                v.vibrate(500)
            }
            mSharedPrefManager.vibration = true
            mSharedPrefManager.ringTone = false
        }
        findViewById<RadioButton>(R.id.rad_settings_notifications_ring_tone_and_vibration).setOnClickListener {
            mSharedPrefManager.vibration = true
            mSharedPrefManager.ringTone = true
        }
        findViewById<Button>(R.id.delete_acc).setOnClickListener {
            deleteAccout()
        }
    }

    /**
     * Shows the progress bar only when a request is actually sent; the ViewModel observers hide it
     * again on either result. The token and language are asserted non-null, and the user id is
     * sent as a string.
     */
    private fun deleteAccout() {
        if (NetworkUtils.isNetworkConnected(this)) {
            findViewById<ProgressBar>(R.id.progress_bar).visibility = View.VISIBLE
            viewModel.deleteAcc(
                mSharedPrefManager.userData.token!!,
                mLanguagePrefManager.appLanguage!!,
                mSharedPrefManager.userData.id.toString()
            )
        } else {
            Toast.makeText(
                this,
                getString(R.string.no_network_found_please_check_your_connection_and_try_again),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    private fun setupViewModel() {
        viewModel = ViewModelProvider(this).get(SettingsViewModel::class.java)
        // Both observers are tied to this activity's lifecycle. Success is the status field equal
        // to the string "true"; any other value shows the server's message.
        viewModel.liveData.observe(this, Observer<DeleteAccModel> {
            findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
            if (it.status == "true") {
                // Session data is cleared before triggerRebirth, because that call ends the
                // process right after queuing the relaunch.
                mSharedPrefManager.Logout()
                mSharedPrefManager.setLoginStatus(false)
                triggerRebirth(this@SettingsActivity)
            } else
                Toast.makeText(this@SettingsActivity, it.message.toString(), Toast.LENGTH_SHORT)
                    .show()

        })
        viewModel.error.observe(this, Observer<String> {
            findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
            Toast.makeText(this@SettingsActivity, it, Toast.LENGTH_SHORT)
                .show()

        })
    }

    // Relaunches the app from its launcher activity and ends the current process.
    fun triggerRebirth(context: Context) {
        val intent = context.packageManager
            .getLaunchIntentForPackage(context.packageName)


        // makeRestartActivityTask starts the launcher activity as the root of a cleared task, and
        // it is called before exit(0) so the relaunch is already requested when the process dies.
        context.startActivity(Intent.makeRestartActivityTask(intent!!.component))
        Runtime.getRuntime().exit(0)
    }


    /**
     * These flag overrides are read by ParentActivity; here the toolbar and back navigation are
     * enabled, while full-screen and isRecycle are off.
     */
    override fun isEnableToolbar(): Boolean {
        return true
    }

    override fun isEnableBack(): Boolean {
        return true
    }

    override fun hideInputType(): Boolean {
        return true
    }

    override fun isFullScreen(): Boolean {
        return false;
    }

    override fun isRecycle(): Boolean {
        return false;
    }

    companion object {

        /**
         * Lets other screens open settings with a plain intent that carries no extras.
         */
        fun startActivity(appCompatActivity: AppCompatActivity) {
            val intent = Intent(appCompatActivity, SettingsActivity::class.java);
            appCompatActivity.startActivity(intent);
        }
    }
}
