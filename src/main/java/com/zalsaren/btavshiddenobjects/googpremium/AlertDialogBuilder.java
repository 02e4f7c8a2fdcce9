/*
 * Builds and shows alert dialogs with a single button, for failure and success messages. Each
 * operation*Dialog method builds its dialog and shows it at once, so it has to run on the UI
 * thread. Each show*Dialog wrapper posts the matching operation*Dialog call through
 * Activity.runOnUiThread, so it can be called from any thread. The failure variants that take an
 * IClickHandler dismiss the dialog and then pass an idReason to the handler, using -1 when the
 * caller gives none.
 */
package com.zalsaren.btavshiddenobjects.googpremium;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class AlertDialogBuilder
{
	private static final String TAG = "NE-ADB";

	/**
	 * Called when the button of a failure dialog is pressed. idReason is the value passed to
	 * showFailedDialog or operationFailedDialog, or -1 from the overloads that take no idReason.
	 */
	public interface IClickHandler
	{
		public void	execute( int idReason );
	}

	public static void	operationFailedDialog( Activity act, String sTitle, String sMsg, String sButtonTitle )
	{
		AlertDialog.Builder builder = new AlertDialog.Builder( act );
		builder.setMessage( sMsg ).setTitle( sTitle );
		// The single button sits in the negative slot and only dismisses the dialog; nothing is
		// reported back to the caller.
		builder.setNegativeButton(sButtonTitle, new DialogInterface.OnClickListener()
				{
				    public void onClick( DialogInterface dialog, int id )
				    {
				    	dialog.dismiss();
				    }
				});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	public static void	showFailedDialog( final Activity act, final String sTitle, final String sMsg, final String sButtonTitle )
	{
		// runOnUiThread runs the Runnable at once when already on the UI thread and posts it
		// otherwise. Either way this method returns without waiting for the user to press the
		// button.
		act.runOnUiThread(
			new Runnable()
			{
				@Override
				public void	run()
				{
					NELog.d( TAG, "showFailedDialog::runOnUiThread" );
					operationFailedDialog( act, sTitle, sMsg, sButtonTitle );
				}
			}
		);
	}

	public static void	operationFailedDialog( Activity act, String sTitle, String sMsg, String sButtonTitle, final IClickHandler handler )
	{
		//
		//	По умолчанию будем вызывать обработчик с idReason == -1.
		//
		operationFailedDialog( act, sTitle, sMsg, sButtonTitle, handler, -1 );
	}

	public static void	showFailedDialog( Activity act, String sTitle, String sMsg, String sButtonTitle, final IClickHandler handler )
	{
		//
		//	По умолчанию будем вызывать обработчик с idReason == -1.
		//
		showFailedDialog( act, sTitle, sMsg, sButtonTitle, handler, -1 );
	}

	/**
	 * idReason and handler are final so the anonymous listener can capture them. The handler runs
	 * after dismiss has been called on the dialog.
	 */
	public static void	operationFailedDialog( final Activity act, String sTitle, String sMsg, String sButtonTitle, final IClickHandler handler, final int idReason )
	{
		AlertDialog.Builder builder = new AlertDialog.Builder( act );
		builder.setMessage( sMsg ).setTitle( sTitle );
		builder.setNegativeButton( sButtonTitle, new DialogInterface.OnClickListener()
				{
				    public void onClick( DialogInterface dialog, int id )
				    {
				    	dialog.dismiss();
				    	handler.execute( idReason );
					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	public static void	showFailedDialog( final Activity act, final String sTitle, final String sMsg, final String sButtonTitle, final IClickHandler handler, final int idReason )
	{
		// Title and message are logged on the calling thread before the hop to the UI thread.
		NELog.d( TAG , "showFailedDialog::sTitle = '" + sTitle + "'; sMsg = '" + sMsg + "'");
		act.runOnUiThread( new Runnable(){

			@Override
			public void run()
			{
				NELog.d( TAG, "showFailedDialog::runOnUiThread" );
				operationFailedDialog( act, sTitle, sMsg, sButtonTitle, handler, idReason );
			}}
		);
	}

	public static void	operationSuccessDialog( Activity act, String sTitle, String sMsg, String sButtonTitle )
	{
		AlertDialog.Builder builder = new AlertDialog.Builder( act );
		builder.setMessage( sMsg ).setTitle( sTitle );
		// The success dialog puts its button in the positive slot, while the failure dialogs use
		// the negative slot.
		builder.setPositiveButton( sButtonTitle, new DialogInterface.OnClickListener()
				{
					public void onClick( DialogInterface dialog, int id )
				    {
						dialog.dismiss();
				    }
				});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	public static void	showSuccessDialog( final Activity act, final String sTitle, final String sMsg, final String sButtonTitle )
	{
		act.runOnUiThread(
			new Runnable()
			{
				@Override
				public void	run()
				{
					NELog.d( TAG, "showSuccessDialog::runOnUiThread" );
					operationSuccessDialog( act, sTitle, sMsg, sButtonTitle );
				}
			}
		);
	}

}
