/*
 * Hosts the WiFi channel graph. onCreate sets up the title bar and, if WiFi is off, asks the user
 * to enable it, showing a background image while it stays off. Each onResume refills the shared
 * MainContext singleton with a new context, database, settings, scanner and services, then swaps
 * in a new ChannelGraphFragment. In the default branch of onClick, the hotspot list in
 * GraphViewUtils.mWiFiDetails selects an access-detail dialog and that shared list is cleared;
 * handler re-enables a disabled view half a second later.
 */
package com.evtatix.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.message.PushAgent;
import com.evtatix.R;
import com.evtatix.common.util.StatusBarCompat;
import com.evtatix.ui.channel.MainContext;
import com.evtatix.ui.channel.settings.Settings;
import com.evtatix.ui.channel.vendor.Database;
import com.evtatix.ui.channel.vendor.VendorService;
import com.evtatix.ui.channel.wifi.graph.ChannelGraphFragment;
import com.evtatix.ui.channel.wifi.graph.GraphViewUtils;
import com.evtatix.ui.channel.wifi.scanner.AccessDetail;
import com.evtatix.ui.channel.wifi.scanner.Scanner;
import com.evtatix.view.AppDialog;

public class WifiChannelActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * A shared singleton; initializeMainContext fills it in onResume before the fragment is
     * replaced.
     */
    private final MainContext mainContext = MainContext.INSTANCE;

    /**
     * Re-enables the view carried in msg.obj, which onClick posts with a 500 ms delay. It is also
     * passed to AccessDetail.popupDialog. Every message is cast to View, so anything sent here
     * must carry a View in obj.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            View view = (View) message.obj;
            switch (view.getId()) {
                case R.id.channelGraph2:
                    view.setEnabled(true);
                    break;
                case R.id.access_details_listview:
                    view.setEnabled(true);
                    break;
            }
        }
    };

    private WifiManager wifiManager;
    private ImageView backgroundImg;
    private AppDialog wifiDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifi_channel);
        StatusBarCompat.compat(this);
        PushAgent.getInstance(getApplicationContext()).onAppStart();

        initViews();
        wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        // Only checked at creation. The negative button leaves the background image shown, while
        // the positive button turns WiFi on and hides the image.
        if (!wifiManager.isWifiEnabled()) {
            backgroundImg.setVisibility(View.VISIBLE);
            wifiDialog = new AppDialog(this);
            wifiDialog.showDialogStyle_3("WiFi分析", "需要打开您的系统WiFi", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    wifiDialog.dismissDialog();
                    backgroundImg.setVisibility(View.VISIBLE);
                }
            }, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    wifiDialog.dismissDialog();
                    wifiManager.setWifiEnabled(true);
                    backgroundImg.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so MainContext receives fresh objects and a new fragment each time
        // the screen returns.
        initializeMainContext(this);
        // commitAllowingStateLoss lets the replace go through even after the activity state has
        // been saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_fragment, new ChannelGraphFragment())
                .commitAllowingStateLoss();
    }

	private void initViews() {
		//设置顶部标题
		TextView title_txt = (TextView) findViewById(R.id.title_txt);
		title_txt.setText(R.string.wifi_channel);

		findViewById(R.id.back_btn).setOnClickListener(this);

		Button checkInRule = (Button) findViewById(R.id.action_search);
		checkInRule.setVisibility(View.VISIBLE);
		checkInRule.setBackgroundResource(R.drawable.check_in_rule);
		checkInRule.setOnClickListener(this);

        backgroundImg = (ImageView) findViewById(R.id.main_background_img);

	}


    private void initializeMainContext(@NonNull Context context) {
        mainContext.setContext(context);
        mainContext.setDatabase(new Database());
        mainContext.setSettings(new Settings());
        // Created on the UI thread during onResume, so it is bound to the main looper.
        mainContext.setHandler(new Handler());
        mainContext.setScanner(new Scanner());
        mainContext.setVendorService(new VendorService());
        mainContext.setWifiManager((WifiManager) context.getSystemService(Context.WIFI_SERVICE));
        mainContext.setLayoutInflater((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    }

    @Override
    public void onClick(View v) {
        if (v == null)
            return;
        // Read before the switch; the default branch uses this count to choose between no dialog,
        // the single-hotspot path and the multi-hotspot path.
        int size = GraphViewUtils.mWiFiDetails.size();
        switch (v.getId()) {
            case R.id.action_search:
                // Shows the rule image in a full-screen dialog; tapping the image, or touching
                // outside it, closes the dialog.
                View layout = View.inflate(this, R.layout.layout_dialog, null);
                final AlertDialog dialog = new AlertDialog.Builder(this, R.style.fullScreenDialog).create();
                ImageView imageView = (ImageView) layout.findViewById(R.id.helper_explain_iv);
                imageView.setBackgroundResource(R.drawable.channel_checkin_rule);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                dialog.setCanceledOnTouchOutside(true);
                dialog.setContentView(layout);
                break;
            case R.id.back_btn:
                this.finish();
                break;
            default:
                // No hotspot was collected for this tap, so no dialog is shown.
                if (size == 0) {
                    GraphViewUtils.mWiFiDetails.clear();
                    break;
                }

                // With exactly one hotspot, the list is cleared right after the dialog is shown
                // and sized.
                if (size == 1) {
                    Dialog accessDetailsDialog = new AccessDetail().popupDialog(
                            mainContext.getContext(),
                            mainContext.getLayoutInflater(),
                            GraphViewUtils.mWiFiDetails,
                            handler);
                    accessDetailsDialog.show();
                    // Only the graph view is disabled; handler enables it again after 500 ms, so a
                    // quick second tap cannot open another dialog.
                    if (v.getId() == R.id.channelGraph2) {
                        v.setEnabled(false);
                        Message msg = Message.obtain();
                        msg.obj = v;
                        handler.sendMessageDelayed(msg, 500);
                    }
                    AccessDetail.setDialogShowWH(accessDetailsDialog);
                    GraphViewUtils.mWiFiDetails.clear();
                    break;
                }

                // 多个热点时展示详情，对话框取消后再清空数据
                Dialog accessDetailsDialog = new AccessDetail().popupDialog(
                        mainContext.getContext(),
                        mainContext.getLayoutInflater(),
                        GraphViewUtils.mWiFiDetails,
                        handler);
                accessDetailsDialog.show();

                if (v.getId() == R.id.channelGraph2) {
                    v.setEnabled(false);
                    Message msg = Message.obtain();
                    msg.obj = v;
                    handler.sendMessageDelayed(msg, 500);
                }

                AccessDetail.setDialogShowWH(accessDetailsDialog);
                // The list is cleared only through this cancel listener; a dismiss that does not
                // cancel leaves it filled for the next tap's size check.
                accessDetailsDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (dialog != null) {
                            GraphViewUtils.mWiFiDetails.clear();
                        }
                    }
                });
                break;
        }
    }
}
