/*
 * Wraps one Session in a public final field that is set once when the object is built.
 */
package app.quatavex;

import session.Session;

public class QuataVexState {
    public final Session session;

    public QuataVexState(Session session) {
        this.session = session;
    }
}
