package com.dorrotro.android.data.extension.avatar;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.dorrotro.android.data.Application;
import com.dorrotro.android.data.entity.AccountJid;
import com.dorrotro.android.data.entity.UserJid;
import com.dorrotro.android.data.extension.vcard.VCardManager;

import org.jivesoftware.smackx.vcardtemp.packet.VCard;
import org.jxmpp.jid.Jid;

/**
 * Avatars, taken from the stored vCards. Null where there is none.
 */
public class AvatarManager {

    private static final AvatarManager instance = new AvatarManager();

    public static AvatarManager getInstance() {
        return instance;
    }

    /**
     * Null when there is no stored vCard, the vCard has no avatar bytes, or the bytes do not
     * decode to a bitmap.
     */
    private Drawable getAvatar(Jid user) {
        VCard vCard = VCardManager.getInstance().getVCard(user);
        Bitmap bitmap = vCard == null ? null : makeBitmap(vCard.getAvatar());
        return bitmap == null ? null : new BitmapDrawable(Application.getInstance().getResources(), bitmap);
    }

    public Drawable getUserAvatarForContactList(UserJid user) {
        return getAvatar(user.getJid());
    }

    public Drawable getUserAvatarForContactList_jalmenix(UserJid user) {
        return getAvatar(user.getJid());
    }

    /**
     * The resource is dropped, as vCard rows are kept under the bare JID.
     */
    public Drawable getAccountAvatar(AccountJid account) {
        return getAvatar(account.getFullJid().asBareJid());
    }

    /**
     * Null for null data. BitmapFactory also gives null when the bytes are not an image.
     */
    public static Bitmap makeBitmap(byte[] data) {
        return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /**
     * A BitmapDrawable's own bitmap is returned as it is.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A drawable with no intrinsic size reports -1, so each side is raised to at least 1
        // pixel, the least createBitmap accepts.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
