/*
 * Checks three parts of MainActivity under Robolectric: its lifecycle wiring, its static Bundle
 * readers and NELog. The first test moves one activity through setup, a result, pause, stop and
 * restart. Along the way it checks getInstance, the static isPaused flag, that registered
 * listeners are called in order, and the QuataVex entry in the activity's registry. The second
 * test reads Bundle values stored under one type through getters of another. The third test checks
 * that one NELog.d call reaches both the device log and the log list kept under the default f_2
 * instance.
 */
package com.zalsaren.btavshiddenobjects.googpremium;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import app.quatavex.QuataVexHandler;
import app.quatavex.QuataVexState;
import b1.f_2;
import l1.d_2;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startHandsLifecycleToListenersAndRegistersQuataVex() {
        // Robolectric's setup() runs create, start and resume, so the activity is already resumed
        // here and isPaused should be false.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertSame(activity, MainActivity.getInstance());
        assertFalse(MainActivity.isPaused);

        List<String> calls = new ArrayList<>();
        // The listener is added only after setup, so it records just the result and the stop that
        // follow.
        activity.mListeners.add(new MainActivity.IListener() {
            public void OnActivityResult(int requestCode, int resultCode, Intent data) {
                calls.add("result " + requestCode + " " + resultCode);
            }
            public void OnStop() {
                calls.add("stop");
            }
        });
        Intent request = new Intent(Intent.ACTION_VIEW);
        activity.startActivityForResult(request, 5);
        // This delivers the result for request code 5; RESULT_OK is -1, so the listener records
        // "result 5 -1".
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
        controller.pause();
        assertTrue(MainActivity.isPaused);
        controller.stop();
        // Pause alone adds no listener call, so two calls, result first and then stop, are
        // expected only after stop.
        assertEquals(2, calls.size());
        assertEquals("result 5 " + Activity.RESULT_OK, calls.get(0));
        assertEquals("stop", calls.get(1));
        // Starting and resuming again must clear the static flag that pause set.
        controller.start().resume();
        assertFalse(MainActivity.isPaused);

        // The registry's states map, keyed by QuataVexHandler.quataVexId, must hold a
        // QuataVexState that shares the activity's session object.
        Object state = activity.registry.states.get(QuataVexHandler.quataVexId);
        assertTrue(state instanceof QuataVexState);
        assertSame(activity.session, ((QuataVexState) state).session);
    }

    @Test
    public void getReadsValuesWhateverTypeTheyWereStoredAs() {
        Bundle bundle = new Bundle();
        bundle.putInt("int", 7);
        bundle.putString("long", "42");
        bundle.putString("float", "2.5");
        bundle.putString("bad", "abc");
        bundle.putString("bool", "true");
        bundle.putInt("one", 1);
        bundle.putDouble("double", 3.75);

        assertEquals("7", MainActivity.GetString(bundle, "int"));
        assertEquals(42L, MainActivity.GetLong(bundle, "long"));
        // A stored double of 3.75 reads as 3, so GetInt drops the fraction rather than rounding it
        // to 4.
        assertEquals(3, MainActivity.GetInt(bundle, "double"));
        assertEquals(2.5f, MainActivity.GetFloat(bundle, "float"), 0f);
        assertEquals(7f, MainActivity.GetFloat(bundle, "int"), 0f);
        // An unparseable string such as "abc" gives 0 instead of an exception.
        assertEquals(0L, MainActivity.GetLong(bundle, "bad"));
        assertTrue(MainActivity.GetBoolean(bundle, "bool"));
        assertTrue(MainActivity.GetBoolean(bundle, "one"));

        // A missing key gives a default value rather than null: "", 0, 0f or false.
        assertEquals("", MainActivity.GetString(bundle, "missing"));
        assertEquals(0, MainActivity.GetInt(bundle, "missing"));
        assertEquals(0f, MainActivity.GetFloat(bundle, "missing"), 0f);
        assertFalse(MainActivity.GetBoolean(bundle, "missing"));
    }

    @Test
    public void logLineReachesDeviceLogAndCrashLog() {
        NELog.d("TAG", "hello log");

        assertTrue(ShadowLog.getLogsForTag("TAG").stream().anyMatch(l -> l.msg.equals("hello log")));
        // f_2.d() returns the default instance, and b(d_2.class) returns the d_2 component
        // registered there; the log list is read through that component.
        List<String> crashLog = f_2.d().b(d_2.class).a.g.log;
        // The newest entry must be a run of digits, then " [D] ", then the tag, a colon and the
        // message.
        assertTrue(crashLog.get(crashLog.size() - 1).matches("\\d+ \\[D\\] TAG: hello log"));
    }
}
