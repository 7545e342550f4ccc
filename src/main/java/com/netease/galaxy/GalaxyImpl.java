/*
 * Holds one process-wide analytics instance and turns each call into an EventData posted through
 * ActionHandler.postAction. init builds that instance from a GalaxyInitCallback. The entry points
 * check hasInited first, and before init or after clear they drop the call or return null, 0 or
 * false. onActivityStop schedules mPendingEndAction 30 seconds out and onActivityStart cancels it,
 * so a pause that outlasts the delay ends the session with backdated end events. The static
 * DURATION_CHANGE_EVENTS map tracks the one running duration-change event. Its end events are
 * posted when it is replaced, on finish, or by the pending end action.
 */
package com.netease.galaxy;

import android.os.Handler;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class GalaxyImpl {

    private static final String EVENT_ID = "event_id";
    private static final String EVENT_TAG = "event_tag";
    private static final String EVENT_APPEND_TAG = "event_append_tag";
    /**
     * 30000 ms has two uses: it is the delay before a paused session is ended, and it is
     * subtracted from the timestamp of the end events posted by that delayed ending, so they carry
     * a time that same interval before the runnable ran.
     */
    private static final long SESSION_PAUSE_RESET_TIME = 30 * 1000;
    /**
     * Being static, clear() does not reset it. It holds at most one duration-change event under
     * EVENT_ID, EVENT_TAG and, optionally, EVENT_APPEND_TAG (a List of extra tags), and only
     * clearDurationChangeEvent empties it.
     */
    private static final Map<String, Object> DURATION_CHANGE_EVENTS = new HashMap<String, Object>();

    /**
     * The single instance: only init sets it and clear nulls it, and its null state is exactly
     * what hasInited reports.
     */
    private static GalaxyImpl sGalaxyImpl;

    private final String mAppId;
    private final String mChannel;
    private final String mChannelPreinstalled;

    private final EventSession mSession;
    private final GalaxyInitCallback mGalaxyInitCallback;

    private final long mSendDataInterval;

    /**
     * start(delayTime) writes this and getSendDelayTime reads it. It stays 0 when start() is
     * called without an argument.
     */
    private long mSendDelayTime;

    private boolean mHttpsHost = false;
    /**
     * Reads the metadata keys APPKEY, Channel and Channel_preinstalled, plus the send interval and
     * HTTPS flag, from the callback once. With a null callback the strings become empty, the
     * interval 0 and HTTPS false, and the getters return these as they are.
     */
    private GalaxyImpl(GalaxyInitCallback galaxyInitCallback) {
        mSession = new EventSession();
        mGalaxyInitCallback = galaxyInitCallback;
        mSendDelayTime = 0;
        if (galaxyInitCallback != null) {
            mAppId = galaxyInitCallback.getMetaData(Galaxy.getContext(), "APPKEY");
            mChannel = galaxyInitCallback.getMetaData(Galaxy.getContext(), "Channel");
            mChannelPreinstalled = galaxyInitCallback.getMetaData(Galaxy.getContext(), "Channel_preinstalled");
            mSendDataInterval = galaxyInitCallback.getDataSendInterval();
            mHttpsHost = galaxyInitCallback.getDoHttpsHost();
        } else {
            mAppId = "";
            mChannel = "";
            mChannelPreinstalled = "";
            mSendDataInterval = 0;
            mHttpsHost = false;
        }
    }

    /**
     * Only the first call builds the instance. Later calls, even with a different callback, are
     * ignored until clear() nulls it.
     */
    static void init(GalaxyInitCallback galaxyInitCallback) {
        if (sGalaxyImpl == null) {
            sGalaxyImpl = new GalaxyImpl(galaxyInitCallback);
        }
    }

    static void clear() {
        if (sGalaxyImpl != null) {
            sGalaxyImpl = null;
        }
    }

    static boolean isSessionEmpty() {
        if (!hasInited()) {
            return true;
        }

        return sGalaxyImpl.mSession.isEmpty();
    }

    static EventSession getSession() {
        if (!hasInited()) {
            return null;
        }

        return sGalaxyImpl.mSession;
    }

    /**
     * Before init this returns null, but after init(null) it returns "", so callers can tell the
     * two states apart; the channel getters below follow the same rule.
     */
    static String getAppId() {
        if (!hasInited()) {
            return null;
        }

        return sGalaxyImpl.mAppId;
    }

    static String getChannel() {
        if (!hasInited()) {
            return null;
        }

        return sGalaxyImpl.mChannel;
    }

    static String getChannelPreinstalled() {
        if (!hasInited()) {
            return null;
        }

        return sGalaxyImpl.mChannelPreinstalled;
    }

    static long getSendDataInterval() {
        if (!hasInited()) {
            return 0;
        }

        return sGalaxyImpl.mSendDataInterval;
    }

    static boolean getDoHttpsHost() {
        if (!hasInited()) {
            return false;
        }

        return sGalaxyImpl.mHttpsHost;
    }

    /**
     * The host callback fills the caller's map in place. Nothing happens before init or when init
     * was given a null callback.
     */
    static void getUserInfo(Map<String, Object> userInfoMap) {
        if (hasInited() && sGalaxyImpl.mGalaxyInitCallback != null) {
            sGalaxyImpl.mGalaxyInitCallback.getUserInfo(Galaxy.getContext(), userInfoMap);
        }
    }

    /**
     * Returns 0 before init; otherwise it returns the value last passed to start.
     */
    synchronized static long getSendDelayTime() {
        if (!hasInited()) {
            return 0;
        }

        return sGalaxyImpl.mSendDelayTime;
    }

    /**
     * Before init srcData comes back unchanged; only after init does it pass through
     * Tools.encryptData.
     */
    static String encrypt(String srcData) {
        return hasInited() ? Tools.encryptData(srcData) : srcData;
    }

    static boolean hasInited() {
        return sGalaxyImpl != null;
    }

    static void start() {
        start(0);
    }

    /**
     * Stores delayTime and then posts an immediate "^" event. Before init, neither happens.
     */
    static void start(long delayTime) {
        if (hasInited()) {
            sGalaxyImpl.mSendDelayTime = delayTime;

            ActionHandler.postAction(new EventAction(new EventData("^").setImmediately(true)));
        }
    }

    /**
     * Posts end events for the running duration-change event and its append tags, stamped with the
     * current time, before posting "$", so those ends are queued ahead of it.
     */
    static void finish() {
        if (hasInited()) {
            clearDurationChangeEvent(false);

            ActionHandler.postAction(new EventAction(new EventData("$").setImmediately(true)));
        }
    }

    /**
     * A pending end action is cancelled and an immediate "^" is posted only when resumeSession
     * returns 1. In that case, a return within 30 s of onActivityStop removes the queued end
     * before it runs.
     */
    static void onActivityStart() {
        if (hasInited() && sGalaxyImpl.mSession.resumeSession() == 1) {
            Handler handler = ActionHandler.getActionHandler().getHandler();
            handler.removeCallbacks(sGalaxyImpl.mPendingEndAction);

            ActionHandler.postAction(new EventAction(new EventData("^").setImmediately(true)));
        }
    }

    /**
     * When pauseSession returns 0, any pending end action is removed and reposted with the 30000
     * ms delay, so only the latest qualifying stop counts. For example, stops at t=0 and t=10 s
     * that both qualify end the session no earlier than t=40 s. The pause time is then recorded
     * with the session.
     */
    static void onActivityStop() {
        if (hasInited() && sGalaxyImpl.mSession.pauseSession() == 0) {
            Handler handler = ActionHandler.getActionHandler().getHandler();
            handler.removeCallbacks(sGalaxyImpl.mPendingEndAction);
            ActionHandler.getActionHandler().getHandler().postDelayed(sGalaxyImpl.mPendingEndAction, SESSION_PAUSE_RESET_TIME);

            sGalaxyImpl.mSession.updateSessionPauseTime(Galaxy.getContext(), Tools.getTimeStamp());
        }
    }

    /**
     * Like the overloads below, this silently drops the call before init or when eventId is null
     * or empty. The event is posted without the immediately flag.
     */
    static void doEvent(String eventId) {
        if (hasInited() && !TextUtils.isEmpty(eventId)) {
            ActionHandler.postAction(new EventAction(new EventData(eventId)));
        }
    }

    static void doEvent(String eventId, int count) {
        if (hasInited() && !TextUtils.isEmpty(eventId)) {
            ActionHandler.postAction(new EventAction(new EventData(eventId).setCount(count)));
        }
    }

    /**
     * Start and stop overloads differ only in setIsDurationEnd(false) versus true. Nothing here
     * checks that a stop matches an earlier start.
     */
    static void doStartDurationEvent(String eventId) {
        if (hasInited() && !TextUtils.isEmpty(eventId)) {
            ActionHandler.postAction(new EventAction(new EventData(eventId).setIsDuration(true).setIsDurationEnd(false)));
        }
    }

    static void doStopDurationEvent(String eventId) {
        if (hasInited() && !TextUtils.isEmpty(eventId)) {
            ActionHandler.postAction(new EventAction(new EventData(eventId).setIsDuration(true).setIsDurationEnd(true)));
        }
    }

    static void doEvent(String eventId, String eventTag) {
        if (hasInited() && !TextUtils.isEmpty(eventId)) {
            ActionHandler.postAction(new EventAction(new EventData(eventId).setTag(eventTag)));
        }
    }

    static void doEvent(String eventId, String eventTag, int count) {
        if (hasInited() && !TextUtils.isEmpty(eventId)) {
            ActionHandler.postAction(new EventAction(new EventData(eventId).setTag(eventTag).setCount(count)));
        }
    }

    static void doStartDurationEvent(String eventId, String eventTag) {
        if (hasInited() && !TextUtils.isEmpty(eventId)) {
            ActionHandler.postAction(new EventAction(new EventData(eventId).setTag(eventTag).setIsDuration(true).setIsDurationEnd(false)));
        }
    }

    static void doStopDurationEvent(String eventId, String eventTag) {
        if (hasInited() && !TextUtils.isEmpty(eventId)) {
            ActionHandler.postAction(new EventAction(new EventData(eventId).setTag(eventTag).setIsDuration(true).setIsDurationEnd(true)));
        }
    }

    /**
     * Switches the single running duration-change event. If (eventId, eventTag) is not the stored
     * pair, a start is posted for it, and then addDurationChangeEvent posts ends for the previous
     * pair and stores the new one. For example, with ("video","A") stored, calling with
     * ("video","B") posts start B and then end A, while calling with ("video","A") posts nothing.
     */
    static void doDurationChangeEvent(String eventId, String eventTag) {
        if (hasInited() && !TextUtils.isEmpty(eventId) && !isCurrentDurationEvent(eventId, eventTag)) {
            ActionHandler.postAction(new EventAction(new EventData(eventId).setTag(eventTag).setIsDuration(true).setIsDurationEnd(false)));

            addDurationChangeEvent(eventId, eventTag);
        }
    }

    /**
     * Works the same way, but each non-empty tag in eventAppendTag also gets its own start under
     * eventId. The list is stored, so the later ending also posts one end per non-empty tag.
     */
    static void doDurationChangeEvent(String eventId, String eventTag, List<String> eventAppendTag) {
        if (hasInited() && !TextUtils.isEmpty(eventId) && !isCurrentDurationEvent(eventId, eventTag)) {
            ActionHandler.postAction(new EventAction(new EventData(eventId).setTag(eventTag).setIsDuration(true).setIsDurationEnd(false)));

            if (eventAppendTag != null && !eventAppendTag.isEmpty()) {
                for (int i = 0; i < eventAppendTag.size(); ++i) {
                    String tag = eventAppendTag.get(i);

                    if (TextUtils.isEmpty(tag)) {
                        continue;
                    }

                    ActionHandler.postAction(new EventAction(new EventData(eventId).setTag(tag).setIsDuration(true).setIsDurationEnd(false)));
                }
            }

            addDurationChangeEvent(eventId, eventTag, eventAppendTag);
        }
    }

    /**
     * True only when eventId and eventTag are both non-empty and equal the stored pair. With a
     * null or empty tag a call is never treated as current, so each such call posts a new start.
     */
    private static boolean isCurrentDurationEvent(String eventId, String eventTag) {
        boolean isCurrentDurationEvent = false;

        if (hasInited() && !TextUtils.isEmpty(eventId) && !TextUtils.isEmpty(eventTag)) {
            String currentEventId = "";
            if (DURATION_CHANGE_EVENTS.containsKey(EVENT_ID)) {
                currentEventId = (String)DURATION_CHANGE_EVENTS.get(EVENT_ID);
            }

            String currentEventTag = "";
            if (DURATION_CHANGE_EVENTS.containsKey(EVENT_TAG)) {
                currentEventTag = (String)DURATION_CHANGE_EVENTS.get(EVENT_TAG);
            }

            if (eventId.equals(currentEventId) && eventTag.equals(currentEventTag)) {
                isCurrentDurationEvent = true;
            }
        }

        return isCurrentDurationEvent;
    }

    /**
     * Ends whatever pair is stored before overwriting it. Because clearDurationChangeEvent has
     * just emptied the map, an earlier EVENT_APPEND_TAG does not carry over into this pair.
     */
    private static void addDurationChangeEvent(String eventId, String eventTag) {
        if (hasInited() && !TextUtils.isEmpty(eventId)) {
            clearDurationChangeEvent(false);

            DURATION_CHANGE_EVENTS.put(EVENT_ID, eventId);
            DURATION_CHANGE_EVENTS.put(EVENT_TAG, eventTag);
        }
    }

    private static void addDurationChangeEvent(String eventId, String eventTag, List<String> eventAppendTag) {
        if (hasInited() && !TextUtils.isEmpty(eventId)) {
            clearDurationChangeEvent(false);

            DURATION_CHANGE_EVENTS.put(EVENT_ID, eventId);
            DURATION_CHANGE_EVENTS.put(EVENT_TAG, eventTag);
            DURATION_CHANGE_EVENTS.put(EVENT_APPEND_TAG, eventAppendTag);
        }
    }

    /**
     * Posts end events for the stored pair and its non-empty append tags, then always empties the
     * map. No end is posted unless the stored id and tag are both non-empty. When delayFinish is
     * true the ends are stamped SESSION_PAUSE_RESET_TIME before now, the same delay after which
     * mPendingEndAction runs; when it is false they use the current time.
     */
    private static void clearDurationChangeEvent(boolean delayFinish) {
        String eventId = "";
        if (DURATION_CHANGE_EVENTS.containsKey(EVENT_ID)) {
            eventId = (String)DURATION_CHANGE_EVENTS.get(EVENT_ID);
        }

        String eventTag = "";
        if (DURATION_CHANGE_EVENTS.containsKey(EVENT_TAG)) {
            eventTag = (String)DURATION_CHANGE_EVENTS.get(EVENT_TAG);
        }

        if (!TextUtils.isEmpty(eventId) && !TextUtils.isEmpty(eventTag)) {
            if (delayFinish) {
                ActionHandler.postAction(new EventAction(new EventData(eventId, Tools.getTimeStamp() - SESSION_PAUSE_RESET_TIME).setTag(eventTag).setIsDuration(true).setIsDurationEnd(true)));
            } else {
                ActionHandler.postAction(new EventAction(new EventData(eventId).setTag(eventTag).setIsDuration(true).setIsDurationEnd(true)));
            }

            List<String> appendTag = null;
            Object temp = null;
            if (DURATION_CHANGE_EVENTS.containsKey(EVENT_APPEND_TAG)) {
                temp = DURATION_CHANGE_EVENTS.get(EVENT_APPEND_TAG);
            }

            // Only a List value is used; anything else stored under EVENT_APPEND_TAG counts as no
            // append tags.
            if (temp != null && temp instanceof List){
                appendTag = (List<String>)temp;
            }

            processAppendTags(eventId, appendTag, delayFinish);
        }

        DURATION_CHANGE_EVENTS.clear();
    }

    /**
     * Posts one end event per non-empty tag, using the same backdating rule as
     * clearDurationChangeEvent. It returns early for an empty id or a null or empty list.
     */
    private static void processAppendTags(final String eventId, final List<String> eventAppendTag, boolean delayFinish) {
        if (TextUtils.isEmpty(eventId) || eventAppendTag == null || eventAppendTag.isEmpty()) {
            return;
        }

        for (int i = 0; i < eventAppendTag.size(); ++i) {
            String tag = eventAppendTag.get(i);

            if (TextUtils.isEmpty(tag)) {
                continue;
            }

            if (delayFinish) {
                ActionHandler.postAction(new EventAction(new EventData(eventId, Tools.getTimeStamp() - SESSION_PAUSE_RESET_TIME).setTag(tag).setIsDuration(true).setIsDurationEnd(true)));
            } else {
                ActionHandler.postAction(new EventAction(new EventData(eventId).setTag(tag).setIsDuration(true).setIsDurationEnd(true)));
            }
        }
    }

    /**
     * The Map overloads pass eventVar through setTags, and the stop variants also attach
     * additionalEventVar through setExtraTags.
     */
    static void doEvent(String eventId, Map<String,Object> eventVar) {
        if (hasInited() && !TextUtils.isEmpty(eventId)) {
            ActionHandler.postAction(new EventAction(new EventData(eventId).setTags(eventVar)));
        }
    }

    static void doEvent(String eventId, Map<String,Object> eventVar, int count) {
        if (hasInited() && !TextUtils.isEmpty(eventId)) {
            ActionHandler.postAction(new EventAction(new EventData(eventId).setTags(eventVar).setCount(count)));
        }
    }

    static void doStartDurationEvent(String eventId, Map<String,Object> eventVar) {
        if (hasInited() && !TextUtils.isEmpty(eventId)) {
            ActionHandler.postAction(new EventAction(new EventData(eventId).setTags(eventVar).setIsDuration(true).setIsDurationEnd(false)));
        }
    }

    static void doStopDurationEvent(String eventId, Map<String,Object> eventVar, Map<String,Object> additionalEventVar) {
        if (hasInited() && !TextUtils.isEmpty(eventId)) {
            ActionHandler.postAction(new EventAction(new EventData(eventId).setTags(eventVar).setExtraTags(additionalEventVar).setIsDuration(true).setIsDurationEnd(true)));
        }
    }

    /**
     * The Immediately variants mirror the methods above but set the immediately flag on the
     * EventData, as start, finish and the session end action also do.
     */
    static void doEventImmediately(String eventId) {
        if (hasInited() && !TextUtils.isEmpty(eventId)) {
            ActionHandler.postAction(new EventAction(new EventData(eventId).setImmediately(true)));
        }
    }

    static void doEventImmediately(String eventId, int count) {
        if (hasInited() && !TextUtils.isEmpty(eventId)) {
            ActionHandler.postAction(new EventAction(new EventData(eventId).setCount(count).setImmediately(true)));
        }
    }

    static void doStartDurationEventImmediately(String eventId) {
        if (hasInited() && !TextUtils.isEmpty(eventId)) {
            ActionHandler.postAction(new EventAction(new EventData(eventId).setIsDuration(true).setIsDurationEnd(false).setImmediately(true)));
        }
    }

    static void doStopDurationEventImmediately(String eventId) {
        if (hasInited() && !TextUtils.isEmpty(eventId)) {
            ActionHandler.postAction(new EventAction(new EventData(eventId).setIsDuration(true).setIsDurationEnd(true).setImmediately(true)));
        }
    }

    static void doEventImmediately(String eventId, String eventTag) {
        if (hasInited() && !TextUtils.isEmpty(eventId)) {
            ActionHandler.postAction(new EventAction(new EventData(eventId).setTag(eventTag).setImmediately(true)));
        }
    }

    static void doEventImmediately(String eventId, String eventTag, int count) {
        if (hasInited() && !TextUtils.isEmpty(eventId)) {
            ActionHandler.postAction(new EventAction(new EventData(eventId).setTag(eventTag).setCount(count).setImmediately(true)));
        }
    }

    static void doStartDurationEventImmediately(String eventId, String eventTag) {
        if (hasInited() && !TextUtils.isEmpty(eventId)) {
            ActionHandler.postAction(new EventAction(new EventData(eventId).setTag(eventTag).setIsDuration(true).setIsDurationEnd(false).setImmediately(true)));
        }
    }

    static void doStopDurationEventImmediately(String eventId, String eventTag) {
        if (hasInited() && !TextUtils.isEmpty(eventId)) {
            ActionHandler.postAction(new EventAction(new EventData(eventId).setTag(eventTag).setIsDuration(true).setIsDurationEnd(true).setImmediately(true)));
        }
    }

    static void doEventImmediately(String eventId, Map<String,Object> eventVar) {
        if (hasInited() && !TextUtils.isEmpty(eventId)) {
            ActionHandler.postAction(new EventAction(new EventData(eventId).setTags(eventVar).setImmediately(true)));
        }
    }

    static void doEventImmediately(String eventId, Map<String,Object> eventVar, int count) {
        if (hasInited() && !TextUtils.isEmpty(eventId)) {
            ActionHandler.postAction(new EventAction(new EventData(eventId).setTags(eventVar).setCount(count).setImmediately(true)));
        }
    }

    static void doStartDurationEventImmediately(String eventId, Map<String,Object> eventVar) {
        if (hasInited() && !TextUtils.isEmpty(eventId)) {
            ActionHandler.postAction(new EventAction(new EventData(eventId).setTags(eventVar).setIsDuration(true).setIsDurationEnd(false).setImmediately(true)));
        }
    }

    static void doStopDurationEventImmediately(String eventId, Map<String,Object> eventVar, Map<String,Object> additionalEventVar) {
        if (hasInited() && !TextUtils.isEmpty(eventId)) {
            ActionHandler.postAction(new EventAction(new EventData(eventId).setTags(eventVar).setExtraTags(additionalEventVar).setIsDuration(true).setIsDurationEnd(true).setImmediately(true)));
        }
    }

    /**
     * Keyed by eventType instead of an event id: the EventData is built without an id, and the
     * call is dropped when eventType is empty.
     */
    static void doSpecialEvent(String eventType, Map<String,Object> eventVar) {
        if (hasInited() && !TextUtils.isEmpty(eventType)) {
            ActionHandler.postAction(new EventAction(new EventData().setTags(eventVar).setEventType(eventType)));
        }
    }

    static void doSpecialEventImmediately(String eventType, Map<String,Object> eventVar) {
        if (hasInited() && !TextUtils.isEmpty(eventType)) {
            ActionHandler.postAction(new EventAction(new EventData().setTags(eventVar).setEventType(eventType).setImmediately(true)));
        }
    }

    /**
     * Unlike doSpecialEvent, this stores eventType through setTp, and the event is posted without
     * the immediately flag.
     */
    static void doEvent(String eventId, Map<String,Object> eventVar, String eventType, long duration, float progress) {
        if (hasInited() && !TextUtils.isEmpty(eventId)) {
            // A duration of zero or below is stored as 0. A progress below 0 leaves progress
            // unset, and an empty eventType leaves tp unset.
            EventData eventData = new EventData(eventId).setTags(eventVar).setDuration(duration <= 0 ? 0 : duration);
            if (!TextUtils.isEmpty(eventType)) {
                eventData = eventData.setTp(eventType);
            }
            if (progress >= 0) {
                eventData = eventData.setProgress(progress);
            }
            ActionHandler.postAction(new EventAction(eventData));
        }
    }

    /**
     * Posted to ActionHandler's Handler 30000 ms after the last qualifying onActivityStop, unless
     * onActivityStart removes it first. It reads sGalaxyImpl rather than its enclosing instance,
     * so after clear() it does nothing. If the session is not empty, it tells the host through
     * onSessionFinish, ends duration-change events with backdated times, and posts an immediate
     * "$" stamped 30000 before now.
     */
    private Runnable mPendingEndAction = new Runnable() {

        @Override
        public void run() {
            if (hasInited() && !isSessionEmpty()) {
                Logger.i("Finish session action.");

                if (sGalaxyImpl.mGalaxyInitCallback != null) {
                    sGalaxyImpl.mGalaxyInitCallback.onSessionFinish(Galaxy.getContext());
                }

                clearDurationChangeEvent(true);

                ActionHandler.postAction(new EventAction(new EventData("$", Tools.getTimeStamp() - SESSION_PAUSE_RESET_TIME).setImmediately(true)));
            }
        }
    };
}
