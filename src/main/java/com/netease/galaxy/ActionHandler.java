package com.netease.galaxy;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * Posts actions to a background handler thread.
 */
class ActionHandler {

    private static final String LOG_TAG = "Netease Galaxy";

    private static ActionHandler sActionHandler = new ActionHandler();

    private Handler mHandler;

    private static HandlerThread sLocalHandlerThread;

    /**
     * Quits any earlier thread before making a new one, so at most one thread started here keeps
     * running.
     */
    private synchronized void initHandler(){
        if(sLocalHandlerThread != null){
            try {
                sLocalHandlerThread.quit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        sLocalHandlerThread = new HandlerThread(LOG_TAG);
        sLocalHandlerThread.start();

        mHandler = new Handler(sLocalHandlerThread.getLooper());
    }

    /**
     * A handler supplied from outside is used only if none exists yet. A main-thread handler is
     * refused so that blocking file work in actions never runs on the UI thread.
     */
    synchronized void setHandler(Handler handler){
        // Must NOT be the main handler;
        if(handler.getLooper() != Looper.getMainLooper()) {
            if (mHandler == null) {
                mHandler = handler;
            }
        }
    }

    /**
     * Creates the background thread lazily on first use. Instance and static calls all resolve to
     * the singleton's handler.
     */
    synchronized Handler getHandler(){
        Handler handler = sActionHandler.mHandler;
        if(handler == null){
            sActionHandler.initHandler();
            handler = sActionHandler.mHandler;
        }
        return handler;
    }

    static ActionHandler getActionHandler(){
        return sActionHandler;
    }

    /**
     * Remove the input action in handler.
     *
     * @param action The action which will be removed from handler.
     */
    static void removeAction(Action action){
        if(action == null){
            return;
        }
        // Removes only pending posts of this exact Action instance. An action already running is
        // not interrupted.
        sActionHandler.getHandler().removeCallbacks(action);
    }

    /**
     * Post the input action.
     *
     * @param action The action which will be posted.
     */
    static void postAction(Action action){
        postAction(action, 0);
    }

    /**
     * Post the input action.
     *
     * @param action The action which will be posted.
     * @param delay The delay time.
     */
    static void postAction(Action action, int delay){
        if(action == null){
            return;
        }
        Handler handler = sActionHandler.getHandler();
        // A delay of zero or less posts the action immediately.
        if(delay > 0){
            handler.postDelayed(action, delay);
        }else {
            handler.post(action);
        }
    }
}
