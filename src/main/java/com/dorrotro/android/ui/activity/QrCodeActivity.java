package com.dorrotro.android.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dorrotro.android.data.account.AccountManager;
import com.dorrotro.android.data.entity.AccountJid;
import com.dorrotro.android.ui.color.BarPainter;
import com.dorrotro.android.utils.StringUtils;
import com.dorrotro.android.utils.ZXingUtils;
import com.jalmenix.phone.R;

/**
 * Shows a QR code to scan: the account's name (accountjid_key) or a link to share (uri_qrcode_share_key).
 */
public class QrCodeActivity extends ManagedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code);
        Toolbar toolbar = findViewById(R.id.toolbar_default);
        toolbar.setNavigationIcon(R.drawable.nav_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        new BarPainter(this, toolbar).setDefaultColor();
        // An account extra wins over the share link. With neither extra, the content is null.
        AccountJid account = (AccountJid) getIntent().getSerializableExtra("accountjid_key");
        final String content = account != null ? AccountManager.getInstance().getVerboseName(account)
                : getIntent().getStringExtra("uri_qrcode_share_key");
        ((TextView) findViewById(R.id.text_qr_code)).setText(account != null ? StringUtils.subStringStart(content, "@") : content);
        final ImageView qr_code = findViewById(R.id.qr_code);
        // Posted so it runs after layout; before layout the view's width and height are 0. The
        // bitmap is sized to the view.
        qr_code.post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = ZXingUtils.createQRImage(content, true, qr_code.getWidth(), qr_code.getHeight());
                // A null bitmap leaves the view empty.
                if (bitmap != null) {
                    qr_code.setImageBitmap(bitmap);
                }
            }
        });
    }
}
