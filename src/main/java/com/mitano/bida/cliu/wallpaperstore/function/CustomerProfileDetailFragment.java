/*
 * Hosts a customer's detail screen: a three-tab pager (basic info, sales records, visit records)
 * built from a CustomerProfileEntity passed in the arguments under "customer_profile_entity". The
 * same entity is handed to each tab fragment before the adapter serves them from a fixed array.
 * Page changes swap the header's right-hand buttons: an edit button on tab 0 opens the edit
 * screen, and an add-visit button on tab 2 opens a new visit form. onRefreshPage forwards a
 * refresh to the first tab and marks the screen, so its destruction also refreshes the customer
 * list.
 */
package com.mitano.bida.cliu.wallpaperstore.function;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import com.beeda.beitai.R;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import com.mitano.bida.cliu.wallpaperstore.entity.CustomerProfileEntity;
import com.mitano.bida.cliu.wallpaperstore.view.BaseFragment;
import com.viewpagerindicator.IconPagerAdapter;
import com.viewpagerindicator.TabPageIndicator;

public class CustomerProfileDetailFragment extends BaseFragment {
	
	/**
	 * getCount uses the length of ICONS, so ICONS, TITLES and fragments must stay at three entries
	 * each. A longer ICONS would index past the other arrays.
	 */
	private int[] ICONS = new int[] {
			R.drawable.tab_page_selector,
			R.drawable.tab_page_selector,
			R.drawable.tab_page_selector
	};
	private String[] TITLES = new String[] {"客户资料","销量分析","拜访记录"};
	
	/**
	 * Indexes match tab positions, and the array is refilled on every onCreateView.
	 */
	private Fragment[] fragments = new Fragment[3];

	private CustomerProfileEntity profileEntity;

	/**
	 * Set by onRefreshPage and read in onDestroy.
	 */
	public boolean isRefresh = false;
	
	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Unlike the tab fragments, there is no cached view here: each call inflates anew and
		// recreates all three tabs.
		rootView = inflater.inflate(R.layout.customer_profile_detail, null);
		
		// Arguments must be present. A null entity still reaches every tab, and only the title is
		// skipped.
		profileEntity = (CustomerProfileEntity) getArguments().getSerializable("customer_profile_entity");
	
		fragments[0] = new CustomerProfileBasicInfoFragment();
		((CustomerProfileBasicInfoFragment)fragments[0]).setProfileEntity(profileEntity);
		
		fragments[1] = new CustomerProfileSalesRecordList();
		((CustomerProfileSalesRecordList)fragments[1]).setProfileEntity(profileEntity);
		
		fragments[2] = new CustomerProfileVisitList();
		((CustomerProfileVisitList)fragments[2]).setProfileEntity(profileEntity);
		
		initComponents();

		return rootView;
	}

	/**
	 * 初始化界面
	 */
	private void initComponents() {
		showLeftButton(rootView);
		
		if (profileEntity != null) {
			configNavHeaderTitle(rootView, profileEntity.getShortName());
		}
		
		FragmentPagerAdapter adapter = new ProfilePagerAdapter(
				getChildFragmentManager());
		pager = (ViewPager) get(R.id.pager);
		pager.setAdapter(adapter);

		// The page listener is attached after this call, so tab 0's header is set up in onResume
		// rather than by onPageSelected.
		pager.setCurrentItem(0);
		
		indicator = (TabPageIndicator) get(R.id.indicator);
		indicator.setViewPager(pager);
		// The listener is set on the indicator, not the pager, because the indicator takes the
		// pager's listener slot in setViewPager and forwards page events.
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					// This tab-0 header setup repeats the one in onResume; the two must be changed
					// together.
					Button btn_nav_header_right = (Button) get(R.id.btn_nav_header_right);
					btn_nav_header_right.setVisibility(View.VISIBLE);
					btn_nav_header_right.setText("修改");
					btn_nav_header_right.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							CustomerProfileBasicInfoEditFragment startFragment = new CustomerProfileBasicInfoEditFragment();
							startFragment.setProfileEntity(profileEntity);
							startFragment(startFragment, null);
						}
					});
					Button btn_nav_header_right2 = (Button) get(R.id.btn_nav_header_right2);
					btn_nav_header_right2.setVisibility(View.GONE);
					break;
				case 1:
					btn_nav_header_right = (Button) get(R.id.btn_nav_header_right);
					// INVISIBLE keeps the button's space in the header. GONE on the second button
					// removes it.
					btn_nav_header_right.setVisibility(View.INVISIBLE);
					btn_nav_header_right2 = (Button) get(R.id.btn_nav_header_right2);
					btn_nav_header_right2.setVisibility(View.GONE);
					break;
				case 2:
					btn_nav_header_right = (Button) get(R.id.btn_nav_header_right);
					btn_nav_header_right.setVisibility(View.INVISIBLE);
					// Tab 2 drops the edit listener; tab 1 only hides the button and leaves the
					// listener attached.
					btn_nav_header_right.setOnClickListener(null);
					btn_nav_header_right2 = (Button) get(R.id.btn_nav_header_right2);
					btn_nav_header_right2.setVisibility(View.VISIBLE);
					btn_nav_header_right2.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The visit form is opened without the profile entity.
							VisitAddFragment startFragment = new VisitAddFragment();
							startFragment(startFragment, null);
						}
					});
					break;
				default:
					break;
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume returns to tab 0 and restores its header, whichever tab was showing before.
		pager.setCurrentItem(0);
		Button btn_nav_header_right = (Button) get(R.id.btn_nav_header_right);
		btn_nav_header_right.setVisibility(View.VISIBLE);
		btn_nav_header_right.setText("修改");
		btn_nav_header_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CustomerProfileBasicInfoEditFragment startFragment = new CustomerProfileBasicInfoEditFragment();
				startFragment.setProfileEntity(profileEntity);
				startFragment(startFragment, null);
			}
		});
		Button btn_nav_header_right2 = (Button) get(R.id.btn_nav_header_right2);
		btn_nav_header_right2.setVisibility(View.GONE);
	}

	class ProfilePagerAdapter extends FragmentPagerAdapter implements
			IconPagerAdapter {
		
		public ProfilePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the instance built in onCreateView rather than a new one each time.
			return fragments[position];
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TITLES[position];
		}

		@Override
		public int getIconResId(int index) {
			return ICONS[index];
		}

		@Override
		public int getCount() {
			// Count follows ICONS: three pages.
			return ICONS.length;
		}
	}

	@Override
	public void onRefreshPage() {
		// 客户信息刷新
		isRefresh = true;
		// getItem(0) returns fragments[0], the basic-info tab, which reloads its record on
		// onRefreshPage.
		FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
		if(adapter != null) {
			BaseFragment fragment = (BaseFragment) adapter.getItem(0);
			
			if(fragment != null) {
				fragment.onRefreshPage();
			}
		}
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
	
	ViewPager pager;
	TabPageIndicator indicator;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The customer list is refreshed only if an edit was saved while this screen existed.
		if(isRefresh) {
			CustomerProfileListV5 fragment = (CustomerProfileListV5) findFragment(CustomerProfileListV5.class.getName());
			if(fragment != null) {
				fragment.onRefreshPage();
			}
		}
	}

}
