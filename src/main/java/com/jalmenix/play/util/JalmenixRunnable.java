package com.jalmenix.play.util;

/**
 * A Runnable that carries the argument it was made with into run(Object).
 */
public abstract class JalmenixRunnable implements Runnable {

    private final Object arg;

    public JalmenixRunnable(Object arg) {
        this.arg = arg;
    }

    public abstract void run(Object arg);

    @Override
    public void run() {
        // Every call passes the same arg that was given to the constructor.
        run(arg);
    }
}
