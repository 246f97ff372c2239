/*
 * Two-button dialog with a title and a message from custom_cancel_dialog, which back or a touch
 * outside can cancel. Both buttons only dismiss it. Callers fill the texts through the setters and
 * reach the buttons through the getters to add their own actions.
 */
package com.mitano.bida.cliu.wallpaperstore.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.beeda.beitai.R;

public class CustomCancelDialog extends Dialog
{
	private TextView tvTitle;
	private TextView tvMessage;
	private Button btOK;
	private Button btCancel;

	public CustomCancelDialog(Context context)
	{
		super(context, R.style.Activity_MyDialog);
		this.setCancelable(true);
		this.setCanceledOnTouchOutside(true);
		this.setContentView(R.layout.custom_cancel_dialog);
		tvTitle = (TextView) findViewById(R.id.tv_cancel_dialog_title);
		tvMessage = (TextView) findViewById(R.id.tv_cancel_dialog_message);
		
		btOK = (Button) findViewById(R.id.custom_bt_ok);
		// setOnClickListener replaces this listener, so a caller that attaches its own action
		// through getPostiveButton must dismiss the dialog itself.
		btOK.setOnClickListener(new android.view.View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				CustomCancelDialog.this.dismiss();
			}
		});
		
		btCancel = (Button) findViewById(R.id.custom_bt_cancel);
		// The cancel button follows the same rule through getNagativeButton.
		btCancel.setOnClickListener(new android.view.View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				CustomCancelDialog.this.dismiss();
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

	public Button getPostiveButton()
	{
		return btOK;
	}

	public Button getNagativeButton()
	{
		return btCancel;
	}

	public void setCustomTitle(String title){
		tvTitle.setText(title);
	}
	public void setCustomMessage(CharSequence msg){
		tvMessage.setText(msg);
	}
	public void setPostiveButtonName(CharSequence name){
		btOK.setText(name);
	}
	public void setNagativeButtonName(CharSequence name){
		btCancel.setText(name);
	}

}
