/*
 * Exercises the edit screen's photo flow under Robolectric: refusals before a photo is picked, the
 * source dialog, runtime permissions, a failed decode, dragging and saving. Each test launches a
 * fresh activity through the Screens helpers and checks toasts, started intents, views and files.
 * savedImagePath is a static field that outlives a single test, so one test clears it first.
 * DecodingMedia applies only to the test that names it in @Config.
 */
package com.telnozo.creativelabsappz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.telnozo.creativelabsappz.activities.EditImageActivity;
import com.telnozo.creativelabsappz.activities.SaveFinalImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Pick a photo, move it under the frame, save the canvas; each through the
 * interstitial stand-in's ad branch.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoTest {

    @Test
    public void photoIsRefusedUntilPickedThenLoadsAndDimsTheFrame() throws Exception {
        Activity activity = Screens.launch();
        // Each tool button gives the same refusal toast until a photo is loaded. Save has its own
        // message, trailing space included.
        for (int id : new int[]{R.id.iv_effect, R.id.iv_sticker, R.id.iv_brightness, R.id.iv_text}) {
            activity.findViewById(id).performClick();
            assertEquals("Select Photo.......", ShadowToast.getTextOfLatestToast());
        }
        activity.findViewById(R.id.ivSave).performClick();
        assertEquals("Image is not selected ", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.iv_gallery).performClick();
        // The second dialog item must close the dialog and start nothing for result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertTrue(!ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        Screens.pickPhoto(activity, Screens.photo(120, 90, Color.BLUE));
        ImageView photoView = activity.findViewById(R.id.iv_img1);
        Bitmap shown = Screens.draw(photoView);
        assertEquals(Color.BLUE, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        // On screen the frame is at half opacity, while saveWritesTheTrimmedCanvasAsJpegAndShowsIt
        // expects full opacity in the file.
        assertEquals(0.5f, activity.findViewById(R.id.iv_frm).getAlpha(), 0f);
        activity.findViewById(R.id.iv_effect).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_effect_list).getVisibility());
    }

    /** MediaStore's decode as a device does it: a file that holds no image throws. */
    @Implements(MediaStore.Images.Media.class)
    public static class DecodingMedia {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            // Robolectric calls this in place of MediaStore.Images.Media.getBitmap. decodeFile
            // returns null for a file that holds no image, so the activity sees an IOException
            // instead of a null bitmap.
            Bitmap bitmap = BitmapFactory.decodeFile(uri.getPath());
            if (bitmap == null) {
                throw new IOException("not an image: " + uri);
            }
            return bitmap;
        }
    }

    @Test
    @Config(shadows = DecodingMedia.class)
    public void aDenialIsNotAskedAgainAtOnceAndAPhotoThatCannotBeDecodedIsNotLoaded() throws Exception {
        Activity activity = Screens.launch();
        activity.findViewById(R.id.iv_gallery).performClick();
        // The first dialog item asks for read permission, and answering with a denial must not
        // open the picker right away.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Screens.answer(activity, Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_DENIED);
        assertNull("not asked again at once", shadowOf(activity).getNextStartedActivityForResult());

        // The next Gallery tap asks again; the picker then returns a file that holds no image.
        File notAPhoto = File.createTempFile("notes", ".jpg");
        Files.writeString(notAPhoto.toPath(), "not a photo");
        Screens.choosePhoto(activity, notAPhoto);

        // After the failed decode, the photo view holds no drawable and the tools still refuse, so
        // the screen stays in its no-photo state.
        assertNull(((ImageView) activity.findViewById(R.id.iv_img1)).getDrawable());
        activity.findViewById(R.id.iv_effect).performClick();
        assertEquals("Select Photo.......", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dragMovesThePhotoUnderTheFrameAndEndsStickerEditing() throws Exception {
        Activity activity = Screens.launch();
        Screens.pickPhoto(activity, Screens.photo(120, 90, Color.BLUE));
        View sticker = Screens.addSticker(activity, 0);
        // A newly added sticker starts in edit mode.
        assertTrue(Screens.inEdit(sticker));
        ImageView photoView = activity.findViewById(R.id.iv_img1);
        float[] centre = Screens.centre(photoView);

        // Beside the sticker, which sits over the photo's centre.
        Screens.drag(activity, centre[0] + 40, centre[1] + 40, 30, -20);

        // Because the touch starts beside the sticker, the sticker declines it and the photo
        // handles the whole drag. The translation began at 0, so it now equals the drag step.
        assertEquals(30f, photoView.getTranslationX(), 0.01f);
        assertEquals(-20f, photoView.getTranslationY(), 0.01f);
        assertFalse(Screens.inEdit(sticker));
    }

    @Test
    public void saveWritesTheTrimmedCanvasAsJpegAndShowsIt() throws Exception {
        Activity activity = Screens.launch();
        Screens.pickPhoto(activity, Screens.photo(120, 90, Color.BLUE));
        // Granting write permission before the tap lets the save finish within performClick.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        activity.findViewById(R.id.ivSave).performClick();

        File saved = new File(EditImageActivity.savedImagePath);
        // The file goes into FileUtils.FOLDER_NAME directly under external storage.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "PhotoFrameEditor"), saved.getParentFile());
        // decodeFile returns null for anything that is not an image, so assertNotNull proves a
        // readable image was written.
        Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath());

        assertNotNull(jpeg);
        View canvas = activity.findViewById(R.id.main_frm);
        // The frame covers the whole canvas, so trimming keeps all of it.
        assertEquals(canvas.getWidth(), jpeg.getWidth());
        assertEquals(canvas.getHeight(), jpeg.getHeight());
        int corner = jpeg.getPixel(5, 5);
        // JPEG is lossy, so the corner is checked against thresholds rather than an exact colour.
        assertTrue("the frame is saved at full opacity", Color.red(corner) > 150 && Color.blue(corner) < 100);
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Save ends by opening SaveFinalImageActivity.
        assertEquals(SaveFinalImageActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void saveGoesOnOnceTheWritePermissionIsGranted() throws Exception {
        Activity activity = Screens.launch();
        Screens.pickPhoto(activity, Screens.photo(120, 90, Color.BLUE));
        // Clearing the static path first means the isFile check can only pass on a file written by
        // this save.
        EditImageActivity.savedImagePath = null;

        activity.findViewById(R.id.ivSave).performClick();
        // The tap finds no permission and asks for it; Screens.grant answers, and the save must
        // resume from that answer.
        Screens.grant(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        assertTrue(new File(EditImageActivity.savedImagePath).isFile());
        Intent next = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SaveFinalImageActivity.class.getName(), next.getComponent().getClassName());
        // The permission answer must be handled as the save's, without leading on to the gallery
        // picker.
        assertNull("no gallery picker", shadowOf(activity).getNextStartedActivityForResult());
    }
}
