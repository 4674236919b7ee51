/*
 * Shows and updates an article's praise count and offers a share popup. Construction already loads
 * the user data and requests the current count, so that request starts before any view exists;
 * onActivityCreated then binds the count label and both buttons. The count request and the praise
 * request both report to onResponse, which tells them apart by comparing the reply URL with
 * praiseStatusUrl. The article object is shared: its na_praisecount is set to a numeric string
 * here and read again when a praise succeeds.
 */
package com.galvetor.ui.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.galvetor.Json.PaperArtical;
import com.galvetor.Json.PraArticalResult;
import com.galvetor.net.ApiUrls;
import com.galvetor.net.ResponseCallback;
import com.galvetor.net.ServerRequest;

import org.sytavik.wbpalmstar.widgetone.uexyulele.MenuManager;
import org.sytavik.wbpalmstar.widgetone.uexyulele.R;

public class ArticalPraiseFragment extends Fragment  implements View.OnClickListener,ResponseCallback {

	private PaperArtical artical;
	private View   praiseView;
	private TextView praiseCountView;
	private View   shareView;
	private SharePopupWindow sharePopup;
	/**
	 * Loaded in the constructor; it supplies the user id sent with a praise request.
	 */
	MenuManager dataHelper = new MenuManager(); 
	
	
	public ArticalPraiseFragment(PaperArtical artical) {
		this.artical = artical;
		dataHelper.load();
		requestPraiseStatus();
	}
	
	/**
	 * Set by each count request and compared in onResponse to route replies; a reply with any
	 * other URL is treated as a praise reply.
	 */
	private String praiseStatusUrl = "";
	
	private void requestPraise() {
		// Action code 18 with the article id and the current user id; the reply comes back through
		// the non-count branch of onResponse.
		String url = ApiUrls.getNewsActionUrl(18, artical.na_id,dataHelper.getUid());
		ServerRequest request = new ServerRequest(url);
		request.setListener(this);
		request.execute();
		
	}
	
	private void requestPraiseStatus() {
		praiseStatusUrl = ApiUrls.getAidTypeUrl("1",artical.na_id);
		ServerRequest request = new ServerRequest(praiseStatusUrl);
		request.setListener(this);
		request.execute();
	}

	/**
	 * Does nothing if the share popup was never opened; the popup reference is kept after
	 * dismissal.
	 */
	public void dismissSharePopup(){
		if(sharePopup != null){
			sharePopup.dismiss();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.view_commit,container,false); 
	}
	
	@Override
	public void onResponse(String url, byte status, String result) {
		if(isAdded()){
			if(status == 1){
				if(praiseStatusUrl.equals(url)){
					try{
						// A reply that is not an integer is shown as 0, and 0 is also stored on
						// the article.
						Integer.parseInt(result);
					}catch(Exception e){
						result = "0";
					}
					artical.na_praisecount = result;
					praiseCountView.setText(artical.na_praisecount+"");
					return;
				}else{
					com.json.mapper.JsonMapper mapper = new com.json.mapper.JsonMapper();
					PraArticalResult pr = mapper.fromJson(result, PraArticalResult.class);
					if(pr == null){
						Toast.makeText(getActivity(), getString(R.string.pra_artical_failed), Toast.LENGTH_SHORT).show();
						return;
					}else if(pr.status == 1){
						// Only the label shows the new count, and artical.na_praisecount keeps the
						// old value; with a stored "7" the label reads 8, and a stored value that
						// does not parse leaves count at 1.
						int count = 1;
						try{
							count = Integer.parseInt(artical.na_praisecount)+1;
						}catch(Exception e){
						}
						praiseCountView.setText(count+"");
						Toast.makeText(getActivity(), getString(R.string.pra_artical_sucess), Toast.LENGTH_SHORT).show();
						return;
					}else if(pr.status == 2){
						// An already-praised reply only shows a notice; the count is not requested
						// again.
						Toast.makeText(getActivity(), getString(R.string.pra_artical_already), Toast.LENGTH_SHORT).show();
						return;
					}
				}
			}
			// Every outcome that did not return above ends here: unless the count request itself
			// failed, the count is requested again; a failure toast is shown.
			if(!praiseStatusUrl.equals(url)){
				requestPraiseStatus();
			}
			Toast.makeText(getActivity(), getString(R.string.pra_artical_failed), Toast.LENGTH_SHORT).show();
		}
	}

	// 界面创建后绑定点赞与分享按钮
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		praiseView = getActivity().findViewById(R.id.view_praise);
		shareView  = getActivity().findViewById(R.id.imv_share);
		praiseCountView = (TextView)getActivity().findViewById(R.id.tv_praise);
		// Sets the count to a number before it is shown so the +1 in onResponse can parse it; a
		// null or non-numeric value becomes "0".
		try{
			Integer.parseInt(artical.na_praisecount);
		}catch(Exception e){
			artical.na_praisecount = "0";
		}
		praiseCountView.setText(artical.na_praisecount+"");
		praiseView.setOnClickListener(this);
		shareView.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if(view == praiseView){
			requestPraise();
		}else if(view == shareView){
			if(sharePopup != null){
				sharePopup.dismiss();
			}
			// The previous popup is dismissed first so only one is open; the new one is anchored
			// at the share button.
			sharePopup = new SharePopupWindow(getActivity(), view);
			sharePopup.show();
		}
	}
}
