/*
 * Records analytics events into a per-session JSON object and decides when stored session data is
 * sent. An action checks the event id for "^" (session start) and "$" (session finish). Starting a
 * session first closes the previous persisted session with a synthetic "$" entry and sends
 * whatever was stored, then either runs a separate start action or creates the new session JSON.
 * Recorded events become JSON entries in doEventAction and are written back with flushSessionJson;
 * finallyDoAction then prunes cached duration starts and sends if needSendData allows. Duration
 * starts live in a static map shared by all instances and guarded by ACTION_LOCK.
 */
package com.netease.galaxy;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

class EventAction extends Action {

	/**
	 * Open duration starts keyed by session id; each list holds event JSONs waiting for a matching
	 * end, shared by every instance and read or changed only inside synchronized (ACTION_LOCK)
	 * blocks.
	 */
	private static final Map<String, List<JSONObject>> DURATION_EVENTS = new HashMap<String, List<JSONObject>>();

	private EventData mEventData;

	/**
	 * A null EventData is replaced by a default one with an empty id and the current time, so
	 * later calls need no null check on mEventData.
	 */
	EventAction(EventData eventData) {
		mEventData = eventData;
		if (mEventData == null) {
			mEventData = new EventData();
		}
	}

	@Override
	protected boolean isStartSessionAction() {
		return "^".equals(mEventData.getEventId());
	}

	@Override
	protected boolean isFinishSessionAction() {
		return "$".equals(mEventData.getEventId());
	}

	@Override
	protected String getSessionId() {
		return mEventData.getSession().getSessionId();
	}

	@Override
	protected boolean isSessionEmpty() {
		return mEventData.getSession().isEmpty();
	}

	@Override
	protected void startSession() {
		// Closes out the previous persisted session before stored data is sent and a new session
		// is opened.
		handleLastSession();
		sendSessionData();
		// Any event other than "^" gets a separate start action run first, marked not to send, so
		// the new session gets its own "^" entry while that nested run's needSendData returns
		// false.
		if (!isStartSessionAction()) {
			Logger.i("Append start event.");
			EventData startEvent = new EventData("^");
			startEvent.setForceNotSend(true);
			EventAction startAction = new EventAction(startEvent);
			startAction.run();
		} else {
			// A "^" event makes a new id and start time, then writes a session JSON with full
			// device and user info; only this path asks for detail info.
			mEventData.getSession().updateSession(getContext());
			String sessionId = getSessionId();
			JSONObject sessionJson = createSessionJson(getContext(), sessionId,	true);
			Logger.i("Start session json: " + sessionJson);
			flushSessionJson(getContext(), sessionId, sessionJson);
		}
	}

	@Override
	protected void finishSession() {
		// The "$" entry is recorded before the session is cleared, because doAction needs the
		// current id and start time to compute its duration.
		doAction();
		mEventData.getSession().clearSession(getContext());
	}

	@Override
	protected void doAction() {
		// Reuses the stored JSON for this session or starts a minimal one without detail info;
		// nothing is written when doEventAction returns null, for example for a pending duration
		// start or an unmatched duration end.
		String sessionId = getSessionId();
		JSONObject sessionJson = getSessionJson(getContext(), sessionId);
		if(sessionJson==null) {
			sessionJson = createSessionJson(getContext(), sessionId, false);
		}
		sessionJson = doEventAction(sessionJson);
		if (sessionJson != null) {
			flushSessionJson(getContext(), sessionId, sessionJson);
		}
	}

	@Override
	protected void finallyDoAction() {
		super.finallyDoAction();
		// Cached duration starts from any other session are dropped after every action, so only
		// the current session can complete a duration.
		trimDurationEvent(getSessionId());
		if (needSendData()) {
			sendSessionData();
		}
	}

	private void handleLastSession() {
		String lastSessionId = mEventData.getSession().getLastSessionId(getContext());
		long lastSessionStartTime = mEventData.getSession().getLastSessionStartTime(getContext());
		long lastSessionPauseTime = mEventData.getSession().getLastSessionPauseTime(getContext());
		// All three persisted values must be set. clearSession writes an empty id and a zero
		// start, and updateLastSessionInfo zeroes the pause time, so this runs only when a pause
		// was recorded for a session that was not cleared.
		if (!TextUtils.isEmpty(lastSessionId)
				&& lastSessionStartTime > 0
				&& lastSessionPauseTime > 0) {
			Logger.i("Last session, sessionId:" + lastSessionId + "; session start time: " + lastSessionStartTime + "; session pause time: " + lastSessionPauseTime);
			JSONObject lastSessionJson = getSessionJson(getContext(),
					lastSessionId);
			if (lastSessionJson==null) {
				lastSessionJson = createSessionJson(getContext(), lastSessionId, false);
			}
			// The stored JSON must belong to that id before the closing entry is appended.
			if (lastSessionId.equals(JsonUtil.getJsonStringValue(lastSessionJson, "s"))) {
				JSONObject eventJson = new JSONObject();
				JsonUtil.putJsonValue(eventJson, "$", "n");
				JsonUtil.putJsonValue(eventJson, lastSessionPauseTime, "ts");	
				// Duration is pause minus start, floored at 0: start 1000 and pause 61000 give du
				// 60000.
				JsonUtil.putJsonValue(eventJson, Math
						.max(lastSessionPauseTime	- lastSessionStartTime, 0L), "du");
				putToSessionEventArray(lastSessionJson, eventJson);
				Logger.i("Last session json: " + lastSessionJson.toString());
				flushSessionJson(getContext(), lastSessionId, lastSessionJson);
			}
		}
	}

	/**
	 * Builds the top-level object with session id "s", device "u" and app "id"; the "i" info and
	 * "ui" user objects are added only when detailInfo is true, each skipped if null.
	 */
	private JSONObject createSessionJson(Context context, String sessionId, boolean detailInfo) {
		Logger.i("Create session json for sessionId: " + sessionId);
		JSONObject json = new JSONObject();

		JsonUtil.putJsonValue(json, sessionId, "s");
		JsonUtil.putJsonValue(json, Tools.getDevicesId(context),
				"u");
		JsonUtil.putJsonValue(json, Tools.getAppId(context), "id");

		if (detailInfo) {
			JSONObject infoJson = Tools.getInfo(context, sessionId);
			if (infoJson != null) {
				JsonUtil.putJsonValue(json, infoJson, "i");
			}
			JSONObject userInfoJson = Tools.getUserInfo();
			if (userInfoJson != null) {
				JsonUtil.putJsonValue(json, userInfoJson, "ui");						
			}
		}
		return json;
	}

	private void putToSessionEventArray(JSONObject sessionJson,
			JSONObject eventJson) {
		if (sessionJson == null || eventJson == null) {
			return;
		}
		// getSessionEventArray creates and attaches "e" when it is missing, so the first event of
		// a session also creates the array.
		JSONArray eventArray = getSessionEventArray(sessionJson);
		if (eventArray!=null) {
			eventArray.put(eventJson);
		}
	}

	private void putToSessionEventType(JSONObject sessionJson,
			JSONObject eventJson, String eventType) {
		if (sessionJson == null || eventJson == null
				|| TextUtils.isEmpty(eventType)) {
			return;
		}
		// Typed events are merged into one object stored under the type name instead of being
		// appended to "e".
		JSONObject existEventJson = getSessionEventTypeObject(sessionJson,
				eventType);
		JsonUtil.putAll(existEventJson, eventJson);
	}

	private JSONArray getSessionEventArray(JSONObject sessionJson) {
		if (sessionJson == null) {
			return null;
		}
		JSONArray eventArray = JsonUtil.getJsonArrayValue(sessionJson, "e");
		if (eventArray == null) {
			eventArray = new JSONArray();
			JsonUtil.putJsonValue(sessionJson, eventArray, "e");
		}
		return eventArray;
	}

	private JSONObject getSessionEventTypeObject(JSONObject sessionJson,
			String eventType) {
		JSONObject eventJson = null;
		if (sessionJson == null || TextUtils.isEmpty(eventType)) {
			return null;				
		}
		
		eventJson = JsonUtil.getJsonObjectValue(sessionJson,
				eventType);
		if (eventJson == null) {
			eventJson = new JSONObject();
			JsonUtil.putJsonValue(sessionJson, eventJson, eventType);
		}
		
		return eventJson;
	}
	
	private JSONObject doEventAction(JSONObject sessionJson) {
		JSONObject eventJsonObj = null;
		if (sessionJson==null) {
			return null;
		}
		String sessionId = JsonUtil.getJsonStringValue(sessionJson, "s");
		if (TextUtils.isEmpty(sessionId)) {
			return null;
		}
		
		Logger.i("Do event for session: " + sessionId);

		String eventType = mEventData.getEventType();
		// An empty or "e" type means a regular event in the "e" array; any other type takes the
		// final branch, which merges tags under that type name and records nothing when there are
		// no tags.
		if (TextUtils.isEmpty(eventType) || "e".equals(eventType)) {
			String eventId = mEventData.getEventId();
			if (TextUtils.isEmpty(eventId)) {
				return null;
			} else if ("^".equals(eventId)) {
				eventJsonObj = new JSONObject();
				JsonUtil.putJsonValue(eventJsonObj, eventId, "n");
				JsonUtil.putJsonValue(eventJsonObj,
						mEventData.getTimestamp(), "ts");
				Logger.i("AddEvent: eventType:" + eventType + "; eventJson:"
						+ eventJsonObj.toString());
				putToSessionEventArray(sessionJson, eventJsonObj);
			} else if ("$".equals(eventId)) {
				eventJsonObj = new JSONObject();
				JsonUtil.putJsonValue(eventJsonObj, eventId, "n");
				JsonUtil.putJsonValue(eventJsonObj,
						mEventData.getTimestamp(), "ts");
				long sessionStartTime = mEventData.getSession().getSessionStartTime();
				JsonUtil.putJsonValue(eventJsonObj, Math.max( mEventData.getTimestamp() - sessionStartTime,
						0L), "du");
				Logger.i("AddEvent: eventType:" + eventType + "; eventJson:"
						+ eventJsonObj.toString());
				putToSessionEventArray(sessionJson, eventJsonObj);
			} else {
				eventJsonObj = new JSONObject();
				JsonUtil.putJsonValue(eventJsonObj, eventId, "n");

				String tag = mEventData.getTag();
				if (!TextUtils.isEmpty(tag)) {
					JsonUtil.putJsonValue(eventJsonObj, tag, "g");
				}

				Map<String, Object> tags = mEventData.getTags();
				if (tags != null && (!tags.isEmpty())) {
					JSONObject tagsJson = new JSONObject(tags);
					JsonUtil.putJsonValue(eventJsonObj, tagsJson, "kv");
				}

				long timestamp = mEventData.getTimestamp();
				JsonUtil.putJsonValue(eventJsonObj,
						timestamp, "ts");

				String tp = mEventData.getTp();
				if (!TextUtils.isEmpty(tp)) {
					JsonUtil.putJsonValue(eventJsonObj, tp, "tp");
				}
				
				// Duration and progress default to -1 in EventData, so negative values mean unset
				// and their keys are left out.
				if (mEventData.getDuration()>=0){
					JsonUtil.putJsonValue(eventJsonObj,
							Math.max(0, mEventData.getDuration()),
							"du");
				}
				float progress = mEventData.getProgress();
				if (progress>=0) {
				JsonUtil.putJsonValue(eventJsonObj, progress,
						"pg");
				}
				
				if (mEventData.isDuration()) {
					// A duration start is cached, not written: its du is set to 0 if absent or not
					// positive, and null is returned so doAction stores nothing.
					if (!mEventData.isDurationEnd()) {
						if (JsonUtil.getJsonLongValue(eventJsonObj, "du")<=0){
							JsonUtil.putJsonValue(eventJsonObj, 0,
									"du");
						}
						cacheDurationEvent(sessionId, eventJsonObj);
						return null;
					} else {
						// An end is paired with its start by name, tag and kv; without a cached
						// start nothing is recorded. Start ts 5000 and end ts 8000 give du 3000,
						// replacing any du set above.
						JSONObject cachedJson = getCachedDurationEvent(
								sessionId, eventJsonObj);
						if (cachedJson == null) {
							removeCachedDurationEvent(sessionId, eventJsonObj);
							return null;
						}
						long start = JsonUtil.getJsonLongValue(cachedJson, "ts");
						JsonUtil.putJsonValue(eventJsonObj, Math.max(0, timestamp	- start), "du");
						removeCachedDurationEvent(sessionId, eventJsonObj);
						// Extra tags join kv only after the start has been matched and removed, so
						// they play no part in pairing.
						processExtraTags(eventJsonObj,	mEventData.getExtraTags());
					}
				} else {
					// Counted events store their count in "t"; setIsDuration zeroes the count, so
					// this value comes from setCount or the default of 1.
					JsonUtil.putJsonValue(eventJsonObj, mEventData.getCount(), "t");
				}
				Logger.i("AddEvent: eventType:" + eventType + "; eventJson:"
						+ eventJsonObj.toString());
				putToSessionEventArray(sessionJson, eventJsonObj);
			}
		} else {
			Map<String, Object> tags = mEventData.getTags();
			if (tags != null && (!tags.isEmpty())) {
				JSONObject eventJson = new JSONObject(tags);
				Logger.i("AddEvent: eventType:" + eventType + "; eventJson:"
						+ eventJson.toString());
				putToSessionEventType(sessionJson, eventJson, eventType);
			} else {
				return null;
			}
		}
		return sessionJson;
	}
	
	private void processExtraTags(JSONObject eventJson, Map<String, Object> extraTags) {
		if (eventJson==null || extraTags==null || extraTags.isEmpty()) {
			return;
		}
		// Extra tags are added only to an existing kv object; an event recorded without tags stays
		// without them.
		JSONObject kvJson = JsonUtil.getJsonObjectValue(eventJson, "kv");
		if (kvJson==null) {
			return;
		}
		
	    Iterator<Map.Entry<String, Object>> mapIterator = extraTags.entrySet().iterator();
	    while(mapIterator.hasNext()){
	        Map.Entry<String, Object> entry = mapIterator.next();
	        if (entry!=null) {
	            JsonUtil.putJsonValue(kvJson, entry.getValue(),	entry.getKey());
			}
	    }
	}
	
	/**
	 * Linear search of the session's "e" array for the first entry isSameEvent accepts; reading
	 * through getSessionEventArray also attaches an empty array if none exists.
	 */
	private JSONObject getEventInSessionEventArray(
			JSONObject sessionJson, JSONObject eventJson) {
		if (sessionJson == null || eventJson == null) {
			return null;
		}
		JSONObject  object = null;
		JSONArray eventArray = getSessionEventArray(sessionJson);
		if (eventArray!=null) {
			int size = eventArray.length();
			for (int i = 0; i < size; i++) {
				object = eventArray.optJSONObject(i);
				if (isSameEvent(eventJson, object)) {
					return object;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the first cached start in this session's list that isSameEvent matches, or null.
	 */
	private JSONObject getCachedDurationEvent(String sessionId, JSONObject eventJson) {
		synchronized (ACTION_LOCK) {
		if (TextUtils.isEmpty(sessionId) && eventJson == null) {
			return null;
		}
		List<JSONObject> eventList = DURATION_EVENTS.get(sessionId);
		if (eventList != null) {
			int size = eventList.size();
			for (int i = 0; i < size; i++) {
				JSONObject object = eventList.get(i);
				if (isSameEvent(eventJson, object)) {
					return object;
				}
			}
		}
		return null;
	}
	}

	private void cacheDurationEvent(String sessionId, JSONObject eventJson) {
		synchronized (ACTION_LOCK) {
		if (TextUtils.isEmpty(sessionId) && eventJson == null) {
			return;
		}
		// A start matching one already cached is ignored, so a repeated start keeps the first
		// timestamp; the nested lock on ACTION_LOCK is re-entered by the same thread.
		if (getCachedDurationEvent(sessionId, eventJson) != null) {
			return;
		}
		List<JSONObject> eventList = DURATION_EVENTS.get(sessionId);
		if (eventList == null) {
			eventList = new ArrayList<JSONObject>();
			DURATION_EVENTS.put(sessionId, eventList);
		}
		eventList.add(eventJson);
	}
	}

	private void removeCachedDurationEvent(String sessionId,
			JSONObject eventJson) {
		synchronized (ACTION_LOCK) {
		if (eventJson == null) {
			return;
		}
		JSONObject cachedJson = getCachedDurationEvent(sessionId, eventJson);
		if (cachedJson != null) {
			// The entry found by the lookup is removed, and the session key is dropped once its
			// list is empty.
			List<JSONObject> eventList = DURATION_EVENTS.get(sessionId);
			if (eventList != null) {
				eventList.remove(cachedJson);
				if (eventList.isEmpty()) {
					DURATION_EVENTS.remove(sessionId);
				}
			}
		}
	}
	}
	
	private void trimDurationEvent(String sessionId) {
		synchronized (ACTION_LOCK) {
		// An empty session id clears every session's starts; otherwise only the given session's
		// list is kept.
		if (TextUtils.isEmpty(sessionId)) {
			DURATION_EVENTS.clear();
		} else {
			Set<String> keys = DURATION_EVENTS.keySet();
			Iterator<String> iterator = keys.iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				if (!sessionId.equals(key)) {
					iterator.remove();
				}
			}
		}
	}
	}
	
	/**
	 * Events match when their non-empty names are equal, their tags are equal (both absent counts
	 * as equal) and JsonUtil.compareJsonObject accepts their kv objects.
	 */
	private boolean isSameEvent(JSONObject e1, JSONObject e2) {
		boolean same = false;
		String eventId1 = JsonUtil.getJsonStringValue(e1, "n");
		String eventId2 = JsonUtil.getJsonStringValue(e2, "n");
		if (TextUtils.isEmpty(eventId1) || TextUtils.isEmpty(eventId2)
				|| (!eventId1.equals(eventId2))) {
			return false;
		}
		String tag1 = JsonUtil.getJsonStringValue(e1, "g");
		String tag2 = JsonUtil.getJsonStringValue(e2, "g");
		if (!TextUtils.equals(tag1, tag2)) {
			return false;
		}

		JSONObject tags1 = JsonUtil.getJsonObjectValue(e1, "kv");
		JSONObject tags2 = JsonUtil.getJsonObjectValue(e2, "kv");
		same = JsonUtil.compareJsonObject(tags1, tags2);

		return same;
	}

	/**
	 * Only non-empty stored data is handed to DataSender, with the delay from GalaxyImpl; the file
	 * is then removed and the session cache trimmed.
	 */
	private void sendSessionData() {
		String sessionData = readSessionFile(getContext());
		if (!TextUtils.isEmpty(sessionData)) {
			Logger.i("Prepare to send session data: " + sessionData);
			DataSender.sendData(getContext(), sessionData,
					GalaxyImpl.getSendDelayTime());
			removeSessionFile(getContext());
			trimSessionCache(null);
		}
	}

	/**
	 * Force-not-send wins over immediately, and with no recorded send time data goes out at once.
	 * The interval defaults to 300000 ms when not positive and is raised to at least 30000 ms, so
	 * 10000 becomes 30000. A negative elapsed time, when the current time is before the last send,
	 * also triggers a send.
	 */
	private boolean needSendData() {
		if (mEventData.isForceNotSend()) {
			return false;
		}
		if (mEventData.isImmediately()) {
			return true;
		}

		long lastSendTimestamp = DataSender.getLastSendTime(getContext());
		if (lastSendTimestamp == 0) {
			return true;
		}
		long sendInterval = DataSender.getSendInterval();
		if (sendInterval <= 0) {
			sendInterval = 300000L;
		} else if (sendInterval < 30000L) {
			sendInterval = 30000L;
		}
		long duration = Tools.getTimeStamp() - lastSendTimestamp;
		if (duration < 0 || duration > sendInterval) {
			return true;
		}
		return false;
	}
}
