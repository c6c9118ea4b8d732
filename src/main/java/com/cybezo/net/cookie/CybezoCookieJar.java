package com.cybezo.net.cookie;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class CybezoCookieJar implements CookieJar {
    private static final String PREFS = "cybezo_cookies";
    private final List<Cookie> cookies = new ArrayList<>();
    private SharedPreferences preferences;

    public synchronized void init(Context context) {
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        cookies.clear();
        for (String url : preferences.getAll().keySet()) {
            HttpUrl httpUrl = HttpUrl.parse(url);
            for (String value : preferences.getStringSet(url, new HashSet<String>())) {
                Cookie cookie = httpUrl == null ? null : Cookie.parse(httpUrl, value);
                if (cookie != null) cookies.add(cookie);
            }
        }
    }

    public synchronized void clear(Context context) {
        cookies.clear();
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().apply();
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> received) {
        for (Cookie cookie : received) {
            Iterator<Cookie> iterator = cookies.iterator();
            while (iterator.hasNext()) {
                Cookie old = iterator.next();
                if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain()) && old.path().equals(cookie.path())) {
                    iterator.remove();
                }
            }
            cookies.add(cookie);
        }
        if (preferences != null) {
            String key = url.scheme() + "://" + url.host() + "/";
            Set<String> values = new HashSet<>();
            for (Cookie cookie : cookies) {
                if (cookie.matches(url)) values.add(cookie.toString());
            }
            preferences.edit().putStringSet(key, values).apply();
        }
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        Iterator<Cookie> iterator = cookies.iterator();
        while (iterator.hasNext()) {
            Cookie cookie = iterator.next();
            if (cookie.expiresAt() < System.currentTimeMillis()) {
                iterator.remove();
            } else if (cookie.matches(url)) {
                result.add(cookie);
            }
        }
        return result;
    }
}
