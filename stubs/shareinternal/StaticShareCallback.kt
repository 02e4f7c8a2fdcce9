// Stand-in for the Facebook SDK's static share result callback (renamed shareinternal.StaticShareCallback):
// it finishes the share's pending app call once the result has come back.
package shareinternal

import android.content.Intent

import common.AppCall
import common.CallbackManagerImpl

class StaticShareCallback(private val requestCode: Int) : CallbackManagerImpl.Callback {
    override fun onActivityResult(resultCode: Int, data: Intent?) = AppCall.finishPendingCall(requestCode) != null
}
