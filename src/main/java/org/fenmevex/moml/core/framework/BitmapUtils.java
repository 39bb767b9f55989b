/*
 * Gives power-of-two sizes and bitmaps of those sizes, either copied from a bitmap or drawn from a
 * view.
 */
package org.fenmevex.moml.core.framework;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;

public final class BitmapUtils {

    /**
     * Doubles from 2 until reaching the input: 0 or 1 give 2, 100 gives 128, and 64 stays 64.
     */
    public static int nextPowerOfTwo(int height) {
        int size = 2;
        while (size < height) {
            size <<= 1;
        }
        return size;
    }

    public static Bitmap copyToPowerOfTwo(Bitmap bitmap, int width, int height) {
        // Draws the source at the top-left; pixels beyond the source keep the new bitmap's
        // starting contents.
        Bitmap dest = Bitmap.createBitmap(nextPowerOfTwo(width), nextPowerOfTwo(height), bitmap.getConfig());
        Canvas destCanvas = new Canvas(dest);
        destCanvas.drawBitmap(bitmap, new Matrix(), null);
        return dest;
    }

    public static Bitmap captureViewPowerOfTwo(View view, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(nextPowerOfTwo(width), nextPowerOfTwo(height), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
