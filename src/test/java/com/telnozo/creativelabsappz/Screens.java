/*
 * Drives the app from tests as a user and the system would, all on Robolectric's paused main
 * looper. launch starts the activity the manifest marks as launcher. The photo helpers write a PNG
 * and hand it back as the gallery picker's result. The permission helpers answer the request the
 * activity left pending. The touch helpers send raw MotionEvents to the decor view. Most helpers
 * end with idle so posted work runs before the caller asserts, and waitFor also sleeps because
 * some work comes from other threads.
 */
package com.telnozo.creativelabsappz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import unnamed.StickerView;

/**
 * Test helpers that act as a person and as Android do: open the launcher activity, pick a photo,
 * touch the screen.
 */
public final class Screens {

    /**
     * Finds the launcher class through the launch intent at run time, so the test follows whatever
     * the manifest declares; Class.forName throws if no class by that name exists.
     */
    public static Activity launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs the activity through create, start and resume, so its views exist and are
        // attached before idle lets posted layout work run.
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        idle();
        return activity;
    }

    /** Runs what the main looper has due, frames included. */
    public static void idle() {
        // Advancing the paused clock by 20 ms runs whatever is posted with a delay up to that; a
        // task scheduled later stays queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Runs the main looper until the condition holds, for work that other threads post. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 50 ms, about ten seconds of real time, each followed by a looper
        // pass; the final assert fails the test if the condition never held.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    public static Bitmap draw(View view) {
        // The size comes from the view's laid-out width and height, so the view must already be
        // laid out; a zero size makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static File photo(int width, int height, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // A temporary file outside the app; the picker result below passes it back as a file Uri.
        File file = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Gallery, "Choose from Gallery", the storage permission, then the picker's result. */
    public static void pickPhoto(Activity activity, File photo) throws InterruptedException {
        choosePhoto(activity, photo);
        ImageView photoView = activity.findViewById(R.id.iv_img1);
        waitFor(() -> photoView.getDrawable() != null);
    }

    /** The same steps as pickPhoto, without waiting for the photo to show. */
    public static void choosePhoto(Activity activity, File photo) {
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.iv_gallery).performClick();
        // Item 0 of the chooser dialog is the gallery entry; the click only queues work, so idle
        // runs it before the permission request is answered.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        // answer takes the permission request off the started-activity queue, so the next entry
        // read below is the picker.
        grant(activity, Manifest.permission.READ_EXTERNAL_STORAGE);

        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picker.intent.getData());
        // Request code 2 is the one the activity used for the picker; receiveResult sends the
        // photo back under it.
        assertEquals(2, picker.requestCode);
        shadow.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    public static void grant(Activity activity, String permission) {
        answer(activity, permission, PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Answers the activity's pending permission request as the system does: the permission is
     * granted or denied and the result goes back under the request's own code.
     */
    public static void answer(Activity activity, String permission, int result) {
        ShadowActivity shadow = shadowOf(activity);
        // Only the first requested permission is compared, so a request for several names checks
        // just its first.
        assertEquals(permission, shadow.getLastRequestedPermission().requestedPermissions[0]);
        // Takes the request off the shadow's queue of started activities, so any later read sees
        // only what was started after it.
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.intent.getAction());
        // A denial only sends the result back; the application's permission stays as it was.
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(activity.getApplication()).grantPermissions(permission);
        }
        // The reply fills the names and results arrays the way the system's permission screen
        // does, with one matching entry in each.
        shadow.receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{permission})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result}));
    }

    /** Taps the Sticker button until the strip shows; returns the strip. */
    public static AdapterView<?> openStickerStrip(Activity activity) {
        AdapterView<?> strip = activity.findViewById(R.id.grid_Sticker);
        activity.findViewById(R.id.iv_sticker).performClick();
        if (strip.getVisibility() != View.VISIBLE) {
            // A tap on a sticker hides the strip but leaves its flag open: the next tap closes it.
            activity.findViewById(R.id.iv_sticker).performClick();
        }
        assertEquals(View.VISIBLE, strip.getVisibility());
        idle();
        return strip;
    }

    /** Opens the sticker strip and taps sticker number position; returns the sticker placed. */
    public static View addSticker(Activity activity, int position) {
        AdapterView<?> strip = openStickerStrip(activity);
        // The clicked view is always the strip's first child; only position and id carry the
        // sticker number.
        strip.performItemClick(strip.getChildAt(0), position, position);
        assertEquals(View.GONE, strip.getVisibility());
        ViewGroup layer = activity.findViewById(R.id.fl_Sticker);
        idle();
        // A new sticker is added as the last child of the layer, so the last child is the one just
        // placed.
        return layer.getChildAt(layer.getChildCount() - 1);
    }

    /** Whether a sticker shows its border and delete handle. */
    public static boolean inEdit(View sticker) throws ReflectiveOperationException {
        // Reads the private field by reflection; renaming it in StickerView makes this throw
        // NoSuchFieldException.
        Field inEdit = StickerView.class.getDeclaredField("inEdit");
        inEdit.setAccessible(true);
        return inEdit.getBoolean(sticker);
    }

    /** Sends a touch at (x, y) in the window and moves it by (dx, dy), without lifting it. */
    public static void press(Activity activity, float x, float y, float dx, float dy) {
        View root = activity.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        // Both events share one down time, and the move is stamped 10 ms later, so the view sees
        // one gesture still in progress.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
    }

    /** Sends a touch at (x, y) in the window, then moves it by (dx, dy) and lifts it. */
    public static void drag(Activity activity, float x, float y, float dx, float dy) {
        press(activity, x, y, dx, dy);
        // The lift is stamped 20 ms after a fresh clock reading, so it comes after the move sent
        // by press.
        long now = SystemClock.uptimeMillis();
        activity.getWindow().getDecorView().dispatchTouchEvent(
                MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        idle();
    }

    /** The centre of a view, in window coordinates. */
    public static float[] centre(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // Halves in float so odd sizes keep their half pixel; for example, a view 101 wide at x 10
        // gives a centre x of 60.5.
        return new float[]{location[0] + view.getWidth() / 2f, location[1] + view.getHeight() / 2f};
    }
}
