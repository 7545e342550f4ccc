/*
 * Tracks the current session's id, start time and a resume counter in memory, and mirrors the last
 * id, start time and pause time into the "galaxy_pref" shared preferences. updateSession and
 * clearSession both rewrite those preferences and reset the stored pause time to 0, so a pause
 * time read back later was stored through updateSessionPauseTime after the latest update or clear.
 * Getters and mutators synchronize on the instance.
 */
package com.netease.galaxy;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Random;

class EventSession {

	private String mSessionId;
	private long mSessionStartTime;
	private Integer mResumeCount = new Integer(0);

	/**
	 * Decrements the resume counter but not below 0 and returns the new count; resumeSession
	 * increments it.
	 */
	int pauseSession() {
		// The lock is taken on this object, the same lock clearSession holds, so changes to the
		// count cannot interleave.
		synchronized (this) {
			if (mResumeCount>0) {
				mResumeCount--;				
			}
			return mResumeCount;			
		}
	}
	
	int resumeSession() {
		synchronized (this) {
			mResumeCount++;
			return mResumeCount;
		}
	}
	
	synchronized boolean isEmpty() {
		return TextUtils.isEmpty(mSessionId);
	}
	
	synchronized String getSessionId() {
		return mSessionId;
	}

	synchronized long getSessionStartTime() {
		return mSessionStartTime;
	}
	
	synchronized void updateSession(Context context) {
		mSessionId = generateSessionId();
		mSessionStartTime = Tools.getTimeStamp();
		updateLastSessionInfo(context, mSessionId, mSessionStartTime);
		Logger.i("Start session, sessionId:" + mSessionId + "; session start time:" + mSessionStartTime);
	}
	
	synchronized void updateSessionPauseTime(Context context, long time) {
		PrefHelper.putLong(context, "galaxy_pref",
				Constants.GALAXY_PREF_KEY_LAST_SESSION_PAUSE_TIMESTAMP, time);
	}

	synchronized String getLastSessionId(Context context) {
		return PrefHelper.getString(context, "galaxy_pref",
				Constants.GALAXY_PREF_KEY_LAST_SESSION_ID, "");
	}

	synchronized long getLastSessionStartTime(Context context) {
		return PrefHelper.getLong(context, "galaxy_pref",
				Constants.GALAXY_PREF_KEY_LAST_SESSION_START_TIMESTAMP, 0L);
	}
	
	synchronized long getLastSessionPauseTime(Context context) {
		return PrefHelper.getLong(context, "galaxy_pref",
				Constants.GALAXY_PREF_KEY_LAST_SESSION_PAUSE_TIMESTAMP, 0L);
	}
	
	/**
	 * Writes an empty id and zero start, which EventAction's last-session check treats as nothing
	 * to close.
	 */
	synchronized void clearSession(Context context) {
		Logger.i("clear session, sessionId:" + mSessionId + "; session start time:" + mSessionStartTime);
		mSessionId = "";
		mSessionStartTime = 0;
		mResumeCount = new Integer(0);
		updateLastSessionInfo(context, mSessionId, mSessionStartTime);
	}

	private void updateLastSessionInfo(Context context, String sessionId,
			long time) {
		SharedPreferences sp = PrefHelper.getSharedPreferences(context,
				"galaxy_pref");
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(Constants.GALAXY_PREF_KEY_LAST_SESSION_ID, sessionId);
		editor.putLong(Constants.GALAXY_PREF_KEY_LAST_SESSION_START_TIMESTAMP,
				time);
		editor.putLong(Constants.GALAXY_PREF_KEY_LAST_SESSION_PAUSE_TIMESTAMP,
				0L);
		// commit writes synchronously, so the values are stored before the caller continues.
		editor.commit();
	}

	/**
	 * Ids are six random letters followed by the start time in milliseconds.
	 */
	private String generateSessionId() {
		long start_millis = Tools.getTimeStamp();
		return getRandomString(6) + String.valueOf(start_millis);
	}
	
	private String getRandomString(int len) {
		char[] ch = new char[len];
		Random rd = new Random();
		for (int i = 0; i < len; i++) {
			// nextInt(9) gives 0 to 8, so each character is one of 'a' through 'i'.
			ch[i] = (char) (rd.nextInt(9) + 97);
		}
		return new String(ch);
	}
}
