/*
 * A checked exception whose four constructors take nothing, a message, a cause or both, each
 * passed unchanged to Exception.
 */
package com.jalmenix.play;

public class LibJalmenixException extends Exception {
    /**
     * A fixed value, so serialized instances stay readable across builds.
     */
    private static final long serialVersionUID = -1909522348226924189L;

    public LibJalmenixException() {
        super();
    }

    public LibJalmenixException(String detailMessage) {
        super(detailMessage);
    }

    public LibJalmenixException(Throwable throwable) {
        super(throwable);
    }

    public LibJalmenixException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
