package com.zalsaren.btavshiddenobjects.googpremium;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import engine.ShadowCallback;

/**
 * The program's start: the phone (Robolectric) launches MainActivity, the engine creates its
 * helpers as it starts; prints what the engine stand-in received. Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        // Only created: the helpers are built before start and resume, so whatever they hook into
        // those calls sees them.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        new DevToDevHelper("");
        new GPGSHelper();
        new AppsFlyerHelper("", "");
        new FirebaseHelper();
        new GoogleSignInHelper();
        new FacebookHelper();
        controller.start().resume();
        // Runs the work posted to the main thread, so its messages are counted below.
        ShadowLooper.idleMainLooper();
        System.out.println("MainActivity started; the engine received " + ShadowCallback.messages.size() + " messages:");
        for (String[] message : ShadowCallback.messages)
            System.out.println(message[0] + " " + message[1]);
    }
}
