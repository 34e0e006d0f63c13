/*
 * Hosts a web page in a full-screen container and drives the title bar, floating close button,
 * progress bar, error page, loading spinner, screen brightness and QR scan around it. onCreate
 * wires everything in a fixed order: findView also registers for bus events, init builds the
 * presentor that later views depend on, and enterAnim starts the first load only after the
 * slide-in ends. The presentor loads content and decides back navigation, then reports progress
 * through the WebPageCallback methods onPageStart, onPageFinish and onPageError. Integer-typed bus
 * events and two H5 bridge listeners let page script change this screen at run time. The close
 * button's position is kept as a translationX offset that both a bus event and web-view scrolling
 * animate.
 */
package com.pingan.anydoor.hybrid.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.garnonia.hyperion.core.hfeventbus.event.EventBus;
import com.garnonia.hyperion.core.hfhybird.HFWebChromeClientInterface;
import com.garnonia.hyperion.core.hfshare.model.ShareEntity;
import com.garnonia.hyperion.core.hflog.HFLogger;
import com.pingan.anydoor.PAAnydoor;
import com.pingan.anydoor.R;
import com.pingan.anydoor.common.db.brightness.BrightnessHelper;
import com.pingan.anydoor.common.eventbus.BusEvent;
import com.pingan.anydoor.common.model.AnydoorInfo;
import com.pingan.anydoor.common.talkingdata.TalkingDataHelper;
import com.pingan.anydoor.common.utils.ResourceUtils;
import com.pingan.anydoor.common.utils.reflect.AnydoorShareViewMgrProxy;
import com.pingan.anydoor.hybrid.bridge.ADH5IfCommon;
import com.pingan.anydoor.hybrid.bridge.ADH5IfShare;
import com.pingan.anydoor.hybrid.bridge.ADH5Interface;
import com.pingan.anydoor.hybrid.callback.WebPageCallback;
import com.pingan.anydoor.hybrid.model.CloseButtonInfo;
import com.pingan.anydoor.hybrid.model.NavigationBarInfo;
import com.pingan.anydoor.hybrid.presentor.CacheWebViewPresentor;
import com.pingan.anydoor.hybrid.view.RYMManifestWebView;
import com.pingan.anydoor.hybrid.view.RYMProgressBar;
import com.pingan.anydoor.hybrid.view.title.PAKitchenTitle;
import com.pingan.anydoor.module.share.ShareDataListener;
import com.pingan.anydoor.zxing.activity.CaptureActivity;

import org.json.JSONObject;

/**
 * 作为容器Activity用来装载WebView以及做一些页面通用控制
 * 
 */
public class CacheableWebViewActivity extends BaseActivity implements WebPageCallback
{
    /**
     * TAG
     */
    private static final String TAG = "CacheableWebViewActivity";

    /**
     * 进度条固定显示值
     */
    private static final int PROGRESS_FIX_NUM = 50;

    /**
     * START_ACTIVITY_REQUEST_CODE
     */
    private final int START_ACTIVITY_REQUEST_CODE = 101;

    /**
     * H5分享数据监听
     */
    private ShareDataListener mH5ShareDataListener;

    /**
     * 增加h5 分享 view 到标题和webview 之间
     */
    AnydoorShareViewMgrProxy mProxy;

    /**
     * 标题视图
     */
    private PAKitchenTitle mTitle;

    /**
     * 进度条
     */
    RYMProgressBar mProgressBar;

    /**
     * 持有webview的引用
     */
    RYMManifestWebView mWebview;

    /**
     * 关闭按钮
     */
    private View mCloseBtn;

    /**
     * Control presentor
     */
    CacheWebViewPresentor mPresentor;

    /**
     * 动画实例
     */
    ObjectAnimator mInitProgressAnim;

    /**
     * 错误页面
     */
    private View mErrorFrame;

    /**
     * 错误图片
     */
    private ImageView mErrImage;

    /**
     * 错误文案
     */
    private TextView mErrText;

    /**
     * 错误码
     */
    private int mErrCode;

    /**
     * 加载图
     */
    private View mCircleLoadingView;

    /**
     * 屏幕宽度
     */
    protected int mScreenWidth;

    /**
     * 关闭按钮离右侧的距离
     */
    protected int closeRight;

    /**
     * 按钮是否移动
     */
    boolean ismove = true;

    // 移动方向
    private String mDirection = "right";

    // 百分比
    private String mPosition = "0";

    // 设置关闭按钮的X坐标
    private float mOffset = 0;

    // 是否可以移动浮动按钮：是为Y,否为N
    protected String canMove = "N";

    /**
     * 触摸的X坐标
     */
    float dx;

    /**
     * 触摸的Y坐标
     */
    float dy;

    /**
     * Shared by every instance; setProgressBarColor must run before a screen's initView for that
     * screen to use the color.
     */
    private static int PROGRESS_COLOR;

    /**
     * Shows the navigation bar for "y" in any case and hides it only for exact lower-case "n";
     * null, empty or other values leave it as it is.
     */
    protected void setNaviBarIsShow(String aIsShowV4) {

        if (!TextUtils.isEmpty(aIsShowV4)) {
            if (aIsShowV4.equalsIgnoreCase("y")) {
                showNavigationBar();
            } else if (aIsShowV4.equals("n")) {
                hideNavigationBar();
            }
        }
    }

    /**
     * Set together with mBrightness when the keep-bright event arrives, so onDestroy and the
     * restore event can put the system back into automatic mode.
     */
    private boolean isScreenBrightnessAuto = false;

    /**
     * Brightness saved before forcing full brightness; zero is treated as nothing saved, and
     * restoring skips it.
     */
    private int mBrightness = 0;

    /**
     * Teardown undoes what setup registered: the bus subscription from findView, the presentor,
     * the brightness changes and the share listener and share view from initEvent.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mPresentor != null) {
            mPresentor.release();
        }

        // Restores automatic brightness mode if it was on when the keep-bright event arrived;
        // otherwise reapplies the saved manual level.
        if (isScreenBrightnessAuto) {
            Settings.System.putInt(getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        } else {
            if (mBrightness != 0) {
                // Very dim saved levels are raised before restoring, e.g. a saved 40 is set back
                // as 100, while a saved 120 is restored as 120.
                if (mBrightness < 80) {
                    mBrightness = 100;
                }
                BrightnessHelper.setBrightness(this, mBrightness);
            }
        }

        //Hybrid H5分享数据监听接口
        ADH5IfShare.unregH5ShareDataListener(mH5ShareDataListener);
        mH5ShareDataListener = null;

        if (mProxy != null) {
            mProxy.release();
            mProxy = null;
        }
    }

    /**
     * Bus handler, called on the main thread because of the onEventMainThread name; each case
     * reads its own parameter type, and a cast fails if a sender posts a different type for that
     * event number.
     */
    public void onEventMainThread(BusEvent aEvent) {
        switch (aEvent.getType()) {
            // Takes canMove, position and direction from the page, then recomputes and animates
            // the close button's resting offset.
            case 31: {// 设置关闭按钮的位置与移动方式
                Object param = aEvent.getParam();
                if (param instanceof CloseButtonInfo) {
                    CloseButtonInfo closeButtonInfo = (CloseButtonInfo) param;
                    canMove = closeButtonInfo.canMove;
                    mPosition = closeButtonInfo.position;
                    mDirection = closeButtonInfo.direction;
                    setWebCloseButton();
                }
                break;
            }
            case 55:
                // The string goes through setCloseButtonIsShow, so "y" shows the floating close
                // button and any other non-empty value hides it.
                String closeBtnShow = (String) aEvent.getParam();
                setCloseButtonIsShow(closeBtnShow);
                break;
            case 80:
                showCircleProgressBar();
                break;
            case 81:
                hideCircleProgressBar();
                break;
            // Saves the current mode and level first, switches automatic mode off so the manual
            // level takes effect, then forces level 255 and keeps the screen on.
            case 85:// 屏幕调到最亮并保持常亮
                isScreenBrightnessAuto = BrightnessHelper.isAutoBrightness(getContentResolver());
                mBrightness = BrightnessHelper.getBrightness(this);
                if (isScreenBrightnessAuto) {
                    Settings.System.putInt(getContentResolver(),
                            Settings.System.SCREEN_BRIGHTNESS_MODE,
                            Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                }
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                BrightnessHelper.setBrightness(this, 255);
                break;
            // Undoes the keep-bright case in reverse: level first, then the keep-on flag, then
            // automatic mode if it was saved as on.
            case 86:// 恢复原来的屏幕亮度
                if (mBrightness != 0) {
                    if (mBrightness < 80) {
                        mBrightness = 100;
                    }
                    BrightnessHelper.setBrightness(this, mBrightness);
                }
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                if (isScreenBrightnessAuto) {
                    Settings.System.putInt(getContentResolver(),
                            Settings.System.SCREEN_BRIGHTNESS_MODE,
                            Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
                }
                break;
            case 93:
                backPress();
                break;

            case 94:
                // "y" in any case shows the title bar and exact "n" hides it.
                if (aEvent.getParam() != null) {
                    String isShowStatus = (String) aEvent.getParam();
                    if (!TextUtils.isEmpty(isShowStatus)) {
                        if (isShowStatus.equalsIgnoreCase("y")) {
                            mTitle.setVisibility(View.VISIBLE);
                        } else if (isShowStatus.equals("n")) {
                            mTitle.setVisibility(View.GONE);
                        }
                    }
                    // Only the exact string "y" keeps a non-empty override from the string
                    // parameter; every other value clears the override to "", so the presentor's
                    // own title is shown again.
                    if ("y".equals(aEvent.getParam())) {
                        if (aEvent.getStrParam() != null && !aEvent.getStrParam().equals("")) {
                            mPresentor.setTitleOverride(aEvent.getStrParam());
                        }
                    } else {
                        mPresentor.setTitleOverride("");
                    }
                    setKitchenTitleText();
                }
                break;

            case 97:
                NavigationBarInfo webNaviBar = (NavigationBarInfo) aEvent.getParam();
                setNavigationBar(webNaviBar);
                break;

            case 98://扫码
                // The scan result comes back through onActivityResult under
                // START_ACTIVITY_REQUEST_CODE.
                if (this != null && !isFinishing()) {
                    Intent intent = new Intent(this, CaptureActivity.class);
                    startActivityForResult(intent, START_ACTIVITY_REQUEST_CODE);
                }
                break;

            case 100:
                String ctouch = aEvent.getStrParam();
                // Only "y" in any case has an effect, and it only ever makes the title's close
                // button visible, never hides it.
                if ("y".equalsIgnoreCase(ctouch)) {
                    setKitchenTitleCloseBtnVisible();
                }
                break;

            case 105: {
                String resultJson = (String) aEvent.getParam();
                try {
                    // Expects JSON with "title" and "webview" keys; a missing key or bad JSON
                    // throws, and the catch below only logs it.
                    JSONObject b = new JSONObject(resultJson);
                    String newTitle = b.getString("title");
                    String webViewName = b.getString("webview");
                    String webviewName = mWebview.toString();
                    // The update applies only when the "webview" value equals this web view's
                    // toString, so title updates meant for other web views are ignored.
                    if (webviewName.equals(webViewName)) {
                        // 设置title
                        mPresentor.setTitleOverride(newTitle);
                        // 将title显示在webview
                        setKitchenTitleText();
                    }
                } catch (Exception e) {
                    HFLogger.e(e);
                }
                break;
            }
            default:
                break;
        }
    }

    private void addFloatBtn(){
        // Adds a button over the content whose touch listener records the down position in dx and
        // dy and returns false, so normal click handling still gets the event.
        Button btn = new Button(this);
        btn.setText("我要吐槽");
        getWindow().addContentView(btn,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT));
        btn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        dx = event.getX();
                        dy = event.getY();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

    }

    /**
     * If the presentor does not consume back, the activity finishes. Otherwise the page went back,
     * and the title gets its close button and current text. A visible share view is withdrawn
     * first and nothing else happens, and runtime errors from the proxy are only logged.
     */
    final void backPress() {

        // The share view added by onShareDataReady is dismissed before any page navigation, so one
        // back press removes it and the next one goes back.
        if (mProxy != null) {
            try {
                // 撤销该shareView
                if (mProxy.withdrawShareView()) {
                    HFLogger.d(TAG, "Withdraw shareView first. Activity do not exit!");
                    return;
                }
            } catch (RuntimeException e) {
                HFLogger.e("H5ShareDataListener.onUpdate()", e);
            }
        }

        // handleBackPressed returns false when there is nothing left to go back to, and then the
        // screen closes.
        if (!mPresentor.handleBackPressed()) {
            finish();
        } else {
            // 不能后退,设置Title的关闭按钮显示
            setKitchenTitleCloseBtnVisible();
            setKitchenTitleText();
        }
    }

    private void findView() {
        // Each id must exist in activity_cacheable_webview; the later init steps use these fields
        // without null checks.
        mTitle = (PAKitchenTitle) findViewById(R.id.webview_title);
        mWebview = (RYMManifestWebView) findViewById(R.id.webview_webview);
        mCloseBtn = findViewById(R.id.webview_close);
        mProgressBar = (RYMProgressBar) findViewById(R.id.webview_pro);
        // 错误页面
        mErrorFrame = findViewById(R.id.webview_error);
        mErrImage = (ImageView) findViewById(R.id.webview_err_img);
        mErrText = (TextView) findViewById(R.id.webview_err_txt);
        // 加载中进度图
        mCircleLoadingView = findViewById(R.id.webview_circle_loading);
        // Registration happens here, before the presentor exists, so bus events arriving before
        // init that use mPresentor would find it null.
        EventBus.getDefault().register(this);
    }

    /**
     * 获取屏幕宽度
     */
    private void getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();

        // mScreenWidth stays 0 if the window manager or display is unavailable, which makes
        // setWebCloseButton produce negative offsets.
        if (getWindowManager() != null) {
            Display defaultDisplay = getWindowManager().getDefaultDisplay();
            if (defaultDisplay != null) {
                defaultDisplay.getMetrics(dm);
                // 获取屏幕宽、高像素
                mScreenWidth = dm.widthPixels;
            }
        }

    }

    /**
     * 显示加载图
     */
    final void showCircleProgressBar() {
        mCircleLoadingView.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏加载图
     */
    final void hideCircleProgressBar() {
        mCircleLoadingView.setVisibility(View.GONE);
    }

    /**
     * 隐藏导航控制条
     */
    private void hideNavigationBar() {
        // The title bar and the floating close button are used in turn: hiding the title shows the
        // floating button so the page can still be closed.
        if (mTitle != null) {
            mTitle.setVisibility(View.GONE);
            setCloseButtonIsShow("y");
        }
    }

    private void init() {

        // The presentor reads its configuration from the launch intent and calls back to this
        // screen both as Context and as WebPageCallback.
        mPresentor = new CacheWebViewPresentor(getIntent(), this, this);
    }

    private void initCloseBtn() {
        Resources res = ResourceUtils.getResources();
        // Without resources the close button cannot be styled, so the screen closes instead.
        if (res == null) {
            finish();
        } else {
            int marginRight = (int) res
                    .getDimension(R.dimen.rym_webview_closebtn_marginRight);
            int marginTop = (int) res
                    .getDimension(R.dimen.rym_webview_closebtn_marginTop);
            // The right margin is kept in closeRight because setWebCloseButton uses it as the
            // button's resting distance from the right edge.
            closeRight = marginRight;
            FrameLayout.LayoutParams btnP = (FrameLayout.LayoutParams) mCloseBtn
                    .getLayoutParams();
            btnP.gravity = Gravity.RIGHT | Gravity.TOP;
            btnP.topMargin = marginTop;
            btnP.rightMargin = marginRight;
            mCloseBtn.setLayoutParams(btnP);
            mCloseBtn.setContentDescription("closeButton");
            mCloseBtn.setBackgroundDrawable(res
                    .getDrawable(R.drawable.rym_anydoor_webview_close_btn));
            // When the presentor reports a missing plugin the screen width is not measured,
            // leaving mScreenWidth at 0.
            if (!mPresentor.isPluginMissing()) {
                getScreenWidth();
            }
        }
    }

    private void initEvent() {
        // Back from the title follows the same path as the hardware back key; close reports
        // through the presentor and finishes without going back.
        mTitle.setPAKitchenTitleListener(new PAKitchenTitle.PAKitchenTitleListener() {
            @Override
            public void onBackClick() {
                backPress();
            }

            @Override
            public void onCloseClick() {
                mPresentor.reportTalkingData();
                finish();
            }

            @Override
            public void onShareEvent(String shareType) {
                Resources res = ResourceUtils.getResources();
                if (res != null) {
                    TalkingDataHelper.setTalkingData(res
                                    .getString(R.string.rym_talkingdata_title_str),
                            shareType, null);
                }
            }

            @Override
            public ShareEntity getShareEntity() {
                // Built when a share starts, so it uses the title, share content, JS data and
                // current URL at that moment.
                return new ShareEntity(mPresentor.getDisplayTitle(), mPresentor.getShareContent(), mWebview.getUrl(),
                        mPresentor.getJsData());
            }

            @Override
            public void onSharePopupShow() {
                // Showing the share popup makes the presentor reload and restarts the progress
                // animation.
                mPresentor.retryLoad();
                startProgress();
            }

            @Override
            public void onSharePopupDismiss() {
                mPresentor.openPersonalCenter();
            }

            @Override
            public boolean isPersonalInfoVisible() {
                // The personal info entry is reported visible when the presentor says no login is
                // needed.
                return mPresentor.doesNotNeedLogin();
            }
        });

        webViewScroolChangeListener(mWebview);
        mWebview.setHFWebCharomClient(new HFWebChromeClientInterface() {

            @Override
            public void receiveTitle(String title) {
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Values up to 50 are ignored because startProgress already animates the bar to
                // 50; above that the initial animation is cancelled so it cannot pull the bar back
                // down.
                if (newProgress > PROGRESS_FIX_NUM) {

                    if (mInitProgressAnim != null && mInitProgressAnim.isRunning()) {
                        mInitProgressAnim.cancel();
                    }
                    setProgressValue(newProgress);
                }
            }

        });
        // Tapping the error page reloads through the presentor and restarts the progress
        // animation; onPageStart then hides this frame.
        mErrorFrame.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                mPresentor.retryLoad();
                startProgress();
            }
        });
        if (!mPresentor.isPluginMissing()) {
            // No listener is set when the plugin is missing, so taps on the floating button do
            // nothing in that case.
            mCloseBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mPresentor.reportTalkingData();
                    AnydoorInfo info = PAAnydoor.getInstance().getAnydoorInfo();
                    // The soft keyboard is hidden before finishing only when a view has focus and
                    // the host's appId equals this fixed value.
                    if (info != null && getCurrentFocus() != null) {
                        if (!TextUtils.isEmpty(info.appId) && info.appId.equals("APP_ID_PLACEHOLDER")) {
                            InputMethodManager imm = (InputMethodManager) CacheableWebViewActivity.this
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }

                    finish();
                }
            });
        }

        ADH5IfCommon.setLoadingControlListener(new ADH5IfCommon.LoadingControlListener() {
            @Override
            public void onLoadingControl(String data) {
                try {
                    JSONObject json = new JSONObject(data);
                    HFLogger.i("loadingCtrl", "setLoadingControlListener====\u300b" + json.toString());
                    // A missing "showOrNot" reads as 0, so a JSON object without it shows the
                    // spinner; 1 hides it and other numbers are ignored.
                    int showOrNot = json.optInt("showOrNot");
                    if (showOrNot == 0) {
                        showCircleProgressBar();
                        HFLogger.i("showOrNot", "showOrNot=>" + showOrNot);
                    } else if (showOrNot == 1) {
                        hideCircleProgressBar();
                        HFLogger.i("showOrNot", "showOrNot=>" + showOrNot);
                    }
                } catch (Exception e) {
                    HFLogger.e(e.toString());
                }

            }
        });

        // Returning true consumes every touch on the spinner, so the page underneath cannot be
        // tapped while it is visible.
        mCircleLoadingView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // 添加H5 分享监听
        mH5ShareDataListener = new ShareDataListener() {

            @Override
            public void onShareDataReady(Bundle data) {
                try {
                    // The proxy is created on first use and reused for later share data; onDestroy
                    // releases it.
                    if (mProxy == null) {
                        mProxy = new AnydoorShareViewMgrProxy();
                    }
                    // The share view is added to the window's content root, which places it above
                    // the title and web view layout.
                    mProxy.addShareView(CacheableWebViewActivity.this, (ViewGroup) findViewById(android.R.id.content));
                    mProxy.updateShareEntity(data);
                    String pluginUid = mPresentor.getPluginInfo().getPluginUid();
                    mProxy.updatePluginUid(pluginUid);
                } catch (RuntimeException e) {
                    HFLogger.e(TAG, e.toString());
                }
            }
        };
        // 注册H5 分享接口
        ADH5IfShare.regH5ShareDataListener(mH5ShareDataListener);
    }

    private void initView() {
        // initCloseBtn may call finish when resources are missing, yet the remaining steps still
        // run.
        initCloseBtn();
        // Chooses between the title bar and the floating close button from the presentor's
        // navigation mode.
        if (mPresentor.isNewNavigation()) {
            showNavigationBar();
        } else {
            hideNavigationBar();
        }

        mProgressBar.setForColor(PROGRESS_COLOR);
        setKitchenTitleText();

        mTitle.showShareBtn();
    }

    private void setCloseButtonIsShow(String isShow) {
        if (mCloseBtn == null) {
            return;
        }

        // Null or empty input leaves the button unchanged instead of hiding it.
        if (TextUtils.isEmpty(isShow)) {
            return;
        }

        // Hidden means INVISIBLE, not GONE, so the button keeps its layout and measured width,
        // which setWebCloseButton subtracts.
        int shouldVisibility = View.INVISIBLE;
        if ("y".equals(isShow)) {
            shouldVisibility = View.VISIBLE;
        } else {
            shouldVisibility = View.INVISIBLE;
        }
        int visibility = mCloseBtn.getVisibility();
        // Visibility is set only when it would change, avoiding needless relayouts on repeated
        // events.
        if (visibility != shouldVisibility) {
            mCloseBtn.setVisibility(shouldVisibility);
        }
    }

    private void setErrImg(int errcode) {
        Resources res = ResourceUtils.getResources();
        if (res != null) {
            // Error code 1 shows the timeout image and text, 5 the no-network ones, and any other
            // code the server error ones.
            if (errcode == 1) {// 超时
                mErrImage.setImageDrawable(res.getDrawable(R.drawable.rym_timeout));
                mErrText.setText(res.getString(R.string.rym_web_time_out));
            } else if (errcode == 5) {// 无网络
                mErrImage.setImageDrawable(res.getDrawable(R.drawable.icon_no_net));
                mErrText.setText(res.getString(R.string.rym_webview_no_net));
            } else {
                mErrImage.setImageDrawable(res.getDrawable(R.drawable.rym_server_exception));
                mErrText.setText(res.getString(R.string.rym_web_server_error));
            }
        }
    }

    private void setKitchenTitleCloseBtnVisible() {
        // Requires a web view as well as a title, although only the title is changed.
        if (mWebview != null && mTitle != null) {

            if (mTitle.getLeftCloseBtnVisible() != View.VISIBLE) {
                // 设置Title的关闭按钮显示
                mTitle.setLeftCloseBtnVisible(View.VISIBLE);
            }

        }
    }

    private void setKitchenTitleText() {
        if (mWebview != null && mTitle != null) {
            // The presentor decides the text, using an override set by events or the navigation
            // bar when there is one.
            String displayTitle = mPresentor.getDisplayTitle();
            mTitle.setTitleText(displayTitle);
        }
    }

    private void setNavigationBar(NavigationBarInfo NavigationBarInfo) {

        if (NavigationBarInfo != null) {
            // "Y" in any case shows the share button; any other value, including null, hides it,
            // and the same rule applies to the personal info entry.
            if ("Y".equalsIgnoreCase(NavigationBarInfo.getNeedMoreBtn())) {
                mTitle.showShareBtn();
            } else {
                mTitle.hideShareBtn();
            }
            if ("Y".equalsIgnoreCase(NavigationBarInfo.getNeedMineShare())) {
                mTitle.isShowPersonalInfo(true);
            } else {
                mTitle.isShowPersonalInfo(false);
            }
            // An empty or null title keeps the current override and text unchanged.
            if (NavigationBarInfo.getTitle() != null && !"".equals(NavigationBarInfo.getTitle())) {
                mPresentor.setTitleOverride(NavigationBarInfo.getTitle());
                setKitchenTitleText();
            }

        }
    }

    public static void setNavigationBarVisible(boolean isShow) {

    }

    public static void setProgressBarColor(int progressBarc) {
        PROGRESS_COLOR = progressBarc;
    }

    /**
     * Receives both real progress from onProgressChanged and animated values from the progress
     * animators.
     */
    private void setProgressValue(int value) {
        mProgressBar.setProgress(value);
    }

    /**
     * 显示导航栏
     */
    private void showNavigationBar() {
        // The reverse of hideNavigationBar: showing the title hides the floating close button.
        if (mTitle != null) {
            mTitle.setVisibility(View.VISIBLE);
            setCloseButtonIsShow("n");
        }
    }

    /**
     * 加载100后，显示完成动画
     */
    private void startFinishProgress() {
        // At 100 or more the bar is simply hidden; below that it animates from its current value
        // to 100 in 200 ms and is hidden when the animation ends.
        if (mProgressBar.getProgress() < 100) {
            // Cancelling the initial 0-to-50 animation stops it from writing lower values while
            // the finish animation runs.
            if (mInitProgressAnim != null && mInitProgressAnim.isRunning()) {
                mInitProgressAnim.cancel();
            }
            ObjectAnimator finishAnim = ObjectAnimator.ofInt(this, "progressValue",
                    new int[]{mProgressBar.getProgress(), 100});
            finishAnim.setDuration(200);
            finishAnim.start();
            finishAnim.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator arg0) {

                }

                @Override
                public void onAnimationRepeat(Animator arg0) {

                }

                @Override
                public void onAnimationEnd(Animator arg0) {

                    mProgressBar.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator arg0) {

                }
            });
        } else {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * 开始加载进度动画
     */
    final void startProgress() {
        // Animates the progressValue property from 0 to PROGRESS_FIX_NUM over 400 ms, so the bar
        // reaches 50 before real progress is used.
        mInitProgressAnim = ObjectAnimator.ofInt(this, "progressValue", new int[]{0, PROGRESS_FIX_NUM});
        mInitProgressAnim.setDuration(400);
        mInitProgressAnim.start();
    }

    protected void enterAnim() {
        // Slides the content in from one full view width to the right to its normal place in 300
        // ms.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                1.0f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(300);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The listener is removed before loading so the load and progress start run once
                // per enter animation.
                animation.setAnimationListener(null);
                // The first page load waits until the slide-in has finished.
                mPresentor.loadContent();
                startProgress();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        View v = findViewById(android.R.id.content);
        v.startAnimation(animation);
    }

    @Override
    public void finish() {
        // The presentor's onFinish runs on every finish path, including close buttons, back and
        // the presentor's own finishActivty.
        super.finish();
        if (mPresentor != null) {
            mPresentor.onFinish();
        }
    }

    @Override
    public void finishActivty() {
        finish();
    }

    @Override
    public WebView getWebview() {
        return mWebview;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result code is not checked: any return with extras passes the "result" string,
        // possibly null, to the scan listener, and a return without data passes "".
        if (requestCode == START_ACTIVITY_REQUEST_CODE) {

            if (data != null && data.getExtras() != null) {
                String result = data.getExtras().getString("result");
                if (ADH5Interface.getScanQRCodeListener() != null) {
                    ADH5Interface.getScanQRCodeListener().scanQRCode(result);
                }
            } else {
                if (ADH5Interface.getScanQRCodeListener() != null) {
                    ADH5Interface.getScanQRCodeListener().scanQRCode("");
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(18);
        // The layout comes from ResourceUtils and not the activity's own resources; if it cannot
        // be inflated the screen closes without any setup.
        View view = ResourceUtils.inflate(this, R.layout.activity_cacheable_webview, null);
        if (view == null) {
            finish();
        } else {
            HFLogger.d(TAG, "VIEW=" + view);
            setContentView(view);
            // The order matters: views must be found before the presentor and setup steps use
            // them, and the presentor must exist before initView, initEvent and enterAnim.
            findView();
            init();
            initView();
            initEvent();
            enterAnim();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        HFLogger.d(TAG, "onKeyDown");
        // Back is always consumed here, so it either goes back in the page, withdraws the share
        // view or finishes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backPress();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);
        // A new intent reloads directly through the presentor, without the enter animation or the
        // initial progress animation.
        if (intent != null) {
            mPresentor.updateFromIntent(intent);
            mPresentor.loadContent();
        }

    }

    @Override
    public void onPageError(int error) {
        // mErrCode stays nonzero until the next onPageStart, which keeps onPageFinish from showing
        // the final title menu.
        mErrorFrame.setVisibility(View.VISIBLE);
        setErrImg(error);
        mErrCode = error;
        // 加载空页面，以阻塞WebView加载, 以免出现错误页加载完，又继续加载
        mWebview.setTag(mWebview.getUrl());
        mWebview.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
    }

    @Override
    public void onPageFinish() {
        setKitchenTitleText();
        startFinishProgress();

        // The final title menu is shown only when no error was reported since the page started.
        if (mErrCode == 0) {
            mTitle.showFinalMenu();
        }

        hideCircleProgressBar();
    }

    @Override
    public void onPageStart() {
        // Each new load clears the previous error so a later onPageFinish can show the final menu.
        mErrCode = 0;
        // 隐藏错误TIPS
        mErrorFrame.setVisibility(View.GONE);

        // 显示进度条
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Lifecycle calls are passed on to the presentor, which handles web view pause and resume
        // itself.
        mPresentor.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPresentor.onResume();
    }

    /**
     * Computes the button's resting offset from mPosition, a percentage of screen width, and
     * mDirection, then animates translationX to it. Example: width 1080, closeRight 30, button
     * 100, position "20", right: 216 px, x = 1080-216-100 = 764, offset = 764-950 = -186.
     */
    protected void setWebCloseButton() {
        try {
            // 当前移动位置，用百分比表示
            double aNewPos = Double.parseDouble(this.mPosition);
            // Out-of-range percentages are clamped, e.g. "150" is used as 100 and "-5" as 0; a
            // non-numeric value throws and is only logged, leaving the button where it is.
            if (aNewPos < 0) aNewPos = 0;
            if (aNewPos > 100) aNewPos = 100;
            // 按照移动位置的百分比，移动到指定位置宽度
            double newPosWidth = mScreenWidth * aNewPos / 100;

            int moveXPos = 0;
            // 移动方向: "left"-向左，"right"-向右
            if (this.mDirection.equals("right")) {
                // From the right the button never goes closer to the edge than its margin:
                // position "0" gives 0 px, raised to closeRight, so the offset is 0 and the button
                // stays in its laid-out place.
                if (newPosWidth < closeRight) {
                    newPosWidth = closeRight;
                }
                moveXPos = (int) (this.mScreenWidth - newPosWidth - mCloseBtn.getWidth());
            }
            else if (this.mDirection.equals("left")) {
                // From the left the percentage is the button's left edge, e.g. "0" gives x 0 and
                // an offset of -950 in the example above. Any other direction also leaves x at 0.
                moveXPos = (int) newPosWidth;
            }

            // 动画属性偏移值
            this.mOffset = (moveXPos - (this.mScreenWidth - closeRight - mCloseBtn.getWidth()));

            final ObjectAnimator animator = ObjectAnimator.ofFloat(mCloseBtn, "translationX",
                    new float[]{ViewHelper.getTranslationX(mCloseBtn),
                            this.mOffset});
            animator.setInterpolator(new AccelerateInterpolator());
            animator.setDuration(300).start();

        } catch (NumberFormatException e) {
            HFLogger.e("adrWebview", e);
        }
    }

    protected void startCloseBtnAnim(boolean isMoveUp) {


        ObjectAnimator animator;
        // False returns the button to its resting offset; true moves it back to its laid-out
        // right-edge position, translationX 0.
        if (!isMoveUp) {
            animator = ObjectAnimator.ofFloat(mCloseBtn, "translationX",
                    new float[]{ViewHelper.getTranslationX(mCloseBtn),
                            mOffset});
        }
        else {
            animator = ObjectAnimator
                    .ofFloat(mCloseBtn, "translationX", new float[]{
                            ViewHelper.getTranslationX(mCloseBtn), 0});
        }
        animator.setInterpolator(new AccelerateInterpolator());
        animator.setDuration(300).start();
    }

    protected void webViewScroolChangeListener(RYMManifestWebView webView) {
        if (webView != null) {
            webView.setOnCustomScroolChangeListener(new RYMManifestWebView.ScrollChangeListener() {
                @Override
                public void onScrollStateChanged(int scrollState) {
                    // Only when canMove is "Y" in any case does scrolling move the button; "N" and
                    // other values leave it alone.
                    if (!canMove.equalsIgnoreCase("N")) {
                        if (canMove.equalsIgnoreCase("Y")) {
                            // ismove is true while the button is at its resting offset, so each
                            // change of scroll state animates at most once: it moves to the edge
                            // when scrolling starts and returns when scrolling stops.
                            if (scrollState == 0) {// 非滑动状态
                                if (!ismove) {
                                    ismove = true;
                                    startCloseBtnAnim(false);
                                }
                            }
                            else {
                                if (ismove) {
                                    startCloseBtnAnim(true);
                                    ismove = false;
                                }
                            }
                        }
                    }
                }
            });

        }

    }
}
