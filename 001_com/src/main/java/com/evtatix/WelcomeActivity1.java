/*
 * Shows a swipeable two-page welcome guide, with a row of dots that tracks the current page. The
 * pager adapter makes one fragment per image, and a page change moves the disabled state, which
 * marks the current dot, through setCurDot. Only the last page shows the enter button. It saves
 * the "WelcomeActivity" preference as true, opens MainTabHostActivity and finishes. The activity
 * also finishes whenever it pauses.
 */
package com.evtatix;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.umeng.message.PushAgent;
import com.evtatix.common.util.EventUtils;
import com.evtatix.tools.Utils;

@SuppressLint("ValidFragment")
public class WelcomeActivity1 extends FragmentActivity implements
		OnPageChangeListener {
	/**
	 * Image resources for the pages; its length sets the page count, the dot count and which page
	 * is last.
	 */
	private static int[] imgs = { R.drawable.bg_well_1, R.drawable.bg_well_2 };
	private ImageView[] points;
	private int currentIndex;
	private ViewPager mPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.introduce1);

		MyAdapter mAdapter = new MyAdapter(getSupportFragmentManager());

		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);
		mPager.addOnPageChangeListener(this);
		initPoint();
		PushAgent.getInstance(getApplicationContext()).onAppStart();
		EventUtils.saveEvent(getApplicationContext(), "DisplayGuidePage", null);
	}

	/**
	 * Expects the dot layout to have at least as many ImageView children as there are images. Each
	 * dot starts enabled, and then the first is disabled to mark page 0.
	 */
	private void initPoint() {
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.introduce_bottom_points);
		points = new ImageView[imgs.length];
		for (int i = 0; i < imgs.length; i++) {
			points[i] = (ImageView) linearLayout.getChildAt(i);
			points[i].setEnabled(true);
			points[i].setTag(i);
		}
		currentIndex = 0;
		points[currentIndex].setEnabled(false);
	}

	@Override
	protected void onPause() {
		// Leaving this screen for any reason ends it, so returning does not bring the guide back.
		finish();
		super.onPause();
	}

	public class MyAdapter extends FragmentStatePagerAdapter {
		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return imgs.length;
		}

		/**
		 * Left empty, so pages scrolled out of view are never removed from the pager.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}

		@Override
		public Fragment getItem(int position) {
			return new MFragment(imgs[position]);
		}

	}

	public static class MFragment extends Fragment {
		private int imgId = 0;

		public MFragment(int id) {
			this.imgId = id;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View v = inflater.inflate(R.layout.welcome_img_item, container,
					false);
			v.setBackgroundResource(imgId);
			Button bu = (Button) v.findViewById(R.id.btn_well);
			// Compares resource ids to find the last page; other pages leave the button as the
			// layout sets it.
			if (imgId == imgs[imgs.length - 1]) {
				bu.setVisibility(View.VISIBLE);
			}
			bu.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Utils.setPreferenceBoolean(getActivity(),
							"WelcomeActivity", true);
					startActivity(new Intent(getActivity(),
							MainTabHostActivity.class));
					getActivity().finish();
				}
			});
			return v;
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		setCurDot(arg0);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	private void setCurDot(int index) {
		// Ignores positions outside 0 to imgs.length - 1 and repeats of the current page, so the
		// previous dot is enabled again only on a real change.
		if (index < 0 || index > imgs.length - 1 || currentIndex == index) {
			return;
		}
		points[index].setEnabled(false);
		points[currentIndex].setEnabled(true);
		currentIndex = index;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mPager.removeOnPageChangeListener(this);
	}

}
