package auth;

/**
 * Stand-in for Firebase Auth's user (obfuscated as auth.AuthUser); authimpl.AuthUserImpl is the
 * signed-in one.
 */
public abstract class AuthUser {
}
