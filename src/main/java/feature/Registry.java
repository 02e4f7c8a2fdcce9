package feature;

import java.util.HashMap;
import java.util.Map;

/**
 * The feature states of a session, keyed by the id of the handler that registered each.
 */
public class Registry {
    /**
     * Not synchronized; a second registration under the same id replaces the first.
     */
    public final Map<Integer, Object> states = new HashMap<>();
}
