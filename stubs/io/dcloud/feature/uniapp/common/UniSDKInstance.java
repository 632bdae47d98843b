// Stands in for the uni-app SDK (DCloud's runtime, which loads this plug-in).
package io.dcloud.feature.uniapp.common;

import android.content.Context;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The page instance a module runs in. Global events fired here are kept in order;
 * uni-app hands them to the page's listeners.
 */
public class UniSDKInstance {
    private final Context mContext;
    private final List<Map.Entry<String, Map<String, Object>>> mEvents = new ArrayList<>();

    public UniSDKInstance(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
        mEvents.add(new AbstractMap.SimpleEntry<>(eventName, params));
    }

    public List<Map.Entry<String, Map<String, Object>>> getEvents() {
        return mEvents;
    }
}
