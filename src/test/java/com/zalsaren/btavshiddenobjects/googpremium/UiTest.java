/*
 * Tests three UI helpers on a fresh MainActivity: Progressor's loading indicators,
 * AlertDialogBuilder's dialogs and TextInput's edit dialog. Every Progressor indicator also keeps
 * the screen on while it shows; screenOn reads that through the window's FLAG_KEEP_SCREEN_ON bit.
 * Work done on other threads, or posted to the main thread, appears only after the tests idle the
 * main looper, which they do after each such step. TextInput reports back through ShadowCallback
 * as Event_Input_Text messages with a status and result in JSON. ShadowCallback is reset before
 * each test, and assertSent checks the full list of messages in order.
 */
package com.zalsaren.btavshiddenobjects.googpremium;

import static android.os.Looper.getMainLooper;
import static android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import engine.ShadowCallback;

@RunWith(RobolectricTestRunner.class)
public class UiTest {
    MainActivity activity;

    @Before
    public void setUp() {
        ShadowCallback.reset();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    boolean screenOn() {
        return (activity.getWindow().getAttributes().flags & FLAG_KEEP_SCREEN_ON) != 0;
    }

    @Test
    public void progressBar() {
        // In PROGRESS_BAR mode the indicator is the activity's own progressBar view, not a dialog.
        Progressor p = new Progressor(activity, "bar", Progressor.PROGRESS_BAR);
        View bar = activity.findViewById(R.id.progressBar);
        p.showLoading();
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertTrue(screenOn());
        p.hideLoading();
        // Hiding sets the bar to GONE, not INVISIBLE, and clears the keep-screen-on flag.
        assertEquals(View.GONE, bar.getVisibility());
        assertFalse(screenOn());
    }

    @Test
    public void progressDialog() {
        // In PROGRESS_DIALOG mode a CustomProgressDialog is shown instead, and isDialogShow
        // follows it.
        Progressor p = new Progressor(activity, "dlg", Progressor.PROGRESS_DIALOG);
        p.showLoading();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof CustomProgressDialog && d.isShowing());
        assertEquals(View.VISIBLE, d.findViewById(R.id.progressBar).getVisibility());
        assertTrue(screenOn() && p.isDialogShow());
        p.hideLoading();
        assertFalse(d.isShowing());
        assertFalse(screenOn() || p.isDialogShow());
        p.showLoading();
        // A second show reuses the same dialog object, d, rather than creating a new one.
        assertTrue(d.isShowing());
    }

    @Test
    public void showLoadingAsyncUnlessHiddenFirst() throws Exception {
        Progressor hidden = new Progressor(activity, "hidden", Progressor.PROGRESS_DIALOG);
        // The async show is delayed; hiding within the 500 ms sleep must cancel the pending show.
        hidden.showLoadingAsync();
        Thread.sleep(500);
        hidden.hideLoading();
        Progressor shown = new Progressor(activity, "shown", Progressor.PROGRESS_DIALOG);
        shown.showLoadingAsync();
        // Right after the call, the delayed show has not happened yet.
        assertFalse(shown.getBProgressVisible());
        awaitShown(shown);
        // Even after the other Progressor has appeared, the hidden one never turned visible, so
        // the early hide cancelled its show for good.
        assertFalse(hidden.getBProgressVisible());
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        shown.hideLoading();
        assertFalse(d.isShowing());
        Thread.sleep(100); // the first delay thread ends once it has posted the show
        // After a hide, a fresh async show on the same Progressor must work again and reuse the
        // dialog.
        shown.showLoadingAsync();
        awaitShown(shown);
        assertTrue(d.isShowing());
    }

    void awaitShown(Progressor p) throws Exception {
        // Polls up to 200 times at 50 ms each, about ten seconds, and idles the main looper each
        // round so that a show posted from the delay thread can run.
        for (int i = 0; i < 200 && !p.getBProgressVisible(); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(p.getBProgressVisible());
    }

    @Test
    public void assetProgress() {
        Progressor p = new Progressor(activity, "assets", Progressor.PROGRESS_BAR);
        // Asset progress opens a ProgressDialog even though this Progressor was made in
        // PROGRESS_BAR mode.
        p.assetProgressShow();
        p.setAssetsProgressTitle();
        ProgressDialog d = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing() && screenOn() && p.isDialogShow());
        assertEquals("Loading assets", shadowOf(d).getMessage().toString());
        p.setAssetsProgress(42);
        // The value is added on a new line under the title.
        assertEquals("Loading assets\n42", shadowOf(d).getMessage().toString());
        p.setAssetsProgress("3 of 7");
        // A later value replaces the earlier one instead of adding to it: 42 followed by "3 of 7"
        // leaves only "3 of 7" after the title.
        assertEquals("Loading assets\n3 of 7", shadowOf(d).getMessage().toString());
        p.assetProgressHide();
        assertFalse(d.isShowing() || screenOn() || p.isDialogShow());
    }

    @Test
    public void alertDialogs() throws Exception {
        List<Integer> reasons = new ArrayList<>();
        // The dialog is requested from a thread other than main, and it appears only once the main
        // looper is idled.
        Thread engine = new Thread(() -> AlertDialogBuilder.showFailedDialog(activity, "Oops", "Failed", "Retry", reasons::add, 7));
        engine.start();
        engine.join();
        shadowOf(getMainLooper()).idle();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Oops", shadowOf(d).getTitle().toString());
        assertEquals("Failed", shadowOf(d).getMessage().toString());
        // The failed dialog puts its button text on the negative button.
        assertEquals("Retry", d.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(d.isShowing());

        AlertDialogBuilder.showFailedDialog(activity, "T", "M", "B", reasons::add);
        // android.R.id.button2 is the negative button.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button2).performClick();
        shadowOf(getMainLooper()).idle();
        // The six-argument call passes its extra 7 to the callback, while the five-argument call
        // passes -1, giving [7, -1].
        assertEquals(List.of(7, -1), reasons);

        AlertDialogBuilder.showSuccessDialog(activity, "Done", "Saved", "Fine");
        d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Done", shadowOf(d).getTitle().toString());
        assertEquals("Saved", shadowOf(d).getMessage().toString());
        // The success dialog uses the positive button instead.
        assertEquals("Fine", d.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    TextInput.CustomEditText request(Bundle config) {
        TextInput.requestTextInput(config);
        // The request's dialog is built on the main thread, so the looper is idled before the
        // active input is read.
        shadowOf(getMainLooper()).idle();
        return TextInput.getActiveInput();
    }

    void assertSent(String... events) {
        // The count must match exactly, so an extra or duplicate message fails the test.
        assertEquals(events.length, ShadowCallback.messages.size());
        for (int i = 0; i < events.length; i++)
            assertArrayEquals(new String[] {"Event_Input_Text", events[i]}, ShadowCallback.messages.get(i));
    }

    @Test
    public void textInput() {
        Bundle config = new Bundle();
        config.putString("title", "Your age");
        config.putString("text", "42");
        config.putInt("maxlines", 1);
        config.putString("type", "int");
        config.putString("align", "right");
        TextInput.CustomEditText input = request(config);
        AlertDialog d = TextInput.getActiveAlertWindow();
        assertTrue(d.isShowing());
        assertEquals("Your age", shadowOf(d).getTitle().toString());
        assertEquals(Gravity.RIGHT, input.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        // The type "int" maps to a signed number input, and the align "right" maps to right
        // horizontal gravity.
        assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED, input.getInputType());
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        shadowOf(getMainLooper()).idle();
        assertFalse(d.isShowing());
        // Pressing Done with the prefilled "42" closes the dialog and reports success with that
        // text.
        assertSent("{\"status\":true,\"result\":\"42\"}");
    }

    @Test
    public void textInputCancelledOnce() {
        String cancelled = "{\"status\":false,\"result\":\"\"}";
        TextInput.CustomEditText input = request(new Bundle());
        // The back key, cancel and dismiss each close a request, and each must send exactly one
        // cancelled message; three requests give three messages, not more.
        input.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(getMainLooper()).idle();
        assertSent(cancelled);
        request(new Bundle());
        TextInput.getActiveAlertWindow().cancel();
        shadowOf(getMainLooper()).idle();
        assertSent(cancelled, cancelled);
        request(new Bundle());
        TextInput.getActiveAlertWindow().dismiss();
        shadowOf(getMainLooper()).idle();
        assertSent(cancelled, cancelled, cancelled);
    }

    @Test
    public void textInputFiltersAndDefaults() {
        Bundle config = new Bundle();
        config.putInt("maxchars", 3);
        config.putString("allowed", "ab");
        TextInput.CustomEditText input = request(config);
        // With no type given, the input is plain TYPE_CLASS_TEXT.
        assertEquals(InputType.TYPE_CLASS_TEXT, input.getInputType());
        input.getText().append("a-b");
        // Only characters listed in allowed get in, so "a-b" becomes "ab".
        assertEquals("ab", input.getText().toString());
        input.getText().append("bab");
        // maxchars 3 cuts "ab" plus "bab" down to "abb".
        assertEquals("abb", input.getText().toString());
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        shadowOf(getMainLooper()).idle();
        assertSent("{\"status\":true,\"result\":\"abb\"}");

        config.putInt("maxlines", 3);
        config.putString("text", "a-b");
        input = request(config);
        // A maxlines above 1 adds the multi-line, long-message and sentence-capitalisation flags.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_LONG_MESSAGE
                | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE, input.getInputType());
        // Enter still submits a multi-line input, and the prefilled "a-b" has passed the same
        // filter, giving "ab".
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        shadowOf(getMainLooper()).idle();
        assertSent("{\"status\":true,\"result\":\"abb\"}", "{\"status\":true,\"result\":\"ab\"}");
    }
}
