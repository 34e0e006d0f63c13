package com.chanven.lib.cptr.loadmore;

/**
 * Stand-in for the pull-to-refresh library's load-more listener (the library isn't served): asked
 * for the next page when the list's footer comes into view or is tapped.
 */
public interface OnLoadMoreListener {

	void loadMore();
}
