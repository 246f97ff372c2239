/*
 * Shows photos in a swipeable pager that opens at a chosen page, using an adapter and a title
 * supplied from outside. setPhotoPagerAdapter, setTitle and setPosition must come before
 * onCreateView, which reads each of them once. When the fragment is destroyed, it asks the adapter
 * for its delete listener and, if there is one, calls refreshPage on it.
 */
package com.mitano.bida.cliu.wallpaperstore.function;

import android.annotation.SuppressLint;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;

import com.beeda.beitai.R;
import com.mitano.bida.cliu.wallpaperstore.adapter.PhotoPagerAdapter;
import com.mitano.bida.cliu.wallpaperstore.view.BaseFragment;

public class ViewPhotoPagerFragment extends BaseFragment{

	private PhotoPagerAdapter adapter;
	private ViewPager vp_photos;
	private String title;
	private int position;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {		
		rootView = inflater.inflate(R.layout.photo_view_pager, null);
		showLeftButton(rootView);
		vp_photos = (ViewPager) get(R.id.vp_photos);
		// The adapter is attached before setCurrentItem below, so the pager has pages to move to.
		vp_photos.setAdapter(adapter);
		configNavHeaderTitle(rootView, title);
		// Position 2 opens on the third photo; 0, the default when setPosition was never called,
		// opens on the first.
		vp_photos.setCurrentItem(position);
		return rootView;
	};
	
	@Override
	public void onResume() {
		super.onResume();
	};
	
	public void setPhotoPagerAdapter(PhotoPagerAdapter adapter){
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
		// Both the adapter and its listener may be absent, hence the two null checks; the refresh
		// runs before super.onDestroy.
		if(adapter!=null){
			OnDeleteListner listner= adapter.getOnDeleteListner();
			if(listner!=null){
				listner.refreshPage();
			}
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
