package unnamed;

import android.app.Activity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Loads images through Glide, tied to the activity's lifecycle.
 */
public final class ImageLoader {
    public static RequestManager with(Activity activity) {
        return Glide.with(activity);
    }
}
