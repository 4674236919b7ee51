// Stand-in for the cover-flow widget: shows an adapter's views side by side in a row, the
// current one centred (plus a scroll offset); dragging sideways scrolls and settles on the
// nearest cover, and a tap on a cover is an item click.
package it.obvono.coverflow.components.ui.containers;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * Lays out one child per adapter item in a horizontal row, rebuilt from scratch whenever the
 * adapter or cover size changes or the adapter's data changes. Child i's centre sits at the middle
 * plus (i - position) slot widths plus the drag offset. Dragging past the touch slop adds to
 * offset through scroll(). On release, offset / slot is rounded to whole covers and subtracted
 * from position, and offset is reset to zero. For example, offset -250 with slot 100 moves
 * position up by 3 (Math.round(-2.5) is -2).
 */
public class FeatureCoverFlow extends AdapterView<Adapter> {
	public interface OnScrollPositionListener {
		void onScrolledToPosition(int position);

		void onScrolling();
	}

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			rebuild();
		}

		@Override
		public void onInvalidated() {
			rebuild();
		}
	};
	private final int touchSlop;
	private Adapter adapter;
	private OnScrollPositionListener scrollListener;
	private int coverWidth;
	private int coverHeight;
	private int position;
	private float offset;
	private float lastX;
	private float downX;
	private boolean dragging;

	public FeatureCoverFlow(Context context) {
		this(context, null);
	}

	public FeatureCoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public Adapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		rebuild();
	}

	@Override
	public int getCount() {
		return adapter == null ? 0 : adapter.getCount();
	}

	@Override
	public View getSelectedView() {
		return position < getChildCount() ? getChildAt(position) : null;
	}

	@Override
	public void setSelection(int position) {
		this.position = clamp(position);
		offset = 0;
		requestLayout();
	}

	public void setCoverWidth(int width) {
		coverWidth = width;
		rebuild();
	}

	public void setCoverHeight(int height) {
		coverHeight = height;
		rebuild();
	}

	public void setOnScrollPositionListener(OnScrollPositionListener listener) {
		scrollListener = listener;
	}

	/** Makes the cover at position the centred one. */
	public void scrollToPosition(int position) {
		this.position = clamp(position);
		offset = 0;
		requestLayout();
		invalidate();
		if (scrollListener != null) {
			scrollListener.onScrolledToPosition(this.position);
		}
	}

	/** Moves the covers by dx pixels. */
	public void scroll(float dx) {
		offset += dx;
		requestLayout();
		invalidate();
		if (scrollListener != null) {
			scrollListener.onScrolling();
		}
	}

	private void rebuild() {
		removeAllViewsInLayout();
		int count = getCount();
		for (int i = 0; i < count; i++) {
			final View child = adapter.getView(i, null, this);
			final int itemPosition = i;
			LayoutParams lp = new LayoutParams(coverWidth > 0 ? coverWidth : LayoutParams.WRAP_CONTENT,
					coverHeight > 0 ? coverHeight : LayoutParams.WRAP_CONTENT);
			addViewInLayout(child, -1, lp, true);
			child.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					performItemClick(child, itemPosition, adapter.getItemId(itemPosition));
				}
			});
		}
		position = clamp(position);
		requestLayout();
		invalidate();
	}

	private int clamp(int p) {
		int count = getCount();
		return count == 0 ? 0 : Math.max(0, Math.min(p, count - 1));
	}

	/** The distance between the centres of neighbouring covers. */
	private int slotWidth() {
		int slot = coverWidth;
		for (int i = 0; i < getChildCount(); i++) {
			slot = Math.max(slot, getChildAt(i).getMeasuredWidth());
		}
		return Math.max(slot, 1);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int available = MeasureSpec.getSize(widthMeasureSpec);
		int childWidthSpec = coverWidth > 0 ? MeasureSpec.makeMeasureSpec(coverWidth, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(available, available > 0 ? MeasureSpec.AT_MOST : MeasureSpec.UNSPECIFIED);
		int availableHeight = MeasureSpec.getSize(heightMeasureSpec);
		int childHeightSpec = coverHeight > 0 ? MeasureSpec.makeMeasureSpec(coverHeight, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(availableHeight,
						availableHeight > 0 ? MeasureSpec.AT_MOST : MeasureSpec.UNSPECIFIED);
		int totalWidth = 0;
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(childWidthSpec, childHeightSpec);
			totalWidth += child.getMeasuredWidth();
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		int width = resolveSize(totalWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int height = resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int slot = slotWidth();
		int centreX = getPaddingLeft() + (right - left - getPaddingLeft() - getPaddingRight()) / 2;
		int centreY = getPaddingTop() + (bottom - top - getPaddingTop() - getPaddingBottom()) / 2;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			int cx = centreX + (i - position) * slot + Math.round(offset);
			child.layout(cx - w / 2, centreY - h / 2, cx - w / 2 + w, centreY - h / 2 + h);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
				dragging = true;
				lastX = ev.getX();
			}
			break;
		default:
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			return getChildCount() > 0;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
				dragging = true;
			}
			if (dragging) {
				scroll(ev.getX() - lastX);
				lastX = ev.getX();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				dragging = false;
				scrollToPosition(position - Math.round(offset / slotWidth()));
			}
			return true;
		default:
			return true;
		}
	}
}
