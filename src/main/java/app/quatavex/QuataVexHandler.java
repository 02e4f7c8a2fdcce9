/*
 * Creates a QuataVexState for the given session and stores it in the registry's states under this
 * handler's id.
 */
package app.quatavex;

import session.Session;

import com.zalsaren.btavshiddenobjects.googpremium.MainActivity;

import feature.FeatureType;
import feature.Registry;
import feature.HandlerBase;

public final class QuataVexHandler extends HandlerBase {
    /**
     * Read once from FeatureType when the class is initialized.
     */
    public final static int quataVexId = FeatureType.GamingQuataVex.getId();

    public QuataVexHandler(MainActivity mainActivity, int id) {
        super(mainActivity, id);
    }

    @Override
    public final void register(Registry registry, Session session) {
        QuataVexState quataVexState = new QuataVexState(session);
        // Keyed by the constructor's id, not quataVexId.
        registry.states.put(this.id, quataVexState);
    }
}
