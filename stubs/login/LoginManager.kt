// Stand-in for the Facebook SDK's login (renamed login.*): the login manager starts the SDK's login
// screen and turns its result into the current token and profile and a report to the callback.
package login

import android.app.Activity
import android.app.ActivityThread
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences

import common.CallbackManagerImpl
import common.FacebookActivity
import common.RequestCodeOffset

import core.AccessToken
import core.AccessTokenManager
import core.Profile
import core.ProfileManager
import core.SdkCallback
import core.SdkException

import java.util.Date

/**
 * This stub's login result holds only the access token, unlike the Facebook SDK's, which also
 * carries the authentication token and the recently granted and recently denied permissions.
 */
class LoginResult(val accessToken: AccessToken)

class LoginActivityResultCallback(private val loginManager: LoginManager,
        private val callback: SdkCallback<LoginResult>?) : CallbackManagerImpl.Callback {
    override fun onActivityResult(resultCode: Int, data: Intent?) = loginManager.onActivityResult(resultCode, data, callback)
}

class LoginManager private constructor() {
    val sharedPreferences: SharedPreferences
        get() = ActivityThread.currentApplication().getSharedPreferences("login_manager", Context.MODE_PRIVATE)

    fun logIn(activity: Activity, permissions: Collection<String>) {
        val intent = Intent(activity, FacebookActivity::class.java).setAction(FacebookActivity.LOGIN)
                .putStringArrayListExtra(FacebookActivity.PERMISSIONS, ArrayList(permissions))
        activity.startActivityForResult(intent, RequestCodeOffset.Login.toRequestCode())
    }

    /** An error in the result reports it; OK with a token logs in; anything else is a cancel. */
    fun onActivityResult(resultCode: Int, data: Intent?, callback: SdkCallback<LoginResult>?): Boolean {
        val error = data?.getStringExtra(FacebookActivity.ERROR)
        val token = data?.getStringExtra(FacebookActivity.ACCESS_TOKEN)
        if (error != null) {
            callback?.onError(SdkException(error))
        } else if (data == null || token == null || resultCode != Activity.RESULT_OK) {
            callback?.onCancel()
        } else {
            val accessToken = AccessToken(token, data.getStringExtra(FacebookActivity.APPLICATION_ID),
                    data.getStringExtra(FacebookActivity.USER_ID), Date(data.getLongExtra(FacebookActivity.EXPIRES, 0)))
            val profileId = data.getStringExtra(FacebookActivity.PROFILE_ID)
            AccessTokenManager.getInstance().setCurrentAccessToken(accessToken, true)
            ProfileManager.getInstance().setCurrentProfile(
                    profileId?.let { Profile(it, data.getStringExtra(FacebookActivity.PROFILE_NAME)) }, true)
            callback?.onSuccess(LoginResult(accessToken))
        }
        return true
    }

    companion object {
        private val instance = LoginManager()
        fun getInstance() = instance
    }
}
