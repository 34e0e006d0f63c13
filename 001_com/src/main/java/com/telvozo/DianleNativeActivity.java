/*
 * Builds, entirely in code, a two-tab screen: a header with a back button, a balance label and a
 * refresh button, then a tab bar with a sliding indicator, then a ViewPager. Each of the pager's
 * two pages holds a ListView, a loading spinner and an empty-state panel. onCreate assembles the
 * views and attaches TaskListAdapter instances over firstItems and secondItems. It then starts the
 * first load through SdkInitializer.loadOffers, passing the activity itself as
 * AbstractListLoadListener, so results arrive in onDataLoaded or showNoDataError. The second tab
 * loads lazily when its page is selected. onResume checks two static collections on the helper
 * service; when either is non-empty, it broadcasts a package-prefixed action and reloads the
 * matching tab.
 */
package com.telvozo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DianleNativeActivity extends Activity implements ViewPager.OnPageChangeListener, View.OnTouchListener, AbstractListLoadListener {

	/**
	 * View ids for the header chrome. RelativeLayout rules such as BELOW refer to siblings by id,
	 * so each id must stay unique within the tree where it is used.
	 */
	private static int headerId = 8787741;
	private static int backButtonId = 8787742;
	private static int tabBarId = 8787743;
	private static int pagerId = 8787744;
	private static int firstTabTextId = 8787745;
	private static int secondTabTextId = 8787746;
	private static int tabIndicatorId = 8787747;
	/**
	 * Row child ids that createRow assigns to the views of every row. They are package-visible
	 * rather than private, so other classes in the package can look the children up.
	 */
	static int itemIconId = 8766733;
	static int itemTitleId = 8766734;
	static int itemSubtitleId = 8766751;
	static int itemDescriptionId = 8766735;
	static int itemDetailId = 8766736;
	static int itemBadgeId = 8766750;
	/**
	 * Derived ids count up from itemIconId (8766733): +7 gives itemBodyId 8766740, +14 gives
	 * loadingTextId 8766747 and +15 gives loadingBarId 8766748.
	 */
	public static int unusedIdA = itemIconId+5;
	public static int unusedIdB = itemIconId+6;
	public static int itemBodyId = itemIconId+7;
	public static int unusedIdD = itemIconId+8;
	public static int unusedIdE = itemIconId+9;
	public static int unusedIdF = itemIconId+10;
	public static int unusedIdG = itemIconId+11;
	public static int unusedIdH = itemIconId+12;
	public static int unusedIdI = itemIconId+13;
	public static int loadingTextId = itemIconId+14;
	public static int loadingBarId = itemIconId+15;
	public static int unusedIdL = itemIconId+16;
	/**
	 * The offsets skip +17 and +18, which would give 8766750 and 8766751, the values already held
	 * by itemBadgeId and itemSubtitleId; +19 gives 8766752. Keep any new offset clear of those two
	 * numbers.
	 */
	public static int itemSideId = itemIconId+19;
	public static int titleDividerId = itemIconId+20;
	public static int itemTitleRowId = itemIconId+21;
	public static int refreshButtonId = itemIconId+22;
	/**
	 * Spinners centred over each tab's list. listLoadingBar is shown by refreshFirstTab and hidden
	 * by both first-tab load outcomes. secondListLoadingBar is shown by loadSecondTab and hidden
	 * when page 0 is selected.
	 */
	ProgressBar listLoadingBar; 
	ProgressBar secondListLoadingBar; 
	ListView firstList;
	ListView secondList;
	private ProgressBar footerLoadingBar;
	private TextView footerLoadingText;
	RelativeLayout footerContainer;
	LinearLayout footerRow;
	/**
	 * Built in onCreate over firstItems and secondItems. Because the list objects are shared with
	 * the adapters, code that adds to a list must call notifyDataSetChanged on the matching
	 * adapter, as onDataLoaded does.
	 */
	TaskListAdapter firstAdapter;
	TaskListAdapter secondAdapter;
	List firstItems;
	List secondItems;
	/**
	 * loadingInProgress stops refreshFirstTab from starting a second first-tab request.
	 * secondTabLoading is checked in onPageSelected before loadSecondTab runs.
	 */
	boolean firstTabLoaded;
	boolean loadingInProgress;
	boolean secondTabLoaded;
	boolean secondTabLoading;
	private TextView emptySecondTitle;
	private ImageView emptySecondIcon;
    /**
     * Empty-state panels that cover a whole tab page. Each starts GONE and is hidden again
     * whenever a new load for its tab begins.
     */
    LinearLayout emptySecondView;
	LinearLayout emptyFirstView;
	/**
	 * Header balance label. It starts as two spaces and is set in onDataLoaded from the stored
	 * moneyNumber value while moneyLoaded is false.
	 */
	TextView moneyText;
	private TextView moneyIcon;
	private ImageView backButton ;
	private ImageView refreshButton;
	ViewPager pager;
	private ArrayList<View> pages;
	private RelativeLayout rootLayout;
	private TextView hiddenHeaderText;
	private TextView firstTabText;
	private TextView secondTabText;
	private View tabIndicator ;
	/**
	 * Once true, onDataLoaded stops overwriting moneyText with the stored value. This class only
	 * reads the flag; it is public so other code can set it.
	 */
	public boolean moneyLoaded = false;
	// Color matrix that darkens the RGB channels by 70
	 final float shiftMatrix[] = 
		{
			1, 0, 0, 0, -70,
			0, 1, 0, 0, -70,
			0, 0, 1, 0, -70,
			0, 0, 0, 1, 0
		};
	
	
	// Identity color matrix
	 final float identityMatrix[] = 
		{
			1, 0, 0, 0, 0,
			0, 1, 0, 0, 0,
			0, 0, 1, 0, 0,
			0, 0, 0, 1, 0
		};
	

	/**
	 * Creates the first list's footer and stores it in footerContainer and footerRow so
	 * refreshFirstTab can hide them later. Both the container and the inner row start GONE, so the
	 * footer takes no space until both are made visible. The row holds a spinner and a text label,
	 * reachable through loadingBarId and loadingTextId.
	 */
	private RelativeLayout buildFooter(Context context) {
		RelativeLayout kFooterLayout = (footerContainer = new RelativeLayout(context));
		
		kFooterLayout.setVisibility(View.GONE);
		footerRow = new LinearLayout(context);
		RelativeLayout.LayoutParams footerRowParams = new RelativeLayout.LayoutParams(-2, -2);
		footerRowParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		footerRowParams.addRule(RelativeLayout.CENTER_VERTICAL);
		footerRow.setLayoutParams(footerRowParams);
		footerRow.setOrientation(LinearLayout.HORIZONTAL);
		kFooterLayout.addView(footerRow);
		footerRow.setVisibility(View.GONE);
		footerLoadingBar = new ProgressBar(context);
		LinearLayout.LayoutParams footerBarParams = new LinearLayout.LayoutParams(-2, -2);
		footerLoadingBar.setId(loadingBarId);
		footerLoadingBar.setLayoutParams(footerBarParams);
		footerRow.addView(footerLoadingBar);
		footerLoadingText = new TextView(context);
		
		LinearLayout.LayoutParams footerTextParams = new LinearLayout.LayoutParams(-2, -2);
		// This margin is in raw pixels, not dp, so the gap looks smaller on denser screens.
		footerTextParams.leftMargin = 10;
		footerTextParams.gravity = Gravity.CENTER_VERTICAL;
		footerLoadingText.setLayoutParams(footerTextParams);
		footerLoadingText.setId(loadingTextId);
		
		footerLoadingText.setText("");
		footerRow.addView(footerLoadingText);
		return kFooterLayout;
	}
	
	
	
	/**
	 * Hides the second tab's empty panel, shows its spinner and requests the list through
	 * SdkInitializer.loadDeepTasks, with a LoadTasksCallback holding this activity. It is reached
	 * from onPageSelected for page 1 and from onResume when downedTaskApps is non-empty.
	 */
	final void loadSecondTab(){
		emptySecondView.setVisibility(View.GONE);
		secondTabLoading = false;
		 if(!secondTabLoading){
			 secondListLoadingBar.setVisibility(View.VISIBLE);
			 SdkInitializer.loadDeepTasks(this, new LoadTasksCallback(this));
		}
	}
	
	
	
	/**
	 * Broadcasts an intent whose action is the app's package name plus a fixed suffix. For package
	 * com.example.app the action is com.example.app.android.intent.action.downedapp.tip, so a
	 * receiver must filter on that exact app-scoped string.
	 */
	private void sendDownedAppTip(){
		Intent intent = new Intent(this.getPackageName()+"."+"android.intent.action.downedapp.tip");
		sendBroadcast(intent);
	}
	
	/**
	 * Must run after buildContentLayout has created pager. onCreate calls it after both pages are
	 * built, so onPageSelected cannot run before the tab views and spinners exist.
	 */
	public void registerPageListener(){
		pager.setOnPageChangeListener(this);
		
	}
	


	@Override
	public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {
	}

	/**
	 * Restyles the tab labels, slides the indicator and, for page 1, starts the lazy second-tab
	 * load. The indicator is half the screen wide, so on a 1080 px screen selecting page 1
	 * animates it from x offset 0 to 540 over 200 ms. setFillAfter keeps it drawn at the end
	 * point, because a view animation moves only the drawing, not the view's layout position.
	 */
	@Override
	public void onPageSelected(int position) {
		
		// Leaving the second tab hides its spinner if it is still showing.
		if(position==0){
			if(secondListLoadingBar.getVisibility()==View.VISIBLE)
			{
				secondListLoadingBar.setVisibility(View.GONE);
			}
			
			// The selected tab takes -29696, the same value as the header and indicator. The other
			// tab takes -16777216, the value given to secondTabText at build time.
			firstTabText.setTextColor(-29696);
			secondTabText.setTextColor(-16777216);
			TranslateAnimation ta = new TranslateAnimation(DisplayUtil.getScreenWidth(this)/2,0,0,0);
			ta.setInterpolator(new LinearInterpolator());
			ta.setDuration(200);
			ta.setFillAfter(true);  
			tabIndicator.setAnimation(ta);
			ta.start();
		}else{
			firstTabText.setTextColor(-16777216);
			secondTabText.setTextColor(-29696);

			TranslateAnimation ta = new TranslateAnimation(0,DisplayUtil.getScreenWidth(this)/2,0,0);
			ta.setInterpolator(new LinearInterpolator());
			ta.setDuration(200);
			ta.setFillAfter(true);  
			tabIndicator.setAnimation(ta);
			ta.start();
			// Only page 1 triggers a load, and only while secondTabLoading is false.
			if(!secondTabLoading){
				this.loadSecondTab();
			}
		}
		
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	/**
	 * Builds the header, tab bar, indicator and pager inside rootLayout and keeps them in fields.
	 * onCreate must call this before setContentView(rootLayout) and before setting the pager
	 * adapter, since both fields are null until here. Children stack downward through BELOW rules
	 * on headerId, tabBarId and tabIndicatorId, so those ids must stay on their views.
	 */
	public void buildContentLayout(Context context) {
		rootLayout =  new RelativeLayout(context);
		android.widget.RelativeLayout.LayoutParams relatyveLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		rootLayout.setBackgroundColor(Color.WHITE);
		rootLayout.setLayoutParams(relatyveLayout);
		RelativeLayout headerLayout = new RelativeLayout(context);
		headerLayout.setId(headerId);
		headerLayout.setBackgroundColor(-29696);
		headerLayout.setLayoutParams(new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.FILL_PARENT, DisplayUtil.dip2px(context, 50.0F)));
		backButton = new ImageView(context);
		backButton.setPadding(DisplayUtil.dip2px(context, 2F), DisplayUtil.dip2px(context, 7F), DisplayUtil.dip2px(context, 7F), DisplayUtil.dip2px(context, 7F));
		// The touch listener only swaps images on press and release, and it returns false, so the
		// click listener below still receives the tap.
		backButton.setOnTouchListener(this);
		backButton.setId(backButtonId);
		backButton.setAdjustViewBounds(true);
		// A missing or unreadable asset is printed and skipped, leaving the button without an
		// image.
		try {
			InputStream is = context.getAssets().open("return.png");
			backButton.setImageBitmap(BitmapFactory.decodeStream(is));
		} catch (Exception e) {
			e.printStackTrace();
		}
		backButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Closing the activity is the back button's only action.
				finish();
			}
			
		});
		android.widget.RelativeLayout.LayoutParams backButtonLayoutParams = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(context, 60.0F), DisplayUtil.dip2px(context, 60.0F));
		backButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backButtonLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		backButtonLayoutParams.leftMargin = 5;
		backButtonLayoutParams.topMargin = 	5;
		backButtonLayoutParams.bottomMargin = 5;
		backButton.setLayoutParams(backButtonLayoutParams);
		headerLayout.addView(backButton);
		// Right-aligned header label, created GONE; this class never sets its text.
		hiddenHeaderText = new TextView(context);
		RelativeLayout.LayoutParams hiddenHeaderParams = new RelativeLayout.LayoutParams(-2, -2);
		hiddenHeaderParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			hiddenHeaderParams.rightMargin = DisplayUtil.dip2px(context, 8.0F);
		hiddenHeaderParams.addRule(RelativeLayout.CENTER_VERTICAL);
		hiddenHeaderText.setLayoutParams(hiddenHeaderParams);
		hiddenHeaderText.setTextColor(Color.WHITE);
		hiddenHeaderText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,24);
		hiddenHeaderText.setVisibility(View.GONE);
		headerLayout.addView(hiddenHeaderText);
		LinearLayout moneyLayout = new LinearLayout(context);
		android.widget.RelativeLayout.LayoutParams moneyLinearLayout = new RelativeLayout.LayoutParams(-2, -2);
		moneyLinearLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
		moneyLinearLayout.addRule(RelativeLayout.CENTER_VERTICAL);
		moneyLayout.setGravity(Gravity.CENTER);
		moneyLayout.setLayoutParams(moneyLinearLayout);
		headerLayout.addView(moneyLayout);
		moneyIcon = new TextView(context);
		android.widget.LinearLayout.LayoutParams moneyImageLayout = new LinearLayout.LayoutParams(DisplayUtil.dip2px(context, 26.0F), DisplayUtil.dip2px(context, 26.0F));
		moneyImageLayout.rightMargin = DisplayUtil.dip2px(context, 5.0F);
		moneyIcon.setGravity(Gravity.CENTER);
		moneyIcon.setLayoutParams(moneyImageLayout);
		loadBackgroundFromAsset(moneyIcon, "money.png");
		moneyLayout.addView(moneyIcon);
		moneyText = new TextView(context);
		moneyText.setText("  ");
		// The balance request is started here, once moneyText exists but before the rest of the
		// header is attached.
		fetchMoneyBalance();
		moneyText.setTextColor(Color.WHITE);
		android.widget.LinearLayout.LayoutParams moneLayoutParams = new LinearLayout.LayoutParams(-2, -2);
		moneLayoutParams.leftMargin = DisplayUtil.dip2px(context, 5.0F);
		moneLayoutParams.bottomMargin = DisplayUtil.dip2px(context, 2.0F);
		moneyText.setLayoutParams(moneLayoutParams);
		moneyText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,24);
		moneyLayout.addView(moneyText);
		rootLayout.addView(headerLayout);
		refreshButton = new ImageView(context);
		refreshButton.setOnTouchListener(this);
		refreshButton.setPadding(DisplayUtil.dip2px(context, 2F), DisplayUtil.dip2px(context, 7F), DisplayUtil.dip2px(context, 7F), DisplayUtil.dip2px(context, 7F));
		refreshButton.setId(refreshButtonId);
		refreshButton.setAdjustViewBounds(true);
		refreshButton.setBackgroundColor(16777215);
		
		try {
			InputStream is = context.getAssets().open("refresh.png");
			refreshButton.setImageDrawable(Drawable.createFromStream(is, null));
		} catch (Exception e) {
			e.printStackTrace();
		}   
		refreshButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
			}
			
		});
		android.widget.RelativeLayout.LayoutParams refreshButtonLayoutParms = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(context, 50.0F), DisplayUtil.dip2px(context, 50.0F));
		refreshButtonLayoutParms.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	
		refreshButtonLayoutParms.addRule(RelativeLayout.CENTER_VERTICAL);
		refreshButtonLayoutParms.leftMargin=8;
		refreshButtonLayoutParms.topMargin=5;
		refreshButtonLayoutParms.bottomMargin=5;
		refreshButton.setLayoutParams(refreshButtonLayoutParms);
		headerLayout.addView(refreshButton);
		// Each of the two cells inside gets weight 1 with a wrap-content width, so the spare width
		// of the bar is split evenly between them.
		LinearLayout tabBarLayout = new LinearLayout(context);
		android.widget.RelativeLayout.LayoutParams tabBarLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, DisplayUtil.dip2px(context, 40.0F));
		tabBarLayoutParams.addRule(RelativeLayout.BELOW, headerId);
		tabBarLayout.setId(tabBarId);
		tabBarLayout.setGravity(Gravity.CENTER);
		tabBarLayout.setLayoutParams(tabBarLayoutParams);
		tabBarLayout.setBackgroundColor(-657931);
		rootLayout.addView(tabBarLayout);
		RelativeLayout firstTabLayout = new RelativeLayout(context);
		android.widget.LinearLayout.LayoutParams firstTabLayoutParams = new LinearLayout.LayoutParams(-2, -2);
		// Raw Gravity values are used here and in the second cell: 16 matches
		// Gravity.CENTER_VERTICAL and 17 matches Gravity.CENTER.
		firstTabLayoutParams.gravity = 16;   
		firstTabLayoutParams.weight = 1F;
		firstTabLayout.setLayoutParams(firstTabLayoutParams);
		tabBarLayout.addView(firstTabLayout);
		firstTabText = new TextView(context);
		android.widget.RelativeLayout.LayoutParams firstTabTextParams = new RelativeLayout.LayoutParams(-2, -2);
		firstTabTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		firstTabText.setLayoutParams(firstTabTextParams);
		firstTabText.setText("");
		firstTabText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
		firstTabText.setId(firstTabTextId);
		firstTabText.setTextColor(-29696);
		
		firstTabLayout.addView(firstTabText);
		firstTabLayout.setClickable(true);
		firstTabLayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// setCurrentItem changes the page, which reaches onPageSelected once
				// registerPageListener has run.
				pager.setCurrentItem(0);
			}
			
		});
		RelativeLayout secondTabLayout = new RelativeLayout(context);
		android.widget.LinearLayout.LayoutParams secondTabLayoutParams = new LinearLayout.LayoutParams(-2, -2);
		secondTabLayoutParams.gravity = 17;
		secondTabLayoutParams.weight = 1F;
		secondTabLayout.setLayoutParams(secondTabLayoutParams); 
		tabBarLayout.addView(secondTabLayout);
		secondTabText = new TextView(context);
		android.widget.RelativeLayout.LayoutParams secondTabTextParams = new RelativeLayout.LayoutParams(-2, -2);
		secondTabTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		secondTabText.setLayoutParams(secondTabTextParams);
		secondTabText.setText("");
		secondTabText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
		secondTabText.setId(secondTabTextId);
		secondTabText.setTextColor(-16777216);
		secondTabLayout.setClickable(true);	
		secondTabLayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				pager.setCurrentItem(1);
			}
			
		});
		secondTabLayout.addView(secondTabText);
		tabIndicator = new View(context);
		// Half the screen width matches one tab and the distance animated in onPageSelected; on a
		// 720 px screen the indicator is 360 px wide and 2 dp tall.
		android.widget.RelativeLayout.LayoutParams indicatorLayoutParams = new RelativeLayout.LayoutParams(DisplayUtil.getScreenWidth(this)/2, DisplayUtil.dip2px(context, 2.0F));
		indicatorLayoutParams.addRule(RelativeLayout.BELOW, tabBarId);
		tabIndicator.setLayoutParams(indicatorLayoutParams);
		tabIndicator.setBackgroundColor(-29696);
		tabIndicator.setId(tabIndicatorId);
		rootLayout.addView(tabIndicator);
		pager = new ViewPager(context);
		// -2 is WRAP_CONTENT for both dimensions; the pager sits directly below the indicator.
		android.widget.RelativeLayout.LayoutParams pagerParams =  new RelativeLayout.LayoutParams(-2, -2);
		pagerParams.addRule(RelativeLayout.BELOW, tabIndicatorId);
		pager.setId(pagerId);
		pager.setLayoutParams(pagerParams);
		rootLayout.addView(pager);
	}

	
	/**
	 * Adds the first tab's empty panel to the given page root after the list, so it draws over the
	 * list when visible. It starts GONE. showNoDataError, and onDataLoaded with an empty list,
	 * make it VISIBLE, and refreshFirstTab hides it again. It holds an image from the log.png
	 * asset and two fixed Chinese text lines.
	 */
	public void  addEmptyFirstState(RelativeLayout params){
		emptyFirstView = new LinearLayout(this);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        emptyFirstView.setLayoutParams(lp);
        emptyFirstView.setBackgroundColor(Color.WHITE);
        emptyFirstView.setGravity(Gravity.CENTER);
        emptyFirstView.setOrientation(LinearLayout.VERTICAL);
        params.addView(emptyFirstView);
        emptyFirstView.setVisibility(View.GONE);
		ImageView emptyImage = new ImageView(this);
        RelativeLayout.LayoutParams im_params = new RelativeLayout.LayoutParams(
        		DisplayUtil.dip2px(this, 100.0F), DisplayUtil.dip2px(this, 100.0F));
        im_params.addRule(RelativeLayout.CENTER_IN_PARENT);
        // In dp, these margins put 25 above and 50 below the 100 dp image, which pushes the text
        // lower in the centred column.
        im_params.setMargins(DisplayUtil.dip2px(this, 5.0F), DisplayUtil.dip2px(this, 25.0F),DisplayUtil.dip2px(this, 5.0F), DisplayUtil.dip2px(this, 50.0F));
        try {
        	InputStream inputStream = this.getAssets().open("log.png");
        	emptyImage.setImageBitmap(BitmapFactory.decodeStream(inputStream));
		} catch (Exception e) {
			e.printStackTrace();
		}
        // end empty image
        emptyImage.setLayoutParams(im_params);
        emptyFirstView.addView(emptyImage);
        
        // begin empty title
        TextView emptyTitle = new TextView(this);
        RelativeLayout.LayoutParams et_params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        emptyTitle.setTextSize(18.0F);
        emptyTitle.setGravity(Gravity.CENTER);
        emptyTitle.setTextColor(-29696);
        emptyTitle.setPadding(DisplayUtil.dip2px(this, 15.0F), DisplayUtil.dip2px(this, 5.0F), DisplayUtil.dip2px(this, 15.0F), 
        		DisplayUtil.dip2px(this, 5.0F));
        emptyTitle.setText("任务汇总列表为空");
        emptyTitle.setTextColor(-15658735);
        emptyTitle.setLayoutParams(et_params);
        emptyFirstView.addView(emptyTitle);
        
        // begin empty message
        TextView emptyMessage = new TextView(this);
        RelativeLayout.LayoutParams em_params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, 
                ViewGroup.LayoutParams.WRAP_CONTENT);
        emptyMessage.setTextSize(15.0F);
        emptyMessage.setGravity(Gravity.CENTER);
        emptyMessage.setTextColor(-29696);
        emptyMessage.setPadding(DisplayUtil.dip2px(this, 15.0F), DisplayUtil.dip2px(this, 5.0F), DisplayUtil.dip2px(this, 15.0F), 
        		DisplayUtil.dip2px(this, 5.0F));
        emptyMessage.setText("暂时无数据，请稍后再试");
        emptyMessage.setTextColor(-15658735);
        emptyMessage.setLayoutParams(et_params);
        emptyFirstView.addView(emptyMessage);
	}
	

	/**
	 * Decodes the named asset into a BitmapDrawable and sets it as the view's background. If the
	 * asset cannot be opened, the exception is printed and the background is left as it was.
	 */
	public void loadBackgroundFromAsset(TextView text, String name){
		try {
			InputStream is = this.getAssets().open(name);
			text.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeStream(is)));
		} catch (Exception e) {
			e.printStackTrace();
		}  
	}
	
	@Override
	public void showNoDataError(String errorMessage) {
		listLoadingBar.setVisibility(View.GONE);
		emptyFirstView.setVisibility(View.VISIBLE);
		Toast.makeText(this, "暂时无数据,请稍后再试...", Toast.LENGTH_SHORT).show();
	}



	@Override
	public void onDataLoaded(List container) {
		
		// The value stored under key moneyNumber, with an empty-string default, goes into the
		// header only while moneyLoaded is false.
		if(!moneyLoaded){
			String money = DisplayUtil.readValue(this,"moneyNumber","");
			moneyText.setText(money);
		}
		emptyFirstView.setVisibility(View.GONE);
		if(container.size()!=0)
		{
			firstItems.addAll(container);
			firstAdapter.notifyDataSetChanged();
		}
		else{
			
			emptyFirstView.setVisibility(View.VISIBLE);
			Toast.makeText(this, "暂时无数据,请稍后再试...", Toast.LENGTH_SHORT).show();
		}
		listLoadingBar.setVisibility(View.GONE);
		
	}
	
	public static HashMap<String,String> sharedValues;
	
	/**
	 * Builds one list row to be filled through the static ids. The row has a 50 dp icon on the
	 * left and, to its right, a body containing a title row (title, divider, subtitle) with a
	 * description below it. A right-aligned side block holds a badge with a detail line below it,
	 * and a 1 px grey rule runs under the body. Ids must stay unique within a row.
	 */
	public View createRow(Context context){
		RelativeLayout rootView = new RelativeLayout(context);
		ImageView  iconView = new ImageView(context);
		RelativeLayout.LayoutParams  iconParams = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(context, 50.0F), DisplayUtil.dip2px(context, 50.0F));
		iconParams.topMargin = 10;
		iconParams.bottomMargin = 10;
		iconParams.leftMargin = 10;
		iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		iconView.setLayoutParams(iconParams);
		iconView.setScaleType(ImageView.ScaleType.FIT_XY);
		iconView.setId(itemIconId);
		rootView.addView(iconView);
		View v = new View(context);
		RelativeLayout bodyView = new RelativeLayout(context);
		RelativeLayout.LayoutParams bodyParams = new RelativeLayout.LayoutParams(-2, DisplayUtil.dip2px(context, 50.0F));
		// RIGHT_OF itemIconId places the body after the icon, which relies on the icon already
		// carrying that id.
		bodyParams.addRule(RelativeLayout.RIGHT_OF, itemIconId);
		bodyParams.leftMargin = 10;
		bodyParams.topMargin = 10;
		bodyParams.bottomMargin = 10;
		bodyView.setLayoutParams(bodyParams);
		bodyView.setId(itemBodyId);
	    rootView.addView(bodyView);
		RelativeLayout wrapLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams wrapParams = new RelativeLayout.LayoutParams(-2, -2);
		wrapParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		wrapLayout.setLayoutParams(wrapParams);
		bodyView.addView(wrapLayout);
		LinearLayout rs_ClProperty_iLo = new LinearLayout(context);
		RelativeLayout.LayoutParams  rs_ClProperty_iLo_LayoutParams = new RelativeLayout.LayoutParams(-2, -2);
		rs_ClProperty_iLo.setId(itemTitleRowId);
		rs_ClProperty_iLo.setLayoutParams(rs_ClProperty_iLo_LayoutParams);
		rs_ClProperty_iLo.setOrientation(LinearLayout.HORIZONTAL);
		wrapLayout.addView(rs_ClProperty_iLo);
		TextView titleView = new TextView(context);
		titleView.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
		titleView.setId(itemTitleId);
		// On screens 480 px wide or less, the title is capped at 6 ems and ends with an ellipsis,
		// so a long title cannot push the subtitle out of the row.
		if(DisplayUtil.getScreenWidth(this)<=480){
			titleView.setMaxEms(6);
			titleView.setEllipsize(TextUtils.TruncateAt.END);
		}
		// Fake bold thickens the strokes without needing a bold typeface.
		titleView.getPaint().setFakeBoldText(true);
		titleView.setSingleLine(true);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
		rs_ClProperty_iLo.addView(titleView);
		View rs_ClProperty_ihu = new View(context);
		LinearLayout.LayoutParams viewLayoutParams = new LinearLayout.LayoutParams(3, DisplayUtil.dip2px(context, 12.0F));
		viewLayoutParams.leftMargin = 15;
		viewLayoutParams.gravity = Gravity.CENTER_VERTICAL;
		rs_ClProperty_ihu.setLayoutParams(viewLayoutParams);
		rs_ClProperty_ihu.setBackgroundColor(Color.parseColor(""));
		rs_ClProperty_ihu.setId(titleDividerId);
		rs_ClProperty_iLo.addView(rs_ClProperty_ihu);
		TextView  rs_ClProperty_iSubText = new TextView(context);
		LinearLayout.LayoutParams  rs_ClProperty_iSubTextP= new LinearLayout.LayoutParams(-2, -2);
		rs_ClProperty_iSubTextP.gravity = Gravity.CENTER_VERTICAL;
		rs_ClProperty_iSubTextP.leftMargin = 15;
		rs_ClProperty_iSubText.setLayoutParams(rs_ClProperty_iSubTextP);
		rs_ClProperty_iSubText.setId(itemSubtitleId);
		rs_ClProperty_iSubText.setTextColor(Color.parseColor(""));
		rs_ClProperty_iSubText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
		rs_ClProperty_iLo.addView(rs_ClProperty_iSubText);
		TextView desciprionTextView = new TextView(context);
		RelativeLayout.LayoutParams descriptionParams = new RelativeLayout.LayoutParams(-2, -2);
		// Stacks the description under the title row inside wrapLayout.
		descriptionParams.addRule(RelativeLayout.BELOW, itemTitleRowId);
		descriptionParams.topMargin = 5;
		desciprionTextView.setLayoutParams(descriptionParams);
		desciprionTextView.setId(itemDescriptionId);
		desciprionTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
		desciprionTextView.setTextColor(-15658735);
		wrapLayout.addView(desciprionTextView);
		{
			RelativeLayout sideRllayout = new RelativeLayout(context);
			RelativeLayout.LayoutParams srllayParams = new RelativeLayout.LayoutParams(-2, -2);
			srllayParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			srllayParams.addRule(RelativeLayout.CENTER_VERTICAL);
			srllayParams.rightMargin = 10;
			sideRllayout.setLayoutParams(srllayParams);
			sideRllayout.setId(itemSideId);
			rootView.addView(sideRllayout);
			TextView rewardTextView = new TextView(context);   
			RelativeLayout.LayoutParams  rewardParams = new RelativeLayout.LayoutParams(-2, -2);
			rewardParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rewardTextView.setTextSize(DisplayUtil.toTextSize(context, 18.0F));
			rewardTextView.setTextColor(-15658735);
			rewardTextView.setLayoutParams(rewardParams);
			
			TextView badgeTextView = new TextView(context);
			badgeTextView.setLayoutParams(new RelativeLayout.LayoutParams(-2, -2));
			badgeTextView.setId(itemBadgeId);
			badgeTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
			// Not focusable, so the badge does not take focus from the row; both lists also block
			// descendant focus in onCreate.
			badgeTextView.setFocusable(false);
			badgeTextView.setBackgroundColor(Color.GREEN);
			badgeTextView.setPadding(DisplayUtil.dip2px(context, 10F), DisplayUtil.dip2px(context, 3F), DisplayUtil.dip2px(context, 10F), DisplayUtil.dip2px(context, 3F));
			sideRllayout.addView(badgeTextView);
			TextView detailText = new TextView(context);
			RelativeLayout.LayoutParams  detailTextParams = new RelativeLayout.LayoutParams(-2, -2);
			detailTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			// The detail line is placed relative to itemBadgeId, so the badge must keep that id.
			detailTextParams.addRule(RelativeLayout.BELOW, itemBadgeId);
			detailTextParams.topMargin = 5;
			detailText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
			detailText.setTextColor(-15658735);
			detailText.setLayoutParams(detailTextParams);
			detailText.setId(itemDetailId);
			sideRllayout.addView(detailText);
		}
		View lastLine = new View(context);
		// A full-width 1 px line placed BELOW itemBodyId marks the bottom of the row.
		RelativeLayout.LayoutParams lastLineParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, 1);
		lastLineParams.addRule(RelativeLayout.BELOW, itemBodyId);
		lastLine.setLayoutParams(lastLineParams);
		lastLine.setBackgroundColor(Color.GRAY);
		rootView.addView(lastLine);
		return rootView;
	}
	
	/**
	 * Wires item clicks and scrolling of the first list to ItemClickListener and
	 * ListScrollListener, each holding this activity. firstList must already exist, so onCreate
	 * calls this after buildFirstTabView.
	 */
	public void bindListeners(){
		firstList.setOnItemClickListener(new ItemClickListener(this));
		firstList.setOnScrollListener(new ListScrollListener(this));
	}
	
	/**
	 * Starts a balance request through SdkInitializer.fetchMoney with a MoneyLoadCallback holding
	 * this activity. It is called while the header is built and again from onResume.
	 */
	public void fetchMoneyBalance(){
		SdkInitializer.fetchMoney(new MoneyLoadCallback(this));
	}
	
	 
	/**
	 * Builds page 0 in this order: the first ListView with the footer from buildFooter, then the
	 * empty panel, then listLoadingBar. Add order sets drawing order, so the spinner draws above
	 * the empty panel, which draws above the list. The spinner is visible from the start, covering
	 * the load that onCreate begins.
	 */
	public View buildFirstTabView() {
		 RelativeLayout rootComponent = new RelativeLayout(this);
		 rootComponent.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
		 rootComponent.setBackgroundColor(Color.WHITE);
		 firstList = new ListView(this);
		 RelativeLayout.LayoutParams firstListParams = new RelativeLayout.LayoutParams(-1, -2);
		 firstList.setLayoutParams(firstListParams);
		 // The footer is added before onCreate sets the adapter; older Android versions require
		 // addFooterView to be called before setAdapter.
		 firstList.addFooterView(this.buildFooter(this));
		 rootComponent.addView(firstList);
		 this.addEmptyFirstState(rootComponent);
		 listLoadingBar = new ProgressBar(this);
		 RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(-2, -2);
		 loadingParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		 listLoadingBar.setLayoutParams(loadingParams);
		 rootComponent.addView(listLoadingBar);
		 return rootComponent;
	}

	  
	
	/**
	 * Builds page 1 like page 0, but with no footer, with the empty panel built inline and with id
	 * 8766953 on the list. The empty panel starts GONE. The spinner is added last, so it draws on
	 * top and is visible from the start.
	 */
	public View buildSecondTabView(){
		RelativeLayout rootComponent = new RelativeLayout(this);
		rootComponent.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		rootComponent.setBackgroundColor(Color.WHITE);
		secondList = new ListView(this);
		RelativeLayout.LayoutParams secondListParams = new RelativeLayout.LayoutParams(-1, -2);
		secondList.setLayoutParams(secondListParams);
		secondList.setId(8766953);
		rootComponent.addView(secondList);
		emptySecondView = new LinearLayout(this);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        emptySecondView.setLayoutParams(lp);
        emptySecondView.setBackgroundColor(Color.WHITE);
        emptySecondView.setGravity(Gravity.CENTER);
        emptySecondView.setOrientation(LinearLayout.VERTICAL);
        rootComponent.addView(emptySecondView);
        emptySecondView.setVisibility(View.GONE);
        emptySecondIcon = new ImageView(this);
        RelativeLayout.LayoutParams im_params = new RelativeLayout.LayoutParams(
        		DisplayUtil.dip2px(this, 100.0F), DisplayUtil.dip2px(this, 100.0F));
        im_params.addRule(RelativeLayout.CENTER_IN_PARENT);
        im_params.setMargins(DisplayUtil.dip2px(this, 5.0F), DisplayUtil.dip2px(this, 25.0F), 
        		DisplayUtil.dip2px(this, 5.0F), DisplayUtil.dip2px(this, 50.0F));
        try {
        	InputStream inputStream = this.getAssets().open("log.png");
        	emptySecondIcon.setImageBitmap(BitmapFactory.decodeStream(inputStream));
		} catch (Exception e) {
			e.printStackTrace();
		}
        emptySecondIcon.setLayoutParams(im_params);
        emptySecondView.addView(emptySecondIcon);
        emptySecondTitle = new TextView(this);
        RelativeLayout.LayoutParams et_params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        emptySecondTitle.setTextSize(18.0F);
        emptySecondTitle.setGravity(Gravity.CENTER);
        emptySecondTitle.setTextColor(-29696);
        emptySecondTitle.setPadding(DisplayUtil.dip2px(this, 15.0F), DisplayUtil.dip2px(this, 5.0F), DisplayUtil.dip2px(this, 15.0F), 
        		DisplayUtil.dip2px(this, 5.0F));
        emptySecondTitle.setText("深度任务列表为空");
        emptySecondTitle.setTextColor(-15658735);
        emptySecondTitle.setLayoutParams(et_params);
        emptySecondView.addView(emptySecondTitle);
        TextView emptyMessage = new TextView(this);
        RelativeLayout.LayoutParams em_params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        emptyMessage.setTextSize(15.0F);
        emptyMessage.setGravity(Gravity.CENTER);
        emptyMessage.setTextColor(-29696);
        emptyMessage.setPadding(DisplayUtil.dip2px(this, 15.0F), DisplayUtil.dip2px(this, 5.0F), DisplayUtil.dip2px(this, 15.0F), 
        		DisplayUtil.dip2px(this, 5.0F));
        emptyMessage.setText("请先体验带有深度任务的精彩应用");
        emptyMessage.setTextColor(-15658735);
        emptyMessage.setLayoutParams(et_params);
        emptySecondView.addView(emptyMessage);
        secondListLoadingBar = new ProgressBar(this);
        RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(-2, -2);
        loadingParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        secondListLoadingBar.setLayoutParams(loadingParams);
        rootComponent.addView(secondListLoadingBar);
        return rootComponent;
	}
	

	/**
	 * Returns the top edge, in screen pixels, of the window area not covered by system
	 * decorations. With a visible status bar, this is usually that bar's height.
	 */
	public int getVisibleTop()
	{
		Rect r = new Rect();
		this.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
		return r.top;
	}
	
	/**
	 * Reloads the first tab unless a load is already running. It hides the footer and its row,
	 * shows the spinner, then calls SdkInitializer.loadOffers with a FirstTabLoadCallback holding
	 * this activity. The empty panel is hidden even when the load is skipped.
	 */
	public void refreshFirstTab() {
	   emptyFirstView.setVisibility(View.GONE);
		if(!this.loadingInProgress)
		{
			loadingInProgress = true;
			listLoadingBar.setVisibility(View.VISIBLE);
			footerContainer.setVisibility(View.GONE);
			footerRow.setVisibility(View.GONE);
			SdkInitializer.loadOffers(this,"", new FirstTabLoadCallback(this));
			this.loadingInProgress = true;
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		buildContentLayout(this);
		setContentView(rootLayout);
		pages = new ArrayList<View>();
		pages.add(buildFirstTabView());
		pages.add(buildSecondTabView());
		TabPagerAdapter pagerAdapter = new TabPagerAdapter(pages);
		pager.setAdapter(pagerAdapter);
		firstItems = new ArrayList();
		firstAdapter = new TaskListAdapter(this, firstItems,this,0);
		firstList.setAdapter(firstAdapter);
		// Blocking descendant focus keeps focusable row children from taking focus, so the list
		// still delivers row clicks.
		firstList.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
	    secondItems = new ArrayList();
		secondAdapter = new TaskListAdapter(this, secondItems,this,1);
		secondList.setAdapter(secondAdapter);
		secondList.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		this.bindListeners();
		registerPageListener();
		SdkInitializer.loadOffers(this, "", this);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(DianleOfferHelpService.downedApps.size()>0)
		{
			sendDownedAppTip();
			this.fetchMoneyBalance();
			this.refreshFirstTab();
		}
		if(DianleOfferHelpService.downedTaskApps.size()>0)
		{
			Intent intent  = new Intent(this.getPackageName()+"."+"android.intent.action.downedapp.tasktip");
			sendBroadcast(intent);
			loadSecondTab();
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		 if (v == refreshButton && event.getAction() == MotionEvent.ACTION_DOWN) {
			 ImageView imageButton = (ImageView) v;
			 try {
				InputStream is = this.getAssets().open("refreshselect.png");
				imageButton.setImageDrawable(Drawable.createFromStream(is, null));
			} catch (Exception e) {
				e.printStackTrace();
			}  
		 }
		 
		 if (v == backButton && event.getAction() == MotionEvent.ACTION_DOWN) {
			 ImageView imageButton = (ImageView) v;
				try {
				InputStream is = this.getAssets().open("returnselect.png");
					imageButton.setImageDrawable(Drawable.createFromStream(is, null));
				} catch (Exception e) {

					e.printStackTrace();
				}   
			 }
		 
		 if (v == refreshButton && event.getAction() == MotionEvent.ACTION_UP) {
			 try {
					InputStream is = this.getAssets().open("refresh.png");
					((ImageView)v).setImageDrawable(Drawable.createFromStream(is, null));
				} catch (Exception e) {
					e.printStackTrace();
				}   
		 }
		 
		 if (v == backButton && event.getAction() == MotionEvent.ACTION_UP) {
			 try {
					InputStream is = this.getAssets().open("return.png");
					((ImageView)v).setImageDrawable(Drawable.createFromStream(is, null));
				} catch (Exception e) {
					e.printStackTrace();
				}   
		 }
		 return false;
	}

}
