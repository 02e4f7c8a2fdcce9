// Stand-in for the Facebook SDK's current access token accessor (renamed auth.AccessTokenHolder).
package auth

import core.AccessToken
import core.AccessTokenManager

object AccessTokenHolder {
    fun getCurrent(): AccessToken? = AccessTokenManager.getInstance().currentAccessToken
}
