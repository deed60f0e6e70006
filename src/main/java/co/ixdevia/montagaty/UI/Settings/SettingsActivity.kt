/*
 * Runs a settings screen with three controls: an app-language picker, a three-way notification
 * alert mode, and account deletion. initializeComponents first attaches the view model observers,
 * then shows the stored preferences, then wires the click listeners. Each alert-mode button stores
 * a pair of vibration and ring-tone flags, and the same pair picks which button starts checked.
 * Account deletion goes through SettingsViewModel: the activity shows the progress bar before the
 * request, and either LiveData observer hides it again. A successful result clears the session and
 * restarts the app.
 */
package co.ixdevia.montagaty.UI.Settings

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View
import android.widget.PopupMenu
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import co.ixdevia.montagaty.R
import co.ixdevia.montagaty.UI.Main.MainActivity
import co.ixdevia.montagaty.base.ParentActivity
import co.ixdevia.montagatyprovider.utils.NetworkUtils

import kotlinx.android.synthetic.main.activity_settings.*

class SettingsActivity:ParentActivity() {
    private lateinit var viewModel: co.ixdevia.montgatyprovider.UI.Settings.SettingsViewModel

    override fun isEnableToolbar(): Boolean {
        return true
    }
    override fun hideInputType(): Boolean {
        return true
    }
    override fun isEnableBack(): Boolean {
        return true
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_settings

    }

    override fun initializeComponents() {
        setupViewModel()
        // Shows the Arabic label only when the stored language is exactly "ar" and the English
        // label for any other value; the !! throws if no language is stored.
        txv_settings_language.setText(if (
                (getMLanguagePrefManager().getAppLanguage()!! == "ar")
        ) getString(R.string.arabicc) else getString(R.string.english))
        // The stored alert mode is shown checked; with none stored, ring tone (as the layout has it).
        when {
            // Order matters: the both-flags case must be tested before vibration alone, or
            // vibration=true, ringTone=true would check the vibration-only button.
            getMSharedPrefManager().vibration && getMSharedPrefManager().ringTone -> rad_settings_notifications_ring_tone_and_vibration
            getMSharedPrefManager().vibration -> rad_settings_notifications_vibration
            else -> rad_settings_notifications_ring_tone
        }.isChecked = true
        // Declared outside the popup listener, so it keeps the last chosen code across clicks, and
        // a click on an item that matches no branch reuses that earlier value.
        var newLanguage = ""

        txv_settings_language.setOnClickListener {
            val popup = PopupMenu(this, txv_settings_language)
            popup.menuInflater.inflate(R.menu.lang_popup, popup.menu)
            popup.setOnMenuItemClickListener { item ->
                when (item?.itemId) {
                    R.id.lang_arabic -> newLanguage = "ar"
                    R.id.lang_english -> newLanguage = "en"
                }
                // Whatever item was clicked, the code below restarts MainActivity and finishes
                // this screen, and the listener returns true to mark the click as handled.
                if (newLanguage != "") {
                    getMLanguagePrefManager().setAppLanguage(newLanguage)
                    txv_settings_language.setText(if (newLanguage == "en") "English" else "العربية")


                }

                /*restart from the main screen so the language is applied*/
                MainActivity.startActivity(this)
                finish()
                true

            }
            popup.show()
        }

        // Each alert-mode button writes both flags, so the stored pair always maps back to exactly
        // one button in the check above; ring tone alone is vibration=false, ringTone=true.
        rad_settings_notifications_ring_tone.setOnClickListener {
            getMSharedPrefManager().setVibration(false)
            getMSharedPrefManager().setRingTone(true)
        }

        rad_settings_notifications_vibration.setOnClickListener {
            val v = getSystemService(VIBRATOR_SERVICE) as Vibrator
            // Plays a 500 ms sample vibration: API 26 and up use VibrationEffect, and older
            // versions use the plain duration overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                v.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE))
            } else {
                v.vibrate(500)
            }
            getMSharedPrefManager().setVibration(true)
            getMSharedPrefManager().setRingTone(false)
        }

        rad_settings_notifications_ring_tone_and_vibration.setOnClickListener {
            getMSharedPrefManager().setVibration(true)
            getMSharedPrefManager().setRingTone(true)
        }

        delete_acc.setOnClickListener {
            deleteAccout()
        }

    }

    // Without a connection it only shows a toast and sends nothing. With a connection, the
    // progress bar stays visible until one of the observers set up in setupViewModel hides it; the
    // !! calls throw if no token or language is stored.
    private fun deleteAccout() {
        if (NetworkUtils.isNetworkConnected(this)) {
            progress_bar.visibility=View.VISIBLE
            viewModel.deleteAcc(
                token = getMSharedPrefManager().getUserData().token!!,
                lang = getMLanguagePrefManager().getAppLanguage()!!,
                userId = getMSharedPrefManager().getUserData().id.toString()
            )
        } else Toast.makeText(
            this,
            getString(R.string.no_network_found_please_check_your_connection_and_try_again),
            Toast.LENGTH_SHORT
        ).show()
    }

    private fun setupViewModel() {
        viewModel = ViewModelProvider(this).get(co.ixdevia.montgatyprovider.UI.Settings.SettingsViewModel::class.java)
        // The server marks success with the string "true" in status; any other value shows the
        // server's message instead.
        viewModel.liveData.observe(this, Observer {
            progress_bar.visibility=View.GONE
            if(it.status=="true"){
                // Clears the stored user and the login flag before the restart, so the relaunched
                // app starts logged out.
                getMSharedPrefManager().Logout()
                getMSharedPrefManager().setLoginStatus(false)
                triggerRebirth(this)
            }else{
                Toast.makeText(this, it.message.toString(), Toast.LENGTH_SHORT).show()

            }
        })
        viewModel.error.observe(this, Observer {
            progress_bar.visibility=View.GONE

            Toast.makeText(this, it, Toast.LENGTH_SHORT).show()

        })
    }

    // Restarts the app from its launcher activity and kills the current process
    fun triggerRebirth( context: Context) {
        val packageManager = context.packageManager
        val intent = packageManager.getLaunchIntentForPackage(context.packageName)
        // The !! throws if the package has no launcher activity; makeRestartActivityTask clears
        // the existing task so the launcher activity becomes its new root.
        val componentName = intent!!.component
        val mainIntent = Intent.makeRestartActivityTask(componentName)
        context.startActivity(mainIntent)
        Runtime.getRuntime().exit(0)
    }


    override fun isFullScreen(): Boolean {
        return false
    }

    override fun isRecycle(): Boolean {
        return false
    }

    companion object {
        /**
         * Opens this screen on top of the calling activity, with no extras.
         */
        fun startActivity(appCompatActivity: AppCompatActivity) {
            val intent = Intent(appCompatActivity, SettingsActivity::class.java)
            appCompatActivity.startActivity(intent)
        }
    }
}
