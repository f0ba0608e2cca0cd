/*
 * Collects a line of text in a full-screen dialog, lets the user pick its font, colour and
 * alignment, and turns it into a bitmap trimmed to its visible pixels. showTextInputDialog wires
 * everything. A font grid and a colour grid each update the edit field and a preview view. Three
 * toolbar listeners switch between the keyboard, the font panel and the colour panel. The done
 * button renders the text into the static croppedBitmap, sets RESULT_OK and finishes; cancelling
 * the dialog finishes with no result set, which the platform reports as RESULT_CANCELED.
 */
package com.telnozo.creativelabsappz.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telnozo.creativelabsappz.R;

import java.util.ArrayList;

import unnamed.FontListAdapter;

public class TextAddActivity extends Activity {

    InputMethodManager inputMethodManager;
    /**
     * Assigned by the done button just before finish(); setResult passes no Intent, so this static
     * is the only place the rendered text is handed out. It is null when no pixel of the text was
     * opaque. drawnBitmap and drawCanvas are replaced on every captureView call.
     */
    public static Bitmap croppedBitmap = null, drawnBitmap;
    public static Canvas drawCanvas;

    ImageView keyboardButton, fontStyleButton, colorButton, doneButton;

    private Typeface selectedTypeface;
    private LinearLayout fontLayout, colorLayout;
    private EditText editText;
    private ImageView gravityButton;
    /**
     * Holds 0, 1 or 2; each press of the alignment button applies one alignment and moves to the
     * next state.
     */
    private int gravityState;

    GridView fontGrid, colorGrid;


    /**
     * Asset file names; a font-grid position is used directly as an index into this array, so the
     * grid must list fonts in this order.
     */
    String[] fontFiles = {
            "font1.ttf", "font2.ttf", "3.ttf",
            "4.ttf", "5.ttf", "6.ttf",
            "7.ttf", "8.ttf", "9.ttf",
            "10.ttf", "11.ttf", "12.ttf",
            "13.ttf", "14.ttf", "15.ttf",
            "16.ttf"
    };
    private int selectedColor = Color.WHITE;

    /**
     * Side of each colour swatch in raw pixels, not density-independent units.
     */
    private static int cellSize = 80;

    public TextAddActivity() {
        gravityState = 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.text_layout);
        showTextInputDialog();
    }

    protected void showTextInputDialog() {
        final Dialog dialog = new Dialog(this);
        Window w = dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.text_layout);
        // Back cancels the dialog; the screen under it has no working controls, so it closes too.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface cancelled) {
                finish();
            }
        });
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // Forces the keyboard open while the dialog is being built, so typing can start at once.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        final TextView previewView = new TextView(this);

        editText = dialog.findViewById(R.id.edittext);
        editText.requestFocus();
        fontLayout = dialog.findViewById(R.id.lyfontlist);
        fontLayout.setVisibility(View.GONE);
        fontGrid = dialog.findViewById(R.id.gvfontlist);

        fontGrid.setAdapter(new FontListAdapter(this, fontFiles));

        fontGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Loads the typeface from assets on each tap; until a font is picked
                // selectedTypeface stays null, and the final setTypeface(null) falls back to the
                // default face.
                selectedTypeface = Typeface.createFromAsset(getAssets(), fontFiles[position]);
                editText.setTypeface(selectedTypeface);
                previewView.setTypeface(selectedTypeface);
            }
        });

        colorLayout = dialog.findViewById(R.id.lycolorlist);
        colorLayout.setVisibility(View.GONE);

        colorGrid = dialog.findViewById(R.id.gvcolorlist);
        // Palette order: 19 full-strength hues (0 to 360 in steps of 20, so red appears at both
        // ends), then three lighter tints per hue, then two darker shades per hue, then a run of
        // greys from black upward.
        final ArrayList<Integer> colorlist = buildColorPalette();
        ArrayAdapter<Integer> colorItemAdapter =
                new ArrayAdapter<Integer>(getApplicationContext(),
                        android.R.layout.simple_list_item_1, colorlist)
        {
                private AbsListView.LayoutParams layoutParams;


                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // Reuses the stock one-line text cell but blanks its label and paints it with
                    // the colour at this position, so each cell shows as a plain swatch.
                    TextView v = (TextView) super.getView(position, convertView, parent);
                    v.setBackgroundColor(colorlist.get(position));
                    v.setText("");
                    v.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                    // The params set just above are read back and both sides are forced to
                    // cellSize.
                    layoutParams = (AbsListView.LayoutParams) v.getLayoutParams();
                    layoutParams.width = cellSize;
                    layoutParams.height = cellSize;
                    v.setLayoutParams(layoutParams);
                    v.requestLayout();
                    return v;
                }
        };

        colorGrid.setAdapter(colorItemAdapter);

        colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // The adapter's item is the boxed ARGB Integer from the palette.
                selectedColor = (Integer) parent.getItemAtPosition(position);
                editText.setTextColor(selectedColor);
                previewView.setTextColor(selectedColor);
            }
        });

        keyboardButton = dialog.findViewById(R.id.iv_keyboard);
        keyboardButton.setOnClickListener(new KeyboardClickListener());

        fontStyleButton = dialog.findViewById(R.id.iv_fontstyle);
        fontStyleButton.setOnClickListener(new FontStyleClickListener());

        colorButton = dialog.findViewById(R.id.iv_color);
        colorButton.setOnClickListener(new ColorClickListener());

        gravityButton = dialog.findViewById(R.id.iv_gravity);

        gravityButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Example: from state 0, three presses give right (state 1), left (state 2), then
                // center (back to 0); the icon always shows the alignment just applied.
                if (gravityState == 0) {
                    gravityState = 1;
                    gravityButton.setImageDrawable(
                            getResources().getDrawable(R.drawable.alignright));
                    editText.setGravity(Gravity.RIGHT);
                    previewView.setGravity(Gravity.RIGHT);
                } else if (gravityState == 1) {
                    gravityButton.setImageDrawable(
                            getResources().getDrawable(R.drawable.alignleft));
                    editText.setGravity(Gravity.LEFT);
                    previewView.setGravity(Gravity.LEFT);
                    gravityState = 2;
                } else if (gravityState == 2) {
                    gravityState = 0;
                    gravityButton.setImageDrawable(
                            getResources().getDrawable(R.drawable.aligncenter));
                    editText.setGravity(Gravity.CENTER);
                    previewView.setGravity(Gravity.CENTER);
                }

            }
        });

        doneButton = dialog.findViewById(R.id.iv_done);
        final TextView view = dialog
                .findViewById(R.id.txtEnteredText);
        // Enabled here for the capture in the done handler and disabled again right after it.
        view.setDrawingCacheEnabled(true);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {

                // The keyboard is hidden even when the text is empty, in which case the dialog
                // stays open.
                inputMethodManager.hideSoftInputFromWindow(view1.getWindowToken(), 0);
                String enteredText = editText.getText().toString();

                if (enteredText.isEmpty()) {
                    Toast.makeText(TextAddActivity.this, "text empty", Toast.LENGTH_SHORT).show();
                } else {
                    // txtEnteredText takes the chosen font and colour, but is always centred,
                    // whatever alignment was picked.
                    view.setText(enteredText);
                    view.setTypeface(selectedTypeface);
                    view.setTextColor(selectedColor);
                    view.setGravity(Gravity.CENTER);

                    // A new ImageView that was never laid out has measured height 0, so
                    // captureView measures it with no limits and draws it into a fresh ARGB_8888
                    // bitmap.
                    final ImageView imageView = new ImageView(TextAddActivity.this);
                    view.buildDrawingCache();
                    imageView.setImageBitmap(view.getDrawingCache());
                    croppedBitmap = captureView(imageView);
                    // Trims the transparent margins; the result is null when no pixel is opaque.
                    croppedBitmap = cropToContent(croppedBitmap);
                    // captureView drew into its own bitmap, so releasing the cache here leaves
                    // croppedBitmap untouched.
                    view.setDrawingCacheEnabled(false);

                    InputMethodManager mgr = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    mgr.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    dialog.dismiss();
                    setResult(RESULT_OK);
                    finish();


                }
            }
        });

        dialog.show();
        // Stretches the window to full screen once it is shown; copyFrom keeps the window's other
        // attributes.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

        lp.copyFrom(w.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        w.setAttributes(lp);

    }

    /**
     * Shows the font panel and hides the colour panel and the keyboard; with the two listeners
     * below, at most one panel is visible at a time.
     */
    class FontStyleClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            fontLayout.setVisibility(View.VISIBLE);
            colorLayout.setVisibility(View.GONE);

            InputMethodManager mgr = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            mgr.hideSoftInputFromWindow(editText.getWindowToken(), 0);

        }

    }

    /**
     * Forces the keyboard up for the edit field and closes both panels.
     */
    class KeyboardClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            InputMethodManager imm = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);

            fontLayout.setVisibility(View.GONE);
            colorLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Mirror of the font listener: shows the colour panel and hides the font panel and keyboard.
     */
    class ColorClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            InputMethodManager mgr = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            mgr.hideSoftInputFromWindow(editText.getWindowToken(), 0);

            colorLayout.setVisibility(View.VISIBLE);
            fontLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Every colour is fully opaque. The grey loop adds 0.1f per step, so float rounding decides
     * whether a last step lands exactly on 1.
     */
    public static ArrayList<Integer> buildColorPalette() {
        ArrayList<Integer> colors = new ArrayList<Integer>();
        for (int angle = 0; angle <= 360; angle += 20) {
            colors.add(hsvToColor(angle, 1, 1));
        }
        for (int angle = 0; angle <= 360; angle += 20) {
            colors.add(hsvToColor(angle, 0.25f, 1));
            colors.add(hsvToColor(angle, 0.5f, 1));
            colors.add(hsvToColor(angle, 0.75f, 1));
        }
        for (int angle = 0; angle <= 360; angle += 20) {
            colors.add(hsvToColor(angle, 1, 0.5f));
            colors.add(hsvToColor(angle, 1, 0.75f));
        }
        for (float value = 0; value <= 1; value += 0.1f) {
            colors.add(hsvToColor(0, 0, value));
        }
        return colors;
    }

    /**
     * Takes hue in degrees and saturation and value in 0..1, and packs them into an ARGB int with
     * alpha 255.
     */
    public static int hsvToColor(float h, float s, float v) {
        float[] hsv = new float[]{h, s, v};
        return Color.HSVToColor(255, hsv);
    }

    /**
     * An unmeasured view is measured without size limits, then laid out at the origin at that
     * natural size; a measured view is drawn at its current width and height. Either way the
     * result lands in the shared drawnBitmap and drawCanvas. A zero width or height makes
     * Bitmap.createBitmap throw IllegalArgumentException.
     */
    public static Bitmap captureView(View view) {
        if (view.getMeasuredHeight() <= 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            drawnBitmap = Bitmap.createBitmap(view.getMeasuredWidth(),
                    view.getMeasuredHeight(),
                    Bitmap.Config.ARGB_8888);
            drawCanvas = new Canvas(drawnBitmap);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            view.draw(drawCanvas);
            return drawnBitmap;
        } else {
            drawnBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            drawCanvas = new Canvas(drawnBitmap);
            view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
            view.draw(drawCanvas);
            return drawnBitmap;
        }
    }

    /**
     * Scans every pixel for alpha above zero and tracks the smallest and largest x and y seen. It
     * then cuts out that box, both edges included. Example: in a 5x4 bitmap whose only opaque
     * pixels are (1,1) and (3,2), left=1, right=3, top=1, bottom=2, so it returns a 3x2 bitmap
     * starting at (1,1).
     */
    Bitmap cropToContent(Bitmap bmp) {

        int top, bottom, left, right;
        // Bounds start out of range, so the first opaque pixel sets all four.
        left = bmp.getWidth();
        top = bmp.getHeight();
        right = bottom = -1;

        for (int y = 0; y < bmp.getHeight(); y++) {
            for (int x = 0; x < bmp.getWidth(); x++) {
                if (((bmp.getPixel(x, y) >> 24) & 0xff) > 0)      // pixel alpha
                {
                    left = x < left ? x : left;
                    right = x > right ? x : right;
                    top = y < top ? y : top;
                    bottom = y > bottom ? y : bottom;
                }

            }
        }

        // With no opaque pixel, right and bottom stay -1 and this check fails.
        if (right >= left && bottom >= top) {
            bmp = Bitmap.createBitmap(bmp, left, top, right - left + 1, bottom - top + 1);

            return bmp;
        } else return null;

    }
}
