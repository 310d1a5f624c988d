package com.jalmenix.play;

/**
 * Checked exception thrown when the download engine cannot be initialised.
 */
public class LibXfptpException extends Exception {

    public LibXfptpException(String message) {
        super(message);
    }
}
