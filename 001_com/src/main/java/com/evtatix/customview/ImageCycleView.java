package com.evtatix.customview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evtatix.R;

import java.util.ArrayList;

/**
 * 广告轮播: a row of images turning over by itself every few seconds, with a dot for each image
 * under them. The images are loaded, and their taps handled, by the caller's listener.
 */
public class ImageCycleView extends FrameLayout {

	/** How long each image stays, in milliseconds. */
	private static final long CYCLE_DELAY = 3000;

	private final ViewPager pager;
	private final LinearLayout dots;
	private ArrayList<String> imageUrls = new ArrayList<String>();
	private ImageCycleViewListener listener;

	private final Runnable cycle = new Runnable() {
		@Override
		public void run() {
			if (imageUrls.size() > 1) {
				pager.setCurrentItem((pager.getCurrentItem() + 1) % imageUrls.size());
			}
			postDelayed(this, CYCLE_DELAY);
		}
	};

	public ImageCycleView(Context context) {
		this(context, null);
	}

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pager = new ViewPager(context);
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		dots = new LinearLayout(context);
		dots.setGravity(Gravity.CENTER);
		addView(dots, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < dots.getChildCount(); i++) {
					dots.getChildAt(i).setEnabled(i != position);
				}
			}
		});
	}

	/**
	 * Shows these images, one page each; the listener loads each into its view and hears the taps.
	 */
	public void setImageResources(ArrayList<String> imageUrlList, ImageCycleViewListener imageCycleViewListener) {
		imageUrls = new ArrayList<String>(imageUrlList);
		listener = imageCycleViewListener;
		dots.removeAllViews();
		for (int i = 0; i < imageUrls.size(); i++) {
			ImageView dot = new ImageView(getContext());
			dot.setImageResource(R.drawable.cycle_dot);
			dot.setEnabled(i != 0);
			dots.addView(dot);
		}
		pager.setAdapter(new ImageAdapter());
	}

	/** Starts turning the images over. */
	public void startImageCycle() {
		pushImageCycle();
		postDelayed(cycle, CYCLE_DELAY);
	}

	/** Stops turning the images over. */
	public void pushImageCycle() {
		removeCallbacks(cycle);
	}

	private class ImageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onImageClick(position, v);
				}
			});
			container.addView(imageView);
			listener.displayImage(imageUrls.get(position), imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	public interface ImageCycleViewListener {
		/** A tap on the image at this position. */
		void onImageClick(int position, View imageView);

		/** Loads the image at this address into the view. */
		void displayImage(String imageURL, ImageView imageView);
	}
}
