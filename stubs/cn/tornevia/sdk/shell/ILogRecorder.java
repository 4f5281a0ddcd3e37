package cn.tornevia.sdk.shell;

/**
 * Stand-in for the UC SDK shell's ILogRecorder: where the plug-in loader writes its log.
 */
public interface ILogRecorder {
    void d(String tag, String method, String msg);

    void e(String tag, String method, String msg, Throwable tr, int level);
}
