/*
 * Lists the feature kinds, and each one carries a fixed integer id.
 */
package feature;

public enum FeatureType {
    GamingQuataVex(1);

    private final int id;

    FeatureType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
