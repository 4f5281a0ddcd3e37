/*
 * Routes tracking calls from business code to pluggable channel agents, so callers never depend on
 * a channel SDK directly. The static block registers the default channel (when its factory reports
 * it is available) and only then creates the singleton. Events recorded before start() are held in
 * pendingEvents, at most 10000, and replayed through dispatchEvent once start() sets the flag.
 * Channel calls go either to every registered agent or only to the active ones. The active set is
 * the first non-empty of the override set, the channel source and the parsed "UT" set (falling
 * back to UT), kept to registered types. Page calls pass through DelegatingPageAgent, while
 * reserved keys are stripped from property maps and a changed user_id posts a trackEvent on the
 * main thread.
 */
package cn.alletia.nga.inner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.ut.UT4Aplus;

import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 外部业务调用的唯一入口，业务路径不耦合任何通道 SDK。
 * 此处直接实现{@link UserTrackApi}，于内部把调用分发给所有已注册的{@link ChannelAgent}通道
 */
public final class UserTrackRouter implements UserTrackApi {

    public static final String TAG = "DiabloUserTrackRouter";

    /**
     * Property key watched by identifyUser and setUserProperty; a change in its value posts an
     * identity trackEvent carrying the new value.
     */
    public static final String USER_ID_KEY = "user_id";

    /**
     * Keys that stripKeys removes from global and next-page property maps and that setUserProperty
     * refuses to forward; the warning in removeReservedKey explains they must differ per event.
     */
    public static final String[] RESERVED_KEYS = new String[]{
            "unique_log_id",
            "local_time_millis",
    };

    /**
     * Upper bound on pendingEvents; once it is reached, cacheEvent drops the entry at index 0
     * before appending, so the list keeps the newest 10000 events.
     */
    public static final int PRE_INIT_CACHE_LIMIT = 10000;

    /**
     * 已注册的通道，按通道类型索引。EnumMap 非线程安全，写入只经 {@link #registerChannel(ChannelAgent)} 同步进行，
     * 注册与迭代并发时仍可能触发{@link java.util.ConcurrentModificationException}
     */
    public static final Map<ChannelType, ChannelAgent> channelAgents = new EnumMap<>(ChannelType.class);

    /**
     * 与{@link #channelAgents}里一一对应的页面层{@link PageTrackingAgent}句柄，通道注册时一并缓存，供{@link #pageAgentForActive()}直接取用
     */
    public static final Map<ChannelType, PageTrackingAgent> pageAgents = new EnumMap<>(ChannelType.class);

    /**
     * Types whose agent reported isSupported() false at registration; EnumSet.add returning false
     * on repeats keeps the rejection warning to one per type.
     */
    public static final Set<ChannelType> unsupportedChannels = EnumSet.noneOf(ChannelType.class);

    /**
     * Read once into a local in reportRecordFailure, so a concurrent setCallback(null) cannot
     * clear it between the null check and the call.
     */
    public static volatile TrackErrorCallback callback;

    /**
     * Assigned in the static block after registerDefaultChannel, so the default channel is already
     * in channelAgents by the time getInstance can return it.
     */
    public static UserTrackRouter INSTANCE;

    /**
     * Null until identifyUser or trackEvent stores a value; identifyUser treats null differently
     * from an empty string, so a first empty user_id is not reported as a change.
     */
    public volatile String currentUserId;

    /**
     * Copy-on-write, so the loops in flushPendingEvents and logPendingEvents walk a snapshot taken
     * when they start.
     */
    public final List<TrackEvent> pendingEvents = new CopyOnWriteArrayList<>();

    /**
     * Set only by start(); while false, recordEvent caches events and pageAppear and pageDisappear
     * drop their calls.
     */
    public boolean initialized = false;

    /**
     * Consulted by dispatchEvent; setting it to null makes every event, including flushed cached
     * ones, be dropped.
     */
    public EventFilter eventFilter = new DefaultEventFilter();

    public EventListener listener;

    /**
     * Concurrent set of reserved keys already warned about; add returns false for a key seen
     * before, so each key is logged once per instance.
     */
    public final Set<String> strippedKeys = Collections.newSetFromMap(
            new ConcurrentHashMap<String, Boolean>());

    /**
     * Lets logPreInitDrop warn only on the first page call dropped before start(); it is never
     * reset.
     */
    public volatile boolean dropWarned = false;

    public volatile static ChannelSource channelSource;

    /**
     * Last set returned by checkActiveChannels, kept only to log when the active set changes; null
     * forces the next check to log.
     */
    public volatile static Set<ChannelType> lastActiveChannels;

    static {
        // Must run before the instance is built, and works because channelAgents, pageAgents and
        // unsupportedChannels are declared, and therefore initialized, above this block.
        registerDefaultChannel();
        INSTANCE = new UserTrackRouter();
    }

    public static UserTrackRouter getInstance() {
        return INSTANCE;
    }

    /**
     * UT 通道实现可能未被打包，缺失或不可用时跳过注册
     */
    public static void registerDefaultChannel() {
        // Catching Throwable here means a missing or broken channel class only logs a warning
        // instead of failing the router's class initialization.
        try {
            if (!UtChannelFactory.isAvailable()) {
                TrackLog.warn(TAG,
                        "channel impl absent, skip: com.r2.diablo.sdk.diablousertrack.channel.ut.UTRecordApiImpl");
                return;
            }
            registerChannel(UtChannelFactory.create());
        } catch (Throwable e) {
            TrackLog.warn(TAG,
                    "channel impl unusable, disable: com.r2.diablo.sdk.diablousertrack.channel.ut.UTRecordApiImpl");
        }
    }

    /**
     * @Description: 注册通道所需的配置字段并置入{@link #channelAgents 数据结构}中
     */
    public static synchronized void registerChannel(ChannelAgent agent) {
        // A null agent or an agent without a channel type is ignored without logging.
        if (agent == null || agent.getChannel() == null) {
            return;
        }
        if (!agent.isSupported()) {
            if (unsupportedChannels.add(agent.getChannel())) {
                TrackLog.warn(TAG, "channel unsupported, reject register: " + agent.getChannel());
            }
            return;
        }
        // Replaces any agent already stored for the same type; the page agent entry is only
        // overwritten when the new agent supplies one, so a previous page agent stays if it
        // returns null.
        channelAgents.put(agent.getChannel(), agent);
        PageTrackingAgent p = agent.getPageTrackingAgent();
        if (p != null) {
            pageAgents.put(agent.getChannel(), p);
        }
    }

    public static synchronized void setCallback(TrackErrorCallback c) {
        callback = c;
    }

    /**
     * @Description: 判断当前通道是否处于激活状态
     */
    public static boolean isChannelActive(ChannelType type) {
        // Returns true when the gate enables the type, otherwise when an agent is registered and
        // still reports supported; it does not consult activeChannels().
        if (ChannelGate.isEnabled(type)) {
            return true;
        }
        synchronized (UserTrackRouter.class) {
            ChannelAgent agent = channelAgents.get(type);
            return agent != null && agent.isSupported();
        }
    }

    /**
     * Logs the failure and passes it to the callback. Errors and other non-Exception throwables
     * are wrapped in a RuntimeException because the callback takes an Exception. Example: UT,
     * pageId "UT", actionId "dispatch", null properties gives "ut record fail. pageid : UT
     * actionId: dispatch. paramMap:null".
     */
    public static void reportRecordFailure(ChannelType channelType, Throwable e,
                                           String pageId, String actionId,
                                           Map<String, String> properties) {
        e.printStackTrace();
        Exception ex = e instanceof Exception
                ? (Exception) e
                : new RuntimeException(String.valueOf(e), e);

        StringBuilder logBuilder = new StringBuilder().append(
                channelType.name().toLowerCase(Locale.ROOT))
                .append(" record fail. pageid : ").append(pageId);
        if (actionId != null) {
            logBuilder.append(" actionId: ").append(actionId);
        }
        logBuilder.append(". paramMap:");
        logBuilder.append(properties != null ? properties.toString() : "null");

        String message = logBuilder.toString();
        TrackLog.error(TAG, message);

        TrackErrorCallback cb = callback;
        if (cb != null) {
            // Exceptions from the callback are logged and swallowed so a faulty callback cannot
            // break the dispatch loop that reported the failure.
            try {
                cb.onError(ex,
                        pageId, actionId, properties,
                        message);
            } catch (Exception callbackEx) {
                TrackLog.error(TAG, "Exception callback failed: " + callbackEx.getMessage());
            }
        }
    }

    /**
     * Static forwarders that let the nested page agents and the anonymous provider reach instance
     * methods of the router passed in.
     */
    public static void dispatchPageAgents(UserTrackRouter router, PageAgentAction action) {
        router.dispatchPageSessions(action);
    }

    public static Map queryMap(UserTrackRouter router, ChannelMapQuery query) {
        return router.queryChannelMap(query);
    }

    public static PageTrackingAgent activePageAgent(UserTrackRouter router) {
        return router.pageAgentForActive();
    }

    public static Map<String, String> stripReservedKeys(UserTrackRouter router,
                                                        Map<String, String> properties) {
        return router.stripKeys(properties);
    }

    public static void applyUserIdentity(UserTrackRouter router, Map<String, String> properties) {
        router.identifyUser(properties);
    }

    /**
     * Catches Throwable so that an absent UT4Aplus library, which surfaces as a linkage error,
     * only logs a warning.
     */
    public static void addJsBridge(Object webView) {
        try {
            UT4Aplus.addJavascriptInterface(webView);
        } catch (Throwable e) {
            TrackLog.warn(TAG, "stock aplus bridge (window.UT4Aplus) skipped (ut4aplus absent?): " + e);
        }
    }


    @Override
    public void updatePageStatus(Object page, PageStatus status) {
        // Goes to the page-level agents of the active channels through the delegating agent, not
        // to the ChannelAgent objects.
        pageAgent().updatePageStatus(page, status);
    }

    @Override
    public void updatePageName(Object page, String name) {
        forEachChannel(c -> c.updatePageName(page, name));
    }

    @Override
    public void pageAppear(String page) {
        // Page calls made before start() are dropped rather than cached, unlike recordEvent.
        if (!initialized) {
            logPreInitDrop("pageAppear", "page_name=" + page);
            return;
        }
        // The current page name is stored before the channels are notified, and the channel calls
        // are timed per channel under the page's perf recorder.
        setPageName(page);
        forEachChannelTimed(c -> c.pageAppear(page),
                TrackPerf.forPage(page));
        // A new event is built only for its default properties, which are then pushed to the
        // active channels as the page map for this page.
        TrackEvent e = new BaseTrackEvent();
        e.setCategory("page");
        Map<String, String> properties = e.getProperties();
        if (properties != null) {
            updatePageMap(page, properties);
        }
    }

    @Override
    public void pageDisappear(BaseTrackEvent event) {
        if (!initialized) {
            logPreInitDrop("pageDisappear", "has_builder="
                    + (event != null));
            return;
        }
        // A null event is ignored after init; otherwise its category is forced to "page" before
        // the channels see it.
        if (event != null) {
            event.setCategory("page");
            forEachChannelTimed(c -> c.pageDisappear(event.getPageName()),
                    TrackPerf.forPage(event.getPageName()));
            Map<String, String> properties = event.getProperties();
            if (properties != null) {
                updatePageMap(event.getPageName(), properties);
            }
        }
    }

    @Override
    public void pageDisAppear(Object page) {
        pageAgent().pageDisAppear(page);
    }

    /**
     * Channel-level counterpart of pageDisAppear, which goes to the page-level agents instead.
     */
    public void pageDisappearObject(Object page) {
        forEachChannel(c -> c.pageDisappearObject(page));
    }

    @Override
    public String getPageSpmUrl(Object page) {
        // Returns the first non-empty value among the active channels, or "" when none gives one.
        return queryString(agent -> agent.getPageSpmUrl(page));
    }

    /**
     * Always the shared delegating agent, so each call re-resolves which page agents are active at
     * that moment.
     */
    public PageTrackingAgent pageAgent() {
        return DelegatingPageAgent.INSTANCE;
    }

    @Override
    public String getPageSpmPre(Object page) {
        return queryString(agent -> agent.getPageSpmPre(page));
    }

    @Override
    public String callChannel(String method) {
        return queryString(agent -> agent.call(method));
    }

    @Override
    public Map<String, String> getPageAllProperties(Object page) {
        return pageAgent().getPageAllProperties(page);
    }

    /**
     * Logs only when isFirst is true; cacheEvent passes whether the cache was empty, so one line
     * is written per run of caching, and again after a flush has cleared the list.
     */
    public final void traceCachedEvent(TrackEvent event, boolean isFirst) {
        if (!isFirst) {
            return;
        }
        try {
            Map<String, String> properties = event.getProperties();
            String ulid = properties == null ? null : properties.get("unique_log_id");
            String localTimeMillis = properties == null ? null
                    : properties.get("local_time_millis");
            TrackLog.warn(TAG, "record before init: event cached (trackingInitialized=false)"
                    + " ulid=" + ulid + " local_time_millis=" + localTimeMillis);
        } catch (Throwable e) {
            TrackLog.error(TAG, "pre-init cache trace failed: " + e);
        }
    }

    @Override
    public void start() {
        // The flag is set before flushing, so events recorded while the flush runs (for example
        // from a listener) dispatch directly instead of being cached into the list being replayed.
        this.initialized = true;
        flushPendingEvents();
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Clearing lastActiveChannels makes the next checkActiveChannels log the active set, which may
     * now come from the new source.
     */
    public void setChannelSource(ChannelSource source) {
        channelSource = source;

        lastActiveChannels = null;
    }

    /**
     * Copies into an unmodifiable EnumSet so later changes to the caller's set have no effect;
     * null or an empty set clears the override and lets the next priority apply.
     */
    public void setOverrideChannels(Set<ChannelType> channels) {
        overrideChannels = channels != null && !channels.isEmpty()
                ? Collections.unmodifiableSet(EnumSet.copyOf(channels)) : null;
    }

    @Override
    public void bindPageProperties(PropertiesProvider provider) {
        // The wrapper strips reserved keys and checks user_id each time a channel reads the
        // properties, and it is given to every registered channel, active or not.
        PropertiesProvider bound = wrapPageProperties(provider);
        forEachRegisteredChannel(c -> c.bindPageProperties(bound));
    }

    @Override
    public void setEventFilter(EventFilter filter) {
        this.eventFilter = filter;
    }

    @Override
    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    @Override
    public void recordEvent(TrackEvent event) {
        // Before start() a null event is simply ignored; after start() it is passed on to the
        // filter unchanged.
        if (!initialized) {
            if (event != null) {
                cacheEvent(event);
            }
            return;
        }
        dispatchEvent(event);
    }

    @Override
    public void updatePageMap(String pageName, Map<String, String> properties) {
        forEachChannel(c -> c.updatePageMap(pageName, properties));
    }

    @Override
    public void updatePageProperties(Object page, Map<String, String> properties) {
        forEachChannel(c -> c.updatePageProperties(page, properties));
    }

    @Override
    public void updatePageUrl(Object page, String url) {
        forEachChannel(c -> c.updatePageUrl(page, url));
    }

    @Override
    public void updatePageUtparam(Object page, String utparam) {
        forEachChannel(c -> c.updatePageUtparam(page, utparam));
    }

    public void updatePageSpm(Object page, String spm) {
        forEachChannel(c -> c.updatePageSpm(page, spm));
    }

    @Override
    public void updatePageFlag(Object page, boolean isRt) {
        forEachChannel(c -> c.updatePageFlag(page, isRt));
    }

    @Override
    public void updatePageExtra(Map<String, String> extra) {
        forEachChannel(c -> c.updatePageExtra(extra));
    }

    @Override
    public void updateNextPageUtparam(String utparam) {
        forEachChannel(c -> c.updateNextPageUtparam(utparam));
    }

    @Override
    public void updateNextPageProperties(Map<String, String> properties) {
        // Works on a stripped copy; when only reserved keys were present nothing is sent. The
        // user_id check runs before the channels receive the map.
        if (properties == null || properties.isEmpty()) {
            return;
        }
        Map<String, String> sanitized = stripKeys(properties);
        if (sanitized.isEmpty()) {
            return;
        }
        identifyUser(sanitized);
        forEachRegisteredChannel(c -> c.updateNextPageProperties(sanitized));
    }

    @Override
    public void pageDestroyed(Object page) {
        forEachChannel(c -> c.pageDestroyed(page));
    }

    public void skipPage(Object page) {
        pageAgent().skipPage(page);
    }

    /**
     * The JS bridge is added even when no channel is listed. Listed types are visited in enum
     * order and only those with a page agent are attached; registration is required but active
     * status is not checked.
     */
    public void attachWebView(Object webView, Set<ChannelType> channels,
                              boolean bridgeEnabled) {
        if (webView == null) {
            return;
        }
        if (bridgeEnabled) {
            addJsBridge(webView);
        }
        if (channels == null || channels.isEmpty()) {
            return;
        }
        for (ChannelType type : ChannelType.values()) {
            if (!channels.contains(type)) {
                continue;
            }
            PageTrackingAgent p = pageAgents.get(type);
            if (p == null) {
                continue;
            }
            try {
                p.attach(webView);
            } catch (Throwable error) {
                // Each failing channel is logged and reported, then the loop continues with the
                // next type.
                TrackLog.error(TAG, type
                        + " channel attachWebView failed: " + error);
                reportRecordFailure(type, error, type.name(), "attachWebView", null);
            }
        }
    }

    /**
     * Unlike attachWebView, the bridge is always added and the attach goes to the page agents of
     * the currently active channels.
     */
    public void bindWebView(Object webView) {
        if (webView == null) {
            return;
        }
        addJsBridge(webView);
        pageAgent().attach(webView);
    }

    public void setNextPageSpm(String spm) {
        forEachRegisteredChannel(c -> c.setNextPageSpm(spm));
    }

    @Override
    public void setPageNameForChannels(String pageName) {
        forEachRegisteredChannel(c -> c.setCurrentPageName(pageName));
    }

    @Override
    public void setPageUtparam(String utparam) {
        forEachChannel(c -> c.setPageUtparam(utparam));
    }

    @Override
    public void setPageUrl(String url) {
        forEachRegisteredChannel(c -> c.setPageUrl(url));
    }

    public void setTrackKey(String key) {
        forEachRegisteredChannel(c -> c.setTrackKey(key));
    }

    public void setEnabled(boolean enabled) {
        forEachRegisteredChannel(c -> c.setEnabled(enabled));
    }

    @Override
    public void setEnabledFlag(Map<String, String> flag) {
        forEachRegisteredChannel(c -> c.setEnabledFlag(flag));
    }

    public void setDebug(boolean isDebug) {
        forEachRegisteredChannel(c -> c.setDebug(isDebug));
    }

    public void setAutoTrack(boolean isAutoTrack) {
        forEachRegisteredChannel(c -> c.setAutoTrack(isAutoTrack));
    }

    public void setSampling(boolean isSampling) {
        forEachRegisteredChannel(c -> c.setSampling(isSampling));
    }

    public void setFlagC(boolean isZeus) {
        forEachRegisteredChannel(c -> c.setFlagC(isZeus));
    }

    public void setTrackingSwitch(boolean enabled) {
        forEachRegisteredChannel(c -> c.setTrackingSwitch(enabled));
    }

    @Override
    public void trackEvent(String eventId, String arg1, String arg2) {
        // Stores eventId, with null as "", in currentUserId under the same lock identifyUser uses,
        // so the id posted by identifyUser stays the recorded current id.
        String userId = eventId == null ? "" : eventId;
        synchronized (this) {
            this.currentUserId = userId;
        }
        forEachRegisteredChannel(c -> c.trackEvent(eventId, arg1, arg2));
    }

    @Override
    public void sendEvent(String eventId, String arg1, String arg2) {
        forEachRegisteredChannel(c -> c.sendEvent(eventId, arg1, arg2));
    }

    public void resetSession() {
        forEachRegisteredChannel(ChannelAgent::resetSession);
    }

    public void setUserProperty(String key, String value) {
        // A reserved key is only warned about once and never forwarded to channels.
        if (isReservedKey(key)) {
            removeReservedKey(key);
            return;
        }
        if (USER_ID_KEY.equals(key)) {
            // A null user_id counts as "" for the identity check, but the channels still receive
            // the original value.
            String actualValue = value == null ? "" : value;
            Map<String, String> tmp = Collections.singletonMap(key, actualValue);
            identifyUser(tmp);
        }
        forEachRegisteredChannel(c -> c.setUserProperty(key, value));
    }

    @Override
    public void updateGlobalProperties(Map<String, String> properties) {
        forEachRegisteredChannel(c -> c.updateGlobalProperties(properties));
    }

    public boolean isUtEnabled() {
        // Reports enabled when no UT agent is registered at all.
        final ChannelAgent ut = channelAgents.get(ChannelType.UT);
        return ut == null || ut.isEnabled();
    }

    /**
     * @Description: 向{@link #channelAgents}中注册过通道的通道发起指定动作
     */
    public final void forEachRegisteredChannel(ChannelAction action) {
        for (Map.Entry<ChannelType, ChannelAgent> entry : channelAgents.entrySet()) {
            dispatchToChannel(entry.getKey(), entry.getValue(), action);
        }
    }

    /**
     * 只向当前激活且已注册的通道发起动作
     */
    public final void forEachChannel(ChannelAction action) {
        forEachChannelTimed(action, null);
    }

    /**
     * Visits active registered channels in enum order. With a recorder, each dispatch is timed:
     * nanoTime difference divided by 1000 gives microseconds, so 2,500,000 ns records 2500 with
     * the current wall-clock time.
     */
    public final void forEachChannelTimed(ChannelAction action,
                                          TrackPerf.Recorder perf) {
        Set<ChannelType> activeChannels = checkActiveChannels();
        for (Map.Entry<ChannelType, ChannelAgent> entry : channelAgents.entrySet()) {
            if (!activeChannels.contains(entry.getKey())) {
                continue;
            }
            if (perf == null) {
                dispatchToChannel(entry.getKey(), entry.getValue(), action);
                continue;
            }
            long tBefore = System.nanoTime();
            dispatchToChannel(entry.getKey(), entry.getValue(), action);
            long cost = (System.nanoTime() - tBefore) / 1000L;
            TrackPerf.record(perf, entry.getKey(),
                    System.currentTimeMillis(), cost);
        }
    }

    /**
     * Catches Throwable so a failing channel is reported and the caller's loop continues with the
     * remaining channels.
     */
    public final void dispatchToChannel(ChannelType channelType, ChannelAgent agent,
                                        ChannelAction action) {
        try {
            action.apply(agent);
        } catch (Throwable e) {
            TrackLog.error(TAG, channelType + " channel dispatch failed: " + e);
            reportRecordFailure(channelType, e, channelType.name(), "dispatch", null);
        }
    }

    public interface ChannelMapQuery {

        Map<String, String> query(ChannelAgent agent);
    }

    public interface ChannelStringQuery {

        String query(ChannelAgent agent);
    }

    public interface PageAgentAction {
        void applyTo(PageTrackingAgent agent);
    }

    /**
     * @Description: 返回当前应激活的通道，优先级依次为：显式设置的通道集合、{@link ChannelSource}提供的通道、
     * 按 "UT" 解析出的通道，均为空时降级为 UT 通道。
     */
    public static Set<ChannelType> resolveChannels() {
        Set<ChannelType> override = overrideChannels;
        if (override != null && !override.isEmpty()) {
            return override;
        }
        Set<ChannelType> fromSource = fetchSourceChannels();
        if (fromSource != null) {
            return fromSource;
        }
        Set<ChannelType> declared = ChannelType.parse("UT");
        if (!declared.isEmpty()) {
            return Collections.unmodifiableSet(declared);
        }
        return Collections.unmodifiableSet(EnumSet.of(ChannelType.UT));
    }

    public static Set<ChannelType> fetchSourceChannels() {
        // Returns null to mean "try the next priority"; an empty result or an exception from the
        // source are treated the same way.
        ChannelSource source = channelSource;
        if (source == null) {
            return null;
        }
        try {
            Set<ChannelType> declared = source.activeChannels();
            if (declared == null || declared.isEmpty()) {
                return null;
            }
            return Collections.unmodifiableSet(EnumSet.copyOf(declared));
        } catch (Throwable sourceError) {
            TrackLog.error(TAG, "IChannelSource.activeChannels() threw, fallback to next priority: " + sourceError);
            return null;
        }
    }


    /**
     * Snapshot taken under the class lock that registerChannel also holds, so it never sees a
     * half-finished registration.
     */
    public static Set<ChannelType> registeredChannels() {
        synchronized (UserTrackRouter.class) {
            EnumSet<ChannelType> registered = EnumSet.noneOf(ChannelType.class);
            registered.addAll(channelAgents.keySet());
            return Collections.unmodifiableSet(registered);
        }
    }

    /**
     * Highest priority in resolveChannels; only setOverrideChannels writes it, and it is never
     * stored empty.
     */
    public static volatile Set<ChannelType> overrideChannels;

    /**
     * Set once the empty-active warning has been logged; nothing shown resets it, so the warning
     * appears at most once per process.
     */
    public static volatile boolean noChannelWarned;

    /**
     * Intersects the resolved set with the registered set. Example: resolved {UT} with nothing
     * registered gives an empty set, a single warning, and every channel call then reaches no
     * agent.
     */
    public static Set<ChannelType> activeChannels() {
        Set<ChannelType> resolved = resolveChannels();
        EnumSet<ChannelType> active = EnumSet.noneOf(ChannelType.class);
        active.addAll(resolved);
        active.retainAll(registeredChannels());
        if (active.isEmpty() && !noChannelWarned) {
            noChannelWarned = true;
            TrackLog.warn(TAG,
                    "no active channels: resolved=" + resolved
                            + ", registered=" + registeredChannels()
                            + " — events will be silently dropped");
        }
        return Collections.unmodifiableSet(active);
    }


    /**
     * Resolves the active set afresh on each call and logs only when it differs from the previous
     * result.
     */
    public Set<ChannelType> checkActiveChannels() {
        Set<ChannelType> current = activeChannels();
        if (!current.equals(lastActiveChannels)) {
            TrackLog.info(TAG, "active channels changed: "
                                    + lastActiveChannels + " -> " + current);
            lastActiveChannels = current;
        }
        return current;
    }

    /**
     * Asks active channels in enum order and returns the first non-empty string; a throwing
     * channel is reported in the finally block and the next channel is tried, with "" returned if
     * none answers.
     */
    public final String queryString(ChannelStringQuery query) {
        Set<ChannelType> activeChannels = checkActiveChannels();
        for (Map.Entry<ChannelType, ChannelAgent> entry : channelAgents.entrySet()) {
            if (!activeChannels.contains(entry.getKey())) {
                continue;
            }
            Throwable e = null;
            try {
                String pageSpm = query.query(entry.getValue());
                if (pageSpm != null && !pageSpm.isEmpty()) {
                    return pageSpm;
                }
            } catch (Throwable error) {
                TrackLog.error(TAG, entry.getKey()
                        + " channel query failed: " + error);
                e = error;
            } finally {
                if (e != null) {
                    reportRecordFailure(entry.getKey(),
                            e, entry.getKey().name(), "query", null);
                }
            }
        }
        return "";
    }

    /**
     * Same first-non-empty rule as queryString for maps, falling back to an empty immutable map.
     */
    public final Map<String, String> queryChannelMap(ChannelMapQuery query) {
        Set<ChannelType> activeChannels = checkActiveChannels();
        for (Map.Entry<ChannelType, ChannelAgent> entry : channelAgents.entrySet()) {
            if (!activeChannels.contains(entry.getKey())) {
                continue;
            }
            Throwable e = null;
            try {
                Map<String, String> result = query.query(entry.getValue());
                if (result != null && !result.isEmpty()) {
                    return result;
                }
            } catch (Throwable error) {
                TrackLog.error(TAG, entry.getKey()
                        + " channel map-query failed: " + error);
                e = error;
            } finally {
                if (e != null) {
                    reportRecordFailure(entry.getKey(),
                            e, entry.getKey().name(), "query", null);
                }
            }
        }
        return Collections.emptyMap();
    }

    /**
     * Applies the action to the page agent of each active channel in enum order; only successful
     * applications are counted, and a count of zero is logged at debug level.
     */
    public final void dispatchPageSessions(PageAgentAction action) {
        if (action == null) {
            return;
        }
        Set<ChannelType> activeChannels = checkActiveChannels();
        int dispatched = 0;
        for (ChannelType type : ChannelType.values()) {
            if (!activeChannels.contains(type)) {
                continue;
            }
            PageTrackingAgent p = pageAgents.get(type);
            if (p == null) {
                continue;
            }
            try {
                action.applyTo(p);
                dispatched++;
            } catch (Throwable error) {
                TrackLog.error(TAG, type
                        + " channel dispatchPage failed: " + error);
                reportRecordFailure(type, error, type.name(), "dispatchPage", null);
            }
        }
        if (dispatched == 0) {
            TrackLog.debug(TAG, "dispatchPage no active channel agent,"
                    + " page-session mutator dropped (active=" + activeChannels + ")");
        }
    }

    /**
     * Read methods use the first active page agent (or the no-op agent, whose getChannel returns
     * null), while mutators fan out to every active page agent through dispatchPageSessions.
     */
    public static final class DelegatingPageAgent implements PageTrackingAgent {

        public static final DelegatingPageAgent INSTANCE = new DelegatingPageAgent();

        @Override
        public ChannelType getChannel() {
            return activePageAgent(getInstance()).getChannel();
        }

        @Override
        public String getPageSpmUrl(Object page) {
            return activePageAgent(getInstance()).getPageSpmUrl(page);
        }

        @Override
        public void pageAppear(Object page, BaseTrackEvent event) {
            dispatchPageAgents(getInstance(), agent -> agent.pageAppear(page, event));
        }

        @Override
        public void updatePageStatus(Object page, PageStatus status) {
            dispatchPageAgents(getInstance(), agent -> agent.updatePageStatus(page, status));
        }

        @Override
        public void updatePageName(Object page, String pageName) {
            dispatchPageAgents(getInstance(), agent -> agent.updatePageName(page, pageName));
        }

        @Override
        public void updatePageProperties(Object page, Map<String, String> properties) {
            dispatchPageAgents(getInstance(), agent -> agent.updatePageProperties(page, properties));
        }

        @Override
        public void updateNextPageUtparam(String utparam) {
            dispatchPageAgents(getInstance(), agent -> agent.updateNextPageUtparam(utparam));
        }

        @Override
        public String getPageSpmPre(Object page) {
            return activePageAgent(getInstance()).getPageSpmPre(page);
        }

        @Override
        public String call(String methodName) {
            return activePageAgent(getInstance()).call(methodName);
        }

        @Override
        public void updatePageUtparam(Object page, String utparam) {
            dispatchPageAgents(getInstance(), agent -> agent.updatePageUtparam(page, utparam));
        }

        @Override
        public void updateNextPageProperties(Map<String, String> pairs) {
            dispatchPageAgents(getInstance(),
                    agent -> agent.updateNextPageProperties(pairs));
        }

        @Override
        public Map<String, String> getPageAllProperties(Object page) {
            return queryMap(getInstance(),
                    agent -> agent.getPageAllProperties(page));
        }

        @Override
        public void updatePageUrl(Object page, String url) {
            dispatchPageAgents(getInstance(), agent -> agent.updatePageUrl(page, url));
        }

        @Override
        public void pageDestroyed(Object page) {
            dispatchPageAgents(getInstance(), agent -> agent.pageDestroyed(page));
        }

        @Override
        public String getPageSpmCnt(Object page) {
            return activePageAgent(getInstance()).getPageSpmCnt(page);
        }

        @Override
        public void skipPage(Object page) {
            dispatchPageAgents(getInstance(), agent -> agent.skipPage(page));
        }

        @Override
        public void attach(Object webView) {
            dispatchPageAgents(getInstance(), agent -> agent.attach(webView));
        }

        @Override
        public void pageDisAppear(Object page) {
            dispatchPageAgents(getInstance(), agent -> agent.pageDisAppear(page));
        }
    }

    /**
     * Fallback when no active channel has a page agent: reads return "" or an empty map,
     * getChannel returns null, and every call only logs at debug level.
     */
    public static final class NoOpPageAgent
            implements PageTrackingAgent {

        public static final String TAG = "NoOpPageTrackingAgent";

        public static final NoOpPageAgent INSTANCE = new NoOpPageAgent();

        @Override
        public ChannelType getChannel() {
            return null;
        }

        @Override
        public String getPageSpmUrl(Object page) {
            TrackLog.debug(TAG,
                    "getPageSpmUrl no-op (no active channel agent registered), return empty");
            return "";
        }

        @Override
        public void pageAppear(Object page, BaseTrackEvent event) {
            TrackLog.debug(TAG,
                    "pageAppear no-op (no active channel agent registered)");
        }

        @Override
        public void updatePageStatus(Object page, PageStatus status) {
            TrackLog.debug(TAG,
                    "updatePageStatus no-op (no active channel agent registered)");
        }

        @Override
        public void updatePageName(Object page, String pageName) {
            TrackLog.debug(TAG,
                    "updatePageName no-op (no active channel agent registered)");
        }

        @Override
        public void updatePageProperties(Object page,
                                         Map<String, String> properties) {
            TrackLog.debug(TAG,
                    "updatePagePropertiesForPageObject no-op (no active channel agent registered)");
        }

        @Override
        public void updateNextPageUtparam(String utparam) {
            TrackLog.debug(TAG,
                    "updateNextPageUtparam no-op (no active channel agent registered)");
        }

        @Override
        public String getPageSpmPre(Object page) {
            TrackLog.debug(TAG,
                    "getPageSpmPre no-op (no active channel agent registered), return empty");
            return "";
        }

        @Override
        public String call(String methodName) {
            TrackLog.debug(TAG,
                    "call no-op (no active channel agent registered), return empty");
            return "";
        }

        @Override
        public void updatePageUtparam(Object page, String utparam) {
            TrackLog.debug(TAG,
                    "updatePageUtparam no-op (no active channel agent registered)");
        }

        @Override
        public void updateNextPageProperties(Map<String, String> pairs) {
            TrackLog.debug(TAG,
                    "updateNextPageProperties no-op (no active channel agent registered)");
        }

        @Override
        public Map<String, String> getPageAllProperties(Object page) {
            TrackLog.debug(TAG,
                    "getPageAllProperties no-op (no active channel agent registered), return empty");
            return Collections.emptyMap();
        }

        @Override
        public void updatePageUrl(Object page, String url) {
            TrackLog.debug(TAG,
                    "updatePageUrl no-op (no active channel agent registered)");
        }

        @Override
        public void pageDestroyed(Object page) {
            TrackLog.debug(TAG,
                    "pageDestroyed no-op (no active channel agent registered)");
        }

        @Override
        public String getPageSpmCnt(Object page) {
            TrackLog.debug(TAG,
                    "getPageSpmCnt no-op (no active channel agent registered), return empty");
            return "";
        }

        @Override
        public void skipPage(Object page) {
            TrackLog.debug(TAG,
                    "skipPage no-op (no active channel agent registered)");
        }

        @Override
        public void attach(Object webView) {
            TrackLog.debug(TAG,
                    "attach no-op (no active channel agent registered)");
        }

        @Override
        public void pageDisAppear(Object page) {
            TrackLog.debug(TAG,
                    "pageDisAppear no-op (no active channel agent registered)");
        }
    }

    /**
     * Picks the first active type in enum order that has a page agent, so with several active
     * channels the earlier enum constant wins.
     */
    public final PageTrackingAgent pageAgentForActive() {
        Set<ChannelType> activeChannels = checkActiveChannels();
        for (ChannelType type : ChannelType.values()) {
            if (!activeChannels.contains(type)) {
                continue;
            }
            PageTrackingAgent p = pageAgents.get(type);
            if (p != null) {
                return p;
            }
        }
        TrackLog.debug(TAG,
                "getPageTrackingAgent miss, return no-op agent, active=" + activeChannels);
        return NoOpPageAgent.INSTANCE;
    }

    public interface ChannelAction {
        void apply(ChannelAgent agent);
    }

    /**
     * Accepts every event, including null.
     */
    public static class DefaultEventFilter implements EventFilter {

        @Override
        public boolean accept(TrackEvent builder) {
            return true;
        }
    }

    public final void dispatchEvent(TrackEvent event) {
        // A null filter drops the event without notifying the channels or the listener.
        if (eventFilter == null) {
            return;
        }
        if (eventFilter.accept(event)) {
            forEachChannelTimed(
                    c -> c.recordEvent(event),
                    TrackPerf.forEvent(event));
            // The listener is called only after all active channels have received the event, and
            // only for accepted events.
            if (listener != null) {
                listener.onEvent(event);
            }
        }
    }

    /**
     * Returns the same map instance when no reserved key is present, so callers cannot assume a
     * copy. Example: {a=1, unique_log_id=x} becomes a new map {a=1}, and unique_log_id is warned
     * about once.
     */
    public final Map<String, String> stripKeys(Map<String, String> properties) {
        if (properties == null || properties.isEmpty()) {
            return properties;
        }
        boolean hasReservedKey = false;
        for (String key : RESERVED_KEYS) {
            if (properties.containsKey(key)) {
                hasReservedKey = true;
                break;
            }
        }
        if (!hasReservedKey) {
            return properties;
        }
        Map<String, String> sanitized = new HashMap<>(properties);
        for (String key : RESERVED_KEYS) {
            if (sanitized.containsKey(key)) {
                sanitized.remove(key);
                removeReservedKey(key);
            }
        }
        return sanitized;
    }

    public final boolean isReservedKey(String key) {
        // Matches exactly; a null key is never reserved because equals is called on the reserved
        // string.
        for (String reserved : RESERVED_KEYS) {
            if (reserved.equals(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes nothing itself; it only records the key in strippedKeys and warns the first time
     * each key appears.
     */
    public final void removeReservedKey(String key) {
        if (strippedKeys.add(key)) {
            TrackLog.warn(TAG,
                    "全局公参里的事件级保留键已剔除：" + key
                            + "——事件级主键与时序基准由 BaseEventBuilder 逐事件注入，"
                            + "经全局公参下发会让一批事件共用同一个值");
        }
    }

    public final PropertiesProvider wrapPageProperties(PropertiesProvider provider) {
        // A null provider stays null, so channels receive null rather than a wrapper.
        if (provider == null) {
            return null;
        }
        return new PropertiesProvider() {
            @Override
            public Map<String, String> getProperties() {
                Map<String, String> sanitized = stripReservedKeys(
                        UserTrackRouter.this, provider.getProperties());
                applyUserIdentity(UserTrackRouter.this, sanitized);
                return sanitized;
            }
        };
    }

    /**
     * Detects a change of user_id and posts a trackEvent on the main thread. Cases: no current id
     * and "" stores "" without a change; current "a" and new "a" means no change; current "a" and
     * new "b" stores "b" and posts trackEvent("b"). The compare-and-store is locked, while the
     * post and log happen outside the lock.
     */
    public final void identifyUser(Map<String, String> properties) {
        if (properties == null || !properties.containsKey(USER_ID_KEY)) {
            return;
        }
        String userId = properties.get(USER_ID_KEY);
        if (userId == null) {
            userId = "";
        }
        boolean changed;
        synchronized (this) {
            if (currentUserId == null) {
                currentUserId = userId;
                changed = !userId.isEmpty();
            } else {
                changed = !TextUtils.equals(userId, currentUserId);
                if (changed) {
                    currentUserId = userId;
                }
            }
        }
        if (changed) {
            final String boundUserId = userId;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    trackEvent(boundUserId, null, null);
                }
            });
            TrackLog.info(TAG,
                    "user_id transition intercepted → identity binding (simulate passport), userId="
                            + (userId.isEmpty() ? "<empty→signOff>" : userId));
        }
    }

    /**
     * Set by pageAppear and setPageName; read only through getPageName.
     */
    public String pageName;

    /**
     * Time-seeded generator used only by generateUlid.
     */
    public Random random = new Random(System.currentTimeMillis());

    /**
     * Bound to the main looper when the singleton is built in the static block, so the posted
     * identity trackEvent always runs on the main thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void initChannel(ChannelType type, Context context) {
        // Does nothing for a type with no registered agent, and does not check whether the type is
        // active.
        ChannelAgent agent = channelAgents.get(type);
        if (agent != null) {
            agent.init(context);
        }
    }

    public final void cacheEvent(TrackEvent event) {
        // Traced before the add, so the first event of a caching run sees an empty list and is
        // logged.
        traceCachedEvent(event, pendingEvents.isEmpty());
        // At 10000 entries the oldest is removed before adding, so the size stays at 10000.
        if (pendingEvents.size() >= PRE_INIT_CACHE_LIMIT) {
            pendingEvents.remove(0);
            TrackLog.warn(TAG, "pre-init event cache overflow, drop oldest — 埋点门控始终未冲刷？"
                    + "宿主 init 未分发任何已注册通道时全局门控不翻真（未配 UT 通道配置？），"
                    + "本缓存不会冲刷");
        }
        pendingEvents.add(event);
    }

    public final void logPreInitDrop(String apiName, String param) {
        if (dropWarned) {
            return;
        }
        dropWarned = true;
        try {
            TrackLog.warn(TAG,
                    apiName + " before init: dropped (trackingInitialized=false) " + param);
        } catch (Throwable e) {
            TrackLog.error(TAG, "pre-init drop trace failed: " + e);
        }
    }

    public final void flushPendingEvents() {
        // The loop walks the copy-on-write snapshot, and clear runs only after every cached event
        // has gone through dispatchEvent.
        if (pendingEvents.isEmpty()) {
            return;
        }
        logPendingEvents();
        for (TrackEvent event : pendingEvents) {
            if (event == null) {
                continue;
            }
            dispatchEvent(event);
        }
        pendingEvents.clear();
    }

    /**
     * Logs the count together with the local_time_millis of the first and last cached events that
     * have properties; a missing key leaves the logged value null.
     */
    public final void logPendingEvents() {
        try {
            String firstLocalTime = null;
            String lastLocalTime = null;
            for (TrackEvent event : pendingEvents) {
                if (event == null) {
                    continue;
                }
                Map<String, String> properties = event.getProperties();
                if (properties == null) {
                    continue;
                }
                lastLocalTime = properties.get("local_time_millis");
                if (firstLocalTime == null) {
                    firstLocalTime = lastLocalTime;
                }
            }
            TrackLog.info(TAG, "flush events cached before init: count=" + pendingEvents.size()
                    + " first_local_time_millis=" + firstLocalTime
                    + " last_local_time_millis=" + lastLocalTime);
        } catch (Throwable e) {
            TrackLog.error(TAG, "pre-init flush trace failed: " + e);
        }
    }


    /**
     * Builds "<13-digit zero-padded millis>_<8-digit random>"; nextInt(99999999) yields 0 to
     * 99999998, so a draw of 42 is written as 00000042.
     */
    public String generateUlid() {
        long localTimeMillis = System.currentTimeMillis();
        long random8 = random.nextInt(99999999);
        return String.format("%013d_%08d", localTimeMillis, random8);
    }
}
