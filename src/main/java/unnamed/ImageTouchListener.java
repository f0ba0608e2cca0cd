/*
 * Keeps the last raw pointer position across events, so each ACTION_MOVE can be turned into a
 * translation step.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on a photo view takes the stickers out of edit mode, and a drag moves the photo under
 * the frame by the distance the finger moved.
 */
public class ImageTouchListener implements View.OnTouchListener {
    private final EditStateListener editStateListener;
    private float lastX, lastY;

    public ImageTouchListener(EditStateListener editStateListener) {
        this.editStateListener = editStateListener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Every new touch ends sticker editing before any movement.
            editStateListener.clearEdits();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Raw coordinates do not shift with the view, so each step moves it by the finger's step.
            view.setTranslationX(view.getTranslationX() + event.getRawX() - lastX);
            view.setTranslationY(view.getTranslationY() + event.getRawY() - lastY);
        }
        // The position is saved after every event, including DOWN and UP, so the first MOVE of a
        // new touch measures from that touch's own start. Example: down at (100, 200), then a move
        // to (130, 180), adds 30 and −20 to the translation.
        lastX = event.getRawX();
        lastY = event.getRawY();
        return true;
    }
}
