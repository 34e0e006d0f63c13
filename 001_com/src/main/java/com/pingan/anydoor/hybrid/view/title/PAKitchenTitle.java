/*
 * A title bar for a hosted page that inflates a layout with a back area, a close button, a title
 * and a right-hand menu, and passes each tap to a PAKitchenTitleListener set by the owner. The
 * menu opens a PASharePopupWindow, which is filled from the listener on each opening and styled
 * with the static bgColor and textColor. Those colors are read while the view is built, so
 * setBgColor and setTxtColor must be called first to affect it. setTitleText measures the back and
 * close areas to choose the title's margins and gravity. While attached, the bar is registered on
 * the event bus, and a type 92 event dismisses an open popup.
 */
package com.pingan.anydoor.hybrid.view.title;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnonia.hyperion.core.hfeventbus.event.EventBus;
import com.garnonia.hyperion.core.hfshare.model.ShareEntity;
import com.pingan.anydoor.R;
import com.pingan.anydoor.common.eventbus.BusEvent;
import com.pingan.anydoor.common.utils.NetworkUtils;
import com.pingan.anydoor.common.utils.ResourceUtils;

public class PAKitchenTitle extends RelativeLayout {
	
	/**
	 * Holds the last value computed by getBackViewWidth; it is -1 until the first measurement, and
	 * each call measures again.
	 */
	private int mBackViewWidth = -1;

	private int mCloseViewWidth = -1;
	
	private Activity mActivty;
	private View mBackView;
	private Button mLeftCloseBtn;
	private View mRightShareBtn;
	TextView mTitleTextView;
	
	/**
	 * Shared by every instance; 0 means no custom background, so the layout's own background and
	 * the popup's default are left alone.
	 */
	static int bgColor = 0;
	
	/**
	 * Shared text color for the back label, the title and the popup title; change it through
	 * setTxtColor.
	 */
	static int textColor = Color.parseColor("#333333");

	PAKitchenTitleListener mPAKitchenTitleListener;

	/**
	 * Created once in initView, and created again on a menu tap if clear() has dropped it.
	 */
	PASharePopupWindow paSharePopupWindow;

	public static final String TAG = PAKitchenTitle.class.getSimpleName();

	public PAKitchenTitle(Context context) {
		super(context);
		initView(context);
	}

	public PAKitchenTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public PAKitchenTitle(Context context, AttributeSet attrs, int defstyle) {
		super(context, attrs, defstyle);
		initView(context);
	}
	
	/**
	 * Space taken by the back area: its unconstrained measured width, plus its left and right
	 * margins, plus the comm_padding_size_2 dimension. For example, margins of 10 and 10, a width
	 * of 80 and padding of 8 give 108.
	 */
	private int getBackViewWidth(){
		mBackView.measure(0, 0);
		RelativeLayout.LayoutParams backLp = (RelativeLayout.LayoutParams) mBackView
				.getLayoutParams();
		int offset = (int) ResourceUtils.getResources().getDimension(
				R.dimen.comm_padding_size_2);
		int backSpaceSize = backLp.leftMargin + mBackView.getMeasuredWidth()
				+ backLp.rightMargin + offset;
		mBackViewWidth = backSpaceSize;
		return mBackViewWidth;
	}
	
	/**
	 * Space for the close button: its unconstrained measured width plus the back view's left and
	 * right margins, without the extra padding that the back area gets.
	 */
	private int getCloseViewWidth(){
		mLeftCloseBtn.measure(0, 0);
		RelativeLayout.LayoutParams backLp = (RelativeLayout.LayoutParams) mBackView
				.getLayoutParams();
		int closeSpaceSize = backLp.leftMargin + mLeftCloseBtn.getMeasuredWidth() + backLp.rightMargin;
		mCloseViewWidth = closeSpaceSize;
		return mCloseViewWidth;
	}
	
	/**
	 * Painted pixel width of the current title text, taken from its text bounds rather than from
	 * the view, so it works before layout.
	 */
	private int getTitleWidth(){
		String titleStr = mTitleTextView.getText().toString();
		Rect bound = new Rect();
		mTitleTextView.getPaint().getTextBounds(titleStr, 0, titleStr.length(), bound);
		return bound.width();
	}
	
	/**
	 * The context must be an Activity because it is cast here. The title layout is added at the
	 * rym_share_title_height height before any child lookups, the click handlers are wired, and
	 * then the static colors are applied.
	 */
	private void initView(Context context) {
		mActivty = (Activity) context;
		View titleView = ResourceUtils.inflate(mActivty, R.layout.rym_title_bar, null);
		int containarHeight = (int) ResourceUtils.getResources()
				.getDimension(R.dimen.rym_share_title_height);
		LayoutParams contaierLayoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, containarHeight);
		addView(titleView, contaierLayoutParams);

		mTitleTextView = (TextView) titleView
				.findViewById(R.id.rym_title_textview);
		mBackView = titleView.findViewById(R.id.rym_kitchen_left_back_layout);
		mLeftCloseBtn = (Button) titleView.findViewById(R.id.rym_left_close_btn);
		mRightShareBtn = titleView
				.findViewById(R.id.rym_kitchen_right_menu_layout);
		
		// Looked up through this view, which works because titleView has already been added.
		TextView tv = (TextView) findViewById(R.id.rym_kitchen_back);
		tv.setTextColor(textColor);
		//默认隐藏右上角菜单
		hideShareBtn();

		mBackView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mPAKitchenTitleListener != null){
					mPAKitchenTitleListener.onBackClick();
				}
			}
		});

		mLeftCloseBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mPAKitchenTitleListener != null){
					mPAKitchenTitleListener.onCloseClick();
				}
			}
		});

		// Relays the popup callbacks to the owner; each call is dropped when no listener is set,
		// and reportEvent passes on only its key.
		final PASharePopupWindow.PASharePopWindowListener popWindowListener = new PASharePopupWindow.PASharePopWindowListener() {
				@Override
				public void onRefresh() {
					if(mPAKitchenTitleListener != null){
						mPAKitchenTitleListener.onSharePopupShow();
					}
				}

				@Override
				public void onMyClicked() {
					if(mPAKitchenTitleListener != null){
						mPAKitchenTitleListener.onSharePopupDismiss();
					}
				}

				@Override
				public void reportEvent(String name, String key) {
					if(mPAKitchenTitleListener != null){
						mPAKitchenTitleListener.onShareEvent(key);
					}
				}
			};
		// The field is still null here because initView runs from the constructors, so the popup
		// is created once with the current static colors.
		if(paSharePopupWindow == null){
			paSharePopupWindow = new PASharePopupWindow(mActivty);
			paSharePopupWindow.setPASharePopWindowListener(popWindowListener);
			
			if(bgColor != 0){
				paSharePopupWindow.setTitleBGColor(bgColor);
			}
			paSharePopupWindow.setTitleTextColor(textColor);
		}

		titleView.findViewById(R.id.rym_kitchen_right_menu_layout).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Recreated if clear() nulled the field; the colors are applied again by the steps
				// below.
				if (paSharePopupWindow == null) {
					paSharePopupWindow = new PASharePopupWindow(getContext());
					paSharePopupWindow.setPASharePopWindowListener(popWindowListener);
				}
				// A tap does nothing while the popup is already open or when no listener is set,
				// because the popup's content and share data come from the listener.
				if (!paSharePopupWindow.isShowing()) {
					if(mPAKitchenTitleListener != null){
						ResourceUtils.getResources().getString(R.string.rym_talkingdata_title_more);
						mPAKitchenTitleListener.onShareEvent(ResourceUtils.getResources().getString(R.string.rym_talkingdata_title_more_str));
						// Each opening rebuilds the content from the listener's current flag and
						// share entity, and copies the title text, layout params and gravity so
						// that the popup's title lines up with the bar.
						paSharePopupWindow.initView(mPAKitchenTitleListener.isPersonalInfoVisible());
						paSharePopupWindow.setShareEntity(mPAKitchenTitleListener.getShareEntity());
						paSharePopupWindow.setPopTitle(mTitleTextView.getText().toString(), (RelativeLayout.LayoutParams)mTitleTextView.getLayoutParams(), mTitleTextView.getGravity());
						if(bgColor != 0){
							paSharePopupWindow.setTitleBGColor(bgColor);
						}
						paSharePopupWindow.setTitleTextColor(textColor);
						paSharePopupWindow.show(v.getRootView());
					}
				}

			}
		});
	
		// Applied once at build time; a later setBgColor or setTxtColor does not repaint an
		// existing bar.
		if(bgColor != 0){
			findViewById(R.id.rym_kitchen_container).setBackgroundColor(bgColor);
		}		
		mTitleTextView.setTextColor(textColor);
	}



	public void setPAKitchenTitleListener(PAKitchenTitleListener mPAKitchenTitleListener) {
        this.mPAKitchenTitleListener = mPAKitchenTitleListener;
    }

	/**
	 * Sets the text, then recomputes the title margins. If the close button is INVISIBLE, both
	 * margins equal the back area and the text is centered. Any other visibility, GONE included,
	 * uses divt (back space plus close space). The text stays centered only if it is narrower than
	 * the screen width minus twice divt; otherwise it is left-aligned and the right margin shrinks
	 * to the close space. Example: screen 1080, back 108, close 92 gives divt 200, so the text
	 * stays centered below 680 pixels.
	 */
	public void setTitleText(String titleText) {
		this.mTitleTextView.setText(titleText);
		
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)this.mTitleTextView.getLayoutParams();
		if(mLeftCloseBtn.getVisibility() == View.INVISIBLE){
			lp.leftMargin = getBackViewWidth();
			lp.rightMargin = getBackViewWidth();
			this.mTitleTextView.setGravity(Gravity.CENTER);
		}else{
			int divt = getBackViewWidth() + getCloseViewWidth();
			// divt << 1 doubles divt, leaving the room available for text centered between two
			// equal margins.
			int singlewidth = NetworkUtils.getScreenWidth(getContext()) - (divt << 1);
			if(getTitleWidth() < singlewidth){
				lp.leftMargin = divt;
				lp.rightMargin = divt;
				this.mTitleTextView.setGravity(Gravity.CENTER);
			}else{
				lp.leftMargin = divt;
				lp.rightMargin = getCloseViewWidth();
				this.mTitleTextView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
			}
		}
		
		this.mTitleTextView.setLayoutParams(lp);
	}
	
	public void setLeftCloseBtnVisible(int visibility){
		mLeftCloseBtn.setVisibility(visibility);
	}
	
	public int getLeftCloseBtnVisible(){
		return mLeftCloseBtn.getVisibility();
	}

	/**
	 * Uses the popup directly, so it must not be called after clear() has left the field null.
	 */
	public void isShowPersonalInfo(boolean isShow){
        paSharePopupWindow.setPersonalInfoVisibility(isShow);
    }
	
	public void showFinalMenu() {
		paSharePopupWindow.finalShow();
	}
	
	/**
	 * 显示右上角分享
	 */
	public void showShareBtn(){
		mRightShareBtn.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 隐藏右上角分享
	 */
	public void hideShareBtn(){
		mRightShareBtn.setVisibility(View.GONE);
	}


	/**
	 * Updates the shared text color and passes it to the back, close and more menu classes. Views
	 * already built keep their colors, except that the popup picks up the new color on its next
	 * opening.
	 */
	public static void setTxtColor(int color) {
		textColor = color;
		PaKitchenBackMenu.setColor(textColor);
		PAKitchenCloseMenu.setColor(textColor);
		PAKitchenMoreMenu.setColor(textColor);
	}
	
	/**
	 * Affects only bars built afterwards and later popup openings; 0 restores the
	 * no-custom-background case.
	 */
	public static void setBgColor(int color) {
		bgColor = color;
	}
	
	/**
	 * Registration follows attachment, so a detached bar receives no bus events; onEventMainThread
	 * is the handler the bus calls.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		EventBus.getDefault().register(this);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * Handles only event type 92, which dismisses the popup if it is showing; every other type is
	 * ignored.
	 */
	public void onEventMainThread(BusEvent event) {
		switch (event.getType()) {
			case 92:
				if(paSharePopupWindow!=null && paSharePopupWindow.isShowing()){
					paSharePopupWindow.dismiss();
				}
				break;
		}
	}
	
	/**
	 * Callbacks the owner implements: tap handling, the popup show and dismiss relays, event
	 * labels, and the data used to fill the popup on each opening.
	 */
	public interface PAKitchenTitleListener {
		void onBackClick();

		void onCloseClick();

		void onSharePopupShow();

		void onSharePopupDismiss();
		
		ShareEntity getShareEntity();
		
		boolean isPersonalInfoVisible();

		void onShareEvent(String eventLabel);
	}
	/**
	 * Drops the popup reference; a later menu tap creates a new popup, but isShowPersonalInfo and
	 * showFinalMenu need it to be present.
	 */
	public void clear(){
		if(paSharePopupWindow!=null){
			paSharePopupWindow=null;
		}
	}

}
