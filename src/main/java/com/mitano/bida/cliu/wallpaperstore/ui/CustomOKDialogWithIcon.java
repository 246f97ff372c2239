/*
 * Non-cancelable single-button dialog like CustomOKDialog, but with an image header that it looks
 * up as img_okdialog_title_icon in the same custom_ok_dialog layout. Back and touches outside are
 * ignored, so OK is the only way out.
 */
package com.mitano.bida.cliu.wallpaperstore.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.beeda.beitai.R;

public class CustomOKDialogWithIcon extends Dialog
{
	private ImageView imgTitleIcon;
	private TextView tvMessage;
	private Button btOK;

	public CustomOKDialogWithIcon(Context context)
	{
		super(context, R.style.Activity_MyDialog);
		this.setCancelable(false);
		this.setCanceledOnTouchOutside(false);
		this.setContentView(R.layout.custom_ok_dialog);
		imgTitleIcon = (ImageView) findViewById(R.id.img_okdialog_title_icon);
		tvMessage = (TextView) findViewById(R.id.tv_okdialog_message);
		btOK = (Button) findViewById(R.id.custom_bt_ok);
		// Replacing this listener through getBtOK removes the dismiss, so the new listener has to
		// close the dialog itself.
		btOK.setOnClickListener(new android.view.View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				CustomOKDialogWithIcon.this.dismiss();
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

	public Button getBtOK()
	{
		return btOK;
	}

	/**
	 * iconId is a drawable resource id for ImageView.setImageResource.
	 */
	public void setCustomTitleIcon(int iconId){
		imgTitleIcon.setImageResource(iconId);
	}
	public void setCustomMessage(String msg){
		tvMessage.setText(msg);
	}
	public void setOKButtonName(String name){
		btOK.setText(name);
	}

}
