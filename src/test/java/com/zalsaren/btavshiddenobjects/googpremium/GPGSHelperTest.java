/*
 * Robolectric tests for GPGSHelper, which starts signing in by itself when it is built. The
 * sign-in screen uses request code 9001, and changes in the logged state reach the engine as JSON
 * messages. setUp installs the Play services package and one Google account; tests remove either
 * one, or make activities unresolvable, to drive the failure paths. Achievements are checked
 * through the extras of the screen started with request code 1001.
 */
package com.zalsaren.btavshiddenobjects.googpremium;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import engine.ShadowCallback;

@RunWith(RobolectricTestRunner.class)
public class GPGSHelperTest {
    /**
     * The engine message that reports the logged state as {"logged":true} or {"logged":false}.
     */
    private static final String LOGGED = "Event_GooglePlay_LoggedStateChanged";

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        PackageInfo services = new PackageInfo();
        services.packageName = "com.google.android.gms";
        shadowOf(activity.getPackageManager()).installPackage(services);
        shadowOf(AccountManager.get(activity)).addAccount(new Account("ann.lee@example.com", "com.google"));
        // Drops the messages sent during activity setup, so assertions see only this test's
        // messages.
        ShadowCallback.messages.clear();
    }

    private GPGSHelper start() {
        GPGSHelper helper = new GPGSHelper();
        // Idling runs the sign-in the constructor posted, so the sign-in screen is open, if one is
        // needed, before the helper is returned.
        ShadowLooper.idleMainLooper();
        return helper;
    }

    /** Answers the sign-in screen, which must have been opened. */
    private void answerSignIn(int result) {
        IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(9001, screen.requestCode);
        shadowOf(activity).receiveResult(screen.intent, result, null);
        ShadowLooper.idleMainLooper();
    }

    private String lastLogged() {
        String[] last = ShadowCallback.messages.get(ShadowCallback.messages.size() - 1);
        assertEquals(LOGGED, last[0]);
        return last[1];
    }

    @Test
    public void startUpSignsInThroughTheScreenThenConnectsStraightAway() {
        GPGSHelper helper = start();
        assertFalse(helper.IsConnected());
        // Nothing is reported until the sign-in screen answers.
        assertTrue(ShadowCallback.messages.isEmpty());
        answerSignIn(Activity.RESULT_OK);
        assertTrue(helper.IsConnected());
        assertEquals("{\"logged\":true}", lastLogged());

        GPGSHelper next = start();
        // Once signed in, a later helper connects without opening the screen.
        assertTrue(next.IsConnected());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void cancelledSignInStopsAutoConnectUntilSignIn() {
        start();
        answerSignIn(Activity.RESULT_CANCELED);
        // A cancelled sign-in sends no logged message.
        assertTrue(ShadowCallback.messages.isEmpty());

        GPGSHelper next = start();
        assertFalse(next.IsConnected());
        // After a cancel, a new helper neither connects nor opens the screen until SignIn is
        // called.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        next.SignIn();
        ShadowLooper.idleMainLooper();
        // Here SignIn connects without any screen being answered.
        assertTrue(next.IsConnected());
        assertEquals("{\"logged\":true}", lastLogged());
        // the connection lifts the block
        assertTrue(start().IsConnected());
    }

    @Test
    public void signedInPlayerAndAchievements() {
        GPGSHelper helper = start();
        helper.UnlockAchievement("first");
        // Before sign-in the player id is empty, and the "first" achievement unlocked then is
        // missing from the screen extras below.
        assertEquals("", helper.GetPlayerId());
        answerSignIn(Activity.RESULT_OK);
        assertEquals("ann.lee@example.com", helper.GetPlayerId());
        // The player name is the part of the account address before the @.
        assertEquals("ann.lee", helper.GetPlayerName());

        helper.UnlockAchievement("hidden");
        helper.IncrementAchievement("finder", 2);
        helper.IncrementAchievement("finder", 0);
        helper.IncrementAchievement("finder", -5);
        // Zero and negative increments are ignored, so 2 plus 3 gives the 5 steps checked below.
        helper.IncrementAchievement("finder", 3);
        helper.ShowAchievements();
        IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1001, screen.requestCode);
        // Each achievement appears as a <name>.unlocked or <name>.steps extra on the screen's
        // intent.
        assertTrue(screen.intent.getBooleanExtra("hidden.unlocked", false));
        assertFalse(screen.intent.hasExtra("first.unlocked"));
        assertEquals(5, screen.intent.getIntExtra("finder.steps", 0));
    }

    @Test
    public void signOutSignInAndStop() {
        GPGSHelper helper = start();
        answerSignIn(Activity.RESULT_OK);
        helper.SignOut();
        assertFalse(helper.IsConnected());
        assertEquals("", helper.GetPlayerName());
        // Sign-out reports logged false and clears the player name.
        assertEquals("{\"logged\":false}", lastLogged());

        GPGSHelper next = start();
        assertFalse(next.IsConnected());
        // After sign-out, a new helper does not connect by itself, and unlike after a cancel,
        // SignIn then opens the screen.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        next.SignIn();
        ShadowLooper.idleMainLooper();
        answerSignIn(Activity.RESULT_OK);
        assertTrue(next.IsConnected());
        assertTrue(start().IsConnected());

        ShadowCallback.messages.clear();
        // Pausing and stopping the activity disconnects the helper and reports logged false.
        controller.pause().stop();
        assertFalse(next.IsConnected());
        assertEquals("{\"logged\":false}", lastLogged());
    }

    @Test
    public void failureWithoutResolutionShowsErrorDialogOrAlert() {
        String otherError = activity.getString(R.string.signin_other_error);
        shadowOf(AccountManager.get(activity)).removeAllAccounts();
        start();
        answerSignIn(Activity.RESULT_OK);
        // With no account, an OK answer still ends in an alert showing the generic sign-in error
        // text.
        ShadowAlertDialog alert = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(otherError, alert.getMessage().toString());

        // Without the Play services package, a new helper stays disconnected and shows a dialog
        // with a different message.
        shadowOf(activity.getPackageManager()).removePackage("com.google.android.gms");
        GPGSHelper helper = start();
        assertFalse(helper.IsConnected());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNotEquals(otherError, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void signInScreenThatCannotOpenIsRetriedOnceThenShowsError() {
        // Makes starting an activity that nothing resolves throw, so the sign-in screen cannot
        // open.
        shadowOf(activity.getApplication()).checkActivities(true);
        GPGSHelper helper = new GPGSHelper();
        // Steps the main looper one task at a time, up to ten tasks, and stops as soon as an alert
        // exists.
        for (int i = 0; i < 10 && ShadowAlertDialog.getLatestAlertDialog() == null; i++)
            shadowOf(Looper.getMainLooper()).runOneTask();
        assertFalse(helper.IsConnected());
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        ShadowAlertDialog alert = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(activity.getString(R.string.signin_other_error), alert.getMessage().toString());

        // Once activities need not resolve again, SignIn opens the screen and an OK answer
        // connects.
        shadowOf(activity.getApplication()).checkActivities(false);
        helper.SignIn();
        ShadowLooper.idleMainLooper();
        answerSignIn(Activity.RESULT_OK);
        assertTrue(helper.IsConnected());
    }
}
