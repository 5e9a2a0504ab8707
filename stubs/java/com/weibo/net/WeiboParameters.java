// Plain stand-in for the Sina Weibo SDK's request parameters.
package com.weibo.net;

import java.util.LinkedHashMap;

public class WeiboParameters {
    private final LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();

    public void add(String key, String value) {
        values.put(key, value);
    }

    public String get(String key) {
        return values.get(key);
    }
}
