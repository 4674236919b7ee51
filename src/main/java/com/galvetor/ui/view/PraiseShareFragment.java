/*
 * Praise and share bar for one TodayNewsArtical. The praise count is requested from the
 * constructor, and a tap on praise sends an action request; both replies come back to the same
 * onResponse. onResponse tells them apart by comparing the reply URL with praiseUrl. The count is
 * kept in the article's a_praisecount and shown in praiseCountText. Share opens a SharePopupWindow
 * and closes any earlier one first.
 */
package com.galvetor.ui.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.galvetor.Json.PraArticalResult;
import com.galvetor.Json.TodayNewsArtical;
import com.galvetor.net.ApiUrls;
import com.galvetor.net.ResponseCallback;
import com.galvetor.net.ServerRequest;

import org.sytavik.wbpalmstar.widgetone.uexyulele.MenuManager;
import org.sytavik.wbpalmstar.widgetone.uexyulele.R;

public class PraiseShareFragment extends Fragment implements View.OnClickListener,ResponseCallback{
	private View praiseView;
	private View shareView;
	private TextView praiseCountText;
	private TodayNewsArtical article;
	private SharePopupWindow shareMenu;
	MenuManager helper = new MenuManager();
	
	/**
	 * Empty until loadPraiseCount() runs; it serves only as the key that marks a reply as the
	 * count reply.
	 */
	private String praiseUrl = "";
	
	public PraiseShareFragment(TodayNewsArtical article) {
		super();
		this.article = article;
		helper.load();
		// The count request goes out from the constructor, before any view exists; onResponse
		// returns early while isAdded() is false.
		loadPraiseCount();
	}
	private void praise(){
		String url= ApiUrls.getActionUrl(12, article.a_id, helper.getUid());
		ServerRequest request = new ServerRequest(url);
		request.setListener(this);
		request.execute();
	}
	
	private void loadPraiseCount(){
		// Kept so that onResponse can recognize this reply by string equality with its URL.
		praiseUrl = ApiUrls.getAidTypeUrl("0", article.a_id);
		ServerRequest request = new ServerRequest(praiseUrl);
		request.setListener(this);
		request.execute();
	}
	
	public void dismissShareMenu(){
		if(shareMenu!=null){
			shareMenu.dismiss();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.view_commit, container, false);
	}
	@Override
	public void onResponse(String url,byte flag, String message) {
		if(!isAdded()) return;
		if(flag == 1){
			if(praiseUrl.equals(url)){
				try{
					// The count reply body is a bare integer; a non-numeric body leaves the stored
					// count and the text unchanged.
					article.a_praisecount = Integer.parseInt(message);
					praiseCountText.setText(""+article.a_praisecount);
				}catch (Exception e) {
					
				}
				return;
			}
			// Any other successful reply is parsed as a praise result; a status that is neither 1
			// nor 2 falls through to the failure path below.
			PraArticalResult result = new com.json.mapper.JsonMapper().fromJson(message, PraArticalResult.class);
			if(result == null){
				Toast.makeText(getActivity(), getString(R.string.pra_artical_failed), Toast.LENGTH_SHORT).show();
				return;
			}
			if(result.status==1){
				// Example: a count of 5 becomes 6 locally, with no new count request.
				article.a_praisecount++;
				praiseCountText.setText(""+article.a_praisecount);
				Toast.makeText(getActivity(), getString(R.string.pra_artical_sucess), Toast.LENGTH_SHORT).show();
				return;
			}
			if(result.status==2){
				Toast.makeText(getActivity(), getString(R.string.pra_artical_already), Toast.LENGTH_SHORT).show();
				return;
			}
		}
		// Reached on a non-1 flag or an unknown status; the count is fetched again to resync,
		// unless the count request itself failed.
		if(!praiseUrl.equals(url)){
			loadPraiseCount();
		}
		Toast.makeText(getActivity(), getString(R.string.pra_artical_failed), Toast.LENGTH_SHORT).show();
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		praiseView = getActivity().findViewById(R.id.view_praise);
		shareView = getActivity().findViewById(R.id.imv_share);
		praiseCountText = (TextView) getActivity().findViewById(R.id.tv_praise);
		// A count reply that arrived before the fragment was added was dropped, so this shows
		// whatever a_praisecount the article already held.
		praiseCountText.setText(""+article.a_praisecount);
		praiseView.setOnClickListener(this);
		shareView.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		if(v==praiseView){
			praise();
		} else if(v==shareView){
			View anchor = getActivity().findViewById(R.id.imv_share);
			// The old menu is dismissed before it is replaced, so at most one share popup is open
			// at a time.
			if(shareMenu!=null){
				shareMenu.dismiss();
			}
			shareMenu=new SharePopupWindow(getActivity(), anchor);
			shareMenu.show();
		}
	}
}
