package com.evtatix.baseclass;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the pages shown in a ViewPager. A page gives its layout, finds its views and sets up its
 * data once the view is made, and is told when it becomes visible to the user or stops being so.
 */
public abstract class BaseFragment extends Fragment {

	private View rootView;

	/** The page's layout. */
	public abstract int getLayoutId();

	/** Finds the page's views in its newly inflated layout. */
	public abstract void initViews(View view);

	/** Sets up the page's data after initViews. */
	public abstract void initData();

	/** Called when the page becomes visible to the user (true) or stops being so (false). */
	protected abstract void onFragmentVisibleChange(boolean isVisible);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(getLayoutId(), container, false);
		initViews(rootView);
		initData();
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The pager marks its current page visible before the page's view exists.
		if (getUserVisibleHint()) {
			onFragmentVisibleChange(true);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		rootView = null;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		boolean changed = isVisibleToUser != getUserVisibleHint();
		super.setUserVisibleHint(isVisibleToUser);
		if (rootView != null && changed) {
			onFragmentVisibleChange(isVisibleToUser);
		}
	}
}
