/*
 * Initializes the streaming SDK environment when the uni-app host creates the application, ahead
 * of any MediaStreamingManager use; sub-processes get no setup.
 */
package com.evneren.livepush;

import android.app.Application;

import com.qiniu.pili.droid.streaming.StreamingEnv;

import io.dcloud.feature.uniapp.UniAppHookProxy;

public class LivePush_AppProxy implements UniAppHookProxy {
    @Override
    public void onCreate(Application application) {
        StreamingEnv.init(application);
    }

    @Override
    public void onSubProcessCreate(Application application) {

    }
}
