package unnamed;

import android.content.Context;

/**
 * Stand-in for the multidex installer (stubs/, see README): the runtime here loads every class
 * itself, so there is nothing to install.
 */
public final class DexLoader {
    public static void install(Context context) {
    }
}
