/*
 * Common base for feature handlers: each one keeps the activity and an integer id, and subclasses
 * add their state to a Registry for a Session.
 */
package feature;

import com.zalsaren.btavshiddenobjects.googpremium.MainActivity;

import session.Session;

public abstract class HandlerBase {
    protected final MainActivity mainActivity;
    protected final int id;

    public HandlerBase(MainActivity mainActivity, int id) {
        this.mainActivity = mainActivity;
        this.id = id;
    }

    public abstract void register(Registry registry, Session session);
}
