/*
 * Wraps one SharedPreferences file, by default the private file "puzzle", with a single editor
 * made in the constructor and reused for every write. Each write method commits synchronously
 * before it returns. Reads return "" or 0 for missing keys, and the activities use these to tell
 * an unset value from a stored one.
 */
package com.tf.dogwang.jjss1;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Map;

public class SharedPreferencesUtil {
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private String name = "puzzle";
    private int mode = Context.MODE_PRIVATE;

    public SharedPreferencesUtil(Context context) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        editor = sp.edit();
    }

    public SharedPreferencesUtil(Context context, String name, int mode) {
        sp = context.getSharedPreferences(name, mode);
        editor = sp.edit();
    }

    /**
     * Writes every entry as a string and saves them together with one commit. An empty map still
     * commits.
     */
    public void add(Map<String, String> maps) {
        for (String key : maps.keySet()) {
            editor.putString(key, maps.get(key));
        }
        editor.commit();
    }

    public void addInt(String key, int value) {
        // A null or empty key is ignored and nothing is written.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * 删除全部
     *
     * @throws Exception
     */
    public void deleteAll() throws Exception {
        // Removes every key in this preference file, not only the keys written through this
        // object.
        editor.clear();
        editor.commit();
    }

    /**
     * 删除key对应的value
     *
     * @param key
     * @throws Exception
     */
    public void delete(String key) throws Exception {
        editor.remove(key);
        editor.commit();
    }

    /**
     * 一般获取
     *
     * @param key
     * @return
     */
    public String get(String key) {
        // Returns "" for a missing key, so callers cannot tell a missing key from a stored empty
        // string.
        String value = "";
        if (sp != null) {
            value = sp.getString(key, "");
        }
        return value;
    }

    public int getInt(String key) {
        int value = 0;
        if (sp != null) {
            value = sp.getInt(key, 0);
        }
        return value;
    }

    /**
     * Returns defValue when the key is missing.
     */
    public int getInt(String key, int defValue) {
        int value = 0;
        if (sp != null) {
            value = sp.getInt(key, defValue);
        }
        return value;
    }

    /**
     * Returns the shared editor. Changes made through it are saved only by its own commit or
     * apply, or by the next write method here, which commits everything pending.
     */
    public SharedPreferences.Editor getEditor() {
        return editor;
    }
}
