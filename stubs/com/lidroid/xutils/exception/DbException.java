package com.lidroid.xutils.exception;

/**
 * Stand-in for xUtils 2's DbException: a DbUtils call failed.
 */
public class DbException extends Exception {
    public DbException(String message) {
        super(message);
    }

    public DbException(Throwable cause) {
        super(cause);
    }
}
