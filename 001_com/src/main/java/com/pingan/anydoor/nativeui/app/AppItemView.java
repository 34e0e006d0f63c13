/*
 * Renders one app tile that shows an app's name, description, icon and background, and flips
 * between a light look (app installed or package on disk) and a dark look (not available).
 * setViewData stores the AppInfo as the view tag, and most later logic reads it back through
 * getAppinfoByTag. In the dark state, a tile click shows the progress bar and a progress bar click
 * starts a download. EventBus events update progress and report success or failure, matched by
 * frontDisplayIndex. Y-axis flip animations run optional half-way and end tasks (mRotateHalfTask,
 * mRotateEndTask) that swap the state or install the package while the tile is edge-on.
 */
package com.pingan.anydoor.nativeui.app;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.garnonia.hyperion.core.hfeventbus.event.EventBus;
import com.garnonia.hyperion.core.hflog.HFLogger;
import com.pingan.anydoor.PAAnydoor;
import com.pingan.anydoor.R;
import com.pingan.anydoor.common.db.BrightnessHelper;
import com.pingan.anydoor.common.eventbus.BusEvent;
import com.pingan.anydoor.common.talkingdata.TalkingDataHelper;
import com.pingan.anydoor.common.utils.ResourceUtils;
import com.pingan.anydoor.common.utils.FileMd5Utils;
import com.pingan.anydoor.common.utils.PreferenceUtils;
import com.pingan.anydoor.common.utils.NetworkUtils;
import com.pingan.anydoor.module.app.AppItemProgressBarManager;
import com.pingan.anydoor.module.app.AppInfoManager;
import com.pingan.anydoor.module.app.AppDownloadManager;
import com.pingan.anydoor.module.app.model.AppInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

/**
 * 运营位对象item封装
 */
public abstract class AppItemView extends RelativeLayout {
    /**
     * Values for mState: changeToLightState sets STATE_LIGHT and hides the mask; changeToDarkState
     * sets STATE_DARK and shows the mask. Event 56 reads mState to decide whether the progress bar
     * may be hidden.
     */
    private static final int STATE_LIGHT = 0;
    private static final int STATE_DARK = 1;
   /**
    * These views are expected to be assigned by the subclass in initView; the methods below
    * dereference them, and several check only mCanRun.
    */
   protected RoundProgressBar mProgressBar;
    protected TextView mAppnameTextView;
    protected TextView mAppdetailTextView;
    protected ImageView mBackImgView;
    protected ImageView mIcon;
    protected ImageView mMaskImgView;
    /**
     * Holds a clone of the last AppInfo accepted by setViewData and is used only to skip
     * re-binding equal data; the view tag keeps the original object.
     */
    protected AppInfo mCurrentAppInfo;
    public int mState;
    public int mItemWidth = 0;
    /**
     * When false, the UI methods and the animation listeners return early without touching the
     * views.
     */
    public boolean mCanRun = true;// 是否被回收。防止动画完成后view不存在NPE
    /**
     * Multipliers applied to the usable item width (item width minus both side margins) to get the
     * total pixel width the description may take before getProcessDetail shortens it, chosen by
     * isBig().
     */
    public static final float LEN_FACTOR_OF_BIG = 2.32F;
    public static final float LEN_FACTOR_OF_SMALL = 1.32F;
    /**
     * Appended to androidPkg to form the preference key that records whether the tile was last
     * shown as light, e.g. package "a.b" gives "a.b_isLight".
     */
    public static final String IS_LIGHT_STATE = "_isLight";

    boolean isRotateAnimating = false;// 动画是否正在进行
    private static final String TAG = "UninstallItem";
    /**
     * Optional callbacks run once by startRotateAnimate, at the end of the first leg (half) and of
     * the second leg (end), then cleared; they are shared fields, so setting one replaces any
     * pending task.
     */
    RotateTask mRotateHalfTask;
    RotateTask mRotateEndTask;

    public AppItemView(Context context) {
        super(context);

        // mItemWidth stays 0 when resources are unavailable, and getProcessDetail then computes
        // with a zero width.
        if (null != ResourceUtils.getResources()) {
            // 计算item的宽度
            int screenWidth = NetworkUtils.getScreenWidth(getContext());
            // Screens at least 720 px wide use rym_middle_size; narrower ones (for example 480 px)
            // use the three-column dimension.
            if (720 <= screenWidth)
                mItemWidth = (int) ResourceUtils.getResources().getDimension(R.dimen.rym_middle_size);
            else
                mItemWidth = (int) ResourceUtils.getResources().getDimension(R.dimen.rym_middle_size_three_col);
        }
        // Called after mItemWidth is computed, so initView can use the width; it runs from this
        // constructor, before any subclass field initializers execute.
        initView();
    }

    public AppItemView(Context context, AppInfo app) {
        this(context);
        // Binds the data right after initView has created the child views, which setViewData's
        // setters need.
        setViewData(app);
    }

    /**
     * 初始化View中的所有控件,构造方法中调用一次
     */
    protected abstract void initView();

    /**
     * 加载背景图片
     *
     * @param imgUrl 图片地址
     */
    protected void loadImage(String imgUrl) {
        // The image fetcher loads the URL into the background image view; nothing is loaded once
        // mCanRun is false.
        if (mCanRun)
            PAAnydoor.getInstance().getImageFetcher().loadImage(imgUrl, mBackImgView);
    }

    protected void changeTextAlpha(boolean dark) {
        if (mCanRun) {
            // Index 0 is used for the dark state and index 1 for the light state; both text views
            // always get the same color.
            int[] colors = { -1711276033, -1 };
            int textcolor = -1;
            textcolor = dark ? colors[0] : colors[1];
            mAppnameTextView.setTextColor(textcolor);
            mAppdetailTextView.setTextColor(textcolor);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers for BusEvent delivery to onEventMainThread; it is paired with the unregister
        // in onDetachedFromWindow, so each attach registers again.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The progress bar listener and animation are cleared before the superclass detach, then
        // the view stops receiving bus events.
        mProgressBar.setOnClickListener(null);
        mProgressBar.clearAnimation();
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Single-method callback run from the flip animation listeners; see setRotateHalfTask and
     * setRotateEndTask.
     */
    public interface RotateTask {
        public void run();
    }

    public AppInfo getAppinfoByTag() {
        // Returns a fresh empty AppInfo when no tag is set, so callers get an object with default
        // fields rather than null.
        AppInfo tagData = (AppInfo) getTag();
        if (null == tagData) {
            tagData = new AppInfo();
        }
        return tagData;
    }

    /**
     * 下载失败，翻转恢复
     */
    private void onDownloadFailed() {
        HFLogger.i("wuming", "onDownloadFailed()");
        // Passing false makes startRotateReverse run its reverse flip, whose half-way callback
        // removes the progress bar and returns the tile to dark.
        startRotateReverse(false);

    }

    /**
     * 按与当前状态相反的状态设置item
     */

    private void reverseSates(boolean flag) {
        // Applies the opposite of the given light flag: true gives the dark state and false gives
        // the light state.
        if (flag) {
            changeToDarkState();
        } else {
            changeToLightState();
        }
    }

    public void setViewData(AppInfo app) {
        if (null == app)
            return;
        // Equal data is ignored, so repeated binds do not reload images or reset state; if cloning
        // fails, the previous mCurrentAppInfo stays while the views still update.
        if (!app.equals(mCurrentAppInfo)) {
            try {
                mCurrentAppInfo = (AppInfo) app.clone();
            } catch (CloneNotSupportedException e) {
                HFLogger.i(TAG, e.toString());
            }
            // The tag is set before the setters because getProcessDetail and setItemState read the
            // data back through getAppinfoByTag.
            setTag(app);
            setItemName(app.appName);
            setItemDescribetion(app.description);
            setItemIcon(app);
            setItemSize(app.appSize);
            setItemImg(app);
            setItemState(app);
        }
    }

    private void setItemState(AppInfo appInfo) {
        // 首次安装不显示效果
        if (appInfo != null) {
            // Chooses the initial look. On first install, or when the stored light flag matches
            // the current one, the current state is applied directly. When they differ, an
            // on-screen tile shows the current state, and an off-screen tile shows the opposite.
            boolean curisLight = isLight(appInfo);
            boolean beforeisLight = false;
            Context context = getContext();
            // 判断是否是第一次安装
            boolean isFirstInstall = true;
            if (context != null) {
                // Read from "anyDoor_preferences" with a default of true, so a missing entry is
                // treated as a first install.
                isFirstInstall = context.getSharedPreferences("anyDoor_preferences", Context.MODE_PRIVATE).getBoolean(
                        "sdk_first_install", true);
            }
            if (!isFirstInstall) {// 不是首次安装
                Context context1 = getContext();
                String key = getAppinfoByTag().androidPkg + IS_LIGHT_STATE;

                if (context1 != null) {
                    beforeisLight = context1.getSharedPreferences("anyDoor_preferences", Context.MODE_PRIVATE)
                            .getBoolean(key, false);
                }

                // XOR is true only when the stored flag and the current state differ. Example:
                // stored false and the app is now installed (true) gives true, so an off-screen
                // tile is set dark by reverseSates(true).
                if (beforeisLight ^ curisLight) {// 判断是否发生过状态的变化
                    if (!isInScreen()) {
                        reverseSates(curisLight);
                    } else {
                        correctStates(curisLight);
                    }
                } else {// 状态没有变化
                    correctStates(curisLight);
                }

            } else {
                correctStates(curisLight);
            }
        }

    }

    /**
     * 是否为亮状态（已安装或本地已有安装包）
     */
    final boolean isLight(AppInfo mAppInfo) {
        boolean mRet = false;
        if (null != mAppInfo) {
            AppInfoManager mInjector = AppInfoManager.getInstance();
            // updateInstallState refreshes the passed AppInfo before its isInstalled and
            // localExists fields are read, so this call can change the object it inspects.
            mInjector.updateInstallState(mAppInfo);
            if ("Y".equals(mAppInfo.isInstalled) || mAppInfo.localExists)
                mRet = true;
        }
        return mRet;
    }

    /**
     * item状态修正
     * 
     * @param isLight
     */
    final void correctStates(boolean isLight) {
        if (isLight) {// 亮
            changeToLightState();
        } else {// 暗
            changeToDarkState();
        }
    }

    private void setItemImg(AppInfo app) {
        if (null != app) {
            int defaultColor = -1;

            // 获取背景色
            int bgColor = NetworkUtils.parseColor(app.bgColor);
            // A parsed value of -1 is treated as "no usable color"; the default color is then
            // written into app.bgColor and parsed again.
            if (bgColor != defaultColor) {
                setBackgroundColor(bgColor);
            } else {
                AppInfoManager.getInstance();
                AppInfoManager.fillDefaultBgColor(app);
                bgColor = NetworkUtils.parseColor(app.bgColor);
                setBackgroundColor(bgColor);
            }

            // Only the first background image URL is loaded; an empty or null list leaves just the
            // background color.
            if (null != app.bgImgs && app.bgImgs.size() > 0) {
                loadImage(app.bgImgs.get(0).imgUrl);
            }
        }
    }

    private void setItemSize(String size) {
        if (!mCanRun || mProgressBar == null)
            return;
        // An empty size leaves the progress bar's previous size text in place.
        if (!TextUtils.isEmpty(size))
            mProgressBar.setSizeText(size);
    }

    public void setItemName(String name) {
        if (!mCanRun || mAppnameTextView == null)
            return;
        if (!TextUtils.isEmpty(name))
            mAppnameTextView.setText(name);
    }

    /**
     * 根据宽度设置简介内容，太长显示缩略
     * 
     * @param description
     */
    public void setItemDescribetion(String description) {
        if (!mCanRun || mAppdetailTextView == null)
            return;

        if (!TextUtils.isEmpty(description)) {

            // The first setText puts the raw text in place; the second replaces it with the
            // shortened form, which getProcessDetail builds from the tag's description rather than
            // from this parameter.
            mAppdetailTextView.setText(description);
            mAppdetailTextView.setText(getProcessDetail(isBig()));
        }
    }

    public abstract boolean isBig();

    /**
     * Measures the tag's description with a Paint at the detail view's text size. If it fits
     * within the width allowed by the big or small factor, it is returned unchanged; otherwise it
     * is cut to an estimated prefix plus "...". Any exception is logged and the full description
     * is returned.
     */
    public String getProcessDetail(boolean isBig) {
        String result = "";
        try {
            float textSie = mAppdetailTextView.getTextSize();
            Paint paint = new Paint();
            paint.setTextSize(textSie);
            String text = getAppinfoByTag().description;
            float strLen = paint.measureText(text);

            // An empty description measures 0 and yields "".
            if (strLen <= 0)
                return "";
            float redundanceWidth = ResourceUtils.getResources().getDimension(R.dimen.rym_appname_to_left);
            int holdNum = 0;
            float totalLenOfOne;
            if (isBig) {
                // Example: mItemWidth 300 and margin 20 give (300 - 40) * 2.32 = 603.2 px for a
                // big item, or 260 * 1.32 = 343.2 px for a small one.
                totalLenOfOne = (mItemWidth - 2 * redundanceWidth) * LEN_FACTOR_OF_BIG;
            } else {
                totalLenOfOne = (mItemWidth - 2 * redundanceWidth) * LEN_FACTOR_OF_SMALL;
            }
            if (strLen <= totalLenOfOne)
                return text;

            // First guess assumes each character is about one text-size wide; at text size 30 and
            // 603.2 px, holdNum = 20 and originLen starts at 21.
            holdNum = (int) (totalLenOfOne / textSie);
            int originLen = holdNum + 1;
            int strLeg = text.length();

            // If the 20-character prefix is wider than the limit, the cut moves back to 19. If the
            // 21-character prefix fits, the cut stays at 21. If neither test holds, originLen
            // keeps its initial holdNum + 1.
            if (holdNum < strLeg) {
                if (paint.measureText(text.substring(0, holdNum)) > totalLenOfOne) {
                    if (holdNum - 1 >= 0)
                        originLen = holdNum - 1;
                    else
                        originLen = 0;
                } else {
                    if (holdNum + 1 <= strLeg && paint.measureText(text.substring(0, holdNum + 1)) <= totalLenOfOne) {
                        originLen = holdNum + 1;
                    }
                }

            }

            // Clamps the cut to the text length, which matters when holdNum is not less than the
            // length and originLen started at holdNum + 1.
            if (originLen > strLeg)
                originLen = strLeg;
            result = text.substring(0, originLen) + "...";

            return result;
        } catch (Exception e) {
            // On any failure (for example missing resources), the untrimmed description from the
            // tag is returned.
            HFLogger.e(TAG, e);
            result = getAppinfoByTag().description;
        }
        return result;
    }

    final void changeToLightState() {
        if (!mCanRun)
            return;
        mState = STATE_LIGHT;
        mMaskImgView.setVisibility(View.INVISIBLE);
        changeTextAlpha(false);
        // Replaces any previous item click listener, so a light tile's click goes to
        // onLightStateClicked with the current tag data.
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onLightStateClicked(getAppinfoByTag());
            }
        });

    }

    public void setItemIcon(AppInfo app) {
        if (!mCanRun)
            return;
        if (null != ResourceUtils.getResources()) {
            if (!TextUtils.isEmpty(app.picSrc)) {
                // The prefix is tested case-insensitively. A remote URL goes to the image fetcher.
                // Otherwise a drawable name is built from the lowercased appId, and a lookup
                // result of -1 leaves the icon unchanged.
                if (app.picSrc.toLowerCase(Locale.CHINA).startsWith("http")) {
                    PAAnydoor.getInstance().getImageFetcher().loadImage(app.picSrc, mIcon);

                } else {
                    int id = ResourceUtils.getInnerRIdValue("com.pingan.anydoor.R.drawable.rym_icon_" + app.appId.toLowerCase(Locale.CHINA));
                    final Drawable drawable;

                    if (id != -1) {
                        drawable = ResourceUtils.getResources().getDrawable(id);
                    } else {
                        drawable = null;
                    }
                    if (drawable != null) {
                        mIcon.setBackgroundDrawable(drawable);
                    }
                }
            }
        }

    }

    public boolean isInScreen() {
        if (isShown()) {
            int[] location = new int[2];
            getLocationInWindow(location);
            // Counts as on screen when shown and the left edge is no more than 20 px left of the
            // window, e.g. x = -15 is on screen and x = -30 is not.
            if (location[0] >= (0 - 20))// 边界宽度
                return true;
        }
        return false;
    }

    /********************************* 绘制区间 ****************************************************/

    /**
     * 进度条点击，开始下载；翻转动画进行中不处理
     * 
     * @param info
     */
    final void onPrograssBarClick(AppInfo info) {
        if (!mCanRun)
            return;
        if (ResourceUtils.getResources() == null)
            return;
        if (info == null)
            return;
        if (isRotateAnimating)
            return;

        final String androidUrl = info.androidUrl;
        // Only a non-empty URL containing "http" starts a download; otherwise a toast is shown,
        // the bar is hidden and this item is dropped from the progress bar manager by
        // frontDisplayIndex.
        if (TextUtils.isEmpty(androidUrl) || !androidUrl.contains("http")) {
            Toast.makeText(getContext(), ResourceUtils.getResources().getString(R.string.rym_unInvilid_url), Toast.LENGTH_SHORT)
                    .show();
            mProgressBar.setVisibility(View.INVISIBLE, false);
            AppItemProgressBarManager.getInstance().remove(info.frontDisplayIndex);
        } else {
            // Progress is reset before the download starts, so the bar does not show a previous
            // value.
            mProgressBar.setProgress(0);
            AppDownloadManager.getInstance().startDownload(info);
            // //////////////////////////////////talkingData/////////////////////////////////////
            HashMap<String, String> listmap = new HashMap<String, String>();
            listmap.put("TgtAppid", info.appId);
            listmap.put("Loc", info.displayIndex);
            TalkingDataHelper.setTalkingData(ResourceUtils.getResources().getString(R.string.rym_TalkingData_App_download_Center),
                    ResourceUtils.getResources().getString(R.string.rym_TalkingData_Not_click_download), listmap);
            // /////////////////////////////////talkingData/////////////////////////////////////
        }
    }

    /**
     * 下载完成后的回调
     */
    public void onDownloadSuccess() {
        HFLogger.i("wuming", "onDownloadSuccess()");
        updateProgress(100);
        mProgressBar.setVisibility(View.INVISIBLE, false);
        // On screen, the install is deferred until the flip finishes. Off screen, it starts at
        // once and the light flag is not written here.
        if (isInScreen()) {
            setRotateHalfTask(new RotateTask() {
                @Override
                public void run() {
                    AppInfoManager mAppInfoManager = AppInfoManager.getInstance();
                    AppInfo appinfo = getAppinfoByTag();
                    // Runs at the half-way point to update the stored app record with this
                    // package's version and URL.
                    mAppInfoManager.updateAppInfo(appinfo.androidPkg, appinfo.androidVer, appinfo.androidUrl);
                }
            });

            setRotateEndTask(new RotateTask() {
                @Override
                public void run() {

                    // Records the tile as light before installing, so a later setItemState
                    // compares against true.
                    PreferenceUtils.putBoolean(getContext(), getAppinfoByTag().androidPkg + IS_LIGHT_STATE, true);
                    AppDownloadManager.getInstance().installApk(getAppinfoByTag().androidPkg);

                }

            });
            startRotateAnimate();// 翻转动画，结束后安装
        } else {
            AppDownloadManager.getInstance().installApk(getAppinfoByTag().androidPkg);
        }

    }

    /**
     * 翻转到一半时移除进度条并恢复为暗状态
     */
    public void onReverseRotateHalf() {
        // Drops this tile from the progress bar manager and turns it dark; startRotateReverse
        // calls this at the midpoint of its flip.
        AppItemProgressBarManager.getInstance().remove(getAppinfoByTag().frontDisplayIndex);
        changeToDarkState();
    }

    final void onLightStateClicked(AppInfo info) {
        if (info != null) {
            // 磁贴点击
            HashMap<String, String> list = new HashMap<String, String>();
            list.put("Pluginid", getAppinfoByTag().appId);
            TalkingDataHelper.setTalkingData(ResourceUtils.getResources().getString(R.string.rym_app_download_center_optimize),
                    "磁贴点击", list);

            AppInfoManager inj = AppInfoManager.getInstance();
            // An installed app is opened and counted. Otherwise the code looks for a downloaded
            // package file and, failing that, falls back to the dark state.
            if (inj.isAppInstalled(info.androidPkg)) {// 已安装

                AppDownloadManager.getInstance().openApp(info.androidPkg);
                // 统计计数
                HashMap<String, String> listmap = new HashMap<String, String>();
                listmap.put("TgtAppid", info.appId);
                listmap.put("Loc", info.displayIndex);
                TalkingDataHelper.setTalkingData(ResourceUtils.getResources()
                        .getString(R.string.rym_TalkingData_App_download_Center),
                        ResourceUtils.getResources().getString(R.string.rym_TalkingData_Have_to_installed_Click), listmap);

                return;
            }
            // A package file on disk is installed only if its MD5 matches the value stored under
            // androidPkg + "md5". A missing stored value reads as "", so the two fail to match
            // whenever the computed file MD5 is non-empty.
            if (AppDownloadManager.getInstance().isFileExists(AppDownloadManager.getInstance().getApkPath(info.androidPkg))) {

                Context context = PAAnydoor.getInstance().getContext();
                String key = info.androidPkg + "md5";
                String oldMd5 = "";
                if (context != null) {
                    oldMd5 = context.getSharedPreferences("anyDoor_preferences", Context.MODE_PRIVATE).getString(key,
                            "");
                }
                File f = new File(AppDownloadManager.getInstance().getApkPath(info.androidPkg));
                String fileMd5 = FileMd5Utils.getFileMd5(f);
                // On mismatch, the file is deleted at once. A flip then turns the tile dark at its
                // midpoint and, at its end, deletes the file again through the download manager
                // and reapplies the dark state.
                if (!oldMd5.equals(fileMd5)) {
                    Toast.makeText(PAAnydoor.getInstance().getContext(), "文件可能已经被修改,无法安装", Toast.LENGTH_SHORT).show();
                    f.delete();
                    // 隐藏带动画效果
                    setRotateHalfTask(new RotateTask() {

                        @Override
                        public void run() {
                            AppItemProgressBarManager.getInstance().remove(getAppinfoByTag().frontDisplayIndex);
                            changeToDarkState();

                        }
                    });
                    // 下面显示不带动画效果
                    setRotateEndTask(new RotateTask() {

                        @Override
                        public void run() {
                            AppDownloadManager.getInstance().deleteFile(AppDownloadManager.getInstance().getApkPath(getAppinfoByTag().androidPkg));
                            changeToDarkState();

                        }
                    });
                    // 动画效果
                    startRotateAnimate();
                } else {
                    // The checksum matches, so installation starts without animation and is
                    // counted.
                    AppDownloadManager.getInstance().installApk(info.androidPkg);
                    // 统计计数
                    HashMap<String, String> listmap = new HashMap<String, String>();
                    listmap.put("TgtAppid", info.appId);
                    listmap.put("Loc", info.displayIndex);
                    TalkingDataHelper.setTalkingData(ResourceUtils.getResources().getString(
                            R.string.rym_TalkingData_App_download_Center), ResourceUtils.getResources().getString(
                            R.string.rym_TalkingData_Have_to_download_Click), listmap);
                }
            } else {
                // Neither installed nor on disk, so the tile becomes dark and a toast reports the
                // missing package.
                changeToDarkState();
                Toast.makeText(getContext(), ResourceUtils.getResources().getString(R.string.rym_packge_is_not_found),
                        Toast.LENGTH_LONG).show();
                return;
            }
        }
    }

    final void changeToDarkState() {
        if (!mCanRun)
            return;
        mState = STATE_DARK;
        mProgressBar.setVisibility(View.INVISIBLE, false);

        mMaskImgView.setVisibility(View.VISIBLE);

        changeTextAlpha(true);
        // Replaces the item click listener: clicks within 700 ms of the previous one and clicks
        // while the progress bar animates are ignored.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BrightnessHelper.clickChecker.isFastClick(700L))
                    return;
                if (mProgressBar.isAnimate())
                    return;
                onDarkStateClicked();
            }
        });

        // The progress bar gets its own listener, which starts the download path;
        // changeToLightState does not replace it.
        mProgressBar.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onPrograssBarClick(getAppinfoByTag());
            }
        });

    }

    final void onDarkStateClicked() {
        if (!mCanRun)
            return;
        // Acts only when the progress bar is hidden, so a second click on a tile whose bar is
        // already showing does nothing.
        if (null != mProgressBar && mProgressBar.getVisibility() != View.VISIBLE) {

            mProgressBar.setVisibility(View.VISIBLE);
            // 通知上一个item隐藏进度条
            AppItemProgressBarManager.getInstance().playLastItemHide();
            // The manager is told to hide the previous item's bar first, and this item is passed
            // to addOrRemove under its frontDisplayIndex 350 ms later.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppItemProgressBarManager.getInstance().addOrRemove(getAppinfoByTag().frontDisplayIndex,
                            AppItemView.this);

                }
            }, 350L);
            // //////////////////////////////////talkingData/////////////////////////////////////
            HashMap<String, String> listmap = new HashMap<String, String>();
            listmap.put("TgtAppid", getAppinfoByTag().appId);
            listmap.put("Loc", getAppinfoByTag().displayIndex);
            TalkingDataHelper.setTalkingData(ResourceUtils.getResources().getString(R.string.rym_TalkingData_App_download_Center), ResourceUtils.getResources()
                    .getString(R.string.rym_TalkingData_Not_click_download), listmap);
            HashMap<String, String> list = new HashMap<String, String>();
            list.put("Pluginid", getAppinfoByTag().appId);
            TalkingDataHelper.setTalkingData(ResourceUtils.getResources().getString(R.string.rym_app_download_center_optimize),
                    "磁贴点击", list);
            // /////////////////////////////////talkingData/////////////////////////////////////
        }

    }

    public void startRotateAnimate() {

        if (null == ResourceUtils.getResources())
            return;
        final AppInfo tag = (AppInfo) getTag();
        if (tag != null) {

            // The analytics call runs on a separate thread and only when a tag is set; the
            // animation below starts either way.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    HashMap<String, String> listmap = new HashMap<String, String>();
                    listmap.put("TgtAppid", tag.appId);
                    listmap.put("Loc", tag.displayIndex);
                    TalkingDataHelper.setTalkingData(
                            ResourceUtils.getResources().getString(R.string.rym_TalkingData_App_download_Center),
                            ResourceUtils.getResources().getString(R.string.rym_TalkingData_App_download_rotate_click),
                            listmap);
                }
            }).start();
        }

        AnimatorSet animatorSet = new AnimatorSet();
        // First leg turns the tile from face-on to edge-on (0 to 90 degrees) in 300 ms. The second
        // leg goes from -90 back to 0, so the whole flip takes 600 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "rotationY", 0, 90f).setDuration(300L);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // When mCanRun is false the task is not run and stays set, so a later
                // startRotateAnimate would run it.
                if (!mCanRun) {
                    return;
                }
                // The half task runs while the tile is edge-on, so a state change it makes is not
                // seen mid-turn; clearing it keeps it from running twice.
                if (null != mRotateHalfTask) {
                    mRotateHalfTask.run();
                    setRotateHalfTask(null);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (!mCanRun) {
                    return;
                }
                if (null != mRotateHalfTask) {
                    mRotateHalfTask.run();
                    setRotateHalfTask(null);
                }

            }
        });

        ObjectAnimator animator2 = ObjectAnimator.ofFloat(this, "rotationY", -90f, 0).setDuration(300L);
        animator2.setInterpolator(new LinearInterpolator());
        animator2.addListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator arg0) {

            }

            @Override
            public void onAnimationRepeat(Animator arg0) {

            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                if (!mCanRun) {
                    return;
                }
                if (null != mRotateEndTask) {
                    mRotateEndTask.run();
                    setRotateEndTask(null);
                }

            }

            @Override
            public void onAnimationCancel(Animator arg0) {
                if (!mCanRun) {
                    return;
                }
                if (null != mRotateEndTask) {
                    mRotateEndTask.run();
                    setRotateEndTask(null);
                }

            }
        });
        // Orders the legs so the end task runs only after the half task has had its chance.
        animatorSet.play(animator2).after(animator);
        animatorSet.start();

    }

    /**
     * 下载失败后的反向翻转动画，传入true时不执行
     * 
     * @param isAnimate
     */
    public void startRotateReverse(boolean isAnimate) {
        // Passing true skips the animation entirely.
        if (isAnimate)
            return;
        AnimatorSet animatorSet = new AnimatorSet();
        // Turns the opposite way from startRotateAnimate (0 to -90, then 90 to 0), with each leg
        // taking 500 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "rotationY", 0, -90f).setDuration(500L);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // End and cancel both run onReverseRotateHalf, so the tile turns dark even if the
                // first leg is interrupted.
                onReverseRotateHalf();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                onReverseRotateHalf();
            }
        });

        ObjectAnimator animator2 = ObjectAnimator.ofFloat(this, "rotationY", 90f, 0).setDuration(500L);

        animator2.setInterpolator(new LinearInterpolator());
        animator2.addListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator arg0) {

            }

            @Override
            public void onAnimationRepeat(Animator arg0) {

            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                // After a normal finish, the dark state is applied again only when the tile is no
                // longer on screen; a cancel always applies it.
                if (!isInScreen()) {
                    changeToDarkState();
                }

            }

            @Override
            public void onAnimationCancel(Animator arg0) {
                changeToDarkState();
            }
        });
        animatorSet.play(animator2).after(animator);
        animatorSet.start();

    }

    public void setRotateHalfTask(RotateTask mRotateHalfTask) {
        this.mRotateHalfTask = mRotateHalfTask;
    }

    public void setRotateEndTask(RotateTask mRotateEndTask) {
        this.mRotateEndTask = mRotateEndTask;
    }

    /********************************* 绘制区间 ****************************************************/

    public void updateProgress(int progress) {
        if (!mCanRun)
            return;
        // Values outside 0 to 100 are ignored, leaving the bar as it was.
        if (progress >= 0 && progress <= 100) {
            mProgressBar.setProgress(progress);
        }
    }

    /********************************** event *****************************************************/

    public void onEventMainThread(BusEvent event) {
        if (!mCanRun)
            return;
        // Events arrive on the main thread and are dispatched by type; the per-item types compare
        // the payload's frontDisplayIndex with this tile's so that only the matching tile reacts.
        switch (event.getType()) {
        case 46:
            AppInfo successView = (AppInfo) event.getParam();
            AppInfo ownerInfo = getAppinfoByTag();
            // Type 46 with a matching frontDisplayIndex runs the download success path.
            if (ownerInfo != null && successView != null && ownerInfo.frontDisplayIndex.equals(successView.frontDisplayIndex)) {
                onDownloadSuccess();
            }
            break;
        case 47:
            AppInfo failViews = (AppInfo) event.getParam();
            AppInfo ownerFaulInfo = getAppinfoByTag();
            if (ownerFaulInfo != null && failViews != null
                    && ownerFaulInfo.frontDisplayIndex.equals(failViews.frontDisplayIndex)) {
                // Type 47 with a matching frontDisplayIndex runs the failure flip.
                onDownloadFailed();
            }
            break;
        case 57:
            // Type 57 is handled only when its Boolean payload is false; a null payload would fail
            // on unboxing.
            if ((Boolean) event.getParam() == false) {
                boolean beforeisLight = false;
                Context context = getContext();
                String key = getAppinfoByTag().androidPkg + IS_LIGHT_STATE;
                if (context != null) {
                    beforeisLight = context.getSharedPreferences("anyDoor_preferences", Context.MODE_PRIVATE).getBoolean(
                            key, false);
                }
                // Reacts only when the stored light flag differs from the freshly computed state
                // and the tile is on screen; off-screen tiles are left for setItemState.
                if (beforeisLight ^ isLight(getAppinfoByTag())) {// 判断是否发生过状态的变化
                    if (isInScreen()) {
                        // Clears any pending end task so the flip only switches the tile to light
                        // at its midpoint.
                        setRotateEndTask(null);
                        // 以下步骤只是对界面动画的处理
                        setRotateHalfTask(new RotateTask() {

                            @Override
                            public void run() {
                                changeToLightState();

                            }
                        });
                        // The flip starts 250 ms later, while the new flag is written right away.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startRotateAnimate();// 完成，晃动
                            }
                        }, 250L);
                        PreferenceUtils.putBoolean(getContext(), getAppinfoByTag().androidPkg + IS_LIGHT_STATE,
                                isLight(getAppinfoByTag()));
                    }
                }
            }
            break;

        case 45:
            AppInfo processView = (AppInfo) event.getParam();
            // The progress value comes from the event's int parameter and goes through the 0 to
            // 100 check in updateProgress.
            int progress = event.getIntParam();
            AppInfo ownerProcInfo = getAppinfoByTag();

            if (ownerProcInfo != null && processView != null
                    && ownerProcInfo.frontDisplayIndex.equals(processView.frontDisplayIndex)) {
                updateProgress(progress);
            }

            break;
        case 56:
            String newStr = (String) event.getParam();
            AppInfo info = getAppinfoByTag();
            // Type 56 carries a frontDisplayIndex string. The matching tile is removed from the
            // manager, and its bar is hidden only when the tile is dark and no download is
            // running.
            if (info != null && !TextUtils.isEmpty(newStr) && newStr.equals(info.frontDisplayIndex)) {
                AppItemProgressBarManager.getInstance().remove(newStr);
                if (null != mProgressBar) {
                    if (STATE_DARK == mState && mProgressBar != null && !mProgressBar.isDownloading()) {
                        mProgressBar.setVisibility(View.INVISIBLE);
                    }
                }
            }
            break;
        case 58:
            // Type 58 initializes the download tasks on a new background thread, independent of
            // this tile's data.
            new Thread(new Runnable() {// 在后台线程中执行
                        @Override
                        public void run() {
                            AppDownloadManager.getInstance().initNativeDownTask();
                        }
                    }).start();
            break;
        default:
            break;
        }
    }
    /********************************** event *****************************************************/

}
