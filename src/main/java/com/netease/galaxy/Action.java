/*
 * Base runnable for galaxy actions: run decides between finishing, starting or continuing a
 * session through overridable hooks, then calls finallyDoAction whenever a hook ran. Session JSON
 * is cached per session id through soft references and mirrored in one private file.
 * getSessionJson reads that file only on a cache miss or a cleared reference. flushSessionJson
 * updates both the cache and the file, and trimSessionCache drops every cache entry except the
 * current session.
 */
package com.netease.galaxy;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Task the galaxy should do.
 * Override this class with your own action.
 */
class Action implements Runnable{
    /**
     * Taken by run, getSessionJson, flushSessionJson and trimSessionCache, so actions and these
     * cache helpers never interleave on the map.
     */
    final static Object ACTION_LOCK = new Object();

    /**
     * Soft references let the VM reclaim cached JSON under memory pressure; a cleared entry is
     * then reloaded from the file.
     */
    private static final Map<String, SoftReference<JSONObject>> sSessionCacheMap
            = new HashMap<String, SoftReference<JSONObject>>();

    public Action(){}

    public final Context getContext(){
        return Galaxy.getContext();
    }

    @Override
    public final void run() {
        synchronized(ACTION_LOCK) {
            // Set only when a hook actually ran, so runs that do nothing skip finallyDoAction and
            // its cache trim.
            boolean doFinallyAction = false;
            try {
                // The start and finish session action.
                if (isFinishSessionAction()) {
                    // A finish action with no session stops here without calling finallyDoAction.
                    if (!isSessionEmpty()) {
                        finishSession();
                        doFinallyAction = true;
                    }

                    return;
                }

                // Check if the absence of session.
                if (isSessionEmpty()) {
                    startSession();
                    doFinallyAction = true;
                } else {
                    // A start action on an existing session returns before any hook runs, so
                    // finallyDoAction is skipped.
                    if (isStartSessionAction()) {
                        return;
                    }
                }

                // The action absolutely is a DO action!
                if(!TextUtils.isEmpty(getSessionId())) {
                    doAction();
                    doFinallyAction = true;
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if(doFinallyAction) {
                    finallyDoAction();
                }
            }
        }
    }

    /**
     * Whether is the start session action or none.
     */
    protected boolean isStartSessionAction(){
        return false;
    }

    /**
     * Whether is the finish session action or none.
     */
    protected boolean isFinishSessionAction(){
        return false;
    }

    /**
     * Whether the session is empty.
     *
     * @return True if the session is empty.
     * False otherwise.
     */
    protected boolean isSessionEmpty(){
        return true;
    }

    protected String getSessionId(){
        return null;
    }

    /**
     * The start session task.
     */
    protected void startSession(){}

    /**
     * The finish session task.
     */
    protected void finishSession(){

    }

    /**
     * Inherit this method to do real action.
     */
    protected void doAction() {}

    protected void finallyDoAction(){
        // An empty session id makes trimSessionCache clear the whole cache.
        trimSessionCache(getSessionId());
    }

    static JSONObject getSessionJson(Context context, String sessionid){
        JSONObject json = null;
        synchronized (ACTION_LOCK) {
            if (!TextUtils.isEmpty(sessionid)) {
                SoftReference<JSONObject> ref = sSessionCacheMap.get(sessionid);
                if (ref != null) {
                    json = ref.get();
                }

                // The file is a single file, not keyed by session id, so its contents are cached
                // under whichever id was asked for.
                if (json == null) {
                    try {
                        String jsonStr = readSessionFile(context);
                        if (!TextUtils.isEmpty(jsonStr)) {
                            json = new JSONObject(jsonStr);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // A missing, empty or unparseable file removes the stale entry, so the next
                    // call tries the file again.
                    if (json == null) {
                        sSessionCacheMap.remove(sessionid);
                    } else {
                        sSessionCacheMap.put(sessionid, new SoftReference<JSONObject>(json));
                    }
                }
            }
        }
        return json;
    }

    static void flushSessionJson(Context context, String sessionid, JSONObject json) {
        synchronized (ACTION_LOCK) {
            if (!TextUtils.isEmpty(sessionid) && json != null) {
                SoftReference<JSONObject> ref = sSessionCacheMap.get(sessionid);
                JSONObject sessionJson = (ref == null ? null : ref.get());

                // Identity check: a different object replaces the cached reference, while the
                // object already cached is only rewritten to disk.
                if (sessionJson != json) {
                    sSessionCacheMap.put(sessionid, new SoftReference<JSONObject>(json));
                }
                try {
                    // The cache is updated first, so a failed write leaves memory newer than the
                    // file.
                    flushSessionFile(context, sessionid, json.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    static void trimSessionCache(String sessionid){
        synchronized (ACTION_LOCK) {
            if (TextUtils.isEmpty(sessionid)) {
                sSessionCacheMap.clear();
            } else {
                // Keep only the cache entry of the given session.
                for (Iterator<Map.Entry<String, SoftReference<JSONObject>>> i = sSessionCacheMap.entrySet().iterator();
                     i.hasNext(); ) {
                    // Removing through the iterator avoids a ConcurrentModificationException while
                    // walking the map.
                    if (!sessionid.equals(i.next().getKey())) {
                        i.remove();
                    }
                }
            }
        }
    }

    static String getSessionFileName(){
        // Resolves to "galaxy_session" in the app's private files directory.
        return Constants.GALAXY_DIR_NAME + "_" + Constants.GALAXY_SESSION_FILE;
    }

    static boolean isSessionFileExists(Context context){
        if(context == null){
            return false;
        }
        // Builds the same path that openFileInput uses; a null context returns false instead of
        // throwing.
        String filePath = context.getFilesDir() + "/" + getSessionFileName();
        File file = new File(filePath);
        return file.exists();
    }

    static boolean removeSessionFile(Context context){
        return context.deleteFile(getSessionFileName());
    }

    static String readSessionFile(Context context){
        if(!isSessionFileExists(context)){
            return null;
        }

        FileInputStream fis;
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            fis = context.openFileInput(getSessionFileName());
            reader = new BufferedReader(new InputStreamReader(fis));
            String aLine;
            // Empty lines are skipped and the remaining lines are joined without separators.
            while ((aLine = reader.readLine()) != null) {
                if(!TextUtils.isEmpty(aLine)) {
                    sb.append(aLine);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Returns an empty string, not null, if reading fails after the file was found.
        return sb.toString();
    }

    static void flushSessionFile(Context context, String sessionid, String body){
        // An empty body is never written, so this method cannot leave an empty session file.
        if(context == null || TextUtils.isEmpty(body) || TextUtils.isEmpty(sessionid)){
            return;
        }

        FileOutputStream outStream = null;
        try {
            // MODE_PRIVATE replaces the whole file on each write instead of appending.
            outStream = context.openFileOutput(getSessionFileName(), Context.MODE_PRIVATE);
            // Encodes with the platform default charset, the same one the InputStreamReader in
            // readSessionFile uses to read it back.
            outStream.write(body.getBytes());
            outStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
