package com.huawei.hms.api;

import android.content.Context;

/** Stand-in for the HMS 2.x HuaweiApiClient: the app's connection to the HMS core on the phone. */
public class HuaweiApiClient {
    private final Context mContext;
    private boolean mConnected;

    private HuaweiApiClient(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void connect() {
        // Connects at once here, unlike HMS, which connects asynchronously.
        mConnected = true;
    }

    public void disconnect() {
        mConnected = false;
    }

    public boolean isConnected() {
        return mConnected;
    }

    public static class Builder {
        private final Context mContext;

        public Builder(Context context) {
            mContext = context;
        }

        public HuaweiApiClient build() {
            return new HuaweiApiClient(mContext);
        }
    }
}
