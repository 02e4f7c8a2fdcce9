/*
 * Connects a social login and sharing SDK to the host MainActivity and reports each outcome as a
 * JSON message through Callback.SendMessage. Each instance registers itself as a MainActivity
 * listener when it is built. Activity results that reach OnActivityResult are passed to its one
 * CallbackManagerImpl, which hands them to the callbacks that Login, Share and FindFriends
 * registered under their request codes. Those callbacks, and the Graph request callback, all end
 * in SendFBResult, which wraps data and an optional error into one object per event name. The
 * token, user id and profile queries treat an expired access token the same as no token.
 */
package com.zalsaren.btavshiddenobjects.googpremium

import login.LoginActivityResultCallback
import login.LoginManager
import login.LoginResult

import shareinternal.StaticShareCallback

import sharemodel.ShareContent
import sharemodel.ShareLinkContent
import sharemodel.ShareLinkContentBuilder
import sharemodel.SharePhoto
import sharemodel.SharePhotoBuilder
import sharemodel.SharePhotoContent
import sharemodel.SharePhotoContentBuilder

import sharewidget.ShareDialog

import sharer.ShareResult

import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle

import androidx.activity.result.ActivityResultRegistryOwner

import auth.AccessTokenHolder

import core.AccessToken
import core.AccessTokenManager
import core.CallbackManager
import core.GraphRequest
import core.GraphRequestCallback
import core.GraphResponse
import core.HttpMethod
import core.LoggingBehavior
import core.ProfileManager
import core.SdkCallback
import core.SdkException

import crashshield.CrashShieldHandler

import org.json.JSONObject

import gaming.FriendFinderDialog
import gaming.FriendFinderResult

import logging.SdkLogger

import common.AppCall
import common.CallbackManagerImpl
import common.DialogPresenter
import common.RequestCodeOffset

/**
 * Acts as a MainActivity listener so the activity's results can be forwarded to the SDK callbacks.
 * Methods that report back use fixed event names and codes: login cancel is 1 and error 501, share
 * cancel is 2 and error 502, photo setup failure is 503 and link setup failure is 504.
 */
class FacebookHelper : MainActivity.IListener {

    /**
     * Shared by every dialog and login flow in this instance. OnActivityResult casts it to
     * CallbackManagerImpl, so it must stay that type.
     */
    private var mCallbackManager: CallbackManager = CallbackManagerImpl()

    companion object {
        // Log tag passed to MainActivity.Catch and NELog for every failure and trace in this
        // class.
        @JvmField
        var TAG = "NE-FBH"

        @JvmStatic
        fun SendFBResult(eventName: String, jsonResponse: JSONObject?, errorCode: Int, errorMessage: String?) {
            FacebookHelper.OnFBRequest(eventName, jsonResponse, errorCode, errorMessage)
        }

        // Builds {"data": ..., "error": {"code", "description"}} and sends it under eventName.
        // Either key is left out when it does not apply, so a plain success sends an empty object.
        // For example, a login cancel (code 1, "cancelled") sends
        // {"error":{"code":1,"description":"cancelled"}}.
        private fun OnFBRequest(eventName: String, jsonResponse: JSONObject?, errorCode: Int, errorMessage: String?){
            try{
                val jsonResult = JSONObject()

                if(jsonResponse != null) {
                    jsonResult.put("data", jsonResponse)
                }

                // An error block is added when the code is nonzero or the message is non-empty.
                // Code 0 with a null or empty message counts as success.
                if(errorCode != 0 || (errorMessage != null && !errorMessage.isEmpty())){
                    val jsonError = JSONObject()
                    jsonError.put("code", errorCode)
                    jsonError.put("description", errorMessage ?: "")
                    jsonResult.put("error", jsonError)
                }

                Callback.SendMessage(eventName, jsonResult)
            }
            catch (ex: Exception){
                // Exceptions from building or sending the JSON are logged and not rethrown, so
                // callers never see them.
                MainActivity.Catch(TAG, "[ FB ] OnFBRequest ${eventName}", ex)
            }
        }
    }

    init {
        // Registration is what lets OnActivityResult receive results. It is undone in finalize.
        MainActivity.getInstance().mListeners.add(this)
    }

    fun FindFriends() {
        val requestCode = FriendFinderDialog.defaultRequestCode
        val fbDialog = FriendFinderDialog(MainActivity.getInstance(), requestCode)
        // The registered callbacks are empty, so no result message is sent for this dialog.
        fbDialog.registerCallback(mCallbackManager, object: SdkCallback<FriendFinderResult> {
            override fun onSuccess(result: FriendFinderResult) { }
            override fun onCancel() { }
            override fun onError(error: SdkException) { }
        })
        val accessToken = AccessTokenHolder.getCurrent()
        // Throws to the caller when there is no usable token. Nothing in this method catches the
        // exception.
        if (accessToken == null || accessToken.isExpired()) {
            throw SdkException("Attempted to open GamingServices QuataVex with an invalid access token")
        }
        val app_link_url = "https://fb.gg/me/quatavex/${accessToken.applicationId}"
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(app_link_url))
        // Launch through the activity result registry when the host activity provides one
        val activity = fbDialog.getActivityContext()
        val error: String?
        if (activity is ActivityResultRegistryOwner) {
            val registry = activity.activityResultRegistry
            DialogPresenter.startActivityForResult(registry, fbDialog.callbackManager, intent, requestCode)
            error = null
        } else if (activity == null) {
            error = "Failed to find Activity or Fragment to startActivityForResult "
        } else {
            activity.startActivityForResult(intent, requestCode)
            error = null
        }
        // A missing activity is only logged, and no intent is launched.
        if (error != null) {
            SdkLogger.log(LoggingBehavior.DEVELOPER_ERRORS, FriendFinderDialog::class.java.name, error)
        }
    }

    override fun OnStop() { }
    /**
     * Results for every request code are passed to the callback manager. It finds the login, share
     * or friend-finder callback that was registered under that code.
     */
    override fun OnActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            val callbackMan = mCallbackManager as CallbackManagerImpl
            callbackMan.onActivityResult(requestCode, resultCode, data)
        }
        catch (ex: Exception){
            MainActivity.Catch(TAG, "[ FB ] onActivityResult", ex)
        }
    }

    fun SetGDPRAccept(isAccept: Boolean) {
    }

    /**
     * Returns null both when no token exists and when the current one has expired, so IsLogged,
     * GetUserToken and GetUserId all treat expiry as logged out.
     */
    fun getCurrentAccessToken(): AccessToken? {
        val accessToken = AccessTokenHolder.getCurrent()
        if(accessToken != null){
            return if(accessToken.isExpired()) null else accessToken
        }
        return null
    }

    fun GetUserToken(): String? {
        return getCurrentAccessToken()?.token
    }

    /**
     * Returns null without a valid token. It falls back to the current profile's id when the token
     * has no user id, and returns "" if there is no profile either.
     */
    fun GetUserId(): String? {
        val accessToken = getCurrentAccessToken()?: return null
        val userId = accessToken.userId
        if(userId != null && userId.isNotEmpty()){
            return userId
        }
        val currentProfile = ProfileManager.Companion.getInstance().currentProfile
        return if (currentProfile == null) "" else currentProfile.id
    }

    fun IsLogged(): Boolean {
        return getCurrentAccessToken() != null;
    }

    fun Login() {
        try{
            val loginManager = LoginManager.getInstance()
            val callbackMan = mCallbackManager
            // Each outcome is reported under the same login event name. Success sends an empty
            // object, cancel sends code 1 and an error sends code 501 with the exception's
            // message.
            val loginCallback = object: SdkCallback<LoginResult> {
                override fun onCancel() {
                    NELog.d(TAG,"[ FB ] login cancel")
                    FacebookHelper.SendFBResult("Event_Android_FB_Login", null, 1, "cancelled")
                }
                override fun onSuccess(result: LoginResult) {
                    NELog.d(TAG, "[ FB ] login success")
                    FacebookHelper.SendFBResult("Event_Android_FB_Login", null, 0, "")
                }
                override fun onError(error: SdkException) {
                    MainActivity.Catch(TAG,"[ FB ] login", error)
                    FacebookHelper.SendFBResult("Event_Android_FB_Login", null, 501, MainActivity.GetMessage(error))
                }
            }
            if (callbackMan !is CallbackManagerImpl) {
                throw SdkException("Unexpected CallbackManager, please use the provided Factory.")
            }
            // Route login activity results to the callback above
            val requestCode = RequestCodeOffset.Login.toRequestCode()
            // The callback must be registered under the login request code before logIn starts.
            // Otherwise the result that comes back through OnActivityResult would find no handler.
            callbackMan.callbacks.put(requestCode, LoginActivityResultCallback(loginManager, loginCallback))
            // Requests the public profile and friends-list permissions from MainActivity.
            LoginManager.getInstance().logIn(MainActivity.getInstance(), listOf("public_profile", "user_friends"))
        }
        catch (ex: Exception){
            MainActivity.Catch(TAG,"[ FB ] login", ex)
        }
    }

    fun Logout() {
        try{
            val loginManager = LoginManager.getInstance()
            // Clears the current token and profile, then turns off the express-login preference so
            // the next login does not reuse it.
            AccessTokenManager.Companion.getInstance().setCurrentAccessToken(null, true)
            android.support.v4.media.session.a.l(null)
            ProfileManager.Companion.getInstance().setCurrentProfile(null, true)

            val preferences = loginManager.sharedPreferences
            val editor = preferences.edit()
            editor.putBoolean("express_login_allowed", false)
            editor.apply()
        }
        catch (ex: Exception){
            MainActivity.Catch(TAG, "[ FB ] logout", ex)
        }
    }

    /**
     * Returns a JSON string with logged, id, token, name and url, or "" if building it throws. The
     * id comes from the valid token, then the profile, then "". For example, with no token but a
     * cached profile, logged is false and id is the profile's id.
     */
    fun GetProfile(pictureWidth: Int): String {
        try{
            val accessToken = getCurrentAccessToken()
            val profile = ProfileManager.Companion.getInstance().currentProfile
            val jsonObject = JSONObject()

            var userId = accessToken?.userId ?: ""
            if(userId.isNullOrEmpty()){
                userId = profile?.id ?: ""
            }
            if(userId.isNullOrEmpty()){
                userId = ""
            }

            jsonObject.put("logged", accessToken!= null)
            jsonObject.put("id", userId)
            jsonObject.put("token", GetUserToken())
            jsonObject.put("name", if (profile == null) "" else profile.name)
            // The picture is requested as a square of pictureWidth by pictureWidth.
            jsonObject.put("url", if (profile == null) "" else profile.getProfilePictureUri(pictureWidth, pictureWidth))
            return jsonObject.toString()
        }
        catch (ex: Exception){
            MainActivity.Catch(TAG, "[ FB ] makeGraphCall", ex)
        }
        return ""
    }

    /**
     * Runs the request asynchronously. The result comes back later through RequestCallback under
     * the Graph call event. A missing or expired token is passed as null.
     */
    fun MakeGraphCall(path: String?, parameters: Bundle?, httpMethod: String) {
        try {
            val callback: GraphRequestCallback = RequestCallback()
            // The comparison is exact, so any value other than "POST" (including "post") sends a
            // GET.
            val requestMethod = if(httpMethod == "POST") HttpMethod.POST else HttpMethod.GET
            val graphRequest = GraphRequest(getCurrentAccessToken(), path, parameters, requestMethod, callback)
            graphRequest.executeAsync()
        }
        catch (ex: Exception){
            MainActivity.Catch(TAG, "[ FB ] makeGraphCall", ex)
        }
    }

    /**
     * Converts a Graph response into one message. A null response sends an empty success, and a
     * response error passes its own code and message along with any JSON body.
     */
    private class RequestCallback : GraphRequestCallback
    {
        override fun onCompleted(response: GraphResponse?) {
            if(response == null){
                SendFBResult("Event_Android_FB_GraphCall", null, 0, "")
            }
            else {
                val jsonResponse = response.jsonObject
                val error = response.error
                if(error != null) {
                    val jsonError = error.getErrorMessage()
                    SendFBResult("Event_Android_FB_GraphCall", jsonResponse, error.errorCode, jsonError)
                }
                else {
                    SendFBResult("Event_Android_FB_GraphCall", jsonResponse, 0, "")
                }
            }
        }
    }


    /**
     * Sends success as code 0, cancel as code 2 and an error as code 502, each under the caller's
     * eventName. The dialog path runs only when photo content can be shown natively or on the web.
     * Otherwise the method returns without launching anything or sending a result.
     */
    fun Share(eventName: String, shareContent: ShareContent) {
        val requestCode = ShareDialog.defaultRequestCode
        val shareDialog = ShareDialog(MainActivity.getInstance(), requestCode)
        shareDialog.shouldFailOnDataError = true
        // The static callback is registered under the same request code as the dialog's own
        // callback on mCallbackManager.
        CallbackManagerImpl.Companion.registerStaticCallback(requestCode, StaticShareCallback(requestCode))
        shareDialog.registerCallback(mCallbackManager, object : SdkCallback<ShareResult> {
            override fun onSuccess(result: ShareResult) {
                SendFBResult(eventName, null, 0, null)
            }

            override fun onCancel() {
                SendFBResult(eventName, null, 2, "cancelled")
            }

            override fun onError(error: SdkException) {
                MainActivity.Catch(TAG, "[ FB ] share", error)
                SendFBResult(eventName, null, 502, MainActivity.GetMessage(error))
            }
        })
        if (ShareDialog.canShowNative(SharePhotoContent::class.java) || ShareDialog.canShowWeb(SharePhotoContent::class.java)) {
            // Mode handlers are created lazily, once per dialog.
            if (shareDialog.modeHandlers == null) {
                shareDialog.modeHandlers = shareDialog.createModeHandlers()
            }
            // Use the first mode handler that can show the content
            var appCall: AppCall? = null
            // The first handler whose canShow accepts the content wins. If its createAppCall
            // throws, a base app call carrying the validation error replaces it, and the loop
            // still stops.
            for (handler in shareDialog.modeHandlers) {
                if (!handler.canShow(shareContent)) {
                    continue
                }
                try {
                    appCall = handler.createAppCall(shareContent)
                } catch (error: SdkException) {
                    appCall = shareDialog.createBaseAppCall()
                    DialogPresenter.setupAppCallForValidationError(appCall, error)
                }
                break
            }
            // When no handler accepted the content, a base app call carries a fixed error message
            // instead.
            if (appCall == null) {
                appCall = shareDialog.createBaseAppCall()
                DialogPresenter.setupAppCallForValidationError(appCall,
                        SdkException("Unable to show the provided content via the web or the installed version of the Facebook app. Some dialogs are only supported starting API 14."))
            }
            var intent: Intent? = null
            var callRequestCode = 0
            // Registry path: it launches only when a request intent could be read. The request
            // code stays 0 if reading it was skipped or failed.
            if (shareDialog.getActivityContext() is ActivityResultRegistryOwner) {
                val registryOwner = shareDialog.getActivityContext() as ActivityResultRegistryOwner
                val registry = registryOwner.activityResultRegistry
                val dialogCallbackManager = shareDialog.callbackManager
                // Crash-shielded reads of the app call's intent and request code
                if (!CrashShieldHandler.isObjectCrashing(appCall)) {
                    try {
                        intent = appCall.requestIntent
                    } catch (e: Throwable) {
                        CrashShieldHandler.handleThrowable(e, appCall)
                    }
                }
                if (intent != null) {
                    if (!CrashShieldHandler.isObjectCrashing(appCall)) {
                        try {
                            callRequestCode = appCall.requestCode
                        } catch (e: Throwable) {
                            CrashShieldHandler.handleThrowable(e, appCall)
                        }
                    }
                    DialogPresenter.startActivityForResult(registry, dialogCallbackManager, intent, callRequestCode)
                    appCall.setPending()
                }
                appCall.setPending()
                return
            }
            // Fallback path for activities without a result registry. Here the intent and request
            // code are read under the same crash-shield checks before launching.
            val activity = shareDialog.activity
            if (activity != null) {
                if (!CrashShieldHandler.isObjectCrashing(appCall)) {
                    try {
                        intent = appCall.requestIntent
                    } catch (e: Throwable) {
                        CrashShieldHandler.handleThrowable(e, appCall)
                    }
                }
                if (!CrashShieldHandler.isObjectCrashing(appCall)) {
                    try {
                        callRequestCode = appCall.requestCode
                    } catch (e: Throwable) {
                        CrashShieldHandler.handleThrowable(e, appCall)
                    }
                }
                activity.startActivityForResult(intent, callRequestCode)
                appCall.setPending()
            }
            return
        }
    }

    /**
     * Reads the "link" string from the bundle and shares it as link content. Any failure while
     * building the content or starting the share is reported as code 504 under the link event.
     */
    fun ShareLink(bundle: Bundle) {
        try {
            val url = bundle.getString("link")
            val content = ShareLinkContentBuilder()
            content.contentUrl = Uri.parse(url)
            val shareContent = ShareLinkContent(content)
            Share("Event_Android_FB_ShareLink", shareContent)
        }
        catch (ex: Exception){
            MainActivity.Catch(TAG, "[ FB ] shareLink", ex)
            SendFBResult("Event_Android_FB_ShareLink", null, 504, MainActivity.GetMessage(ex))
        }
    }

    /**
     * Expects "source" image bytes, an "imageUrl" string and a "userGenerated" flag. A missing
     * flag reads as false, and missing bytes throw, which is reported as code 503 under the photo
     * event.
     */
    fun SharePhoto(bundle: Bundle){
        try {
            val imageArray = bundle.getByteArray("source")
            val imageUrl = bundle.getString("imageUrl")
            val isUserGenerated = bundle.getBoolean("userGenerated")

            val uri = Uri.parse(imageUrl)
            val image = BitmapFactory.decodeByteArray(imageArray, 0, imageArray!!.size)
            val contentBuilder = SharePhotoContentBuilder()
            // The photo is added to the builder's own photos list, so the content built from that
            // builder includes it.
            val photos = contentBuilder.photos
            val photoBuilder = SharePhotoBuilder()
            photoBuilder.bitmap = image
            photoBuilder.imageUrl = uri
            photoBuilder.userGenerated = isUserGenerated
            photoBuilder.caption = null
            photos.add(SharePhoto(photoBuilder))
            Share("Event_Android_FB_SharePhoto", SharePhotoContent(contentBuilder))
        }
        catch (ex: Exception){
            MainActivity.Catch(TAG, "[ FB ] sharePhoto", ex)
            SendFBResult("Event_Android_FB_SharePhoto", null, 503, MainActivity.GetMessage(ex))
        }
    }

    /**
     * Removes this instance from MainActivity's listeners when it is finalized, undoing the
     * registration made in init.
     */
    protected fun finalize() {
        MainActivity.getInstance().mListeners.remove(this)
    }
}
