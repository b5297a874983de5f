/*
 * Combines a source bitmap with a same-size mask pixel by pixel. maskBitmap keeps source pixels
 * where the mask equals the key colour and makes the rest transparent. frameBitmap keeps source
 * pixels there and copies the mask's own pixels everywhere else. Both return null for null inputs
 * or mismatched sizes and build a new ARGB_8888 bitmap.
 */
package com.epson.pulsenseview.helper;

import android.graphics.Bitmap;

import com.epson.pulsenseview.utility.LogUtils;

public class BitmapHelper {

    /**
     * マスク色の画素だけ元画像を残し、それ以外を透明にする.
     *
     * @param src_bitmap 元画像
     * @param mask_image マスク画像（元画像と同じサイズ）
     * @param mask_color 元画像を残すマスク色
     * @return Bitmap サイズ不一致または引数がnullの場合はnull
     */
    public static Bitmap maskBitmap(
        final Bitmap src_bitmap, final Bitmap mask_image, final int mask_color) {

        if (src_bitmap == null || mask_image == null) {
            LogUtils.d("maskBitmap:null2");
            return null;
        }

        int src_width = src_bitmap.getWidth();
        int src_height = src_bitmap.getHeight();
        int mask_width = mask_image.getWidth();
        int mask_height = mask_image.getHeight();

        LogUtils.d("maskBitmap:src_width = " + src_width);
        LogUtils.d("maskBitmap:src_height = " + src_height);
        LogUtils.d("maskBitmap:mask_width = " + mask_width);
        LogUtils.d("maskBitmap:mask_height = " + mask_height);

        Bitmap ret_bitmap;
        int width = src_bitmap.getWidth();
        int height = src_bitmap.getHeight();
        // Sizes must match exactly, because both pixel arrays are read with the source width as
        // stride and compared index by index.
        if (width != mask_image.getWidth() || height != mask_image.getHeight()) {
            LogUtils.d("maskBitmap:null");
            return null;
        }

        // Three int arrays of width*height are allocated; a 1000x1000 image needs three million
        // ints, about 12 MB.
        int[] pixels = new int[width * height];
        int[] mask_pixels = new int[width * height];
        int[] out_pixels = new int[width * height];

        src_bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        mask_image.getPixels(mask_pixels, 0, width, 0, 0, width, height);
        int mask;
        for (int i = 0; i < width * height; i++) {
            mask = mask_pixels[i];
            // The comparison is on the full ARGB int, so mask_color must include alpha, for
            // example 0xFFFF0000 for opaque red; 0 is fully transparent black.
            out_pixels[i] = (mask == mask_color) ? pixels[i] : 0;
        }

        // The result is a new bitmap; neither input is changed or recycled.
        ret_bitmap = Bitmap.createBitmap(out_pixels, width, height, Bitmap.Config.ARGB_8888);
        return ret_bitmap;
    }

    /**
     * マスク色の画素は元画像、それ以外はマスク画像の画素で合成する.
     *
     * @param src_bitmap 元画像
     * @param mask_image フレーム画像（元画像と同じサイズ）
     * @param mask_color 元画像を表示するマスク色
     * @return Bitmap サイズ不一致または引数がnullの場合はnull
     */
    public static Bitmap frameBitmap(
        final Bitmap src_bitmap, final Bitmap mask_image, final int mask_color) {

        if (src_bitmap == null || mask_image == null) {
            LogUtils.d("maskBitmap:null2");
            return null;
        }

        int src_width = src_bitmap.getWidth();
        int src_height = src_bitmap.getHeight();
        int mask_width = mask_image.getWidth();
        int mask_height = mask_image.getHeight();

        LogUtils.d("maskBitmap:src_width = " + src_width);
        LogUtils.d("maskBitmap:src_height = " + src_height);
        LogUtils.d("maskBitmap:mask_width = " + mask_width);
        LogUtils.d("maskBitmap:mask_height = " + mask_height);

        Bitmap ret_bitmap;
        int width = src_bitmap.getWidth();
        int height = src_bitmap.getHeight();
        if (width != mask_image.getWidth() || height != mask_image.getHeight()) {
            LogUtils.d("maskBitmap:null");
            return null;
        }

        int[] pixels = new int[width * height];
        int[] mask_pixels = new int[width * height];
        int[] out_pixels = new int[width * height];

        src_bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        mask_image.getPixels(mask_pixels, 0, width, 0, 0, width, height);
        int mask;
        for (int i = 0; i < width * height; i++) {
            mask = mask_pixels[i];
            // Where the key colour matches, the source shows through; elsewhere the frame's pixel,
            // including its alpha, is copied unchanged.
            out_pixels[i] = (mask == mask_color) ? pixels[i] : mask;
        }

        ret_bitmap = Bitmap.createBitmap(out_pixels, width, height, Bitmap.Config.ARGB_8888);
        return ret_bitmap;
    }
}
