/*
 * Binds each Address to an address_list_item row: a possibly shortened contact name, the province,
 * city, county and detail address joined together, the mobile number and a checked marker. Default
 * addresses get a highlighted prefix label, and checked rows turn red. A tap on the row's edit
 * area is passed to the listener set with setAddressItemEditClickListener, along with the row's
 * position and Address.
 */
package com.mitano.bida.cliu.wallpaperstore.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beeda.beitai.R;
import com.mitano.bida.cliu.wallpaperstore.bdinterface.IAddressItemEditClickListener;
import com.mitano.bida.cliu.wallpaperstore.entity.Address;
import com.mitano.bida.cliu.wallpaperstore.util.ViewHolder;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class AddessListAdapter extends BIDABaseAdapter<Address> {

	public void setAddressItemEditClickListener(
			IAddressItemEditClickListener addressItemEditClickListener) {
		this.addressItemEditClickListener = addressItemEditClickListener;
	}

	/**
	 * Read only when the edit area is clicked, so it may be set before or after rows are bound;
	 * while it is null, edit clicks do nothing.
	 */
	private IAddressItemEditClickListener addressItemEditClickListener;

	public AddessListAdapter(Context context, List<Address> objects) {
		super(context, objects);
	}

	@Override
	protected View getSpecifiedView(final int position, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.address_list_item,
					null);
		}

		final Address address = getItem(position);

		TextView tv_user_name = ViewHolder
				.get(convertView, R.id.tv_user_name);

		String contact = address.getContact();
		try {
			if (contact != null) {
				// The limit counts bytes, not characters: "abcdefghi" is 9 bytes and 9 chars, so
				// it shows "abcd..."; a three-character Chinese name is 9 bytes but only 3 chars,
				// so it is shown whole. A null contact leaves the name view untouched.
				int wordCountCode = getWordCountCode(contact, "UTF-8");
				if (wordCountCode > 8 && contact.length() > 4) {
					String substring = contact.substring(0, 4);
					tv_user_name.setText(substring + "...");
				} else {
					tv_user_name.setText(contact);
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		TextView tv_address = ViewHolder.get(convertView, R.id.tv_address);
		if (address.isDefaultAddress()) {
			String def = "默认";
			String newAddress = def + " " + address.getProvinceName()
					+ address.getCityName() + address.getCountyName()
					+ address.getDetailAddress();
			// The label starts the string, so bstart is 0 and bend is 2, and both colour spans
			// cover exactly the two label characters.
			int bstart = newAddress.indexOf(def);
			int bend = bstart + def.length();
			SpannableStringBuilder style = new SpannableStringBuilder(
					newAddress);
			style.setSpan(new BackgroundColorSpan(Color.RED), bstart, bend,
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			style.setSpan(new ForegroundColorSpan(Color.WHITE), bstart, bend,
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			tv_address.setText(style);
		} else {
			tv_address.setText(address.getProvinceName()
					+ address.getCityName() + address.getCountyName()
					+ address.getDetailAddress());
		}
		TextView tv_mobile = ViewHolder.get(convertView, R.id.tv_mobile);
		tv_mobile.setText(address.getMobile());

		ImageView iv_checked = ViewHolder.get(convertView, R.id.iv_checked);
		// Both branches set the icon and both text colours, so a recycled row never keeps the
		// previous item's checked look.
		if (address.isChecked()) {
			iv_checked.setVisibility(View.VISIBLE);
			tv_user_name.setTextColor(0xffff0000);
			tv_mobile.setTextColor(0xffff0000);
		} else {
			iv_checked.setVisibility(View.GONE);
			tv_user_name.setTextColor(context.getResources().getColor(R.color.black));
			tv_mobile.setTextColor(context.getResources().getColor(R.color.black));
		}

		LinearLayout rl_address_edit = ViewHolder.get(convertView, R.id.rl_address_edit);
		// A new listener is attached on every bind, so it captures this row's position and Address
		// rather than those of the item the recycled view showed before.
		rl_address_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (addressItemEditClickListener != null) {
					addressItemEditClickListener.onEditItemClick(position, address);
				}
			}
		});
		
		return convertView;
	}

	/**
	 * 返回字符串按指定编码的字节数
	 * 
	 * @param str
	 *            指定的字符串
	 * @param encoding
	 *            字符编码
	 * @return 返回字符串编码后的字节数
	 * @throws UnsupportedEncodingException
	 */
	public int getWordCountCode(String str, String encoding)
			throws UnsupportedEncodingException {
		return str.getBytes(encoding).length;
	}
}
