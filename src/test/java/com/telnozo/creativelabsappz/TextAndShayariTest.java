/*
 * Drives the text screen through its dialog: text is typed, a font and a colour are chosen and
 * gravity is cycled. The result is then handed to the editor, where it must appear as a sticker.
 * The shadow only records the editor's startActivityForResult, so the text screen is built by hand
 * from the recorded intent and its result is delivered back by hand. Two more tests check that
 * empty text is refused with a toast and that the shayari screen lists its string array.
 */
package com.telnozo.creativelabsappz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.telnozo.creativelabsappz.activities.ShayariActivity;
import com.telnozo.creativelabsappz.activities.TextAddActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.StickerView;

/**
 * The text screen returns its text as a sticker; the shayari screen lists its lines.
 */
@RunWith(RobolectricTestRunner.class)
public class TextAndShayariTest {

    /**
     * Scans rows in order and stops at the first exact ARGB match, so a blended edge pixel never
     * counts.
     */
    private static boolean hasPixel(Bitmap bitmap, int color) {
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (bitmap.getPixel(x, y) == color) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void tap(AdapterView<?> grid, int position) {
        // Builds the item view from the adapter instead of taking a child, so a position that is
        // not laid out on screen can still be tapped.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    /** Opens the text screen from the editor with a photo picked; returns the editor. */
    private static Activity openTextScreen(Activity[] textScreen) throws Exception {
        Activity editor = Screens.launch();
        Screens.pickPhoto(editor, Screens.photo(120, 90, Color.BLUE));
        editor.findViewById(R.id.iv_text).performClick();
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        // 7 is the request code the editor used for the text screen; the result delivered later
        // must come back under it.
        assertEquals(7, started.requestCode);
        assertEquals(TextAddActivity.class.getName(), started.intent.getComponent().getClassName());
        textScreen[0] = Robolectric.buildActivity(TextAddActivity.class, started.intent).setup().get();
        Screens.idle();
        return editor;
    }

    @Test
    public void typedTextComesBackAsAStickerInTheChosenColour() throws Exception {
        Activity[] text = new Activity[1];
        Activity editor = openTextScreen(text);
        // The text screen shows its input inside a dialog, and that dialog is the latest one
        // shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.edittext);
        input.setText("Hello");

        dialog.findViewById(R.id.iv_fontstyle).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.lyfontlist).getVisibility());
        AdapterView<?> fonts = dialog.findViewById(R.id.gvfontlist);
        // 16 fonts are offered; tapping index 2 must set a typeface on the input.
        assertEquals(16, fonts.getAdapter().getCount());
        tap(fonts, 2);
        assertNotEquals(null, input.getTypeface());

        dialog.findViewById(R.id.iv_color).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.lycolorlist).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.lyfontlist).getVisibility());
        tap(dialog.findViewById(R.id.gvcolorlist), 0);
        // Colour entry 0 is red, and it applies at once to the typed text.
        assertEquals(Color.RED, input.getCurrentTextColor());

        View gravity = dialog.findViewById(R.id.iv_gravity);
        // Each tap moves to the next gravity, in the order right, left, centre. The mask ignores
        // other gravity bits: RIGHT combined with a vertical centre is 21, and 21 & 5 still gives
        // 5.
        for (int g : new int[]{Gravity.RIGHT, Gravity.LEFT, Gravity.CENTER}) {
            gravity.performClick();
            assertEquals(g, input.getGravity() & g);
        }
        dialog.findViewById(R.id.iv_keyboard).performClick();
        // The keyboard button closes the colour list.
        assertEquals(View.GONE, dialog.findViewById(R.id.lycolorlist).getVisibility());

        dialog.findViewById(R.id.iv_done).performClick();
        assertTrue(text[0].isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(text[0]).getResultCode());
        // The text screen hands over its rendering through the static croppedBitmap, so the red
        // text must be in it before the editor reads it.
        assertTrue(hasPixel(TextAddActivity.croppedBitmap, Color.RED));

        // receiveResult finds the request code by matching this intent to the started one, so a
        // new intent for the same component reaches the code 7 handler. The data can be null
        // because the image travels in croppedBitmap.
        shadowOf(editor).receiveResult(new Intent(editor, TextAddActivity.class), Activity.RESULT_OK, null);
        Screens.idle();
        ViewGroup layer = editor.findViewById(R.id.fl_Sticker);
        assertEquals(1, layer.getChildCount());
        View sticker = layer.getChildAt(0);
        assertTrue(sticker instanceof StickerView);
        // The new text sticker is placed in edit mode and draws red pixels of its own.
        assertTrue(Screens.inEdit(sticker));
        assertTrue(hasPixel(Screens.draw(sticker), Color.RED));
    }

    @Test
    public void emptyTextIsRefused() throws Exception {
        Activity[] text = new Activity[1];
        openTextScreen(text);
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_done).performClick();
        // Done with no text shows this toast, and the screen stays open.
        assertEquals("text empty", ShadowToast.getTextOfLatestToast());
        assertFalse(text[0].isFinishing());
    }

    @Test
    public void shayariOpensWithItsLines() throws Exception {
        Activity editor = Screens.launch();
        editor.findViewById(R.id.iv_Sairi).performClick();
        Intent started = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShayariActivity.class.getName(), started.getComponent().getClassName());
        Activity shayari = Robolectric.buildActivity(ShayariActivity.class, started).setup().get();
        // The screen's list sits directly as the first child of the content frame.
        ListView list = (ListView) ((ViewGroup) shayari.findViewById(android.R.id.content)).getChildAt(0);
        String[] lines = shayari.getResources().getStringArray(R.array.shayari_lines);
        assertTrue(lines.length > 0);
        assertEquals(lines.length, list.getAdapter().getCount());
        // Each row's item is the string itself, in the resource's order.
        assertEquals(lines[0], list.getAdapter().getItem(0));
    }
}
