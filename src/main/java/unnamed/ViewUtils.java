/*
 * Returns a view's visual Y: its top plus its translationY.
 */
package unnamed;

import android.view.View;

public final class ViewUtils {
    public static float getY(View view) {
        return view.getY();
    }
}
