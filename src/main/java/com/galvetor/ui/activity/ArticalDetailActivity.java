/*
 * Shows one article passed in the launching intent as the parcelable extra "artical", which may be
 * a TodayNewsArtical or a PaperArtical, and every later choice branches on that type. onCreate
 * adds an ArticleFragment and registers this activity as its LayoutListener. When
 * addLowerFragments is called back, the praise/share and recommendation fragments that match the
 * type are added below it and the progress view is hidden. The share handlers take the page URL
 * from the ArticleFragment and the text from the article, start a sharing activity and close the
 * lower fragment's share menu; commenting needs a login, otherwise a popup offers login activities
 * started for a result.
 */
package com.galvetor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.galvetor.Json.PaperArtical;
import com.galvetor.Json.TodayNewsArtical;
import com.galvetor.ui.view.ArticalPraiseFragment;
import com.galvetor.ui.view.ArticleFragment;
import com.galvetor.ui.view.LayoutListener;
import com.galvetor.ui.view.LoginPopupWindow;
import com.galvetor.ui.view.PraiseShareFragment;
import com.galvetor.ui.view.RecommendFragment;
import com.galvetor.ui.view.RecommendNewsFragment;

import org.sytavik.wbpalmstar.widgetone.uexyulele.AppStatus;
import org.sytavik.wbpalmstar.widgetone.uexyulele.CQApp;
import org.sytavik.wbpalmstar.widgetone.uexyulele.R;
import org.sytavik.wbpalmstar.widgetone.uexyulele.UserInfo;
import org.sytavik.wbpalmstar.widgetone.uexyulele.wxapi.WXEntryActivity;

public class ArticalDetailActivity extends BaseActivity implements LayoutListener {

    /**
     * Gets an empty message 0 five seconds after onCreate; onDestroy removes pending message 0 so
     * it is not delivered once the activity is gone.
     */
    Handler handler = new ArticalDetailHandler(this);

    private ArticleFragment articalFragment;

    /**
     * Recommendation fragment below the article; null until addLowerFragments first runs.
     */
    private Fragment recommendFragment;

    /**
     * Praise/share fragment below the article, null until addLowerFragments runs. Its concrete
     * class follows the article type, and the share handlers rely on that pairing when they cast
     * it.
     */
    private Fragment contentFragment;

    /**
     * The article from the intent, kept as Object; only TodayNewsArtical and PaperArtical are
     * handled, through instanceof checks.
     */
    private Object artical;

    /**
     * Request code passed with every login activity started from this screen.
     */
    private int requestCode = 100;

    /**
     * Login state read by isLoggedIn.
     */
    private UserInfo loginInfo = new UserInfo();

    /**
     * The login popup last shown, kept so it can be dismissed before a new one opens or once a
     * login option is picked.
     */
    private LoginPopupWindow loginPopup;

    /**
     * LayoutListener callback from ArticleFragment. The null checks add each lower fragment at
     * most once, so repeated callbacks do not stack duplicates in the two containers. A
     * TodayNewsArtical gets PraiseShareFragment and RecommendFragment; a PaperArtical gets
     * ArticalPraiseFragment and RecommendNewsFragment.
     */
    @Override
    public void addLowerFragments() {

        if (contentFragment == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (artical instanceof TodayNewsArtical) {
                contentFragment = new PraiseShareFragment((TodayNewsArtical) artical);
            } else if (artical instanceof PaperArtical) {
                contentFragment = new ArticalPraiseFragment((PaperArtical) artical);
            }
            transaction.add(R.id.framelayout_commit, contentFragment);
            transaction.commit();
        }
        if (recommendFragment == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (artical instanceof TodayNewsArtical) {
                recommendFragment = new RecommendFragment();
            } else if (artical instanceof PaperArtical) {
                recommendFragment = new RecommendNewsFragment();
            }
            transaction.add(R.id.framelayout_recommand, recommendFragment);
            transaction.commit();
        }
        // The progress view may be missing from the layout, hence the null check; it is hidden
        // once the lower part is in place.
        View progressBar = findViewById(R.id.progressdialog);
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Title back button. When AppStatus reports that the app is not started, StartActivity is
     * launched before this screen finishes, so closing the article still leaves the start screen
     * behind it.
     */
    public void onBackViewClick(View view) {
        AppStatus status = new AppStatus();
        if (!status.isStarted()) {
            Intent intent = new Intent(this, StartActivity.class);
            this.startActivity(intent);
        }
        this.finish();
    }

    public void onChangeWebCharacterSizeClick(View view) {
    }

    /**
     * Opens CommitArticalActivity with the same article when isLoggedIn holds; otherwise shows the
     * login popup, anchored to the share icon view.
     */
    public void onCommitArticalClick(View view) {
        if (isLoggedIn()) {
            Intent intent = new Intent(this, CommitArticalActivity.class);
            intent.putExtra("artical", (Parcelable) artical);
            startActivity(intent);
        } else {
            View contentView = findViewById(R.id.imv_share);
            // Dismisses any earlier popup so that at most one is shown.
            if (loginPopup != null) {
                loginPopup.dismiss();
            }
            loginPopup = new LoginPopupWindow(this, contentView);
            loginPopup.showAtBottom();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_articaldetail);
        findViewById(R.id.imv_title_back).setVisibility(View.VISIBLE);
        findViewById(R.id.imv_title_menu).setVisibility(View.GONE);

        // Must be read before ArticleFragment is built, since that fragment and every later branch
        // depend on it.
        artical = getIntent().getParcelableExtra("artical");
        articalFragment = new ArticleFragment(artical);
        // This registration is what later triggers addLowerFragments.
        articalFragment.setLayoutListener(this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.framelayout, articalFragment);
        transaction.commit();


        CQApp.getInstance().addActivity(this);
        // Message 0 after 5000 ms; cancelled in onDestroy.
        handler.sendEmptyMessageDelayed(0, 5000);
    }

    @Override
    protected void onDestroy() {
        CQApp.getInstance().removeActivity(this);
        handler.removeMessages(0);
        super.onDestroy();
    }

    /**
     * Hardware back key gets the same start-screen check as onBackViewClick. The default key
     * handling still runs afterwards, and its result is returned.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppStatus status = new AppStatus();
            if (!status.isStarted()) {
                Intent intent = new Intent(this, StartActivity.class);
                this.startActivity(intent);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each login option starts its login activity for a result with requestCode 100 and passes the
     * article along, then closes the popup.
     */
    public void onQQLoginClick(View view) {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("artical", (Parcelable) artical);
        this.startActivityForResult(intent, requestCode);
        if (loginPopup != null) {
            loginPopup.dismiss();
        }
    }

    /**
     * Shares to QQ through QQActivity with url, title, action "share", imgurl and a description
     * under the key "discrupt". Title and description come from a_title/a_remark for a
     * TodayNewsArtical or from na_title/na_remark for a PaperArtical.
     */
    public void onQQZoneShareClick(View view) {

        Intent intent = new Intent(ArticalDetailActivity.this, QQActivity.class);
        intent.putExtra("url", articalFragment.getUrl());
        if (artical instanceof TodayNewsArtical) {
            intent.putExtra("url", articalFragment.getUrl());
            intent.putExtra("title", ((TodayNewsArtical) artical).a_title);
            intent.putExtra("action", "share");
            intent.putExtra("imgurl", ((TodayNewsArtical) artical).getPicUrl());
            intent.putExtra("discrupt", ((TodayNewsArtical) artical).a_remark);
            // The cast holds because addLowerFragments pairs a TodayNewsArtical with
            // PraiseShareFragment.
            if (contentFragment != null) {
                ((PraiseShareFragment) contentFragment).dismissShareMenu();
            }
        } else if (artical instanceof PaperArtical) {
            intent.putExtra("url", articalFragment.getUrl());
            intent.putExtra("title", ((PaperArtical) artical).na_title);
            intent.putExtra("action", "share");
            intent.putExtra("imgurl", ((PaperArtical) artical).getPicUrl());
            intent.putExtra("discrupt", ((PaperArtical) artical).na_remark);
            // The cast holds because addLowerFragments pairs a PaperArtical with
            // ArticalPraiseFragment.
            if (contentFragment != null) {
                ((ArticalPraiseFragment) contentFragment).dismissSharePopup();
            }
        }

        startActivity(intent);

    }

    /**
     * Weibo share through WBLoginActivity; it sends the same extras as the QQ share except the
     * image URL.
     */
    public void onWBShareClick(View view) {
        Intent intent = new Intent(ArticalDetailActivity.this, WBLoginActivity.class);
        intent.putExtra("url", articalFragment.getUrl());
        if (artical instanceof TodayNewsArtical) {
            intent.putExtra("url", articalFragment.getUrl());
            intent.putExtra("title", ((TodayNewsArtical) artical).a_title);
            intent.putExtra("action", "share");
            intent.putExtra("discrupt", ((TodayNewsArtical) artical).a_remark);
            if (contentFragment != null) {
                ((PraiseShareFragment) contentFragment).dismissShareMenu();
            }
        } else if (artical instanceof PaperArtical) {
            intent.putExtra("url", articalFragment.getUrl());
            intent.putExtra("title", ((PaperArtical) artical).na_title);
            intent.putExtra("action", "share");
            intent.putExtra("discrupt", ((PaperArtical) artical).na_remark);
            if (contentFragment != null) {
                ((ArticalPraiseFragment) contentFragment).dismissSharePopup();
            }
        }
        startActivity(intent);
    }

    /**
     * WeChat share to friends. It sends the same extras as onWXShareClick plus sharefriend=true,
     * which is the only difference between the two starts of WXEntryActivity.
     */
    public void onWXFriendShareClick(View view) {
        Intent intent = new Intent(ArticalDetailActivity.this, WXEntryActivity.class);
        intent.putExtra("url", articalFragment.getUrl());
        if (artical instanceof TodayNewsArtical) {
            intent.putExtra("url", articalFragment.getUrl());
            intent.putExtra("title", ((TodayNewsArtical) artical).a_title);
            intent.putExtra("action", "share");
            intent.putExtra("discrupt", ((TodayNewsArtical) artical).a_remark);
            if (contentFragment != null) {
                ((PraiseShareFragment) contentFragment).dismissShareMenu();
            }
        } else if (artical instanceof PaperArtical) {
            intent.putExtra("url", articalFragment.getUrl());
            intent.putExtra("title", ((PaperArtical) artical).na_title);
            intent.putExtra("action", "share");
            intent.putExtra("discrupt", ((PaperArtical) artical).na_remark);
            if (contentFragment != null) {
                ((ArticalPraiseFragment) contentFragment).dismissSharePopup();
            }
        }
        intent.putExtra("sharefriend", true);
        startActivity(intent);
    }

    public void onWXShareClick(View view) {
        Intent intent = new Intent(ArticalDetailActivity.this, WXEntryActivity.class);
        if (artical instanceof TodayNewsArtical) {
            intent.putExtra("url", articalFragment.getUrl());
            intent.putExtra("title", ((TodayNewsArtical) artical).a_title);
            intent.putExtra("action", "share");
            intent.putExtra("discrupt", ((TodayNewsArtical) artical).a_remark);
            if (contentFragment != null) {
                ((PraiseShareFragment) contentFragment).dismissShareMenu();
            }
        } else if (artical instanceof PaperArtical) {
            intent.putExtra("url", articalFragment.getUrl());
            intent.putExtra("title", ((PaperArtical) artical).na_title);
            intent.putExtra("action", "share");
            intent.putExtra("discrupt", ((PaperArtical) artical).na_remark);
            if (contentFragment != null) {
                ((ArticalPraiseFragment) contentFragment).dismissSharePopup();
            }
        }
        startActivity(intent);
    }

    /**
     * The extra action "login" sets this start apart from the share starts of WXEntryActivity,
     * which send "share".
     */
    public void onWeiXinLoginClick(View view) {
        Intent intent = new Intent(this, WXEntryActivity.class);
        intent.putExtra("action", "login");
        intent.putExtra("artical", (Parcelable) artical);
        this.startActivityForResult(intent, requestCode);
        if (loginPopup != null) {
            loginPopup.dismiss();
        }
    }

    public void onWeiboLoginClick(View view) {
        Intent intent = new Intent(this, WBLoginActivity.class);
        intent.putExtra("artical", (Parcelable) artical);
        this.startActivityForResult(intent, requestCode);
        if (loginPopup != null) {
            loginPopup.dismiss();
        }
    }

    /**
     * True only when both the login type and the login info are non-empty; TextUtils.isEmpty
     * treats null as empty.
     */
    private boolean isLoggedIn() {
        String loginType = loginInfo.getLoginType();
        String loginInfoValue = loginInfo.getLoginInfo();
        if (TextUtils.isEmpty(loginType) || TextUtils.isEmpty(loginInfoValue)) {
            return false;
        } else {
            return true;
        }
    }
}
