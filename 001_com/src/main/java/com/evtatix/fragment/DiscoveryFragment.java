/*
 * Shows one news category as a pull-to-refresh, load-more list with feed ads mixed into the news.
 * Each refresh or load-more first sends one ad request per ad-slot key, all through one shared
 * listener. Once every key has answered, by success or failure, the handler starts the news
 * request on a worker thread. That thread builds the page, inserting an ad after every fifth item
 * and optionally a head ad at the top, and posts it back to the handler. The handler then replaces
 * or appends the list data, shows the retry view or a toast on errors, or turns off load-more at
 * the end of the feed.
 */
package com.evtatix.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.alimama.config.MMUAdInfo;
import com.alimama.listener.MMUFeedListener;
import com.alimama.mobile.sdk.config.MMUFeedProperties;
import com.alimama.mobile.sdk.config.MMUSDKFactory;
import com.alimama.mobile.sdk.config.MmuProperties;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.evtatix.R;
import com.evtatix.WiFiinApplication;
import com.evtatix.adapter.DiscoveryListViewAdapter;
import com.evtatix.baseclass.BaseFragment;
import com.evtatix.common.util.Log;
import com.evtatix.entity.DiscoveryNews;
import com.evtatix.entity.ServiceData;
import com.evtatix.net.ServerConnect;
import com.evtatix.view.DiscoveryFooterView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  发现页面
 *
 */
public class DiscoveryFragment extends BaseFragment implements View.OnClickListener {
    private final String TAG = "DiscoveryFragment";

    // Handler消息类型
    private static final int WHAT_LOAD_DATA_EXCEPTION = -1;
    private static final int WHAT_LOAD_DATA_SUCCESS = 1;
    private static final int WHAT_LOAD_DATA_NEWS = 2;
    private static final int WHAT_LOAD_DATA_BOTTOM = 3;
    /**
     * Kept apart from WHAT_LOAD_DATA_SUCCESS so the handler appends instead of replacing;
     * getNewsData picks this code whenever page is above 1.
     */
    private static final int WHAT_LOAD_MORE_DATA_SUCCESS = 10;

    // 每页请求的新闻条数
    private static final int showNum = 30;

    private SwipeRefreshLayout mSwipeLayout;
    private SwipeRefreshHelper mSwipeHelper;
    private ListView mListView;
    private LinearLayout mEmptyLL;

    private DiscoveryListViewAdapter mAdapter;

    /**
     * The adapter holds this same list, so it is changed only in the handler and each change is
     * followed by notifyDataSetChanged. Whether it is empty decides between the full-screen retry
     * view and a toast on errors, and whether becoming visible starts an auto refresh.
     */
    private List<DiscoveryNews> mData = new ArrayList<>();

    /**
     * Passed to the adapter and mapped to the server's type parameter by getRequestType.
     */
    private String name;            // 用来区分不同的新闻类别页面

    /**
     * 1-based page sent to the server. Refresh resets it to 1, load-more raises it before
     * requesting, and the error case lowers it again so a failed page is asked for once more.
     */
    private int page = 1;                   // 当前页数
    /**
     * Set only when the server returns an empty page; it blocks load-more until a successful
     * response clears it.
     */
    private boolean isBottom = false;       // 是否已加载到底部
    /**
     * Only the "头条" tab sets this, in onCreate and on each refresh. The first successful answer
     * for keyArray[0] clears it, so at most one head ad is taken per refresh.
     */
    private boolean requestFirstAd = false; // 是否需要请求头条广告

    /**
     * 初始化
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments come from newInstance under "fragmentName"; without them name stays null,
        // which getRequestType turns into "top".
        Bundle bundle = getArguments();

        if (bundle != null) {
            name = (String) bundle.get("fragmentName");
            Log.d(TAG, "onCreate === " + name);

            if (TextUtils.equals("头条", name)) {
                requestFirstAd = true;
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.discovery_fragment;
    }

    @Override
    public void initViews(View view) {
        mEmptyLL = (LinearLayout) view.findViewById(R.id.discovery_fragment_empty_ll);
        view.findViewById(R.id.discovery_fragment_empty_retry_btn).setOnClickListener(this);

        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.discovery_fragment_srl);
        mListView = (ListView) view.findViewById(R.id.discovery_fragment_lv);

        mSwipeLayout.setColorSchemeResources(R.color.actionBar_bg);
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        // The adapter holds mData itself, so later changes only need notifyDataSetChanged.
        mAdapter = new DiscoveryListViewAdapter(getContext(), mData, name);
        mListView.setAdapter(mAdapter);

        mSwipeHelper = new SwipeRefreshHelper(mSwipeLayout);
        mSwipeHelper.setFooterView(new DiscoveryFooterView());
        mSwipeHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
            @Override
            public void onfresh() {
                if (TextUtils.equals("头条", name)) {
                    requestFirstAd = true;
                }
                page = 1;           // 重置页数
                // Refresh and load-more both start with the ad round; news is fetched only after
                // that round ends.
                getAdData();
            }
        });

        mSwipeHelper.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Once the bottom page is reached, scrolling no longer advances page or sends
                // requests.
                if (!isBottom) {
                    page++;
                    Log.d(TAG, "执行加载更多 page === " + page);
                    getAdData();
                }
            }
        });

        // 给listview添加滚动暂停时加载图片的事件监听
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),true, true));
    }

    /**
     * 广告位ID
     */
    private String[] keyArray = {"71708493", "71628469", "71712254", "71722085", "71718163", "71712262", "71720080"};
    /**
     * Created lazily on the first getAdData call and reused for every key and every later round,
     * so its callbacks tell the ad slots apart by key.
     */
    private MMUFeedListener adsMogoFeedListener = null;

    /**
     * Set by the listener only when a head ad arrives; getNewsData takes it and sets this field to
     * null, so the head ad is not placed again on a later page.
     */
    private List<List<MMUAdInfo>> mFirstData;                       // 存储添加的第一条广告
    /**
     * One ad list per successful key other than keyArray[0], in the order the answers arrive,
     * cleared at the start of each round. Entry n is placed after news item 5n+5.
     */
    private List<List<MMUAdInfo>> mAdData = new ArrayList<>();      // 存储要添加的广告
    /**
     * Counts answers for the current round, failures included; reaching keyArray.length sends
     * WHAT_LOAD_DATA_NEWS.
     */
    private int adResponseCount = 0;                                // 广告请求的响应数计数

    /**
     * 获取新闻数据
     *
     */
    private void getNewsData() {
        // 请求参数
        final Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("size", showNum);
        params.put("type", getRequestType(name));

        // 在UI线程中复制广告数据，后台线程只读取副本
        final List<List<MMUAdInfo>> adData = new ArrayList<>(mAdData);
        final List<List<MMUAdInfo>> firstAdData = mFirstData;
        mFirstData = null;

        Log.d(TAG, "上拉刷新查询发现页面新闻数据");

        // 获取数据
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The message is sent in finally, so every exit, including the early returns
                // below, reaches the handler with the what set on that path.
                Message msg = mHandler.obtainMessage();
                try {
                    ServerConnect connect = new ServerConnect();

                    ServiceData serviceData = connect.getDiscoveryNewsData(params);
                    // A missing response, a status other than 1 or missing fields all count as an
                    // error.
                    if (serviceData == null || serviceData.getStatus() != 1 || serviceData.getFields() == null) {
                        msg.what = WHAT_LOAD_DATA_EXCEPTION;
                        return;
                    }

                    List<DiscoveryNews> newsList = serviceData.getFields().getData();
                    // An empty page is treated as the end of the feed, not as an error.
                    if (newsList == null || newsList.size() == 0) {
                        msg.what = WHAT_LOAD_DATA_BOTTOM;
                        return;
                    }

                    List<DiscoveryNews> dataList = new ArrayList<>();
                    int index;

                    // With 30 news items and 6 ad lists, i = 4, 9, ..., 29 gives index 0 to 5, so
                    // ads land after items 5, 10, ..., 30 and the page has 36 rows. With only 2 ad
                    // lists, only the first two slots get ads.
                    for (int i = 0; i < newsList.size(); i++) {
                        dataList.add(newsList.get(i));

                        // 每5条新闻后穿插一条广告
                        if (i % 5 == 4 && (index = i / 5) < adData.size()) {
                            List<MMUAdInfo> adInfoList = adData.get(index);
                            // An ad row is a plain DiscoveryNews on which only the ad info is set
                            // here.
                            DiscoveryNews news = new DiscoveryNews();
                            news.setAdInfo(adInfoList);
                            dataList.add(news);
                        }
                    }

                    // 第一条广告是头条的广告
                    if (firstAdData != null && firstAdData.size() > 0) {
                        List<MMUAdInfo> adInfoList = firstAdData.get(0);
                        DiscoveryNews news = new DiscoveryNews();
                        news.setAdInfo(adInfoList);
                        dataList.add(0, news);
                    }

                    // Page 1 makes the handler replace the list, and later pages make it append.
                    msg.what = page == 1 ? WHAT_LOAD_DATA_SUCCESS : WHAT_LOAD_MORE_DATA_SUCCESS;
                    msg.obj = dataList;
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = WHAT_LOAD_DATA_EXCEPTION;
                } finally {
                    mHandler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * 获取阿里广告数据
     */
    private void getAdData() {
        // 先检测阿里广告sdk是否初始化成功再执行请求
        if (((WiFiinApplication) getContext().getApplicationContext()).isAFPInit) {
            // Reset before any request goes out, so the count and the ad lists belong to this
            // round only.
            adResponseCount = 0;
            mAdData.clear();

            // One request per key, each with the same listener attached.
            for (int i = 0; i < keyArray.length; i++) {
                MMUFeedProperties prop = new MMUFeedProperties(getActivity(), keyArray[i]);
                prop.setAcct(MmuProperties.ACCT.DATA);

                if (adsMogoFeedListener == null) {
                    adsMogoFeedListener = new MMUFeedListener() {
                        // 广告请求成功
                        @Override
                        public void onRequestFeedAdSuccess(String key, List<MMUAdInfo> adInfoList) {
                            Log.i(TAG, "广告请求成功");
                            if (adInfoList != null && adInfoList.size() > 0) {
                                Log.d(TAG, "广告请求回来的ID === " + key + " 数据长度 === " + adInfoList.size());

                                for (MMUAdInfo adInfo : adInfoList) {
                                    Log.d(TAG, "广告请求成功的数据 rtid === " + adInfo.rtid + " title === " + adInfo.getContentValue("title")
                                            + " image === " + adInfo.getContentValue("img_url") + " image size === " + adInfo.getContentValue("img_size"));
                                }

                                // 如果广告请求成功了，则添加广告数据，单独添加一条头条类型的广告
                                if (TextUtils.equals(key, keyArray[0]) && requestFirstAd) {
                                    Log.i(TAG, "添加一条头条广告");
                                    requestFirstAd = false;
                                    mFirstData = new ArrayList<>();
                                    mFirstData.add(adInfoList);
                                }

                                if(!TextUtils.equals(key,keyArray[0])){
                                    Log.i(TAG, "添加一条普通广告");
                                    mAdData.add(adInfoList);
                                }
                            }

                            // Counted even when the list came back null or empty, so the round
                            // still completes.
                            adResponseCount++;
                            if(adResponseCount == keyArray.length){
                                mHandler.sendEmptyMessage(WHAT_LOAD_DATA_NEWS);
                            }

                        }

                        // 广告请求失败
                        @Override
                        public void onRequestFeedAdFail(String key, int errorCode) {
                            Log.i(TAG, "广告请求失败 errorCode === " + errorCode);
                            // Failures count too; otherwise a single failed slot would stop the
                            // news request from ever being sent.
                            adResponseCount++;

                            if(adResponseCount == keyArray.length){
                                mHandler.sendEmptyMessage(WHAT_LOAD_DATA_NEWS);
                            }
                        }

                        // 广告被点击
                        @Override
                        public void onClicked(String key) {
                            Log.i(TAG, "广告被点击");
                        }

                    };
                }

                prop.setMMUFeedListener(adsMogoFeedListener);
                prop.setAdSize(100, 100);

                // 请求广告
                MMUSDKFactory.getMMUSDK().attach(prop);
            }
        } else {
            // 广告sdk未初始化时直接请求新闻
            mHandler.sendEmptyMessage(WHAT_LOAD_DATA_NEWS);
        }
    }

    // 页面可见且没有数据时自动刷新
    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        // post defers autoRefresh to a later run of the view's message queue rather than starting
        // it inside the visibility callback.
        if(isVisible && (mData == null || mData.size() <= 0)){
            mSwipeLayout.post(new Runnable() {
                @Override
                public void run() {
                    mSwipeHelper.autoRefresh();
                }
            });
        }
    }

    /**
     * 获取请求的类型
     */
    private String getRequestType(String fragmentName) {
        // For "体育" the result is "tiyu"; null, empty or unknown names fall back to "top".
        String type = null;
        if(!TextUtils.isEmpty(fragmentName)){
            switch (fragmentName){
                case "头条":
                    type = "top";
                    break;
                case "社会":
                    type = "shehui";
                    break;
                case "国内":
                    type = "guonei";
                    break;
                case "国际":
                    type = "guoji";
                    break;
                case "娱乐":
                    type = "yule";
                    break;
                case "体育":
                    type = "tiyu";
                    break;
                case "军事":
                    type = "junshi";
                    break;
                case "科技":
                    type = "keji";
                    break;
                case "财经":
                    type = "caijing";
                    break;
                case "时尚":
                    type = "shishang";
                    break;
            }
        }

        if(type == null){
            type = "top";
        }
        return type;
    }

    /**
     * 创建fragment并传入页面名称作为初始化参数
     */
    public static DiscoveryFragment newInstance(String fragmentName) {
        // The key written here is the one onCreate reads back to set name.
        Bundle args = new Bundle();
        args.putString("fragmentName", fragmentName);
        DiscoveryFragment fragment = new DiscoveryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 页面点击事件
     *
     * @param view 点击的view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.discovery_fragment_empty_retry_btn:   // 重试按钮
                // Reverses the empty state set by the error case and starts a refresh as if the
                // user had pulled down.
                mEmptyLL.setVisibility(View.GONE);
                mSwipeLayout.setVisibility(View.VISIBLE);
                mSwipeHelper.autoRefresh();
                break;
        }
    }

    /***********************处理异步消息的Handler***********************/
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Log.w(TAG, "what === " + msg.what);
            switch (msg.what) {
                case WHAT_LOAD_DATA_EXCEPTION:     // 连接异常或者其他异常
                    // Called on every error, whether a refresh or a load-more was running.
                    mSwipeHelper.refreshComplete();
                    // For a failed load-more, page is stepped back so the next load-more asks for
                    // the same page again.
                    if (page > 1) {
                        page--;
                        mSwipeHelper.loadMoreComplete(true);
                    }
                    if (mData == null || mData.size() <= 0) {
                        mSwipeLayout.setVisibility(View.GONE);
                        mEmptyLL.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(getContext(), R.string.ioerror, Toast.LENGTH_SHORT).show();
                    }
                    break;

                case WHAT_LOAD_DATA_NEWS:           // 获取新闻数据
                    getNewsData();
                    break;

                case WHAT_LOAD_DATA_SUCCESS:        // 刷新加载数据成功
                    mSwipeHelper.refreshComplete();
                    // Clears isBottom and turns load-more back on, since the bottom case may have
                    // turned it off.
                    isBottom = false;

                    List<DiscoveryNews> firstData = (List<DiscoveryNews>) msg.obj;
                    // On an empty result the old rows stay in place.
                    if(firstData != null && firstData.size() > 0){
                        mData.clear();
                        mData.addAll(firstData);
                        mAdapter.notifyDataSetChanged();
                        mSwipeHelper.setLoadMoreEnable(true);
                    }
                    break;

                case WHAT_LOAD_MORE_DATA_SUCCESS:   // 加载更多数据成功
                    isBottom = false;
                    List<DiscoveryNews> moreData = (List<DiscoveryNews>) msg.obj;
                    if(moreData != null && moreData.size() > 0){
                        mData.addAll(moreData);
                        mAdapter.notifyDataSetChanged();
                        // Ends the load-more only when rows were added.
                        mSwipeHelper.loadMoreComplete(true);
                    }
                    break;

                case WHAT_LOAD_DATA_BOTTOM:         // 没有更多数据
                    // Ends either a refresh or a load-more. page is not stepped back, and
                    // load-more stays off until a page-1 success turns it on again.
                    mSwipeHelper.refreshComplete();
                    isBottom = true;
                    mSwipeHelper.setLoadMoreEnable(false);
                    break;
            }
            return true;
        }
    });
}
