// Stand-in for the vendor image library com.huawei.iimagekit.blur.BlurAlgorithm: a box blur of a bitmap.
package com.huawei.iimagekit.blur;

import android.graphics.Bitmap;

public class BlurAlgorithm {
    /**
     * Writes src, box-blurred with the given radius (a horizontal then a vertical pass), into dst,
     * which must be mutable and of the same size; src and dst may be the same bitmap.
     */
    public void blur(Bitmap src, Bitmap dst, int radius) {
        int width = src.getWidth();
        int height = src.getHeight();
        if (dst.getWidth() != width || dst.getHeight() != height) {
            throw new IllegalArgumentException("src and dst differ in size");
        }
        int[] pixels = new int[width * height];
        src.getPixels(pixels, 0, width, 0, 0, width, height);
        if (radius > 0) {
            int[] buffer = new int[pixels.length];
            for (int y = 0; y < height; y++) {
                blurLine(pixels, buffer, y * width, 1, width, radius);
            }
            for (int x = 0; x < width; x++) {
                blurLine(buffer, pixels, x, width, height, radius);
            }
        }
        dst.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    /**
     * Averages each of the length pixels at start, start + step, ... with its neighbours up to radius
     * away (edge pixels repeated), per ARGB channel.
     */
    private static void blurLine(int[] in, int[] out, int start, int step, int length, int radius) {
        int window = 2 * radius + 1;
        long sumA = 0;
        long sumR = 0;
        long sumG = 0;
        long sumB = 0;
        for (int i = -radius; i <= radius; i++) {
            int pixel = in[start + clamp(i, length) * step];
            sumA += pixel >>> 24;
            sumR += (pixel >> 16) & 0xFF;
            sumG += (pixel >> 8) & 0xFF;
            sumB += pixel & 0xFF;
        }
        for (int i = 0; i < length; i++) {
            out[start + i * step] = (int) (sumA / window) << 24 | (int) (sumR / window) << 16
                    | (int) (sumG / window) << 8 | (int) (sumB / window);
            int leaving = in[start + clamp(i - radius, length) * step];
            int entering = in[start + clamp(i + radius + 1, length) * step];
            sumA += (entering >>> 24) - (leaving >>> 24);
            sumR += ((entering >> 16) & 0xFF) - ((leaving >> 16) & 0xFF);
            sumG += ((entering >> 8) & 0xFF) - ((leaving >> 8) & 0xFF);
            sumB += (entering & 0xFF) - (leaving & 0xFF);
        }
    }

    private static int clamp(int index, int length) {
        return Math.max(0, Math.min(length - 1, index));
    }
}
