package com.galvolin.engine.pingback;

import com.galvolin.network.BaseRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Posts the app's statistics to the platform's server: actions (2 open or resume, 3 pause) and
 * named action infos.
 */
public class StatisticManager {

    public void postAction(int action, Map<String, String> extra) {
        Map<String, String> params = new HashMap<String, String>();
        if (extra != null) {
            params.putAll(extra);
        }
        params.put("action", String.valueOf(action));
        new BaseRequest("/stat/action", params).connect();
    }

    public void postActionInfo(String eventName, String actionType, Map<String, String> params) {
        Map<String, String> info = new HashMap<String, String>(params);
        info.put("event_name", eventName);
        info.put("action_type", actionType);
        new BaseRequest("/stat/info", info).connect();
    }
}
