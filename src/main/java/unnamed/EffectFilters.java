/*
 * Recolours an ImageView without touching its bitmap. Every public method replaces the view's
 * colour filter, so effects never stack, and applyOriginal removes it. Most effects go through
 * applyTint, which builds a diagonal matrix, or applySaturation, which uses ColorMatrix; the rest
 * pass a full matrix to apply. Offsets are in 0–255 units, and results are clamped to 0–255.
 */
package unnamed;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

/**
 * Each effect sets one colour matrix (4×5, row-major: red, green, blue, alpha rows, the fifth
 * column an offset) on the view, replacing the filter it had.
 */
public final class EffectFilters {

    private static void apply(ImageView view, float... matrix) {
        // The 20 values go in row by row. Each output channel is the dot product of its row with
        // (R, G, B, A, 1).
        view.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    private static void applySaturation(ImageView view, float saturation) {
        ColorMatrix matrix = new ColorMatrix();
        // setSaturation(0) turns every pixel to its luminance grey. A value of 1 leaves colours
        // alone, and values above 1 push them further from grey.
        matrix.setSaturation(saturation);
        view.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    /** A channel scale and offset, the same for red, green and blue. */
    private static void applyScale(ImageView view, float scale, float offset) {
        applyTint(view, scale, scale, scale, offset, offset, offset);
    }

    /** Scales and offsets each of red, green and blue on its own. */
    private static void applyTint(ImageView view, float red, float green, float blue, float redOffset, float greenOffset, float blueOffset) {
        // Only the diagonal and the offset column are set, so each channel depends on itself alone
        // and alpha passes through: red out = red × red-in + redOffset.
        apply(view, red, 0, 0, 0, redOffset, 0, green, 0, 0, greenOffset, 0, 0, blue, 0, blueOffset, 0, 0, 0, 1, 0);
    }

    public static void applyOriginal(ImageView view) {
        // Clears the filter rather than setting an identity matrix, so getColorFilter returns null
        // afterwards, which EffectsTest relies on.
        view.clearColorFilter();
    }

    /** Grey. */
    public static void applyEffect1(ImageView view) {
        applySaturation(view, 0f);
    }

    /** Sepia. */
    public static void applyEffect2(ImageView view) {
        apply(view, 0.393f, 0.769f, 0.189f, 0, 0, 0.349f, 0.686f, 0.168f, 0, 0, 0.272f, 0.534f, 0.131f, 0, 0, 0, 0, 0, 1, 0);
    }

    /** Negative. */
    public static void applyEffect3(ImageView view) {
        // Out = 255 − in for each channel, so pure blue (0, 0, 255) becomes yellow (255, 255, 0).
        applyTint(view, -1, -1, -1, 255, 255, 255);
    }

    /** Red tint. */
    public static void applyEffect4(ImageView view) {
        applyTint(view, 1.2f, 0.9f, 0.9f, 30, 0, 0);
    }

    /** Green tint. */
    public static void applyEffect5(ImageView view) {
        applyTint(view, 0.9f, 1.2f, 0.9f, 0, 30, 0);
    }

    /** Blue tint. */
    public static void applyEffect6(ImageView view) {
        applyTint(view, 0.9f, 0.9f, 1.2f, 0, 0, 30);
    }

    /** Warm yellow. */
    public static void applyEffect7(ImageView view) {
        applyTint(view, 1.1f, 1.1f, 0.8f, 20, 20, 0);
    }

    /** Cool cyan. */
    public static void applyEffect8(ImageView view) {
        applyTint(view, 0.8f, 1.1f, 1.1f, 0, 20, 20);
    }

    /** Magenta. */
    public static void applyEffect9(ImageView view) {
        applyTint(view, 1.1f, 0.8f, 1.1f, 20, 0, 20);
    }

    /** Vivid: twice the saturation. */
    public static void applyEffect10(ImageView view) {
        applySaturation(view, 2f);
    }

    /** Muted: half the saturation. */
    public static void applyEffect11(ImageView view) {
        applySaturation(view, 0.5f);
    }

    /** More contrast. */
    public static void applyEffect12(ImageView view) {
        // Out = 1.5 × in − 64, which keeps 128 fixed and spreads values around it: 200 becomes
        // 236, and 50 becomes 11.
        applyScale(view, 1.5f, -64);
    }

    /** Less contrast. */
    public static void applyEffect13(ImageView view) {
        // Out = 0.6 × in + 51 squeezes 0–255 into 51–204, while 128 stays near 128 (127.8).
        applyScale(view, 0.6f, 51);
    }

    /** Lighter. */
    public static void applyEffect14(ImageView view) {
        applyScale(view, 1f, 40);
    }

    /** Darker. */
    public static void applyEffect15(ImageView view) {
        applyScale(view, 0.7f, 0);
    }

    /** Polaroid. */
    public static void applyEffect16(ImageView view) {
        apply(view, 1.438f, -0.062f, -0.062f, 0, 0, -0.122f, 1.378f, -0.122f, 0, 0, -0.016f, -0.016f, 1.483f, 0, 0, 0, 0, 0, 1, 0);
    }

    /** Red and blue swapped. */
    public static void applyEffect17(ImageView view) {
        apply(view, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 1, 0);
    }

    /** Channels rotated: red from green, green from blue, blue from red. */
    public static void applyEffect18(ImageView view) {
        apply(view, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 1, 0);
    }

    /** Faded vintage. */
    public static void applyEffect19(ImageView view) {
        apply(view, 0.9f, 0.05f, 0.05f, 0, 20, 0.05f, 0.85f, 0.05f, 0, 15, 0.05f, 0.05f, 0.7f, 0, 10, 0, 0, 0, 1, 0);
    }

    /** Hard black and white. */
    public static void applyEffect20(ImageView view) {
        // Each row sums to 1.5, so a grey of 128 gives 192 − 64 = 128. Greys above about 213 clamp
        // to white, and greys below about 43 clamp to black.
        apply(view, 0.45f, 0.88f, 0.17f, 0, -64, 0.45f, 0.88f, 0.17f, 0, -64, 0.45f, 0.88f, 0.17f, 0, -64, 0, 0, 0, 1, 0);
    }

    /** Red kept, green and blue grey. */
    public static void applyEffect21(ImageView view) {
        apply(view, 1, 0, 0, 0, 0, 0.3f, 0.59f, 0.11f, 0, 0, 0.3f, 0.59f, 0.11f, 0, 0, 0, 0, 0, 1, 0);
    }

    /** Night vision: green only. */
    public static void applyEffect22(ImageView view) {
        // The red and blue rows are zero, so the luminance weights land in green alone; a white
        // pixel gives (0, 255, 0).
        apply(view, 0, 0, 0, 0, 0, 0.3f, 0.59f, 0.11f, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0);
    }
}
