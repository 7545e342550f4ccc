package com.netease.push.newpush;

import android.app.Activity;
import android.os.Bundle;

/**
 * The activity registered with Getui (registerPushActivity); it shows nothing and closes at once.
 */
public class PushGTActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Finishing in onCreate means a launch by Getui shows nothing.
        finish();
    }
}
