package com.dorrotro.android.data;

/**
 * A failure the user is told about, carrying the id of the string that explains it.
 */
public class NetworkException extends Exception {

    private final int resourceId;

    /**
     * No message text is set. Callers show the string resource instead.
     */
    public NetworkException(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
