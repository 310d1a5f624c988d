package com.dorrotro.android.ui.adapter.contactlist;

import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.dorrotro.android.data.extension.avatar.AvatarManager;
import com.dorrotro.android.data.roster.AbstractContact;
import com.dorrotro.android.ui.activity.ContactAddActivity;
import com.dorrotro.android.ui.activity.ManagedActivity;
import com.dorrotro.android.utils.StringUtils;
import com.jalmenix.phone.R;

/**
 * Fills contact rows and opens a contact's profile from its avatar.
 */
public class ContactItemInflater {

    private final ManagedActivity activity;
    private final boolean showJid;

    public ContactItemInflater(ManagedActivity activity, boolean showJid) {
        this.activity = activity;
        this.showJid = showJid;
    }

    public void bindViewHolder(ContactViewHolder viewHolder, AbstractContact contact) {
        viewHolder.name.setText(StringUtils.subStringStart(contact.getName(), "@"));
        // The JID is written only when showJid is set. ContactViewHolder hides the view by the
        // same flag, so both must get the same value.
        if (showJid) {
            viewHolder.jid.setText(contact.getUser().toString());
        }
        Drawable avatar = AvatarManager.getInstance().getUserAvatarForContactList(contact.getUser());
        if (avatar != null) {
            viewHolder.avatar.setImageDrawable(avatar);
        } else {
            // The default is set explicitly so a recycled row does not keep the previous contact's
            // avatar.
            viewHolder.avatar.setImageResource(R.drawable.default_avatar);
        }
    }

    /** Opens the contact's profile, as a friend from the contact list (source 3). */
    public void onAvatarClick(AbstractContact contact) {
        Intent intent = ContactAddActivity.createIntent(activity);
        // The full JID string is passed.
        intent.putExtra("user_name_key", contact.getUser().toString());
        intent.putExtra("source_key", 3);
        activity.startActivity(intent);
    }
}
