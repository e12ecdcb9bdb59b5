/*
 * An AlertDialog.Builder base class tied to one Activity and one dialog id, with a static map that
 * passes a Bundle to that dialog. showDialog stores the Bundle under the id before asking the
 * Activity to show the dialog, and the builder reads it back with getBundle. dismissDialog and
 * removeDialog drop the stored Bundle before calling the Activity. The static showOkCancel and
 * showOk helpers build and return plain dialogs that use the platform's OK and Cancel labels.
 */
package com.jalvobex.phoenixcar.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public abstract class CustomDialog extends AlertDialog.Builder {
	/**
	 * The map is shared by all instances and holds one Bundle per dialog id. A second showDialog
	 * with the same id replaces the earlier Bundle.
	 */
	@SuppressLint("UseSparseArrays")
	private final static Map<Integer, Bundle> sBundleMap = new HashMap<Integer, Bundle>();
	
	protected final Activity mActivity;
	protected final int mDialogId;
	
	/**
	 * Dialogs built from this class can be cancelled by default; a subclass can call
	 * setCancelable(false) after super.
	 */
	public CustomDialog(Activity activity, int dialogId) {
		super(activity);
		
		mActivity = activity;
		mDialogId = dialogId;
		
		this.setCancelable(true);
	}
	
	protected Bundle getBundle() {
		return getBundle(mDialogId);
	}
	
	protected Bundle removeBundle() {
		return removeBundle(mDialogId);
	}
	
	protected void dismissDialog() {
		dismissDialog(mActivity, mDialogId);
	}
	
	protected void removeDialog() {
		removeDialog(mActivity, mDialogId);
	}
	
	/**
	 * Never returns null; if nothing is stored it returns a new empty Bundle. That Bundle is not
	 * put into the map, so anything written to it is not kept.
	 */
	public static final Bundle getBundle(int dialogId) {
		Bundle bundle = sBundleMap.get(dialogId);
		return (bundle == null) ? new Bundle() : bundle;
	}
	
	/**
	 * Removes the entry and returns it, or returns a new empty Bundle if there was none, so
	 * callers need no null check.
	 */
	public static final Bundle removeBundle(int dialogId) {
		Bundle bundle = sBundleMap.remove(dialogId);
		return (bundle == null) ? new Bundle() : bundle;
	}
	
	/**
	 * The Bundle must be stored first, because Activity.showDialog may create or prepare the
	 * dialog at once, and that code reads the Bundle by id.
	 */
	public static final void showDialog(Activity activity, int dialogId, Bundle bundle) {
		sBundleMap.put(dialogId, bundle);
		activity.showDialog(dialogId);
	}
	
	/**
	 * Activity.dismissDialog keeps the dialog instance for reuse, while removeDialog below
	 * discards it; both clear the stored Bundle.
	 */
	public static final void dismissDialog(Activity activity, int dialogId) {
		removeBundle(dialogId);
		activity.dismissDialog(dialogId);
	}
	
	public static final void removeDialog(Activity activity, int dialogId) {
		removeBundle(dialogId);
		activity.removeDialog(dialogId);
	}
	
	public static final AlertDialog showOkCancel(Activity activity, int titleId, int messageId,
			DialogInterface.OnClickListener okListener,
			final DialogInterface.OnCancelListener cancelListener) {
		
		// A messageId of 0 means no message, so getString is not called with an invalid resource
		// id.
		final CharSequence message = (messageId == 0) ? null : activity.getString(messageId);
		return showOkCancel(activity, titleId, message, okListener, cancelListener);
	}
	
	public static final AlertDialog showOkCancel(Activity activity, int titleId, CharSequence message,
			DialogInterface.OnClickListener okListener,
			final DialogInterface.OnCancelListener cancelListener) {
		
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// A titleId of 0 leaves the dialog without a title.
		if (titleId != 0) {
			builder.setTitle(titleId);
		}
		if (message != null) {
			builder.setMessage(message);
		}
		builder.setPositiveButton(android.R.string.ok, okListener);
		// Pressing Cancel passes through to the same cancel listener as back or an outside touch,
		// so one callback handles every way of declining. A null listener is ignored.
		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (cancelListener != null) {
					cancelListener.onCancel(dialog);
				}					
			}
		});
		builder.setCancelable(true);
		builder.setOnCancelListener(cancelListener);
		
		return builder.create();
	}
	
	public final static AlertDialog showOk(Activity activity, int titleId, CharSequence message,
			DialogInterface.OnClickListener okListener) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		if (titleId != 0) {
			builder.setTitle(titleId);
		}
		if (message != null) {
			builder.setMessage(message);
		}
		builder.setPositiveButton(android.R.string.ok, okListener);
		// Not cancellable, so back or an outside touch does not close it; only OK does.
		builder.setCancelable(false);
		
		return builder.create();
	}	
}
