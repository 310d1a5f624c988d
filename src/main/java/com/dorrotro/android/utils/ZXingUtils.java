package com.dorrotro.android.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * QR code images of a text.
 */
public class ZXingUtils {

    /** A width x height QR code of content, with the standard white margin or none; null when it cannot be made. */
    public static Bitmap createQRImage(String content, boolean margin, int width, int height) {
        // Empty content is refused here, because the encoder rejects it with an unchecked
        // exception.
        if (content == null || content.isEmpty() || width <= 0 || height <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // 4 modules is the standard quiet zone; 0 lets the code fill the whole bitmap.
        hints.put(EncodeHintType.MARGIN, margin ? 4 : 0);
        try {
            // The matrix is scaled to width x height.
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Pixels are stored row-major: pixel (x, y) sits at y * width + x.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            // Thrown, for example, when the content is too long for any QR version.
            return null;
        }
    }
}
