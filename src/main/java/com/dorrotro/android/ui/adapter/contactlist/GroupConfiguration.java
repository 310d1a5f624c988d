package com.dorrotro.android.ui.adapter.contactlist;

import com.dorrotro.android.data.entity.AccountJid;
import com.dorrotro.android.data.roster.GroupStateProvider;

/**
 * One group of an account's contact list; groups sort by name.
 */
public class GroupConfiguration implements Comparable<GroupConfiguration> {

    protected final AccountJid account;
    private final String group;
    protected final GroupStateProvider groupStateProvider;

    GroupConfiguration(AccountJid account, String group, GroupStateProvider groupStateProvider) {
        this.account = account;
        this.group = group;
        this.groupStateProvider = groupStateProvider;
    }

    String getGroup() {
        return group;
    }

    @Override
    public int compareTo(GroupConfiguration another) {
        // Groups compare by name only, case-sensitive. Same-named groups of different accounts
        // compare equal, and a null name throws.
        return group.compareTo(another.group);
    }
}
