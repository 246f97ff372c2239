/*
 * Dialog holding this package's own NumberPicker with OK and cancel buttons, cancelable by back or
 * a touch outside. Only the cancel button is wired here, so the caller must give the OK button a
 * listener through getPostiveButton and read the value from getPicker.
 */
package com.mitano.bida.cliu.wallpaperstore.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.beeda.beitai.R;

public class CustomNumberPickerDialog extends Dialog
{
	private NumberPicker picker;
	private Button btOK;
	private Button btCancel;

	public CustomNumberPickerDialog(Context context)
	{
		super(context, R.style.Activity_MyDialog);
		this.setCancelable(true);
		this.setCanceledOnTouchOutside(true);
		this.setContentView(R.layout.custom_number_picker);
		// OK has no listener, so tapping it does nothing until the caller adds one.
		btOK = (Button) findViewById(R.id.custom_bt_ok);
		picker = (NumberPicker) findViewById(R.id.number_picker);
		btCancel = (Button) findViewById(R.id.custom_bt_cancel);
		btCancel.setOnClickListener(new android.view.View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				CustomNumberPickerDialog.this.dismiss();
			}
		});
	}
	
	public NumberPicker getPicker()
	{
		return picker;
	}

	public Button getPostiveButton()
	{
		return btOK;
	}

	public Button getNagativeButton()
	{
		return btCancel;
	}

	public void setPostiveButtonName(CharSequence name){
		btOK.setText(name);
	}
	public void setNagativeButtonName(CharSequence name){
		btCancel.setText(name);
	}

}
