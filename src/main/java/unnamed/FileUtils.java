/*
 * Turns a picked image Uri into a filesystem path, and names the folder that saved images go to.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public final class FileUtils {
    /**
     * The app's folder in the root of external storage, where edited photos are saved.
     */
    public static final String FOLDER_NAME = "PhotoFrameEditor";

    /**
     * A file Uri gives its path, a content Uri its MediaStore DATA column; anything else null.
     */
    public static String getPath(Context context, Uri uri) {
        // Schemes compare case-insensitively. A Uri with no scheme gets null from getScheme,
        // matches neither branch and returns null.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
            // query may return null, in which case the method falls through to null, just as it
            // does for an empty cursor. The finally block closes the cursor even on return or on
            // the IllegalArgumentException that getColumnIndexOrThrow raises when DATA is missing.
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return null;
    }
}
