/*
 * Runs a sticker session on the editor after a 120 by 90 blue photo is picked. Two stickers are
 * added from the strip, then they are selected by touch, one is deleted with its handle, and the
 * strip is scrolled. Touch points are worked out from the sticker layer's centre, where new
 * stickers appear, and from the width of the s1 image.
 */
package com.telnozo.creativelabsappz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.ImageSticker;

/**
 * Stickers are added from the strip, selected, dragged, brought to top and deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerTest {

    @Test
    public void stickersAreAddedSelectedDraggedAndDeleted() throws Exception {
        Activity activity = Screens.launch();
        Screens.pickPhoto(activity, Screens.photo(120, 90, Color.BLUE));
        AdapterView<?> strip = activity.findViewById(R.id.grid_Sticker);
        // The strip's adapter offers 15 stickers.
        assertEquals(15, strip.getAdapter().getCount());
        ViewGroup layer = activity.findViewById(R.id.fl_Sticker);

        View first = Screens.addSticker(activity, 0);
        View second = Screens.addSticker(activity, 1);
        assertTrue(first instanceof ImageSticker);
        assertEquals(2, layer.getChildCount());
        // Adding a sticker leaves only the newest one in edit mode.
        assertFalse(Screens.inEdit(first));
        assertTrue(Screens.inEdit(second));

        // Both start at the centre: the drag takes the top one, the second, to the right.
        float[] centre = Screens.centre(layer);
        Screens.drag(activity, centre[0], centre[1], 80, 0);
        // The centre is now outside the second, so the touch reaches the first below it.
        Screens.drag(activity, centre[0], centre[1], 0, 0);
        assertTrue(Screens.inEdit(first));
        assertFalse(Screens.inEdit(second));
        // Selecting the first also brings it to the top: index 1 of 2 is the last child and so is
        // drawn over the second.
        assertSame(first, layer.getChildAt(1));

        // The first one's delete handle shows at its image's top right corner.
        int size = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.s1).getWidth();
        // With the layer centre at (cx, cy) and an image size pixels wide, the top right corner is
        // at (cx + size/2, cy - size/2); the first sticker was never moved, so its corner is still
        // there.
        float[] handle = {centre[0] + size / 2f, centre[1] - size / 2f};
        Bitmap screen = Screens.draw(activity.getWindow().getDecorView());
        // The pixel 2 to the right of the corner and 2 above it falls inside the handle, which is
        // drawn in red.
        assertEquals(Color.RED, screen.getPixel((int) handle[0] + 2, (int) handle[1] - 2));
        Screens.drag(activity, handle[0], handle[1], 0, 0);
        assertEquals(1, layer.getChildCount());
        assertSame(second, layer.getChildAt(0));
        // The second sticker was dragged 80 to the right, so its centre is now at centre[0] + 80
        // and a tap there selects it.
        Screens.drag(activity, centre[0] + 80, centre[1], 0, 0);
        assertTrue(Screens.inEdit(second));

        // The strip follows a finger sideways. (Lifting it starts the strip's settling
        // animation, which reposts itself at once and so never ends under the test's still clock.)
        Screens.openStickerStrip(activity);
        View shownFirst = strip.getChildAt(0);
        int left = shownFirst.getLeft();
        float[] middle = Screens.centre(strip);
        // press leaves the finger down, so the children are checked mid-drag, before any lift.
        Screens.press(activity, middle[0], middle[1], -100, 0);
        assertTrue(shownFirst.getLeft() < left);
    }
}
