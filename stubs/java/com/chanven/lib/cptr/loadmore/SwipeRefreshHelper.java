package com.chanven.lib.cptr.loadmore;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * Stand-in for the pull-to-refresh library's helper (the library isn't served). It drives the code's
 * own refresh and load-more over a SwipeRefreshLayout holding a ListView: a pull (or autoRefresh)
 * calls the refresh listener; while load-more is on, a footer row sits under the list, and when it
 * comes into view or is tapped the load-more listener is asked for the next page, once until the
 * load completes.
 */
public class SwipeRefreshHelper {

	/** Told of a pull to refresh. */
	public interface OnSwipeRefreshListener {
		void onfresh();
	}

	private final SwipeRefreshLayout layout;
	private final ListView listView;
	private OnSwipeRefreshListener refreshListener;
	private OnLoadMoreListener loadMoreListener;
	private ILoadViewFactory footerFactory;
	private View footer;
	private boolean loadMoreEnable;
	private boolean loadingMore;

	public SwipeRefreshHelper(SwipeRefreshLayout layout) {
		this.layout = layout;
		this.listView = findList(layout);
		layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (refreshListener != null) {
					refreshListener.onfresh();
				}
			}
		});
	}

	private static ListView findList(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof ListView) {
				return (ListView) child;
			}
			if (child instanceof ViewGroup) {
				ListView list = findList((ViewGroup) child);
				if (list != null) {
					return list;
				}
			}
		}
		return null;
	}

	public void setFooterView(ILoadViewFactory factory) {
		this.footerFactory = factory;
	}

	public void setOnSwipeRefreshListener(OnSwipeRefreshListener listener) {
		this.refreshListener = listener;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		this.loadMoreListener = listener;
	}

	/** Shows the refresh indicator and refreshes, as a pull does. */
	public void autoRefresh() {
		layout.setRefreshing(true);
		if (refreshListener != null) {
			refreshListener.onfresh();
		}
	}

	/** Ends the refresh, or the page load, that is running. */
	public void refreshComplete() {
		layout.setRefreshing(false);
		if (loadingMore) {
			loadingMore = false;
			footerFactory.showNormal();
		}
	}

	/** Puts the footer under the list (true) or takes it away (false). */
	public void setLoadMoreEnable(boolean enable) {
		loadMoreEnable = enable;
		loadingMore = false;
		if (listView == null || footerFactory == null) {
			return;
		}
		if (enable && footer == null) {
			footer = footerFactory.createFooter(listView.getContext(), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					loadMore();
				}
			});
			footer.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
				@Override
				public void onViewAttachedToWindow(View v) {
					loadMore();
				}

				@Override
				public void onViewDetachedFromWindow(View v) {
				}
			});
			listView.addFooterView(footer);
		} else if (!enable && footer != null) {
			listView.removeFooterView(footer);
			footer = null;
		}
		if (enable) {
			footerFactory.showNormal();
		}
	}

	/** Ends a page load; without more pages the footer goes. */
	public void loadMoreComplete(boolean hasMore) {
		loadingMore = false;
		if (hasMore) {
			if (footerFactory != null) {
				footerFactory.showNormal();
			}
		} else {
			setLoadMoreEnable(false);
		}
	}

	private void loadMore() {
		if (loadMoreEnable && !loadingMore && !layout.isRefreshing() && loadMoreListener != null) {
			loadingMore = true;
			footerFactory.showLoading();
			loadMoreListener.loadMore();
		}
	}
}
