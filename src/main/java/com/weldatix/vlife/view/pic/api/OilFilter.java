/*
 * Gives a bitmap a rough oil-paint look by copying into each inner pixel the colour found up to
 * three steps further along the down-right diagonal, then returns the result as a new RGB_565
 * bitmap.
 */
package com.weldatix.vlife.view.pic.api;

import android.graphics.Bitmap;

import java.util.Random;

public class OilFilter {

    public static Bitmap changeToOil(Bitmap bmp) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();

        int[] pixSrc = new int[width * height];
        bmp.getPixels(pixSrc, 0, width, 0, 0, width, height);

        Random random = new Random();
        int modelLength = 4;

        // Each pixel takes the colour of a randomly offset neighbour, in place
        for (int i = width - modelLength; i > 1; i--) {
            for (int j = height - modelLength; j > 1; j--) {
                // k1 is 0 to 3, so reads stay in bounds; rows and columns 0 and 1 and the last
                // three keep their source colours.
                int k1 = random.nextInt(100000000) % modelLength;
                int cNew = pixSrc[(i + k1) + (j + k1) * width];
                pixSrc[i + j * width] = cNew;
            }
        }

        Bitmap returnBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        returnBitmap.setPixels(pixSrc, 0, width, 0, 0, width, height);

        return returnBitmap;
    }
}
