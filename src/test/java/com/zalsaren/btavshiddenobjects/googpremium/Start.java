package com.zalsaren.btavshiddenobjects.googpremium;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import engine.ShadowCallback;

/**
 * The program's start: the phone (Robolectric) launches MainActivity; prints what the engine
 * stand-in received. Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        Robolectric.buildActivity(MainActivity.class).setup();
        new FacebookHelper();
        System.out.println("MainActivity started; the engine received " + ShadowCallback.messages.size() + " messages:");
        for (String[] message : ShadowCallback.messages)
            System.out.println(message[0] + " " + message[1]);
    }
}
