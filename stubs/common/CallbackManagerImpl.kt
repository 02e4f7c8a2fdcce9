// Stand-in for the Facebook SDK's internals (renamed common.*): the callback manager, request codes,
// app calls, the dialog presenter and the SDK's own login and share screen.
package common

import android.app.Activity
import android.content.Intent

import androidx.activity.result.ActivityResultRegistry

import core.CallbackManager
import core.SdkException

class CallbackManagerImpl : CallbackManager {
    fun interface Callback {
        fun onActivityResult(resultCode: Int, data: Intent?): Boolean
    }

    val callbacks: MutableMap<Int, Callback> = HashMap()

    /** A result goes to the callback registered here for its request code, then to the static one. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // Both the instance and the static callback get the result here; the SDK's manager runs
        // the static one only when no instance callback is registered for the code.
        val handled = callbacks[requestCode]?.onActivityResult(resultCode, data) ?: false
        return staticCallbacks[requestCode]?.onActivityResult(resultCode, data) == true || handled
    }

    companion object {
        private val staticCallbacks = HashMap<Int, Callback>()

        fun registerStaticCallback(requestCode: Int, callback: Callback) {
            staticCallbacks[requestCode] = callback
        }
    }
}

/** The SDK's screens, each started for result under its own request code. */
enum class RequestCodeOffset {
    Login, Share, GamingFriendFinder;

    fun toRequestCode() = 0x7B00 + ordinal
}

/** A call to a screen. The pending call for a request code is kept until its result is handled. */
class AppCall(val requestCode: Int, var requestIntent: Intent?) {
    var error: SdkException? = null

    fun setPending() {
        pendingCalls[requestCode] = this
    }

    companion object {
        private val pendingCalls = HashMap<Int, AppCall>()

        fun getPendingCall(requestCode: Int) = pendingCalls[requestCode]

        fun finishPendingCall(requestCode: Int) = pendingCalls.remove(requestCode)
    }
}

object DialogPresenter {
    fun setupAppCallForValidationError(appCall: AppCall, error: SdkException) {
        appCall.error = error
        appCall.requestIntent?.putExtra(FacebookActivity.ERROR, error.message)
    }

    fun startActivityForResult(registry: ActivityResultRegistry, callbackManager: CallbackManager?, intent: Intent, requestCode: Int) {
        registry.launch(requestCode, intent) { resultCode, data -> callbackManager?.onActivityResult(requestCode, resultCode, data) }
    }
}

/**
 * The SDK's login and share screen; the intent's action says which. Its request carries the
 * permissions, the link or the photos (bitmaps or image URLs), or an error to answer with. Its
 * result: a login's token (access_token, user_id, application_id, expires in ms since the epoch)
 * and profile (profile_id, profile_name); a share's post_id; or an error.
 */
class FacebookActivity : Activity() {
    companion object {
        const val LOGIN = "login"
        const val SHARE = "share"
        const val PERMISSIONS = "permissions"
        const val LINK = "link"
        const val PHOTOS = "photos"
        const val ERROR = "error"
        const val ACCESS_TOKEN = "access_token"
        const val USER_ID = "user_id"
        const val APPLICATION_ID = "application_id"
        const val EXPIRES = "expires"
        const val PROFILE_ID = "profile_id"
        const val PROFILE_NAME = "profile_name"
        const val POST_ID = "post_id"
    }
}
