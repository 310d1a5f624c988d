package com.dorrotro.android.ui.activity;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.dorrotro.android.data.entity.AccountJid;
import com.dorrotro.android.ui.color.BarPainter;
import com.dorrotro.android.ui.fragment.ContactAddFragment;
import com.dorrotro.android.ui.helper.ToolbarHelper;
import com.jalmenix.phone.R;

/**
 * The profile of a user (ContactAddFragment). Extras: "user_name_key" the user, "source_key" where
 * it was found (1 QR code, 2 new-friends list, 3 contact list, 4 try your luck, 5 shared card,
 * other a search), "stranger_key" its new-friends state, "search_phone_key" the phone searched.
 */
public class ContactAddActivity extends ManagedActivity implements ContactAddFragment.Listener {

    public String user_name;
    public int source;
    public int isRequestFriend;
    public String phoneNumber;
    private BarPainter barPainter;

    public static Intent createIntent(Context context) {
        return new Intent(context, ContactAddActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        user_name = intent.getStringExtra("user_name_key");
        // Missing extras give 0 for the ints and null for the user and phone.
        source = intent.getIntExtra("source_key", 0);
        isRequestFriend = intent.getIntExtra("stranger_key", 0);
        phoneNumber = intent.getStringExtra("search_phone_key");
        setContentView(R.layout.activity_with_toolbar_and_container);
        Toolbar toolbar = ToolbarHelper.setUpDefaultToolbar(this, getString(R.string.contact_title));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The bar is recolored in onAccountSelected, which needs it set here.
        barPainter = new BarPainter(this, toolbar);
        barPainter.setDefaultColor();
        // After recreation the fragment manager has already restored the fragment; adding another
        // would stack a second one.
        ContactAddFragment fragment = (ContactAddFragment) getFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment == null) {
            fragment = new ContactAddFragment();
            getFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
        }
        // Set on every create, including when the fragment was restored.
        fragment.setToolbar(toolbar);
    }

    /** The fragment starts EditActivity through this activity; its result goes back to the fragment. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getFragmentManager().findFragmentById(R.id.fragment_container);
        // Only request code 3, the EditActivity result, goes to the fragment; other codes stop
        // here.
        if (requestCode == 3 && fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAccountSelected(AccountJid account) {
        barPainter.updateWithAccountName(account);
    }
}
