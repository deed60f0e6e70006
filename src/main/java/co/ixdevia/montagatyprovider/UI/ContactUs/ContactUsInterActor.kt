/*
 * Sends the contact-us request through ServiceApi without blocking. It signals onServiceRunning
 * before enqueueing so the view can show progress first, and it routes the outcome through
 * ContactUsCallback.
 */
package co.ixdevia.montagatyprovider.UI.ContactUs

import co.ixdevia.montagatyprovider.Network.RetroWeb
import co.ixdevia.montagatyprovider.Network.ServiceApi
import co.ixdevia.montagatyprovider.base.MVPBaseInteractorOutput
import co.ixdevia.montagatyprovider.models.BaseResponse

class ContactUsInterActor : ContactUsContract.InterActor {

    override fun contactUs(auth:String,lang:String,name:String,mobile:String,title:String,message:String, output: MVPBaseInteractorOutput<BaseResponse>) {
        output.onServiceRunning()
        RetroWeb.getClient().create(ServiceApi::class.java).
            contactUs(auth,lang,name,mobile,title,message).
        enqueue(ContactUsCallback(output))
    }
}
