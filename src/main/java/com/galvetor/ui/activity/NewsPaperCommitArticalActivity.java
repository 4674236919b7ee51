/*
 * Lets a logged-in user post a short comment on a newspaper article received as the "artical"
 * extra. onCreate loads MenuManager and, when no stored login type or info exists, opens
 * LoginActivity for a result; any non-OK result closes this screen. onCommitClick validates the
 * text and sends it with the uid to the server, and onResponse closes the screen on success or
 * shows a failure toast.
 */
package com.galvetor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.galvetor.Json.CommitResult;
import com.galvetor.Json.PaperArtical;
import com.galvetor.net.ApiUrls;
import com.galvetor.net.ResponseCallback;
import com.galvetor.net.ServerRequest;

import org.sytavik.wbpalmstar.widgetone.uexyulele.MenuManager;
import org.sytavik.wbpalmstar.widgetone.uexyulele.R;
import org.sytavik.wbpalmstar.widgetone.uexyulele.UserInfo;

public class NewsPaperCommitArticalActivity extends BaseAvatarActivity
		implements ResponseCallback {

	private MenuManager manager = new MenuManager();
	private UserInfo userInfo = new UserInfo();
	private EditText contentEdit;
	private PaperArtical artical;
	private int requestCode = 100;
	/**
	 * The comment limit in characters, as counted by String.length: 70 passes and 71 is rejected.
	 */
	private int maxLength = 70;

	private void requireLogin() {
		String type = userInfo.getLoginType();
		String info = userInfo.getLoginInfo();
		if (TextUtils.isEmpty(type) || TextUtils.isEmpty(info)) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, requestCode);
		}
	}

	@Override
	public void onResponse(String url, byte type, String message) {
		// Only type 1 with a parsed status of 1 counts as success and closes the screen;
		// everything else shows the failure toast and keeps the typed text for another try.
		if (type == 1) {
			CommitResult result = new com.json.mapper.JsonMapper().fromJson(message, CommitResult.class);
			if (result != null) {
				if (result.status == 1) {
					Toast.makeText(this, getString(R.string.commit_sucess),
							Toast.LENGTH_SHORT).show();
					finish();
					return;
				}
			}
		}
		Toast.makeText(this, getString(R.string.commit_failed),
				Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// The requestCode parameter shadows the field and is not checked, so any non-OK result
		// from a started activity closes this screen.
		if (resultCode != RESULT_OK) {
			finish();
		}
	}

	public void onCancelCommitClick(View view) {
		finish();
	}

	public void onCommitClick(View view) {
		String text = contentEdit.getText().toString();
		if (TextUtils.isEmpty(text)) {
			Toast.makeText(this, getString(R.string.commit_emput),
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (text.length() > maxLength) {
			Toast.makeText(this, getString(R.string.commit_outof_max),
					Toast.LENGTH_SHORT).show();
			return;
		}
		// The uid comes from manager, which is loaded in onCreate; artical must be non-null here
		// or this line fails.
		String url = ApiUrls.getNewsCommentUrl(17, artical.na_id,
				manager.getUid(), text);
		ServerRequest request = new ServerRequest(url);
		request.setListener(this);
		request.execute();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commitartical_input);
		artical = getIntent().getParcelableExtra("artical");
		contentEdit = (EditText) findViewById(R.id.edt_commit);
		manager.load();
		requireLogin();
	}

	public void onTitleLeftViewClick(View view) {
		finish();
	}

}
