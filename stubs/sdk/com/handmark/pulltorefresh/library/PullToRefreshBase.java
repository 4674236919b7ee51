// Stand-in for the pull-to-refresh widget library: a vertical layout around a scrollable view
// that starts a refresh when the user drags past the view's top (or, in mode BOTH, its bottom)
// and lets go. A small label shows the pull state and the last-updated text.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	/**
	 * Only three modes here; the library also has PULL_FROM_END and MANUAL_REFRESH_ONLY, among
	 * others.
	 */
	public enum Mode {
		DISABLED, PULL_FROM_START, BOTH
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	/** What getLoadingLayoutProxy returns: sets the last-updated text of the labels. */
	public class LoadingLayoutProxy {
		public void setLastUpdatedLabel(CharSequence label) {
			lastUpdated = label;
			showState();
		}
	}

	private static final int IDLE = 0, PULLING_START = 1, PULLING_END = 2, REFRESHING = 3;

	private final T refreshableView;
	private final LinearLayout startHolder;
	private final LinearLayout endHolder;
	private final TextView startLabel;
	private final TextView endLabel;
	private final LoadingLayoutProxy proxy = new LoadingLayoutProxy();
	private final int touchSlop;
	private boolean startHolderTaken;
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> refreshListener;
	private CharSequence lastUpdated;
	private int state = IDLE;
	private boolean fromStart;
	private boolean fromEnd;
	private float downY;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		// The library reads its own attributes, such as the mode, from layout XML; here attrs only
		// reach LinearLayout and createRefreshableView, so the mode starts as PULL_FROM_START and
		// changes only through setMode.
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		startLabel = newLabel(context);
		endLabel = newLabel(context);
		startHolder = holder(context, startLabel);
		endHolder = holder(context, endLabel);
		refreshableView = createRefreshableView(context, attrs);
		if (!startHolderTaken) {
			addView(startHolder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(endHolder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * The view holding the label shown when pulling from the start, for a subclass that places it
	 * itself (e.g. as a list header) in createRefreshableView. Otherwise the base puts it above the
	 * refreshable view.
	 */
	protected View getStartLabelHolder() {
		startHolderTaken = true;
		return startHolder;
	}

	public final T getRefreshableView() {
		return refreshableView;
	}

	public void setMode(Mode mode) {
		this.mode = mode == null ? Mode.DISABLED : mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		refreshListener = listener;
	}

	public LoadingLayoutProxy getLoadingLayoutProxy() {
		return proxy;
	}

	/** Ends the refreshing state. */
	public void onRefreshComplete() {
		setState(IDLE, 0);
	}

	/** Whether the current or last refresh was pulled from the start (top). */
	public boolean q() {
		return fromStart;
	}

	/** Whether the current or last refresh was pulled from the end (bottom). */
	public boolean r() {
		return fromEnd;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mode == Mode.DISABLED || state == REFRESHING) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			return false;
		case MotionEvent.ACTION_MOVE:
			if (state == IDLE) {
				startPullIfDragged(ev.getY() - downY);
			}
			return state == PULLING_START || state == PULLING_END;
		case MotionEvent.ACTION_CANCEL:
			abandonPull();
			return false;
		default:
			return state == PULLING_START || state == PULLING_END;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mode == Mode.DISABLED || state == REFRESHING) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - downY;
			if (state == IDLE) {
				startPullIfDragged(dy);
			} else if ((state == PULLING_START && dy <= touchSlop) || (state == PULLING_END && -dy <= touchSlop)) {
				abandonPull();
			} else {
				setState(state, (int) Math.abs(dy));
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (state == PULLING_START || state == PULLING_END) {
				fromStart = state == PULLING_START;
				fromEnd = state == PULLING_END;
				setState(REFRESHING, 0);
				if (refreshListener != null) {
					refreshListener.onRefresh(this);
				}
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			abandonPull();
			return true;
		default:
			return true;
		}
	}

	private void startPullIfDragged(float dy) {
		if (dy > touchSlop && !refreshableView.canScrollVertically(-1)) {
			setState(PULLING_START, (int) dy);
		} else if (-dy > touchSlop && mode == Mode.BOTH && !refreshableView.canScrollVertically(1)) {
			setState(PULLING_END, (int) -dy);
		}
	}

	private void abandonPull() {
		if (state == PULLING_START || state == PULLING_END) {
			setState(IDLE, 0);
		}
	}

	/** Changes the state; distance is how far the finger has pulled, shown as label padding. */
	private void setState(int newState, int distance) {
		state = newState;
		int pad = Math.min(distance / 2, getHeight() / 3);
		startHolder.setPadding(0, state == PULLING_START ? pad : 0, 0, 0);
		endHolder.setPadding(0, 0, 0, state == PULLING_END ? pad : 0);
		showState();
	}

	private void showState() {
		boolean start = state == PULLING_START || (state == REFRESHING && fromStart);
		boolean end = state == PULLING_END || (state == REFRESHING && fromEnd);
		String action;
		if (state == REFRESHING) {
			// Fixed texts here; the library takes its label texts from its string resources and
			// slides the labels in by scrolling rather than by padding.
			action = "正在加载…";
		} else if (state == PULLING_START) {
			action = "松开刷新";
		} else {
			action = "松开加载更多";
		}
		CharSequence text = lastUpdated == null ? action : action + "\n" + lastUpdated;
		startLabel.setText(text);
		endLabel.setText(text);
		startLabel.setVisibility(start ? VISIBLE : GONE);
		endLabel.setVisibility(end ? VISIBLE : GONE);
	}

	private static TextView newLabel(Context context) {
		TextView label = new TextView(context);
		label.setGravity(Gravity.CENTER);
		label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
				context.getResources().getDisplayMetrics());
		label.setPadding(pad, pad, pad, pad);
		label.setVisibility(GONE);
		return label;
	}

	private static LinearLayout holder(Context context, TextView label) {
		LinearLayout holder = new LinearLayout(context);
		holder.setOrientation(VERTICAL);
		holder.setGravity(Gravity.BOTTOM);
		holder.addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return holder;
	}
}
