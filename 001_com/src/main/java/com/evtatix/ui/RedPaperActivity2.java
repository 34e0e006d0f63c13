/*
 * Shows the signed-in user's red packets in a paged list and lets the user redeem a code or share
 * one. onCreate builds the views and requests page 1. Each page request shows a progress dialog
 * and sends the user id, token, page and a page size of 20. GetRedPaperListHandler turns list
 * responses into rows, updates currentPage and totalPage, and decides whether the "load more"
 * footer shows. Redeeming goes through convertRedPaper; ConvertRedPaperHandler reports the result
 * and marks the matching row as converted. The static handlers reach the activity's shared
 * appMessage, list, adapter and footer only through weak references.
 */
package com.evtatix.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.evtatix.R;
import com.evtatix.common.util.Log;
import com.evtatix.entity.Page;
import com.evtatix.entity.RedPaperBean;
import com.evtatix.entity.ServiceData;
import com.evtatix.tools.LogInDataUtils;
import com.evtatix.tools.ShareUtils;
import com.evtatix.view.AppDialog;
import com.evtatix.view.AppMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Activity owning the list, the footer and the paging state; it is also the click listener for the
 * back button, the right title button and the footer button.
 */
@SuppressLint("NewApi")
public class RedPaperActivity2 extends Activity implements View.OnClickListener {

    private static final String TAG = "RedPaperActivity";

    private ListView mListView = null;
    private MyListViewAdapter mAdapter = null;

    /**
     * getRedPaperListHandler is created once in onCreate, while convertRedPaperHandler and
     * umengShareHandler are replaced on every redeem or share action.
     */
    GetRedPaperListHandler getRedPaperListHandler = null;
    ConvertRedPaperHandler convertRedPaperHandler = null;
    UmengShareHandler umengShareHandler = null;

    /**
     * The list's "load more" row. It is hidden while a page request runs and shown again only when
     * the server reports more pages, or when a response carries no data.
     */
    private View footer = null;

    /**
     * Both values are overwritten from the server's Page on each successful response, and the
     * footer button always asks for currentPage + 1.
     */
    private int currentPage = 1;
    private int totalPage = 1;

    /**
     * The adapter is given this list by reference, not a copy. Appending to it and calling
     * notifyDataSetChanged is how new pages and status changes reach the screen.
     * ConvertRedPaperHandler also indexes into it by row position.
     */
    private List<RedPaperBean> redPaperBeans = null;
    private AppMessage appMessage = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // setContentView must run before initViews so its findViewById lookups resolve.
        setContentView(R.layout.layout_redpaper);

        getRedPaperListHandler = new GetRedPaperListHandler(this);
        // appMessage has to exist before getRedPaperList, which shows progress first. initViews
        // must precede initListeners, because initListeners reaches into the footer that initViews
        // inflates.
        appMessage = new AppMessage();
        initViews();
        initListeners();
        getRedPaperList(currentPage);

    }

    private void initViews() {

        ((TextView) findViewById(R.id.title_txt)).setText("我的红包");
        Button rightBtn = (Button) findViewById(R.id.right_btn);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setText("输入兑换码");
        mListView = (ListView) findViewById(R.id.mListView);
        footer = View.inflate(this, R.layout.layout_integraldetail_footer, null);
        footer.setBackgroundResource(R.color.color_redpaper_bg);
        // The footer is added before any adapter is set, which older Android list views require
        // for footer views.
        mListView.addFooterView(footer);
    }

    private void initListeners() {
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.right_btn).setOnClickListener(this);
        footer.findViewById(R.id.btn_footer).setOnClickListener(this);
    }

    /**
     * The page argument is not stored in currentPage here. Only a response's Page updates it, so a
     * failed request leaves currentPage as it was.
     */
    private void getRedPaperList(int page) {
        appMessage.showProgress(RedPaperActivity2.this, getString(R.string.info_loading));
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", LogInDataUtils.getUserId(this));
        params.put("token", LogInDataUtils.getTokenId(this));
        params.put("page", page);
        params.put("pageSize", 20);// 一次有多少条
        new RedPaperListFetcher(this, params).start();
    }

    /**
     * Opens the code-entry dialog. Both its confirm and cancel listeners receive the activity and
     * the dialog itself.
     */
    private void convertRedPaperDialog() {
        AppDialog dialog = new AppDialog(this);
        dialog.showDialogStyle_0("兑换红包", "请输入兑换码", new ConvertDialogConfirmListener(this, dialog),
                new ConvertDialogCancelListener(this, dialog));

    }

    /**
     * A null or empty code is ignored, with no progress dialog and no request. Otherwise a fresh
     * ConvertRedPaperHandler is created and the task starts with the user id, token, code and
     * index. The handler treats arg1 as a row position, with -1 meaning no row.
     */
    final void convertRedPaper(String code, int index) {
        if (code != null && !code.equals("")) {
            appMessage.showProgress(this, "正在兑换红包");
            convertRedPaperHandler = new ConvertRedPaperHandler(this);
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("userId", LogInDataUtils.getUserId(this));
            params.put("token", LogInDataUtils.getTokenId(this));
            params.put("code", code);
            new ConvertRedPaperTask(this, params, index).start();
        }
    }

    /**
     * Sharing needs a user id; without one, a dialog appears and the login service is started
     * instead. A non-empty str is built into a fixed share message, while null or empty falls back
     * to a random entry of share_str.
     */
    final void shareRedPaper(String str) {

        umengShareHandler = new UmengShareHandler(this);
        String userId = LogInDataUtils.getUserId(RedPaperActivity2.this);
        if (userId != null && !"".equals(userId)) {
            String content = null;
            if (str != null && !str.equals("")) {
                content = "我获得了wifiin的红包："+str+"，分享给你用吧~下载地址： http://t.cn/zYPWTh2";
            }else {
                String[] shareStr = getResources().getStringArray(R.array.share_str);
                // Math.random()*7 lies in [0,7), and rounding gives 0 to 7; for example, 0.93*7 =
                // 6.51 rounds to 7. So share_str needs at least eight entries, and 0 and 7 each
                // come up half as often as the other indexes.
                int k = (int) Math.round(Math.random() * 7);
                content = String.format(shareStr[k]);
            }
            new ShareUtils().umengShare(userId, RedPaperActivity2.this, new UmengShareCallback(this), content,
                R.drawable.dimensionalbarcode);
            // The analytics event is logged as soon as the share is started, whatever its outcome.
            MobclickAgent.onEvent(RedPaperActivity2.this, "ClickSNSShareBtn");
        } else {
            appMessage.createDialog(this, "该设备还没有用户id").show();;
            LogInDataUtils.startLoginService(this);
        }
    }

    /**
     * On the first batch this copies the beans into a new list and binds a new adapter. Later
     * batches append to that same list, so rows accumulate across pages in the order received.
     * After setNullData2ListView has run, the next batch takes the append branch.
     */
    private void setData2ListView(List<RedPaperBean> redPaperBeans) {

        if (this.redPaperBeans == null && mAdapter == null) {
            this.redPaperBeans = new ArrayList<RedPaperBean>();
            this.redPaperBeans.addAll(redPaperBeans);
            mAdapter = new MyListViewAdapter(this, this.redPaperBeans);
            mListView.setAdapter(mAdapter);
        } else {
            this.redPaperBeans.addAll(redPaperBeans);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Binds an empty adapter only if nothing is bound yet, so the list has an adapter even when
     * the first response has no data. It never clears rows already shown.
     */
    private void setNullData2ListView() {
        if (redPaperBeans == null && mAdapter == null) {
            redPaperBeans = new ArrayList<RedPaperBean>();
            mAdapter = new MyListViewAdapter(this, redPaperBeans);
            mListView.setAdapter(mAdapter);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:// 返回
                finish();

                break;
            case R.id.right_btn:
                convertRedPaperDialog();
                break;
            case R.id.btn_footer:// 加载更多
                Log.i(TAG, "totalPage:" + totalPage + "，currentPage:" + currentPage);
                // Hiding the footer before the request blocks a second tap for the same page. The
                // handler makes it visible again only if more pages remain.
                footer.setVisibility(View.GONE);
                getRedPaperList(currentPage + 1);
                break;
        }
    }

    /**
     * Reads the activity's list directly, so getCount and getView reflect appended pages and
     * status changes once notifyDataSetChanged is called.
     */
    public class MyListViewAdapter extends BaseAdapter {
        Context mContext = null;
        private List<RedPaperBean> mRedPaperBeans = null;

        public MyListViewAdapter(Context context, List<RedPaperBean> redPaperBeans) {
            this.mContext = context;
            this.mRedPaperBeans = redPaperBeans;

        }

        @Override
        public int getCount() {
            return mRedPaperBeans.size();
        }

        @Override
        public Object getItem(int position) {

            return mRedPaperBeans.get(position);
        }

        @Override
        public long getItemId(int position) {

            // The position doubles as the id, so ids shift if rows are ever inserted before
            // others.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled. A new view is inflated and its children cached in a ViewHolder
            // only once; a reused convertView supplies its holder through getTag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.redpaper_list_item, parent, false);
                holder = new ViewHolder();
                holder.layout = (LinearLayout) convertView.findViewById(R.id.redPaperTypeLayout);
                holder.typeText = (TextView) convertView.findViewById(R.id.redPaperType);
                holder.endTimeText = (TextView) convertView.findViewById(R.id.redPaperEndTime);
                holder.codeText = (TextView) convertView.findViewById(R.id.redPaperCode);
                holder.copyButton = (ImageButton) convertView.findViewById(R.id.redPaperCopy);
                holder.convertButton = (ImageButton) convertView.findViewById(R.id.redPaperConvert);
                holder.shareButton = (ImageButton) convertView.findViewById(R.id.redPaperShare);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final RedPaperBean bean = mRedPaperBeans.get(position);

            // The type label shows only the digits found in getType.
            holder.typeText.setText(getNumFromStr(bean.getType()));
            holder.endTimeText.setText("有效期至" + bean.getEndTime());
            holder.codeText.setText(bean.getCode());
            final String code = bean.getCode();
            // Listeners are replaced on every bind because a recycled row may have belonged to
            // another bean. The convert listener also carries the position, which later lets the
            // success path mark this row converted.
            holder.copyButton.setOnClickListener(new CopyClickListener(this, code));
            holder.convertButton.setOnClickListener(new ConvertClickListener(this, code, position));
            // The share text is the bean's type followed by its redemption code.
            String str= bean.getType() + "," + "兑换码是：" + bean.getCode();
            holder.shareButton.setOnClickListener(new ShareClickListener(this, str));
            
            // Status 0 draws the normal look with all three buttons clickable. Status 1, which
            // ConvertRedPaperHandler sets after a success, and status 2 share the same greyed look
            // with every button unclickable.
            switch (bean.getPaperStatus()) {
                case 0:
                    holder.layout.setBackgroundResource(R.drawable.redpaper_type_bg_normal);
                    // 0xFF666666 is an opaque mid grey in ARGB.
                    holder.codeText.setTextColor(0xFF666666);
                    holder.endTimeText.setTextColor(0xFF666666);// 文字显示颜色
                    holder.copyButton.setBackgroundResource(R.drawable.redpaper_copy_normal);
                    holder.convertButton.setBackgroundResource(R.drawable.redpaper_convert_unconverted);
                    holder.shareButton.setBackgroundResource(R.drawable.redpaper_share_normal);
                    holder.copyButton.setClickable(true);
                    holder.convertButton.setClickable(true);
                    holder.shareButton.setClickable(true);
                    break;

                case 1:// 已兑换
                    holder.layout.setBackgroundResource(R.drawable.redpaper_type_bg_unusefull);
                    holder.codeText.setTextColor(Color.LTGRAY);
                    holder.endTimeText.setTextColor(Color.LTGRAY);// 文字显示颜色
                    holder.copyButton.setBackgroundResource(R.drawable.redpaper_copy_unusefull);
                    holder.convertButton.setBackgroundResource(R.drawable.redpaper_convert_converted);
                    holder.shareButton.setBackgroundResource(R.drawable.redpaper_share_unusefull);
                    holder.copyButton.setClickable(false);
                    holder.convertButton.setClickable(false);
                    holder.shareButton.setClickable(false);// 按钮不可点击
                    break;

                case 2:
                    holder.layout.setBackgroundResource(R.drawable.redpaper_type_bg_unusefull);
                    holder.codeText.setTextColor(Color.LTGRAY);
                    holder.endTimeText.setTextColor(Color.LTGRAY);// 文字显示颜色
                    holder.copyButton.setBackgroundResource(R.drawable.redpaper_copy_unusefull);
                    holder.convertButton.setBackgroundResource(R.drawable.redpaper_convert_converted);
                    holder.shareButton.setBackgroundResource(R.drawable.redpaper_share_unusefull);
                    holder.copyButton.setClickable(false);
                    holder.convertButton.setClickable(false);
                    holder.shareButton.setClickable(false);// 按钮不可点击
                    break;
            }
            return convertView;
        }

        private String getNumFromStr(String str) {

            // Strips every non-digit and joins what is left; for example, "a1b2" gives "12", and a
            // string with no digits gives "".
            Pattern p = Pattern.compile("[^0-9]");
            Matcher m = p.matcher(str);

            return m.replaceAll("").trim();
        }

        /**
         * Cached child views of one row, stored as the row view's tag.
         */
        class ViewHolder {
            LinearLayout layout;
            TextView typeText;
            TextView endTimeText;
            TextView codeText;
            ImageButton copyButton;
            ImageButton convertButton;
            ImageButton shareButton;
        }

    }

    /**
     * Static and holding the activity only weakly, so a queued message does not keep a finished
     * activity alive; once the activity is gone, messages are ignored. Codes are -1 for a network
     * error, 0 for no data, and 1 for a ServiceData in obj.
     */
    static class GetRedPaperListHandler extends Handler {

        WeakReference<RedPaperActivity2> activityRef;

        public GetRedPaperListHandler(RedPaperActivity2 activity) {
            activityRef = new WeakReference<RedPaperActivity2>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RedPaperActivity2 activity = activityRef.get();
            if (activity != null) {
                // Progress is cancelled first for every code, including ones not matched below.
                activity.appMessage.cancelProgress();
                switch (msg.what) {
                    case -1:// 网络错误
                        Log.i(TAG, "隐藏footer");
                        Toast.makeText(activity, "网络连接错误，请稍后重试！", Toast.LENGTH_SHORT).show();
                        activity.footer.setVisibility(View.GONE);
                        break;
                    case 0:// 没有数据
                        // With no data, an empty adapter is bound but the footer is shown, so a
                        // tap requests currentPage + 1.
                        activity.setNullData2ListView();
                        activity.footer.setVisibility(View.VISIBLE);
                        break;
                    case 1:// 有数据
                        ServiceData serviceData = (ServiceData) msg.obj;
                        if (serviceData.getFields() != null) {
                            Page page = serviceData.getFields().getPage();
                            if (page != null) {
                                // Server paging overrides local state. For example, with total 3
                                // and current 1 the footer shows; a tap requests page 2, and a
                                // later reply with current 3 hides it.
                                activity.totalPage = page.getTotal();
                                activity.currentPage = page.getCurrent();
                                Log.i(TAG, "===totalPage:" + activity.totalPage + ",currentPage:"
                                    + activity.currentPage);
                                if (activity.currentPage >= activity.totalPage) {
                                    Log.i(TAG, "隐藏footer");
                                    activity.footer.setVisibility(View.GONE);// 隐藏
                                } else {
                                    activity.footer.setVisibility(View.VISIBLE);
                                }
                            }
                            List<RedPaperBean> redPaperBeans = serviceData.getFields().getRedPaperList();
                            // A null list changes nothing. An empty one leaves any rows already
                            // shown and only shows a toast.
                            if (redPaperBeans != null) {
                                if (redPaperBeans.size() > 0) {
                                    activity.setData2ListView(redPaperBeans);
                                } else {
                                    activity.appMessage.cancelProgress();
                                    Toast.makeText(activity, "暂时没有红包哦！", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        break;
                }

            }

        }
    }

    /**
     * Codes 0 and 2 show a failure dialog with the server's message, 1 is success, and -1 shows a
     * network toast. Dialogs appear only when obj holds a ServiceData.
     */
    static class ConvertRedPaperHandler extends Handler {

        WeakReference<RedPaperActivity2> activityRef;

        public ConvertRedPaperHandler(RedPaperActivity2 activity) {
            activityRef = new WeakReference<RedPaperActivity2>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RedPaperActivity2 activity = activityRef.get();
            if (activity != null) {
                activity.appMessage.cancelProgress();
                // A dialog object is built for every message, though only codes 0, 1 and 2 can
                // show it.
                AppDialog dialog = new AppDialog(activity);
                ServiceData serviceData = (ServiceData) msg.obj;
                switch (msg.what) {
                    case 0:
                    case 2:
                        if (serviceData != null) {
                            dialog.showDialogStyle_1("兑换红包", serviceData.getMsg(), new ConvertFailDialogListener(
                                this, dialog));
                        }
                        break;
                    case 1:// 成功
                        if (serviceData != null) {
                            if (msg.arg1 != -1) {// 从红包列表过来
                                // arg1 must be a valid position in redPaperBeans. Setting status 1
                                // makes getView redraw that row greyed, with its buttons no longer
                                // clickable.
                                activity.redPaperBeans.get(msg.arg1).setPaperStatus(1);
                                activity.mAdapter.notifyDataSetChanged();
                            }
                            dialog.showDialogStyle_2("兑换红包", serviceData.getMsg(), new ConvertSuccessDialogListener(
                                this, dialog));
                        }
                        break;
                    case -1:// 异常
                        Toast.makeText(activity, "网络连接错误，请稍后重试！", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }
    }
    /**
     * Holds the activity weakly, like the other handlers. Apart from the release below, only code
     * -5 triggers further action.
     */
    static class UmengShareHandler extends Handler {

        WeakReference<RedPaperActivity2> activityRef;

        public UmengShareHandler(RedPaperActivity2 activity) {
            activityRef = new WeakReference<RedPaperActivity2>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RedPaperActivity2 activity = activityRef.get();
            if (activity != null) {
                // Every result code except 40000 releases the share SDK's listeners.
                if (msg.what != 40000) {
                    UMShareAPI.get(activity).release();
                }
                switch (msg.what) {
                    case -5:// 该设备没有用户id
                        LogInDataUtils.startLoginService(activity);
                        break;
                }
            }
        }

    }

}
