/*
 * Reads from the launching Intent the trader info, the currently chosen freight type and the list
 * of types. It marks the matching type as checked and lists them all, then returns the tapped type
 * under "TrackType". onCreate calls findView before initAdapter because the adapter is set on that
 * ListView, and it calls initData before initAdapter because initAdapter reads trackTypes.
 */
package com.mitano.bida.cliu.wallpaperstore.view.shoppingcart;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.beeda.beitai.R;
import com.mitano.bida.cliu.wallpaperstore.adapter.LogisticsWayAdapter;
import com.mitano.bida.cliu.wallpaperstore.entity.MainTraderEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.ShoppingCartTrackTypeEntity;
import com.mitano.bida.cliu.wallpaperstore.model.ShoppingCartModel;
import com.mitano.bida.cliu.wallpaperstore.view.BaseActivity;

import java.util.List;

/**
 * Lets the user pick a freight type from the list passed in by the caller. The chosen type is
 * returned with result code RESULT_100.
 */
public class LogisticsWayActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	private ListView logisticsWay;

	private LogisticsWayAdapter logisticsWayAdapter;
	private ShoppingCartModel model;

	private List<ShoppingCartTrackTypeEntity.TrackType> trackTypes;
	private ShoppingCartTrackTypeEntity.TrackType trackType;
	private MainTraderEntity.TraderInfo traderInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		rootView = getLayoutInflater().inflate(R.layout.shopping_logistics_way, null);
		setContentView(rootView);
		findView();
		initComponents();
		initData();
		initAdapter();

	}

	public void initData(){
		Intent intent = getIntent();
		traderInfo = (MainTraderEntity.TraderInfo)intent.getSerializableExtra("trader_info");
		trackType = (ShoppingCartTrackTypeEntity.TrackType)intent.getParcelableExtra("TrackType");
		trackTypes = intent.getParcelableArrayListExtra("trackTypes");
	}

	public void findView(){
		logisticsWay = (ListView)rootView.findViewById(R.id.lv_logistics_way);
		// A cache colour hint of 0 is fully transparent.
		logisticsWay.setCacheColorHint(0);
		logisticsWay.setOnItemClickListener(this);
	}

	/**
	 * 初始化适配器
	 */
	public void initAdapter() {
		// Matches by code and checks only the first match. With no previous choice, nothing is
		// pre-checked; when one exists, trackTypes must be non-null.
		if (trackType != null) {
			for (ShoppingCartTrackTypeEntity.TrackType tk : trackTypes) {
				if (tk.getCode().equals(trackType.getCode())) {
					tk.setIfChecked(true);
					break;
				}
			}
		}
		logisticsWayAdapter = new LogisticsWayAdapter(LogisticsWayActivity.this, trackTypes);
		logisticsWay.setAdapter(logisticsWayAdapter);
	}
	@Override
	protected void bidaOnClick(View v) {

	}

	private void initComponents() {
		hideButtons(rootView);
		configNavHeaderTitle(rootView, "货运方式");
		showLeftButton(rootView);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ShoppingCartTrackTypeEntity.TrackType data = logisticsWayAdapter.getItem(position);
		// The launching Intent is reused as the result, so it keeps its original extras, with
		// "TrackType" replaced by the tapped item.
		Intent intent = getIntent();
		data.setIfChecked(true);
		intent.putExtra("TrackType", data);
		setResult(RESULT_100, intent);
		finish();
	}


}
