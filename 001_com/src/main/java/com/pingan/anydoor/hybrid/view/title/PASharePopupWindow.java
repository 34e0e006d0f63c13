/*
 * Builds and runs a top-anchored popup with two single-row grids: a share grid for the weixin,
 * sina_weibo and qq channels plus email, and an operation grid. The constructor inflates the
 * layout, fills the resource arrays, picks the host share route and builds the operation grid.
 * finalShow must run before the share grid exists, because setShareIcons computes the isEnabled
 * flags that initGridView reads for it. Each share method uses ShareThroughHost when the host
 * supports the channel. Otherwise it takes a ShareToOther from ShareImplFactory, shares, destroys
 * it and reports statistics. The click listeners in this package read the window's package-private
 * fields (listener, activity, entity, icon states).
 */
package com.pingan.anydoor.hybrid.view.title;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnonia.hyperion.core.hflog.HFLogger;
import com.garnonia.hyperion.core.hfshare.ShareImplFactory;
import com.garnonia.hyperion.core.hfshare.ShareToOther;
import com.garnonia.hyperion.core.hfshare.model.ShareEntity;
import com.pingan.anydoor.R;
import com.pingan.anydoor.common.talkingdata.TalkingDataHelper;
import com.pingan.anydoor.common.utils.ResourceUtils;
import com.pingan.anydoor.common.utils.ShareThroughHost;
import com.pingan.anydoor.module.plugin.PluginManager;
import com.pingan.anydoor.module.share.PAAnydoorShare;
import com.pingan.anydoor.module.share.ShareCallback;
import com.pingan.anydoor.module.share.ShareIdentityInfo;
import com.pingan.anydoor.module.share.ShareListener;
import com.pingan.anydoor.module.share.ShareStatistics;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分享Popwindow
 *
 */
public class PASharePopupWindow extends BasePopupWindow
{
    /**
     * Also used as the log tag by ShareGridItemClickListener.
     */
    static final String TAG = PASharePopupWindow.class.getSimpleName();

    /**
     * Each share grid item's value is its click position plus one, matching the order of
     * mShareResId and of isEnabled.
     */
    static int SHARE_ICON_WX = 1, SHARE_ICON_WX_CICLE = 2, SHARE_ICON_WEIBO = 3, SHARE_ICON_QQ = 4, SHARE_ICON_EMAIL = 5;

    /** 分享的数据 */
    ShareEntity mShareEntity;
    private GridView mWebOperationGridView;
    private GridView mWebShareGridView;
    /**
     * These are parallel arrays: the icon and label ids at the same index describe one grid item.
     */
    private int[] mShareResId;
    private int[] mShareStringResId;
    /**
     * Holds two or three entries, chosen in initData; the third is the last one and can be hidden
     * by initGridView.
     */
    private int[] mWebOperationResId;
    private int[] mWebOperationStringResId;
    /** 有关标题背景 */
    private TextView mShareTitleTxt;
    private TextView mShareWebDomainTxt;
    /** 标题容器 */
    private View mShareView;
    /** 动画执行完成后的点击回调函数 */
    PASharePopWindowListener mPASharePopWindowListener;
    /** 所在的窗口的Activity */
    Activity mActivity;
    /** 动画时常 */
    private final int ANIM_TIME = 300;

    /**
     * Becomes true only when finalShow has built the share grid; initView requires it before
     * showing the share section.
     */
    private boolean isSupportShare = false;
    /**
     * True from show() until the next dismiss(); dismiss uses it to choose between an animated
     * close and a direct close.
     */
    private boolean isShow = false;
    
    /**以获取plugin的share信息（存在则使用）*/
    private ShareThroughHost mShareThroughHost = null;
    /**
     * 分享项状态
     */
    static final class ShareIconState
    {
        /** 支持该分享项 */
        boolean mIsShareRegistered;
        /** 手机有用户支持该分享项的APP */
        boolean mIsAppInstalled;
        /** 分享项可设值 */
        boolean mIsEnabled;
        /** UI层需要刷新此按钮 */
        private boolean mNeedUpdateView;

        /**
         * A new state starts as not installed and not enabled. mIsEnabled can only become true
         * through updateInstallState, and only for a registered channel.
         */
        ShareIconState(boolean isShareRegister)
        {
            mIsShareRegistered = isShareRegister;
            mIsAppInstalled = false;
            mIsEnabled = false;
            mNeedUpdateView = true;
        }

        @Override
        public final String toString()
        {
            return "Enabled = " + mIsEnabled + ", mIsShareRegistered = " + mIsShareRegistered + ", mIsAppInstalled = " + mIsAppInstalled
                    + ", mNeedUpdateView = " + mNeedUpdateView;
        }

        /**
         * 更新APP安装状态
         * 
         * @param isAppInstalled
         *            true:安装
         */
        final void updateInstallState(boolean isAppInstalled)
        {
            // The view-update flag is raised only when the install state actually changes, for
            // example on the first call that reports installed.
            if (isAppInstalled != mIsAppInstalled)
            {
                mNeedUpdateView = true;
            }
            mIsAppInstalled = isAppInstalled;
            // A channel is enabled only when it is both registered and installed. For example,
            // registered but not installed gives false.
            mIsEnabled = (!mIsShareRegistered || !mIsAppInstalled) ? false : true;
        }
    }

    /**
     * These three states are created together on the first setShareIcons call and stay null until
     * then; the click listener ignores taps while they are null. Their registration flag is fixed
     * at creation, and later calls refresh only the install state.
     */
    ShareIconState mWXShareIconState = null;
    ShareIconState mQQShareIconState = null;
    ShareIconState mWBShareIconState = null;

    /**
     * Rebuilt by setShareIcons with one flag per share grid item in mShareResId order.
     * initGridView with type 1 reads it by index, so setShareIcons must run before the share grid
     * is built.
     */
    private List<Boolean> isEnabled;
    /** 是否显示个人中心 **/
    private boolean mPersonalInfoVisible = true;

    /**
     * The context must be an Activity, since it is cast both for inflation and for mActivity. When
     * popRootView is null, none of the views, listeners or arrays are set up.
     */
    public PASharePopupWindow(Context context)
    {
        super(ResourceUtils.inflate((Activity) context, R.layout.rym_share_popwindow, null));

        if (null != popRootView)
        {
            mActivity = (Activity) context;
            mWebShareGridView = (GridView) findViewById(R.id.rym_web_share_gridview);
            mWebOperationGridView = (GridView) findViewById(R.id.rym_web_operation_gridview);
            mShareTitleTxt = (TextView) findViewById(R.id.rym_share_title);
            mShareWebDomainTxt = (TextView) findViewById(R.id.rym_share_web_domain);
            mShareView = findViewById(R.id.rym_share_gridview_layout);

            popRootView.setOnClickListener(new SharePopupRootClickListener(this));

            // initData must come before initShow because the operation grid is built from the
            // arrays it fills. createShareThoughHost must run before any share or install check
            // reads mShareThroughHost.
            initData();
            //创建对应的 shareThroughHost
            createShareThoughHost();
            initShow();
            mWebShareGridView.setOnItemClickListener(new ShareGridItemClickListener(this));

            mWebOperationGridView.setOnItemClickListener(new OperationGridItemClickListener(this));
        }
    }
    
    /**
     * Sets mShareThroughHost only when share info exists and supplies a listener. Otherwise it
     * stays null, and every share and install check falls back to ShareImplFactory.
     */
    private void createShareThoughHost() {
    	//check if can share through plugin	
		ShareIdentityInfo shareInfo = PAAnydoorShare.getInstance().getShareInfo();
		if(shareInfo == null){
			HFLogger.e(TAG, "This app do not support share!");
		}else{
			ShareListener shareListener = shareInfo.getShareListener();
			if(shareListener != null){
			    //分享走plugin某个模块分享（如：soap）
			    mShareThroughHost = new ShareThroughHost(shareListener);
			}
		}
    }

    /**
     * Combines a vertical slide in pixels with a fade. Both parts share one interpolator and last
     * ANIM_TIME ms, and fill-after keeps the view at the final frame. show passes (-height to 0,
     * alpha 0 to 1), and dismiss passes the reverse.
     */
    private AnimationSet getAnimation(float fromYValue, float toYValue, float fromAlpha, float toAlpha)
    {
        TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, fromYValue, toYValue);
        translateAnimation.setDuration(ANIM_TIME);

        AlphaAnimation alphaAnimation = new AlphaAnimation(fromAlpha, toAlpha);
        alphaAnimation.setDuration(ANIM_TIME);

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(translateAnimation);
        animationSet.setFillAfter(true);
        animationSet.setFillEnabled(true);

        return animationSet;
    }

    /***
     * 获取WEB分享关联域名
     * 
     * @return
     */
    private String getName()
    {
        // Returns the URL authority, for example host h with port 8080 gives "h:8080". It returns
        // an empty string when the URL is malformed. mShareEntity must already be set.
        String webName = "";
        try
        {
            URL url = new URL(mShareEntity.mUrl);
            webName = url.getAuthority();
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
        }
        return webName;
    }

    /**
     * Looks up the channel's parameters in the registered share info and asks ShareImplFactory for
     * an implementation with that app id and share type. It returns null when the share info or
     * the channel's parameters are missing; each caller destroys a non-null result after use.
     */
    private ShareToOther getShareImpl(String shareChannelId, int shareType) {
		ShareToOther shareToOther = null;
		ShareIdentityInfo shareInfo = PAAnydoorShare.getInstance().getShareInfo();
		if(shareInfo == null){
			HFLogger.e(TAG, "This app do not support share!");
		}else{
			TalkingDataHelper params = shareInfo.getParams(shareChannelId);
			if(params == null){
				HFLogger.e(TAG, "No support " + shareChannelId);
			}else{
				HFLogger.d(TAG, "appId = " + params.mAppId + ", shareType = " + params);
				shareToOther = ShareImplFactory.getShareImpl(mActivity, params.mAppId, shareType);
			}
		}

		return shareToOther;
    }

    /**
     * 初始化数据
     */
    private void initData()
    {
        // Five share entries, whose index p corresponds to click position p and to the SHARE_ICON
        // value p+1.
        mShareResId = new int[] { R.drawable.rym_share_wx_selector, R.drawable.rym_share_wx_friend_selector, R.drawable.rym_share_wbo_selector,
                R.drawable.rym_share_qq_selector, R.drawable.rym_share_email_selector 
        };

        mShareStringResId = new int[] { R.string.rym_share_wx, R.string.rym_share_wx_friend, R.string.rym_share_wbo, R.string.rym_share_qq, R.string.rym_share_email
        };
        // The two-item arrays are chosen only when the user is not logged in (or there is no
        // PluginManager) and the personal entry is hidden. At construction mPersonalInfoVisible is
        // still true, so the three-item arrays are chosen here, and hiding the third item is left
        // to initGridView.
        if((null == PluginManager.getInstance() || !PluginManager.getInstance().isLoggedIn()) 
                && !mPersonalInfoVisible){
            mWebOperationResId = new int[] { R.drawable.rym_share_refresh_selector, R.drawable.rym_share_copy_selector };
            mWebOperationStringResId = new int[] { R.string.rym_web_refresh, R.string.rym_web_copy};            
        }else{
            mWebOperationResId = new int[] { R.drawable.rym_share_refresh_selector, R.drawable.rym_share_copy_selector, R.drawable.rym_share_my_selector };
            mWebOperationStringResId = new int[] { R.string.rym_web_refresh, R.string.rym_web_copy, R.string.rym_web_my};            
        }

    }

    /**
     * Builds one map per item with the keys icon, name and enable, then sizes the grid as a single
     * row of fixed-width columns and binds a PAShareAdapter. gridviewType 1 means the share grid
     * and takes enable flags from isEnabled; any other value means the operation grid, where every
     * item is enabled.
     */
    private void initGridView(GridView gridView, int[] imgResId, int[] stringIdResId, int gridviewType)
    {
        /**
         * 设置查询列表的配置 列表Item之间的间隔
         */
        gridView.setSelector(new ColorDrawable(0));
        // Overscroll is disabled on the grid.
        gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        /** 生成动态数组，加入数据 */
        ArrayList<Map<String, Object>> listitem = new ArrayList<Map<String, Object>>();
        // Both arrays must have equal length, and for type 1 isEnabled needs at least as many
        // entries.
        int size = imgResId.length;
        int itemWidth = (int) ResourceUtils.getResources().getDimension(R.dimen.rym_share_img_width);
        HFLogger.d(TAG, "item width = " + itemWidth);
        for (int i = 0; i < size; i++)
        {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("icon", imgResId[i]);
            map.put("name", stringIdResId[i]);
            if (gridviewType == 1)
            {
                map.put("enable", isEnabled.get(i));
            }
            else
            {
                // In the operation grid, the third item is dropped when PluginManager reports not
                // logged in or the personal entry is hidden. The break exits before adding it,
                // leaving items 0 and 1. A null PluginManager alone does not hide it.
                map.put("enable", true);
                //用户未登录的情况下隐藏个人中心
                if ((i == 2) && ((null != PluginManager.getInstance() && !PluginManager.getInstance().isLoggedIn()) || !mPersonalInfoVisible))
                {
					break;
				}
            }
            listitem.add(map);
        }
        // The size is recounted from the list, so width and columns match the items actually
        // added, for example 2 after the break.
        size = listitem.size();
        int padding = (int) ResourceUtils.getResources().getDimension(R.dimen.comm_padding_size_3);
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) gridView.getLayoutParams();
        // Width is two outer paddings plus one padding and one item width per added item.
        // Example: padding 10, item width 60, size 3 gives 20 + 30 + 180 = 230. Only the items
        // actually added are counted.
        linearParams.width = ((padding << 1) + (padding * size + itemWidth * size));
        gridView.setLayoutParams(linearParams);
        gridView.setColumnWidth(itemWidth);
        gridView.setHorizontalSpacing(padding);
        gridView.setStretchMode(GridView.NO_STRETCH);
        // The grid is a single row with one column per added item.
        gridView.setNumColumns(size);
        /** 生成适配器，数组===》ListItem */
        PAShareAdapter listItemAdapter = new PAShareAdapter(mActivity, listitem, gridviewType);
        // Rebinding a new adapter replaces any earlier items, so calling this again for the same
        // grid is a full rebuild.
        gridView.setAdapter(listItemAdapter);
    }

    /**
     * 初始化显示窗口
     */
    private void initShow()
    {
        // Called from the constructor before any share info is checked; the share grid is left for
        // finalShow.
        initGridView(mWebOperationGridView, mWebOperationResId, mWebOperationStringResId, 2);
    }

    /**
     * Asks the host listener when one exists and supports the channel. Otherwise it creates a
     * temporary ShareToOther, reads isSupportAppShare and destroys it. It returns false when no
     * implementation can be built.
     */
    private boolean isAppInstalled(String shareChannel, int shareType)
    {
        boolean isAppInstalled = false;
        
        if(mShareThroughHost != null
        		&& ShareThroughHost.isSupportChannel(shareChannel)){
        	isAppInstalled = mShareThroughHost.isAppInstalled(mActivity, shareChannel);
        }else{
        	//use default share
        	isAppInstalled = false;
        	ShareToOther shareToOther = getShareImpl(shareChannel, shareType);
        	if (shareToOther != null)
            {
                isAppInstalled = shareToOther.isSupportAppShare();
                shareToOther.destroy();
            }
        }

        return isAppInstalled;
    }
    
    private boolean isShareEntityUrlEmpty()
    {
        // A null entity, a null URL and an empty URL are all treated as empty.
        return mShareEntity == null || mShareEntity.mUrl == null || mShareEntity.mUrl.equals("");
    }

    /**
     * A channel counts as registered when the share info has parameters for it. The result is
     * false when the share info is null.
     */
    private boolean isShareRegistered(String channelName){
    	boolean result = false;
    	
    	HFLogger.d(TAG, "Check whether " + channelName + " is registered.");
    	
    	ShareIdentityInfo shareInfo = PAAnydoorShare.getInstance().getShareInfo();
    	if (shareInfo == null) {
    		HFLogger.e(TAG, "ShareIdentityInfo is null");
    	}
    	else{
    		TalkingDataHelper params = shareInfo.getParams(channelName);
			if (params != null) {				
				result = true;
			}
    	}
    	
		return result;
    }
    
    /**
     * 分享---复制网址
     * 
     */
    final void onShareCopy()
    {
        // Without resources the method returns before any toast or statistics report.
        Resources theResources = ResourceUtils.getResources();
        if (theResources == null)
            return;

        if (isShareEntityUrlEmpty())
        {
            Toast.makeText(mActivity, theResources.getString(R.string.share_copy_no_url), Toast.LENGTH_SHORT).show();
            HFLogger.e(TAG, "There is no data to share!");
        }
        else
        {
            ClipboardManager clipboard = (ClipboardManager) mActivity
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            HFLogger.d(TAG, "API version = " + Build.VERSION.SDK_INT);
            // Uses the legacy text ClipboardManager, placing the URL as plain text.
            clipboard.setText(mShareEntity.mUrl);
            Toast.makeText(mActivity, theResources.getString(R.string.share_copy_success), Toast.LENGTH_SHORT).show();            
        }
        
        // Reported in both branches, including when there was no URL to copy.
        ShareStatistics.getInstance().reportCopyUrl();
    }

    /**
     * 分享---QQ好友
     */
    final void onShareQQUser()
    {
    	// QQ uses share type 3. The host route passes a new ShareCallback and reports nothing
    	// here, while the fallback reports QQ_USER only when an implementation was built.
    	if(mShareThroughHost != null
        		&& ShareThroughHost.isSupportChannel("share_channel_qq")){
        	mShareThroughHost.share(mActivity, mShareEntity, 3, new ShareCallback());
        }else{
			ShareToOther shareToOther = getShareImpl("share_channel_qq", 3);
			if (shareToOther != null) {
				shareToOther.shareContent(mShareEntity);
				shareToOther.destroy();

                ShareStatistics.getInstance().reportShare("QQ_USER");
            }
        }
    }

	/**
	 * 分享---QQ空间
	 */
    private void onShareQQzone() {
		// Same QQ channel as onShareQQUser, but with share type 4, and it reports QQ_ZONE in the
		// fallback.
		if(mShareThroughHost != null
				&& ShareThroughHost.isSupportChannel("share_channel_qq")){
			mShareThroughHost.share(mActivity, mShareEntity, 4, new ShareCallback());
		}else{
            ShareToOther shareToOther = getShareImpl("share_channel_qq", 4);
            if(shareToOther != null){
                shareToOther.shareContent(mShareEntity);
                shareToOther.destroy();

                ShareStatistics.getInstance().reportShare("QQ_ZONE");
            }
        }
    }

    /**
     * 分享---新浪微博
     */
    final void onShareSinaWeibo()
    {
        // When the entity has no thumbnail data, the bundled Weibo drawable is converted and
        // stored in mBitmap before either route runs, so both routes see it. drawable2Bitmap
        // returns null for drawables that are neither bitmap nor nine-patch.
        if (mShareEntity.mThumbImageData == null)
        {
            Drawable drawable = ResourceUtils.getResources().getDrawable(R.drawable.rym_share_wbo);
            Bitmap bmp = drawable2Bitmap(drawable);
            mShareEntity.mBitmap = bmp;
        }

        if(mShareThroughHost != null
        		&& ShareThroughHost.isSupportChannel("share_channel_sina_weibo")){
        	mShareThroughHost.share(mActivity, mShareEntity, 6, new ShareCallback());
        }else{
			ShareToOther shareToOther = getShareImpl("share_channel_sina_weibo", 6);
			if (shareToOther != null) {
				shareToOther.shareContent(mShareEntity);
				shareToOther.destroy();
                ShareStatistics.getInstance().reportShare("WEIBO");
            }
        }
    }

    /**
     * 分享---朋友圈
     */
    final void onShareWeixinCircle()
    {
        // Share type 2 on the weixin channel; statistics are reported only on the fallback route.
        if(mShareThroughHost != null
        		&& ShareThroughHost.isSupportChannel("share_channel_weixin")){
        	mShareThroughHost.share(mActivity, mShareEntity, 2, new ShareCallback());
        }else{
			ShareToOther shareToOther = getShareImpl("share_channel_weixin", 2);
			if (shareToOther != null) {
				shareToOther.shareContent(mShareEntity);
				shareToOther.destroy();
                ShareStatistics.getInstance().reportShare("WX_CIRCLE");
            }
        }
    }

    /**
     * 分享---微信好友
     */
    final void onShareWeixinFriend()
    {
       // Share type 1 on the weixin channel, the same channel as onShareWeixinCircle but a
       // different type.
       if(mShareThroughHost != null
        		&& ShareThroughHost.isSupportChannel("share_channel_weixin")){
        	mShareThroughHost.share(mActivity, mShareEntity, 1, new ShareCallback());
        }else{
			ShareToOther shareToOther = getShareImpl("share_channel_weixin", 1);
			if (shareToOther != null) {
				shareToOther.shareContent(mShareEntity);
				shareToOther.destroy();

                ShareStatistics.getInstance().reportShare("WX_USER");
            }
        }
    }

    /**
     * 设置有关分享所需要用的图片
     */
    private void setShareIcons() throws NoClassDefFoundError
    {
        boolean isWXAppInstalled;
        boolean isWBAppInstalled;
        boolean isQQAppInstalled;
        if (null == ResourceUtils.getResources())
        {
            return;
        }
        
        // The states are created only on the first call; later calls keep the registration flags
        // and only recheck install state.
        if (mWXShareIconState == null)
        {
            mWXShareIconState = new ShareIconState(isShareRegistered("share_channel_weixin"));
            mQQShareIconState = new ShareIconState(isShareRegistered("share_channel_qq"));
            mWBShareIconState = new ShareIconState(isShareRegistered("share_channel_sina_weibo"));
        }

        // Unregistered channels skip the install check, so they stay disabled.
        if (mWXShareIconState.mIsShareRegistered)
        {
            // 检查微信状态,是否安装了APP
            isWXAppInstalled = isAppInstalled("share_channel_weixin", 1);
            mWXShareIconState.updateInstallState(isWXAppInstalled);

        }
        if (mQQShareIconState.mIsShareRegistered)
        {
            // 检查QQ状态
            isQQAppInstalled = isAppInstalled("share_channel_qq", 3);
            mQQShareIconState.updateInstallState(isQQAppInstalled);
        }
        if (mWBShareIconState.mIsShareRegistered)
        {
            // 检查微博状态
            isWBAppInstalled = isAppInstalled("share_channel_sina_weibo", 6);
            mWBShareIconState.updateInstallState(isWBAppInstalled);
        }

        // Built in share grid order: the weixin state twice (friend and circle share one state),
        // then sina_weibo, then qq, then true for email, which needs no checks.
        isEnabled = new ArrayList<Boolean>();
        isEnabled.add(mWXShareIconState.mIsEnabled);
        isEnabled.add(mWXShareIconState.mIsEnabled);
        isEnabled.add(mWBShareIconState.mIsEnabled);
        isEnabled.add(mQQShareIconState.mIsEnabled);
        isEnabled.add(true);
    }

    /**
     * 设置网页来源域名
     */
    private void setWebDomainTxt()
    {
        /** 设置来源域名 */
        mShareWebDomainTxt.setText("网页由 " + getName() + " 提供");
    }

    /**
     * 关闭所有窗口， 直接隐藏，等待系统自动释放
     */
    @Override
    public void dismiss()
    {
        // A window not opened through show() closes at once via super.dismiss(). Otherwise the
        // method clears isShow and runs the slide-up fade on mShareView, and the end listener
        // posts an event rather than this method closing the window.
        if (isShow == false)
        {
            super.dismiss();
        }
        else
        {
            isShow = false;

            // measure(0, 0) uses unspecified specs so getMeasuredHeight gives the panel's content
            // height. For example, a 400px panel slides from 0 to -400.
            mShareView.measure(0, 0);
            AnimationSet animationSet = getAnimation(0f, 0f - mShareView.getMeasuredHeight(), 1.0f, 0f);
            mShareView.startAnimation(animationSet);
            // The listener is attached right after the animation starts; the end callback still
            // fires because the animation runs on later frames.
            animationSet.setAnimationListener(animationListener);
        }
    }

    /**
     * 收起动画结束后发送事件
     */
    private Animation.AnimationListener animationListener = new SharePopupDismissAnimationListener(this);

    /**
     * Drawable转换为Bitmap
     * 
     * @param drawable
     *            drawable对象
     * @return bitmap
     */
    Bitmap drawable2Bitmap(Drawable drawable)
    {
        // A BitmapDrawable returns its own bitmap. A nine-patch is drawn at its intrinsic size
        // into a new bitmap, using ARGB_8888 unless it is opaque, in which case RGB_565. Any other
        // type gives null.
        Bitmap bitmap = null;
        if (drawable instanceof BitmapDrawable)
        {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        }
        else if (drawable instanceof NinePatchDrawable)
        {
            Bitmap bitmap2 = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), drawable.getOpacity() != PixelFormat.OPAQUE ?
                    Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap2);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawable.draw(canvas);
            bitmap = bitmap2;
        }

        return bitmap;
    }

    public void finalShow()
    {
        // Builds the share grid only when share info exists and is non-empty, and hides the share
        // section otherwise. The operation grid is rebuilt at the end in every case.
        ShareIdentityInfo shareInfo = PAAnydoorShare.getInstance().getShareInfo();
        if (shareInfo != null && !shareInfo.isEmpty())
        {
            // 设置分享的图片
            try
            {
                setShareIcons();
                isSupportShare = true;
                // 生成分享Gridview Item
                initGridView(mWebShareGridView, mShareResId, mShareStringResId, 1);
            }
            catch (NoClassDefFoundError e)
            {
                // If a class the share code needs cannot be loaded, the share section is hidden
                // and sharing is marked unsupported, so initView keeps it hidden.
                isSupportShare = false;
                findViewById(R.id.rym_web_share_layout).setVisibility(View.GONE);
            }
        }
        else
        {
            findViewById(R.id.rym_web_share_layout).setVisibility(View.GONE);
        }
        // 生成操作gridview item
        initGridView(mWebOperationGridView, mWebOperationResId, mWebOperationStringResId, 2);

    }

    /**
     * 显示分享Popwindow
     * 
     * @param anchor
     *            popwindow所在窗口的锚点
     */
    public void show(View anchor)
    {
        // isShow is set first so that a later dismiss animates instead of closing at once.
        this.isShow = true;
        this.showAtLocation(anchor, Gravity.TOP, 0, 0);

        mShareView.measure(0, 0);
        // The panel starts above its place by its own height and slides to 0 while fading in.
        AnimationSet animationSet = getAnimation(0f - mShareView.getMeasuredHeight(), 0.0f, 0f, 1.0f);
        mShareView.startAnimation(animationSet);
    }

    /**
     * 设置标题栏样式
     * 
     * @param title
     *            标题
     * @param txtParams
     *            标题所在已有布局参数
     * @param gravity
     *            标题相对文本框的gravity
     */
    public void setPopTitle(String title, RelativeLayout.LayoutParams txtParams, int gravity)
    {
        // This also refreshes the domain text from mShareEntity, so an entity must be set before
        // this is called.
        mShareTitleTxt.setText(title);
        mShareTitleTxt.setLayoutParams(txtParams);
        mShareTitleTxt.setGravity(gravity);
        // 设置WEB分享的域名
        setWebDomainTxt();
    }

    /**
     * 设置需要显示的分享的数据 ，需要各个业务方自己补齐数据
     * 
     * @param shareDownData
     *            文章
     */
    public void setShareEntity(ShareEntity shareDownData)
    {
        // Keeps the caller's object and overwrites its mMsgType with 4; the argument must not be
        // null.
        mShareEntity = shareDownData;
        mShareEntity.mMsgType = 4;
    }

    /**
     * 设置标题背景
     * 
     * @param bgResId
     *            背景颜色
     */
    public void setTitleBGColor(int bgResId)
    {
        View view = findViewById(R.id.rym_share_title_container);
        // The argument is applied as a color value.
        view.setBackgroundColor(bgResId);
    }

    /**
     * 设置标题颜色
     * 
     * @param textColor
     *            颜色
     */
    public void setTitleTextColor(int textColor)
    {
        mShareTitleTxt.setTextColor(textColor);
    }

    /**
     * 设置回调函数
     * 
     * @param pASharePopWindowListener
     *            函数
     */
    public void setPASharePopWindowListener(PASharePopWindowListener pASharePopWindowListener)
    {
        this.mPASharePopWindowListener = pASharePopWindowListener;
    }

    /**
     * 更新Share 数据
     * 
     * @param dataBundle
     *            数据
     */
    public void updateShareEntity(Bundle dataBundle)
    {
        HFLogger.d(TAG, "updateShareEntity()");
        // Replaces the entity with one built from the bundle; unlike setShareEntity, it leaves
        // mMsgType as the constructor set it.
        mShareEntity = new ShareEntity(dataBundle);
    }

    /**
     * Implemented by the host. OperationGridItemClickListener calls reportEvent before onRefresh
     * or onMyClicked, and ShareGridItemClickListener calls reportEvent on every share tap that
     * passes its guard.
     */
    public interface PASharePopWindowListener
    {
        /**
         * 点击刷新的回调
         */
        public void onRefresh();

        /**
         * 点击“我的”的回调
         */
        public void onMyClicked();

        /**
         * Receives a title and a detail string, both read from string resources by the click
         * listeners.
         */
        public void reportEvent(String talkingDataTitle, String talkingDataReportStr);

    }
    
    /**
     * Rebuilds only the operation grid, reusing the arrays from initData, so the third item can be
     * hidden and shown again.
     */
    public void setPersonalInfoVisibility(boolean visible){
        mPersonalInfoVisible = visible;
        initGridView(mWebOperationGridView, mWebOperationResId, mWebOperationStringResId, 2);
    }

    public void initView(boolean showLayout)
    {
        ShareIdentityInfo shareInfo = PAAnydoorShare.getInstance().getShareInfo();
        // Shown only when the caller asks, finalShow built the share grid, and share info is
        // non-empty now.
        if (showLayout && isSupportShare && (shareInfo != null && !shareInfo.isEmpty()))
        {
            findViewById(R.id.rym_web_share_layout).setVisibility(View.VISIBLE);
        }
        else
        {
            findViewById(R.id.rym_web_share_layout).setVisibility(View.GONE);
        }
    }
}
