/*
 * Activity that shows the signal level of four known hotspots, the user's account info and a
 * check-in button, and starts a connection when a hotspot row is tapped. Signal data comes from
 * the application's wifiData map into refreshHotspotStatus, which sets icon levels, status texts
 * and row colours. A tap resolves the SSID through getHotspotSsid, opens the connecting popup,
 * then either sends an intent to the wifiin service with an "mAction" code or, for the ChinaNet
 * row, runs connectChinaNetFlow through TelecomSdk, whose results come back through the
 * TelecomCallback methods. Lifecycle calls must stay paired: initViews registers the broadcast
 * receiver and onDestroy unregisters it, onResume registers the SDK callback and onPause
 * unregisters it. The static time views and fields are shared with the static showTime.
 */
package com.evtatix;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import cn.waps.AppConnect;

import com.zalvafen.wifi.TelecomCallback;
import com.zalvafen.wifi.TelecomSdk;
import com.umeng.analytics.MobclickAgent;
import com.evtatix.c.AppDataStore;
import com.evtatix.c.ConnectStateManager;
import com.evtatix.c.SharedPrefs;
import com.evtatix.controller.HotspotController;
import com.evtatix.e.DeviceInfo;
import com.evtatix.e.EventIds;
import com.evtatix.e.WifiUtils;
import com.evtatix.model.LogRecord;
import com.evtatix.model.RecordTime;
import com.evtatix.ui.CheckInActivity;
import com.evtatix.ui.integral_wall.ofmine.RecommendAppActivity;
import com.evtatix.view.WiFiScrollView;

import java.util.Map;

/**
 * Implements TelecomCallback so TelecomSdk can report login, connect and disconnect results back
 * to this activity, and OnClickListener so every clickable view in the layout goes through one
 * switch.
 */
public class WiFiinUI extends ActivityWithUmengShare implements OnClickListener,
    TelecomCallback {

    /**
     * Hours, minutes and seconds are static scratch values that only showTime writes; they hold
     * the last formatted countdown.
     */
    static String logTag = "WiFiinUI";
    static int hours;
    static int seconds;
    static int minutes;
    LinearLayout statusLayout;
    LinearLayout cmccLayout;
    LinearLayout cmccEduLayout;
    LinearLayout chinaNetLayout;
    LinearLayout chinaUnicomLayout;
    LinearLayout helpLayout;
    LinearLayout headerLayout;
    LinearLayout integralLayout;
    ImageView cmccIcon;
    ImageView cmccEduIcon;
    ImageView chinaNetIcon;
    ImageView chinaUnicomIcon;
    TextView cmccTitle;
    TextView cmccSubtitle;
    TextView cmccEduTitle;
    TextView cmccEduSubtitle;
    TextView chinaNetTitle;
    TextView chinaNetSubtitle;
    TextView chinaUnicomTitle;
    TextView chinaUnicomSubtitle;
    TextView statusText;
    TextView detailText;
    TextView userIdText;
    TextView levelText;
    TextView pointsText;
    /**
     * These time views are static so the static showTime can reach them; initViews rebinds them,
     * so they point at the views of the most recently created instance.
     */
    static TextView hourText;
    static TextView minuteText;
    static TextView secondText;
    TextView tab1Text;
    TextView tab2Text;
    TextView tab3Text;
    TextView tabMessageText;
    ImageView tab1Icon;
    ImageView tab2Icon;
    ImageView tab3Icon;
    private Button checkInButton;
    private Button rewardButton;
    WifiManager wifiManager = null;
    HotspotController hotspotController = null;
    String currentSsid = "";
    boolean stopped = false;
    /**
     * Counts TelecomSdk connect attempts for the current flow; connectChinaNetFlow and
     * startDirectConnect reset it to 1, and onConnectError falls back to a direct connect once it
     * passes 3.
     */
    int connectAttempts = 1;
    WiFiScrollView scrollView;
    Handler uiHandler = new UiHandler2(this);
    ViewGroup popupView;
    ViewGroup popupView2;
    PopupWindow popupWindow;
    PopupWindow popupWindow2;
    Button popupButton;
    int pendingCount = 0;
    static public Handler handler3 = new StaticUiHandler();
    Handler popupHandler = new PopupHandler(this);
    /**
     * At most one progress dialog is tracked; showProgress replaces it only when none is showing,
     * and several paths cancel it when a connection ends.
     */
    ProgressDialog progressDialog = null;
    int retryCount = 0;
    /**
     * Registered on the application context in initViews and unregistered in onDestroy; the two
     * calls must use the same context and run once each.
     */
    private final BroadcastReceiver wifiStateReceiver = new WifiStateReceiver(
        this);

    /**
     * Records which popup tab setTabState last selected, 1 to 3.
     */
    int currentTab;

    /**
     * Keyed by the upper-cased network name (for example "CMCC-EDU"); each inner map holds at
     * least "ssid" and "level" as strings, which refreshHotspotStatus and getHotspotSsid read.
     */
    Map<String, Map<String, String>> hotspotMap = null;
    /***** 热点切换效果 *****/
    ViewAnimator mainFlipper;
    ViewAnimator panelFlipper;

    /**
     * Highlights one tab of the connecting popup and shows message s; type 1, 2 or 3 selects the
     * tab and any other value changes nothing. The tab views are bound in showPop, so showPop must
     * run first. With showPopup true the popup button is made visible and the popup view becomes
     * clickable; with false the popup view's click listener is removed.
     */
    private void setTabState(int type, boolean showPopup, String s) {
        switch (type) {
            case 1:
                if (showPopup) {
                    popupButton.setVisibility(LinearLayout.VISIBLE);
                    popupView.setOnClickListener(popupClickListener);
                } else {
                    popupView.setOnClickListener(null);
                }
                currentTab = 1;
                // The numeric resource is used when showPopup is true, the tab's own mixed icon
                // when it is false.
                tab1Icon.setBackgroundResource(showPopup ? 2130837727
                    : R.drawable.icon_mobile_mix);
                // Opaque ARGB colour used for the selected tab label.
                tab1Text.setTextColor(0xFF1E1E1E);
                tabMessageText.setText(s);
                break;
            case 2:
                if (showPopup) {
                    popupButton.setVisibility(LinearLayout.VISIBLE);
                    popupView.setOnClickListener(popupClickListener);
                } else {
                    popupView.setOnClickListener(null);
                }
                currentTab = 2;
                tab2Icon.setBackgroundResource(showPopup ? 2130837727
                    : R.drawable.icon_uni_mix);
                tab2Text.setTextColor(0xFF1E1E1E);
                tabMessageText.setText(s);
                break;
            case 3:
                if (showPopup) {
                    popupButton.setVisibility(LinearLayout.VISIBLE);
                    popupView.setOnClickListener(popupClickListener);
                } else {
                    popupView.setOnClickListener(null);
                }
                currentTab = 3;
                tab3Icon.setBackgroundResource(showPopup ? 2130837727
                    : R.drawable.icon_net_mix);
                tab3Text.setTextColor(0xFF1E1E1E);
                tabMessageText.setText(s);
                break;
        }
    }

    /**
     * Fills the account header; each empty argument is shown as "--" in gray, while a non-empty
     * level turns cyan and non-empty points orange. All three arguments must be non-null, since
     * equals is called on them.
     */
    private void setInfoTexts(String userId, String level, String integral) {
        userIdText.setText(userId.equals("") ? "--" : userId);
        levelText.setText(level.equals("") ? "--" : level);
        pointsText.setText(integral.equals("") ? "--" : integral);
        // The user id is always gray, whether or not it is empty.
        userIdText.setTextColor(getResources().getColor(R.color.gray));
        if (level.equals(""))
            levelText.setTextColor(getResources().getColor(R.color.gray));
        else
            levelText.setTextColor(getResources().getColor(R.color.cyan));
        if (integral.equals(""))
            pointsText.setTextColor(getResources().getColor(R.color.gray));
        else
            pointsText.setTextColor(getResources().getColor(R.color.orange));
    }

    /**
     * Binds every view used by the activity, so it must run after setContentView; it also starts
     * the pull-to-refresh setup, resets the panel flag and registers the broadcast receiver.
     */
    private void initViews() {

        mainFlipper = (ViewAnimator) this.findViewById(R.id.main_flipper);
        panelFlipper = (ViewAnimator) this.findViewById(R.id.panel_flipper);

        hourText = (TextView) findViewById(R.id.hour_text);
        minuteText = (TextView) findViewById(R.id.minute_text);
        secondText = (TextView) findViewById(R.id.second_text);
        //获取奖励按钮
        rewardButton = (Button) findViewById(R.id.reward_btn);
        rewardButton.setOnClickListener(this);

        cmccIcon = (ImageView) this.findViewById(R.id.net_icon0);
        cmccEduIcon = (ImageView) this.findViewById(R.id.net_iconedu);
        chinaNetIcon = (ImageView) this.findViewById(R.id.net_icon1);
        chinaUnicomIcon = (ImageView) this.findViewById(R.id.net_icon2);

        cmccTitle = (TextView) this.findViewById(R.id.net_title0);
        cmccSubtitle = (TextView) this.findViewById(R.id.net_sub_title0);
        cmccEduTitle = (TextView) this.findViewById(R.id.net_titleedu);
        cmccEduSubtitle = (TextView) this.findViewById(R.id.net_sub_titleedu);
        chinaNetTitle = (TextView) this.findViewById(R.id.net_title1);
        chinaNetSubtitle = (TextView) this.findViewById(R.id.net_sub_title1);
        chinaUnicomTitle = (TextView) this.findViewById(R.id.net_title2);
        chinaUnicomSubtitle = (TextView) this.findViewById(R.id.net_sub_title2);

        statusText = (TextView) this.findViewById(R.id.status_text);
        detailText = (TextView) this.findViewById(R.id.status_detail_text);

        integralLayout = (LinearLayout) findViewById(R.id.total_integral_layout);
        cmccLayout = (LinearLayout) this.findViewById(R.id.net_layout0);
        chinaNetLayout = (LinearLayout) this.findViewById(R.id.net_layout1);
        chinaUnicomLayout = (LinearLayout) this.findViewById(R.id.net_layout2);
        helpLayout = (LinearLayout) this.findViewById(R.id.help_mini_layout);
        statusLayout = (LinearLayout) this.findViewById(R.id.status_layout);
        cmccEduLayout = (LinearLayout) this.findViewById(R.id.net_layoutedu);
        headerLayout = (LinearLayout) this.findViewById(R.id.header_main);

        // Each network icon gets the same drawable; refreshHotspotStatus later picks the signal
        // picture through setImageLevel.
        cmccEduIcon.setImageResource(R.drawable.net_flipper_icon);
        cmccEduIcon.setImageState(null, false);
        cmccIcon.setImageResource(R.drawable.net_flipper_icon);
        cmccIcon.setImageState(null, false);
        chinaNetIcon.setImageResource(R.drawable.net_flipper_icon);
        chinaNetIcon.setImageState(null, false);
        chinaUnicomIcon.setImageResource(R.drawable.net_flipper_icon);
        chinaUnicomIcon.setImageState(null, false);

        checkInButton = (Button) findViewById(R.id.checkin_btn);

        userIdText = (TextView) findViewById(R.id.total_integral_user_id_text);
        levelText = (TextView) findViewById(R.id.total_integral_level_text);
        pointsText = (TextView) findViewById(R.id.total_integral_points_text);
        initRefreshView();

        // Storing false here means the first press of the more button after creation returns the
        // panel flipper to child 0 instead of child 2.
        SharedPrefs.putBoolean(WiFiinUI.this, EventIds.KEY_PANEL, false);

        // Six custom actions plus the system Wi-Fi state change are routed to wifiStateReceiver.
        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction("com.android.wifiin.mobile.APLEVEL_CHANGED");
        intentFilter.addAction("com.android.wifiin.mobile.ACTION_PROBATION");
        intentFilter.addAction("com.android.wifiin.mobile.ACTION_LOGOFF");
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction("com.android.wifiin.mobile.STEP_CHANGED");
        intentFilter.addAction("com.android.wifiin.mobile.ACTION_CHECK_HEARD");
        intentFilter.addAction("com.android.wifiin.mobile.ACTION_TIMEOVER");
        // The application context outlives this activity, which is why onDestroy must unregister
        // the receiver explicitly.
        getApplicationContext().registerReceiver(wifiStateReceiver,
            intentFilter);
    }

    /**
     * Fetches user info on a background thread through ConnectThread, keeping network work off the
     * UI thread.
     */
    private void loadUserInfoRemote() {
        new Thread(new ConnectThread(this)).start();
    }

    /**
     * Uses the cached user info only when userId, lv and points are all non-empty; if any is empty
     * it falls back to the remote fetch. A missing key would give null and throw on equals.
     */
    private void loadUserInfoLocal() {
        Map<String, String> userInfo = AppDataStore.getInstance(this)
            .getUserInfo();
        String stringUserId = userInfo.get("userId");
        String stringLevel = userInfo.get("lv");
        String stringPoints = userInfo.get("points");
        if (!stringUserId.equals("") && !stringLevel.equals("")
            && !stringPoints.equals("")) {
            setInfoTexts(stringUserId, stringLevel, stringPoints);
        } else
            loadUserInfoRemote();
    }

    /**
     * 恢复初始界面
     */
    private void resetToMainPanel() {
        // Cancels any visible progress dialog, then switches the main flipper to child 1 if
        // wifiData reports a connection; any exception is printed and the screen is left as it is.
        try {

            if (progressDialog != null) {
                if (progressDialog.isShowing())
                    progressDialog.cancel();
            }

            WiFiinApplication app = (WiFiinApplication) getApplication();
            if (app.wifiData.isConnected()) {
                if (mainFlipper.getDisplayedChild() != 1) {
                    mainFlipper.setDisplayedChild(1);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void releaseResources() {
    }

    /**
     * Returns at once when Wi-Fi is enabled or enabling. Otherwise, if the stored "isChecked" flag
     * is true, Wi-Fi is switched on behind a progress dialog; if not, the user is asked through
     * the blocking dialog.
     */
    private void checkWifiEnabled() {
        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED
            || wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLING)
            return;

        boolean isChecked = AppDataStore.getInstance(this).getBoolean(
            "isChecked");
        if (isChecked) {
            showProgress("正在打开wifi，请稍后...");

            wifiManager.setWifiEnabled(true);
        } else {
            showWifiRequiredDialog();
        }
    }

    /**
     * Built lazily the first time it is needed and reused afterwards, so repeated onResume calls
     * share one instance.
     */
    private AlertDialog wifiRequiredDialog;

    private void showWifiRequiredDialog() {
        if (wifiRequiredDialog == null) {
            wifiRequiredDialog = new AlertDialog.Builder(this)
                .setIcon(R.drawable.wifiin_icon)
                .setTitle("打开wifi才能使用这个软件的功能")
                .setMultiChoiceItems(
                    R.array.alerts,
                    new boolean[]{false, true, false, true, false, false,
                        false}, new ChoiceListener2(this))
                .setPositiveButton("退出程序", new ExitListener(this))
                .setNegativeButton("打开WiFi", new OpenWifiListener(this))
                .setCancelable(false).create();
        }
        // The show guard stops a second copy from stacking when this runs again while the dialog
        // is open.
        if (!wifiRequiredDialog.isShowing()) {
            wifiRequiredDialog.show();
        }
    }

    /* 刷新各热点的信号强度和连接状态 */
    final void refreshHotspotStatus() {
        try {
            hotspotMap = ((WiFiinApplication) getApplication()).wifiData
                .getHotspots();
            boolean isConnected = ((WiFiinApplication) getApplication()).wifiData
                .isConnected();
            String connectedSsid = ((WiFiinApplication) getApplication()).wifiData
                .getConnectedSsid();

            // Each level starts at 0, so a network missing from the map is treated as unavailable
            // in the second pass.
            int cmccLevel = 0;
            int cmccEduLevel = 0;
            int chinaUnicomLevel = 0;
            int chinaNetLevel = 0;

            // Keys are compared in upper case, so "CMCC" stays "CMCC" while "CMCC-edu" becomes
            // "CMCC-EDU".
            if (hotspotMap.containsKey(("CMCC").toUpperCase())) {
                // currentSsid is overwritten by each network found, so after this method it holds
                // the SSID of the last present network in the order checked.
                currentSsid = hotspotMap.get(
                    ("CMCC").toUpperCase()).get("ssid");
                cmccLevel = Integer.parseInt(hotspotMap.get(
                    ("CMCC").toUpperCase()).get("level"));
                cmccIcon.setImageLevel(cmccLevel);

                // Status texts change only when this hotspot is the connected one; if several
                // matched, the last one checked would win.
                if (isConnected && currentSsid.equals(connectedSsid)) {
                    statusText.setText(R.string.signal_cmcc);
                    detailText.setText(R.string.status_cmcc);
                }
            } else {
                cmccIcon.setImageLevel(0);
            }
            if (hotspotMap.containsKey(("CMCC-edu")
                .toUpperCase())) {
                currentSsid = hotspotMap
                    .get(("CMCC-edu").toUpperCase())
                    .get("ssid");
                cmccEduLevel = Integer.parseInt(hotspotMap
                    .get(("CMCC-edu").toUpperCase())
                    .get("level"));
                cmccEduIcon.setImageLevel(cmccEduLevel);

                if (isConnected && currentSsid.equals(connectedSsid)) {
                    statusText.setText(R.string.signal_edu);
                    detailText.setText(R.string.status_edu);
                }

            } else {
                cmccEduIcon.setImageLevel(0);
            }
            if (hotspotMap.containsKey(("ChinaUnicom")
                .toUpperCase())) {
                currentSsid = hotspotMap
                    .get(("ChinaUnicom").toUpperCase())
                    .get("ssid");
                chinaUnicomLevel = Integer.parseInt(hotspotMap
                    .get(("ChinaUnicom").toUpperCase())
                    .get("level"));
                chinaUnicomIcon.setImageLevel(chinaUnicomLevel);

                if (isConnected && currentSsid.equals(connectedSsid)) {
                    statusText.setText(R.string.signal_uni);
                    detailText.setText(R.string.status_uni);
                }
            } else {
                chinaUnicomIcon.setImageLevel(0);
            }
            if (hotspotMap.containsKey(("ChinaNet")
                .toUpperCase())) {
                currentSsid = hotspotMap
                    .get(("ChinaNet").toUpperCase())
                    .get("ssid");
                chinaNetLevel = Integer.parseInt(hotspotMap
                    .get(("ChinaNet").toUpperCase())
                    .get("level"));
                chinaNetIcon.setImageLevel(chinaNetLevel);

                if (isConnected && currentSsid.equals(connectedSsid)) {
                    statusText.setText(R.string.signal_net);
                    detailText
                        .setText(R.string.status_net);
                }
            } else {
                chinaNetIcon.setImageLevel(0);
            }
            // A level above 0 gives the row the selector background and the normal text colour;
            // otherwise the row gets the dim background and the other colour.
            if (cmccLevel > 0) {
                cmccLayout.setBackgroundResource(R.drawable.net_item_normal);
                cmccLayout.setBackgroundResource(R.drawable.net_item_selector);
                cmccTitle.setTextColor(getResources().getColor(2131230720));
                cmccSubtitle
                    .setTextColor(getResources().getColor(2131230720));
            } else {
                cmccLayout.setBackgroundResource(R.drawable.net_item_dim);
                cmccTitle.setTextColor(getResources().getColor(2131230721));
                cmccSubtitle.setTextColor(getResources().getColor(2131230721));
            }
            if (cmccEduLevel > 0) {
                cmccEduLayout.setBackgroundResource(R.drawable.net_item_normal);
                cmccEduLayout
                    .setBackgroundResource(R.drawable.net_item_selector);
                cmccEduTitle.setTextColor(getResources()
                    .getColor(2131230720));
                cmccEduSubtitle.setTextColor(getResources().getColor(
                    2131230720));
            } else {
                cmccEduLayout.setBackgroundResource(R.drawable.net_item_dim);
                cmccEduTitle.setTextColor(getResources().getColor(2131230721));
                cmccEduSubtitle.setTextColor(getResources().getColor(2131230721));
            }
            if (chinaUnicomLevel > 0) {
                chinaUnicomLayout
                    .setBackgroundResource(R.drawable.net_item_normal);
                chinaUnicomLayout
                    .setBackgroundResource(R.drawable.net_item_selector);
                chinaUnicomTitle
                    .setTextColor(getResources().getColor(2131230720));
                chinaUnicomSubtitle.setTextColor(getResources().getColor(
                    2131230720));
            } else {
                chinaUnicomLayout.setBackgroundResource(R.drawable.net_item_dim);
                chinaUnicomTitle.setTextColor(getResources().getColor(2131230721));
                chinaUnicomSubtitle.setTextColor(getResources().getColor(2131230721));
            }
            if (chinaNetLevel > 0) {
                chinaNetLayout.setBackgroundResource(R.drawable.net_item_normal);
                chinaNetLayout
                    .setBackgroundResource(R.drawable.net_item_selector);
                chinaNetTitle.setTextColor(getResources()
                    .getColor(2131230720));
                chinaNetSubtitle.setTextColor(getResources().getColor(
                    2131230720));
            } else {
                chinaNetLayout.setBackgroundResource(R.drawable.net_item_dim);
                chinaNetTitle.setTextColor(getResources().getColor(2131230721));
                chinaNetSubtitle.setTextColor(getResources().getColor(2131230721));
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.d(logTag,e.toString());
        }
    }

    /* 下拉刷新 */
    private void initRefreshView() {
        // The scroll view must exist in the layout; its refresh callback is a RefreshListener
        // wrapped in RefreshWrapper, both built around this activity.
        scrollView = (WiFiScrollView) findViewById(R.id.scroll_view);
        RefreshListener mOnRefreshListener = new RefreshListener(this);
        scrollView.setonRefreshListener(new RefreshWrapper(this,mOnRefreshListener));
    }

    /* 上报设备信息 */
    private void reportDeviceInfo() {
        // Sends the IMEI, model and OS version to LogRecord, with "0" as the first argument.
        LogRecord.getInstance().putSystemInfo("0",
            DeviceInfo.getImei(this), DeviceInfo.getModel(),
            DeviceInfo.getOsVersion(this));
    }

    /* 清除wifi中保存的ssid */
    final void clearSavedSsid() {
        // Clears the connected SSID held in wifiData; failures are only logged.
        try {
            WiFiinApplication wifiinApplication = (WiFiinApplication) getApplication();
            wifiinApplication.wifiData.clearConnectedSsid();
            AppLog.d(logTag,"removeSSID");
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.d(logTag,e.toString());
        }
    }

    Runnable popupRunnable = null;
    /**
     * Runs on every resume until the dismiss button has stored KEY_POPSHOWING as true. The tip
     * popup is created once, any visible copy is dismissed, and a PopupDismissTask is posted to
     * run 200 ms later on a handler created on this thread.
     */
    private void showTipPopup() {
        boolean isPopShowing = SharedPrefs.getBoolean(this, "KEY_POPSHOWING", false);
        if (!isPopShowing){
            // Local inflated tip view; despite the name it is not the popupWindow field.
            View popupWindow = View.inflate(this,R.layout.popup_view_tip, null);
            if(tipPopup == null){
                tipPopup = new PopupWindow(popupWindow,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            }
            if(tipPopup.isShowing()){
                tipPopup.dismiss();
            }
            tipHandler = new Handler();
            popupRunnable = new PopupDismissTask(this);
            tipHandler.postDelayed(popupRunnable, 200L);
        }
    }

    /**
     * 直接连接
     */
    private void loginWithMemberId(String memberId) {
        // Logs in with the stored member id, an empty second argument and appKey; LoginCallback
        // receives the member id so the outcome can be tied to it.
        TelecomSdk.getInstance().login(memberId, "", appKey, new LoginCallback(this, memberId));
    }
    
    final void loginWithDefaultAccount(String paswd) {
        // Connects with the given password and appKey; ConnectCallback keeps the password for its
        // result handling.
        TelecomSdk.getInstance().connect(paswd, appKey, new ConnectCallback(this, paswd));
    }

    String defaultPassword = "YOUR_DEFAULT_PASSWORD";
    String pendingSsid="";
    String appKey="YOUR_APP_KEY";
    /**
     * Bypasses TelecomSdk: resets the attempt count and asks the wifiin service (mAction 21) to
     * connect to pendingSsid, which the ChinaNet tap stores before this flow starts.
     */
    final void startDirectConnect() {
        connectAttempts = 1;//不使用电信SDK，直接连接热点
        AppLog.d(logTag, "调用自己的逻辑");
        startService(new Intent("com.android.imobile.wifiin.WifiinService_wifiin").putExtra("mAction",
                21).putExtra("ssid", pendingSsid));
    }
    /**
     * Marks connecting, resets the SDK, then chooses a route: KEY_ISNET_USE false or an empty or
     * missing userId goes straight to startDirectConnect. Otherwise the member-id login is tried
     * if not yet attempted, then the default-account connect if that was not attempted either.
     * When both were tried, only the user info is reloaded. Example: KEY_ISNET_USE unset defaults
     * to true and userId "" leads to a direct connect.
     */
    private void connectChinaNetFlow() {
        WifiUtils.setConnecting(this, true);
        TelecomSdk.getInstance().reset();
        connectAttempts = 1;
        boolean isUseSdk = SharedPrefs.getBoolean(this, "KEY_ISNET_USE", true);
        if(isUseSdk == false){
            AppLog.d(logTag, "getPreferenceBoolean false");
            startDirectConnect();
            return;
        }
        final Map<String, String> userInfo = AppDataStore.getInstance(this).getUserInfo();
        String memberId = userInfo.get("userId");
        if(null == memberId || "".equals(memberId)){
            AppLog.d(logTag, "null == memberid");
            startDirectConnect();
            return;
        }
        if(!ConnectStateManager.getInstance().hasAttempted(this, memberId)){
            loginWithMemberId(memberId);
        }else{
            if(!ConnectStateManager.getInstance().hasAttemptedDefault(this, defaultPassword)){
                loginWithDefaultAccount(defaultPassword);
            }else{
                AppLog.d(logTag, "已经尝试连接！");
                loadUserInfoThread();
            }
        }
    }
    
    /**
     * Loads user info on a background thread through UserDataThread, passing the stored userId.
     */
    final void loadUserInfoThread() {
        Map<String, String> userInfo = AppDataStore.getInstance(this).getUserInfo();
        String memberId = userInfo.get("userId");
        new Thread(new UserDataThread(this, memberId)).start();
    }

    @Override
    public void onConnectError(int errorcode) {
        AppLog.d(logTag,"连接失败：" + TelecomSdk.getInstance().getErrorMessage(errorcode));
        AppLog.d(logTag,"连接失败 error："+errorcode);
        AppLog.d(logTag,"调用电信SDK失败第"+connectAttempts+"次");

        if (errorcode == 9 || errorcode == 8) {
            ConnectStateManager.getInstance().setAttempted(this,
                    (String) AppDataStore.getInstance(this).getUserInfo().get("userId"),false);
        }
        connectAttempts++;
        if (connectAttempts > 3 || errorcode == 1 || errorcode == 6 || errorcode == 20 || errorcode == 24) {
            TelecomSdk.getInstance().reset();
            startDirectConnect();
        }
    }

    @Override
    public void onProgressMessage(int percent, String message) {
        AppLog.d(logTag,percent + "%，" + message);
    }

    @Override
    public void onRemainingTime(long minutes) {
        AppLog.d(logTag,"正在使用ChinaNet热点，剩余时间：" + minutes + "分钟");
    }

    @Override
    public void onDisconnectError(String message) {
        AppLog.d(logTag,message);
        AppLog.d(logTag,"disConnectError");
        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE); 
        if (wifiManager != null){
            wifiManager.setWifiEnabled(false);
            wifiManager.disconnect();
        }
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.cancel();
            }
        }

        mainFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
            R.anim.push_left_in));
        mainFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
            R.anim.push_left_out));
        if (mainFlipper.getDisplayedChild() != 0) {
            mainFlipper.setDisplayedChild(0);
        }
        TelecomSdk.getInstance().reset();
    }

    //记录连接开始时间
    public void recordStartTime(boolean recordConn,boolean isTwSdk,String memberId){
        RecordTime.getInstance().setStartTime(System.currentTimeMillis());
    }

    @Override
    public boolean isSignalBlocked() {
        return false;
    }

    @Override
    public void onFlightMode() {
        AppLog.d(logTag,"手机处于飞行模式，请关闭后再使用");
    }

    /**
     * Returns the SSID for netName, or "" in three cases: Wi-Fi not enabled (a toast), hotspot map
     * null or without the name (a dialog for the four known names, nothing for others). Callers
     * treat an empty result as "do nothing more". The lookup upper-cases netName to match the map
     * keys.
     */
    public String getHotspotSsid(String netName) {
        String ssid = "";
        if (((WifiManager) getSystemService(Context.WIFI_SERVICE)).getWifiState() != WifiManager.WIFI_STATE_ENABLED) {
            Toast.makeText(this, "当前wifi不可用", Toast.LENGTH_SHORT).show();
        } else if (hotspotMap != null && hotspotMap.containsKey(netName.toUpperCase())) {
            ssid = hotspotMap.get(netName.toUpperCase()).get("ssid");
        } else {
            if ("CMCC".equalsIgnoreCase(netName)) {
                createMessageDialog("没有检测到CMCC热点").show();
            } else if ("ChinaUnicom".equalsIgnoreCase(netName)) {
                createMessageDialog("没有检测到ChinaUnicom热点").show();
            } else if ("ChinaNet".equalsIgnoreCase(netName)) {
                createMessageDialog("没有检测到ChinaNet热点").show();
            } else if ("CMCC-edu".equalsIgnoreCase(netName)) {
                createMessageDialog("没有检测到CMCC-edu热点").show();
            }
        }
        return ssid;
    }

    @Override
    public void onConnectStarted() {
    }

    @Override
    public void onConnectSuccess() {
        AppLog.d(logTag,"成功连接ChinaNet热点！");
        SharedPrefs.putBoolean(this, "KEY_CONN_NET_TYPE", true);
        startService(new Intent("com.android.imobile.wifiin.WifiinService_wifiin").putExtra("mAction",
                28).putExtra("ssid", "ChinaNet"));
    }

    /**
     * Non-cancelable confirm dialog; the connect button passes key to ConfirmListener2 and cancel
     * goes to CancelListener2.
     */
    final void showConfirmDialog(final String key, final String buttonText,final String messageText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.wifiin_icon).setTitle(R.string.confirm);
        builder.setMessage(messageText).setPositiveButton(R.string.button_connect, new ConfirmListener2(this, key));
        builder.setNegativeButton(R.string.button_cancel, new CancelListener2(this));
        builder.setCancelable(false)
        .create()
        .show();
    }

    /**
     * Builds but does not show the dialog, so callers must call show; the title is a single space
     * and the OK button only closes it.
     */
    final Dialog createMessageDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.wifiin_icon);
        builder.setTitle(" ");
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, null);
        AlertDialog dialog = builder.create();
        return dialog;
    }

    /**
     * A dialog is built only when none is showing; if one is already visible, the new message is
     * dropped and the old text stays.
     */
    public void showProgress(String message) {
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(message);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setIcon(R.drawable.icon_logo);
            progressDialog.show();
        }
    }

    @Override
    public void onConnectionLost() {
        AppLog.d(logTag,"警告：ChinaNet连接中断");
    }

    @Override
    public void onDisconnectSuccess() {
        AppLog.d(logTag,"断开连接成功");
        clearSavedSsid();
    }

    @Override
    public boolean isNetworkAllowed() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // This case matches a view id given as a number; it slides the panel flipper back to
            // child 0.
            case 2131165215: {
                panelFlipper.setInAnimation(AnimationUtils.loadAnimation(
                    this, R.anim.push_left_in));
                panelFlipper.setOutAnimation(AnimationUtils.loadAnimation(
                    this, R.anim.push_left_out));
                if (panelFlipper.getDisplayedChild() != 0) {
                    panelFlipper.setDisplayedChild(0);
                }
                break;
            }
            case R.id.reward_btn: {
                // Requests a reward for the stored userId, passing this activity as both context
                // and listener.
                HotspotController.getInstance().requestReward(
                    (String) AppDataStore.getInstance(this).getUserInfo().get("userId"), this, this);
                break;
            }
            case R.id.net_layout0: { // cmcc
                MobclickAgent.onEvent(this, EventIds.CMCC_CLICK);
                // An empty SSID means getHotspotSsid has already told the user why, so nothing
                // else happens.
                String ssid = getHotspotSsid("CMCC");
                if (ssid.length() > 0) {
                    recordStartTime(true, false, "onClick " + ssid);
                    showPop(cmccLayout);
                    setTabState(1, false, getString(R.string.connecting_cmcc));
                    startService(new Intent("com.android.imobile.wifiin.WifiinService_wifiin")
                            .putExtra("mAction", 21)
                            .putExtra("ssid", ssid));
                }
                break;
            }
            case R.id.net_layout1: { // cn电信
                AppLog.d(logTag, "--点击电信");
                MobclickAgent.onEvent(this, EventIds.CHINANET_CLICK);
                final String ssid = getHotspotSsid("ChinaNet");
                if (ssid.length() > 0) {
                    recordStartTime(true, false, "onClick " + ssid);
                    showPop(chinaNetLayout);
                    setTabState(1, false, getString(R.string.connecting_cmcc));
                    // Stored before the flow because startDirectConnect reads it later, possibly
                    // from an SDK error callback.
                    pendingSsid = ssid;
                    connectChinaNetFlow();
                }
                break;
            }
            case R.id.net_layoutedu: {
                MobclickAgent.onEvent(this, EventIds.CMCC_EDU_CLICK);
                String ssid = getHotspotSsid("CMCC-edu");
                if (ssid.length() > 0) {
                    recordStartTime(true, false, "onClick " + ssid);
                    showPop(cmccEduLayout);
                    setTabState(1, false, getString(R.string.connecting_cmcc));
                    startService(new Intent("com.android.imobile.wifiin.WifiinService_wifiin")
                            .putExtra("mAction", 21)
                            .putExtra("ssid", ssid));
                }
                break;
            }
            case R.id.net_layout2: { // ChinaUnicom
                MobclickAgent.onEvent(this, EventIds.CHINAUNICOM_CLICK);
                final String ssid = getHotspotSsid("ChinaUnicom");
                if (ssid.length() > 0) {
                    recordStartTime(true, false, "onClick " + ssid);
                    showPop(chinaUnicomLayout);
                    setTabState(1, false, getString(R.string.connecting_cmcc));
                    startService(new Intent("com.android.imobile.wifiin.WifiinService_wifiin")
                            .putExtra("mAction", 21)
                            .putExtra("ssid", ssid));
                }
                break;
            }
            case R.id.exit_button: {
                MobclickAgent.onEvent(this, EventIds.EXIT_CLICK);
                // The progress dialog is shown first so the user sees the logoff is in progress
                // while the service works.
                showProgress("下线中，为避免下次登录异常，请不要直接关闭软件");

                // KEY_CONN_NET_TYPE true means the last connection came through the SDK, so the
                // flag is cleared, the service gets mAction 29 and the SDK disconnects; otherwise
                // the service alone handles logoff with mAction 25.
                boolean isTw = SharedPrefs.getBoolean(WiFiinUI.this, "KEY_CONN_NET_TYPE", false);
                if(isTw){
                    SharedPrefs.putBoolean(WiFiinUI.this, "KEY_CONN_NET_TYPE", false);
                    startService(new Intent("com.android.imobile.wifiin.WifiinService_wifiin")
                     .putExtra("mAction", 29));
                    TelecomSdk.getInstance().disconnect(appKey);
                }else{
                    startService(new Intent("com.android.imobile.wifiin.WifiinService_wifiin")
                     .putExtra("mAction", 25));
                }
                break;
            }
            case R.id.header_main: {
                Intent integralIntent = new Intent(this, IntegralDetail.class);
                startActivity(integralIntent);
                break;
            }
            case R.id.more_button:// 按下切换按钮，切换界面
            {
                // When KEY_PANEL is true it is reset to false and the flipper shows child 2;
                // otherwise it shows child 0. Both branches set the same slide animations first.
                boolean isFirst = SharedPrefs.getBoolean(this,
                    EventIds.KEY_PANEL, false);
                if (isFirst) {
                    SharedPrefs.putBoolean(this, EventIds.KEY_PANEL, false);
                    panelFlipper.setInAnimation(AnimationUtils.loadAnimation(
                        this, R.anim.push_left_in));
                    panelFlipper.setOutAnimation(AnimationUtils.loadAnimation(
                        this, R.anim.push_left_out));
                    if (panelFlipper.getDisplayedChild() != 2) {
                        panelFlipper.setDisplayedChild(2);
                    }
                } else {
                    panelFlipper.setInAnimation(AnimationUtils.loadAnimation(
                        this, R.anim.push_left_in));
                    panelFlipper.setOutAnimation(AnimationUtils.loadAnimation(
                        this, R.anim.push_left_out));
                    if (panelFlipper.getDisplayedChild() != 0) {
                        panelFlipper.setDisplayedChild(0);
                    }
                }
                break;
            }
            case R.id.dimiss_button: {
                // 隐藏提示Popup
                tipPopup.dismiss();
                SharedPrefs.putBoolean(this, "KEY_POPSHOWING", true);
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifi_panel);
        //加入积分墙
        AppConnect.getInstance(this);
        wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        initViews();
        resetToMainPanel();

        if (!AppDataStore.getInstance(this).getBoolean("updateActivity")) {
            startActivity(new Intent(this, DialogActivity.class));
            AppDataStore.getInstance(this).putBoolean("updateActivity", true);
        }
        reportDeviceInfo();
        TelecomSdk.sdkReady = false;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        TelecomSdk.getInstance().reset();
        getApplicationContext().unregisterReceiver(wifiStateReceiver);
        releaseResources();
    }

    @Override
    protected void onPause() {
        super.onPause();
        TelecomSdk.getInstance().unregister(this);

        MobclickAgent.onPause(this);
        if(tipPopup != null && tipPopup.isShowing()){
            tipPopup.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        TelecomSdk.getInstance().register(this, this, appKey);
        MobclickAgent.onResume(this);
        MobclickAgent.onEvent(this, EventIds.PAGE_RESUME);
        checkWifiEnabled();
        startService(new Intent("com.android.imobile.wifiin.WifiinService_wifiin")
                .putExtra("mAction", 32)
                .putExtra("isRefresh", true));
        // 更新用户信息
        loadUserInfoLocal();
        // 检查是否已签到
        boolean isCheckedInToday = DeviceInfo.isCheckedInToday(AppDataStore
                .getInstance(this).getString("dailyCheckIn"));
        checkInButton.setVisibility(isCheckedInToday ? View.GONE : View.VISIBLE);
        showTipPopup();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!stopped) {
            stopped = false;
            // Sends mAction 31 with isRefresh false, the stopping counterpart of the refresh
            // request sent in onResume.
            startService(new Intent("com.android.imobile.wifiin.WifiinService_wifiin")
                    .putExtra("mAction", 31)
                    .putExtra("isRefresh", false));
        }
    }

    /**
     * The public (View) signature fits an XML onClick handler; it logs an analytics event and
     * opens the recommended apps screen.
     */
    public void recommendApp(View view) {
        MobclickAgent.onEvent(this, "ClickAppRecommendationBtn");
        startActivity(new Intent(this, RecommendAppActivity.class));
    }

    /**
     * Builds the popups only when none exists or the current one is not showing, so repeated taps
     * do not stack windows. Both layouts are inflated into full-screen focusable windows, and the
     * tab views used by setTabState are bound from the first one. popupWindow2 is shown before
     * popupWindow, which puts popupWindow on top.
     */
    public void showPop(View v) {
        if (popupWindow == null || !popupWindow.isShowing()) {
            // 加载popup布局资源文件
            LayoutInflater localLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            popupView = (ViewGroup) localLayoutInflater.inflate(
                R.layout.popup_view, null, true);
            popupView2 = (ViewGroup) localLayoutInflater.inflate(
                R.layout.popup_view2, null, true);
            // 创建弹出对象
            popupWindow = new PopupWindow(popupView, LayoutParams.FILL_PARENT,
                    LayoutParams.FILL_PARENT, true);
            popupWindow2 = new PopupWindow(popupView2,LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT,true);
            tab1Text = (TextView) popupView.findViewById(R.id.popup_tab1_text);
            tab2Text = (TextView) popupView.findViewById(R.id.popup_tab2_text);
            tab3Text = (TextView) popupView.findViewById(R.id.popup_tab3_text);
            tabMessageText = (TextView) popupView
                    .findViewById(R.id.popup_tab_message_text);
            tab1Icon = (ImageView) popupView.findViewById(R.id.popup_tab1_img);
            tab2Icon = (ImageView) popupView.findViewById(R.id.popup_tab2_img);
            tab3Icon = (ImageView) popupView.findViewById(R.id.popup_tab3_img);
            popupButton = (Button) popupView.findViewById(R.id.popup_button);
            popupButton.setOnClickListener(popupClickListener);

            popupWindow.update();
            popupWindow2.showAtLocation(v, Gravity.CENTER,0, 0);
            popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        }
    }

    OnClickListener popupClickListener = new PopupClickListener(this);
    
    Handler tipHandler = null;
    PopupWindow tipPopup = null;
    
    /**
     * Splits rest seconds into hours, minutes and seconds and writes each as two digits. Example:
     * 3725 gives hours 1, minutes (3725 - 3600) / 60 = 2, seconds 5, shown as 01, 02, 05. Hours of
     * 100 or more are shown with all their digits. The static views must be bound by initViews
     * first.
     */
    private static void showTime(int rest){
        hours = rest / 3600;
        minutes = (rest - hours * 3600) / 60;
        seconds = rest -hours * 3600 - minutes * 60;
        if(seconds<10){
            secondText
            .setText("0" + seconds);
        }else{
            secondText.setText(""+ seconds);
        }
        if(hours<10){
            hourText.setText("0" + hours);
        }else {
            hourText.setText("" + hours);
        }
        if(minutes<10){
            minuteText.setText("0" + minutes);
        }else {
            minuteText.setText("" + minutes);
        }
    }

    /**
     * Public (View) handler that opens the check-in screen.
     */
    public void wifiUiCheckIn(View v) {
        startActivity(new Intent(WiFiinUI.this, CheckInActivity.class));
    }
}
