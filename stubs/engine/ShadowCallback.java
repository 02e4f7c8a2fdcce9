package engine;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native game engine's side of Callback: a Robolectric shadow of its two native
 * methods. It keeps every message in order (name and JSON), logs it, and answers IsGDPRAccept from
 * the consent it holds (none unless set). Robolectric keeps a shadow named in robolectric.properties
 * across tests: a test starts it afresh with reset().
 */
@Implements(className = "com.zalsaren.btavshiddenobjects.googpremium.Callback")
public class ShadowCallback {
    public static final List<String[]> messages = Collections.synchronizedList(new ArrayList<>());
    public static boolean gdprAccept = false;

    @Implementation
    public static void NativeMediatorSendMessage(String message, String json) {
        Log.i("Engine", message + " " + json);
        messages.add(new String[] { message, json });
    }

    @Implementation
    public static boolean IsGDPRAccept() {
        return gdprAccept;
    }

    public static void reset() {
        messages.clear();
        gdprAccept = false;
    }
}
