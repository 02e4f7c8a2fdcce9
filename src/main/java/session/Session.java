package session;

/**
 * One run of the game, for which the feature handlers register their states.
 */
public class Session {
}
