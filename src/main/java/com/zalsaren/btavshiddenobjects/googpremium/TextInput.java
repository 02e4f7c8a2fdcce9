/*
 * Shows a bottom-anchored Android dialog holding a single edit field configured from a Bundle,
 * then reports the outcome as an "Event_Input_Text" JSON message through Callback.SendMessage.
 * requestTextInput builds the dialog on the UI thread and keeps the dialog and its field in static
 * fields. The Done or Enter action, releasing the back key, cancel and dismiss all lead to
 * onInputValue. That method only acts while activeInput is non-null and clears it before
 * dismissing, so the first of these events sends a message and the ones that follow do nothing.
 * isKeyboardShown tracks the soft keyboard so that showKeyboard and hideKeyboard each act only on
 * a change of state.
 */
package com.zalsaren.btavshiddenobjects.googpremium;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONObject;

public class TextInput {

    /**
     * Tag passed to MainActivity.Catch when reporting exceptions from this class.
     */
    private static String TAG = "NE-ATI";
    /**
     * Static, so only one dialog and field are tracked at a time; a new request overwrites the
     * previous references.
     */
    private static AlertDialog activeAlertWindow;
    private static CustomEditText activeInput;

    /**
     * Set by showKeyboard and cleared by hideKeyboard; each method checks it first, so repeated
     * calls are ignored.
     */
    private static boolean isKeyboardShown;


    public static AlertDialog getActiveAlertWindow() {
        return activeAlertWindow;
    }
    public static CustomEditText getActiveInput() {
        return activeInput;
    }

    public static void setActiveAlertWindow(AlertDialog activeAlertWindow_) {
        activeAlertWindow = activeAlertWindow_;
    }

    public static void setActiveInput(CustomEditText activeInput_) {
        activeInput = activeInput_;
    }

    /**
     * Keeps, in their original order, only the characters of source that also appear in filter.
     * For example, "a1b2" with filter "0123456789" gives "12", and an empty filter gives "". A
     * null argument throws NullPointerException.
     */
    public static String filterString(String source, String filter) {
        StringBuilder sb = new StringBuilder();
        for (char c : source.toCharArray()) {
            if (filter.indexOf(c) >= 0) sb.append(c);
        }
        return sb.toString();
    }

    /**
     * HIDE_IMPLICIT_ONLY matches the SHOW_IMPLICIT used in showKeyboard. The decor view's window
     * token identifies the activity window whose keyboard should close.
     */
    public static void hideKeyboard() {

        if (isKeyboardShown) {
            final View decorView = MainActivity.getInstance().getWindow().getDecorView();
            final InputMethodManager inputMethodManager = (InputMethodManager) MainActivity.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(decorView.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);

            isKeyboardShown = false;

        }

    }

    /**
     * status is true with the field's text only for Done or Enter; every other path passes false
     * and "".
     */
    public static void onInputValue(boolean status, String result) {
        if (activeInput != null) {
            TextInput.hideKeyboard();

            // Focus is cleared and activeInput is nulled before dismiss is called. The dismiss
            // listener calls back into this method, finds activeInput null and returns, so exactly
            // one message is sent per dialog.
            activeInput.clearFocus();

            activeInput = null;

            if (activeAlertWindow != null) {
                activeAlertWindow.dismiss();
                activeAlertWindow = null;
            }

            // A failure while building the JSON or sending it is reported through
            // MainActivity.Catch instead of being thrown to the caller.
            try {
                JSONObject data = new JSONObject();
                data.put("status", status);
                data.put("result", result);

                Callback.SendMessage("Event_Input_Text", data);
            } catch (Exception e) {
                MainActivity.Catch(TAG, "onInputValue", e);
            }
        }
    }

    /**
     * Config values are read on the calling thread, and this try only covers that step plus
     * posting the Runnable. Exceptions raised later inside run() on the UI thread are not caught
     * here.
     */
    public static void requestTextInput(Bundle config) {

        try {

            final String title = MainActivity.GetString(config, "title");
            final String text = MainActivity.GetString(config, "text");
            // maxLines sets the field's line limit and also chooses single-line or multi-line
            // behaviour when no known type is given.
            final int maxLines = MainActivity.GetInt(config, "maxlines");
            final int maxChars = MainActivity.GetInt(config, "maxchars");
            final String type = MainActivity.GetString(config, "type");
            final String align = MainActivity.GetString(config, "align");
            final String allowed = MainActivity.GetString(config, "allowed");

            final Activity activity = MainActivity.getInstance();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    AlertDialog.Builder alertWindow = new AlertDialog.Builder(activity);

                    alertWindow.setTitle(title);

                    TextInput.setActiveInput(new CustomEditText(activity));
                    TextInput.getActiveInput().setText(text, TextView.BufferType.EDITABLE);
                    TextInput.getActiveInput().setMaxLines(maxLines);

                    if (maxLines == 1) {
                        TextInput.getActiveInput().setSingleLine();
                    }

                    // Any align value other than these three leaves the EditText's default
                    // gravity.
                    if (align.equals("center")) {
                        TextInput.getActiveInput().setGravity(Gravity.CENTER);
                    } else if (align.equals("left")) {
                        TextInput.getActiveInput().setGravity(Gravity.LEFT);
                    } else if (align.equals("right")) {
                        TextInput.getActiveInput().setGravity(Gravity.RIGHT);
                    }

                    // Each recognised type string maps to a fixed InputType combination;
                    // unrecognised strings fall through to the text default below.
                    if (type.equals("date")) {
                        TextInput.getActiveInput().setInputType(InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE);
                    } else if (type.equals("time")) {
                        TextInput.getActiveInput().setInputType(InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_TIME);
                    } else if (type.equals("datetime")) {
                        TextInput.getActiveInput().setInputType(InputType.TYPE_CLASS_DATETIME);
                    } else if (type.equals("phone")) {
                        TextInput.getActiveInput().setInputType(InputType.TYPE_CLASS_PHONE);
                    } else if (type.equals("float")) {
                        TextInput.getActiveInput().setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
                    } else if (type.equals("int")) {
                        TextInput.getActiveInput().setInputType(InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
                    } else if (type.equals("uint")) {
                        TextInput.getActiveInput().setInputType(InputType.TYPE_CLASS_NUMBER);
                    } else if (type.equals("email")) {
                        TextInput.getActiveInput().setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT);
                    } else if (type.equals("password")) {
                        TextInput.getActiveInput().setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    } else if (type.equals("numeric_password")) {
                        TextInput.getActiveInput().setInputType(InputType.TYPE_NUMBER_VARIATION_PASSWORD | InputType.TYPE_CLASS_NUMBER);
                    } else if (type.equals("name")) {
                        TextInput.getActiveInput().setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME | InputType.TYPE_CLASS_TEXT);
                    } else if (type.equals("address")) {
                        TextInput.getActiveInput().setInputType(InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS | InputType.TYPE_CLASS_TEXT);
                    } else if (type.equals("message")) {
                        TextInput.getActiveInput().setInputType(InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE | InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                    } else if (type.equals("uri")) {
                        TextInput.getActiveInput().setInputType(InputType.TYPE_TEXT_VARIATION_URI | InputType.TYPE_CLASS_TEXT);
                    } else {

                        // For example, maxLines 3 gives a multi-line long-message field with
                        // sentence capitalisation, while maxLines 1 gives plain single-line text.
                        if (maxLines > 1) {
                            TextInput.getActiveInput().setInputType(InputType.TYPE_TEXT_VARIATION_LONG_MESSAGE | InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                        } else {
                            TextInput.getActiveInput().setInputType(InputType.TYPE_CLASS_TEXT);
                        }
                    }

                    // ORs into the existing options. The keyboard shows a Done key, which reaches
                    // onEditorAction as IME_ACTION_DONE, and it never switches to a fullscreen
                    // extract editor that would cover the dialog.
                    TextInput.getActiveInput().setImeOptions(TextInput.getActiveInput().getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_ACTION_DONE);

                    // Filters are collected first and set in one call, because setFilters replaces
                    // the whole array; it is only called when at least one filter exists.
                    ArrayList<InputFilter> inputFilterArray = new ArrayList<InputFilter>();

                    // A maxChars of zero or below means no length limit.
                    if (maxChars > 0) inputFilterArray.add(new InputFilter.LengthFilter(maxChars));

                    if (allowed != null && !allowed.isEmpty()) {
                        // Drops disallowed characters from each inserted chunk. For example, with
                        // allowed "abc", pasting "a-b" inserts "ab". The filter does not check
                        // text that was already in the field.
                        InputFilter allowedFilter = new InputFilter() {
                            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                                StringBuilder sourceAllowed = new StringBuilder();
                                boolean invalidIncluded = false;
                                for (int i = start; i < end; i++) {
                                    char c = source.charAt(i);
                                    if (allowed.indexOf(c) < 0) {
                                        invalidIncluded = true;
                                    } else {
                                        sourceAllowed.append(c);
                                    }
                                }
                                return invalidIncluded ? sourceAllowed : null; // null keeps the source unchanged
                            }
                        };
                        inputFilterArray.add(allowedFilter);
                    }

                    if (!inputFilterArray.isEmpty()) {
                        InputFilter[] inputFilters = new InputFilter[inputFilterArray.size()];
                        inputFilterArray.toArray(inputFilters);
                        TextInput.getActiveInput().setFilters(inputFilters);
                    }

                    alertWindow.setView(TextInput.getActiveInput());

                    // Both listeners report a cancelled input. After a successful report
                    // activeInput is already null, so their calls do nothing.
                    alertWindow.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            TextInput.onInputValue(false, "");
                        }
                    });

                    alertWindow.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            TextInput.onInputValue(false, "");
                        }
                    });

                    // The window only exists once the dialog is created, so gravity is set after
                    // create().
                    TextInput.setActiveAlertWindow(alertWindow.create());
                    TextInput.getActiveAlertWindow().getWindow().setGravity(Gravity.BOTTOM);

                    TextInput.getActiveInput().alertWindow = TextInput.getActiveAlertWindow();
                    TextInput.getActiveInput().setOnEditorActionListener(new EditText.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            boolean status = false;
                            String result = "";
                            // event is null for plain IME actions, so it is null-checked before
                            // reading the Enter key code. Any other editor action still closes the
                            // dialog and reports status false with an empty result.
                            if ((actionId == EditorInfo.IME_ACTION_DONE) || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                                status = true;
                                result = TextInput.getActiveInput().getText().toString();

                                // The preset text was set before the filters were installed, so it
                                // could still hold disallowed characters; filterString strips them
                                // from the final result.
                                if (allowed != null && !allowed.isEmpty()) {
                                    result = TextInput.filterString(result, allowed);
                                }
                            }

                            TextInput.onInputValue(status, result);

                            // Returning true consumes the Done or Enter action; false lets the
                            // default handling go on.
                            return status;
                        }
                    });

                    // The dialog is shown first, then its window is widened to the full display
                    // width in pixels by copying the current attributes and changing only the
                    // width.
                    TextInput.getActiveAlertWindow().show();

                    DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
                    int deviceWidth = metrics.widthPixels;

                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    lp.copyFrom(TextInput.getActiveAlertWindow().getWindow().getAttributes());
                    lp.width = deviceWidth;

                    TextInput.getActiveAlertWindow().getWindow().setAttributes(lp);

                    // Resets isKeyboardShown, so the delayed showKeyboard call does not skip
                    // itself.
                    TextInput.hideKeyboard();

                    // The keyboard is shown 100 ms later, and only if the field actually took
                    // focus.
                    if (TextInput.getActiveInput().requestFocus()) {
                        TextInput.getActiveInput().postDelayed(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        TextInput.showKeyboard();
                                    }
                                }, 100L);
                    }
                }
            });
        } catch (Exception e) {
            MainActivity.Catch(TAG, "requestTextInput", e);
        }
    }

    /**
     * If the input was closed during the delay, activeInput is null and nothing is shown.
     */
    public static void showKeyboard() {
        if (!isKeyboardShown && activeInput != null) {
            final InputMethodManager inputMethodManager = (InputMethodManager) MainActivity.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(activeInput, InputMethodManager.SHOW_IMPLICIT);

            isKeyboardShown = true;

        }

    }

    /**
     * EditText that reports the back key as a cancelled input; the dialog reference is attached by
     * requestTextInput.
     */
    public static class CustomEditText extends EditText {
        public AlertDialog alertWindow;

        public CustomEditText(Activity activity) {
            super(activity);
        }

        /**
         * Runs before the IME consumes the key. It always returns false, so the back key still
         * goes on to its normal handling, such as closing the keyboard or cancelling the dialog.
         * The cancel and dismiss listeners that follow then find activeInput null and do nothing.
         */
        @Override
        public boolean onKeyPreIme(int keyCode, KeyEvent event) {

            // releasing the back key cancels the input
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                TextInput.onInputValue(false, "");
            }

            super.onKeyPreIme(keyCode, event);
            return false;
        }
    }
}
