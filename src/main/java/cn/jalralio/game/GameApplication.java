/*
 * Sets up process-wide state at startup. super.onCreate first runs WXApplication's own setup. It
 * then records the application, process id, package name, version name and code, and the
 * debuggable flag into GlobalVariables. Each lookup sits in its own try, so one failure leaves the
 * remaining values still filled. Finally it installs a default handler that ends the process on
 * any uncaught exception.
 */
package cn.jalralio.game;

import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.wx.platform.WXApplication;

public class GameApplication extends WXApplication {
    private final String TAG = GameApplication.class.getSimpleName();

   @Override
    public void onCreate() {
       Log.w(TAG, "onCreate");
        super.onCreate();

       GlobalVariables.application = this;
       GlobalVariables.applicationPid = android.os.Process.myPid();
       AppUtils.getVersionName(this);
       AppUtils.getVersionName(this);

        // 根据应用程序的运行状态来设置相应的全局变量值
        try {
            GlobalVariables.packageName = getPackageName();
            Log.w(TAG, "packageName: " + GlobalVariables.packageName);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

        try {
            GlobalVariables.versionName = AppUtils.getVersionName(this);
            Log.w(TAG, "versionName: " + GlobalVariables.versionName);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

        try {
            GlobalVariables.versionCode = AppUtils.getVersionCode(this);
            Log.w(TAG, "versionCode: " + GlobalVariables.versionCode);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

        try {
            // FLAG_DEBUGGABLE is one bit of the flags mask; any nonzero result of the AND means
            // the build is debuggable.
            GlobalVariables.isDebuggable = (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
            Log.w(TAG, "isDebuggable: " + GlobalVariables.isDebuggable);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

       // 捕获异常
       Thread.setDefaultUncaughtExceptionHandler(new GameUnCaughtExceptionHandler());
    }

   @Override
   public void onLowMemory() {
      Log.e(TAG, "onLowMemory");
      super.onLowMemory();
      System.gc();
   }

   /**
    * Logs the throwable, then kills this process; the trailing System.exit runs only if
    * killProcess returns first.
    */
   class GameUnCaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
        private final String TAG = GameUnCaughtExceptionHandler.class.getSimpleName();

        @Override
        public void uncaughtException(Thread t, Throwable e) {
            e.printStackTrace();
            // String.valueOf turns a null message into the text "null" instead of passing null to
            // Log.e.
            Log.e(TAG, String.valueOf(e.getMessage()));

            // 结束掉当前程序的进程
            android.os.Process.killProcess(android.os.Process.myPid());
            // 退出JVM(java虚拟机)
            System.exit(0);
        }
    };

}
