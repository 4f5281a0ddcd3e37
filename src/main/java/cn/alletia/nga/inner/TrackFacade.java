/*
 * Exposes a static facade over user tracking. Most methods only forward to the UserTrackRouter
 * singleton, and a few reads go to TrackUtils or TrackPerf. It also gathers startup task timings
 * in a shared list. Once app start time, main-page usable time and all-tasks-done time are all
 * positive, reportTasks records them as one appStartData event. Either timing setter can complete
 * the set, and each setter call made after that records the event again.
 */
package cn.alletia.nga.inner;

import android.text.TextUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TrackFacade {
  public static final String ACTION_ID_KEY = "action_id";

  public static final String DATE_VERSION_KEY = "date_version";

  public static final String SUB_VERSION_KEY = "sub_version";

  public static final String EVENT_TYPE_KEY = "event_type";

  public static final String LOCAL_TIME_MILLIS_KEY = "local_time_millis";

  public static final String OAID_KEY = "oaid";

  public static final String PAGE_ID_KEY = "page_id";

  public static final String PAGE_NAME_KEY = "page_name";

  public static final String SCENE_CODE_KEY = "scene_code";

  public static final String SN_KEY = "sn";

  public static final String SPM_CNT_KEY = "spm-cnt";

  public static final String SPM_KEY = "spm";

  public static final String SPM_PRE_KEY = "spm-pre";

  public static final String SPM_URL_KEY = "spm-url";

  public static final String SWITCH_KEY = "switch";

  public static final String TRACK_ID_KEY = "track_id";

  public static final String TRACK_TAG = "DiabloUserTrack";

  public static final String UMID_TOKEN_KEY = "umidtoken";

  public static final String UNIQUE_LOG_ID_KEY = "unique_log_id";

  public static final String USER_ID_KEY = "user_id";

  /**
   * Shared list of TaskTiming entries. LinkedList is not synchronised, so within this class every
   * access takes the class lock, either through the synchronized static methods or the block in
   * reportTasks.
   */
  public static List<TaskTiming> tasks;

  /**
   * This and the two stamps below start at 0. isTimingReady treats any value of 0 or less as not
   * yet set.
   */
  public static long mainPageUsableTime;

  public static long appStartTime;

  public static long allTasksDoneTime;

  public static TrackSession getSession() {
    return UserTrackRouter.getInstance().pageAgent();
  }

  /**
   * Like most methods here, this only forwards to UserTrackRouter, and the router method it calls
   * is named differently. Read the router method to learn the actual effect.
   */
  public static void setPageId(String str) {
    UserTrackRouter.getInstance().setNextPageSpm(str);
  }

  public static void removeEvent(Object obj) {
    UserTrackRouter.getInstance().skipPage(obj);
  }

  public static void sendEvent(Object obj) {
    UserTrackRouter.getInstance().attachPage(obj);
  }

  public static boolean isStarted() {
    return UserTrackRouter.getInstance().isInitialized();
  }

  public static String getProperty(String str) {
    return UserTrackRouter.getInstance().callChannel(str);
  }

  public static TrackConfig getConfig() {
    return TrackUtils.getConfig();
  }

  public static boolean isSessionActive() {
    return TrackUtils.isSessionActive();
  }

  public static boolean isOn() {
    return TrackUtils.isOn();
  }

  public static boolean containsListener(ChannelType channelType) {
    return TrackUtils.hasChannel(channelType);
  }

  public static boolean isInitialized() {
    return UserTrackRouter.getInstance().isUtEnabled();
  }

  public static boolean isRegisteredListener(ChannelType channelType) {
    return UserTrackRouter.isChannelActive(channelType);
  }

  /**
   * These nested classes add no members; each only re-exposes a Base type under a TrackFacade
   * name.
   */
  public static class PageTrackEvent extends BaseTrackEvent {}

  public static class ActionTrackEvent extends BaseActionEvent {}

  public static class NamedTrackEvent extends BaseNamedEvent {
    public NamedTrackEvent(String str) {
      super(str);
    }
  }

  public static class ExposureTrackEvent extends BaseExposureEvent {}

  public static class ClickTrackEvent extends BaseClickEvent {}

  public static class TrackParamBuilder extends BaseParamBuilder {}

  /**
   * Timing of one startup task. duration is fixed in the constructor as end minus start, for
   * example 100 and 160 give 60, and is not updated if the public fields change later.
   */
  public static class TaskTiming {
    /**
     * reportTasks adds a task to the UI-thread total only when threadType equals this value
     * exactly. Any other value, including OTHER_THREAD or null, counts toward the overall total
     * only.
     */
    public static final String MAIN_THREAD = "mainThread";

    public static final String OTHER_THREAD = "otherThread";

    public long endTime;

    public long startTime;

    public String taskId;

    public String taskName;

    public String threadType;

    public long duration;

    /**
     * Argument order is task name, task id, start, end, thread type.
     */
    public TaskTiming(String str, String str2, long time, long time2, String str3) {
      this.taskName = str;
      this.taskId = str2;
      this.startTime = time;
      this.endTime = time2;
      this.threadType = str3;
      this.duration = time2 - time;
    }
  }

  static {
    tasks = new LinkedList();
  }

  public static Set<ChannelType> getListeners() {
    return UserTrackRouter.getInstance().checkActiveChannels();
  }

  /**
   * Sets two of the three stamps and reports only if main-page usable time is already positive as
   * well.
   */
  public static void setAppStartAndTasksDone(long j, long j2) {
    appStartTime = j;
    allTasksDoneTime = j2;
    if (isTimingReady()) {
      reportTasks();
    }
  }

  public static void setChannelSource(ChannelSource channelSource) {
    UserTrackRouter.getInstance().setChannelSource(channelSource);
  }

  public static void bindPageProperties(PageProperties pageProperties) {
    UserTrackRouter.getInstance().bindPageProperties(pageProperties);
  }

  public static void setEventFilter(EventFilter eventFilter) {
    UserTrackRouter.getInstance().setEventFilter(eventFilter);
  }

  public static void flush() {
    UserTrackRouter.getInstance().resetSession();
  }

  public static void setExtra(Object obj) {
    UserTrackRouter.getInstance().pageDisappearObject(obj);
  }

  public static void setCallback(TrackErrorCallback trackErrorCallback) {
    UserTrackRouter.setCallback(trackErrorCallback);
  }

  public static void setUserId(String str) {
    UserTrackRouter.getInstance().setPageUtparam(str);
  }

  public static void setEventListener(EventListener eventListener) {
    UserTrackRouter.getInstance().setEventListener(eventListener);
  }

  public static void pageDisappear(BaseTrackEvent trackEvent) {
    UserTrackRouter.getInstance().pageDisappear(trackEvent);
  }

  public static void recordEvent(TrackEvent trackEvent) {
    UserTrackRouter.getInstance().recordEvent(trackEvent);
  }

  public static void sendEventWithConfig(Object obj, PageStatus pageStatus) {
    UserTrackRouter.getInstance().updatePageStatus(obj, pageStatus);
  }

  public static void sendEventToTargets(Object obj, Set<ChannelType> set, boolean z) {
    UserTrackRouter.getInstance().attachWebView(obj, set, z);
  }

  public static void putParams(String str, String str2, String str3) {
    UserTrackRouter.getInstance().sendEvent(str, str2, str3);
  }

  public static void sendEventMap(String str, Map<String, String> map) {
    UserTrackRouter.getInstance().updatePageMap(str, map);
  }

  /**
   * Holds the class lock so that appends cannot interleave with another append or with the
   * iteration in reportTasks.
   */
  public synchronized static void addTask(String str, String str2, long j, long j2, String str3) {
    tasks.add(new TaskTiming(str, str2, j, j2, str3));
  }

  public static void setTag(String str) {
    UserTrackRouter.getInstance().pageAppear(str);
  }

  public static void putProperty(String str, String str2) {
    UserTrackRouter.getInstance().setUserProperty(str, str2);
  }

  /**
   * A null or empty list is ignored. Otherwise all entries are appended in list order under the
   * class lock.
   */
  public synchronized static void addTasks(List<TaskTiming> list) {
    if (list != null) {
      if (!list.isEmpty()) {
        tasks.addAll(list);
      }
    }
  }

  /**
   * Both deprecated methods do exactly what setPageParams does.
   */
  @Deprecated
  public static void setCommonParams(Map<String, String> map) {
    setPageParams(map);
  }

  @Deprecated
  public static void setGlobalParams(Map<String, String> map) {
    setPageParams(map);
  }

  public static void setListeners(Set<ChannelType> set) {
    UserTrackRouter.getInstance().setActiveChannels(set);
  }

  public static void setDebug(boolean z) {
    UserTrackRouter.getInstance().setEnabled(z);
  }

  /**
   * Sets the other pair of stamps. Calling it after setAppStartAndTasksDone completes the set and
   * triggers the report.
   */
  public static void setAppStartAndMainPageTimes(long j, long j2) {
    appStartTime = j;
    mainPageUsableTime = j2;
    if (isTimingReady()) {
      reportTasks();
    }
  }

  public static void putParamsAlt(String str, String str2, String str3) {
    UserTrackRouter.getInstance().trackEvent(str, str2, str3);
  }

  /**
   * Returns true only when all three stamps are above zero. For example, start 100, main page 0
   * and tasks done 500 give false.
   */
  public static boolean isTimingReady() {
    int i = 0;
    // The nested ternaries reduce to appStartTime > 0 and mainPageUsableTime > 0; allTasksDoneTime
    // is tested the same way below.
    int i2 = ((appStartTime > 0L ? 1 : (appStartTime == 0L ? 0 : -1)) > 0 && (mainPageUsableTime > 0L ? 1 : (mainPageUsableTime == 0L ? 0 : -1)) > 0) ? 1 : 0;
    if ((allTasksDoneTime > 0L ? 1 : (allTasksDoneTime == 0L ? 0 : -1)) > 0) {
      i = 1;
    }
    if ((i2 != 0) && (i != 0)) {
      return true;
    }
    return false;
  }

  public static void setUploadEnabled(boolean z) {
    UserTrackRouter.getInstance().setSampling(z);
  }

  public static void setUserParams(Map<String, String> map) {
    UserTrackRouter.getInstance().updateGlobalProperties(map);
  }

  public static void setDebugMode(boolean z) {
    TrackPerf.setDebugMode(z);
  }

  public static void setExtraParams(Map<String, String> map) {
    UserTrackRouter.getInstance().updatePageExtra(map);
  }

  public static void setChannel(String str) {
    UserTrackRouter.getInstance().setTrackKey(str);
  }

  public static void setRealtime(boolean z) {
    UserTrackRouter.getInstance().setEnabledFlag(z);
  }

  public static void setAppVersion(String str) {
    UserTrackRouter.getInstance().setPageUrl(str);
  }

  public static void setSilent(boolean z) {
    UserTrackRouter.getInstance().setAutoTrack(z);
  }

  public static void setPageParams(Map<String, String> map) {
    UserTrackRouter.getInstance().propagateProperties(map);
  }

  public static void setEnabled(boolean z) {
    UserTrackRouter.getInstance().setFeatureEnabled(z);
  }

  public static boolean isDebugMode() {
    return TrackPerf.isDebugMode();
  }

  public static void flushAll() {
    UserTrackRouter.getInstance().start();
  }

  public static void setPersistent(boolean z) {
    UserTrackRouter.getInstance().setDebug(z);
  }

  public static Map<String, String> getEventParams(Object obj) {
    return UserTrackRouter.getInstance().getPageAllProperties(obj);
  }

  /**
   * Builds a JSON array string of every task and sums two durations while holding the lock, then
   * records one event after releasing it. The three stamps are read without the lock.
   */
  public static void reportTasks() {
    long j = 0;
    long j2 = 0;
    StringBuilder sb = new StringBuilder();
    sb.append("[");
    synchronized (TrackFacade.class) {
      int i = 0;
      for (TaskTiming taskTiming : tasks) {
        i++;
        // Recomputes end minus start instead of using the stored duration. For example, a
        // mainThread task from 10 to 30 and an otherThread task from 5 to 25 give a UI total of 20
        // and an overall total of 40.
        long j3 = taskTiming.endTime - taskTiming.startTime;
        if (TextUtils.equals(TaskTiming.MAIN_THREAD, taskTiming.threadType)) {
          j += j3;
        }
        j2 += j3;
        sb.append("{");
        sb.append("\"taskName\":\"");
        sb.append(taskTiming.taskName);
        sb.append("\",");
        sb.append("\"taskId\":\"");
        sb.append(taskTiming.taskId);
        sb.append("\",");
        sb.append("\"startTime\":\"");
        sb.append(taskTiming.startTime);
        sb.append("\",");
        sb.append("\"endTime\":\"");
        sb.append(taskTiming.endTime);
        sb.append("\",");
        sb.append("\"duration\":\"");
        sb.append(taskTiming.duration);
        sb.append("\",");
        sb.append("\"threadType\":\"");
        sb.append(taskTiming.threadType);
        sb.append("\"");
        sb.append("}");
        // The counter adds a comma after every entry except the last, so two tasks give
        // "[{...},{...}]" and an empty list gives "[]". Values are appended without escaping.
        if (i != tasks.size()) {
          sb.append(",");
        }
      }
    }
    sb.append("]");
    String sb2 = sb.toString();
    // Durations are measured from app start. For example, start 1000 and main page usable 1800
    // give a mainPageUsableDuration of 800.
    recordEvent(
        (TrackEvent) new TrackParamBuilder()
            .setPageName("virtualPageName")
            .setPageId("virtualPageId")
            .setEventName("appStartData")
            .setProperty("appStartTime", String.valueOf(appStartTime))
            .setProperty("mainPageUsableTime", String.valueOf(mainPageUsableTime))
            .setProperty("mainPageUsableDuration", String.valueOf(mainPageUsableTime - appStartTime))
            .setProperty("allTasksDoneTime", String.valueOf(allTasksDoneTime))
            .setProperty("allTasksDoneDuration", String.valueOf(allTasksDoneTime - appStartTime))
            .setProperty("allThreadTotalDuration", String.valueOf(j2))
            .setProperty("uiThreadTotalDuration", String.valueOf(j))
            .setProperty("tasks", sb2));
  }
}
