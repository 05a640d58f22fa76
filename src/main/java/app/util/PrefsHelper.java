/*
 * Wraps the app's private SharedPreferences file in a lazily created singleton for reading,
 * writing and clearing string values.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorsavex.R;

public class PrefsHelper {
    public static PrefsHelper instance;
    public static SharedPreferences prefs;

    public PrefsHelper(Context context) {
        // Assigns the static prefs, so every instance shares one preferences object.
        prefs = context.getSharedPreferences(context.getResources().getString(R.string.prefName), Context.MODE_PRIVATE);
    }

    public static PrefsHelper getInstance(Context context) {
        // The first caller's context fixes the preferences; later contexts are ignored.
        if (instance == null) {
            instance = new PrefsHelper(context);
        }
        return instance;
    }

    public void clear() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.apply();
    }

    public void putString(String key, String value) {
        // apply writes to disk in the background, and the value can be read back at once.
        prefs.edit().putString(key, value).apply();
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }
}
