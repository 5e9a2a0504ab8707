/*
 * Runs the three steps of an AsyncTaskImp in turn: doBeforeBgTask on the UI thread, doAsBgTask in
 * the background with the execute arguments, and doAfterBgTask on the UI thread with its result.
 * While the work runs it can show a progress dialog on the owner activity.
 */
package com.wellalio.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

/** Runs an AsyncTaskImp's work off the UI thread, with a progress dialog on the owner while it runs. */
public class AsyncTaskBg extends AsyncTask<String, Void, Object> {
	private AsyncTaskImp impl;
	private Activity owner;
	private String msg;
	private boolean showDialog, cancelable;
	private ProgressDialog dialog;

	public AsyncTaskBg(AsyncTaskImp impl, Activity owner, String msg, boolean showDialog, boolean cancelable) {
		this.impl = impl;
		this.owner = owner;
		this.msg = msg;
		this.showDialog = showDialog;
		this.cancelable = cancelable;
		// Reads HttpUtil's base address before any background work runs, because HttpUtil needs a
		// Context for that.
		if (owner != null) HttpUtil.init(owner);
	}

	@Override
	protected void onPreExecute() {
		// The dialog is shown only when asked for and while the owner is still alive. That way no
		// window is attached to a finishing activity.
		if (showDialog && owner != null && !owner.isFinishing()) {
			dialog = ProgressDialog.show(owner, null, msg, true, cancelable);
		}
		impl.doBeforeBgTask();
	}

	@Override
	protected Object doInBackground(String... params) {
		return impl.doAsBgTask(params);
	}

	@Override
	protected void onPostExecute(Object result) {
		// The dialog is closed before doAfterBgTask runs. An exception on dismissal is swallowed
		// so that the result is still delivered.
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
			}
		}
		impl.doAfterBgTask(result);
	}
}
