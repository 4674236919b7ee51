/*
 * Shows newspaper covers for three categories in a cover flow and fetches each category's list
 * from the server. Three tab text views switch between the categories. The constructor inflates
 * the layout, starts loading category "1", wires the tabs, the title switcher and the cover-flow
 * listeners, then binds the current category. onResponse parses each successful reply into the
 * array picked by the tag's last character, pads short arrays, and rebinds whatever category is
 * current. A cover tap (PaperItemClickListener) lazily adds a NewspaperListView panel, which
 * closeDetail, hideDetail and reload remove again.
 */
package com.galvetor.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.json.mapper.JsonMapper;
import com.galvetor.Json.NewsPaper;
import com.galvetor.net.ApiUrls;
import com.galvetor.net.ResponseCallback;
import com.galvetor.net.ServerRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import it.obvono.coverflow.components.ui.containers.FeatureCoverFlow;
import it.obvono.newspaper.NewsPaperAdapter;

import org.sytavik.wbpalmstar.widgetone.uexyulele.R;

/**
 * 报纸首面板
 */
public class NewsPaperView extends FrameLayout implements View.OnClickListener, ResponseCallback {

	/**
	 * Null until the first failed response inflates it; later failures and successes only toggle
	 * its visibility.
	 */
	private ViewStub errorViewStub;
	Button reloadButton;
	private NewsPaper[] cqPapers;
	private NewsPaper[] womanPapers;
	private NewsPaper[] healthPapers;
	TextView womanView;
	TextView cqView;
	TextView healthyView;

	/**
	 * Category whose papers the cover flow currently shows; onResponse rebinds this one, not
	 * necessarily the one just fetched.
	 */
	private String currentType = "1";
	/**
	 * Category last sent to the server; the reload button retries this one.
	 */
	private String selectedType = "1";
	private TextSwitcher titleSwitcher;
	private FeatureCoverFlow coverFlow;
	NewsPaperAdapter coverAdapter;
	private LayoutInflater inflater;
	private int coverWidth = 0;
	private int coverHeight = 0;
	private String logTag = this.getClass().getName();

	public NewsPaperView(Context context, int coverWidth, int coverHeight) {
		super(context);
		this.coverWidth = coverWidth;
		this.coverHeight = coverHeight;
		inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.fragment_newspaper_main, null);
		this.addView(view);
		selectedType = "1";
		loadPapers(selectedType);
		womanView = (TextView) findViewById(R.id.imv_paper_woman);
		cqView = (TextView) findViewById(R.id.imv_paper_cq);
		healthyView = (TextView) findViewById(R.id.imv_paper_healthy);

		womanView.setOnClickListener(this);
		cqView.setOnClickListener(this);
		healthyView.setOnClickListener(this);

		titleSwitcher = (TextSwitcher) findViewById(R.id.title);
		titleSwitcher.setFactory(new TitleViewFactory(this));
		Animation in = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_top);
		Animation out = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_bottom);

		titleSwitcher.setInAnimation(in);
		titleSwitcher.setOutAnimation(out);

		if (this.coverAdapter == null) {
			coverAdapter = new NewsPaperAdapter(getContext());
		}

		coverFlow = (FeatureCoverFlow) findViewById(R.id.coverflow);
		coverFlow.setCoverWidth(this.coverWidth);
		coverFlow.setCoverHeight(this.coverHeight);

		coverFlow.setOnItemClickListener(new PaperItemClickListener(this));

		coverFlow.setOnScrollPositionListener(new CoverScrollListener(this));

		// At this point womanPapers may still be null, so the adapter gets no papers until
		// onResponse stores them and calls selectCategory again.
		selectCategory(selectedType);
	}

	/**
	 * Pads short lists so the adapter has at least three entries: [A] becomes [A,A,A] and [A,B]
	 * becomes [A,B,A,B]; lengths 0 and 3 or more come back unchanged. The input must be non-null,
	 * because length is read first.
	 */
	private NewsPaper[] fillPapers(NewsPaper papers[]) {
		if (papers.length == 1) {
			papers = new NewsPaper[] { papers[0], papers[0], papers[0] };
		} else if (papers.length == 2) {
			papers = new NewsPaper[] { papers[0], papers[1], papers[0], papers[1] };
		}
		return papers;
	}

	/**
	 * Shows the progress view if the layout has one, then requests the list for the type with this
	 * view as listener; onResponse hides the progress view again.
	 */
	private void loadPapers(String type) {
		View view = findViewById(R.id.progressdialog);
		if (view != null) {
			view.setVisibility(View.VISIBLE);
		}
		String uri = ApiUrls.getPaperListUrl(type);
		ServerRequest request = new ServerRequest(uri);
		request.setListener(this);
		request.execute();
	}

	private void resetTabBackgrounds() {
		cqView.setBackgroundResource(R.drawable.bg_paper_button_normal);
		healthyView.setBackgroundResource(R.drawable.bg_paper_button_normal);
		womanView.setBackgroundResource(R.drawable.bg_paper_button_normal);
	}

	// 隐藏显示全面板
	public void closeDetail() {
		if (detailView != null && detailView.isShown()) {
			this.removeView(detailView);
		}
	}

	/**
	 * Codes "0", "1" and "2" map to the cq, woman and health arrays; any other string leaves the
	 * adapter's previous papers in place.
	 */
	public void selectCategory(String category) {
		this.currentType = category;
		if (coverAdapter == null) {
			coverAdapter = new NewsPaperAdapter(getContext());
		}

		if (category.equals("2")) {
			coverAdapter.setPapers(this.healthPapers);
		} else if (category.equals("1")) {
			coverAdapter.setPapers(this.womanPapers);
		} else if (category.equals("0")) {
			coverAdapter.setPapers(this.cqPapers);
		}

		// The adapter is set again even when it is unchanged, so the cover flow picks up the newly
		// assigned array.
		coverFlow.setAdapter(coverAdapter);
		// Starts on the second cover when there are more than two, e.g. a single padded paper
		// gives a count of 3 and scrolls to position 1.
		if (coverAdapter.getCount() > 2) {
			coverFlow.scrollToPosition(1);
		}
	}

	@Override
	public void onResponse(String tag, byte result, String response) {

		View view = findViewById(R.id.progressdialog);
		if (view != null) {
			view.setVisibility(View.GONE);
		}

		// A result of 1 is handled as success; any other value shows the error view.
		if (1 != result) {// 失败 显示错误页 重新加载按钮
			// The first failure inflates the stub and wires the reload button, so both are set up
			// only once.
			if (errorViewStub == null) {// 显示错误
				errorViewStub = (ViewStub) findViewById(R.id.viewstub_error);
				errorViewStub.inflate();
				reloadButton = (Button) findViewById(R.id.btn_reload);
				reloadButton.setOnClickListener(this);
			} else {
				errorViewStub.setVisibility(View.VISIBLE);
			}

		} else {// 成功 显示新闻
			JsonMapper mapper = new JsonMapper();
			// The tag's last character must match a category code; a tag ending in anything else
			// stores nothing but still hides the error view and rebinds.
			if (tag.endsWith("2")) {
				this.healthPapers = mapper.fromJson(response, NewsPaper[].class);
				this.healthPapers = fillPapers(this.healthPapers);
			} else if (tag.endsWith("1")) {
				this.womanPapers = mapper.fromJson(response, NewsPaper[].class);
				this.womanPapers = fillPapers(this.womanPapers);
			} else if (tag.endsWith("0")) {
				this.cqPapers = mapper.fromJson(response, NewsPaper[].class);
				this.cqPapers = fillPapers(this.cqPapers);
			}
			if (errorViewStub != null) {
				errorViewStub.setVisibility(View.GONE);
			}
			selectCategory(currentType);
		}
	}

	/**
	 * 重新加载数据
	 */
	public void reload() {
		coverFlow.scroll(0);
		ImageLoader.getInstance().clearMemoryCache();
		if (detailView != null && detailView.isShown()) {
			this.removeView(detailView);
		}
		String type = "1";
		selectedType = type;
		loadPapers(type);
		selectCategory(type);
		resetTabBackgrounds();
		womanView.setBackgroundResource(R.drawable.bg_paper_button_select);
	}

	public void clearCache() {
		coverFlow.scroll(0);
		ImageLoader.getInstance().clearMemoryCache();
	}

	/**
	 * Created by PaperItemClickListener on the first cover tap and null before that.
	 */
	NewspaperListView detailView;

	/**
	 * Has no null check, so it may only be called after a cover has been tapped.
	 */
	public void hideDetail() {
		if (detailView.isShown()) {
			this.removeView(detailView);
		}
	}

	@Override
	public void onClick(View v) {

		// Each click, including back and reload, resets the cover scroll and clears the image
		// memory cache before the click is handled.
		this.coverFlow.scroll(0);
		ImageLoader.getInstance().clearMemoryCache();
		switch (v.getId()) {
			case R.id.imv_paper_woman : {
				resetTabBackgrounds();
				selectCategory("1");
				womanView.setBackgroundResource(R.drawable.bg_paper_button_select);
				// Fetches only when this category has no papers yet; otherwise the cached array
				// bound above is reused. selectedType changes only here, when a fetch is made.
				if (womanPapers == null || womanPapers.length == 0) {
					selectedType = "1";
					loadPapers(selectedType);
				}
				break;
			}

			case R.id.imv_paper_cq : {
				resetTabBackgrounds();
				selectCategory("0");
				cqView.setBackgroundResource(R.drawable.bg_paper_button_select);
				if (cqPapers == null || cqPapers.length == 0) {
					selectedType = "0";
					loadPapers(selectedType);
				}
				break;
			}

			case R.id.imv_paper_healthy : {
				resetTabBackgrounds();
				selectCategory("2");
				healthyView.setBackgroundResource(R.drawable.bg_paper_button_select);
				if (healthPapers == null || healthPapers.length == 0) {
					selectedType = "2";
					loadPapers(selectedType);
				}
				break;
			}

			case R.id.imv_title_back : {
				closeDetail();
				break;
			}

			case R.id.btn_reload : {
				loadPapers(selectedType);
				break;
			}

			default :
				break;
		}
	}
}
