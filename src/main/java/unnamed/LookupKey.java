package unnamed;

/**
 * Simple container for name + index lookups.
 */
public class LookupKey {
    /**
     * Both fields are final, so a key cannot change after construction.
     */
    public final String name;

    public final int index;

    public LookupKey(String name, int index) {
        this.name = name;
        this.index = index;
    }
}
