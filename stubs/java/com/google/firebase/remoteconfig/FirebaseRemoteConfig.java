// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config, not served here): no
// server is reached, so the values are the defaults the app sets and a fetch activates nothing.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig sInstance;

    private final Context mContext;
    private final Map<String, String> mDefaults = new HashMap<>();

    private FirebaseRemoteConfig(Context context) {
        mContext = context;
    }

    /**
     * Like the real library, this needs the default FirebaseApp to be initialised.
     */
    public static synchronized FirebaseRemoteConfig getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseRemoteConfig(FirebaseApp.getInstance().getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Reads a defaults XML resource: &lt;defaultsMap&gt; holding &lt;entry&gt;&lt;key&gt;name&lt;/key&gt;&lt;value&gt;text&lt;/value&gt;&lt;/entry&gt;
     * items. The values are in place when this returns.
     */
    public Task<Void> setDefaultsAsync(int resourceId) {
        Map<String, String> defaults = new HashMap<>();
        XmlResourceParser parser = mContext.getResources().getXml(resourceId);
        try {
            String tag = null;
            String key = null;
            String value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT && tag != null) {
                    if (tag.equals("key")) key = parser.getText().trim();
                    else if (tag.equals("value")) value = parser.getText();
                } else if (event == XmlPullParser.END_TAG) {
                    if (parser.getName().equals("entry") && key != null) {
                        defaults.put(key, value == null ? "" : value);
                        key = null;
                        value = null;
                    }
                    tag = null;
                }
            }
        } catch (Exception e) {
            return Tasks.forException(e);
        } finally {
            parser.close();
        }
        synchronized (mDefaults) {
            mDefaults.clear();
            mDefaults.putAll(defaults);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    /**
     * Completes with false: nothing new was fetched, so nothing was activated.
     */
    public Task<Boolean> fetchAndActivate() {
        return Tasks.forResult(false);
    }

    /**
     * A key without a default gives "".
     */
    public String getString(String key) {
        synchronized (mDefaults) {
            String value = mDefaults.get(key);
            return value == null ? "" : value;
        }
    }

    /**
     * "true", "1", "yes" and "on" (any case) are true; anything else, or no default, is false.
     */
    public boolean getBoolean(String key) {
        String value = getString(key).trim().toLowerCase();
        return value.equals("true") || value.equals("1") || value.equals("yes") || value.equals("on");
    }

    /**
     * A missing or non-numeric default gives 0.
     */
    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
