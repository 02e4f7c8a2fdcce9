// Stand-in for the Facebook SDK's core (renamed core.*): the access token and profile with their
// managers, the SDK's callbacks and exception, and Graph API requests, answered from what it holds.
package core

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import org.json.JSONObject

import java.util.Date

open class SdkException(message: String?) : RuntimeException(message)

interface SdkCallback<RESULT> {
    fun onSuccess(result: RESULT)
    fun onCancel()
    fun onError(error: SdkException)
}

interface CallbackManager {
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean
}

enum class LoggingBehavior { DEVELOPER_ERRORS }

class AccessToken(val token: String, val applicationId: String?, val userId: String?, val expires: Date) {
    fun isExpired() = Date().after(expires)
}

/** Holds the current access token (in memory). */
class AccessTokenManager private constructor() {
    var currentAccessToken: AccessToken? = null
        private set

    /**
     * writeToCache is ignored, so the token lives only in memory; the SDK also saves it to its
     * cache when asked.
     */
    fun setCurrentAccessToken(accessToken: AccessToken?, writeToCache: Boolean) {
        currentAccessToken = accessToken
    }

    companion object {
        private val instance = AccessTokenManager()
        fun getInstance() = instance
    }
}

class Profile(val id: String, val name: String?) {
    fun getProfilePictureUri(width: Int, height: Int): Uri = Uri.parse("https://graph.facebook.com").buildUpon()
            .appendPath(id).appendPath("picture")
            .appendQueryParameter("width", width.toString())
            .appendQueryParameter("height", height.toString())
            .build()
}

/** Holds the current profile (in memory). */
class ProfileManager private constructor() {
    var currentProfile: Profile? = null
        private set

    /**
     * writeToCache is ignored here too; the SDK caches the profile when asked.
     */
    fun setCurrentProfile(profile: Profile?, writeToCache: Boolean) {
        currentProfile = profile
    }

    companion object {
        private val instance = ProfileManager()
        fun getInstance() = instance
    }
}

enum class HttpMethod { GET, POST }

class GraphRequestError(val errorCode: Int, private val message: String) {
    fun getErrorMessage() = message
}

class GraphResponse(val jsonObject: JSONObject?, val error: GraphRequestError?)

fun interface GraphRequestCallback {
    fun onCompleted(response: GraphResponse?)
}

/**
 * Serves GET "me" (the current profile's id and name) for a valid token; anything else gets an
 * error response. The answer comes on the main thread.
 */
class GraphRequest(private val accessToken: AccessToken?, private val graphPath: String?, val parameters: Bundle?,
        private val httpMethod: HttpMethod, private val callback: GraphRequestCallback?) {

    fun executeAsync() {
        Handler(Looper.getMainLooper()).post { callback?.onCompleted(execute()) }
    }

    private fun execute(): GraphResponse {
        if (accessToken == null || accessToken.isExpired())
            return GraphResponse(null, GraphRequestError(190, "A valid access token is required"))
        if (httpMethod != HttpMethod.GET || graphPath?.trim('/') != "me")
            return GraphResponse(null, GraphRequestError(2500, "Unsupported request: $httpMethod $graphPath"))
        val profile = ProfileManager.getInstance().currentProfile
        return GraphResponse(JSONObject().put("id", profile?.id ?: accessToken.userId).put("name", profile?.name), null)
    }
}
