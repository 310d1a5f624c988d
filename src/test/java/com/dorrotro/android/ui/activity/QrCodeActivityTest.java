package com.dorrotro.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import com.jalmenix.phone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** A QR code shown by QrCodeActivity is read back by DecoderActivity from a picked picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrCodeActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void shownCodeIsReadBackFromAPicture() throws Exception {
        QrCodeActivity shown = Robolectric.buildActivity(QrCodeActivity.class, new Intent(app, QrCodeActivity.class)
                .putExtra("uri_qrcode_share_key", "http://www.vendor.example/share?id=7")).setup().get();
        // Runs queued main-thread work so the QR image is set before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Native graphics mode gives the bitmap real pixels, which the decoder needs.
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) shown.findViewById(R.id.qr_code)).getDrawable()).getBitmap();
        File file = new File(app.getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument is ignored and the modules stay exact.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        DecoderActivity decoder = Robolectric.buildActivity(DecoderActivity.class).setup().get();
        // DecoderActivity asks for a picture with a content picker as soon as it is set up.
        Intent pick = shadowOf(decoder).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The saved file is handed back as if the user had picked it.
        shadowOf(decoder).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertEquals(Activity.RESULT_OK, shadowOf(decoder).getResultCode());
        assertEquals("http://www.vendor.example/share?id=7", shadowOf(decoder).getResultIntent().getStringExtra("qr_code"));
    }
}
