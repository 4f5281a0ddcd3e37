package cn.tornevia.sdk.shell.exception;

/**
 * Stand-in for the UC game SDK's AliNotInitException: a call was made before initSdk.
 */
public class AliNotInitException extends Exception {
    public AliNotInitException() {
        super("sdk not initialized");
    }
}
