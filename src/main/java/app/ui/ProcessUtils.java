/*
 * Works out the name of the running process and answers whether it is the default or the service
 * process. getProcessName tries four sources in turn: the API 28 Application call, /proc cmdline,
 * reflection on the Application's internals, and then the ActivityManager process list. It stores
 * the first non-empty answer in processName, and later calls return that value directly. When
 * every source fails it returns null without caching anything, so the next call tries all four
 * again.
 */
package app.ui;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import prefs.SharedPrefUtil;
import app.support.AppHolder;
import app.system.ActivityManagerHelper;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class ProcessUtils {

  /**
   * An empty value counts as unset, so getProcessName recomputes it.
   */
  public static String processName;

  public static ActivityManager getActivityManager() {
    if (AppHolder.getAppContext() == null) {
      return null;
    }
    try {
      // "activity" is the value of Context.ACTIVITY_SERVICE; any exception during the lookup is
      // swallowed and turns into a null return.
      return (ActivityManager)
          AppHolder.getAppContext().getApplicationContext().getSystemService("activity");
    } catch (Exception e) {

    }
    return null;
  }

  public static String getProcessName() {
    if (!TextUtils.isEmpty(processName)) {
      return processName;
    }

    String name = getProcessNameApi28();
    if (!TextUtils.isEmpty(name)) {
      processName = name;
      return processName;
    }

    name = getProcessNameFromProc();
    if (!TextUtils.isEmpty(name)) {
      processName = name;
      return processName;
    }

    name = getProcessNameFromReflection();
    if (!TextUtils.isEmpty(name)) {
      processName = name;
      return processName;
    }

    name = getProcessNameFromActivityManager();
    if (!TextUtils.isEmpty(name)) {
      processName = name;
      return processName;
    }

    return null;
  }

  public static String getProcessNameApi28() {
    if (Build.VERSION.SDK_INT >= 28) {
      return Application.getProcessName();
    }
    return null;
  }

  public static String getProcessNameFromActivityManager() {
    List<ActivityManager.RunningAppProcessInfo> lists = null;
    // The process list is requested only when the appconfig boolean init_privacy_agreed is true;
    // when it is false or absent, the method returns null.
    if (SharedPrefUtil.getBoolean("appconfig", "init_privacy_agreed", false)) {
      lists = getRunningAppProcesses();
    }
    if (lists == null) {
      return null;
    }

    int currentPid = Process.myPid();
    if (hasRunningProcesses(lists)) {
      for (ActivityManager.RunningAppProcessInfo process : lists) {
        // Matches on this process's pid; if no entry matches, the method returns null.
        if (process.pid == currentPid) {
          return process.processName;
        }
      }
    }
    return null;
  }

  public static String getProcessNameFromProc() {
    BufferedReader reader = null;
    try {
      // cmdline holds NUL-separated arguments with no newline, so readLine reads all of it; trim
      // then strips the trailing NUL bytes, because they sort below the space character.
      reader = new BufferedReader(new FileReader("/proc/" + Process.myPid() + "/cmdline"));
      String processName = reader.readLine();
      if (!TextUtils.isEmpty(processName)) {
        processName = processName.trim();
      }
      return processName;
    } catch (Throwable e) {
      e.printStackTrace();
    } finally {
      try {
        if (reader != null) {
          reader.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return null;
  }

  public static String getProcessNameFromReflection() {
    String currentProcessName = null;
    try {
      Application app = AppHolder.getApplication();
      if (app == null) {
        // The empty string, like null, makes getProcessName move on to the ActivityManager source.
        return "";
      }
      // Walks mLoadedApk, then mActivityThread, then calls getProcessName on that object; any
      // missing member or access error is printed and yields null.
      Field loadedApkField = app.getClass().getField("mLoadedApk");
      loadedApkField.setAccessible(true);
      Object loadedApk = loadedApkField.get(app);
      Field activityThreadField = loadedApk.getClass().getDeclaredField("mActivityThread");
      activityThreadField.setAccessible(true);
      Object activityThread = activityThreadField.get(loadedApk);
      Method getProcessName = activityThread.getClass().getDeclaredMethod("getProcessName");
      currentProcessName = (String) getProcessName.invoke(activityThread);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return currentProcessName != null ? currentProcessName : null;
  }

  public static boolean isCurrentProcess(String process) {
    if (TextUtils.isEmpty(process)) {
      return false;
    }
    return process.equals(getProcessName());
  }

  public static List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses() {
    return getActivityManager() != null
        ? ActivityManagerHelper.getRunningAppProcesses(getActivityManager())
        : null;
  }

  public static boolean hasRunningProcesses(List runningProcessInfoList) {
    return runningProcessInfoList != null && !runningProcessInfoList.isEmpty();
  }

  public static boolean isDefaultProcess() {
    String name = getProcessName();
    Context context = AppHolder.getAppContext();
    // For a package a.b, process a.b:remote gives false, while an unknown name or a null context
    // gives true.
    return name == null || context == null || name.equals(context.getPackageName());
  }

  public static boolean isServiceProcess() {
    return "com.lordaren.atool:service".equals(getProcessName());
  }
}
