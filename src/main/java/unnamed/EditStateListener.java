/*
 * ImageTouchListener calls clearEdits at the start of every touch on the photo.
 */
package unnamed;

public interface EditStateListener {
    /**
     * Takes every sticker out of edit mode.
     */
    void clearEdits();
}
