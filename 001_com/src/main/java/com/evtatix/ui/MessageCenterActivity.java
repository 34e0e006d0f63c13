/*
 * Lists the user's messages ten per page in an ExpandListView, and loads the next page when the
 * list asks for more. getMessages calls ServerConnect.getServiceMsg on a new thread and reduces
 * the reply to a code in msg.what: 1 for messages, 0 for an empty page, -5 or -8 for an expired
 * login, -99999 for any other failure. The handler merges new messages into wifiinMessages,
 * removes duplicates, sorts them and lets getMessagesSucc refresh the adapter and the load-more
 * state. Tapping a message opens MessageDetailActivity, and the position it hands back marks that
 * message as read.
 */
package com.evtatix.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.umeng.message.PushAgent;
import com.evtatix.R;
import com.evtatix.adapter.MessageAdapter;
import com.evtatix.common.util.DeviceInfoUtils;
import com.evtatix.common.util.EventUtils;
import com.evtatix.common.util.Log;
import com.evtatix.common.util.StatusBarCompat;
import com.evtatix.entity.ServiceData;
import com.evtatix.entity.WiFiinMessage;
import com.evtatix.net.ServerConnect;
import com.evtatix.tools.Cache;
import com.evtatix.tools.LogInDataUtils;
import com.evtatix.view.AppMessage;
import com.evtatix.control.ExpandListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class MessageCenterActivity extends Activity  implements AdapterView.OnItemClickListener, ExpandListView.IXListViewListener{
    private final String tag="MessageCenterActivity";
    /**
     * Every message loaded so far, deduplicated and sorted after each page. List positions index
     * into it directly.
     */
    private List<WiFiinMessage> wifiinMessages;

    int userid;
    private ExpandListView messagecenter_listview;
    private AppMessage appMessage;
    private MessageAdapter messageAdapter;
    /**
     * The page number the server reported in its last successful reply. onLoadMore asks for the
     * page after it.
     */
    private int currentPage;
    private final int pageSize=10;
	private TextView title_txt = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_center);
        StatusBarCompat.compat(this);
        View.OnClickListener backListener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        findViewById(R.id.back_btn).setOnClickListener(backListener);
        title_txt = (TextView) findViewById(R.id.title_txt);
        title_txt.setText(getString(R.string.str_messageCenter));
        appMessage=new AppMessage();
        userid= Cache.getInstance().getUserId(this);
        // Without a user id only the dialog is shown. The list view is never looked up and no
        // listener is attached, so nothing is loaded.
        if (userid <= 0) {
            DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    MessageCenterActivity.this.finish();
                }
            };
            appMessage.createDialog(this, "请获取到用户ID后重试", onClick).show();
        } else {
            messagecenter_listview=(ExpandListView)findViewById(R.id.messagecenter_listview);
            messagecenter_listview.setOnItemClickListener(this);
            getInitMessages();
			PushAgent.getInstance(getApplicationContext()).onAppStart();
			EventUtils.saveEvent(this.getApplicationContext(), "EnterMessagePage", null);
        }
    }

    /**
     * 获取第一页的消息
     */
    private void getInitMessages() {

        // Starts from an empty list and turns on load-more before page 1 is requested.
        wifiinMessages=new ArrayList<WiFiinMessage>();
        messagecenter_listview.setPullLoadEnable(true);
        messagecenter_listview.setXListViewListener(this);
        getMessages(1);
    }

    /**
     * 获取消息成功，刷新listview
     */
    private void getMessagesSucc(){
        messagecenter_listview.stopLoadMore();
        // A full page adds exactly ten items, so a remainder means the last page was short and no
        // more pages exist. 25 messages disables load-more, and 20 keeps it on. The 10 here has to
        // match pageSize.
        if (wifiinMessages.size()%10>0){
            messagecenter_listview.setPullLoadEnable(false);
        }else {
            messagecenter_listview.setPullLoadEnable(true);
        }
        // The adapter is created once, around the same wifiinMessages list, and later pages only
        // notify it.
        if(messageAdapter==null){
            messageAdapter=new MessageAdapter(MessageCenterActivity.this, wifiinMessages);
            messagecenter_listview.setAdapter(messageAdapter);
        }else{
            messageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取消息中心数据
     * @param page start with 1
     */
    private void getMessages(final int page) {
        // The progress dialog stays up until the handler runs, and the handler dismisses it for
        // every code.
        appMessage.showProgress(this, "正在获取消息...");
        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("page", page);
        params.put("pageSize", pageSize);
        params.put("token", Cache.getInstance().getToken(this));
        params.put("userId",userid);
        params.put("time", DeviceInfoUtils.getSystemTime());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                try {
                    ServerConnect st = new ServerConnect();
                    ServiceData sd = st.getServiceMsg(params);
                    Log.e(tag, "--消息中心返回数据：" + sd.toString());
                    // An expired login (-5 or -8) is passed on as what. Otherwise any missing
                    // part of the response is treated as an I/O error with what = -99999.
                    if (sd != null && (sd.getStatus() == -5 || sd.getStatus() == -8)) {
                        msg.what = sd.getStatus();
                        msg.obj = sd.getMsg() != null ? sd.getMsg() : getString(R.string.dataerror);
                    } else if (sd == null || sd.getFields() == null || sd.getFields().getList() == null || sd.getFields().getPage() == null) {
                        //数据有问题
                        msg.what = -99999;
                        msg.obj = getString(R.string.ioerror);
                    } else {
                        // A status of 1 with an empty list becomes code 0. Any other status
                        // becomes -99999, carrying the server's text when there is any.
                        if (sd.getStatus() == 1) {
                            if (sd.getFields().getList().size() > 0) {
                                msg.obj = sd.getFields().getList();
                                msg.what = 1;
                            } else {
                                msg.what = 0;
                                msg.obj = getString(R.string.noMsg);
                            }
                            // currentPage is updated whenever the status is 1, even for an empty
                            // page, so the next load-more goes past it.
                            currentPage = sd.getFields().getPage().getCurrent();
                        }else {
                            msg.what = -99999;
                            if (sd.getMsg() != null) {
                                msg.obj = sd.getMsg();
                            } else {
                                msg.obj = getString(R.string.dataerror);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(tag, e.toString());
                    msg.what = -99999;
                    msg.obj = getString(R.string.ioerror);
                } finally {
                    // The message is sent from finally, so even an exception reaches the handler,
                    // which closes the progress dialog and stops the load-more spinner.
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            appMessage.cancelProgress();
            switch (msg.what) {
                case 1:
                    if (msg.obj != null) {
                        wifiinMessages.addAll((List<WiFiinMessage>) msg.obj);
                        // Passing the list through a HashSet removes any message that equals one
                        // already held, going by WiFiinMessage's equals and hashCode. The set
                        // gives no order, so the sort that follows sets the order through
                        // WiFiinMessage's compareTo.
                        HashSet<WiFiinMessage> wiFiinMessageSet = new HashSet<WiFiinMessage>(wifiinMessages);
                        wifiinMessages.clear();
                        wifiinMessages.addAll(wiFiinMessageSet);
                        Collections.sort(wifiinMessages);
                        getMessagesSucc();
                    }
                    break;
                case 0:
                    LogInDataUtils.showToast(MessageCenterActivity.this, msg.obj.toString());
                    // An empty page ends paging, so load-more is turned off.
                    messagecenter_listview.setPullLoadEnable(false);
                    messagecenter_listview.stopLoadMore();
                    break;
                case -5:
                case -8:
                    LogInDataUtils.showToast(MessageCenterActivity.this, msg.obj.toString());
                    messagecenter_listview.stopLoadMore();
                    Log.e(tag, tag + " ---> getMessages() ---> getServiceMsg 中接口返回 -5||-8");
                    // An expired login clears the stored login data after showing the server's
                    // message.
                    LogInDataUtils.clearLoginUserInfo(MessageCenterActivity.this);
                    break;
                case -99999:
                    LogInDataUtils.showToast(MessageCenterActivity.this, msg.obj.toString());
                    messagecenter_listview.stopLoadMore();
                    break;
            }
        }
    };

    @Override
    public void onRefresh() {

    }


    @Override
    public void onLoadMore() {
        // Requests the page after the last one the server confirmed. If that reply is not status
        // 1, currentPage stays the same and the next pull asks for the same page again.
        getMessages(currentPage + 1);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		EventUtils.saveEvent(this.getApplicationContext(), "ClickMessageDetailButton", null);
        // Positions past the end of wifiinMessages are ignored.
        if (i<wifiinMessages.size()) {
            Intent intent = new Intent(MessageCenterActivity.this, MessageDetailActivity.class);
            // The position goes to the detail screen so it can come back in the result and
            // identify the message to mark as read.
            intent.putExtra("WiFiinMessage", wifiinMessages.get(i));
            intent.putExtra("pos", i);
            startActivityForResult(intent, 1);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts on request code 1 with any result code except -1 (Activity.RESULT_OK), and only
        // when a result Intent was returned.
        if (1 == requestCode && -1 != resultCode&&data!=null) {
            Bundle bundle = data.getExtras();
            int pos = bundle.getInt("pos", -1);
            Log.i(tag, "pos:"+pos);
            // Together the two tests mean pos >= 0. The default -1 covers a result that carries no
            // position.
            if (pos != -1 && pos>=0) {
                wifiinMessages.get(pos).setRead(1);
                messageAdapter.notifyDataSetChanged();
            }
        }
    }
}
