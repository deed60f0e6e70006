/*
 * Builds the provider's menu screen. initializeComponents attaches a click listener to each menu
 * row and loads the stored profile image. Most rows open another screen through that activity's
 * startActivity helper, with the host cast to AppCompatActivity. onResume loads the image again so
 * a picture changed elsewhere shows up on return. Logging out clears the saved user data, marks
 * the user as logged out and then restarts the whole app through triggerRebirth.
 */
package co.ixdevia.montagatyprovider.UI.Main.More

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.util.Log
import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import co.ixdevia.montagatyprovider.R
import co.ixdevia.montagatyprovider.UI.AddProduct.AddProductActivity
import co.ixdevia.montagatyprovider.UI.ContactUs.ContactUsActivity
import co.ixdevia.montagatyprovider.UI.EditProfile.EditProfileActivity
import co.ixdevia.montagatyprovider.UI.EditStore.EditStoreActivity
import co.ixdevia.montagatyprovider.UI.MyWallet.MyWalletActivity
import co.ixdevia.montagatyprovider.UI.Notifications.NotificationsActivity
import co.ixdevia.montagatyprovider.UI.Pages.PagesActivity
import co.ixdevia.montagatyprovider.UI.Settings.SettingsActivity
import co.ixdevia.montagatyprovider.base.BaseFragment
import co.ixdevia.montagatyprovider.utils.CommonUtil
import co.ixdevia.montgatyprovider.UI.Representatives.AddRepresntative.AddRepresentativeActivity
import co.ixdevia.montgatyprovider.UI.Representatives.MyRepresntative.MyRepsActivity

import com.bumptech.glide.Glide

import de.hdodenhof.circleimageview.CircleImageView

class MoreFragment : BaseFragment() {
    override val layoutResource: Int
        get() = R.layout.fragment_menu_provider

    override fun isRecycle(): Boolean {
        return false
    }

    override fun initializeComponents(view: View) {
        requireView().findViewById<TextView>(R.id.tvAddProduct).setOnClickListener {
            // Every cast of mContext to AppCompatActivity throws if the fragment is hosted by some
            // other kind of context.
            AddProductActivity.startActivity(mContext as AppCompatActivity)
        }
        Log.d("MAS", "initializeComponents: "+mSharedPrefManager.userData.profile_image)
        // The app icon is shown while the image loads.
        Glide.with(mContext).load(mSharedPrefManager.userData.profile_image)
            .placeholder(R.drawable.appicon).into(requireView().findViewById<CircleImageView>(R.id.civProfileImage));

        requireView().findViewById<TextView>(R.id.tvLogOut).setOnClickListener {
            // Both preference writes happen before triggerRebirth, because that call ends the
            // process and nothing after it runs.
            mSharedPrefManager.Logout()
            mSharedPrefManager.loginStatus=false
            triggerRebirth(mContext)
        }
        requireView().findViewById<ImageButton>(R.id.ibEditProfile).setOnClickListener {
            EditProfileActivity.startActivity(mContext as AppCompatActivity)
        }
        requireView().findViewById<TextView>(R.id.tvEditStore).setOnClickListener {
            EditStoreActivity.startActivity(mContext as AppCompatActivity)

        }
        requireView().findViewById<TextView>(R.id.tvShareApp).setOnClickListener {
            CommonUtil.ShareApp(mContext)
        }
        requireView().findViewById<TextView>(R.id.tvComplains).setOnClickListener {
            // The Complaints row and the Contact Us row both lead to ContactUsActivity.
            ContactUsActivity.startActivity(mContext as AppCompatActivity)
        }
        requireView().findViewById<TextView>(R.id.tvNotifications).setOnClickListener {
            NotificationsActivity.startActivity(mContext as AppCompatActivity)
        }
        requireView().findViewById<TextView>(R.id.tvSettings).setOnClickListener {
            SettingsActivity.startActivity(mContext as AppCompatActivity)
        }
        requireView().findViewById<TextView>(R.id.tvContactUs).setOnClickListener {
            ContactUsActivity.startActivity(mContext as AppCompatActivity)

        }
        requireView().findViewById<TextView>(R.id.tvAboutApp).setOnClickListener {
            // PagesActivity receives a page key ("about" here, "terms" below) plus the row's own
            // displayed text.
            PagesActivity.startActivity(mContext as AppCompatActivity,"about"
            ,requireView().findViewById<TextView>(R.id.tvAboutApp).text.toString())
        }
        requireView().findViewById<TextView>(R.id.tvAgreements).setOnClickListener {
            PagesActivity.startActivity(mContext as AppCompatActivity,"terms",
                requireView().findViewById<TextView>(R.id.tvAgreements).text.toString())
        }
        requireView().findViewById<TextView>(R.id.tvMyWallet).setOnClickListener {
            MyWalletActivity.startActivity(mContext as AppCompatActivity)
        }
        requireView().findViewById<TextView>(R.id.tvAddrepresentative).setOnClickListener {
            // The two representative screens are opened with a plain Intent and the fragment's own
            // startActivity, not through a static helper.
            val i = Intent(mContext, AddRepresentativeActivity::class.java)
            startActivity(i)
        }

        requireView().findViewById<TextView>(R.id.myReps).setOnClickListener {
            val i = Intent(mContext, MyRepsActivity::class.java)
            startActivity(i)
        }



    }

    override fun onResume() {
        super.onResume()
        // This repeats the request from initializeComponents so that each resume reflects the
        // latest userData.profile_image from preferences.
        Glide.with(mContext).load(mSharedPrefManager.userData.profile_image)
            .placeholder(R.drawable.appicon).into(requireView().findViewById<CircleImageView>(R.id.civProfileImage));
    }
    // Restarts the app from its launcher activity and kills the current process
    fun triggerRebirth(context: Context) {
        val packageManager: PackageManager = context.getPackageManager()
        val intent = packageManager.getLaunchIntentForPackage(context.getPackageName())
        // getLaunchIntentForPackage returns null when the package has no launcher activity, and
        // the !! then throws.
        val componentName = intent!!.component
        // makeRestartActivityTask builds an intent that clears the task and starts that launcher
        // activity as its new root.
        val mainIntent = Intent.makeRestartActivityTask(componentName)
        context.startActivity(mainIntent)
        // Exiting after startActivity drops all in-memory state, so the new process starts with
        // only what was saved, which here is the cleared login.
        Runtime.getRuntime().exit(0)
    }

}
