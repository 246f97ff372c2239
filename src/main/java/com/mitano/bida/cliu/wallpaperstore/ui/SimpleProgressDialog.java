/*
 * Indeterminate, cancelable progress dialog, centered on screen, that shows the simple_progress
 * layout.
 */
package com.mitano.bida.cliu.wallpaperstore.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.Gravity;

import com.beeda.beitai.R;

public class SimpleProgressDialog extends ProgressDialog
{
	public SimpleProgressDialog(Context context)
	{
		super(context);
		this.setIndeterminate(true);
		this.setCancelable(true);
		this.getWindow().setGravity(Gravity.CENTER);
	}

	@Override
	public void show()
	{
		super.show();
		// Set after super.show() so the custom layout replaces the view ProgressDialog builds when
		// it is first shown. It is applied again on every show.
		setContentView(R.layout.simple_progress);
	}

}
