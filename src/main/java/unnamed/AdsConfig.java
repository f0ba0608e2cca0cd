/*
 * Exposes one public static string constant, KEY, for other classes.
 */
package unnamed;

public class AdsConfig {
    public static final String KEY = null;
}
