/* Stand-in for OkGo (not served): keeps cookies in memory, per host, until they expire. */
package com.lzy.okgo.cookie.store;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class MemoryCookieStore {
    private final Map<String, List<Cookie>> cookies = new HashMap<>();

    public synchronized void saveCookie(HttpUrl url, List<Cookie> received) {
        List<Cookie> kept = cookies.computeIfAbsent(url.host(), host -> new ArrayList<>());
        for (Cookie cookie : received) {
            kept.removeIf(old -> old.name().equals(cookie.name()) && old.path().equals(cookie.path()));
            kept.add(cookie);
        }
    }

    public synchronized List<Cookie> loadCookie(HttpUrl url) {
        List<Cookie> matching = new ArrayList<>();
        List<Cookie> kept = cookies.get(url.host());
        if (kept != null) {
            kept.removeIf(cookie -> cookie.expiresAt() < System.currentTimeMillis());
            for (Cookie cookie : kept) {
                if (cookie.matches(url)) matching.add(cookie);
            }
        }
        return matching;
    }
}
