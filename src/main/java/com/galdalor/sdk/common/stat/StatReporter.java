/*
 * Sends statistics reports to the server through HttpManager.postAsync from a lazily created
 * singleton. Every report goes out under the request type STAT_TYPE, with a map of string fields
 * as its body. reportType wraps a type and a data string into such a map. reportMap ignores the
 * outcome, while reportMapWithCallback hands the outcome to the caller.
 */
package com.galdalor.sdk.common.stat;

import com.galdalor.sdk.common.net.HttpManager;
import com.galdalor.sdk.common.net.callback.StringCallback;

import java.util.HashMap;

public class StatReporter {

    /**
     * Every report in this class is posted under this request type.
     */
    public static final int STAT_TYPE = 1801;

    /**
     * volatile so that the double-checked creation in getInstance publishes a fully built instance
     * to other threads.
     */
    public static volatile StatReporter instance;

    public static StatReporter getInstance() {
        if (instance == null) {
            synchronized (StatReporter.class) {
                if (instance == null) {
                    instance = new StatReporter();
                }
            }
        }
        return instance;
    }

    /**
     * Builds a two-entry map, with the type as decimal text, so that type 7 and data "x" are sent
     * as {type: "7", data: "x"}.
     */
    public void reportType(int type, String data) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "" + type);
        map.put("data", data);
        reportMap(map);
    }

    public void reportMap(HashMap<String, String> map) {
        // Both callbacks are empty, so a report is sent once and a failure is neither retried nor
        // surfaced.
        HttpManager.getInstance().postAsync(STAT_TYPE, map, "", new StringCallback() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onFailed(int code, String message) {
            }
        });
    }

    public void reportMapWithCallback(HashMap<String, String> map, StringCallback callback) {
        // Same request as reportMap, but the caller's callback receives the success text or the
        // failure code and message.
        HttpManager.getInstance().postAsync(STAT_TYPE, map, "", callback);
    }
}
