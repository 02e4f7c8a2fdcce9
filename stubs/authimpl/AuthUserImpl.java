package authimpl;

import auth.AuthUser;

/**
 * Stand-in for Firebase Auth's user implementation (obfuscated as authimpl.AuthUserImpl): the
 * user's id, display name and email in userInfo.
 */
public final class AuthUserImpl extends AuthUser {
    public final UserInfo userInfo;

    public AuthUserImpl(String uid, String displayName, String email) {
        userInfo = new UserInfo(uid, displayName, email);
    }

    public static final class UserInfo {
        public final String uid;
        public final String displayName;
        public final String email;

        UserInfo(String uid, String displayName, String email) {
            this.uid = uid;
            this.displayName = displayName;
            this.email = email;
        }
    }
}
