package cn.tornevia.sdk.shell;

/**
 * Stand-in for the UC SDK shell's ISdk: the type of a third-party SDK a plug-in loader creates.
 */
public interface ISdk {
}
