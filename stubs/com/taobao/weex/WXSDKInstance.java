// Stand-in for the Weex host's page instance: it holds the page's Context and receives the events
// that its components fire, which the host reads from events.
package com.taobao.weex;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WXSDKInstance {
    private final Context context;
    /** Each fired event as its type, a space and its detail. */
    public final List<String> events = new ArrayList<>();

    public WXSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void fireEvent(String type, Map<String, Object> detail) {
        events.add(type + " " + detail);
    }
}
