/*
 * Lists silver-coin packages from the server and creates a purchase order for the package the user
 * taps. Two worker threads, one for the package list and one for the order, each send exactly one
 * Message to the shared main-thread handler, which cancels the progress dialog and updates views
 * by msg.what. The list is held in silverGoods, which the inner adapter reads directly and which
 * the handler refills in place. A tapped row stores its name and price in fields before the order
 * request. When the order returns with an orderId, those fields go with it to
 * SilverCoinsBuyActivity.
 */
package com.evtatix.ui.alipay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.message.PushAgent;
import com.evtatix.R;
import com.evtatix.common.util.DeviceInfoUtils;
import com.evtatix.common.util.EventUtils;
import com.evtatix.common.util.Log;
import com.evtatix.common.util.StatusBarCompat;
import com.evtatix.entity.Goods;
import com.evtatix.entity.ServiceData;
import com.evtatix.net.ServerConnect;
import com.evtatix.tools.Cache;
import com.evtatix.tools.LogInDataUtils;
import com.evtatix.tools.Utils;
import com.evtatix.view.AppMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购买银币套餐
 */
public class BuySilerActivity extends Activity implements View.OnClickListener{
    //查看列表
    private ListView silverCoinsLV;
    //银币套餐适配器
    private SilverAdapter silverAdapter;
    //适配器数据装载集合
    private List<Goods> silverGoods;

    //数据为空显示布局
    private LinearLayout emptyLL;
    //重试按钮
    private Button retryBTN;

    /** 加载对话框 */
    private AppMessage appMsg;
    /**
     * 套餐价格
     */
    private String silverCoinsPrice;
    /**
     * 套餐名字
     */
    private String silverCoinsCount;

    /** 日志标签 */
    private String tag = "BuySilerActivity";

    /**
     * 主线程的Handler：当子线程运行完毕之后会调用Handler
     */
    private Handler handler = new Handler(new Handler.Callback() {
        //主线程的处理方法
        public boolean handleMessage(Message msg) {
            // 取消显示Progress
            appMsg.cancelProgress();

            // Codes 1, 0 and -1 come from the package query, while 11, 10, -10 and -5 come from
            // the order request; the progress is cancelled before any of them is handled.
            switch (msg.what) {

                //查询服务器成功
                case 1:
                    //强转为ServiceData类 （重要！）
                    ServiceData goodSData = (ServiceData) msg.obj;
                    // Views change only for status 1 with a goods list; otherwise the old rows
                    // stay, and the empty layout stays hidden because getSilverGoods hid it before
                    // the request.
                    if(goodSData != null && goodSData.getStatus() == 1 &&goodSData.getFields().getGoods() != null){
                        //设置布局
                        emptyLL.setVisibility(View.GONE);
                        silverCoinsLV.setVisibility(View.VISIBLE);
                        //设置数据
                        silverGoods.clear();
                        silverGoods.addAll(goodSData.getFields().getGoods());
                        //刷新
                        silverAdapter.notifyDataSetChanged();
                    }
                    break;
                // Both codes show the empty layout, whose retry button runs the query again.
                case 0:
                case -1:
                    //显示空数据布局
                    silverCoinsLV.setVisibility(View.GONE);
                    emptyLL.setVisibility(View.VISIBLE);
                    break;
                //生成订单成功
                case 11:
                    //服务端返回订单Id
                    @SuppressWarnings("unchecked")
                    Map<String, String> result = (Map<String, String>) msg.obj;
                    //判断是否包含数据
                    if(result != null && result.size()>0){
                        if(result.containsKey("orderId")){
                            String silverCoinsOrder = result.get("orderId");
                            // Opening the payment page needs the order ID plus the name and price
                            // saved when the row was tapped; if any of these is missing, nothing
                            // happens.
                            if(silverCoinsOrder != null && silverCoinsCount != null && silverCoinsPrice != null){
                                //跳转
                                Intent intent = new Intent(BuySilerActivity.this,SilverCoinsBuyActivity.class);
                                intent.putExtra("silverCoinsPrice", silverCoinsPrice);
                                intent.putExtra("silverCoinsCount", silverCoinsCount);
                                intent.putExtra("silverCoinsOrder", silverCoinsOrder);
                                startActivity(intent);
                            }
                        }
                    }
                    break;
                //服务端返回数据异常
                case 10:
                    //显示服务端的msg信息
                    Toast.makeText(BuySilerActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                //IO异常  错误
                case -10:
                    Toast.makeText(BuySilerActivity.this, R.string.ioerror, Toast.LENGTH_SHORT).show();
                    break;
                //用户登录信息失效
                case -5:
                    //显示提示信息
                    Toast.makeText(BuySilerActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    // Clearing the stored login after the toast means the next order attempt reads
                    // whatever Cache then returns for the user ID and token.
                    Log.e(tag,"BuySilerActivity ---> " +
                            " getSilverOrder() ---> " +
                            " getBuyGoodsResultcode 中接口返回 -5");
                    LogInDataUtils.clearLoginUserInfo(BuySilerActivity.this);
                    break;
                default:
                    break;
            }
            return true;
        }
    });

    /**
     * 创建入口
     * @param savedInstanceState
     */
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before getSilverGoods, because the query hides emptyLL and the handler
        // fills the list and adapter that initView creates.
        super.onCreate(savedInstanceState);
        //抽取无用垃圾内存
        System.gc();
        //加载视图文件
        setContentView(R.layout.layout_buysiler);
        //兼容低版本状态栏
        StatusBarCompat.compat(this);
        //推送统计应用启动
        PushAgent.getInstance(getApplicationContext()).onAppStart();
        //初始化界面
        initView();
        //获取数据
        getSilverGoods();
    }

    /**
     * 初始化界面
     */
	protected void initView() {
        //标题栏
		((TextView)findViewById(R.id.title_txt)).setText(R.string.str_getSilver);
        //功能按钮
		Button rightBtn = (Button)findViewById(R.id.right_btn);
		rightBtn.setText(R.string.str_getSilverDetail);
		rightBtn.setVisibility(View.VISIBLE);

		//数据展示ListView
		silverCoinsLV = (ListView)findViewById(R.id.buy_silver_coins_lv);
		silverAdapter = new SilverAdapter(this);
        // The adapter reads this list through the outer field, so the list only has to exist
        // before the ListView first asks for a count; the handler later refills this same object
        // rather than replacing it.
        silverGoods = new ArrayList<Goods>();
		silverCoinsLV.setAdapter(silverAdapter);

		//数据为空时，显示内容
		emptyLL = (LinearLayout)findViewById(R.id.buy_silver_coins_empty_ll);
		//重试按钮
		retryBTN = (Button)findViewById(R.id.buy_silver_coins_retry_btn);

		//监听，回退按钮
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        //监听
		rightBtn.setOnClickListener(this);
		retryBTN.setOnClickListener(this);
        //友盟统计进入购币
        EventUtils.saveEvent(this,"EnterAlipayPurchaseCoinPage",null);
	}


	/**
	 * 获取银币套餐列表
	 */
	private void getSilverGoods(){
		//隐藏错误提示
		emptyLL.setVisibility(View.GONE);
        //初始化加载对话框
        if (appMsg == null) {
            // Created lazily and then reused, so the handler cancels the same progress object that
            // this or a later retry showed.
            appMsg = new AppMessage();
        }
        appMsg.showProgress(this, getString(R.string.info_loading));

        // Fixed query: page 1 with up to 100 packages in category 12, the same category sent when
        // creating an order.
        final Map<String, Object> params = new HashMap<String, Object>();
        //当前页码
        params.put("page", 1);
        //一次最多获取100套餐
        params.put("pageSize", 100);
        //消费分类
        params.put("categoryId", 12);
        //当前系统时间
        params.put("time", DeviceInfoUtils.getSystemTime());

		Log.d(tag, "开启子线程查询银币套餐");

		// Network work stays off the main thread; only the handler touches views, and the finally
		// block below guarantees it one message per request.
		new Thread(new Runnable() {
			@Override
			public void run() {
	    		Message msg = handler.obtainMessage();
	    		try {
	    			//向服务器获取银币套餐
		    		ServiceData goodsServerData = new ServerConnect().getConvertGoodsList(params);
		    		if(goodsServerData != null){
		    			
		    			switch (goodsServerData.getStatus()) {
		    			case -1 :
		    				//查询失败
		    				msg.what = -1;
		    				break;
		    			case 0:
		    				msg.what = 0;
		    				break;
		    			case 1:
		    				Log.w(tag, "handel 发送商品 === " +goodsServerData.getFields().getGoods().toString());
		    				msg.what = 1;
		    				msg.obj = goodsServerData;
		    				break;

		    			// Any other status leaves msg.what at 0, the value obtainMessage starts
		    			// with, so a status of 2, for example, shows the empty layout just as 0
		    			// does.
		    			default:
		    				break;
		    			}
		    			
		    		}else{
		    			msg.what = -1;
		    		}
				} catch (Exception e) {
					// Any exception, such as one from reading the goods list for the log line, is
					// reported as -1 so that the retry layout appears.
					e.printStackTrace();
					msg.what = -1;
					
				}finally{
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

    /**
     * 请求生成银币购买订单
     */
    private void getSilverOrder(final String goodsId){
        //获取登录信息
        int userId = Cache.getInstance().getUserId(this);
        String token = Cache.getInstance().getToken(this);
        // 检测用户登录信息
        if (userId <= 0) {
            // Without a positive user ID, only this dialog appears; no progress is shown and no
            // request starts.
            new AppMessage().createDialog(this, "请获取到用户ID后重试").show();
        } else {
            //POST参数
            final Map<String, Object> params = new HashMap<String, Object>();
            params.put("userId", userId);
            params.put("token", token);
            //套餐ID
            params.put("goodsId", Long.valueOf(goodsId));
            //备注
            params.put("remark", "");
            //消费分类
            params.put("categoryId", 12);

            //显示加载对话框
            if (appMsg == null) {
                appMsg = new AppMessage();
            }
            appMsg.showProgress(this, "正在生成订单请稍等");

            //获取数据，生成订单
            Log.d(tag, "开启子线程 去服务器请求生成银币购买支付订单");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Message msg = handler.obtainMessage();
                    try {
                        //服务器返回的数据，包含订单ID
                        Map<String, String> resultMap = new ServerConnect().getBuyGoodsResultcode(params);
                        // The status arrives as text and is compared with string literals; a null
                        // or empty map fails all three checks and ends as -10.
                        if (resultMap != null && resultMap.size() > 0 && "1".equals(resultMap.get("status"))) {

                            msg.what = 11;
                            msg.obj = resultMap;
                            //刷新界面，显示订单
                        } else if (resultMap != null && resultMap.size() > 0 && "0".equals(resultMap.get("status"))) {
                            msg.what = 10;
                            // When the server sends no text, the local create-order failure string
                            // is used instead, and case 10 shows it in a toast.
                            if (resultMap.get("msg") == null) {
                                //默认提示创建订单失败
                                msg.obj = getString(R.string.traffic_recharge_create_order_fail);
                            } else {
                                msg.obj = resultMap.get("msg");
                            }
                        } else if (resultMap != null && resultMap.size() > 0 && "-5".equals(resultMap.get("status"))) {
                            //用户登录失效
                        	msg.what = -5;
                            // For -5 the server's own text is not used; the handler shows this
                            // local string and then clears the login data.
                            msg.obj = getString(R.string.str_order_failed);
                        } else {
                            msg.what = -10;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        msg.what = -10;
                    } finally {
                        handler.sendMessage(msg);
                    }
                }
            }).start();
        }
    }

    /**
     * 点击事件
     * @param v
     */
	@Override
	public void onClick(View v) {
		// Only the detail and retry buttons use this listener; the back button has its own, and
		// each buy button is wired inside the adapter.
		switch(v.getId()){
		//明细
		case R.id.right_btn:
			startActivity(new Intent(this,OrderdetailActivity.class));
			break;
		//重试按钮
			case R.id.buy_silver_coins_retry_btn:
				getSilverGoods();
			break;
		}
	}
    /**
	 * 适配器
	 */
	private class SilverAdapter extends BaseAdapter{
		
		private Context context;
		
		public SilverAdapter(Context context) {
			this.context = context;
		}
		
		public int getCount() {
            // Count and items come straight from silverGoods, which changes only on the main
            // thread inside the handler, just before notifyDataSetChanged.
            return silverGoods.size();
		}
		
		public Object getItem(int position) {
            return silverGoods.get(position);
		}
		
		public long getItemId(int position) {
			return position;
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// Rows are recycled: a new row inflates the layout and stores its widgets in a
			// ViewHolder tag, while a reused row reads them back from that tag.
			if(convertView==null){
				//加载布局
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_buysiler_item, null);
				//得到控件
				vh=new ViewHolder();
				vh.numberTv=(TextView)convertView.findViewById(R.id.buy_silver_item_number_tv);
				vh.buyBtn=(Button)convertView.findViewById(R.id.buy_silver_item_buy_btn);
				//设置标签
				convertView.setTag(vh);
			}else {
				vh=(ViewHolder)convertView.getTag();
			}
            final Goods goods = silverGoods.get(position);
			//给控件设置数据
            if(goods != null){
                if(goods.getName() != null){
                    //银币数量
                    vh.numberTv.setText(goods.getName());
                }

                //格式化价格
                String  figure = "##0.00";
                // The price text is parsed as a float and formatted with a pattern that, in
                // DecimalFormat syntax, keeps at least one integer digit and two decimals.
                String s = Utils.getDecimalFormatNum(Float.valueOf(goods.getOriginalPrice()),figure);

                // The price is shown with a currency sign in front of the formatted number.
                vh.buyBtn.setText("\u00a5"+s);
                //控件点击事件
                vh.buyBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is set again on every bind, so a recycled button always
                        // acts on the goods at its current position.
                        if(goods.getGoodsId() != null && goods.getName() != null && goods.getOriginalPrice() != null){
                            //设置打开银币购买页面带的信息
                            silverCoinsCount = goods.getName();
                            silverCoinsPrice = goods.getOriginalPrice();
                            //请求生成银币购买订单
                            getSilverOrder(goods.getGoodsId());
                        }
                    }
                });

            }
			return convertView;
		}
		
		/**
		 * 持有者
		 */
		private class ViewHolder{
			
			TextView numberTv;	//数量
			Button buyBtn;		//购买按钮
			
		}
		
	}
}
