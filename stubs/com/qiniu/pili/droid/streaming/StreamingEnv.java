// Stand-in for the streaming SDK's set-up, which no registry serves: init must come before any
// MediaStreamingManager is built.
package com.qiniu.pili.droid.streaming;

import android.content.Context;

public class StreamingEnv {
    static Context context;

    public static void init(Context context) {
        StreamingEnv.context = context.getApplicationContext();
    }
}
