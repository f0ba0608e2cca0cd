/*
 * Specialises StickerView for image resources and lets callers listen with ImageSticker-typed
 * callbacks. setOperationListener wraps the caller's listener in a StickerView listener that
 * forwards each call and casts the sticker. The cast holds because StickerView only ever passes
 * itself.
 */
package unnamed;

import android.content.Context;
import android.graphics.BitmapFactory;

/**
 * A StickerView showing an image resource, with a listener typed on ImageSticker.
 */
public class ImageSticker extends StickerView {

    public interface OperationListener {
        void onDelete();

        void onSelect(ImageSticker sticker);

        void onMoveToTop(ImageSticker sticker);
    }

    public ImageSticker(Context context) {
        super(context);
    }

    public void setImageResource(int resId) {
        // decodeResource returns null for a resource it cannot decode, and setBitmap then shows
        // nothing.
        setBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    public void setOperationListener(final OperationListener operationListener) {
        setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDelete() {
                operationListener.onDelete();
            }

            @Override
            public void onSelect(StickerView sticker) {
                operationListener.onSelect((ImageSticker) sticker);
            }

            @Override
            public void onMoveToTop(StickerView sticker) {
                operationListener.onMoveToTop((ImageSticker) sticker);
            }
        });
    }
}
