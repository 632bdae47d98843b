// Stands in for the uni-app SDK (DCloud's runtime, which loads this plug-in).
package io.dcloud.feature.uniapp.common;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UniSDKInstance {
    private final Context mContext;
    private final List<Map.Entry<String, Map<String, Object>>> mEvents = new ArrayList<>();

    public UniSDKInstance(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Only stores the event here; uni-app delivers it to JavaScript listeners.
     */
    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
        mEvents.add(Map.entry(eventName, params));
    }

    public List<Map.Entry<String, Map<String, Object>>> getEvents() {
        return mEvents;
    }
}
