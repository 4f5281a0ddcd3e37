package cn.tornevia.sdk.shell.even;

/**
 * Stand-in for the UC game SDK's SDKEventReceiver: the base of a receiver whose
 * {@link Subscribe} methods (private ones too) get the SDK's results as events.
 */
public abstract class SDKEventReceiver {
}
