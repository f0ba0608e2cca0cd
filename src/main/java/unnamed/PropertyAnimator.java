package unnamed;

import android.animation.ObjectAnimator;

/**
 * Hands on to the platform's property animation.
 */
public final class PropertyAnimator {
    public static ObjectAnimator ofFloat(Object target, String propertyName, float[] values) {
        return ObjectAnimator.ofFloat(target, propertyName, values);
    }
}
