/*
 * Lists the accounts linked to a union account. Each row shows the trader name, plus either an
 * unbind action or a disabled marker, depending on the relation's status. A tap on unbind is
 * handed to the UnionAccountFragment set through setFragment, which receives the row's Relation.
 */
package com.mitano.bida.cliu.wallpaperstore.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beeda.beitai.R;
import com.mitano.bida.cliu.wallpaperstore.entity.UnionAccountRelationEntity;
import com.mitano.bida.cliu.wallpaperstore.util.ViewHolder;
import com.mitano.bida.cliu.wallpaperstore.view.unionaccount.UnionAccountFragment;

import java.util.List;

public class UnionAccountRelationListAdapter extends BIDABaseAdapter<UnionAccountRelationEntity.Relation> {
	/**
	 * Must be set before any unbind tap, because the click handler calls it without a null check.
	 */
	private UnionAccountFragment fragment;
	
	
	public UnionAccountRelationListAdapter(Context context,
			List<UnionAccountRelationEntity.Relation> objects) {
		super(context, objects);
	}


	public UnionAccountFragment getFragment() {
		return fragment;
	}


	public void setFragment(UnionAccountFragment fragment) {
		this.fragment = fragment;
	}


	@Override
	public View getSpecifiedView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.union_account_linked_list_item, null);
			
		}
		
		final UnionAccountRelationEntity.Relation item = getItem(position);
		
		String traderName = item.getTraderName();
		String status = item.getStatus();
		
		TextView tv_union_account_account = ViewHolder.get(convertView, R.id.tv_union_account_account);
		
		TextView tv_union_account_account_disable = ViewHolder.get(convertView, R.id.tv_union_account_account_disable);
		
		TextView tv_union_account_unbind = ViewHolder.get(convertView, R.id.tv_union_account_unbind);
		
		tv_union_account_account.setText(traderName);
		// A status of "active", or an empty or null status, counts as active. Any other value,
		// such as "disabled", takes the else branch.
		if( (!TextUtils.isEmpty(status) && "active".equals(status) ) || TextUtils.isEmpty(status) ){
			// A reused row may have shown a disabled relation: its background and labels are reset.
			convertView.setBackgroundResource(0);
			tv_union_account_unbind.setVisibility(View.VISIBLE);
			tv_union_account_account_disable.setVisibility(View.GONE);
			tv_union_account_unbind.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					fragment.unbind(item);
				}
			});
		}else{
			// Disabled rows get a light background, and the unbind label becomes invisible while
			// still keeping its space, so the trader name stays where it is.
			convertView.setBackgroundResource(R.color.white_light);
			tv_union_account_unbind.setVisibility(View.INVISIBLE);
			tv_union_account_account_disable.setVisibility(View.VISIBLE);
		}
		
		
		return convertView;
	}
	
}
