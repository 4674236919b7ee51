/*
 * Lets the user write a comment on an article passed in as the parcelable extra "artical" and send
 * it to the server. onCommitClick checks the text, builds a comment URL for the article type with
 * the uid from MenuManager, and runs a ServerRequest whose result comes back to onResponse.
 * onResponse finishes the activity on success. onResume reloads the settings and shows the
 * logged-in user's avatar. Login activities started from here return through onActivityResult,
 * which closes the screen if login info is still missing.
 */
package com.galvetor.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.galvetor.Json.CommitResult;
import com.galvetor.Json.PaperArtical;
import com.galvetor.Json.QQUserInfoJson;
import com.galvetor.Json.TodayNewsArtical;
import com.galvetor.Json.WXUserJson;
import com.galvetor.net.ApiUrls;
import com.galvetor.net.ResponseCallback;
import com.galvetor.net.ServerRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.sytavik.wbpalmstar.widgetone.uexyulele.MenuManager;
import org.sytavik.wbpalmstar.widgetone.uexyulele.R;
import org.sytavik.wbpalmstar.widgetone.uexyulele.UserInfo;
import org.sytavik.wbpalmstar.widgetone.uexyulele.wxapi.WXEntryActivity;

public class CommitArticalActivity extends BaseAvatarActivity implements ResponseCallback {

    private Object artical;

    private EditText commentInput;

    /**
     * Source of the uid sent with each comment; reloaded in onCreate and onResume, so a login done
     * in another activity is picked up.
     */
    private MenuManager appSettings = new MenuManager();

    private int requestCode = 100;

    private UserInfo loginInfo = new UserInfo();

    /**
     * Maximum comment length in chars: 70 chars pass, 71 are rejected.
     */
    private int maxLength = 70;
    
    private ImageView avatar;

    /**
     * ResponseCallback for the comment request. A status of 1 means a response arrived, and its
     * body must then parse to a CommitResult whose own status is 1. Any other case, including a
     * null parse result, shows the failure toast and keeps the screen open so the text can be sent
     * again.
     */
    @Override
    public void onResponse(String tag, byte status, String content) {
        if (status == 1) {
            com.json.mapper.JsonMapper mapper = new com.json.mapper.JsonMapper();
            CommitResult r = mapper.fromJson(content, CommitResult.class);
            if (r != null && r.status == 1) {
                Toast.makeText(this, getString(R.string.commit_sucess), Toast.LENGTH_SHORT).show();
                this.finish();
            } else {
                Toast.makeText(this, getString(R.string.commit_failed), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.commit_failed), Toast.LENGTH_SHORT).show();
        }
    }

    private boolean hasLoginInfo() {
        String loginType = loginInfo.getLoginType();
        String loginInfoValue = loginInfo.getLoginInfo();
        if (TextUtils.isEmpty(loginType) || TextUtils.isEmpty(loginInfoValue)) {
            return false;
        } else {
            return true;
        }
    }

    // Shows the avatar of the logged-in user: login type "1" is QQ, "2" is WeChat
    private void showAvatar() {
        String loginInfoValue = loginInfo.getLoginInfo();
        String loginType = loginInfo.getLoginType();

        if (loginType.equals("1")) {
            com.json.mapper.JsonMapper mapper = new com.json.mapper.JsonMapper();
            QQUserInfoJson userInfo = mapper.fromJson(loginInfoValue, QQUserInfoJson.class);
            // The empty-URL branch makes the loader show the launcher icon configured as
            // showImageForEmptyUri.
            if (!(TextUtils.isEmpty(loginInfoValue) || TextUtils.isEmpty(loginType))) {
                ImageLoader.getInstance().displayImage(userInfo.figureurl_qq_2, avatar, getAvatarOptions());
            } else {
                ImageLoader.getInstance().displayImage("", avatar, getAvatarOptions());
            }
        } else if (loginType.equals("2")) {
            com.json.mapper.JsonMapper mapper = new com.json.mapper.JsonMapper();
            WXUserJson userInfo = mapper.fromJson(loginInfoValue, WXUserJson.class);
            if (!(TextUtils.isEmpty(loginInfoValue) || TextUtils.isEmpty(loginType))) {
                ImageLoader.getInstance().displayImage(userInfo.headimgurl, avatar, getAvatarOptions());
            } else {
                ImageLoader.getInstance().displayImage("", avatar, getAvatarOptions());
            }
        }
    }

    /**
     * When a login activity started with requestCode returns, the screen closes if login info is
     * still missing; results with other codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.requestCode) {
            if (!hasLoginInfo()) {
                finish();
            }
        }
    }

    public void onCancelCommitClick(View view) {
        finish();
    }

    /**
     * Empty text, or text longer than maxLength chars, is rejected with a toast and nothing is
     * sent. Otherwise the comment URL is built from the article id, the uid and the text, with
     * first argument 11 for a TodayNewsArtical and 17 for a PaperArtical.
     */
    public void onCommitClick(View view) {
        String content = commentInput.getText().toString();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, getString(R.string.commit_emput), Toast.LENGTH_SHORT).show();
        } else if (content.length() > maxLength) {
            Toast.makeText(this, getString(R.string.commit_outof_max), Toast.LENGTH_SHORT).show();
        } else {
            String url = "";
            if (artical instanceof TodayNewsArtical) {
                url = ApiUrls.getCommentUrl(11, ((TodayNewsArtical) artical).a_id, appSettings.getUid(), content);
            } else if (artical instanceof PaperArtical) {
                url = ApiUrls.getNewsCommentUrl(17, ((PaperArtical) artical).na_id, appSettings.getUid(), content);
            }
            Log.d("评论URL", "评论URL" + url);
            ServerRequest request = new ServerRequest(url);
            request.setListener(this);
            // The result is reported to onResponse through the listener set above.
            request.execute();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commitartical_input);
        avatar = (ImageView) findViewById(R.id.imv_icon);
        artical = getIntent().getParcelableExtra("artical");
        commentInput = (EditText) findViewById(R.id.edt_commit);
        appSettings.load();
    	hasLoginInfo();
    }

    public void onQQLoginClick(View view) {
        Intent intent = new Intent(this, WBLoginActivity.class);
        this.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onResume() {
        super.onResume();
        appSettings.load();
        // Refreshing here updates the avatar after a login activity returns.
        showAvatar();
    }

    public void onTitleLeftViewClick(View view) {
        finish();

    }

    public void onWeiXinLoginClick(View view) {
        Intent intent = new Intent(this, WXEntryActivity.class);
        intent.putExtra("action", "login");
        this.startActivityForResult(intent, requestCode);

    }

    public void onWeiboLoginClick(View view) {
        Intent intent = new Intent(this, LoginActivity.class);
        this.startActivityForResult(intent, requestCode);
    }

    DisplayImageOptions displayOptions;

    /**
     * Built once and reused: the launcher icon while loading, for an empty URL and on failure,
     * memory and disk caching, RGB_565 at 2 bytes per pixel, and corners rounded with radius 20.
     */
    private DisplayImageOptions getAvatarOptions() {
        if (displayOptions != null) {
            return displayOptions;
        }
        displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_launcher)
                .showImageForEmptyUri(R.drawable.ic_launcher).showImageOnFail(R.drawable.ic_launcher)
                .cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(20)).build();
        return displayOptions;
    }
}
