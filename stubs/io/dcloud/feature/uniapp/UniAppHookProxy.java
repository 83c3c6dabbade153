// Stand-in for the uni-app host's hook interface, which no registry serves: the host calls it when
// the application, or one of its sub-processes, is created.
package io.dcloud.feature.uniapp;

import android.app.Application;

public interface UniAppHookProxy {
    void onCreate(Application application);

    void onSubProcessCreate(Application application);
}
