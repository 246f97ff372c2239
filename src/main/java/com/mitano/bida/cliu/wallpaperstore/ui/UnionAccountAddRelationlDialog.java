/*
 * Cancelable dialog with a title and two text fields, which callers read through getUserNameEt and
 * getPasswordEt. Both buttons dismiss it by default. A caller that needs the entered values must
 * attach its own listener to getPostiveButton and read the fields there, because the built-in OK
 * listener only closes the dialog.
 */
package com.mitano.bida.cliu.wallpaperstore.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.beeda.beitai.R;

public class UnionAccountAddRelationlDialog extends Dialog
{
	private TextView tvTitle;
	private EditText et_bind_username;
	private EditText et_bind_password;
	private Button btOK;
	private Button btCancel;

	public UnionAccountAddRelationlDialog(Context context)
	{
		super(context, R.style.Activity_MyDialog);
		this.setCancelable(true);
		this.setCanceledOnTouchOutside(true);
		this.setContentView(R.layout.union_account_add_relation_cancel_dialog);
		tvTitle = (TextView) findViewById(R.id.tv_cancel_dialog_title);
		et_bind_username = (EditText) findViewById(R.id.et_bind_username);
		et_bind_password = (EditText) findViewById(R.id.et_bind_password);

		btOK = (Button) findViewById(R.id.custom_bt_ok);
		// setOnClickListener replaces this dismiss action, so a caller's OK listener must close
		// the dialog itself after reading the fields.
		btOK.setOnClickListener(new android.view.View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				UnionAccountAddRelationlDialog.this.dismiss();
			}
		});

		btCancel = (Button) findViewById(R.id.custom_bt_cancel);
		// Cancel only closes the dialog. Nothing clears the fields, so a reused instance still
		// shows the previous entries.
		btCancel.setOnClickListener(new android.view.View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				UnionAccountAddRelationlDialog.this.dismiss();
			}
		});
	}

	public EditText getUserNameEt()
	{
		return et_bind_username;
	}
	
	public EditText getPasswordEt()
	{
		return et_bind_password;
	}

	public TextView getTvTitle()
	{
		return tvTitle;
	}

	public Button getPostiveButton()
	{
		return btOK;
	}

	public Button getNagativeButton()
	{
		return btCancel;
	}

	public void setCustomTitle(String title)
	{
		tvTitle.setText(title);
	}

	public void setPostiveButtonName(CharSequence name)
	{
		btOK.setText(name);
	}

	public void setNagativeButtonName(CharSequence name)
	{
		btCancel.setText(name);
	}

}
