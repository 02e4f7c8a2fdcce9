/*
 * Shows and hides two loading indicators for an activity: a main one, built by the constructor as
 * either an in-activity progress or a dialog, and a separate, lazily created ProgressDialog for
 * asset loading that shows a text and a number. Every visible change is posted with runOnUiThread,
 * so callers may use any thread. The volatile flags record what is shown, so repeated show or hide
 * calls do nothing. Both indicators add and clear the same keep-screen-on window flag.
 * showLoadingAsync delays the main indicator by two seconds on a worker thread, and hideLoading
 * cancels that pending show by clearing bProgressShowPending.
 */
package com.zalsaren.btavshiddenobjects.googpremium;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

public class Progressor {
    private final String TAG = "NE-PRG";
    /**
     * Selectors for the constructor's progressType argument.
     */
    public static final int PROGRESS_DIALOG = 0;
    public static final int PROGRESS_BAR = 1;

    private Activity mActivity = null;
    private Window currentWindow = null;
    private IProgress progress = null;
    private Toast toast = null;

    private String sName = "";
    /**
     * Volatile because getBProgressVisible and isDialogShow may read it from any thread while the
     * UI thread writes it.
     */
    volatile private boolean bProgressVisible = false;
    /**
     * Set by the delay thread before its sleep and cleared by hideLoading or by the delayed show,
     * so a hide during the sleep cancels the show.
     */
    volatile private boolean bProgressShowPending = false;

    /**
     * Holds the single delay thread of showLoadingAsync; while it is alive or a show is pending,
     * further async calls start nothing.
     */
    private Thread showLoadingThread = null;


    /**
     * Created on the first assetProgressShow and afterwards only hidden, never replaced, so later
     * shows reuse it.
     */
    private ProgressDialog assetsProgress = null;
    volatile private boolean bAssetsProgressVisible = false;
    /**
     * Title of the asset dialog; it is empty until setAssetsProgressTitle runs, and every message
     * the setAssetsProgress overloads build starts with it.
     */
    private String sAssetFileLoadingText = "";

    private static final String APP_LOADING_ASSETS = "app_loading_assets";

    public Progressor(Activity activity, String name, int progressType)
    {
        NELog.logDebug(TAG, "Progressor name = " + name);
        mActivity = activity;
        sName = name;
        currentWindow = mActivity.getWindow();
        // PROGRESS_BAR gives the in-activity progress; every other value, PROGRESS_DIALOG
        // included, gives the dialog.
        progress = ((progressType == PROGRESS_BAR) ? new CustomProgressInActivity(mActivity, name) : new CustomProgressDialog(mActivity, name, mActivity));
        NELog.logDebug(TAG, "Progressor create end");
    }

    public boolean isDialogShow()
    {
        NELog.logDebug(TAG, "isDialogShow name = " + sName + "; bProgressVisible = " + bProgressVisible + "; bAssetsProgressVisible = " + bAssetsProgressVisible);
        // True if either the main indicator or the asset dialog is marked visible; the flags can
        // lag behind a show or hide that is still queued on the UI thread.
        return bProgressVisible || bAssetsProgressVisible;
    }

    public void setAssetsProgressTitle()
    {
        NELog.logDebug(TAG, "setAssetsProgressTitle");
        // The text is read and stored on the calling thread, so a later assetProgressShow uses it
        // even when no dialog exists yet.
        sAssetFileLoadingText = MainActivity.getStringResourceByName(APP_LOADING_ASSETS);
        NELog.logDebug(TAG, "setAssetsProgressTitle sAssetFileLoadingText = " + sAssetFileLoadingText);

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Before the first assetProgressShow there is no dialog, and only the stored title
                // changes.
                if (assetsProgress != null)
                {
                    assetsProgress.setMessage(sAssetFileLoadingText);
                }
            }
        });
    }

    public void setAssetsProgress(int value)
    {
        NELog.logDebug(TAG, "setAssetsProgress val = " + value);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (assetsProgress != null)
                {
                    // The value also goes into the message, e.g. 42 shows the title, a line break
                    // and 42, since with STYLE_SPINNER setProgress alone draws no number.
                    assetsProgress.setProgress(value);
                    assetsProgress.setMessage(sAssetFileLoadingText + "\n" + value);
                }
            }
        });
    }

    public void setAssetsProgress(final String text)
    {
        NELog.logDebug(TAG, "setAssetsProgress val = " + text);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (assetsProgress != null)
                {
                    // Works like the int overload, but with free text and no setProgress, so the
                    // progress value stays as it was.
                    assetsProgress.setMessage(sAssetFileLoadingText + "\n" + text);
                }
            }
        });
    }

    public void assetProgressShow()
    {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NELog.logDebug(TAG, "assetProgressShow runOnUiThread bAssetProgressVisible = " + bAssetsProgressVisible);

                // A second call while the dialog is visible does not reset its message or
                // progress.
                if (bAssetsProgressVisible == false)
                {
                    bAssetsProgressVisible = true;

                    currentWindow.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                    if (assetsProgress == null)
                    {
                        assetsProgress = new ProgressDialog(mActivity);
                        assetsProgress.setMax(100);
                        // Not cancelable, so the back key cannot close it; only assetProgressHide
                        // does.
                        assetsProgress.setCancelable(false);
                        assetsProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        assetsProgress.setIndeterminate(false);
                    }
                    assetsProgress.setMessage(sAssetFileLoadingText);
                    // Each show starts from the stored title and 0 out of the maximum of 100 set
                    // at creation.
                    assetsProgress.setProgress(0);
                    assetsProgress.show();
                    NELog.logDebug(TAG, "assetProgressShow progress show end");
                }
            }
        });
    }

    public void assetProgressHide()
    {
        NELog.logDebug(TAG, "assetProgressHide");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NELog.logDebug(TAG, "assetProgressHide runOnUiThread bAssetsProgressVisible = " + bAssetsProgressVisible);
                if (bAssetsProgressVisible != false)
                {
                    bAssetsProgressVisible = false;
                    if (assetsProgress != null)
                    {
                        NELog.logDebug(TAG, "assetProgressHide progress hide");
                        currentWindow.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        // Uses hide rather than dismiss, which keeps the dialog for reuse by the
                        // next assetProgressShow.
                        assetsProgress.hide();
                    }
                }
            }
        });
    }

    public boolean getBProgressVisible()
    {
        return bProgressVisible;
    }

    public void showLoading()
    {
        NELog.logDebug(TAG, "showLoading name = " + sName);

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NELog.logDebug(TAG, "showLoading progress runOnUiThread bProgressVisible = " + bProgressVisible);

                // Only a change from hidden to shown touches the window and the views; repeated
                // calls just log.
                if (bProgressVisible == false)
                {
                    if (progress != null)
                    {
                        bProgressVisible = true;
                        currentWindow.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        NELog.logDebug(TAG, "showLoading progress show");
                        progress.show();
                    }
                    if (toast != null)
                    {
                        NELog.logDebug(TAG, "showLoading toast show");
                        toast.show();
                    }
                    bProgressVisible = true;
                }
                NELog.logDebug(TAG, "showLoading end");
            }
        });
    }

    public void hideLoading()
    {
        NELog.logDebug(TAG, "hideLoading name = " + sName);

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NELog.logDebug(TAG, "hideLoading name:" + sName + " runOnUiThread bProgressVisible = " + bProgressVisible + "; bProgressShowPending = " + bProgressShowPending + " hash:" + progress.hashCode());

                // Clearing the pending flag first cancels a delayed show from showLoadingAsync
                // even when nothing is visible yet.
                bProgressShowPending = false;
                if (bProgressVisible != false)
                {
                    if (progress != null)
                    {
                        NELog.logDebug(TAG, "hideLoading progress hide name:" + sName);
                        currentWindow.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        progress.hide();
                    }
                    if (toast != null)
                    {
                        NELog.logDebug(TAG, "hideLoading toast cancel");
                        toast.cancel();
                    }
                    bProgressVisible = false;
                }
                NELog.logDebug(TAG, "hideLoading end");
            }
        });
    }

    // Shows the progress after a 2 second delay, unless it was hidden in the meantime.
    public void showLoadingAsync()
    {
        NELog.logDebug(TAG, "showLoadingAsync name = " + sName + "; showLoadingThread = " + showLoadingThread);

        if (showLoadingThread == null)
        {
            showLoadingThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        NELog.logDebug(TAG, "showLoadingThread starting...");
                        // Set inside the thread before sleeping, so a hideLoading that runs during
                        // the two seconds can clear it.
                        bProgressShowPending = true;
                        // On an interrupt the wait ends early, and the show is still posted.
                        Thread.sleep(2000, 0);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            NELog.logDebug(TAG, "showLoadingAsync progress runOnUiThread bProgressShowPending = " + bProgressShowPending);
                            // Example: showLoadingAsync at 0 s followed by hideLoading at 1 s
                            // clears the flag, so at 2 s this returns and nothing appears.
                            if (bProgressShowPending == false)
                            {
                                return;
                            }
                            if (bProgressVisible == false)
                            {
                                NELog.logDebug(TAG, "showLoadingAsync progress show");
                                bProgressVisible = true;
                                currentWindow.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                progress.show();
                            }
                            // Cleared after showing, so the else branch of a later call sees the
                            // task as done and may start a new thread.
                            bProgressShowPending = false;
                            NELog.logDebug(TAG, "showLoadingAsync end");
                        }
                    });
                }
            });
            showLoadingThread.start();
        }
        else
        {
            boolean bAlive = showLoadingThread.isAlive();
            NELog.logDebug(TAG, "showLoadingAsync bAlive = " + bAlive + "; bProgressShowPending = " + bProgressShowPending);
            // While the thread sleeps or its show is still queued, the call is dropped instead of
            // starting a second timer.
            if (bAlive == false && bProgressShowPending == false)
            {
                // A finished thread can't be started again: start the same task on a new one.
                showLoadingThread = null;
                showLoadingAsync();
            }
        }
    }
}
