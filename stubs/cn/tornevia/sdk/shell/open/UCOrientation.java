package cn.tornevia.sdk.shell.open;

/**
 * Stand-in for the UC game SDK's UCOrientation: the screen orientation of the SDK's views.
 */
public enum UCOrientation {
    LANDSCAPE, PORTRAIT
}
