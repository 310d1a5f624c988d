package com.dorrotro.android.data.intent;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.dorrotro.android.data.entity.AccountJid;
import com.dorrotro.android.data.entity.UserJid;

/**
 * Builds an intent for a screen about an account and a user, carried as extras.
 */
public class EntityIntentBuilder {

    private static final String EXTRA_ACCOUNT = "com.dorrotro.android.data.intent.EXTRA_ACCOUNT";
    private static final String EXTRA_USER = "com.dorrotro.android.data.intent.EXTRA_USER";

    private final Intent intent;

    public EntityIntentBuilder(Context context, Class<?> cls) {
        intent = new Intent(context, cls);
    }

    public EntityIntentBuilder setAccount(AccountJid account) {
        // The cast picks the Parcelable overload, since AccountJid is also Serializable.
        // getAccount reads it back as a Parcelable, so the two must match.
        intent.putExtra(EXTRA_ACCOUNT, (Parcelable) account);
        return this;
    }

    public EntityIntentBuilder setUser(UserJid user) {
        // Travels as a Serializable and is read back with getSerializableExtra.
        intent.putExtra(EXTRA_USER, user);
        return this;
    }

    public Intent build() {
        return intent;
    }

    public static AccountJid getAccount(Intent intent) {
        // Null when the extra was never set.
        return intent.getParcelableExtra(EXTRA_ACCOUNT);
    }

    public static UserJid getUser(Intent intent) {
        return (UserJid) intent.getSerializableExtra(EXTRA_USER);
    }
}
