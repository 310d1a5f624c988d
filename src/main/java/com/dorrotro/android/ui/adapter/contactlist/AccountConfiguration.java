/*
 * Extends a group configuration for an account with the configurations of that account's groups,
 * keyed by group name.
 */
package com.dorrotro.android.ui.adapter.contactlist;

import com.dorrotro.android.data.entity.AccountJid;
import com.dorrotro.android.data.roster.GroupStateProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.TreeMap;

public class AccountConfiguration extends GroupConfiguration {

    /**
     * Keyed by group name; adding a configuration whose name is already present replaces the old
     * one.
     */
    private final TreeMap<String, GroupConfiguration> groups;

    AccountConfiguration(AccountJid account, String group, GroupStateProvider groupStateProvider) {
        super(account, group, groupStateProvider);
        this.groups = new TreeMap<>();
    }

    void addGroupConfiguration(GroupConfiguration groupConfiguration) {
        groups.put(groupConfiguration.getGroup(), groupConfiguration);
    }

    GroupConfiguration getGroupConfiguration(String group) {
        return groups.get(group);
    }

    /**
     * Sorts a copy of the values by GroupConfiguration's own ordering, not by the map's name
     * order, and hands it back as a read-only snapshot that later additions do not change.
     */
    Collection<GroupConfiguration> getSortedGroupConfigurations() {
        ArrayList<GroupConfiguration> list = new ArrayList<GroupConfiguration>(groups.values());
        Collections.sort(list);
        return Collections.unmodifiableCollection(list);
    }

}
