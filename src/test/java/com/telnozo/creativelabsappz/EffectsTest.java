/*
 * Runs under Robolectric, driving the edit screen through the Screens helpers and reading back
 * both the colour matrices set on views and the pixels they draw. Matrices are compared exactly,
 * with a delta of 0, and pixels by exact colour, so any change to an effect's numbers fails these
 * tests.
 */
package com.telnozo.creativelabsappz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Effect thumbnails and the brightness bar on a picked photo.
 */
@RunWith(RobolectricTestRunner.class)
public class EffectsTest {

    /**
     * Casts the view's filter to ColorMatrixColorFilter, so a view with no filter or another
     * filter type fails here rather than in an assertion.
     */
    private static float[] matrixOf(ImageView view) {
        ColorMatrix matrix = new ColorMatrix();
        ((ColorMatrixColorFilter) view.getColorFilter()).getColorMatrix(matrix);
        return matrix.getArray();
    }

    private static int centrePixel(View view) {
        // Reads the middle pixel of the view as drawn, filters included, so it checks the visible
        // colour rather than the bitmap.
        Bitmap shown = Screens.draw(view);
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
    }

    @Test
    public void eachThumbnailSetsItsOwnFilterOnThePhotoAndOriginalClearsIt() throws Exception {
        Activity activity = Screens.launch();
        Screens.pickPhoto(activity, Screens.photo(120, 90, Color.BLUE));
        ImageView photo1 = activity.findViewById(R.id.iv_img1);
        ImageView photo2 = activity.findViewById(R.id.iv_img2);
        View strip = activity.findViewById(R.id.ll_effect_list);
        activity.findViewById(R.id.iv_effect).performClick();
        assertEquals(View.VISIBLE, strip.getVisibility());

        Set<String> distinct = new HashSet<>();
        for (int i = 1; i <= 22; i++) {
            // Thumbnails are found by the id names ef1 to ef22, so the loop bound must match the
            // number of effect views.
            int id = activity.getResources().getIdentifier("ef" + i, "id", activity.getPackageName());
            ImageView thumbnail = activity.findViewById(id);
            float[] matrix = matrixOf(thumbnail);
            distinct.add(Arrays.toString(matrix));
            thumbnail.performClick();
            // Clicking a thumbnail must copy its exact matrix to both photo views.
            assertArrayEquals(matrix, matrixOf(photo1), 0f);
            assertArrayEquals(matrix, matrixOf(photo2), 0f);
        }
        // 22 distinct strings prove that no two thumbnails share a matrix.
        assertEquals(22, distinct.size());

        activity.findViewById(R.id.ef3).performClick();
        // Blue (0, 0, 255) coming out yellow (255, 255, 0) is what a negative gives.
        assertEquals(Color.YELLOW, centrePixel(photo1));
        ImageView original = activity.findViewById(R.id.ef_original);
        // The original thumbnail has no filter, and clicking it removes the photo's filter rather
        // than setting an identity one.
        assertNull(original.getColorFilter());
        original.performClick();
        assertNull(photo1.getColorFilter());
        assertEquals(Color.BLUE, centrePixel(photo1));

        activity.findViewById(R.id.iv_effect).performClick();
        assertEquals(View.GONE, strip.getVisibility());
    }

    @Test
    public void brightnessBarDarkensAndBrightensThePhoto() throws Exception {
        Activity activity = Screens.launch();
        Screens.pickPhoto(activity, Screens.photo(120, 90, Color.rgb(128, 128, 128)));
        ImageView photo = activity.findViewById(R.id.iv_img1);
        SeekBar bar = activity.findViewById(R.id.seek_brightness);
        activity.findViewById(R.id.iv_effect).performClick();
        activity.findViewById(R.id.iv_brightness).performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Opening the brightness bar hides the effect strip.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_effect_list).getVisibility());

        // Against grey 128, the expected values fit an offset of progress minus 155: 55 gives 28,
        // 255 gives 228, and 155 gives back the unchanged 128.
        bar.setProgress(55);
        assertEquals(Color.rgb(28, 28, 28), centrePixel(photo));
        bar.setProgress(255);
        assertEquals(Color.rgb(228, 228, 228), centrePixel(photo));
        bar.setProgress(155);
        assertEquals(Color.rgb(128, 128, 128), centrePixel(photo));

        activity.findViewById(R.id.iv_brightness).performClick();
        assertEquals(View.GONE, bar.getVisibility());
    }
}
