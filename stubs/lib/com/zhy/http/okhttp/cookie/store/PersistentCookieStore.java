// Stand-in for okhttputils' PersistentCookieStore (no registry here serves the library): the
// cookies in memory, mirrored to SharedPreferences so a session outlives the process.
package com.zhy.http.okhttp.cookie.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class PersistentCookieStore {
    private final SharedPreferences prefs;
    private final List<Cookie> cookies = new ArrayList<>();

    public PersistentCookieStore(Context context) {
        prefs = context.getSharedPreferences("okhttp_cookies", Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            Cookie cookie = Cookie.parse(urlOf(entry.getKey()), String.valueOf(entry.getValue()));
            if (cookie != null) {
                cookies.add(cookie);
            }
        }
    }

    /** Key "scheme://domain/path name": the url a stored Set-Cookie line is parsed against. */
    private static String keyOf(Cookie cookie) {
        return (cookie.secure() ? "https://" : "http://") + cookie.domain() + cookie.path() + " " + cookie.name();
    }

    private static HttpUrl urlOf(String key) {
        return HttpUrl.parse(key.substring(0, key.lastIndexOf(' ')));
    }

    /**
     * The url is unused here, and each cookie is filed under its own scheme, domain, path and
     * name. okhttputils' store files cookies under the request url's host and looks them up by
     * host.
     */
    public synchronized void add(HttpUrl url, List<Cookie> list) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Cookie cookie : list) {
            Iterator<Cookie> it = cookies.iterator();
            while (it.hasNext()) {
                if (keyOf(it.next()).equals(keyOf(cookie))) {
                    it.remove();
                }
            }
            editor.remove(keyOf(cookie));
            if (cookie.expiresAt() > System.currentTimeMillis()) {
                cookies.add(cookie);
                editor.putString(keyOf(cookie), cookie.toString());
            }
        }
        editor.apply();
    }

    public synchronized List<Cookie> get(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        for (Cookie cookie : cookies) {
            if (cookie.expiresAt() > System.currentTimeMillis() && cookie.matches(url)) {
                result.add(cookie);
            }
        }
        return result;
    }

    public synchronized List<Cookie> getCookies() {
        return new ArrayList<>(cookies);
    }

    public synchronized void removeAll() {
        cookies.clear();
        prefs.edit().clear().apply();
    }
}
