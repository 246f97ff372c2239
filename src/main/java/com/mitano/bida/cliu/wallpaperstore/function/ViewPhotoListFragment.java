/*
 * Displays a titled list of photos through an adapter handed in from outside. setPhotoListAdapter
 * and setTitle must be called before the view is created, because onCreateView reads both fields
 * only once when it builds the list and the header. The click, refresh and paging hooks from
 * BaseFragment have empty bodies here.
 */
package com.mitano.bida.cliu.wallpaperstore.function;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.beeda.beitai.R;
import com.mitano.bida.cliu.wallpaperstore.adapter.ViewPhotoAdapter;
import com.mitano.bida.cliu.wallpaperstore.view.BaseFragment;

public class ViewPhotoListFragment extends BaseFragment{

	private ViewPhotoAdapter adapter;
	private ListView lv_view_photo;
	private String title;
	private int position;
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
				
		// Inflated without a parent container; the matching lint warning is suppressed on this
		// method.
		rootView = inflater.inflate(R.layout.photo_view_list, null);
		showLeftButton(rootView);
		lv_view_photo = (ListView) get(R.id.lv_view_photo);
		// If setPhotoListAdapter was never called, the list gets a null adapter and shows no rows.
		lv_view_photo.setAdapter(adapter);
		configNavHeaderTitle(rootView, title);
		return rootView;
	};
	
	@Override
	public void onResume() {
		super.onResume();
	};
		
	public void setPhotoListAdapter(ViewPhotoAdapter adapter){
		this.adapter=adapter;
	}
	
	public void setTitle(String title){
		this.title = title;
	}
	
	public void setPosition(int position){
		this.position = position;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}

	@Override
	public void onDestroy() {
		// The adapter may never have been set, so it is checked for null first.
		if(adapter!=null){
			adapter.getOnDeleteListner();
		}
		super.onDestroy();
	}

	@Override
	public void onRefreshPage() {
		
	}

	@Override
	protected void bidaOnClick(View v) {
		
	}

	@Override
	protected void bidaonItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		
	}

	@Override
	protected void refreshData() {
		
	}

	@Override
	protected void LoadMoreData() {
		
	}
}
