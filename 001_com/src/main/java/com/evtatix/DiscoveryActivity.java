package com.evtatix;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtatix.fragment.DiscoveryFragment;

/**
 * 发现: the main screen's discovery tab. A row of news categories over a pager with one news page
 * (DiscoveryFragment) a category; a tap on a category, or a swipe, turns to its page.
 */
public class DiscoveryActivity extends FragmentActivity implements ViewPager.OnPageChangeListener {

	private String[] categories;
	private LinearLayout tabsLayout;
	private ViewPager pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discovery_activity);
		categories = getResources().getStringArray(R.array.discovery_news_categories);
		tabsLayout = (LinearLayout) findViewById(R.id.discovery_tabs_ll);
		pager = (ViewPager) findViewById(R.id.discovery_vp);

		for (int i = 0; i < categories.length; i++) {
			final int index = i;
			TextView tab = new TextView(this);
			tab.setText(categories[i]);
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(16);
			int padding = getResources().getDimensionPixelSize(R.dimen.discovery_tab_padding);
			tab.setPadding(padding, 0, padding, 0);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(index);
				}
			});
			tabsLayout.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
		}

		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return DiscoveryFragment.newInstance(categories[position]);
			}

			@Override
			public int getCount() {
				return categories.length;
			}
		});
		pager.addOnPageChangeListener(this);
		onPageSelected(0);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < tabsLayout.getChildCount(); i++) {
			((TextView) tabsLayout.getChildAt(i)).setTextColor(ContextCompat.getColor(this,
					i == position ? R.color.actionBar_bg : R.color.discovery_fragment_title_color));
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
