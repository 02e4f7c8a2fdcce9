// Stand-in for the Facebook SDK's authentication token holder (renamed android.support.v4.media.session.a):
// l sets the current authentication token.
package android.support.v4.media.session

object a {
    var currentAuthenticationToken: String? = null
        private set

    fun l(authenticationToken: String?) {
        currentAuthenticationToken = authenticationToken
    }
}
