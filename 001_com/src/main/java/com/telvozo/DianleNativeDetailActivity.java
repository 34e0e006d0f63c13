/*
 * Shows the detail screen for one app and builds the whole view tree in code, with no XML layout.
 * onCreate first reads the app's fields from the launching Intent. It then calls buildLayout to
 * create a title bar, a scrollable body and a download button pinned to the bottom. After that it
 * fills the views, builds an HTML list of task steps from tips, category and the tasks JSON, and
 * starts downloading at most two thumbnails over a bundled placeholder. buildLayout must run after
 * statusHeight is read, because the scroll view's height subtracts it. onTouch only changes how
 * the back and download buttons look while pressed; DetailBackClickListener and
 * DownloadClickListener handle the clicks themselves.
 */
package com.telvozo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 软件详情界面
 */
public class DianleNativeDetailActivity extends Activity implements View.OnTouchListener {
	private String iconUrl; // 图标地址
	private String appName; // 软件名字
	private String version; // 软件版本号
	private String size; // 软件大小
	/**
	 * Filled in onCreate by removing the brackets from the "thumbnail" extra and splitting on
	 * commas; entries may still carry double quotes, which are removed just before each download.
	 */
	private String[] thumbnails; // 软件缩略图地址列表
	private String description; // 软件描述 html格式
	private String money; // 赚的积分单位
	private String number; // 可得数量
	/**
	 * A JSON array string whose entries must each have "name" and "step_rmb" string values;
	 * onCreate renders one line per entry, with step_rmb in red.
	 */
	private String tasks; // 任务列表josn 包含每一步赚的积分和步骤描述
	private String category; // 软件类型
	private String tips; // 任务提示
	private ImageView returnButton; //返回按钮
	private TextView nameView; //软件名字
	private TextView versionView; //软件版本
	private TextView sizeView; //软件大小
	private ImageView iconView; //软件图标
	private TextView descriptionView; //软件描述
	private Bitmap iconBitmap; //软件图标位图
	/**
	 * Read from the "status_height" extra, which defaults to 48 when absent, before buildLayout
	 * uses it to size the scroll view.
	 */
	private int statusHeight; //界面状态栏高度
	private Button downloadButton; //下载按钮
	private ScrollView scrollView; //可滚动视图
	private RelativeLayout rootLayout; //根布局
	private ImageView thumbnailView1;
	private ImageView thumbnailView2;
	private int screenWidth; //屏幕宽度
	private TextView tipsView; //领取任务步骤
	private RelativeLayout tipsContainer; //领取任务布局
	private TextView downloadText; //下载提示
	private RelativeLayout downloadContainer;
	private LinearLayout imagesLayout;
	
	// 变换矩阵
	public final float[] titleSelect = new float[] { 1, 0, 0, 0, 100, 0, 1, 0, 0,
			100, 0, 0, 1, 0, 100, 0, 0, 0, 1, 0 };

	public final float[] titleUnselect = new float[] { 1, 0, 0, 0, 0, 0, 1, 0, 0,
			0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0 };
	/**
	 * @param thiz 当前的activity
	 * 
	 * 构建软件详情的主要布局
	 */
	public void buildLayout(Context thiz) {
		// 最外围布局
		rootLayout = new RelativeLayout(thiz);
		// Plain numeric margins here, such as 15 or 5, are raw pixels, while sizes passed through
		// DisplayUtil.dip2px are density-scaled; the download button is added to this root last,
		// so it is drawn above the content layout.
		LayoutParams rootLayoutLp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		rootLayout.setLayoutParams(rootLayoutLp);
		// 内容布局 相对布局 
		RelativeLayout contentLayout = new RelativeLayout(thiz);
		contentLayout.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		rootLayout.addView(contentLayout);

		// 导航栏 相对布局
		RelativeLayout titleContainer = new RelativeLayout(thiz);
		// The scroll view's BELOW rule points at this id, so the body starts right under the 50 dp
		// title bar.
		titleContainer.setId(8766760);
		titleContainer.setBackgroundColor(0xffff8c00);
		LayoutParams mTitleLayoutLp = new LayoutParams(
				LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(thiz, 50));
		titleContainer.setLayoutParams(mTitleLayoutLp);

		// 返回按钮 所在布局 且方向向左
		RelativeLayout buttonContainer = new RelativeLayout(thiz);
		LayoutParams leftContainerLp = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		leftContainerLp.addRule(RelativeLayout.CENTER_VERTICAL);
		leftContainerLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		buttonContainer.setLayoutParams(leftContainerLp);
		titleContainer.addView(buttonContainer);

		// 返回按钮
		returnButton = new ImageView(thiz);
		// The left padding is 2 dp and the other three sides are 7 dp, all inside the 60 dp square
		// set below.
		int padding = DisplayUtil.dip2px(thiz, 7);
		returnButton.setPadding(DisplayUtil.dip2px(thiz, 2), padding, padding,
				padding);
		returnButton.setOnTouchListener(this);
		returnButton.setId(8766761);
		returnButton.setOnTouchListener(this);
		try {
			// If the asset can't be opened or decoded, the error is only printed and the button
			// shows no image, though it still gets its listeners.
			InputStream in = thiz.getAssets().open("return.png");
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			returnButton.setImageBitmap(bitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The touch listener only swaps the pressed image; this click listener does the back
		// action, and it still fires because onTouch returns false.
		returnButton.setOnClickListener(new DetailBackClickListener(this));
		RelativeLayout.LayoutParams imageBackParam = new RelativeLayout.LayoutParams(
				DisplayUtil.dip2px(thiz, 60), DisplayUtil.dip2px(thiz, 60));
		imageBackParam.leftMargin = 5;
		imageBackParam.topMargin = 5;
		imageBackParam.bottomMargin = 5;
		imageBackParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		returnButton.setLayoutParams(imageBackParam);
		buttonContainer.addView(returnButton);

		// 导航栏标题
		TextView tv_my_task = new TextView(thiz);
		tv_my_task.setText("软件详情");
		tv_my_task.setTextColor(0xffffffff);
		LayoutParams tv_my_taskLp = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tv_my_taskLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		tv_my_taskLp.addRule(RelativeLayout.CENTER_VERTICAL);
		tv_my_task.setLayoutParams(tv_my_taskLp);
		titleContainer.addView(tv_my_task);
		tv_my_task.setTextSize(20);
		contentLayout.addView(titleContainer);
		// 内容滚动列表
		scrollView = new ScrollView(thiz);
		RelativeLayout.LayoutParams scrollLayoutParam = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, DisplayUtil.getScreenHeight(this)- statusHeight- DisplayUtil.dip2px(this,100));
		scrollLayoutParam.addRule(RelativeLayout.BELOW, 8766760);
		scrollView.setLayoutParams(scrollLayoutParam);
		contentLayout.addView(scrollView);
		
		// 中间布局
		RelativeLayout containerLyaout = new RelativeLayout(thiz);
		RelativeLayout.LayoutParams containerLayoutParam = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		containerLayoutParam.topMargin = 15;
		containerLyaout.setLayoutParams(containerLayoutParam);
		containerLyaout.setId(8766766);
		// A ScrollView holds a single child, so all scrollable content goes into this
		// RelativeLayout.
		scrollView.addView(containerLyaout);

		// 软件图标
		iconView = new ImageView(thiz);
		RelativeLayout.LayoutParams iconLayoutParam = new RelativeLayout.LayoutParams(
				DisplayUtil.dip2px(thiz, 80), DisplayUtil.dip2px(thiz, 80));
		iconLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		iconLayoutParam.topMargin = 15;
		iconLayoutParam.leftMargin = 15;
		// Other views anchor to this id: the name/version block sits RIGHT_OF it and the tips
		// block sits BELOW it.
		iconView.setId(8766762);
		iconView.setScaleType(ScaleType.FIT_XY);
		iconView.setLayoutParams(iconLayoutParam);
		containerLyaout.addView(iconView);
		
		//软件名字和版本容器
		RelativeLayout n_v_Container = new RelativeLayout(thiz);
		RelativeLayout.LayoutParams n_v_ContainerParam = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, DisplayUtil.dip2px(thiz, 80));
		n_v_ContainerParam.addRule(RelativeLayout.RIGHT_OF,8766762);
		n_v_ContainerParam.topMargin = 15;
		n_v_ContainerParam.leftMargin = 15;
		n_v_Container.setLayoutParams(n_v_ContainerParam);
		containerLyaout.addView(n_v_Container);

		// 软件名字
		nameView = new TextView(thiz);
		RelativeLayout.LayoutParams nameLayoutParam = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Together with the -3 bottom margin on the version/size column, this places the name 3 px
		// above the 80 dp container's top edge and the column 3 px below its bottom edge.
		nameLayoutParam.topMargin = -3;
		nameLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		nameView.setLayoutParams(nameLayoutParam);
		nameView.getPaint().setFakeBoldText(true);
		nameView.setTextSize(18);
		nameView.setId(8766763);
		n_v_Container.addView(nameView);
		
		//底部布局
		LinearLayout bottomContainer=new LinearLayout(thiz);
		RelativeLayout.LayoutParams bottomContainerParam = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		bottomContainerParam.bottomMargin = -3;
		bottomContainerParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bottomContainer.setLayoutParams(bottomContainerParam);
		bottomContainer.setOrientation(LinearLayout.VERTICAL);
		n_v_Container.addView(bottomContainer);
		
		//版本号
		versionView=new TextView(thiz);
		LinearLayout.LayoutParams versionViewParam = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		versionView.setLayoutParams(versionViewParam);
		versionView.setTextSize(15);
		versionView.setId(8766764);
		bottomContainer.addView(versionView);

		//大小
		sizeView=new TextView(thiz);
		LinearLayout.LayoutParams sizeViewParam = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		sizeView.setLayoutParams(sizeViewParam);
		sizeView.setTextSize(15);
		sizeView.setId(8766765);
		bottomContainer.addView(sizeView);
	    
		
		// 下载按钮
		downloadContainer = new RelativeLayout(thiz);
		RelativeLayout.LayoutParams downloadButtonParam = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Anchored right and centered vertically in the body; its only child, downloadText, starts
		// GONE.
		downloadButtonParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		downloadButtonParam.addRule(RelativeLayout.CENTER_VERTICAL);
		downloadButtonParam.rightMargin = DisplayUtil.dip2px(thiz, 20);
		downloadContainer.setBackgroundColor(0xffff8c00);
		downloadContainer.setId(8766767);
		downloadContainer.setLayoutParams(downloadButtonParam);
		containerLyaout.addView(downloadContainer);
		//下载提示
		downloadText=new TextView(thiz);
		RelativeLayout.LayoutParams downloadTextParam = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		downloadTextParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		downloadText.setId(8766768);
		downloadText.setTextSize(30);
		downloadText.setTextColor(Color.GRAY);
		downloadText.setText("下载");
		downloadText.setVisibility(View.GONE);
		downloadText.setLayoutParams(downloadTextParam);
		downloadContainer.addView(downloadText);
		
		//领取任务步骤布局
		tipsContainer = new RelativeLayout(thiz);
		RelativeLayout.LayoutParams taskListContainerParam = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		taskListContainerParam.topMargin=15;
		taskListContainerParam.leftMargin=15;
		taskListContainerParam.rightMargin=15;
		taskListContainerParam.addRule(RelativeLayout.BELOW,8766762);
		tipsContainer.setBackgroundColor(0xffe9e7ef);
		// Stays hidden until onCreate has task text to show in it.
		tipsContainer.setVisibility(View.GONE);
		tipsContainer.setId(8766770);
		tipsContainer.setLayoutParams(taskListContainerParam);
		containerLyaout.addView(tipsContainer);
		
		//领取任务步骤提示
		tipsView=new TextView(thiz);
		RelativeLayout.LayoutParams textViewDeatailParam = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		textViewDeatailParam.addRule(RelativeLayout.CENTER_VERTICAL);
		textViewDeatailParam.leftMargin=5;
		textViewDeatailParam.topMargin=10;
		tipsView.setId(8766769);
		tipsView.setVisibility(View.GONE);
		tipsView.setTextSize(13);
		tipsView.setLineSpacing(5, 1);
		tipsView.setLayoutParams(textViewDeatailParam);
		tipsContainer.addView(tipsView);
				
		//中间横线
		View lineView1 = new View(thiz);
		RelativeLayout.LayoutParams line1Param = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 2);
		line1Param.addRule(RelativeLayout.BELOW, 8766770);
		line1Param.leftMargin = 15;
		line1Param.rightMargin = 15;
		line1Param.topMargin=15;
		lineView1.setLayoutParams(line1Param);
		lineView1.setBackgroundColor(Color.GRAY);
		lineView1.setId(8766772);
		containerLyaout.addView(lineView1);
		
		//缩略图容器
	    imagesLayout = new LinearLayout(thiz);
		RelativeLayout.LayoutParams imageLayoutParam = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		imageLayoutParam.topMargin = 15;
		imageLayoutParam.leftMargin = 15;
		imageLayoutParam.rightMargin = 15;
		imageLayoutParam.addRule(RelativeLayout.BELOW, 8766772);
		imagesLayout.setOrientation(LinearLayout.HORIZONTAL);
		imagesLayout.setLayoutParams(imageLayoutParam);
		imagesLayout.setVisibility(View.GONE);
		imagesLayout.setId(8766771);
		containerLyaout.addView(imagesLayout);
		
        /**
         * 缩略图控件
         */
		screenWidth=((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		float scale = 0;
		try {
			InputStream in = getAssets().open("image.jpg");
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			// The bundled placeholder's height/width ratio sizes both thumbnail slots; e.g. a
			// 400x300 image gives 0.75. If the asset can't be read, scale stays 0 and both slots
			// fall back to wrap_content.
			scale=(float)bitmap.getHeight()/bitmap.getWidth();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		LinearLayout.LayoutParams thumbnailLayoutParam1 ;
		if(scale==0){
			thumbnailLayoutParam1 = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		}else{
			// screenWidth/2 is an integer division done before the scale is applied; with a 1080
			// px screen and scale 0.75 each slot asks for 540 x 405 px.
			thumbnailLayoutParam1 = new LinearLayout.LayoutParams(
					screenWidth/2, (int)(screenWidth/2*scale));
		}
		
		thumbnailView1 = new ImageView(thiz);
		// Both slots have weight 1, and their 540 px widths plus margins can exceed the row, so
		// LinearLayout spreads the shortfall or surplus equally over the two.
		thumbnailLayoutParam1.weight=1;
		thumbnailLayoutParam1.rightMargin=7;
		thumbnailView1.setLayoutParams(thumbnailLayoutParam1);
		thumbnailView1.setScaleType(ScaleType.FIT_XY);
		imagesLayout.addView(thumbnailView1);
		
		LinearLayout.LayoutParams thumbnailLayoutParam2 ;
		if(scale==0){
			thumbnailLayoutParam2 = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		}else{
			thumbnailLayoutParam2 = new LinearLayout.LayoutParams(
					screenWidth/2, (int)(scale*(screenWidth/2)));
		}
		
		thumbnailView2=new ImageView(thiz);
		thumbnailLayoutParam2.weight=1;
		thumbnailLayoutParam2.leftMargin=8;
		thumbnailView2.setLayoutParams(thumbnailLayoutParam2);
		thumbnailView2.setScaleType(ScaleType.FIT_XY);
		imagesLayout.addView(thumbnailView2);
        
		//中间横线
		View lineView2 = new View(thiz);
		RelativeLayout.LayoutParams line2Param = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 2);
		line2Param.topMargin=15;
		line2Param.leftMargin = 15;
		line2Param.rightMargin = 15;
		line2Param.addRule(RelativeLayout.BELOW,8766771);
		lineView2.setLayoutParams(line2Param);
		lineView2.setBackgroundColor(Color.GRAY);
		lineView2.setId(8766773);
		containerLyaout.addView(lineView2);
		
		// 软件描述
		descriptionView = new TextView(thiz);
		RelativeLayout.LayoutParams descriptionViewLayoutParam = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		descriptionViewLayoutParam.addRule(RelativeLayout.BELOW, 8766773);
		descriptionViewLayoutParam.topMargin = 10;
		descriptionViewLayoutParam.leftMargin = 15;
		descriptionViewLayoutParam.rightMargin = 15;
		descriptionView.setTextSize(15);
		descriptionView.setLineSpacing(5, 1);
		descriptionView.setLayoutParams(descriptionViewLayoutParam);
		containerLyaout.addView(descriptionView);
		
		// 下载按钮
		downloadButton = new Button(thiz);
		RelativeLayout.LayoutParams downloadButtonLayoutParam = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(thiz, 50));
		// Added to rootLayout rather than the scroll view, so it stays pinned to the bottom while
		// the body scrolls underneath.
		downloadButtonLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		downloadButtonLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		downloadButton.setLayoutParams(downloadButtonLayoutParam);
		downloadButton.setGravity(Gravity.CENTER);
		downloadButton.setText("下载");
		downloadButton.setTextColor(0xffffffff);
		downloadButton.setTextSize(20);
		downloadButton.setBackgroundColor(0xffff8c00);
		downloadButton.setOnTouchListener(this);
		rootLayout.addView(downloadButton);
	}
	
	
	
	/**
	 *本方法负责加载软件缩略图 
	 * @param thumbnailView
	 * @param imageUrl
	 */
	public void loadThumbnail(ImageView thumbnailView,String imageUrl){
		ImageDownloadTask imageDownloadTask = new ImageDownloadTask(
				thumbnailView);
		int lastPos = imageUrl.lastIndexOf("/");
		String name = imageUrl.substring(lastPos + 1, imageUrl.length());
		imageUrl = imageUrl.replace("\\", "");
		imageDownloadTask.execute(new String[] { imageUrl, name });
	}
	
	/**
	 * @param str 本方法只负责判断字符串为null或者为""
	 * @return false表示空
	 */
	public boolean isNotBlank(String str) {
		// True only for a non-null string that has at least one non-whitespace character, so "  "
		// counts as blank.
		return str != null && !str.trim().equals("") ? true : false;
	}

	/** 生命周期开始 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();//初始化activity的属性
		if (intent != null) {
			iconUrl = intent.getStringExtra("icon");
			appName = intent.getStringExtra("name");
			version = intent.getStringExtra("ver");
			size = intent.getStringExtra("size");
			description = intent.getStringExtra("description");
			statusHeight=intent.getIntExtra("status_height", 48);
			tasks=intent.getStringExtra("tasks");
			money=intent.getStringExtra("money");
			number=intent.getStringExtra("number");
			category=intent.getStringExtra("cate");
			tips=intent.getStringExtra("tips");
			String thumbnail = intent.getStringExtra("thumbnail");
			// E.g. "[\"u1\",\"u2\"]" becomes two entries, "\"u1\"" and "\"u2\""; an empty string
			// gives a one-element array holding "".
			thumbnails = thumbnail.replace("[", "").replace("]", "")
					.split(",");
		}
		// Runs after every intent field is read, so statusHeight is set; setContentView then
		// attaches the finished tree.
		buildLayout(this);
		setContentView(rootLayout);
		//设置图标：先进行判断
		//如果软件图标地址存在
		if (isNotBlank(iconUrl)) {
			// Reads the icon from a local file path that FileUtil derives from the URL rather than
			// fetching it; decodeFile returns null for a missing or unreadable file, which leaves
			// the view empty.
			iconBitmap = BitmapFactory.decodeFile(FileUtil.getImagePath(this, iconUrl));
			iconView.setImageBitmap(iconBitmap);
		}
		//设置名字：先进行判断
		if (isNotBlank(appName)) {
			nameView.setText(appName);
		}
		//版本：先进行判断
		if (isNotBlank(version)) {
			versionView.setText("版本号:"+ version);
		}
		
		//大小：先进行判断
		if (isNotBlank(size)) {
			sizeView.setText("大小:"+size);
		}
		
		//软件描述：先进行判断
		if (isNotBlank(description)) {
			descriptionView.setText(Html.fromHtml(description));
		}
		//领取任务步骤
		StringBuffer taksLable2=new StringBuffer();
		//如果提示和类型都存在
		if(isNotBlank(tips)&&isNotBlank(category)){
			// Shortens tips when it is longer than 5 chars or has a full-width comma: it drops a
			// leading "请" and cuts at the first "，". E.g. "请下载安装，试玩" gives first=1 and last=5, so
			// the result is "下载安装".
			if(tips.length()>5||tips.contains("，")){
				int first=tips.indexOf("请")==0?1:0;
				int last=tips.indexOf("，")<0?tips.length():tips.indexOf('，');
				tips=tips.substring(first,last);
			}
			// Step 1 reads tips plus "即可得", then number in red, then money as the unit.
			taksLable2.append("1、" + tips+ "即可得<font color='red'>"+ number + "</font>"+money+"<br>");
		}
		//如果任务列表存在
		if(isNotBlank(tasks)){
			try {
				JSONArray jsonArray = new JSONArray(tasks);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jbody = jsonArray.getJSONObject(i);
					// A task is numbered 1 only while the buffer is still empty. So without a tips
					// line the first task is 1 and later ones are 2, and with a tips line every
					// task is 2.
					int tmp=2;
					if(taksLable2.length()==0){
						tmp=1;
					}
					// The text is the step name, then step_rmb in red, then the money unit;
					// getString throws if either key is missing.
					taksLable2.append(tmp+"、" + jbody.getString("name")+"<font color='red'>"+jbody.getString("step_rmb")+"</font>"+ money);
					if(i!=jsonArray.length()-1){
						taksLable2.append("<br>");
					}else{
						// A line break separates the entries, and the last one is followed by a
						// red warning instead.
						taksLable2.append("<br>"+"<font color='red'>"+"在所有步骤未完成之前请勿卸载程序"+"</font>");
					}
				}
				// The views are shown only after the whole loop succeeds, so a JSON error anywhere
				// is swallowed and leaves the tips block hidden, even when a tips line exists.
				tipsContainer.setVisibility(View.VISIBLE);
				tipsView.setVisibility(View.VISIBLE);
				tipsView.setText(Html.fromHtml(taksLable2.toString()));
			} catch (Exception e) {
			}
		}else{
			//没有任务列表
			if(taksLable2.length()>0){
				// With no tasks JSON, the tips line (if any) gets the warning appended directly
				// after its trailing <br> and is shown.
				taksLable2.append("<font color='red'>"+"在所有步骤未完成之前请勿卸载程序"+"</font>");
				tipsContainer.setVisibility(View.VISIBLE);
				tipsView.setVisibility(View.VISIBLE);
				tipsView.setText(Html.fromHtml(taksLable2.toString()));
			}
		}
        //设置下载按钮事件
		downloadButton.setOnClickListener(new DownloadClickListener(this));
		//设置缩略图
		imagesLayout.setVisibility(View.VISIBLE);
		// Both slots show the bundled image first, and downloads replace it; a slot whose download
		// never lands keeps the placeholder.
		try {
			InputStream in = getAssets().open("image.jpg");
			Bitmap placeholder = BitmapFactory.decodeStream(in);
			in.close();
			thumbnailView1.setImageBitmap(placeholder);
			thumbnailView2.setImageBitmap(placeholder);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Only the first two entries are used. With one entry, including the single empty entry
		// produced from an empty extra, only the first slot downloads.
		if(thumbnails.length>1){
			loadThumbnail(thumbnailView1, thumbnails[0].replace("\"", ""));
			loadThumbnail(thumbnailView2, thumbnails[1].replace("\"", ""));
		}else{
			loadThumbnail(thumbnailView1, thumbnails[0].replace("\"", ""));
		}
		
	}
	
	
	/**设置按钮得touct事件*/
	@Override
	public boolean onTouch(View v, MotionEvent e) {
		//如果是返回按钮
		if (v == returnButton) {
			//按下时
			try {
				// Press and release each reload their asset; other actions, such as ACTION_CANCEL,
				// leave whichever image is current.
				if (e.getAction() == MotionEvent.ACTION_DOWN) {
					InputStream in = getAssets()
							.open("returnselect.png");
					Drawable drawable = Drawable.createFromStream(in,
							null);
					in.close();
					returnButton.setImageDrawable(drawable);
				}
				//抬起时
				if (e.getAction() == MotionEvent.ACTION_UP) {
					InputStream in = getAssets().open("return.png");
					Drawable drawable = Drawable.createFromStream(in,
							null);
					in.close();
					returnButton.setImageDrawable(drawable);

				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		//如果是下载按钮
		if (v == downloadButton) {
			//按下时
			if (e.getAction() == MotionEvent.ACTION_DOWN) {
				// A darker orange while pressed; releasing restores 0xffff8c00, the same color as
				// the title bar.
				v.setBackgroundColor(0xffba760c);
			}
			//抬起时
			if (e.getAction() == MotionEvent.ACTION_UP) {
				v.setBackgroundColor(0xffff8c00);
			}
		}
		// Returning false leaves the event unconsumed, so each view's normal touch handling still
		// runs and its click listener fires.
		return false;
	}
}
