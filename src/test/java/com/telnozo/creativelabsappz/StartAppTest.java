/*
 * Checks the first screen as a user would see it. The application object is mApp, the launcher is
 * EditImageActivity, and its interstitial ad reports loaded. The frame image is set and each
 * toolbar button is shown with a width. The whole window is then drawn into a bitmap and saved as
 * a PNG.
 */
package com.telnozo.creativelabsappz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.InterstitialAd;
import com.telnozo.creativelabsappz.activities.EditImageActivity;
import com.telnozo.creativelabsappz.activities.mApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

/**
 * Starts the app as Android does (mApp, then the launcher activity of the manifest) and writes a
 * PNG of the screen to target/start-screen.png. The README's start command runs this.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @Test
    public void launcherScreenOpensWithFrameAndToolbar() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof mApp);
        Activity activity = Screens.launch();
        assertEquals(EditImageActivity.class, activity.getClass());
        // The ad field is private, so it is read by reflection; a renamed field gives
        // NoSuchFieldException.
        Field ad = EditImageActivity.class.getDeclaredField("interstitialAd");
        ad.setAccessible(true);
        assertTrue(((InterstitialAd) ad.get(activity)).isLoaded());

        ImageView frame = activity.findViewById(R.id.iv_frm);
        assertNotNull(frame.getDrawable());
        for (int id : new int[]{R.id.iv_gallery, R.id.iv_effect, R.id.iv_brightness, R.id.iv_sticker,
                R.id.iv_text, R.id.iv_Sairi, R.id.ivSave}) {
            View button = activity.findViewById(id);
            // isShown needs the button and every ancestor to be visible; the width check shows
            // that layout has run on it.
            assertTrue(button.isShown() && button.getWidth() > 0);
        }

        Bitmap screen = Screens.draw(activity.getWindow().getDecorView());
        // A relative path, resolved against the working directory; if the target folder does not
        // exist, opening the stream throws FileNotFoundException.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Start screen written to " + png.getAbsolutePath());
    }
}
