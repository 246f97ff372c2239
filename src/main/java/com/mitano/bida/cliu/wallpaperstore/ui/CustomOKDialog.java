/*
 * Single-button message dialog from custom_ok_dialog that back and touches outside cannot cancel,
 * so the OK button is the user's only way to close it. The setters fill the title, the message and
 * the button label.
 */
package com.mitano.bida.cliu.wallpaperstore.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.beeda.beitai.R;

public class CustomOKDialog extends Dialog
{
	private TextView tvTitle;
	private TextView tvMessage;
	private Button btOK;

	public CustomOKDialog(Context context)
	{
		super(context, R.style.Activity_MyDialog);
		this.setCancelable(false);
		this.setCanceledOnTouchOutside(false);
		this.setContentView(R.layout.custom_ok_dialog);
		tvTitle = (TextView) findViewById(R.id.tv_okdialog_title);
		tvMessage = (TextView) findViewById(R.id.tv_okdialog_message);
		btOK = (Button) findViewById(R.id.custom_bt_ok);
		// A listener set later through getBtOK replaces this one and must dismiss the dialog
		// itself, or the user cannot close the dialog at all.
		btOK.setOnClickListener(new android.view.View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				CustomOKDialog.this.dismiss();
			}
		});
	}

	public TextView getTvTitle()
	{
		return tvTitle;
	}

	public TextView getTvMessage()
	{
		return tvMessage;
	}

	public Button getBtOK()
	{
		return btOK;
	}

	public void setCustomTitle(String title){
		tvTitle.setText(title);
	}
	public void setCustomMessage(String msg){
		tvMessage.setText(msg);
	}
	public void setOKButtonName(String name){
		btOK.setText(name);
	}

}
