/*
 * Lists the sample albums of the user's child traders and opens one in ElectronAlbumDetailFragment
 * when it is tapped. onCreateView creates a ChildTraderModel with this fragment as its
 * Handler.Callback, wires the views and sends the request. The reply arrives in handleMessage,
 * which builds the adapter and attaches it to the list. The adapter field stays null until a
 * successful reply, and the item click listener reads from it.
 */
package com.mitano.bida.cliu.wallpaperstore.view.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.beeda.beitai.R;
import com.mitano.bida.cliu.wallpaperstore.adapter.ElectronAlbumAdapter;
import com.mitano.bida.cliu.wallpaperstore.entity.ChildTraderEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.model.BIDABaseModel;
import com.mitano.bida.cliu.wallpaperstore.model.ChildTraderModel;
import com.mitano.bida.cliu.wallpaperstore.ui.pullrefresh.PullToRefreshListView;
import com.mitano.bida.cliu.wallpaperstore.view.BaseFragment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ElectronAlbumFragment extends BaseFragment implements Handler.Callback{
	private PullToRefreshListView pullToRefreshListView;
	private ElectronAlbumAdapter adapter;
	private ChildTraderModel childTraderModel;
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		this.rootView=inflater.inflate(R.layout.main_electron_album, null);
		childTraderModel=new ChildTraderModel(this, getActivity(), getRequestQueue());
		findViews();
		setEvent();
		findData();
		showLeftButton(rootView);
		configNavHeaderTitle(rootView, "电子样册");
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
	public void findViews(){
		pullToRefreshListView=(PullToRefreshListView)rootView.findViewById(R.id.main_trader_electron_album_list);
	}
	public void setEvent(){
		pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position - 1 maps the list's click position onto the adapter index, so a tap
				// reported at position 1 reads item 0.
				ChildTraderEntity.ChildTrader data=adapter.getItem(position-1);
				Bundle bundle=new Bundle();
				// Only the album address is passed, so the detail page takes its "url" branch and
				// never looks up a trader.
				bundle.putString("url", data.getAlbumUrl());
				startFragment(new ElectronAlbumDetailFragment(), bundle);
			}
		});
	}
	public void findData(){
		LoginEntity loginEntity =getLoginEntity();
		String userId = loginEntity.getUser().getUserId();
		String password = getUserInfor("md5_password");
		// The credentials are sent as one JSON string under "tokens": the session's user id and
		// the stored "md5_password" value.
		JSONObject tokens = new JSONObject();
		try {
			tokens.put("userId", userId);
			tokens.put("password", password);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("tokens", tokens.toString());
		params.put("companyId", "1");
		// handleMessage matches the reply by this action id in msg.what.
		childTraderModel.doRequest(ChildTraderModel.ACTION_GETALLTRADERS, false, true, params, null);
	}
	@Override
	public boolean handleMessage(Message msg) {
		int actionId = msg.what;
		switch (actionId) {
		case ChildTraderModel.ACTION_GETALLTRADERS :
			// Only a successful reply creates and attaches the adapter; any other result leaves
			// the list as it was.
			if(msg.arg1==BIDABaseModel.SUCCEED){
				ChildTraderEntity childTraderEntity=(ChildTraderEntity)msg.obj;
				adapter=new ElectronAlbumAdapter(getActivity(), childTraderEntity.getRows());
				pullToRefreshListView.setAdapter(adapter);
			}
			break;
		default:
			break;
		}
		// Returning false reports the message as not consumed by this callback.
		return false;
	}
	
}
