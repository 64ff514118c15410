/*
 * Shows modal dialogs and one shared progress spinner. AlertMe and QuestionMe build non-cancelable
 * alerts whose buttons run the caller's listeners. ShowProgressSpinner keeps the spinner in a
 * static field, which DismissProgressSpinner later closes by posting a message to a static
 * Handler, so dismissal can be requested from a worker thread.
 */
package com.quarolor.cedalc.commons;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.quarolor.cedalc.R;

public class Dialog {
	private static ProgressDialog FProgress;

	/**
	 * Handler() binds to the Looper of the thread that first initializes this class, so Dialog
	 * must first be touched on a thread with a Looper, normally the main thread. Only arg1 == 1 is
	 * acted on.
	 */
	private static Handler FHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1)
				FProgress.dismiss();
		}
	};

	public static void AlertMe(
			Context ctx, 
			String title, 
			String message, 
			DialogInterface.OnClickListener NegativeFunc) {
		AlertDialog.Builder ad = new AlertDialog.Builder(ctx);
		ad.setCancelable(false);
		ad.setTitle(title);
		ad.setMessage(message);
		ad.setNegativeButton(ctx.getString(R.string.ok), NegativeFunc);
		ad.show();
	}

	public static void QuestionMe(
			Context ctx, 
			String title, 
			String message,
			DialogInterface.OnClickListener PositiveFunc, 
			DialogInterface.OnClickListener NegativeFunc) {
		AlertDialog.Builder ad = new AlertDialog.Builder(ctx);
		ad.setCancelable(false);
		ad.setTitle(title);
		ad.setMessage(message);
		ad.setPositiveButton(ctx.getString(R.string.yes), PositiveFunc);
		ad.setNegativeButton(ctx.getString(R.string.no), NegativeFunc);
		ad.show();
	}

	public static void ShowProgressSpinner(Context ctx, String message) {
		try {
			
				// Only one spinner is tracked, so a visible earlier one is closed before the field
				// is overwritten; otherwise nothing could dismiss it later.
				if ((FProgress != null) && FProgress.isShowing() ){
					FProgress.dismiss();
				}	
				FProgress = new ProgressDialog(ctx);
				FProgress.setTitle(ctx.getString(R.string.please_wait));
				FProgress.setMessage(message);
				FProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				FProgress.setCancelable(false);
				FProgress.show();
			
		} catch (Exception ex) {
							
		}
	}

	public static void DismissProgressSpinner() {
		Message msg = FHandler.obtainMessage();
		msg.arg1 = 1;
		FHandler.sendMessage(msg);
	}

}
