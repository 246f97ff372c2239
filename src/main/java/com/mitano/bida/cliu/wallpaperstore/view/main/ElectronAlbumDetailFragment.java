/*
 * Shows a sample album web page in an embedded WebView under a navigation header with a back
 * button. findView must run before initWebView, because initWebView uses the webView field that
 * findView sets. The page address comes from the fragment arguments. An explicit "url" wins;
 * otherwise an address is built from the passed trader, or from the logged-in user's trader.
 */
package com.mitano.bida.cliu.wallpaperstore.view.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;

import com.beeda.beitai.R;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.MainTraderEntity;
import com.mitano.bida.cliu.wallpaperstore.view.BaseFragment;

public class ElectronAlbumDetailFragment extends BaseFragment{
	private WebView webView;
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		this.rootView=inflater.inflate(R.layout.main_electron_album_detail, null);
		findView();
		initWebView();
		showLeftButton(rootView);
		configNavHeaderTitle(rootView, "样册查询");
		return rootView;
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

	@Override
	public void onRefreshPage() {
		
	}
	
	public void findView(){
		webView=(WebView)rootView.findViewById(R.id.webview);
	} 
	
	public void initWebView(){
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false makes this WebView load every link itself rather than handing it
				// to an outside browser.
				return false;
			}
		}); // 用自己的WebViewClient来接替WebView处理网页
		webView.getSettings().setJavaScriptEnabled(true); // 设置可使用Java脚本

		// 样册列表传入样册地址；贸易商页传入所选贸易商，没有时取登录用户的贸易商
		Bundle bundle = getArguments();
		String url = bundle != null ? bundle.getString("url") : null;
		if (url == null) {
			MainTraderEntity.TraderInfo traderInfo = bundle != null ? (MainTraderEntity.TraderInfo) bundle.getSerializable("trader_info") : null;
			LoginEntity loginEntity =getLoginEntity();
			// A trader passed in "trader_info" takes precedence. Without one, the id comes from
			// the login session, so getLoginEntity must return a user with a trader here.
			String traderId = traderInfo != null ? traderInfo.getTraderId() : loginEntity.getUser().getTraderId();
			// For example, a trader id of 42 gives a portal address ending in album/company/42.
			url = "http://www.portal.example/SalesPortal/album/company/"+traderId;
		}
		webView.loadUrl(url);

	}
}
