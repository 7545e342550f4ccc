/*
 * Stores session data as lines in an app-private file and uploads them in batches on a single
 * background thread. sendData appends one line under SEND_FILE_LOCK and then asks SendDataTask to
 * start. The task reads up to five lines and joins them into a bracketed, comma-separated array.
 * It posts the array, and on a non-empty reply it records the send time, removes the sent lines
 * from the head of the file and starts again to drain the rest. All file access shares
 * SEND_FILE_LOCK, and the sRunning flag lets start schedule a task only while no other task has
 * claimed it.
 */
package com.netease.galaxy;

import android.content.Context;
import android.text.TextUtils;

import com.netease.cm.core.utils.NetUtils;
import com.netease.galaxy.net.requester.GalaxyDataRequester;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

class DataSender {
    /**
     * Held by every append, batch read and rewrite of the send file, so a batch read never sees
     * the file halfway through a rewrite.
     */
    private static final Object SEND_FILE_LOCK = new Object();

    static void sendData(Context context, String sessionData) {
        sendData(context, sessionData, 0);
    }

    /**
     * delayTime is in milliseconds and only matters if this call actually schedules the task; when
     * sRunning is already true, start does nothing and the delay is dropped.
     */
    static void sendData(Context context, String sessionData, long delayTime) {
        appendToSendFile(context, sessionData, delayTime);
    }

    private static void appendToSendFile(Context context, String sessionData, long delayTime) {
        synchronized (SEND_FILE_LOCK) {
            // Null or empty data writes nothing and triggers no send.
            if (!TextUtils.isEmpty(sessionData)) {
                FileOutputStream outputStream = null;
                try {
                    Logger.i("Append data to send file: " + sessionData);
                    final String sendFile = getSendFileName();
                    // MODE_APPEND creates the file if needed and writes at its end; each record
                    // ends with a newline because readers treat one line as one record.
                    outputStream = context.openFileOutput(sendFile,
                            Context.MODE_APPEND);
                    outputStream.write(sessionData.getBytes());
                    outputStream.write("\n".getBytes());
                    outputStream.flush();
                } catch (Exception e) {
                    Logger.e("Append data to send file exception: " + e.getMessage());
                    // If the write fails, no send task is started for this data.
                    return;
                } finally {
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Begins with retry count 0; this call is made while SEND_FILE_LOCK is still held.
                SendDataTask.start(context, 0, delayTime);
            }
        }
    }

    /**
     * Returns null when maxLine is zero or less, or when reading fails (for example, no file yet);
     * otherwise returns up to maxLine non-empty lines from the top of the file.
     */
    private static List<String> getSendDataCache(Context context, int maxLine) {
        synchronized (SEND_FILE_LOCK) {
            List<String> result = null;
            if (maxLine <= 0) {
                result = null;
            } else {
                BufferedReader reader = null;
                try {
                    result = new ArrayList<String>();
                    final String sendFile = getSendFileName();
                    reader = new BufferedReader(new InputStreamReader(
                            context.openFileInput(sendFile)));
                    String line = null;
                    int length = 0;
                    int count = 0;
                    while ((line = reader.readLine()) != null) {
                        if (count >= maxLine) {
                            break;
                        }
                        if (!TextUtils.isEmpty(line)) {
                            length += line.length();
                            // The character total is kept across lines, and the first line that
                            // would bring it to 65504 or more ends the batch; for lines of 40000
                            // and 30000 characters, the total reaches 70000 on the second, so only
                            // the first is returned.
                            if (length < 65504) {
                                result.add(line);
                                count++;
                            } else {
                                // A single oversized first line is still returned, so the task can
                                // send or discard it instead of stopping on it every time.
                                if (count == 0) {
                                    result.add(line);
                                }
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    result = null;
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            return result;
        }
    }

    /**
     * Removes the first deletedDataLine non-empty lines by copying the remaining lines to a temp
     * file and renaming it over the original; empty lines are dropped as well, and the result is
     * true only when the rename succeeds.
     */
    private static boolean deleteSendDataCache(Context context, int deletedDataLine) {
        synchronized (SEND_FILE_LOCK) {
            boolean result = false;
            final String originFileName = getSendFileName();
            final String tmpFileName = getSendTmpFileName();
            FileOutputStream outputStream = null;
            BufferedReader reader = null;
            try {
                // Removes any leftover temp file first, because the append mode below would
                // otherwise add to its old content.
                context.deleteFile(tmpFileName);
                outputStream = context.openFileOutput(tmpFileName,
                        Context.MODE_APPEND);
                reader = new BufferedReader(new InputStreamReader(
                        context.openFileInput(originFileName)));
                String line = null;
                int count = 0;
                while (null != (line = reader.readLine())) {
                    if (!TextUtils.isEmpty(line)) {
                        // Counts only non-empty lines, the same way getSendDataCache counts them,
                        // so exactly the lines that were sent are skipped.
                        if (count >= deletedDataLine) {
                            outputStream.write(line.getBytes());
                            outputStream.write("\n".getBytes());
                        }
                        count++;
                    }
                }
                outputStream.flush();
            } catch (Exception e) {
                e.printStackTrace();
                // On failure the original file is left as it was and false is returned.
                return result;
            } finally {
                try {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (context.deleteFile(originFileName)) {
                final File tmpFile = context.getFileStreamPath(tmpFileName);
                if (null != tmpFile && tmpFile.exists()) {
                    result = tmpFile.renameTo(context.getFileStreamPath(originFileName));
                }
            } else {
                // If the original cannot be deleted, the copy is dropped and the already-sent
                // lines stay in the file, so they may be sent again.
                context.deleteFile(tmpFileName);
            }
            return result;
        }
    }

    private static String getSendFileName() {
        return "galaxy_galaxy_ps_body";
    }

    private static String getSendTmpFileName() {
        return "galaxy_galaxy_ps_tmp_body";
    }

    static long getSendInterval() {
        return GalaxyImpl.getSendDataInterval();
    }

    /**
     * Returns 0 if no send time has been stored yet.
     */
    static long getLastSendTime(Context context) {
        return PrefHelper.getLong(context, "galaxy_pref",
                Constants.GALAXY_PREF_KEY_LAST_SENDDATA_TIMESTAMP, 0);
    }

    private static void updateSendTime(Context context) {
        PrefHelper.putLong(context, "galaxy_pref",
                Constants.GALAXY_PREF_KEY_LAST_SENDDATA_TIMESTAMP,
                Tools.getTimeStamp());
    }

    static class SendDataTask implements Runnable {
        private static final int MAX_SEND_LINE = 5;
        /**
         * Limit on the assembled payload, which includes the brackets and commas.
         */
        private static final int MAX_SEND_DATA_LENGTH = 65536;
        private static final int MAX_RETRY_COUNT = 3;
        /**
         * Set by start when it schedules a task; run clears it on every exit path before it may
         * start a follow-up task.
         */
        private static Boolean sRunning = new Boolean(false);

        private static final ThreadFactory sThreadFactory = new ThreadFactory() {
            private final AtomicInteger mCount = new AtomicInteger(1);

            public Thread newThread(Runnable r) {
                return new Thread(r, "SendData #" + mCount.getAndIncrement());
            }
        };
        /**
         * Has one core thread, so queued tasks run one at a time; threads are named "SendData #1",
         * "SendData #2" and so on.
         */
        private static final ScheduledThreadPoolExecutor SERIAL_EXECUTOR = (ScheduledThreadPoolExecutor) Executors.newScheduledThreadPool(1, sThreadFactory);

        private Context mContext;
        private int mRetry;

        SendDataTask(Context contex) {
            this(contex, 0);
        }

        SendDataTask(Context contex, int retry) {
            mContext = contex;
            mRetry = retry;
        }

        @Override
        public void run() {
            // With no network, the task stops without retrying, and the data stays in the file
            // until a later sendData starts a new task.
            if (!NetUtils.checkNetwork()) {
                synchronized (sRunning) {
                    sRunning = false;
                }
                return;
            }
            final List<String> sendDataCache = getSendDataCache(mContext, MAX_SEND_LINE);
            // A null cache, from a read error or a missing file, counts as no data and ends the
            // loop.
            final int dataCount = null == sendDataCache ? 0 : sendDataCache.size();
            Logger.i("Send data line count: " + dataCount);
            if (dataCount == 0) {
                synchronized (sRunning) {
                    sRunning = false;
                }
                Logger.i("Send data content is null, stop.");
                return;
            }
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < dataCount; i++) {
                if (i == 0) {
                    builder.append("[");
                } else {
                    builder.append(",");
                }
                builder.append(sendDataCache.get(i));
            }
            builder.append("]");
            Logger.i("Send data content: " + builder.toString());

            String sendResult = "";
            // A batch over the limit is given the non-empty result "discard", so it takes the
            // success path and its lines are deleted; for example, a lone 70000-character first
            // line is dropped this way.
            final boolean sendResultOk = builder.length() < MAX_SEND_DATA_LENGTH;
            if (sendResultOk) {
                sendResult = new GalaxyDataRequester(builder.toString()).doHttpRequest();
                Logger.i("Send data result: " + sendResult);
            } else {
                sendResult = "discard";
                Logger.i("Send data > 64k, discard send.");
            }
            // Any non-empty response counts as success; an empty string from the requester means
            // failure.
            if (!TextUtils.isEmpty(sendResult)) {
                Logger.i("Send data success, retryCount: " + mRetry);
                updateSendTime(mContext);
                deleteSendDataCache(mContext, dataCount);
                //是否继续发送
                synchronized (sRunning) {
                    // Clears the flag before calling start, so the restart is allowed; the task
                    // keeps restarting with no delay until a read returns no lines.
                    sRunning = false;
                    start(mContext);
                }
            } else {
                Logger.i("Send data failed, retryCount: " + mRetry);
                synchronized (sRunning) {
                    sRunning = false;
                    // Retry counts 0 and 1 start another attempt at once, while count 2 stops,
                    // giving three attempts in all; the lines stay in the file either way.
                    if (mRetry < (MAX_RETRY_COUNT - 1)) {
                        start(mContext, mRetry + 1);
                    }
                }
            }
        }

        static void start(Context context, int retry, long delayTime) {
            synchronized (sRunning) {
                if (!sRunning) {
                    sRunning = true;
                    try {
                        Runnable sendTask = new SendDataTask(context, retry);
                        if (delayTime > 0) {
                            Logger.i("Start send data with session delayTime: " + delayTime);
                            // Only the first run is delayed; later runs started from run use no
                            // delay.
                            SERIAL_EXECUTOR.schedule(sendTask, delayTime, TimeUnit.MILLISECONDS);
                        } else {
                            Logger.i("Start send data.");
                            SERIAL_EXECUTOR.execute(sendTask);
                        }
                    } catch (Exception e) {
                        sRunning = false;
                        e.printStackTrace();
                    }
                }
            }
        }

        static void start(Context context, int retry) {
            start(context, retry, 0);
        }

        static void start(Context context) {
            start(context, 0);
        }
    }
}
