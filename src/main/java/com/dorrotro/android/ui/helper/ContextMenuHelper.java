package com.dorrotro.android.ui.helper;

import android.view.ContextMenu;
import android.view.MenuItem;

import com.dorrotro.android.data.Application;
import com.dorrotro.android.data.NetworkException;
import com.dorrotro.android.data.roster.AbstractContact;
import com.dorrotro.android.data.roster.RosterManager;
import com.dorrotro.android.ui.activity.ManagedActivity;
import com.dorrotro.android.ui.adapter.UpdatableAdapter;
import com.dorrotro.android.utils.StringUtils;
import com.jalmenix.phone.R;

/**
 * The context menu of a contact row: titled with the contact's name, it offers to delete the
 * contact; the list is rebuilt once the contact is gone.
 */
public class ContextMenuHelper {

    /**
     * The menu has a single item, and deleting asks for no confirmation.
     */
    public static void createContactContextMenu(ManagedActivity activity, final UpdatableAdapter adapter,
                                                final AbstractContact contact, ContextMenu menu) {
        menu.setHeaderTitle(StringUtils.subStringStart(contact.getName(), "@"));
        menu.add(R.string.contact_delete).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The delete can throw NetworkException, so it runs off the UI thread.
                Application.getInstance().runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            RosterManager.getInstance().deleteContact(contact.getAccount(), contact.getUser());
                        } catch (NetworkException e) {
                            // On failure the error is reported and the list is left as it was.
                            Application.getInstance().onError(e);
                            return;
                        }
                        // onChange is posted back to the UI thread because the adapter drives
                        // views.
                        Application.getInstance().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adapter.onChange();
                            }
                        });
                    }
                });
                // true marks the click as handled.
                return true;
            }
        });
    }
}
