/*
 * Shows one user's avatar full-screen and lets a long press save it as a JPEG. onCreate takes the
 * image from AvatarManager's contact-list drawable, else from a vCard cached by NewFriendActivity,
 * else shows the default avatar. A tap closes the screen. The save popup writes the bitmap under
 * the public avatars folder and records the file in filePic, and the handler's message 65 reports
 * the outcome and asks the media scanner to index that file.
 */
package com.dorrotro.android.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.dorrotro.android.Constants;
import com.dorrotro.android.data.entity.UserJid;
import com.dorrotro.android.data.extension.avatar.AvatarManager;
import com.dorrotro.android.utils.BaseHandleMessage;
import com.dorrotro.android.utils.ImagViewUtils;
import com.dorrotro.android.utils.PopupWindowAsDropDown;
import com.dorrotro.android.utils.ToastUtils;
import com.jalmenix.phone.R;

import java.io.File;

import org.jivesoftware.smackx.vcardtemp.packet.VCard;

public class AvatarEnlargeActivity extends ManagedActivity {

    /**
     * Read from the userjid_key extra; both avatar lookups use it.
     */
    private UserJid user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_avatar_enlarge);
        BaseHandleMessage.getInstance().addBaseHandleMessage(handler);
        user = (UserJid) getIntent().getSerializableExtra("userjid_key");
        ImageView img_avatar = findViewById(R.id.img_avatar);
        // Assigned once on every branch so the popup listener can capture it; it stays null
        // whenever the default avatar is shown, which makes saving a no-op.
        final Bitmap bitmap;
        Drawable drawableAvatar = AvatarManager.getInstance().getUserAvatarForContactList_jalmenix(user);
        if (drawableAvatar != null) {
            img_avatar.setImageDrawable(drawableAvatar);
            // Converted so the displayed drawable can also be saved later.
            bitmap = AvatarManager.getInstance().drawableToBitmap(drawableAvatar);
        } else {
            // Fallback: a vCard cached under the JID's string form, whose avatar bytes are decoded
            // into a bitmap.
            VCard vCard = NewFriendActivity.getVCardMapKey(user.getJid().toString());
            if (vCard != null) {
                bitmap = AvatarManager.getInstance().makeBitmap(vCard.getAvatar());
				if (bitmap != null) {
					img_avatar.setImageBitmap(bitmap);
				} else {
                    img_avatar.setImageDrawable(getResources().getDrawable(R.drawable.default_avatar));
				}
            } else {
                bitmap = null;
                img_avatar.setImageDrawable(getResources().getDrawable(R.drawable.default_avatar));
            }
        }
        img_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Returning true consumes the long press, so the tap listener's finish does not also run.
        img_avatar.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                PopupWindowAsDropDown popupUtils = new PopupWindowAsDropDown(AvatarEnlargeActivity.this, R.string.save_avatar_phone);
                popupUtils.showAsDropDownForTouch(v, touchX, touchY);
                popupUtils.setOnDeleteClickListener(new PopupWindowAsDropDown.OnPopupClickListener() {
                    @Override
                    public void onPopupClick() {
                        if (bitmap == null) {
                            return;
                        }
                        // The millisecond timestamp keeps file names distinct across saves.
                        String fileName = "head_" + System.currentTimeMillis() + ".jpg";
                        StringBuilder sb = new StringBuilder();
                        String folderPath = sb.append(Constants.EXTERNAL_PUBLIC_DIRECTORY).append("/").append("mediaclient").append("/").append("avatars").append("/").toString();
                        String filePath = folderPath + fileName;
						// Set before saving because the case-65 handler reads it to broadcast the
						// media scan.
						filePic = new File(filePath);
                        ImagViewUtils.saveBitmap(bitmap, filePath);
                    }
                });
                return true;
            }
        });
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BaseHandleMessage.getInstance().removeBaseHandleMessage(handler);
	}

	/**
	 * Case 65 expects a Boolean save result in obj; on success the scan broadcast lets gallery
	 * apps see the new file. The handler is added in onCreate and removed in onDestroy.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case 65: {//保存图片的结果
					boolean saved = (boolean) msg.obj;
					if (saved) {
						ToastUtils.showShort(AvatarEnlargeActivity.this, R.string.save_pic_success);
						if (filePic != null) {
							Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
							intent.setData(Uri.fromFile(filePic));
							sendBroadcast(intent);
						}
					} else {
						ToastUtils.showShort(AvatarEnlargeActivity.this, R.string.save_pic_fail);
					}
				}
				break;
			}
			return false;
		}
	});
	/**
	 * Path of the most recent save request; null until the first save.
	 */
	File filePic;
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
