/*
 * Recolours a photo by setting a color filter on its ImageView and leaves the bitmap itself
 * untouched. applyEffect0 clears the filter. Every other effect ends in matrix: some pass a full
 * 4x5 matrix, some go through scale for per-channel gains plus one shared offset, and some go
 * through ColorMatrix.setSaturation. Each call replaces any earlier filter, so effects never
 * stack.
 */
package unnamed;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

/** The editor's 17 looks, each a colour matrix on the ImageView; effect 0 is the photo as it is. */
public class EffectFilters {

    public static void applyEffect0(ImageView view) {
        view.clearColorFilter();
    }

    /** Greyscale. */
    public static void applyEffect1(ImageView view) {
        saturation(view, 0f);
    }

    /** Sepia. */
    public static void applyEffect2(ImageView view) {
        matrix(view, 0.393f, 0.769f, 0.189f, 0, 0,
                0.349f, 0.686f, 0.168f, 0, 0,
                0.272f, 0.534f, 0.131f, 0, 0,
                0, 0, 0, 1, 0);
    }

    /** Inverted. */
    public static void applyEffect3(ImageView view) {
        // Each channel becomes 255 minus itself; rgb(200, 120, 40) turns into rgb(55, 135, 215).
        matrix(view, -1, 0, 0, 0, 255,
                0, -1, 0, 0, 255,
                0, 0, -1, 0, 255,
                0, 0, 0, 1, 0);
    }

    /** Warmer. */
    public static void applyEffect4(ImageView view) {
        scale(view, 1.2f, 1f, 0.8f, 0);
    }

    /** Cooler. */
    public static void applyEffect5(ImageView view) {
        scale(view, 0.8f, 1f, 1.2f, 0);
    }

    /** Brighter. */
    public static void applyEffect6(ImageView view) {
        // Adds 50 to every channel, with clamping, so 220 becomes 255 rather than 270.
        scale(view, 1f, 1f, 1f, 50);
    }

    /** More contrast. */
    public static void applyEffect7(ImageView view) {
        // A gain of 1.5 with offset -64 leaves mid-grey about fixed (128 × 1.5 − 64 = 128) while
        // it spreads the extremes: 200 becomes 236, and 40 becomes −4, clamped to 0.
        scale(view, 1.5f, 1.5f, 1.5f, -64);
    }

    /** Vivid: stronger colours. */
    public static void applyEffect8(ImageView view) {
        saturation(view, 2f);
    }

    /** Faded: weaker colours. */
    public static void applyEffect9(ImageView view) {
        saturation(view, 0.4f);
    }

    /** Darker. */
    public static void applyEffect10(ImageView view) {
        scale(view, 0.6f, 0.6f, 0.6f, 0);
    }

    /** Red tint. */
    public static void applyEffect11(ImageView view) {
        scale(view, 1f, 0.7f, 0.7f, 0);
    }

    /** Green tint. */
    public static void applyEffect12(ImageView view) {
        scale(view, 0.7f, 1f, 0.7f, 0);
    }

    /** Blue tint. */
    public static void applyEffect13(ImageView view) {
        scale(view, 0.7f, 0.7f, 1f, 0);
    }

    /** Red and blue swapped. */
    public static void applyEffect14(ImageView view) {
        matrix(view, 0, 0, 1, 0, 0,
                0, 1, 0, 0, 0,
                1, 0, 0, 0, 0,
                0, 0, 0, 1, 0);
    }

    /** Black and white: greyscale with hard contrast. */
    public static void applyEffect15(ImageView view) {
        // Every channel gets the same weighted sum minus 255, so most pixels clip toward black or
        // white; rgb(200, 120, 40) gives 180 + 212.4 + 13.2 − 255 ≈ 151 grey.
        matrix(view, 0.9f, 1.77f, 0.33f, 0, -255,
                0.9f, 1.77f, 0.33f, 0, -255,
                0.9f, 1.77f, 0.33f, 0, -255,
                0, 0, 0, 1, 0);
    }

    /** Vintage: faded and warm. */
    public static void applyEffect16(ImageView view) {
        matrix(view, 0.9f, 0.3f, 0.1f, 0, 20,
                0.2f, 0.7f, 0.1f, 0, 10,
                0.1f, 0.2f, 0.5f, 0, 0,
                0, 0, 0, 1, 0);
    }

    private static void saturation(ImageView view, float saturation) {
        ColorMatrix colorMatrix = new ColorMatrix();
        // 0 removes all colour, 1 leaves it unchanged, and values above 1 strengthen it.
        colorMatrix.setSaturation(saturation);
        view.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
    }

    private static void scale(ImageView view, float red, float green, float blue, float offset) {
        matrix(view, red, 0, 0, 0, offset,
                0, green, 0, 0, offset,
                0, 0, blue, 0, offset,
                0, 0, 0, 1, 0);
    }

    /**
     * The values form a row-major 4x5 matrix: each output R, G, B and A is a weighted sum of the
     * input R, G, B and A plus the fifth column as an offset on the 0–255 scale, and the result is
     * clamped to that range.
     */
    private static void matrix(ImageView view, float... values) {
        view.setColorFilter(new ColorMatrixColorFilter(values));
    }
}
