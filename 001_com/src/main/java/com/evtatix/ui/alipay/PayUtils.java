/*
 * Requests a server-signed payment for an order id and passes it to either the Alipay SDK or the
 * WeChat OpenSDK, then reports the outcome with toasts and dialogs. getSignParams shows a progress
 * dialog and fetches the signature on a worker thread. It tags the reply with the pay type (0x100
 * for Alipay, 0x101 for WeChat) and posts it to handler. handler closes the dialog, checks the
 * reply status, and then starts alipayBuy, sends a WeChat PayReq, or shows a dialog when the reply
 * has pay equal to "1". alipayBuy runs PayTask.payV2 on another thread and routes its result
 * through aliPayBuyResHandler.
 */
package com.evtatix.ui.alipay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.evtatix.R;
import com.evtatix.WiFiinApplication;
import com.evtatix.common.util.DeviceInfoUtils;
import com.evtatix.common.util.Log;
import com.evtatix.entity.PayResult;
import com.evtatix.net.ServerConnect;
import com.evtatix.tools.BaseHelper;
import com.evtatix.tools.Cache;
import com.evtatix.tools.LogInDataUtils;
import com.evtatix.tools.Utils;
import com.evtatix.view.AppDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class PayUtils {

    /**
     * Message code that aliPayBuyResHandler matches; alipayBuy sets it on every Alipay result
     * message it posts.
     */
    private final int SDK_PAY_FLAG = 153;

    //app支付对话框管理类
    private AppDialog appDialog;
    //当前Activity
    private Activity mActivity;
    //订单支付对话框
    private ProgressDialog mProgress = null;
    //用户id
    private int userId;
    private String tag = "PayUtils";

    /**
     * WeChat API handle created once per instance and used only to send the PayReq on the 0x101
     * path.
     */
    private IWXAPI wxApi;

    /**
     * Binds the helper to one activity, which is used for dialogs, toasts, string lookups and
     * finishing, and is also handed to the Alipay PayTask.
     */
    public PayUtils(Activity activity) {
        mActivity = activity;
        wxApi = WXAPIFactory.createWXAPI(mActivity, "WECHAT_APP_ID");
        appDialog = new AppDialog(mActivity);
    }

    /**
     * 获取签名
     *
     * @param orderId
     * @param payType
     */
    public void getSignParams(final String orderId, final View view, final int payType) {
        // A null order id or view makes the call a no-op with no feedback. payType chooses the
        // server call: 0x100 asks for Alipay signed data and 0x101 for WeChat parameters. Any
        // other value posts a message with what 0 and a null obj, which handler reports as a
        // failed order.
        if (orderId != null
                && view != null) {
            //判断是不是已经登录
            if (mActivity != null &&
                    Utils.isLogin(mActivity)) {
                // The pay button is disabled so repeated taps don't start parallel requests; the
                // worker thread makes it clickable again once the server call returns.
                view.setClickable(false);
                // Any progress dialog left from an earlier request is dismissed before mProgress
                // is replaced, so the old one is not orphaned.
                closeProgress();
                mProgress = BaseHelper.showProgress(mActivity, null, mActivity.getString(R.string.pay_utils_generate_orders), false, true);
                Log.d(tag, "获取订单支付订单");
                final Map<String, Object> params = new HashMap<String, Object>();
                userId = Cache.getInstance().getUserId(mActivity);
                params.put("userId", userId);
                params.put("token", Cache.getInstance().getToken(mActivity));
                params.put("time", DeviceInfoUtils.getSystemTime());
                params.put("orderId", orderId);

                // The ServerConnect calls run off the main thread, and their result comes back
                // through handler, which is bound to the thread that constructed this PayUtils.
                new Thread() {
                    public void run() {
                        Message msg1 = Message.obtain();
                        if (payType == 0x100) {
                            msg1.what = 0x100;
                            msg1.obj = new ServerConnect().getSignParams(params);
                            Log.d(tag, "调用支付宝 服务器返回来的数据 === " + msg1.obj);
                        } else if (payType == 0x101) {
                            msg1.what = 0x101;
                            msg1.obj = new ServerConnect().getWXSignParams(params);
                            Log.d(tag, "调用微信 服务器返回来的数据 === " + msg1.obj);
                        }
                        view.setClickable(true);
                        handler.sendMessage(msg1);
                    }
                }.start();
                //没有登录时提示重新登录
            } else if (mActivity != null) {
                // A logged-out user only gets a re-login toast; no request is made and the view
                // stays clickable.
                LogInDataUtils.showToast(mActivity, mActivity.getString(R.string.pay_utils_re_login));
            }
        }
    }

    /**
     * Created with no Looper argument, so it runs on the thread that constructed PayUtils. Any
     * exception while reading the reply lands in the catch and shows the order-failed toast: a
     * missing status key, a non-numeric pay value, or a wrong cast.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Closing the progress dialog first makes it disappear on every outcome, including the
            // early returns.
            closeProgress();
            try {
                if (msg.obj == null) {
                    LogInDataUtils.showToast(mActivity, mActivity.getString(R.string.str_order_failed));
                    return;
                } else {
                    Map<String, Object> map = (Map<String, Object>) msg.obj;
                    // Status "-5" shows the server's own msg text and status "0" a generic
                    // failure. Any other status goes on to payment, chosen by msg.what.
                    if (map.get("status").equals("-5")) {
                        LogInDataUtils.showToast(mActivity, (String) map.get("msg"));
                    } else if (map.get("status").equals("0")) {
                        Toast.makeText(mActivity, mActivity.getResources().getString(R.string.str_order_failed), Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        switch (msg.what) {
                            //调用支付宝sdk进行支付
                            case 0x100:{
                                // A pay value of "1" skips the Alipay SDK and shows a two-button
                                // dialog instead, while "0" or no pay key calls alipayBuy. The
                                // confirm button finishes the activity with a success toast only
                                // when it is a TrafficRechargeBuy; otherwise both buttons just
                                // close the dialog.
                                if(map.get("pay") != null && 1 == Integer.valueOf((String)map.get("pay"))) {
                                    Log.e(tag, "支付宝订单 pay 为1 免费商品");
                                    AppDialog dialog = new AppDialog(mActivity);
                                    dialog.showDialogStyle_3(mActivity.getString(R.string.pay_utils_flow_recharge),
                                            mActivity.getString(R.string.pay_utils_use_coins_pay),
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog.dismissDialog();
                                                }
                                            },
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog.dismissDialog();
                                                    if(mActivity instanceof TrafficRechargeBuy) {
                                                        mActivity.finish();
                                                        Toast.makeText(mActivity, mActivity.getString(R.string.str_pay_success), Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            });
                                } else {
                                    Log.e(tag, "调用支付宝sdk进行支付");
                                    Log.e(tag, map.toString());
                                    // signedData is the whole order string, handed unchanged to
                                    // PayTask.payV2.
                                    String payInfo = (String) map.get("signedData");
                                    alipayBuy(payInfo);
                                }
                                break;
                            }
                            //调用微信sdk进行支付
                            case 0x101:{
                                // Same two-button dialog as the Alipay branch, keyed on the same
                                // pay field.
                                if(map.get("pay") != null && 1 == Integer.valueOf((String)map.get("pay"))) {
                                    Log.e(tag, "微信订单 pay 为1 免费商品");
                                    AppDialog dialog = new AppDialog(mActivity);
                                    dialog.showDialogStyle_3(mActivity.getString(R.string.pay_utils_flow_recharge),
                                            mActivity.getString(R.string.pay_utils_use_coins_pay),
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog.dismissDialog();
                                                }
                                            },
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog.dismissDialog();
                                                    if(mActivity instanceof TrafficRechargeBuy) {
                                                        ((TrafficRechargeBuy)mActivity).finish();
                                                        Toast.makeText(mActivity, mActivity.getString(R.string.str_pay_success), Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            });
                                } else {
                                    Log.e(tag, "调用微信sdk进行支付");
                                    Log.e(tag, map.toString());
                                    // All seven fields must be present. If any one is missing,
                                    // nothing is sent and no message is shown, since this check
                                    // has no else branch.
                                    if (map.get("appId") != null
                                            && map.get("partnerId") != null
                                            && map.get("prepayId") != null
                                            && map.get("packageValue") != null
                                            && map.get("nonceStr") != null
                                            && map.get("timestamp") != null
                                            && map.get("sign") != null) {
                                        PayReq req = new PayReq();
                                        req.appId = (String) map.get("appId");
                                        req.partnerId = (String) map.get("partnerId");
                                        req.prepayId = (String) map.get("prepayId");
                                        req.packageValue = (String) map.get("packageValue");
                                        req.nonceStr = (String) map.get("nonceStr");
                                        req.timeStamp = (String) map.get("timestamp");
                                        req.sign = (String) map.get("sign");
                                        Log.d(tag, "appId == " + req.appId
                                                + " partnerId == " + req.partnerId
                                                + "  prepayId == " + req.prepayId
                                                + "sign === " + req.sign);
                                        // sendReq returns whether the request was handed to the
                                        // WeChat app; the payment outcome itself does not come
                                        // back through this class.
                                        boolean isSend = wxApi.sendReq(req);
                                        // Before control leaves for WeChat, the buying activity is
                                        // pushed onto the application's own stack through
                                        // addActivityToStack. Only SilverCoinsBuyActivity and
                                        // TrafficRechargeBuy are handled; any other activity is
                                        // not added.
                                        if (mActivity instanceof SilverCoinsBuyActivity) {
                                            SilverCoinsBuyActivity coinBuy = (SilverCoinsBuyActivity) mActivity;
                                            ((WiFiinApplication) coinBuy.getApplication()).addActivityToStack(coinBuy);
                                            Log.w(tag, "银币购买页面=========发起微信 并添加到自定义回退栈中 ！！！");
                                        } else if (mActivity instanceof TrafficRechargeBuy){
                                            TrafficRechargeBuy trafficRechargeBuy = (TrafficRechargeBuy)mActivity;
                                            ((WiFiinApplication) trafficRechargeBuy.getApplication()).addActivityToStack(trafficRechargeBuy);
                                            Log.w(tag, "流量充值页面=========发起微信 并添加到自定义回退栈中 ！！！");
                                        }
                                        Log.d(tag, "发起微信支付了吗？=== " + isSend);
                                        // A false return means the request never reached WeChat,
                                        // so the user gets an immediate error toast.
                                        if (!isSend) {
                                            Toast.makeText(mActivity.getApplicationContext(), "支付错误", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            }
                            break;
                            default:
                                break;
                        }
                    }
                }
            } catch (Exception e) {
                Toast.makeText(mActivity, mActivity.getResources().getString(R.string.str_order_failed), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * 关闭订单进度对话框
     */
    private void closeProgress() {
        // Null-checks and clears mProgress, so calling it repeatedly is harmless; an exception
        // from dismiss is only printed and never reaches the caller.
        try {
            if (mProgress != null) {
                mProgress.dismiss();
                mProgress = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler aliPayBuyResHandler = new Handler() {
        // Runs on the constructing thread. A null obj is ignored and leaves the activity open.
        // Otherwise the map is wrapped in PayResult and its status picks the toast: "9000" also
        // awards points through earnsPoints, "6001" reports a cancel, and any other status reports
        // an error.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    //获取支付宝结果消息
                    if (msg.obj != null) {
                        @SuppressWarnings("unchecked")
                        Map<String, String> result = (Map<String, String>) msg.obj;
                        PayResult payResult1 = new PayResult(result);
                        Log.d(tag, "支付宝支付结果信息 === " + payResult1.getResult());
                        switch (payResult1.getResultStatus()) {
                            case "9000":
                                //赚积分
                                LogInDataUtils.earnsPoints(mActivity.getApplicationContext());
                                Toast.makeText(mActivity.getApplicationContext(), "支付成功", Toast.LENGTH_SHORT).show();
                                break;
                            case "6001":
                                Toast.makeText(mActivity.getApplicationContext(), "用户取消", Toast.LENGTH_SHORT).show();
                                break;
                            default:
                                Toast.makeText(mActivity.getApplicationContext(), "支付错误", Toast.LENGTH_SHORT).show();
                                break;
                        }
                        // The activity is finished after every non-null result, whether it was
                        // paid, cancelled or failed.
                        mActivity.finish();
                    }

                }
                break;

                default:
                    break;
            }
        }
    };

    /**
     * 支付宝支付
     *
     * @param str
     */
    private void alipayBuy(final String str) {
        // payV2 blocks until the Alipay flow ends, so it runs on a new thread; the true argument
        // asks the SDK to show its loading UI. The result map is logged key by key and then posted
        // to aliPayBuyResHandler with SDK_PAY_FLAG.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(mActivity);
                Log.e(tag, "支付宝版本号 === " + alipay.getVersion());
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(str, true);

                Set<String> keySet = result.keySet();
                for (String string : keySet) {
                    String value = result.get(string);
                    Log.d(tag, "key === " + string + " value === " + value);
                }
                Message msg = aliPayBuyResHandler.obtainMessage();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                aliPayBuyResHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 对话框取消时向Activity发送返回键事件
     */
    public static class BuySilerOnCancelListener implements DialogInterface.OnCancelListener {

        Activity mcontext;

        public BuySilerOnCancelListener(Activity context) {
            mcontext = context;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            // Turns a dialog cancel into a back-key press by calling the activity's onKeyDown
            // directly with a null event. The receiving activity must therefore not read the
            // event; SilverCoinsBuyActivity ignores it and finishes.
            mcontext.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        }
    }
}
