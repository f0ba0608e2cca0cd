/*
 * Keeps all geometry in one RectF, bounds, which is used for both drawing and hit testing; this
 * class moves only the rectangle, never the view. setBitmap puts bounds at the origin, and the
 * first onSizeChanged centres it once, so a bitmap set after the first layout stays at the top
 * left. The listener is optional, and each call to it is null-checked.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * A sticker on the sticker layer: a bitmap that starts centred in this view and is dragged by
 * touch. In edit mode it shows a border and a delete handle at its top right corner. A touch on
 * the image selects it and brings it to the top; a touch outside it is left to the views below.
 */
public class StickerView extends View {

    public interface OperationListener {
        void onDelete();

        void onSelect(StickerView sticker);

        void onMoveToTop(StickerView sticker);
    }

    /**
     * Pixel radius of the delete handle, used both to draw it and as its hit radius.
     */
    private static final float HANDLE_RADIUS = 20f;

    private final Paint borderPaint = new Paint();
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Where the bitmap is drawn, in this view's coordinates. */
    private final RectF bounds = new RectF();
    private Bitmap bitmap;
    /** Whether the bitmap has been centred, once, at the first layout. */
    private boolean placed;
    private boolean inEdit;
    /** Whether the last drawing showed the delete handle. */
    private boolean handleShown;
    private float lastX, lastY;
    private OperationListener operationListener;

    public StickerView(Context context) {
        super(context);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3f);
        borderPaint.setColor(Color.WHITE);
        handlePaint.setColor(Color.RED);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // TextAddActivity hands on null for a text with no visible pixels: nothing is shown.
        if (bitmap == null) {
            bounds.setEmpty();
        } else {
            // Each new bitmap starts at the origin at its pixel size, even after the first layout
            // has centred an earlier one.
            bounds.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        if (!placed) {
            // Example: a 200 × 100 bitmap in a 1080 × 1920 view lands at (440, 910).
            bounds.offsetTo((width - bounds.width()) / 2, (height - bounds.height()) / 2);
            placed = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Records whether this frame shows the handle, for the hit test in onTouchEvent.
        handleShown = inEdit;
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, bounds, null);
        }
        if (inEdit) {
            canvas.drawRect(bounds, borderPaint);
            // The handle is centred on the top right corner, so only a quarter of it lies over the
            // image.
            canvas.drawCircle(bounds.right, bounds.top, HANDLE_RADIUS, handlePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Example: with bounds right 200 and top 100, a touch at (212, 116) gives 144 + 256 =
            // 400. That equals the radius squared, 400, so it counts as the handle.
            float dx = x - bounds.right;
            float dy = y - bounds.top;
            // A touch reaches the frame first, which ends edit mode before this view sees it, so
            // the handle works while it is on screen.
            if (handleShown && dx * dx + dy * dy <= HANDLE_RADIUS * HANDLE_RADIUS) {
                if (operationListener != null) {
                    operationListener.onDelete();
                }
                return true;
            }
            // Returning false on ACTION_DOWN tells the parent this view wants no more of the
            // gesture, so later events go to the views below.
            if (!bounds.contains(x, y)) {
                return false;
            }
            // bringToFront moves this view last among its siblings, so it draws over them and gets
            // touches first. The listener hears select before move-to-top.
            bringToFront();
            if (operationListener != null) {
                operationListener.onSelect(this);
                operationListener.onMoveToTop(this);
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Coordinates are local to this view, which never moves, so the finger's step is the
            // rectangle's step.
            bounds.offset(x - lastX, y - lastY);
            invalidate();
        }
        lastX = x;
        lastY = y;
        return true;
    }
}
