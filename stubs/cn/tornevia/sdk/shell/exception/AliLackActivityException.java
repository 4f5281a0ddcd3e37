package cn.tornevia.sdk.shell.exception;

/**
 * Stand-in for the UC game SDK's AliLackActivityException: a call was made without an Activity.
 */
public class AliLackActivityException extends Exception {
    public AliLackActivityException() {
        super("activity is null");
    }
}
