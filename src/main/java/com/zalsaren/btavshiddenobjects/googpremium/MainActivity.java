/*
 * Hosts the game and publishes itself through a static instance that onCreate sets before it
 * registers a QuataVexHandler with the activity's own Registry and Session. The static preference,
 * UDID and resource helpers all go through that instance, so calling them before any onCreate
 * throws a NullPointerException. Lifecycle state reaches other code in two ways: isPaused is a
 * static flag, and activity results and onStop are passed on to every IListener in mListeners. The
 * Bundle readers turn whatever type was stored into the type asked for.
 */
package com.zalsaren.btavshiddenobjects.googpremium;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import app.quatavex.QuataVexHandler;
import feature.Registry;
import session.Session;

/**
 * The game's activity: the native engine runs in it and calls the helpers, which reach it
 * through getInstance().
 */
public class MainActivity extends Activity {

    static final String TAG = "NE-MAIN";
    private static final String PREFERENCES = "NEPreferences";
    private static final String UDID_KEY = "udid";

    /**
     * Set in onCreate and never cleared here, so after the first create it always points at the
     * most recently created activity.
     */
    private static MainActivity instance = null;
    public static MainActivity getInstance() { return instance; }

    /**
     * Starts true, so code that reads it before the first onResume sees the activity as paused;
     * onPause sets it before calling super.
     */
    public static boolean isPaused = true;

    public interface IListener {
        void OnActivityResult(int requestCode, int resultCode, Intent data);
        void OnStop();
    }

    /**
     * Helpers add and remove themselves, removal may come from a finalizer thread.
     */
    public final List<IListener> mListeners = new CopyOnWriteArrayList<>();

    final Registry registry = new Registry();
    final Session session = new Session();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // instance is already assigned, so anything the handler's registration reaches through
        // getInstance() sees this activity.
        new QuataVexHandler(this, QuataVexHandler.quataVexId).register(registry, session);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
    }

    @Override
    protected void onPause() {
        isPaused = true;
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A copy-on-write list is iterated over a snapshot, so a listener that removes itself
        // during the callback does not break the loop.
        for (IListener listener : mListeners)
            listener.OnActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (IListener listener : mListeners)
            listener.OnStop();
    }

    public static void Catch(String tag, String where, Exception e) {
        NELog.e(tag, where + ": " + GetMessage(e));
    }

    public static String GetMessage(Exception e) {
        // Falls back to toString() when there is no message, so the log reads "where:
        // ExceptionClass" rather than "where: null".
        return e.getMessage() != null ? e.getMessage() : e.toString();
    }

    /**
     * The Get* readers take a value whatever type it was stored as; a missing key gives "", 0 or
     * false.
     */
    public static String GetString(Bundle bundle, String key) {
        // Every stored type goes through String.valueOf; for example an int 20 reads as "20" and a
        // boolean true as "true".
        Object value = bundle.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    public static int GetInt(Bundle bundle, String key) {
        // The long is narrowed by a plain cast, so a value outside the int range wraps instead of
        // clamping.
        return (int) GetLong(bundle, key);
    }

    public static long GetLong(Bundle bundle, String key) {
        Object value = bundle.get(key);
        if (value instanceof Number)
            return ((Number) value).longValue();
        if (value instanceof Boolean)
            return (Boolean) value ? 1 : 0;
        // Text is parsed as a double and then truncated toward zero, so "4.9" gives 4 and "-1.5"
        // gives -1; a missing key reads as "", fails to parse, and gives 0.
        try {
            return (long) Double.parseDouble(GetString(bundle, key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static float GetFloat(Bundle bundle, String key) {
        Object value = bundle.get(key);
        if (value instanceof Number)
            return ((Number) value).floatValue();
        try {
            // Unlike GetLong, a stored Boolean gets no special case here: it becomes "true" or
            // "false", fails to parse, and gives 0.
            return Float.parseFloat(GetString(bundle, key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean GetBoolean(Bundle bundle, String key) {
        Object value = bundle.get(key);
        if (value instanceof Boolean)
            return (Boolean) value;
        if (value instanceof Number)
            return ((Number) value).doubleValue() != 0;
        return Boolean.parseBoolean(GetString(bundle, key).trim());
    }

    /**
     * One id per install, made on first use and kept in the preferences.
     */
    public static String getUDID() {
        // An absent key reads as "", and that triggers making and storing a random UUID; later
        // calls return the stored id.
        String udid = readPreferences(UDID_KEY);
        if (udid.isEmpty()) {
            udid = UUID.randomUUID().toString();
            // apply() writes to disk in the background but updates the in-memory preferences at
            // once, so a getUDID call right after this already reads the new id.
            savePreferences(UDID_KEY, udid);
        }
        return udid;
    }

    public static String readPreferences(String key) {
        return instance.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void savePreferences(String key, String value) {
        instance.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getStringResourceByName(String name) {
        int id = instance.getResources().getIdentifier(name, "string", instance.getPackageName());
        // getIdentifier returns 0 when no string resource has that name, and that case maps to ""
        // rather than a failing getString lookup.
        return id == 0 ? "" : instance.getString(id);
    }

    /**
     * Build flags arrive as the text the build wrote for them; only "true" turns one on.
     */
    public static boolean checkBuildFlag(String flag) {
        // parseBoolean ignores case, so "TRUE" also turns a flag on; null gives false.
        return Boolean.parseBoolean(flag);
    }
}
