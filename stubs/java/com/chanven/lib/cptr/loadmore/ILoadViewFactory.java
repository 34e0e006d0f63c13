package com.chanven.lib.cptr.loadmore;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the pull-to-refresh library's footer maker (the library isn't served): the footer
 * row SwipeRefreshHelper puts under the list while load-more is on, and its two states.
 */
public interface ILoadViewFactory {

	/** Builds the footer row; a tap on it calls onClick. */
	View createFooter(Context context, View.OnClickListener onClick);

	/** The next page is being loaded. */
	void showLoading();

	/** More can be loaded. */
	void showNormal();
}
