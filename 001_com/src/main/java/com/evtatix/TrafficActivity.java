/*
 * Runs a mobile-data top-up screen where a phone number, typed in or picked from contacts, leads
 * to a carrier and region lookup, a filtered list of data packages, an optional silver-coin
 * discount and finally a server-created pay order. Each network call runs on its own background
 * thread and posts one Message to the shared handler, which updates the views on the UI thread.
 * Fields such as phoneOperator, phoneRegion, entityData and useMaxNum carry state from one step to
 * the next. The steps must run in order: number lookup, then package query, then package choice,
 * then coin choice, then pay.
 */
package com.evtatix;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.message.PushAgent;
import com.evtatix.adapter.TrafficGridAdapter;
import com.evtatix.common.util.DeviceInfoUtils;
import com.evtatix.common.util.Log;
import com.evtatix.entity.Goods;
import com.evtatix.entity.ServiceData;
import com.evtatix.entity.StatusData;
import com.evtatix.entity.TrafficPackageEntity;
import com.evtatix.net.ServerConnect;
import com.evtatix.tools.Cache;
import com.evtatix.tools.LogInDataUtils;
import com.evtatix.tools.Utils;
import com.evtatix.ui.TrafficUserHelp;
import com.evtatix.ui.alipay.TrafficRechargeBuy;
import com.evtatix.ui.goods.TrafficRecordActivity;
import com.evtatix.ui.userlogin.UserLogINActivity;
import com.evtatix.view.AppMessage;
import com.evtatix.view.TrafficSilverCoinsDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述：首页流量充值模块主要Activity 负责界面初始化 事件监听
 * 功能列表：流量充值主模块页面设置、号码输入监听、号码选择监听
 * 注意事项：
 */
public class TrafficActivity extends Activity implements View.OnClickListener {
    /**
     * View fields are looked up once in initView and are null until onCreate has called it, so no
     * listener may run before then.
     */
    private EditText phoneBookNumET;    // 号码输入区域
    private ImageView phoneBookPeople;      // 通讯录
    private TextView bindPhoneTV;           // 手机已绑定文本
    private TextView operatorTV;            // 运营商属地文本
    private TextView detectPhoneTV;     // 检测号码(继第一次点击选择号码时,会变成 号码可用)
    private GridView trafficGridView;   // 套餐列表
    private LinearLayout morePackageLL;         // 查看更多包裹(点击该图标 显示/隐藏 包裹)
    private TextView morePackageTV;             // 查看更多包裹
    private ImageView morePackageIV;        // 查看更多包裹 -> 指向箭头
    private TextView useSilverCoinTV;                   // 是否使用银币
    private TextView silverCoinDeductibleTV;    // 抵扣银币
    private RelativeLayout priceTotalRL;        // 计算出最终价格
    private TextView priceNumTV;                    // 价格数量
    private TextView pricePreferentialTV;       // 优惠价格
    private Button payBtn;                              // 支付按钮
    private LinearLayout recordsLL;                     // 充值记录
    private LinearLayout problemLL;                     // 常见问题

    private TrafficGridAdapter gridAdapter;             // 列表适配器

    private AppMessage appMsg;                          // 进度条消息实体类
    private List<TrafficPackageEntity> trafficList;  // 套餐列表
    private String tag = "TrafficActivity";

    /**
     * Holds the logged-in user's phone from setData; afterTextChanged compares the entered number
     * with it to show the bound-phone label.
     */
    private String bindPhone = null;                  // 记录当前绑定的手机号

    /**
     * 获取手机号属于码值
     */
    private final int PHONE_SUCCESS = 100;
    private final int PHONE_FAIL = 200;
    /**
     * Message codes posted to handler by the worker threads; GOODS_FAIL is 0, the default what of
     * a fresh Message, so any status the workers do not map ends up in the GOODS_FAIL branch.
     */
    private final int NETWORK_FAIL = -1;
    /**
     * 查询流量套餐码值
     */
    private final int GOODS_SUCCESS = 1;
    /**
     * Package-query codes; GOODS_SERVER is also reused by createPayOrder when the order call
     * returns status -5.
     */
    private final int GOODS_FAIL = 0;
    private final int GOODS_SERVER = -5;

    /**
     * 获取订单结果码值
     */
    private final int ORDER_SUCCESS = 10;
    private final int ORDER_FAIL = 20;

    /**
     * Set by the PHONE_SUCCESS branch and read by queryGoods; the operator is stored lower-cased
     * so it can be compared with the lower-cased goods operator.
     */
    private String phoneOperator = null;                          // 存储返回电话运营商
    private String phoneRegion = null;                            // 存储电话号码归属地
    /**
     * Separator that getContactPhoneNum puts after each name and number, and that onActivityResult
     * splits on to get them back.
     */
    private String logo = "wifiin";                                // 通讯录记录分割标志
    /**
     * Becomes true after a contact pick that returned data or the read-contacts permission; only
     * then does afterTextChanged query contacts for a display name.
     */
    private boolean permissionFlag = false;                        //  是否开启通讯录权限
    /**
     * True means the grid is folded to 6 items, false means every package is shown; setPhoneBefore
     * resets it to true.
     */
    private boolean showAndHide = true;                             // 套餐包裹隐藏显示标志位
    /**
     * The package chosen in the grid; the coin watcher, the coin button, the pay button and the
     * ORDER_SUCCESS branch all read it, and each needs it non-null.
     */
    private TrafficPackageEntity entityData = null;          // 单个套餐包裹数据实体类
    private TrafficSilverCoinsDialog silverDialog = null;   // 选择银币对话框

    /**
     * Upper bound for the coin picker, the smaller of the user's coin balance and the package's
     * allowed coins; onClick turns it into the choices shown in the picker.
     */
    private int useMaxNum;                                         // 银币可使用的最大值

    /**
     * EditText文本输入监听 手机号码
     */
    private TextWatcher phoneNumWatcher = new TextWatcher() {
        // Makes the list clearing run once per drop below 11 characters instead of on every
        // keystroke; reaching 11 characters sets it back to false.
        private boolean listCleared;                // 是否清空列表
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            Log.d(tag, "afterTextChanged === " + s);
            // Only an 11-character entry starts a lookup; every other length resets the screen
            // through the else branch.
            if (s.length() == 11) {
                listCleared = false;
                // The keyboard is hidden once the number is complete, so the result views below
                // are not covered.
                InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (manager.isActive()) {
                    manager.hideSoftInputFromWindow(phoneBookNumET.getWindowToken(), 0);
                }
                String mobileNum = s.toString();
                // queryPhoneNum starts the lookup thread and shows a progress dialog; the label
                // logic below runs at once on the UI thread, before the lookup returns.
                if (DeviceInfoUtils.isMobileNum(mobileNum)) {
                    queryPhoneNum(mobileNum);
                    if (bindPhone != null && mobileNum.equals(bindPhone)) {
                        bindPhoneTV.setVisibility(View.VISIBLE);
                        bindPhoneTV.setText(R.string.traffic_recharge_bind_phone_number);
                    } else {
                        // A contact name is shown only when permissionFlag is set, so no contacts
                        // query runs before the user has picked a contact.
                        if (permissionFlag) {
                            String displayName = getDisplayNameByPhone(mobileNum);
                            if (displayName != null) {
                                bindPhoneTV.setVisibility(View.VISIBLE);
                                bindPhoneTV.setText(displayName);
                            } else {
                                bindPhoneTV.setVisibility(View.GONE);
                            }
                        } else {
                            bindPhoneTV.setVisibility(View.GONE);
                        }
                    }
                } else {
                    bindPhoneTV.setVisibility(View.GONE);
                    detectPhoneTV.setText(R.string.traffic_recharge_no_traffic_package);
                }
            } else {
                // On the first edit that leaves fewer than 11 characters, the item listener is
                // removed and the list is emptied, so stale packages for the old number cannot be
                // tapped.
                if (!listCleared) {
                    Log.d(tag, "执行了不足11位 设置画面");
                    listCleared = true;
                    trafficGridView.setOnItemClickListener(null);
                    trafficList.clear();
                    gridAdapter.notifyDataSetChanged();
                    setPhoneBefore();           // 设置界面回退以前
                }
            }
        }
    };

    /**
     * 输入选择的银币监听事件
     */
    private TextWatcher silverCoinsWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Empty text comes from setPhoneBefore and is skipped, so Float.valueOf never sees "".
            // Only this watcher makes the pay button clickable again.
            if (!"".equals(s.toString())) {
                float silverCoins = Float.valueOf(s.toString());
                if (silverCoins <= 0) silverCoins = 0;
                Log.d(tag, "执行了选择银币的设置监听");
                if (entityData != null) {
                    // getDiscountPrice is read as the amount taken off the original price, not as
                    // the final price, which the subtraction below shows.
                    float priceNum = Float.valueOf(entityData.getDiscountPrice());
                    float originalPrice = Float.valueOf(entityData.getOriginalPrice());
                    // 100银币抵扣1元
                    float finalPrice = originalPrice - priceNum - silverCoins / 100.0F;
                    // Example: original 30, discount 5, 200 coins gives 30 - 5 - 2 = 23.00 as the
                    // price and 5 + 2 = 7.00 as the saving.
                    priceNumTV.setText("¥" + Utils.getDecimalFormatNum(finalPrice, "##0.00"));
                    pricePreferentialTV.setText("wifiin给您优惠¥" + Utils.getDecimalFormatNum(priceNum + silverCoins / 100.0F, "##0.00"));
                    priceTotalRL.setVisibility(View.VISIBLE);
                    // A coin value appears only after a package is chosen, so the pay button
                    // becomes usable only after a package click or a coin pick.
                    useSilverCoinTV.setClickable(true);
                    payBtn.setClickable(true);
                    payBtn.setBackgroundColor(ContextCompat.getColor(TrafficActivity.this, R.color.actionBar_bg));
                }
            }
        }
    };

    /**
     * 消息处理 执行父线程操作 更新UI
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Runs on the UI thread that built the activity, so every view update for the
            // background requests happens here, and each branch that follows a shown progress
            // dialog cancels it.
            switch (msg.what) {
                // A status-0 lookup hides the carrier label and marks the number as having no
                // packages.
                case PHONE_FAIL:
                    appMsg.cancelProgress();
                    operatorTV.setVisibility(View.GONE);
                    detectPhoneTV.setText(R.string.traffic_recharge_no_traffic_package);
                    break;
                case PHONE_SUCCESS:
                    // msg.obj is the ServiceData that queryPhoneNum attached only for status 1.
                    ServiceData phoneData = (ServiceData) msg.obj;
                    if (phoneData != null && phoneData.getStatus() == 1) {
                        if (phoneData.getFields() != null) {
                            phoneRegion = phoneData.getFields().getRegionName();
                            // A region of "-" is treated as a failed lookup, so the user sees a
                            // busy message instead of a package query.
                            if (!"-".equals(phoneRegion)) {
                                if (phoneData.getFields().getOperator() != null) {
                                    // The operator is lower-cased so the three cases below match
                                    // however the server capitalises it; any other operator still
                                    // shows the label but leaves its old text.
                                    phoneOperator = phoneData.getFields().getOperator().toLowerCase();
                                    Log.w(tag, "phoneRegion === " + phoneRegion + " phoneOperator === " + phoneOperator);
                                    if(phoneRegion != null && phoneOperator != null) {
                                        operatorTV.setVisibility(View.VISIBLE);
                                        switch (phoneOperator) {
                                            case "chinaunicom":
                                                operatorTV.setText(phoneRegion + "联通");
                                                break;
                                            case "cmcc":
                                                operatorTV.setText(phoneRegion + "移动");
                                                break;
                                            case "chinanet":
                                                operatorTV.setText(phoneRegion + "电信");
                                                break;
                                        }
                                    }
                                    // The package query starts only after region and operator are
                                    // stored, because queryGoods filters on both; the progress
                                    // dialog stays up until the GOODS branches cancel it.
                                    queryTrafficPackage();
                                } else {
                                    appMsg.cancelProgress();
                                    detectPhoneTV.setText(R.string.traffic_recharge_no_traffic_package);
                                    Toast.makeText(TrafficActivity.this, R.string.traffic_recharge_no_traffic_package, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                appMsg.cancelProgress();
                                Toast.makeText(TrafficActivity.this, "网络繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
                    break;
                case GOODS_SUCCESS:
                    ServiceData goodsData = (ServiceData) msg.obj;
                    // A goods list of null leaves the progress dialog and list untouched; only a
                    // non-null list goes on to filtering.
                    if (goodsData != null && goodsData.getStatus() == 1) {
                        if (goodsData.getFields().getGoods() != null) {
                            List<Goods> tempGoods = goodsData.getFields().getGoods();
                            // 以防万一 重新校验数据源 第一次队列对象充满之前队列清空
                            Log.d(tag, "开启套餐遍历之前 === " + trafficList.toString());
                            // Clearing before filtering keeps a repeated lookup from adding the
                            // same packages twice to the list the adapter shares.
                            trafficList.clear();
                            if (queryGoods(tempGoods, phoneOperator, phoneRegion)) {
                                appMsg.cancelProgress();
                                detectPhoneTV.setText(R.string.traffic_recharge_bind_phone_ok_text);
                                gridAdapter.notifyDataSetChanged();
                                // The more/less toggle is enabled only when more than 6 packages
                                // match, since the grid folds to 6.
                                if (trafficList.size() > 6) {
                                    morePackageTV.setTextColor(ContextCompat.getColor(TrafficActivity.this, R.color.cl666666));
                                    morePackageIV.setImageResource(R.drawable.traffic_recharge_more_package_use);
                                    morePackageLL.setClickable(true);
                                }
                                trafficGridView.setClickable(true);
                                // Item clicks are wired only after a successful match; the phone
                                // watcher removes the listener again when the number changes.
                                trafficGridView.setOnItemClickListener(mListener);
                            } else {
                                appMsg.cancelProgress();
                                gridAdapter.notifyDataSetChanged();
                                detectPhoneTV.setText(R.string.traffic_recharge_no_traffic_package);
                            }
                        }
                    }
                    break;
                case GOODS_FAIL:
                    appMsg.cancelProgress();
                    Toast.makeText(TrafficActivity.this, R.string.str_loading_goods, Toast.LENGTH_SHORT).show();
                    break;
                case GOODS_SERVER:
                    appMsg.cancelProgress();
                    Toast.makeText(TrafficActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    Log.e(tag, "TrafficActivity --->  createPayOrder() --->  getBuyGoodsResultcode 中接口返回 -5");
                    // Status -5 from the order call also wipes the stored login data, so the user
                    // has to sign in again.
                    LogInDataUtils.clearLoginUserInfo(TrafficActivity.this);
                    break;
                case ORDER_SUCCESS:
                    @SuppressWarnings("unchecked")
                    Map<String, String> map = (Map<String, String>) msg.obj;
                    appMsg.cancelProgress();        // 成订单都需取消进度条
                    // The pay screen opens only if the result map has an orderId; an empty map or
                    // a missing key shows the retry toast.
                    if (map != null && map.size() > 0 && map.containsKey("orderId")) {
                        String tempOrderId = map.get("orderId");
                        if (tempOrderId != null) {
                            if (entityData != null) {
                                String packageName = entityData.getName();
                                String packageNum = phoneBookNumET.getText().toString();
                                String silverCoinNum = useSilverCoinTV.getText().toString();
                                String priceNum = priceNumTV.getText().toString();
                                // Every value shown on the pay screen must be present; the phone,
                                // coin and price strings are taken from the views as displayed, so
                                // the price keeps its leading currency sign.
                                if (packageName != null && !"".equals(packageNum) && !"".equals(silverCoinNum) && !"".equals(priceNum)) {
                                    Intent intent = new Intent(TrafficActivity.this, TrafficRechargeBuy.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("name", packageName);
                                    bundle.putString("phoneNum", packageNum);
                                    bundle.putString("silverCoinNum", silverCoinNum);
                                    bundle.putString("priceNum", priceNum);
                                    bundle.putString("orderId", tempOrderId);
                                    intent.putExtra("trafficActivityBundle", bundle);
                                    intent.putExtra("startFlag", "TrafficActivity");
                                    Log.d(tag, "跳转之前 orderId === " + tempOrderId);
                                    startActivity(intent);
                                }
                            }
                        }
                    } else {
                        Toast.makeText(TrafficActivity.this, "成订单失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // msg.obj here is either the server's msg text or the fallback string chosen in
                // createPayOrder.
                case ORDER_FAIL:
                    appMsg.cancelProgress();
                    Toast.makeText(TrafficActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                case NETWORK_FAIL:
                    appMsg.cancelProgress();
                    Toast.makeText(TrafficActivity.this, R.string.ioerror, Toast.LENGTH_SHORT).show();
                    break;
            }
            return true;
        }
    });

    /**
     * 套餐列表 GridView 点击选择 监听事件
     */
    AdapterView.OnItemClickListener mListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Choosing a package needs a login; otherwise the login screen is opened with request
            // code 1, which onActivityResult handles.
            if(Utils.isLogin(TrafficActivity.this)) {
                entityData = trafficList.get(position);
                Log.d(tag, "item点击 实体类数据 === " + entityData.toString());
                // The adapter is told the selected position, before the coin values are worked out
                // below.
                gridAdapter.setItemFlag(position);
                // The user's coin balance is read from stored preferences under the key "points",
                // not from the server.
                int silverCoinNum = Utils.queryInt(TrafficActivity.this, "points");
                int maxUseNum = entityData.getAvaiablePoint();
                silverCoinDeductibleTV.setText("100银币可抵扣1元，最多可使用" + maxUseNum + "银币");
                // A package that allows no coins shows 0 and leaves useMaxNum at its earlier
                // value; the coin button checks getAvaiablePoint first, so that value is not used
                // for such a package.
                if (maxUseNum <= 0) {
                    useSilverCoinTV.setText("0");
                } else {
                    if (silverCoinNum <= 0) {
                        useMaxNum = 0;
                        useSilverCoinTV.setText("0");
                    } else if (silverCoinNum < maxUseNum) {
                        useMaxNum = silverCoinNum;
                        useSilverCoinTV.setText(String.valueOf(silverCoinNum));
                    } else if (silverCoinNum >= maxUseNum) {
                        useMaxNum = maxUseNum;
                        useSilverCoinTV.setText(String.valueOf(maxUseNum));
                    }
                }
            }else {
                Intent intent = new Intent(TrafficActivity.this, UserLogINActivity.class);
                intent.putExtra("traffic","trafficRecharge");
                TrafficActivity.this.startActivityForResult(intent,1);
            }
        }
    };

    // ==========================
    // 以下是系统函数

    /**
     * 流量充值主模块 初始化
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_traffic);
        PushAgent.getInstance(this.getApplicationContext()).onAppStart();
        // initListener must run before setData, because setData's setText on the phone field has
        // to reach the phone watcher to start the lookup.
        initView();                             // 初始化控件
        initListener();                    // 初始化事件监听
        setData();                              // 初始化数据
    }


    // ===========================
    // 本类自定义函数

    /**
     * 初始化控件
     */
    private void initView() {
        phoneBookNumET = (EditText) findViewById(R.id.traffic_recharge_phonebook_et);
        phoneBookPeople = (ImageView) findViewById(R.id.traffic_recharge_phonebook_iv);
        bindPhoneTV = (TextView) findViewById(R.id.traffic_recharge_bind_phone_tv);
        operatorTV = (TextView) findViewById(R.id.traffic_recharge_operators_tv);
        detectPhoneTV = (TextView) findViewById(R.id.traffic_recharge_detect_phone_tv);
        trafficGridView = (GridView) findViewById(R.id.traffic_recharge_package_gv);
        morePackageLL = (LinearLayout) findViewById(R.id.traffic_recharge_more_package_ll);
        morePackageTV = (TextView) findViewById(R.id.traffic_recharge_more_package_text);
        morePackageIV = (ImageView) findViewById(R.id.traffic_recharge_more_package_icon);
        useSilverCoinTV = (TextView) findViewById(R.id.traffic_recharge_use_silver_coin_tv);
        silverCoinDeductibleTV = (TextView) findViewById(R.id.traffic_recharge_silver_coin_deductible_tv);
        priceTotalRL = (RelativeLayout) findViewById(R.id.traffic_recharge_calculate_price_rl);
        priceNumTV = (TextView) findViewById(R.id.traffic_recharge_price_tv);
        pricePreferentialTV = (TextView) findViewById(R.id.traffic_recharge_price_preferential_tv);
        payBtn = (Button) findViewById(R.id.traffic_recharge_recharge_btn);
        recordsLL = (LinearLayout) findViewById(R.id.traffic_recharge_records_ll);
        problemLL = (LinearLayout) findViewById(R.id.traffic_recharge_common_problem_ll);

        // The list is owned here and shared with the adapter, so it is always changed in place
        // (clear and add) followed by notifyDataSetChanged, never replaced.
        trafficList = new ArrayList<>();
        gridAdapter = new TrafficGridAdapter(this, trafficList);
        trafficGridView.setAdapter(gridAdapter);
    }

    private void initListener() {
        phoneBookNumET.addTextChangedListener(phoneNumWatcher);
        useSilverCoinTV.addTextChangedListener(silverCoinsWatcher);
        phoneBookPeople.setOnClickListener(this);
        useSilverCoinTV.setOnClickListener(this);
        morePackageLL.setOnClickListener(this);
        payBtn.setOnClickListener(this);
        recordsLL.setOnClickListener(this);
        problemLL.setOnClickListener(this);
    }

    /**
     * 根据登录状态 预加载用户号码
     */
    private void setData() {
        // The screen is reset before the stored phone is filled in, so a logged-out user starts
        // from the empty state.
        setPhoneBefore();
        if (Utils.queryBoolean(this, "user_loggedin")) {
            String phone = StatusData.getInstance(this).getPHONE();
            if (phone != null) {
                bindPhoneTV.setVisibility(View.VISIBLE);
                bindPhone = phone;
                // Setting the text fires phoneNumWatcher, which starts the lookup for the bound
                // phone at once; the cursor is then moved to the end.
                phoneBookNumET.setText(phone);
                phoneBookNumET.setSelection(phone.length());
            }
        }
    }

    /**
     * 主模块点击监听事件 外部调用
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.traffic_recharge_phonebook_iv:
                // Clearing the field first runs the watcher's reset path, so the old packages and
                // price are gone before the picker returns a new number.
                phoneBookNumET.setText("");
                Intent intentContact = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intentContact, 0);
                break;
            case R.id.traffic_recharge_more_package_ll:
                // With 6 or fewer packages the toggle does nothing, which matches the click state
                // set in the GOODS_SUCCESS branch.
                if (trafficList.size() > 6) {
                    if (showAndHide) {
                        showAndHide = false;
                        gridAdapter.OnreFresh(trafficList.size());
                        morePackageTV.setText(R.string.traffic_recharge_hide_traffic_package);
                        morePackageIV.setImageResource(R.drawable.traffic_recharge_more_package_hide);
                    } else {
                        showAndHide = true;
                        gridAdapter.OnreFresh(6);
                        morePackageTV.setText(R.string.traffic_recharge_more_traffic_package);
                        morePackageIV.setImageResource(R.drawable.traffic_recharge_more_package_use);
                    }
                }
                break;
            case R.id.traffic_recharge_use_silver_coin_tv:
                // With no package chosen yet this check is skipped, and useMaxNum, still 0, leads
                // to the low-balance toast.
                if (entityData != null && entityData.getAvaiablePoint() <= 0) {
                    Toast.makeText(TrafficActivity.this, "抱歉~该流量套餐无法使用银币抵扣~", Toast.LENGTH_SHORT).show();
                } else {
                    if (useMaxNum > 0) {
                        Log.d(tag, " maxPoint === " + useMaxNum);
                        // The picker offers steps of 20 from 0 up to useMaxNum. Example: 50 gives
                        // 50/20+1 = 3 slots holding 0, 20, 40; 60 gives 4 slots holding 0, 20, 40,
                        // 60.
                        String[] number = new String[useMaxNum / 20 + 1];
                        int time = 0;
                        // The loop writes exactly useMaxNum/20+1 values, one for each multiple of
                        // 20 from 0 to useMaxNum, so it fills the array exactly.
                        for (int i = 0; i <= useMaxNum; i += 20) {
                            number[time] = String.valueOf(i);
                            Log.d(tag, "数组第 " + time + " 个元素是 === " + i);
                            time++;
                        }
                        showSilverDialog(this, useSilverCoinTV, number);
                    } else {
                        Toast.makeText(TrafficActivity.this, "银币余额不足~", Toast.LENGTH_SHORT).show();
                    }

                }
                break;
            case R.id.traffic_recharge_recharge_btn:
                int userId = Cache.getInstance().getUserId(this);
                String token = Cache.getInstance().getToken(this);
                // Needs a userId above 0, a token and a chosen package with its coin count, which
                // setPhoneBefore empties. packageId must be a decimal number for the Long.valueOf in
                // createPayOrder.
                if (userId > 0 && token != null && entityData != null && !TextUtils.isEmpty(useSilverCoinTV.getText())) {
                    String packageId = entityData.getGoodsId();
                    // The coin text is a plain integer set by mListener or the picker, so
                    // Integer.valueOf reads it as is.
                    int silverCoinNum = Integer.valueOf(useSilverCoinTV.getText().toString());
                    String phoneNum = phoneBookNumET.getText().toString();
                    if (packageId != null) {
                        createPayOrder(userId, token, packageId, silverCoinNum, phoneNum);
                    }
                } else {
                    new AppMessage().createDialog(this, "请获取到用户ID后重试").show();
                }
                break;
            case R.id.traffic_recharge_records_ll:
                // Records need a login; unlike the grid click, this login is started without a
                // request code, so nothing comes back to onActivityResult.
                if (!Utils.isLogin(this)) {
                    startActivity(new Intent(this, UserLogINActivity.class));
                } else {
                    startActivity(new Intent(this, TrafficRecordActivity.class));
                }
                break;
            case R.id.traffic_recharge_common_problem_ll:
                startActivity(new Intent(this, TrafficUserHelp.class));
                break;
        }
    }

    /**
     * 恢复界面未填写电话时
     */
    private void setPhoneBefore() {
        // Puts every later-step view back to its disabled empty state; it runs from setData and
        // whenever the number drops below 11 characters.
        bindPhoneTV.setVisibility(View.GONE);
        operatorTV.setVisibility(View.GONE);
        detectPhoneTV.setText(R.string.traffic_recharge_bind_phone_text);
        trafficGridView.setClickable(false);
        morePackageTV.setTextColor(ContextCompat.getColor(this, R.color.app_fragment_list_view_divider));
        morePackageTV.setText(R.string.traffic_recharge_more_traffic_package);
        // If the grid was expanded, it is folded back to 6 so a new list starts folded.
        if (!showAndHide) {
            showAndHide = true;
            gridAdapter.OnreFresh(6);
        }
        morePackageTV.setTextColor(ContextCompat.getColor(this, R.color.app_fragment_list_view_divider));
        morePackageIV.setImageResource(R.drawable.traffic_recharge_more_package_unuse);
        morePackageLL.setClickable(false);
        // Emptying the coin text is what disables the pay path, since the pay click needs this
        // text to be non-empty.
        useSilverCoinTV.setText("");
        useSilverCoinTV.setHint(R.string.traffic_recharge_use_silver_coin_number);
        useSilverCoinTV.setClickable(false);
        silverCoinDeductibleTV.setText(R.string.traffic_recharge_silver_coin_deductible);
        priceTotalRL.setVisibility(View.GONE);
        payBtn.setClickable(false);
    }

    /**
     * 当输入正确手机号后 界面显示
     */
    @SuppressWarnings("unused")
    private void setPhoneAfter() {
        bindPhoneTV.setVisibility(View.VISIBLE);
        operatorTV.setVisibility(View.VISIBLE);     // 可见
        detectPhoneTV.setText(R.string.traffic_recharge_bind_phone_ok_text);    // 设置号码可用
        trafficGridView.setClickable(true);
        morePackageTV.setTextColor(ContextCompat.getColor(this, R.color.cl666666));
        morePackageIV.setImageResource(R.drawable.traffic_recharge_more_package_use);
        morePackageLL.setClickable(true);
        useSilverCoinTV.setClickable(true);
        silverCoinDeductibleTV.setText("2131165665,最多可使用XX银币");
        priceTotalRL.setVisibility(View.VISIBLE);
        priceNumTV.setText("¥22.5");
        pricePreferentialTV.setText("wifiin给您优惠3.45");
        payBtn.setBackgroundResource(R.drawable.traffic_recharge_recharge_btn);
        payBtn.setClickable(true);
    }

    /**
     * 查询电话号码归属地
     *
     * @param phoneNum 电话号码
     */
    private void queryPhoneNum(String phoneNum) {
        // Works only on 11-character numbers, as the phone watcher does.
        if (phoneNum == null || phoneNum.length() != 11) {
            return;
        }
        // Built and made final before the thread starts, because the Runnable reads it from the
        // background thread.
        final Map<String, Object> map = new HashMap<>();
        map.put("benefitedPhone", phoneNum);
        if (appMsg == null) {
            appMsg = new AppMessage();
        }
        // 启动进度条之后必须取消进度条
        appMsg.showProgress(TrafficActivity.this, getString(R.string.info_loading));
        // 通信耗时操作必须放在子线程当中 不能阻塞主线程 否则导致ANR异常
        Log.d(tag, "开启子线程 查询手机号码归属地");
        // Every path in run ends in the finally block, so exactly one message reaches handler for
        // each lookup and the progress dialog can be closed.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                try {
                    ServerConnect serverConnect = new ServerConnect();
                    ServiceData serviceData = serverConnect.getPhoneNumSearchUrls(map);
                    if (serviceData != null) {
                        // A status other than 0 or 1 leaves what at its default 0, which handler
                        // treats as GOODS_FAIL.
                        switch (serviceData.getStatus()) {
                            case 0:
                                msg.what = PHONE_FAIL;
                                break;
                            case 1:
                                msg.what = PHONE_SUCCESS;
                                msg.obj = serviceData;
                                break;
                        }
                    } else {
                        msg.what = NETWORK_FAIL;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = NETWORK_FAIL;
                } finally {
                    handler.sendMessage(msg);
                }
            }
        };
        /**
         * 启动该子线程
         */
        new Thread(runnable).start();
    }

    /**
     * 发送异步请求获取列表数据
     */
    private void queryTrafficPackage() {
        // Asks for page 1 with up to 100 items in category 11, with the current time from
        // DeviceInfoUtils; the carrier and region filtering is done on the device in queryGoods.
        final Map<String, Object> map = new HashMap<>();
        map.put("page", 1);
        map.put("pageSize", 100);
        map.put("categoryId", 11);
        map.put("time", DeviceInfoUtils.getSystemTime());
        // 耗时的网络请求放在子线程当中执行
        Log.d(tag, "开启子线程 请求流量套餐数据");
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                try {
                    ServerConnect connect = new ServerConnect();
                    ServiceData goodsData = connect.getConvertGoodsList(map);
                    if (goodsData != null) {
                        // Status -1 is handled like a network failure, status 0 as GOODS_FAIL, and
                        // any other unmapped value also falls to what 0, which is GOODS_FAIL.
                        switch (goodsData.getStatus()) {
                            case -1:        // 接口异常
                                msg.what = NETWORK_FAIL;
                                break;
                            case 0:
                                msg.what = GOODS_FAIL;
                                break;
                            case 1:
                                Log.w(tag, "handel 发送商品 === " + goodsData.getFields().getGoods().toString());
                                msg.what = GOODS_SUCCESS;
                                msg.obj = goodsData;
                                break;
                        }
                    } else {
                        msg.what = NETWORK_FAIL;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = NETWORK_FAIL;
                } finally {
                    // Sent from finally, so a failure in parsing or in the logging above still
                    // posts NETWORK_FAIL.
                    handler.sendMessage(msg);
                }
            }
        };
        new Thread(runnable).start();
    }

    /**
     * 解析数据之后 遍历所有商品信息 寻找适合的套餐
     *
     * @param tempGoods     商品信息
     * @param phoneOperator 运营商信息
     * @param phoneRegion   地域信息
     */
    private boolean queryGoods(List<Goods> tempGoods, String phoneOperator, String phoneRegion) {
        // Appends matches to trafficList, which the caller has already cleared, and returns true
        // only if at least one package was added.
        boolean flag = false;
        // Without an operator or region nothing can match, so the method returns false and the
        // caller shows the no-package text.
        if (tempGoods == null || phoneOperator == null || phoneRegion == null) {
            return flag;
        }
        Log.d(tag, "遍历之前 电话运营商 === " + phoneOperator + "  电话号归属地 === " + phoneRegion);
        Log.d(tag, "遍历之前的数据集合 === " + trafficList.size());
        for (int i = 0; i < tempGoods.size(); i++) {
            Goods goods = tempGoods.get(i);
            Log.w(tag, "单个商品" + goods.toString());
            // A package matches when its region is "中国", equals the phone's region, or contains
            // it, and when its lower-cased operator equals the stored operator. For example, a
            // phone region of 北京 matches goods regions 北京 and 中国.
            if (("中国".equals(goods.getRegionName()) || phoneRegion.equals(goods.getRegionName()) || goods.getRegionName().contains(phoneRegion))
                    && phoneOperator.equals(goods.getOperator().toLowerCase())) {
                // Goods missing any of the five fields shown are skipped, so the price watcher and
                // order code can parse them later without a null check.
                if (goods.getName() != null && goods.getFlow() != null && goods.getGoodsId() != null && goods.getOriginalPrice() != null && goods.getDiscountPrice() != null) {
                    TrafficPackageEntity entityData = new TrafficPackageEntity();
                    entityData.setName(goods.getName());                    // 设置名称
                    entityData.setFlow(goods.getFlow());                  // 设置流量大小
                    entityData.setGoodsId(goods.getGoodsId());           // 设置商品ID
                    entityData.setOriginalPrice(goods.getOriginalPrice());  // 设置原价
                    entityData.setDiscountPrice(goods.getDiscountPrice());  // 设置折扣价格
                    entityData.setAvaiablePoint(goods.getAvaiablePoint());  // 设置最大可使用银币
                    trafficList.add(entityData);
                    flag = true;
                }
            }
        }
        Log.d(tag, "遍历之后的商品" + trafficList.toString());
        Log.d(tag, "遍历之后的长度" + trafficList.size());
        return flag;
    }

    /**
     * 获取订单
     *
     * @param userId       userId 用户ID
     * @param token        token
     * @param packageId    套餐包裹ID
     * @param silverCoinNum 银币数量
     * @param phoneNum     电话号码
     */
    private void createPayOrder(int userId, String token, String packageId, int silverCoinNum, String phoneNum) {
        // Final so the worker thread can read it; goodsId is parsed to a long here on the UI
        // thread, before the thread starts.
        final Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("token", token);
        // Long.valueOf throws on non-numeric text, and here that would happen on the UI thread.
        params.put("goodsId", Long.valueOf(packageId));
        params.put("deductPoint", Integer.valueOf(silverCoinNum)); // 抵扣积分数量
        params.put("remark", "");
        params.put("categoryId", 11);
        params.put("benefitedPhone", phoneNum);     // 受益手机号码
        params.put("callBackPhone", phoneNum);      // 回调手机号码
        if (appMsg == null) {
            appMsg = new AppMessage();
        }
        appMsg.showProgress(this, "正在生成订单请稍等");
        Log.d(tag, "开启子线程 去服务器请求生成流量充值支付订单");
        Log.d(tag, "userId === " + userId);
        // The status string picks the code: "1" goes to ORDER_SUCCESS with the whole map, "0" to
        // ORDER_FAIL with a message, "-5" to GOODS_SERVER, and a null or empty map or any other
        // status to NETWORK_FAIL.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                try {
                    ServerConnect connect = new ServerConnect();
                    Map<String, String> result = connect.getBuyGoodsResultcode(params);
                    if (result != null && result.size() > 0 && "1".equals(result.get("status"))) {
                        msg.what = ORDER_SUCCESS;
                        msg.obj = result;
                    } else if (result != null && result.size() > 0 && "0".equals(result.get("status"))) {
                        msg.what = ORDER_FAIL;
                        // The server's msg text is preferred; without one, the fixed order-failure
                        // text is sent instead.
                        if (result.get("msg") == null) {
                            msg.obj = getString(R.string.traffic_recharge_create_order_fail);
                        } else {
                            msg.obj = result.get("msg");
                        }
                    } else if (result != null && result.size() > 0 && "-5".equals(result.get("status"))) {
                        // Reuses GOODS_SERVER so the handler shows the order-failed text and
                        // clears the login data.
                        msg.what = GOODS_SERVER;
                        msg.obj = getString(R.string.str_order_failed);
                    } else {
                        msg.what = NETWORK_FAIL;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = NETWORK_FAIL;
                } finally {
                    handler.sendMessage(msg);
                }
            }
        };
        new Thread(runnable).start();
    }

    /**
     * 选择号码之后 捕捉返回结果 并且获取对应结果
     *
     * @param requestCode 请求码
     * @param resultCode  响应码
     * @param data        返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 0 is the contact picker started in onClick. Request 1 is the login started
        // from mListener.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            // managedQuery ties the cursor's lifetime to the activity, so it is not closed here.
            Cursor cursor = managedQuery(data.getData(), null, null, null, null);
            String result = getContactPhoneNum(cursor);
            // Spaces are removed before splitting, so a number stored as "138 xxxx xxxx" becomes
            // 11 digits. String.split drops trailing empty parts, so "name<logo>number<logo>"
            // splits into 2 items, a name with no number into 1, and an empty result into one
            // empty string.
            String[] str = result.replaceAll(" ", "").split(logo);       // 以wifiin隔开 避免出现姓名和电话号连续出现
            // One item means the contact had no phone number or nothing was read; the permission
            // check decides which message to show.
            if (str.length == 1) {
                int checkResult = this.getPackageManager().checkPermission(Manifest.permission.READ_CONTACTS, this.getPackageName());
                if (checkResult == PackageManager.PERMISSION_GRANTED) {
                    permissionFlag = true;
                    if (!"".equals(str[0])) {
                        Toast.makeText(this, "该联系人号码为空", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, "获取联系人信息失败，请检查权限", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    permissionFlag = false;
                    Toast.makeText(this, "号码为空，请检查是否开启通讯录权限", Toast.LENGTH_SHORT).show();
                }
            } else if (str.length == 2) {            // 只有一个号码 返回结果为姓名和号码两项
                permissionFlag = true;
                if (DeviceInfoUtils.isMobileNum(str[1])) {
                    phoneBookNumET.setText(str[1]);
                    phoneBookNumET.setSelection(str[1].length());
                } else {
                    Toast.makeText(this, "请选择正确的手机号", Toast.LENGTH_SHORT).show();
                }
            } else if (str.length > 2) {
                permissionFlag = true;
                // Index 0 is the contact name, so numbers are read from index 1, and only those
                // that pass the mobile-number check are kept.
                List<String> numList = new ArrayList<>();
                for (int i = 1; i < str.length; i++) {
                    if (DeviceInfoUtils.isMobileNum(str[i])) {
                        numList.add(str[i]);
                    }
                }
                // No valid numbers shows a toast, exactly one is used directly, and two or more
                // open a picker dialog.
                if (numList.size() == 0) {
                    Toast.makeText(this, "请选择正确的手机号", Toast.LENGTH_SHORT).show();
                } else if (numList.size() == 1) {
                    phoneBookNumET.setText(numList.get(0));
                    phoneBookNumET.setSelection(numList.get(0).length());
                } else if (numList.size() >= 2) {
                    // The dialog gets one row for each number, each followed by a 1dp divider,
                    // inside its parent layout.
                    View dialog = View.inflate(this, R.layout.traffic_recharge_phone_num_select_dialog, null);
                    final AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.customDialog).create();
                    TextView nameTV = (TextView) dialog.findViewById(R.id.traffic_phone_num_select_dialog_name);
                    nameTV.setText(str[0]);
                    LinearLayout parent = (LinearLayout) dialog.findViewById(R.id.traffic_phone_num_select_dialog_parent);
                    for (int i = 0; i < numList.size(); i++) {
                        final TextView phoneTV = new TextView(this);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.leftMargin = Utils.dip2px(this, 30);
                        phoneTV.setLayoutParams(params);
                        phoneTV.setGravity(Gravity.CENTER_VERTICAL);
                        phoneTV.setMinHeight(Utils.dip2px(this, 56));
                        phoneTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        phoneTV.setTextColor(ContextCompat.getColor(this, R.color.cl666666));
                        String tempMobile = numList.get(i);
                        StringBuffer mobile = new StringBuffer();
                        // The number is shown as 3, 4 and 4 characters separated by spaces, which
                        // needs at least 11 characters.
                        mobile.append(tempMobile.subSequence(0, 3)).append(" ").append(tempMobile.substring(3, 7)).append(" ").append(tempMobile.substring(7, 11));
                        phoneTV.setText(mobile.toString());
                        View view = new View(this);
                        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(this, 1));
                        view.setLayoutParams(lineParams);
                        view.setBackgroundColor(ContextCompat.getColor(this, R.color.divide_line));
                        parent.addView(phoneTV);
                        parent.addView(view);
                        phoneTV.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The display spaces are removed again before the number goes into
                                // the field, so the watcher sees 11 characters.
                                String number = phoneTV.getText().toString().replace(" ", "");
                                phoneBookNumET.setText(number);
                                phoneBookNumET.setSelection(number.length());
                                alertDialog.dismiss();
                            }
                        });
                    }
                    alertDialog.setView(dialog);
                    alertDialog.show();
                }
            }
        }else if(requestCode == 1 && resultCode == RESULT_OK){
            // Request 1 comes back from the login screen opened by a grid click; it reports the
            // result only, and the user must tap a package again.
            String result = data.getStringExtra("loginResult");
            if("success".equals(result)){
                Toast.makeText(this,"登录成功，请选择套餐",Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(this,"登录失败，请重试",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 获取通讯录 手机号码 需要权限
     *
     * @param cursor 游标对象
     * @return 联系人姓名与号码 以logo分隔
     */
    public synchronized String getContactPhoneNum(Cursor cursor) {
        // Builds name<logo>number<logo>… for each row of the picked-contact cursor; for a single
        // pick that is one contact followed by all its numbers.
        StringBuffer phoneNum = new StringBuffer();
        if (cursor.moveToFirst()) {
            // nameIndex holds the _ID column and phoneNumberIndex the DISPLAY_NAME column; the id
            // is used to look up the numbers and the display name is appended.
            int nameIndex = cursor.getColumnIndex(ContactsContract.Contacts._ID);
            int phoneNumberIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
            do {
                String numberID = cursor.getString(nameIndex);
                String name = cursor.getString(phoneNumberIndex);
                Log.i(tag, "追加联系人姓名 === " + name);
                phoneNum.append(name).append(logo);         // 处理获取联系人名称与电话问题
                // 此处的判断 不是判断是否有该联系人 读取联系人某个字段常使用的是cursor.getColumnIndex()方法获取列号
                int isHaveNum = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER));
                // HAS_PHONE_NUMBER above 0 triggers a second query on the phone table, filtered by
                // the contact id built into the selection.
                if (isHaveNum > 0) {
                    Cursor cursor1 = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + numberID, null, null);
                    if (cursor1 != null) {
                        if (cursor1.moveToFirst()) {
                            do {
                                String phoneNO = cursor1.getString(cursor1.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                Log.i(tag, "执行追加电话号码 === " + phoneNO);
                                // Every number is followed by logo, so the split in
                                // onActivityResult gives one item for each number.
                                phoneNum.append(phoneNO).append(logo);
                            } while (cursor1.moveToNext());
                        }
                        if (!cursor1.isClosed()) {
                            cursor1.close();
                        }
                    }
                }
            } while (cursor.moveToNext());
        } else {
            Log.e(tag, "cursor move to first 失败" + cursor.toString());
        }
        // Returns an empty string when the cursor has no row, which onActivityResult reads as a
        // single empty item.
        return phoneNum.toString();
    }

    /**
     * 通过电话号码查询通讯录中的联系人姓名
     *
     * @param number 电话号码
     * @return 联系人姓名
     */
    public synchronized String getDisplayNameByPhone(final String number) {
        // Called only with 11-character numbers from the phone watcher; the substring calls need
        // at least 11 characters.
        StringBuffer space = new StringBuffer();      // 带空格格式
        space.append(number.subSequence(0, 3)).append(" ").append(number.substring(3, 7)).append(" ").append(number.substring(7, 11));

        StringBuffer line = new StringBuffer();           // 带横线格式
        line.append(number.subSequence(0, 3)).append("-").append(number.substring(3, 7)).append("-").append(number.substring(7, 11));
        // The number is matched in three stored formats: plain digits, groups split by spaces, and
        // groups split by dashes.
        String[] args = {number, space.toString(), line.toString()};
        // args对应“?”中的参数 下面为SQL 语法
        Cursor cursor = this.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER}, ContactsContract.CommonDataKinds.Phone.NUMBER + " in(?,?,?)", args, null);
        String name = null;
        if (cursor != null) {
            try {
                // Returns the first non-empty display name; the finally block closes the cursor on
                // both the early return and the normal exit.
                while (cursor.moveToNext()) {
                    name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    if (!TextUtils.isEmpty(name)) {
                        return name;
                    }
                }
            } finally {
                cursor.close();
            }
            // Reached when no row has a non-empty name, giving null when there were no rows or the
            // last row's empty name.
            return name;
        }
        // A null cursor from the query gives null, which hides the name label.
        return null;
    }
    /**
     * 展示选择的银币
     */
    private void showSilverDialog(Context context, TextView useTV, String[] number) {
        // The dialog is built once and reused; later calls only swap in the new coin array, so the
        // text view bound at creation is kept.
        if (silverDialog == null) {
            silverDialog = new TrafficSilverCoinsDialog(context, useTV, number);
        } else {
            silverDialog.setSilverCoinsArray(number);
        }
        // Calling this while the dialog is showing closes it instead of showing it again.
        if (silverDialog.isShowing()) {
            silverDialog.dismiss();
        } else {
            silverDialog.setCancelable(true);
            silverDialog.setCanceledOnTouchOutside(true);
            silverDialog.show();

            // Bottom gravity and the full display width are set on the window after show().
            Window window = silverDialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER);
            params.width = this.getWindowManager().getDefaultDisplay().getWidth();
            window.setAttributes(params);

            // initNPV is called last, after the window layout is set.
            silverDialog.initNPV();
        }
    }
}
