/*
 * A ProgressDialog whose message is fixed at construction; MainActivityTest shows it appearing on
 * page start and closing on page finish.
 */
package com.garlelix.owner;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The loading dialog shown while a page loads.
 */
public class CustomProgressDialog extends ProgressDialog {

	public CustomProgressDialog(Context context, String msg) {
		super(context);
		setMessage(msg);
	}
}
