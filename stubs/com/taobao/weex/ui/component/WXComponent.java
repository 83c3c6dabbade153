// Stand-in for the Weex host's component base: it creates the host view from the instance's
// Context, passes a page's properties to the @WXComponentProp setters by prop name, hands fired
// events to the instance and takes the activity lifecycle.
package com.taobao.weex.ui.component;

import android.content.Context;
import android.view.View;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;

import java.lang.reflect.Method;
import java.util.Map;

public abstract class WXComponent<T extends View> {
    private final WXSDKInstance instance;
    private T hostView;

    public WXComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData data) {
        this.instance = instance;
    }

    protected abstract T initComponentHostView(Context context);

    public void createView() {
        hostView = initComponentHostView(instance.getContext());
    }

    public T getHostView() {
        return hostView;
    }

    /** Sets a property as a page does: by prop name, with a value that may come as text. */
    public void setProperty(String name, Object value) throws ReflectiveOperationException {
        for (Method method : getClass().getMethods()) {
            WXComponentProp prop = method.getAnnotation(WXComponentProp.class);
            if (prop == null || !prop.name().equals(name)) continue;
            Class<?> type = method.getParameterTypes()[0];
            String text = String.valueOf(value);
            method.invoke(this, type == boolean.class ? (Object) Boolean.parseBoolean(text)
                    : type == int.class ? (Object) Integer.parseInt(text) : text);
        }
    }

    public void fireEvent(String type, Map<String, Object> detail) {
        instance.fireEvent(type, detail);
    }

    public void onActivityPause() {
    }

    public void onActivityResume() {
    }

    public void onActivityDestroy() {
    }
}
