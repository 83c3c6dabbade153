package com.evneren.rtmpplayer.utils;

import android.app.Activity;
import android.widget.Toast;

public class Utils {
    /** Shows a short toast on the UI thread, as player errors can arrive off it. */
    public static void showToastTips(final Activity activity, final String tips) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, tips, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
