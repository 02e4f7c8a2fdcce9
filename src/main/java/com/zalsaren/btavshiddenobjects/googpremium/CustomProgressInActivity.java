/*
 * Replaces an activity's whole layout with a loading screen and keeps a handle to its progress bar
 * so the bar can be hidden or shown later. The constructor must run first, because it sets the
 * content view and looks the bar up. hide and show touch the bar only if that lookup found one.
 * The bar is held in a static field, so every instance acts on the bar found by the most recently
 * constructed one.
 */
package com.zalsaren.btavshiddenobjects.googpremium;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

public class CustomProgressInActivity implements IProgress
{
    private static final String   TAG          = "NE-CPA";
    private static ProgressBar    progressBar;
    private        Activity       mActivity   = null;
    private        String         sName       = "";

    /**
     *  Создание экземпляра ставит активности разметку окна загрузки и показывает в ней прогресс-бар
     */
    public CustomProgressInActivity(Activity activity, String sName_)
    {
        Log.d(TAG, "CustomProgressInActivity name = " + sName_);

        mActivity = activity;
        sName = sName_;

        activity.setContentView(R.layout.progress_loading);

        progressBar = mActivity.findViewById(R.id.progressBar);
        if( progressBar != null )
        {
            progressBar.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setIndeterminate(false);
            progressBar.setFocusable(true);
            progressBar.bringToFront();
        }
    }

    /**
     *  Отключить прогресс-бар у активности
     */
    public void hide()
    {
        Log.d(TAG, "hide sName = " + sName);

        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
    }

    /**
     *  Показать прогресс-бар в активности
     */
    public void show()
    {
        Log.d(TAG, "show sName = " + sName);

        if (progressBar != null)
            progressBar.setVisibility(View.VISIBLE);
    }
}
