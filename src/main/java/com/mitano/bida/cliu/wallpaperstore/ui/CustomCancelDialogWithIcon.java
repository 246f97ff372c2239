/*
 * Two-button, cancelable dialog inflated from custom_cancel_dialog_with_icon, with an image header
 * instead of a text title. Both buttons dismiss it by default. The setters fill the icon, the
 * message and the button labels, and the getters expose the views for extra behavior.
 */
package com.mitano.bida.cliu.wallpaperstore.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.beeda.beitai.R;

public class CustomCancelDialogWithIcon extends Dialog
{
	private ImageView imgTitleIcon;
	private TextView tvMessage;
	private Button btOK;
	private Button btCancel;

	public CustomCancelDialogWithIcon(Context context)
	{
		super(context, R.style.Activity_MyDialog);
		this.setCancelable(true);
		this.setCanceledOnTouchOutside(true);
		this.setContentView(R.layout.custom_cancel_dialog_with_icon);
		imgTitleIcon = (ImageView) findViewById(R.id.img_cancel_dialog_title_icon);
		tvMessage = (TextView) findViewById(R.id.tv_cancel_dialog_message);
		btOK = (Button) findViewById(R.id.custom_bt_ok);
		// A listener attached later through getPostiveButton replaces this dismiss action instead
		// of adding to it.
		btOK.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				CustomCancelDialogWithIcon.this.dismiss();
			}
		});
		
		btCancel = (Button) findViewById(R.id.custom_bt_cancel);
		btCancel.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				CustomCancelDialogWithIcon.this.dismiss();
			}
		});
	}
	
	public ImageView getImgTitleIcon()
	{
		return imgTitleIcon;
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

	/**
	 * iconId is a drawable resource id passed straight to ImageView.setImageResource.
	 */
	public void setCustomTitleIcon(int iconId){
		imgTitleIcon.setImageResource(iconId);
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
