/*
 * A progress dialog whose content is the progress_loading layout, with its progress bar shown or
 * hidden alongside the dialog by show, hide, setVisible and setInVisible. onCreate finds the bar,
 * and onStart records the window's decor view. onWindowFocusChanged then uses both to offset the
 * bar by half the free space once the window has real sizes. progressBar, mDecorView,
 * currentWindow and _instance are static, so every instance acts on the views from the last
 * instance that ran onCreate and onStart.
 */
package com.zalsaren.btavshiddenobjects.googpremium;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;

public class CustomProgressDialog extends ProgressDialog implements IProgress
{
    private static final String TAG = "NE-CPD";

    private static ProgressBar progressBar;
    private static View mDecorView;
    private static Window currentWindow;
    private static CustomProgressDialog _instance;
    private String sName = "";
    private Activity mActivity;

    public CustomProgressDialog( Context context, String sName, Activity act )
    {
        super(context);
        this.mActivity = act;
        NELog.d(TAG, "CustomProgressDialog name = " + sName );
        this.sName = sName;
    }

    @Override
    public void hide()
    {
        NELog.d(TAG, "hide sName = " + sName );
        // super.hide leaves the dialog object alive. The bar is also set to GONE, and show makes
        // it visible again.
        super.hide();
        if ( progressBar != null )
        {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        NELog.d(TAG, "onCreate sName = " + sName );
        super.onCreate(savedInstanceState);
        _instance = this;
        // setContentView must come before findViewById, which searches this layout.
        setContentView( R.layout.progress_loading );

        progressBar = findViewById( R.id.progressBar );
        if( progressBar != null )
        {
            progressBar.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setIndeterminate(false);
            progressBar.setFocusable(true);
            progressBar.bringToFront();
        }


        // Not cancelable, so the back key does not close the dialog; only calls from code do.
        setCancelable( false );
        NELog.d(TAG, "onCreate end");
    }

    @Override
    public void  onStart ()
    {
        NELog.d(TAG, "onStart sName = " + sName );
        currentWindow = getWindow();
        // The decor view is stored so onWindowFocusChanged can measure it.
        mDecorView = currentWindow.getDecorView();
        setProgressStyle(STYLE_SPINNER);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        NELog.d(TAG, "onWindowFocusChanged sName = " + sName + "; hasFocus = " + hasFocus );
        if ( hasFocus  )
        {
            NELog.d(TAG, "onWindowFocusChanged mDecorView.getWidth() = " + mDecorView.getWidth() + " mDecorView.getHeight() = " + mDecorView.getHeight() );

            if (progressBar != null )
            {
                // Each offset is half the free space, using integer division. For example, a
                // 1080-wide decor view and a 120-wide bar give translationX (1080 - 120) / 2 =
                // 480.
                progressBar.setTranslationX((mDecorView.getWidth() - progressBar.getWidth()) / 2);
                progressBar.setTranslationY((mDecorView.getHeight() - progressBar.getHeight()) / 2);
            }
        }
    };
    public void setInVisible()
    {
        NELog.d(TAG, "setInVisible sName = " + sName );
        if (progressBar != null )
        {
            progressBar.setVisibility(View.GONE);
        }
    }

    public void setVisible()
    {
        NELog.d(TAG, "setVisible sName = " + sName );
        if (progressBar != null )
        {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void show()
    {
        NELog.d(TAG, "show sName = " + sName );
        // super.show is skipped while the dialog is already showing, so a repeated call only makes
        // the bar visible again.
        if ( !isShowing() ) super.show();
        if (progressBar != null )
        {
            progressBar.setVisibility(View.VISIBLE);
        }
    }
}
