package com.dorrotro.android.data.entity;

import java.io.Serializable;

/**
 * The bare JID of one of the user's own accounts.
 */
public class AccountJid implements Serializable {
}
