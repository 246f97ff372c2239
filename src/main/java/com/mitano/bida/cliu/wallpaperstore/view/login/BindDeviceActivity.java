/*
 * Hosts the device-binding screen: onCreate inflates a single-container layout and adds a
 * BindDeviceFragment to it through startFragment, and a back press closes the activity.
 */
package com.mitano.bida.cliu.wallpaperstore.view.login;

import android.os.Bundle;
import android.view.View;

import com.beeda.beitai.R;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import com.mitano.bida.cliu.wallpaperstore.view.BaseActivity;
import com.mitano.bida.cliu.wallpaperstore.view.BaseFragment;

public class BindDeviceActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = getLayoutInflater().inflate(
				R.layout.activity_simple_container, null);
		setContentView(rootView);
		startFragment(new BindDeviceFragment(), null,
				R.id.simple_container);
	}
	
	@Override
	protected void bidaOnClick(View v) {}
	
	/**
	 * Adds the fragment rather than replacing one, and tags it with its class name; arguments are
	 * set only when a bundle is given.
	 */
	public void startFragment(BaseFragment startFragment, Bundle bundle,
			int contentId) {
		FragmentManager supportFragmentManager = getSupportFragmentManager();
		FragmentTransaction beginTransaction = supportFragmentManager
				.beginTransaction();
		if (bundle != null) {
			startFragment.setArguments(bundle);
		}
		beginTransaction.add(contentId, startFragment, startFragment.getClass()
				.getName());
		beginTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		beginTransaction.addToBackStack(null);
		beginTransaction.commit();
	}
	
	/**
	 * super pops the back-stack entry pushed by startFragment, and finish then ends the activity,
	 * so one press leaves the screen.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
