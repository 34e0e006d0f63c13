/*
 * Moves an account to a new phone number: it checks that the number is not yet registered,
 * requests an SMS code, rebinds the account, logs in again, may merge the old and new accounts,
 * and then logs in as the merged account. Each network call runs on a new background Thread and
 * reports back through its own Handler, created with the activity on the main thread, so every UI
 * change happens in handleMessage. The submit button dispatches on count_type, which each
 * successful step advances (0 rebind, 1 login, 2 merge, 3 final login), so pressing it again
 * resumes at the step that last failed. sta, bind and flag, read from the launch Intent and the
 * shared StatusData in initView, decide which branch follows a successful login and where the back
 * button goes.
 */
package com.evtatix.ui.userlogin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.message.PushAgent;
import com.evtatix.R;
import com.evtatix.common.util.DeviceInfoUtils;
import com.evtatix.common.util.Log;
import com.evtatix.common.util.StatusBarCompat;
import com.evtatix.entity.ServiceData;
import com.evtatix.entity.StatusData;
import com.evtatix.net.ServerConnect;
import com.evtatix.timer.WiFiinCountDownTimer;
import com.evtatix.tools.Cache;
import com.evtatix.tools.LogInDataUtils;
import com.evtatix.tools.Utils;
import com.evtatix.UserProtol;
import com.evtatix.view.AppMessage;
import com.evtatix.view.LogInMergeDialog;
import com.evtatix.view.LoginInputLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own click listener, so one onClick serves the back button, submit button, agreement
 * link and get-code button.
 */
public class ChangeNumberActivity extends Activity implements View.OnClickListener {
    private LoginInputLayout edt_user_phone;// 电话
    private LoginInputLayout edt_user_phone_smsCode;
    private LoginInputLayout edt_userPwd1;
    private Context mContext;
    private TextView title_txt;
    private Button button_login;
    private Button get_verification_code_number;
    private CheckBox regist_checkbox; // 用户协议
    private TextView regist_protoldetail; // 用户协议
    private RelativeLayout relativeLayout1, layout_relative1,
            layout_relative2, register_relative2;
    private TextView msg_textview;
    private String tag = "UserRegistered";
    private AppMessage appMsg = null;
    /**
     * Launch status that picks the post-login branch: 110 when the extras carry status "110", 109
     * when StatusData already holds 109, otherwise the number parsed from the extras, or 0 when
     * there is none.
     */
    private int sta = 0;
    /**
     * Nonzero only when the launch Intent has a "bind" int extra; 1 sends the back button to
     * UserBindActivity and, when sta is not 110, routes a successful login to the merge summary.
     */
    private int bind = 0;
    /**
     * StatusData status captured in initView when sta is 110; mergeHandler writes it back when a
     * merge fails, undoing the setStatus(110) done before merging.
     */
    private int statusCount = 0;
    /**
     * Holds the last of 110, the bind value or 109 assigned in initView, in that order; it is
     * handed to LogInMergeDialog, and loginHandler's 111 case shows the plain merge dialog only
     * while it is still 0.
     */
    private int flag = 0;
    private StatusData data;
    /**
     * Snapshot of StatusData's map taken when the rebind succeeds; its fields supply the old
     * account's user id, experience and points for the merge summary and for usermerge.
     */
    ServiceData beforeMap;
    /**
     * smsCode and setPsw are refilled from the input fields by check() on every submit press;
     * phone_number is set when the get-code button passes validation and is stored as the new open
     * id after a successful rebind.
     */
    private String smsCode;// 验证码
    private String setPsw;// 密碼
    private String phone_number;// 账号
    /**
     * Index of the next step run by the submit button; the handlers raise it as each step
     * succeeds, so a repeat press never redoes a step that already worked.
     */
    private int count_type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the registration layout; initView retitles the title, password hint and button
        // text for rebinding.
        setContentView(R.layout.layout_login_registered);
        StatusBarCompat.compat(this);
        mContext = this;
        // data must be assigned before initView, which reads its status.
        data = StatusData.getInstance(this);
        appMsg = new AppMessage();
        initView();
        PushAgent.getInstance(getApplicationContext()).onAppStart();
    }

    /**
     * Binds the views and derives sta, flag, bind and statusCount from the launch extras and
     * StatusData; later checks override earlier ones, so a StatusData status of 109 wins over
     * whatever the extras set.
     */
    public void initView() {

        relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
        register_relative2 = (RelativeLayout) findViewById(R.id.register_relative2);
        msg_textview = (TextView) findViewById(R.id.msg_textview);

        regist_checkbox = (CheckBox) findViewById(R.id.regist_checkbox);

        regist_protoldetail = (TextView) findViewById(R.id.regist_protoldetail);
        regist_protoldetail.setOnClickListener(this);

        edt_user_phone = (LoginInputLayout) findViewById(R.id.edt_user_phone);
        edt_user_phone_smsCode = (LoginInputLayout) findViewById(R.id.edt_user_phone_smsCode);
        edt_userPwd1 = (LoginInputLayout) findViewById(R.id.edt_userPwd1);
        get_verification_code_number = (Button) findViewById(R.id.get_verification_code_number);
        button_login = (Button) findViewById(R.id.button_login);
        get_verification_code_number.setOnClickListener(this);
        button_login.setOnClickListener(this);
        title_txt = (TextView) findViewById(R.id.title_txt);
        title_txt.setText(getString(R.string.str_change_bind));

        findViewById(R.id.back_btn).setOnClickListener(this);
        edt_userPwd1.setHint(getString(R.string.str_change_bind_login));
        button_login.setText(getString(R.string.str_change_bind_and_login));
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // An absent or empty "status" extra leaves sta at 0; otherwise it must parse as an
            // integer, e.g. "110" gives sta 110 and shows the supplied msg above the form.
            if (bundle.getString("status") == ""
                    || bundle.getString("status") == null) {
            } else {
                sta = Integer.valueOf(bundle.getString("status"));
                String str = bundle.getString("msg");
                if (sta == 110) {
                    flag = sta;
                    // Keeps the status StatusData had on entry so a failed merge can restore it.
                    statusCount = data.getStatus();
                    relativeLayout1.setVisibility(View.VISIBLE);
                    msg_textview.setText(str);
                }
            }
        }
        Intent intent = getIntent();
        // getIntExtra defaults to 0, so a missing "bind" extra leaves bind and flag unchanged.
        if (intent.getIntExtra("bind", 0) != 0) {
            bind = intent.getIntExtra("bind", 0);
            flag = bind;
        }
        if (data.getStatus() == 109) {
            sta = 109;
            flag = sta;
            relativeLayout1.setVisibility(View.VISIBLE);
            msg_textview.setText(data.getMsg());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                Log.e(tag, "----bind" + bind);
                // bind 1 returns to UserBindActivity; otherwise sta 110 returns to the login
                // screen flagged unRegister and 109 to the logged-in screen, while any other sta
                // just closes this screen.
                if (bind == 1) {
                    startActivity(new Intent(mContext, UserBindActivity.class));
                } else {
                    if (sta == 110) {
                        startActivity(new Intent(mContext, UserLogINActivity.class)
                                .putExtra("unRegister", 1));
                    }
                    if (sta == 109) {
                        startActivity(new Intent(mContext, UserLoggedINActivity.class));
                    }
                }
                finish();
                break;
            case R.id.button_login:
                // check() shows a dialog for the first invalid field but returns nothing, so the
                // rebind step repeats the code and password tests itself; the later steps do not
                // use the fields.
                check();
                switch (count_type) {
                    case 0:
                        if ("".equals(smsCode) || smsCode.length() != 6 || "".equals(setPsw)) {
                            break;
                        }
                        registPhone();
                        break;
                    case 1:
                        userlogin();
                        break;
                    case 2:
                        usermerge();
                        break;
                    case 3:
                        userlogin2();
                        break;
                }
                break;
            case R.id.regist_protoldetail:
                startActivity(new Intent(mContext, UserProtol.class));
                break;
            case R.id.get_verification_code_number:
                if (Utils.isLogin(mContext)) {
                    // The button stays disabled for the whole request and is re-enabled on each
                    // validation failure, so a second tap cannot start a duplicate request.
                    get_verification_code_number.setClickable(false);
                    if (!regist_checkbox.isChecked()) {
                        appMsg.createDialog(this,
                                getString(R.string.user_protol_notread_alert))
                                .show();
                        get_verification_code_number.setClickable(true);
                        break;
                    }
                    phone_number = edt_user_phone.getText().toString();
                    if ("".equals(phone_number)) {
                        appMsg.createDialog(this,
                                getString(R.string.str_phone_notnull)).show();
                        get_verification_code_number.setClickable(true);
                        break;
                    }
                    // Only the length is tested: exactly 11 characters pass, e.g. a 10-character
                    // number is rejected.
                    if (phone_number.length() != 11) {
                        appMsg.createDialog(this,
                                getString(R.string.str_phone_length)).show();
                        get_verification_code_number.setClickable(true);
                        break;
                    }
                    appMsg.showProgress(this,
                            getString(R.string.str_getSmsCode_ing));
                    Utils.saveString(mContext, "phonenumber", phone_number);
                    // The existence check runs first; only a number with no account leads handler
                    // to request the SMS code.
                    checkPhoneExist(phone_number);
                }
                break;
        }
    }

    /**
     * Reg
     *
     */
    private void registPhone() {
        // Sends the current token and userId from Cache with the new password and SMS code to
        // rebind the account; the params are built here on the UI thread and read by the worker
        // through the final reference.
        appMsg.showProgress(this, getString(R.string.str_change_bind_ing));
        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", Cache.getInstance().getToken(this));
        params.put("userId", Cache.getInstance().getUserId(this));
        params.put("openId", LogInDataUtils.getPhoneNumber(mContext));
        params.put("password", setPsw);
        params.put("smsCode", smsCode);
        params.put("time", DeviceInfoUtils.getSystemTime());
        new Thread(new Runnable() { // 开启线程发送数据
                    @Override
                    public void run() { // 将数据提交到服务器
                        Map<String, String> map = new HashMap<String, String>();
                        Message msg = registeredHandler.obtainMessage();
                        try {
                            map = new ServerConnect()
                                    .changeRegistPhone(params);
                            // A missing or empty status becomes -9999, which registeredHandler
                            // treats like any unknown code with a server-busy toast.
                            if (map.get("status") == null
                                    || "".equals(map.get("status"))) {
                                msg.what = -9999;
                            } else {
                                msg.what = Integer.valueOf(map.get("status"));// status:1为注册成功
                                // On success the StatusData map is captured in beforeMap and the
                                // new password, login type 3 and the new number are persisted
                                // before the message is sent, ahead of the login that
                                // registeredHandler starts.
                                if (msg.what == 1) {
                                    beforeMap = data.getMap();
                                    Utils.saveString(mContext, "password",
                                            setPsw);
                                    Utils.saveInt(mContext,
                                            "KEY_LOGINTYPE", 3);
                                    Utils.saveString(mContext,
                                            "KEY_OPENID",
                                            phone_number);
                                }
                            }
                        } catch (Exception e) {
                            msg.what = -9999;
                        } finally {
                            // Runs even after an exception, so the handler always gets a message
                            // and the progress never stays up waiting.
                            msg.obj = map;
                            registeredHandler.sendMessage(msg);
                        }

                    }
                }).start();

    }

    /**
     * 普通注册的请求处理
     */
    @SuppressLint("HandlerLeak")
    Handler registeredHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Success sets count_type to 1 and logs in at once without closing the progress, which
            // userlogin replaces with its own; status 0 shows the server message, and anything
            // else, including -9999, a server-busy toast.
            Map<String, String> map = (Map<String, String>) msg.obj;
            Log.e(tag, "registeredHandler:" + map.toString());
            switch (msg.what) {
                case 1:
                    count_type = 1;
                    userlogin();
                    break;
                case 0:
                    appMsg.cancelProgress();
                    appMsg.createDialog(mContext, map.get("msg")).show();
                    break;
                default:
                    appMsg.cancelProgress();
                    LogInDataUtils.showToast(mContext,
                            getString(R.string.info_serverbusy_after));
                    break;

            }
            super.handleMessage(msg);
        }
    };
    /**
     * Confirming one of the success dialogs opens the logged-in screen and closes this one.
     */
    DialogInterface.OnClickListener registeredListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            startActivity(new Intent(ChangeNumberActivity.this,
                    UserLoggedINActivity.class));
            finish();
        }
    };

    /**
     * Logs in again after the rebind; loginHandler receives the ServiceData status, or -99999 with
     * an I/O error message when the call returns null or throws.
     */
    private void userlogin() {
        appMsg.showProgress(mContext,
                getString(R.string.str_change_bind_sucess));
        new Thread(new Runnable() { // 开启线程发送数据
                    @Override
                    public void run() { // 将登录数据提交到服务器
                        Message myMessage = loginHandler.obtainMessage();
                        ServiceData map = new ServiceData();
                        try {
                            map = new ServerConnect().getUserLogin(LogInDataUtils
                                    .getLoginMap(ChangeNumberActivity.this));
                            if (map != null) {
                                myMessage.what = map.getStatus();
                            } else {
                                map = new ServiceData();
                                map.setMsg(getString(R.string.ioerror));
                                myMessage.what = -99999;

                            }
                        } catch (Exception e) {
                            // If getUserLogin throws, map is still the empty ServiceData made
                            // above, so the error message has an object to be set on.
                            map.setMsg(getString(R.string.ioerror));
                            myMessage.what = -99999;
                        } finally {
                            myMessage.obj = map;
                            loginHandler.sendMessage(myMessage);
                        }
                    }
                }).start();
    }

    @SuppressLint("HandlerLeak")
    Handler loginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ServiceData map = (ServiceData) msg.obj;
            // -5 and -8 clear the stored login info; 0, -115 and 112 toast the server message; 1
            // and 111 save the login and continue toward merging; anything else, including -99999,
            // shows a server-busy toast.
            switch (msg.what) {
                case -115:
                    appMsg.cancelProgress();
                    LogInDataUtils.showToast(ChangeNumberActivity.this, map.getMsg());
                    break;
                case -8:
                case -5:
                    Log.e(tag,
                            "ChangeNumberActivity ---> userlogin() ---> getUserLogin 中接口返回-5||-8");
                    appMsg.cancelProgress();
                    LogInDataUtils.clearLoginUserInfo(ChangeNumberActivity.this);
                    break;
                case 0:
                    Log.e(tag, "map.getMsg()" + map.getMsg());
                    LogInDataUtils.showToast(ChangeNumberActivity.this, map.getMsg());
                    appMsg.cancelProgress();
                    break;
                case 1:
                    // count_type 2 makes a repeat submit retry the merge rather than the login.
                    count_type = 2;
                    LogInDataUtils.setInfo(ChangeNumberActivity.this, map, true);
                    LogInDataUtils.setLogInOutInfo(ChangeNumberActivity.this);
                    // sta 110 merges at once with no old account; when sta is not 109 and bind is
                    // not 1 a plain success dialog follows; otherwise a merge summary is built
                    // from both accounts.
                    if (sta == 110) {
                        data.setStatus(110);
                        usermerge();
                    } else if (sta != 109 && bind != 1) {// 直接登录
                        appMsg.createDialog(ChangeNumberActivity.this, map.getMsg(),
                                registeredListener).show();
                    } else {
                        data.setStatus(109);
                        StringBuffer str = new StringBuffer();
                        // The old account's id comes from beforeMap and the new one from this
                        // login; both are parsed with Integer.valueOf.
                        data.setDesertedUserId(Integer.valueOf(beforeMap
                                .getFields().getUserId()));
                        data.setTargetUserId(Integer.valueOf(map.getFields()
                                .getUserId()));
                        // Level and points of the merged account are the sums of both accounts,
                        // e.g. currentExp 120 and 80 give calculateLevel(200), and points 30 and
                        // 50 give 80.
                        int level = LogInDataUtils.calculateLevel(Integer
                                .valueOf(map.getFields().getCurrentExp())
                                + Integer.valueOf(beforeMap.getFields()
                                .getCurrentExp()));
                        int integral = Integer.valueOf(map.getFields()
                                .getPoints())
                                + Integer.valueOf(beforeMap.getFields()
                                .getPoints());
                        // Joins new id, level and points, old id, level and points, target id,
                        // merged level and merged points, in that order with fixed literal
                        // separators, into the one string LogInMergeDialog receives.
                        str.append(map.getFields().getUserId() + "哈哈")
                                .append(map.getFields().getLevel() + "haha")
                                .append(map.getFields().getPoints() + "哈哈")
                                .append(beforeMap.getFields().getUserId()
                                        + "haha")
                                .append(beforeMap.getFields().getLevel() + "哈哈")
                                .append(beforeMap.getFields().getPoints() + "hah")
                                .append(map.getFields().getUserId() + "哈哈")
                                .append(level + "haha").append(integral + "");
                        // dismissListener closes this activity when the dialog goes away;
                        // setCanceledOnTouchOutside(false) keeps a stray tap outside from
                        // dismissing it.
                        LogInMergeDialog login = new LogInMergeDialog(
                                ChangeNumberActivity.this, str.toString(),
                                R.style.LogInMessage, dismissListener, flag,
                                beforeMap);
                        login.setCanceledOnTouchOutside(false);
                        login.show();
                    }

                    break;
                case 111:
                    LogInDataUtils.setInfo(ChangeNumberActivity.this, map, true);
                    LogInDataUtils.setLogInOutInfo(ChangeNumberActivity.this);
                    count_type = 2;
                    // flag 0 shows the server message in the merge dialog; sta 110 merges
                    // directly; sta 109 builds the same summary as status 1.
                    if (flag == 0) {
                        LogInMergeDialog login = new LogInMergeDialog(
                                ChangeNumberActivity.this, map.getMsg(),
                                R.style.LogInMessage, dismissListener, flag,
                                beforeMap);
                        login.setCanceledOnTouchOutside(false);
                        login.show();
                    } else if (sta == 110) {
                        data.setStatus(110);
                        usermerge();
                    } else if (sta == 109) {
                        data.setStatus(109);
                        StringBuffer str = new StringBuffer();
                        data.setDesertedUserId(Integer.valueOf(beforeMap
                                .getFields().getUserId()));
                        data.setTargetUserId(Integer.valueOf(map.getFields()
                                .getUserId()));
                        int level = LogInDataUtils.calculateLevel(Integer
                                .valueOf(map.getFields().getCurrentExp())
                                + Integer.valueOf(beforeMap.getFields()
                                .getCurrentExp()));
                        int integral = Integer.valueOf(map.getFields()
                                .getPoints())
                                + Integer.valueOf(beforeMap.getFields()
                                .getPoints());
                        str.append(map.getFields().getUserId() + "哈哈")
                                .append(map.getFields().getLevel() + "haha")
                                .append(map.getFields().getPoints() + "哈哈")
                                .append(beforeMap.getFields().getUserId()
                                        + "haha")
                                .append(beforeMap.getFields().getLevel() + "哈哈")
                                .append(beforeMap.getFields().getPoints() + "hah")
                                .append(map.getFields().getUserId() + "哈哈")
                                .append(level + "haha").append(integral + "");
                        LogInMergeDialog login = new LogInMergeDialog(
                                ChangeNumberActivity.this, str.toString(),
                                R.style.LogInMessage, dismissListener, flag,
                                beforeMap);
                        login.setCanceledOnTouchOutside(false);
                        login.show();
                    }
                    break;
                case 112:
                    appMsg.cancelProgress();
                    LogInDataUtils.showToast(ChangeNumberActivity.this, map.getMsg());
                    break;
                default:
                    appMsg.cancelProgress();
                    LogInDataUtils.showToast(ChangeNumberActivity.this,
                            getString(R.string.info_serverbusy_after));
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @SuppressLint("HandlerLeak")
    Handler loginHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ServiceData map = (ServiceData) msg.obj;
            // Closing the progress before the switch means every branch ends with it gone;
            // statuses 1, 109, 110 and 111 all count as success and show the registered dialog
            // leading to the logged-in screen.
            appMsg.cancelProgress();
            switch (msg.what) {
                case 1:
                case 109:
                case 110:
                case 111:
                    LogInDataUtils.setLogInOutInfo(ChangeNumberActivity.this);
                    LogInDataUtils.setInfo(ChangeNumberActivity.this, map, true);
                    appMsg.createDialog(mContext,
                            getString(R.string.str_registered), registeredListener).show();
                    break;
                case -8:
                case -5:
                    // -5 and -8 show an I/O error and clear the stored login info.
                    LogInDataUtils.showToast(mContext, getString(R.string.ioerror));
                    Log.e(tag,
                            "ChangeNumberActivity ---> userlogin2() ---> getUserLogin 中接口返回-5||-8");
                    LogInDataUtils.clearLoginUserInfo(mContext);
                    break;
                default:
                    // Other codes, including -99999, show the server message when there is one and
                    // a generic I/O error otherwise.
                    if (map.getMsg() != null && !map.getMsg().equals("")) {
                        LogInDataUtils.showToast(mContext, map.getMsg());
                    } else {
                        LogInDataUtils.showToast(mContext, getString(R.string.ioerror));
                    }
                    break;
            }
        }
    };

    /**
     * Closes the activity when the merge dialog is dismissed, whichever way that happens.
     */
    DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            ChangeNumberActivity.this.finish();
        }
    };

    /**
     * Records the target and deserted user ids on StatusData, then posts the merge status, or
     * -99999, to mergeHandler; with sta 110 there is no previous account, so the deserted id is 0.
     */
    private void usermerge() {
        if (sta == 110) {
            data.setTargetUserId(Cache.getInstance().getUserId(this));
            data.setDesertedUserId(0);
        } else {
            data.setTargetUserId(Cache.getInstance().getUserId(this));
            data.setDesertedUserId(beforeMap.getFields().getUserId());
        }
        new Thread(new Runnable() {
            @Override
            public void run() { // 将合并账号的请求提交到服务器
                Message msg = mergeHandler.obtainMessage();
                Map<String, String> map = new HashMap<String, String>();
                try {
                    // The request parameters come from LogInDataUtils.mergeAccount and are built
                    // on the worker thread, after the ids above have been set.
                    Map<String, Object> param = LogInDataUtils
                            .mergeAccount(mContext);
                    map = new ServerConnect().getMerge(param);
                    // A missing or empty status becomes -99999, reported as an I/O error.
                    if (map.get("status") != null && !"".equals(map.get("status"))) {
                        msg.what = Integer.valueOf(map.get("status"));
                    } else {
                        msg.what = -99999;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = -99999;
                } finally {
                    msg.obj = map;
                    mergeHandler.sendMessage(msg);
                }

            }
        }).start();
    }

    @SuppressLint("HandlerLeak")
    Handler mergeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Map<String, String> map = (Map<String, String>) msg.obj;
            Log.e(tag, "mergeHandler" + map.toString());
            appMsg.cancelProgress();
            // Success zeroes the temporary user id, sets count_type to 3 and runs the final login;
            // -8 clears the login info; 115 and every other code restore the entry status when sta
            // is 110, record the failed merge and show the server message.
            switch (msg.what) {
                case -99999:
                    LogInDataUtils.showToast(mContext, mContext.getString(R.string.ioerror));
                    break;
                case 1:
                    Cache.getInstance().setTemporaryUserId(mContext, 0);
                    count_type = 3;
                    userlogin2();
                    break;
                case -8:
                    Log.e(tag,
                            "ChangeNumberActivity ---> usermerge() ---> getMerge 中接口返回 -5||-8");
                    LogInDataUtils.clearLoginUserInfo(mContext);
                    break;
                case 115:
                    // Undoes the setStatus(110) made before merging, restoring the value captured
                    // in initView.
                    if (sta == 110) {
                        data.setStatus(statusCount);
                    }
                    LogInDataUtils.setFailureMergeInfo(mContext);
                    appMsg.createDialog(mContext, map.get("msg")).show();
                    break;
                default:
                    if (sta == 110) {
                        data.setStatus(statusCount);
                    }
                    LogInDataUtils.setFailureMergeInfo(mContext);
                    appMsg.createDialog(mContext, map.get("msg")).show();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Replaces the stored open id and login type with the values saved under mergedOpenId and
     * mergedLoginType before the login map is read on the worker thread; results go to
     * loginHandler2.
     */
    private void userlogin2() {
        Utils.saveString(mContext, "KEY_OPENID", Utils
                .queryString(mContext, "mergedOpenId"));
        Utils.saveInt(mContext, "KEY_LOGINTYPE", Utils
                .queryInt(mContext, "mergedLoginType"));
        appMsg.showProgress(mContext, getString(R.string.str_register_ing_login));
        new Thread(new Runnable() { // 开启线程发送数据

                    @Override
                    public void run() { // 将登录数据提交到服务器
                        Message myMessage = loginHandler2.obtainMessage();
                        ServiceData map = new ServiceData();
                        try {
                            map = new ServerConnect().getUserLogin(
                                    LogInDataUtils.getLoginMap(ChangeNumberActivity.this));
                            if (map != null) {
                                myMessage.what = map.getStatus();
                            } else {
                                map = new ServiceData();
                                map.setMsg(getString(R.string.ioerror));
                                myMessage.what = -99999;
                            }

                        } catch (Exception e) {
                            map.setMsg(getString(R.string.ioerror));
                            myMessage.what = -99999;
                        } finally {
                            myMessage.obj = map;
                            loginHandler2.sendMessage(myMessage);
                        }
                    }
                }).start();
    }

    /**
     * 判断手机号是否存在
     *
     * @param phoneNumber 电话号码
     */
    private void checkPhoneExist(final String phoneNumber) {
        // Asks whether an account with login type 3 exists for the number; status "1" becomes
        // 1000, any other status 1001, and a null or status-less reply -99999 with an I/O error
        // message.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("openId", phoneNumber);
                params.put("loginType", 3);
                params.put("time", DeviceInfoUtils.getSystemTime());
                Map<String, String> map = new ServerConnect()
                        .getDoesExistUserAccountURL(params);
                Message message = handler.obtainMessage();
                if (map != null && map.containsKey("status")) {
                    if ("1".equals(map.get("status"))) {
                        message.what = 1000;
                    } else {
                        message.what = 1001;
                    }
                } else {
                    map = new HashMap<String, String>();
                    message.what = -99999;
                    map.put("msg", getString(R.string.ioerror));
                }
                // Every path above leaves a non-null map, so handler can call map.toString() and
                // map.get safely.
                message.obj = map;
                handler.sendMessage(message);
            }
        }).start();

    }

    /**
     * 返回验证码
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            Map<String, String> map = (Map<String, String>) msg.obj;
            Log.e(tag, "handlersmsCode" + map.toString());
            // Shared by the existence check and the SMS request, so its codes mix both: 1000 and
            // 1001 come from checkPhoneExist, the rest are the SMS server status or -99999.
            switch (msg.what) {
                case 0:
                    appMsg.cancelProgress();
                    appMsg.createDialog(mContext, map.get("msg")).show();
                    get_verification_code_number.setClickable(true);
                    break;
                case 1:
                    appMsg.cancelProgress();
                    // Starting the shared countdown and removing any queued runnable before
                    // posting keeps a single once-a-second update chain, even after repeated
                    // requests.
                    WiFiinCountDownTimer.getInatnce().startCountDown();
                    timerHandler.removeCallbacks(runnable);
                    timerHandler.post(runnable);
                    break;
                case -99999:
                    appMsg.cancelProgress();
                    // Shows the carried message, or a generic I/O error when it is null or empty.
                    if (map.get("msg") == null
                            || map.get("msg").equals("")) {
                        appMsg.createDialog(mContext, getString(R.string.ioerror)).show();
                    } else {
                        appMsg.createDialog(mContext, map.get("msg"))
                                .show();
                    }
                    get_verification_code_number.setClickable(true);
                    break;
                // -131 only closes the progress and leaves the button as it is.
                case -131:
                    appMsg.cancelProgress();
                    break;
                case 1000:
                    appMsg.cancelProgress();
                    // 1000 means the number already has an account, so no code is sent and the
                    // button is re-enabled.
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.str_change_bind_already_reg),
                            Toast.LENGTH_SHORT).show();// 已经注册
                    get_verification_code_number.setClickable(true);
                    break;
                case 1001:
                    // Progress stays open and the button disabled while the code is requested; the
                    // result comes back to this same handler.
                    getVerificationCode(phone_number);
                    break;
                default:
                    appMsg.cancelProgress();
                    get_verification_code_number.setClickable(true);
                    LogInDataUtils.showToast(mContext, map.get("msg"));
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 发送验证码
     */
    private void getVerificationCode(final String phoneNumber) {
        // Sends purpose 1 with the number and current time to getSmsCode; the status string
        // becomes the message code, so a non-numeric status throws and is reported as -99999.
        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("purpose", 1);
        params.put("openId", phoneNumber);
        params.put("time", DeviceInfoUtils.getSystemTime());
        // The number is saved under "phonenumber" again, as it was on the click.
        Utils.saveString(mContext, "phonenumber", phoneNumber);
        new Thread() {
            public void run() {// 开启线程发送数据
                Map<String, String> m = null;
                Message msg = handler.obtainMessage();
                try {
                    m = new ServerConnect().getSmsCode(params);
                    if (m != null && m.get("status") != null) {
                        Log.e(tag, "get_verification_code_number" + m.toString());
                        msg.what = Integer.parseInt(m.get("status"));
                    } else {
                        msg.what = -99999;
                        m = new HashMap<String, String>();
                        m.put("msg", getString(R.string.ioerror));
                    }
                } catch (Exception e) {
                    Log.e(tag, e.toString());
                    msg.what = -99999;
                    m = new HashMap<String, String>();
                    m.put("msg", getString(R.string.ioerror));
                } finally {
                    msg.obj = m;
                    handler.sendMessage(msg);
                }
            }
        }.start();

    }

    /**
     * 判断注册条件
     */
    public void check() {
        // Shows a dialog for the first failing rule, in order: empty code, code not 6 characters
        // long, then empty password.
        smsCode = edt_user_phone_smsCode.getText().toString();
        setPsw = edt_userPwd1.getText().toString();
        if ("".equals(smsCode)) {
            appMsg.createDialog(this, getString(R.string.str_smsCode_null)).show();
        } else if (smsCode.length() != 6) {
            appMsg.createDialog(this, getString(R.string.str_smsCode_error)).show();
        } else if ("".endsWith(setPsw)) {
            appMsg.createDialog(this, getString(R.string.str_pwd_notnull)).show();
        } else if (setPsw.equals("")) {

        }
    }

    /**
     * Renders the countdown: while seconds remain, the code row is shown and the button disabled
     * with the count, e.g. 45 gives "(45)秒后可以重新获取"; at 0 the normal label and click return.
     */
    Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            int left = WiFiinCountDownTimer.getInatnce().getLeft();
            if (left > 0) {
                register_relative2.setVisibility(View.VISIBLE);
                get_verification_code_number.setClickable(false);
                get_verification_code_number.setText("(" + left
                        + ")秒后可以重新获取");
            } else {
                get_verification_code_number.setText(R.string.str_getSmsCode);
                get_verification_code_number.setClickable(true);
            }
        }
    };
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Reschedules itself every 1000 ms only while time remains, but always sends one
            // update, so the final tick at 0 restores the button.
            if (WiFiinCountDownTimer.getInatnce().getLeft() > 0) {
                timerHandler.postDelayed(this, 1000);
            }
            timerHandler.sendEmptyMessage(0);
        }
    };

    @Override
    protected void onDestroy() {
        // Stops the tick chain and drops any pending update so neither touches views after the
        // activity is destroyed.
        timerHandler.removeCallbacks(runnable);
        timerHandler.removeMessages(0);
        super.onDestroy();
    }

}
