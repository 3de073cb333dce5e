/* Stand-in for OkGo (not served): the headers that every request carries. */
package com.lzy.okgo.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpHeaders {
    final Map<String, String> headersMap = new LinkedHashMap<>();

    public void put(String key, String value) {
        headersMap.put(key, value);
    }

    public Map<String, String> getHeaders() {
        return headersMap;
    }
}
