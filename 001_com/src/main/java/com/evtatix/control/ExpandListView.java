/*
 * Lets the user pull a footer up from the end of the list to load more rows. Moves at the end
 * stretch the footer's bottom margin through pullFooter. On release, a margin over 50 starts a
 * load, and then the Scroller, stepped in computeScroll, animates the margin back to 0. The view
 * listens to its own scroll events to learn the item count and forwards each one to the client's
 * listener. loading stays set from startLoadMore until stopLoadMore or setPullLoadEnable(true)
 * clears it.
 */
package com.evtatix.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

public class ExpandListView extends ListView implements AbsListView.OnScrollListener {
	private FooterView footer;

	private boolean pullLoadEnable;

	private boolean loading;

	/**
	 * -1 means no position is known yet; onTouchEvent seeds it from the first event it sees, so a
	 * gesture whose DOWN went elsewhere still gets a delta.
	 */
	private float lastY = -1;

	private int totalItemCount;

	private OnScrollListener scrollListener;

	private XListViewListener xListViewListener;

	private boolean footerAdded = false;

	private int footerScrolling;

	private Scroller scroller;

	public ExpandListView(Context context) {
		super(context);
		init(context);
	}

	public ExpandListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);

	}

	public ExpandListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void pullFooter(float deltaY) {
		int footerMargin = footer.getBottomMargin() + (int) deltaY;
		if (pullLoadEnable && !loading) {
			// Example: margin 40 and deltaY 15 give 55, which is over 50, so state 1; pulling back
			// to exactly 50 gives state 0.
			if (footerMargin > 50) {
				footer.setState(1);
			} else {
				footer.setState(0);
			}
		}
		footer.setBottomMargin(footerMargin);
	}

	private void init(Context context) {
		scroller = new Scroller(context, new DecelerateInterpolator());
		// Registered through super, because setOnScrollListener below only stores the client's
		// listener, and this view must keep hearing the events.
		super.setOnScrollListener(this);
		footer = new FooterView(context);
	}

	private void notifyXListView() {
		if (scrollListener instanceof LoadMoreCallback) {
			((LoadMoreCallback) scrollListener).onLoadMore(this);
		}
	}

	private void resetFooter() {
		int offset = footer.getBottomMargin();
		if (offset > 0) {
			footerScrolling = 1;
			scroller.startScroll(0, offset, 0, -offset, 400);
			invalidate();
		}
	}

	final void startLoadMore() {
		// A second pull while a load runs is ignored, so the listener's onLoadMore is called once
		// per load.
		if (!loading) {
			loading = true;
			footer.setState(2);
			if (xListViewListener != null) {
				xListViewListener.onLoadMore();
			}
		}
	}

	public void stopLoadMore() {
		if (loading == true) {
			loading = false;
			footer.setState(0);
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			if (footerScrolling != 0) {
				int currY = scroller.getCurrY();
				footer.setBottomMargin(currY);
			}
			// Asks for another frame so the margin keeps stepping until the Scroller ends.
			postInvalidate();
			notifyXListView();
		}
		super.computeScroll();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.totalItemCount = totalItemCount;
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (lastY == -1) {
			lastY = ev.getRawY();
		}

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// Only at the last position, which is the footer, as it counts in totalItemCount, and
			// only when the footer is already out or the finger moves up. Dividing by 1.8 damps
			// the pull: a 36 px move up adds 20 to the margin.
			if (getLastVisiblePosition() == totalItemCount - 1
					&& (footer.getBottomMargin() > 0 || deltaY < 0)) {
				if (pullLoadEnable) {
					pullFooter(-deltaY / 1.8f);
				}
			}
			break;
		default:
			lastY = -1;
			if (getLastVisiblePosition() == totalItemCount - 1) {
				if (pullLoadEnable
						&& (footer.getBottomMargin() > 50)) {
					startLoadMore();
				}
				resetFooter();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	public void setAdapter(ListAdapter adapter) {
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footer);
		}
		super.setAdapter(adapter);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		scrollListener = l;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		if (!pullLoadEnable) {
			footer.hide();
			footer.setOnClickListener(null);
		} else {
			loading = false;
			footer.show();
			footer.setState(0);
			footer.setOnClickListener(new FooterClickListener(this));

		}
	}

	public void setXListViewListener(XListViewListener l) {
		xListViewListener = l;
	}

	/**
	 * 带下拉刷新的监听。This list has no header, so onRefresh is never called.
	 */
	public interface IXListViewListener extends XListViewListener {
		void onRefresh();
	}

}
