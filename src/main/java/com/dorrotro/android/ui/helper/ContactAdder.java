package com.dorrotro.android.ui.helper;

/**
 * A screen that adds the contact it shows.
 */
public interface ContactAdder {

    /**
     * Takes no argument; the screen supplies the contact it shows.
     */
    void addContact();
}
