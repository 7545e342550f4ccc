/*
 * Holds one event's settings for EventAction, filled through chained setters that return this. Id,
 * timestamp and session are fixed at construction; setting the tag or the tag map can clear the
 * other, and setting a count or the duration flag resets the other.
 */
package com.netease.galaxy;

import android.text.TextUtils;

import java.util.Map;

class EventData {
	
	private String mEventId;
	private String mTag;
	private long mTimestamp;
	private EventSession mSession;
	/**
	 * Counted events default to one occurrence.
	 */
	private int mCount = 1;
	private boolean mIsDuration;
	private boolean mIsDurationEnd;
	private boolean mImmediately;
	private boolean mNotSend;
	private String mEventType;
	private Map<String, Object> mTags;
	private Map<String, Object> mExtraTags;
	/**
	 * -1 marks progress and duration as unset; EventAction writes "pg" and "du" only for values of
	 * 0 or more.
	 */
	private float mProgress = -1;
	private String mTp;
	private long mDuration = -1;
	
    EventData(String eventId, long timestamp) {
		mEventId = eventId;
		if (mEventId == null) {	
			mEventId = "";
		}
		// A null id becomes "" and a timestamp of 0 or less is replaced by the current time; the
		// session is the shared one from GalaxyImpl.
		mTimestamp = ((timestamp>0)?timestamp:Tools.getTimeStamp());
		mSession = GalaxyImpl.getSession();
	}
    
    EventData() {
    	this(null);
    }
    
    EventData(String eventId) {
    	this(eventId, 0L);
    }

	String getEventId() {
		return mEventId;
	}

	String getTag() {
		return mTag;
	}

	/**
	 * A non-empty tag drops the tag map; an empty or null tag leaves it.
	 */
	EventData setTag(String tag) {
		mTag = tag;
		if (!TextUtils.isEmpty(mTag)) {
			mTags = null;
		}
		return this;
	}
	
	Map<String, Object> getExtraTags() {
		return mExtraTags;
	}
	
	EventData setExtraTags(Map<String, Object> tags) {
		mExtraTags = tags;
		return this;
	}

	Map<String, Object> getTags() {
		return mTags;
	}

	/**
	 * A non-null map drops the single tag.
	 */
	EventData setTags(Map<String, Object> tags) {
		mTags = tags;
		if (mTags != null) {
			mTag = null;
		}
		return this;
	}

	long getTimestamp() {
		return mTimestamp;
	}
	
	EventData setTimestamp(long timestamp) {
		mTimestamp = timestamp;
		return this;
	}

	final EventSession getSession() {
		return mSession;
	}

	int getCount() {
		return mCount;
	}

	/**
	 * Setting a count turns the event back into a counted one.
	 */
	EventData setCount(int count) {
		mCount = count;
		mIsDuration = false;
		return this;
	}
	
	boolean isDuration() {
		return mIsDuration;
	}

	/**
	 * Marking a duration zeroes the count, even when the flag passed is false.
	 */
	EventData setIsDuration(boolean isDuration) {
		mIsDuration = isDuration;
		mCount = 0;
		return this;
	}

	boolean isDurationEnd() {
		return mIsDurationEnd;
	}

	EventData setIsDurationEnd(boolean isDurationEnd) {
		mIsDurationEnd = isDurationEnd;
		return this;
	}

	boolean isImmediately() {
		return mImmediately;
	}
	
	EventData setImmediately(boolean immediately) {
		mImmediately = immediately;
		return this;
	}
	
	boolean isForceNotSend() {
		return mNotSend;
	}
	
	EventData setForceNotSend(boolean notSend) {
		mNotSend = notSend;
		return this;
	}
	
	String getEventType() {
		return mEventType;
	}

	EventData setEventType(String eventType) {
		mEventType = eventType;
		return this;
	}

	float getProgress() {
		return mProgress;
	}
	
	EventData setProgress(float pg) {
		mProgress = pg;
		return this;
	}
	
	String getTp() {
		return mTp;
	}

	EventData setTp(String tp){
		mTp = tp;
		return this;
	}
	
	long getDuration() {
		return mDuration;
	}
	
	EventData setDuration(long du) {
		mDuration = du;
		return this;
	}
}
