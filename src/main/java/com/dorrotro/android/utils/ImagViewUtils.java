package com.dorrotro.android.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dorrotro.android.data.log.LogManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Bitmap helpers: save to a file, to bytes, and load from a URL.
 */
public class ImagViewUtils {

    /** Writes the bitmap as a JPEG, making the folder, and sends bus message 65 with the result. */
    public static void saveBitmap(Bitmap bitmap, String path) {
        boolean saved = false;
        File file = new File(path);
        // The path must name a parent folder, since getParentFile() is dereferenced. The result of
        // mkdirs is ignored, so a failure surfaces when the stream opens.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // saved stays false when compress fails or anything throws.
            saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            LogManager.exception(ImagViewUtils.class, e);
        }
        // Message 65 is sent in every case, carrying the Boolean result.
        BaseHandleMessage.getInstance().setHandlerMessage(65, saved);
    }

    public static byte[] Bitmap2Bytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Downloads an image; null when it does not decode. */
    public static Bitmap getBitmapToUrl(String url) throws Exception {
        // Blocks on the network, so callers must stay off the main thread. The stream is closed
        // after decoding.
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        }
    }
}
