/*
 * Builds a themed offer-wall screen in code, without XML, whose body is an expandable list of
 * three app groups, and keeps those groups in step with installs and score changes. onCreate sets
 * hostContext, then initComponents creates the helpers and the parallel title and child lists.
 * buildLayout then assembles the views, registers the activity with the shared callback holder and
 * starts the first background load. Loads and reloads post message code 2 and hand their work to
 * TaskExecutor, while list moves done in onPackageInstalled post code 3 through the same handler.
 * finish, which onDestroy and the back key also reach, empties the lists and the shared
 * unscored-app map.
 */
package com.selrarix.ui.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrarix.ui.business.AsyncImageApi;
import com.selrarix.ui.business.DataBaseApi;
import com.selrarix.ui.business.impl.AdsServiceFactory;
import com.selrarix.ui.business.impl.DataBaseFactory;
import com.selrarix.ui.business.impl.ImageApiFactory;
import com.selrarix.ui.business.util.DrawableUtil;
import com.selrarix.ui.dao.util.DevScoreWallListListener;
import com.selrarix.ui.dao.util.LongClickListener;
import com.selrarix.ui.ui.adapter.AdRecyclerAdapter;
import com.selrarix.ui.ui.util.AdsCallbackHolder;
import com.selrarix.ui.util.DevConstants;
import com.selrarix.ui.util.DimenHelper;
import com.selrarix.ui.util.LogUtil;
import com.selrarix.ui.util.ScoreHelper;
import com.selrarix.ui.util.SystemUtil;
import com.selrarix.ui.util.TaskExecutor;
import com.selrarix.ui.vo.DevAdsVo;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("all")
public class DevFuns extends Activity implements
        View.OnClickListener, AbsListView.OnScrollListener, DevScoreWallListListener {
    // title
    public static String title = null;
    // theme
    public static String theme = null;
    /**
     * Set to this activity in onCreate before initComponents, which passes it to the score helper
     * and the adapter.
     */
    Context hostContext = null;
    MessageHandler messageHandler = null;
    RelativeLayout emptyLayout = null;
    private TextView retryView = null;
    ExpandableListView groupListView = null;
    /**
     * Group headings, index-aligned with childLists, so entry i titles the list at childLists
     * index i; resetData always fills three.
     */
    List groupTitles = null;
    /**
     * Three lists of DevAdsVo; onPackageInstalled uses its sourceType and type arguments directly
     * as indexes into this list, so only 0, 1 and 2 are valid.
     */
    List childLists = null;
    ProgressBar progressBar = null;
    private int pageIndex = 0;
    private boolean loading = false;
    AdRecyclerAdapter adapter = null;
    private boolean firstLoad = true;
    /**
     * Soft-pack names of rows the database marks as installed; filled by loadInstalledSoftPacks,
     * replaced by resetData and nulled by releaseData.
     */
    List installedSoftPacks = new ArrayList();
    /**
     * Package names of non-system apps, appended by loadUserPackages and replaced by resetData.
     */
    List userPackages = new ArrayList();
    // 分数
    ScoreHelper scoreHelper = null;
    private AsyncImageApi imageApi = null;
    private DimenHelper dimenHelper = null;
    private DataBaseApi dataBase = null;
    TextView scoreText;

    /**
     * Must run after initComponents, since it reads imageApi, dimenHelper and scoreHelper; it also
     * starts a data load, so each call queues another background task.
     */
    private RelativeLayout buildLayout(Context context) {
        RelativeLayout mainLayout = new RelativeLayout(context);
        mainLayout.setBackgroundColor(Color.rgb(214, 214, 214));
        mainLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        RelativeLayout.LayoutParams layoutParams;

        // top layout
        int topLayoutHeight = dimenHelper.toPixels(context, 55);
        RelativeLayout topLayout = new RelativeLayout(context);
        // The ids 90900 to 90902 let sibling views be placed with RelativeLayout rules: BELOW
        // 90900, RIGHT_OF 90901 and LEFT_OF 90902.
        topLayout.setId(90900);
        topLayout.setBackgroundDrawable("blue".equals(DevFuns.theme) ? imageApi
                .loadDrawable("ge_blue.9.png") : "red".equals(DevFuns.theme) ? imageApi
                .loadDrawable("ge_red.9.png")
                : "black".equals(DevFuns.theme) ? imageApi
                        .loadDrawable("ge_black.9.png")
                        : "green".equals(DevFuns.theme) ? imageApi
                                .loadDrawable("ge_green.9.png")
                                : imageApi.loadDrawable("ge_green.9.png"));
        layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, topLayoutHeight);
        topLayout.setLayoutParams(layoutParams);
        mainLayout.addView(topLayout);

        ImageView back = new ImageView(context);
        Drawable d = imageApi.loadDrawable("ge_ret.png");
        back.setImageDrawable(DrawableUtil.stateDrawable(imageApi.loadDrawable("ge_ret_pressed.png"), d));
        back.setId(90901);
        back.setPadding(20, 20, 20, 20);
        // Size and padding here are raw pixels, not converted through dimenHelper like the bar
        // height, so the button's physical size varies with screen density.
        layoutParams = new RelativeLayout.LayoutParams(52, 52);
        layoutParams
                .addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        back.setLayoutParams(layoutParams);
        topLayout.addView(back);
        back.setOnClickListener(new BackClickListener(this));

        // line
        ImageView line = new ImageView(context);
        layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.RIGHT_OF, 90901);
        layoutParams
                .addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        line.setLayoutParams(layoutParams);
        topLayout.addView(line);
        // 添加line的图片
        line.setImageDrawable(imageApi.loadDrawable("ge_line.png"));

        // 标题
        TextView titles = new TextView(context);
        if (DevFuns.title != null) {
            titles.setText(DevFuns.title);
        } else {
            titles.setText("热门应用推荐");
        }
        titles.setTextColor(Color.WHITE);
        titles.setTextSize(18);
        layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams
                .addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        titles.setLayoutParams(layoutParams);
        topLayout.addView(titles);
        titles.setOnLongClickListener(new LongClickListener(this));

        scoreText = new TextView(context);
        scoreText.setId(90902);
        // The score is read once, while the layout is built; the view shows a new value only if
        // other code later updates scoreText.
        if (AdsManager.showScoreText) {
            int scores = scoreHelper.getScore(context);
            scoreText.setText(String.valueOf(scores));
            scoreText.setTextColor(Color.WHITE);
            scoreText.setTextSize(14);
        } else {
            scoreText.setVisibility(View.GONE);
        }
        scoreText.setTextColor(Color.WHITE);
        scoreText.setTextSize(14);
        layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
                RelativeLayout.TRUE);
        layoutParams
                .addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        layoutParams.rightMargin = dimenHelper.toPixels(context, 20);
        scoreText.setLayoutParams(layoutParams);
        topLayout.addView(scoreText);

        ImageView money = new ImageView(context);
        Bitmap bm = imageApi.loadBitmap("ge_money.png");
        money.setImageBitmap(bm);

        // The icon's layout size is the bitmap's own pixel size, and LEFT_OF 90902 keeps it just
        // left of the score, which is pinned right with a 20-unit margin.
        layoutParams = new RelativeLayout.LayoutParams(bm.getWidth(), bm.getHeight());
        layoutParams.rightMargin = dimenHelper.toPixels(context, 5);
        layoutParams
                .addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.LEFT_OF, 90902);
        money.setLayoutParams(layoutParams);
        topLayout.addView(money);

        if (!AdsManager.showScoreText) {
            money.setVisibility(View.GONE);
        }

        // Applied after the score check, so turning the entry off hides both views even when
        // showScoreText is true.
        if (!AdsManager.showAdsEntry) {
            scoreText.setVisibility(View.GONE);
            money.setVisibility(View.GONE);
        }

        groupListView = new ExpandableListView(context);
        groupListView.setVisibility(View.VISIBLE);
        groupListView.setId(90903);
        groupListView.setCacheColorHint(Color.WHITE);
        groupListView.setDivider(null);
        groupListView.setChildDivider(null);
        groupListView.setGroupIndicator(null);
        groupListView.setFadingEdgeLength(dimenHelper.toPixels(context, 15));
        groupListView.setPersistentDrawingCache(ViewGroup.PERSISTENT_ALL_CACHES);
        groupListView.setVerticalScrollBarEnabled(false);
        layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.BELOW, 90900);
        mainLayout.addView(groupListView, layoutParams);
        groupListView.setOnItemClickListener(new ItemClickListener(this));
        // Replaces the adapter made in initComponents with a new one over the same title and child
        // lists.
        adapter = new AdRecyclerAdapter(context, groupTitles, childLists);

        emptyLayout = new RelativeLayout(context);
        emptyLayout.setVisibility(View.GONE);
        emptyLayout.setId(90904);
        layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.BELOW, 90900);
        mainLayout.addView(emptyLayout, layoutParams);

        // 重新加载数据
        retryView = new TextView(context);
        retryView.setText("加载数据失败，点我重新加载");
        retryView.setTextColor(Color.WHITE);
        retryView.setTextSize(14);
        retryView.setGravity(Gravity.CENTER);
        layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams
                .addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        emptyLayout.addView(retryView, layoutParams);
        retryView.setOnClickListener(this);

        // 添加ProgressBar
        progressBar = new ProgressBar(context);
        progressBar.setId(90904);
        layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams
                .addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        mainLayout.addView(progressBar, layoutParams);

        // Registration happens before the load is queued, so install callbacks can arrive while
        // the list is still loading.
        if (AdsCallbackHolder.callback != null) {
            AdsCallbackHolder.callback.register(this);
        }
        loadAdList();
        return mainLayout;
    }

    /**
     * 初始化广告程序的各个组件
     */
    private void initComponents() {
        // Order matters: scoreHelper must exist before resetData, which asks it for the score
        // label used in two of the group titles.
        imageApi = ImageApiFactory.create(this);
        dataBase = DataBaseFactory.create(this);
        dimenHelper = DimenHelper.getInstance();
        // score service
        scoreHelper = ScoreHelper.getInstance(this.hostContext);
        messageHandler = new MessageHandler(this);
        // reset data
        resetData();
        adapter = new AdRecyclerAdapter(this.hostContext, groupTitles,
                childLists);
    }

    /**
     * Does nothing while the handler has not been created; otherwise posts only the what code,
     * with no arguments or object.
     */
    private void sendMessage(int what) {
        if (messageHandler != null) {
            Message msg = messageHandler.obtainMessage();
            msg.what = what;
            messageHandler.sendMessage(msg);
        }
    }

    /**
     * 重置数据
     */
    private void resetData() {
        if (groupTitles != null) {
            groupTitles = null;
        }
        if (childLists != null) {
            childLists = null;
        }
        // The label is appended to the first two headings. Example: label L gives "安装试玩获取L" and
        // "再次体验获取L", followed by the fixed third heading.
        String scoreLabel = scoreHelper.getScoreLabel(hostContext);
        groupTitles = new ArrayList();
        groupTitles.add("安装试玩获取" + scoreLabel);
        groupTitles.add("再次体验获取" + scoreLabel);
        groupTitles.add("曾下载过的");
        // One empty list per heading keeps indexes 0, 1 and 2 valid for onPackageInstalled.
        childLists = new ArrayList();
        childLists.add(new ArrayList<DevAdsVo>());
        childLists.add(new ArrayList<DevAdsVo>());
        childLists.add(new ArrayList<DevAdsVo>());
        // New lists are assigned rather than cleared, so any holder of the old lists keeps their
        // contents.
        userPackages = new ArrayList();
        installedSoftPacks = new ArrayList();
    }

    /**
     * 加载广告数据
     */
    private void loadAdList() {
        // Code 2 is posted before the task is queued, so it reaches the handler ahead of any
        // message the task later posts to the same handler.
        sendMessage(2);
        AdLoadCallback callback = new AdLoadCallback(this);
        TaskExecutor.getInstance().execute(callback);
    }

    /**
     * 加载用户安装的应用包名
     */
    final void loadUserPackages() {
        // Keeps only apps whose FLAG_SYSTEM bit is clear; results are appended, so calling this
        // twice without a resetData in between adds each name again.
        final PackageManager pm = getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        if (packages == null) {
            return;
        }

        int len = packages.size();
        for (int i = 0; i < len; i++) {
            PackageInfo pInfo = packages.get(i);
            if (((pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)) {
                userPackages.add(pInfo.packageName);
            }
        }
    }

    final void loadInstalledSoftPacks() {
        // 查询
        List resultList = dataBase.select("intall_state=?", new String[] { "1" });
        if (resultList == null) {
            return;
        }
        int len = resultList.size();
        for (int i = 0; i < len; i++) {
            String softPack = ((DevAdsVo) resultList.get(i)).getSoftPack();
            installedSoftPacks.add(softPack);
        }
    }

    /**
     * 加载马赛克数据
     */
    final void loadMosaicAds() {
        // The extra parameter is the device id directly followed by the app key, with no
        // separator.
        String otherParams = SystemUtil.getDeviceId() + SystemUtil.getAppKey();
        AdsServiceFactory.getInstance().loadDataMosaicUrl(this, otherParams,
                null, null, new MosaicCallback(this));
    }

    /**
     * 去查询本地未获取积分的应用集合
     */
    final void loadUnscoredApps() {
        try {
            // Rows with score_state "0"; each one becomes a minimal DevAdsVo holding only its
            // package and soft id.
            List notScoredApps = dataBase.select("score_state=?",
                    new String[] { "0" });
            if (notScoredApps == null || notScoredApps.size() <= 0) {
                return;
            }
            for (int index = 0; index < notScoredApps.size(); index++) {
                DevAdsVo appVo = new DevAdsVo();
                String softPack = ((DevAdsVo) notScoredApps.get(index))
                        .getSoftPack();
                String appId = String.valueOf(((DevAdsVo) notScoredApps.get(index))
                        .getSoftID());
                appVo.setSoftPack(softPack);
                appVo.setSoftGetScoreId(Integer.valueOf(appId));
                LogUtil.info("DevFuns", "未能成功获取积分的应用是：" + softPack + " appid:"
						+ appId);
                // The map is keyed by package, so a later row for the same package replaces the
                // earlier entry, and nothing is stored while the shared map is null. Any exception
                // stops the loop and is only logged.
                if (DevConstants.SOFT_CANT_GET_SCORE != null) {
                    DevConstants.SOFT_CANT_GET_SCORE.put(softPack, appVo);
                }
            }
        } catch (Exception e) {
            LogUtil.error("DevFuns", e);
        }
    }

    /**
     * 释放数据
     */
    private void releaseData() {
        // Each collection is cleared, then nulled; the null checks let this run more than once, as
        // happens when onDestroy reaches finish again.
        if (childLists != null) {
            childLists.clear();
            childLists = null;
        }
        if (groupTitles != null) {
            groupTitles.clear();
            groupTitles = null;
        }
        if (adapter != null) {
            adapter = null;
        }
        if (installedSoftPacks != null) {
            installedSoftPacks.clear();
            installedSoftPacks = null;
        }
        if (userPackages != null) {
            userPackages.clear();
            userPackages = null;
        }
        // The shared map of unscored apps is emptied too, so entries gathered by loadUnscoredApps
        // do not outlive this screen.
        if (DevConstants.SOFT_CANT_GET_SCORE != null
                && DevConstants.SOFT_CANT_GET_SCORE.size() > 0) {
            DevConstants.SOFT_CANT_GET_SCORE.clear();
        }
    }

    /**
     * 重新加载数据
     */
    private void reloadData() {
        // Rebuilds the three groups, swaps in a new adapter over them, posts code 2 and queues a
        // ReloadCallback instead of the initial AdLoadCallback.
        resetData();
        adapter = new AdRecyclerAdapter(hostContext, groupTitles, childLists);
        sendMessage(2);
        ReloadCallback reloadCallback = new ReloadCallback(this);
        TaskExecutor.getInstance().execute(reloadCallback);
    }

    @Override
    public void finish() {
        // Data is released before the framework's own finish runs.
        releaseData();
        super.finish();
    }

    @Override
    public void onClick(View v) {
        if (v == retryView) {
            reloadData();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            hostContext = this;
            initComponents();
            setContentView(buildLayout(hostContext));
        } catch (Exception e) {
            // On any exception the whole setup is repeated once, with no second catch, so a
            // repeated failure propagates out of onCreate.
            LogUtil.error("DevFuns", e);
            initComponents();
            setContentView(buildLayout(hostContext));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reaches finish after the activity is already being destroyed, which runs releaseData
        // again.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // Only the first press acts, and presses repeated while the key is held are ignored.
            // The method always returns false, marking the key as unhandled.
            if (event.getRepeatCount() == 0) {
                finish();
            }
            break;
        }
        return false;
    }

    @Override
    public void onPackageInstalled(String packageName, int sourceType,
            int type, boolean signIn) {
        // Code 4 is posted on every call, before any branch runs.
        sendMessage(4);
        try {
            // For sourceType 1 with signIn set, local state is dropped and fetched again; without
            // it, the matching app moves from group 1 into group type.
            if (sourceType == 1) {
                if (signIn) {
                    // 如果是签到分类的软件签到成功
                    LogUtil.info("DevFuns", "如果是签到分类的应用签到成功，重新请求一次服务器");
                    reloadData();
                } else {
                    for (int index = 0; index < ((List<DevAdsVo>) childLists.get(sourceType)).size(); index++) {
                        DevAdsVo downloadApp = ((List<DevAdsVo>) childLists.get(sourceType)).get(index);
                        if (downloadApp.getSoftPack().equals(packageName)) {
                            // type 1 clears the sign mark; type 2 clears the sign type and sets
                            // mark 3; any other type changes neither before the move.
                            switch (type) {
                            case 1:
                                downloadApp.setSignmark(0);
                                break;
                            case 2:
                                downloadApp.setSignType(0);
                                downloadApp.setSignmark(3);
                                break;
                            }
                            downloadApp.setInstalled(1);
                            // 目标分类第一条数据ID为-1时先清空该分类
                            if (!((List) childLists.get(type)).isEmpty()
                                    && ((DevAdsVo) ((List) childLists.get(type)).get(0)).getSoftID() == -1) {
                                ((List<DevAdsVo>) childLists.get(type)).clear();
                            }
                            ((List<DevAdsVo>) childLists.get(type)).add(downloadApp);
                            ((List<DevAdsVo>) childLists.get(sourceType)).remove(downloadApp);
                            sendMessage(3);
                        }
                    }
                }
            } else if (sourceType == 2) {
                // 曾下载过的分类
                if ((groupTitles != null) && (groupTitles.size() > 0)
                        && (childLists != null)) {
                    // For sourceType 2 entries stay in place: each entry with this package gets
                    // sign mark 3, then code 3 is posted.
                    LogUtil.info("DevFuns", "应用安装之后回调此接口 包名：" + packageName
                            + ",此应用重新获取积分成功");
                    for (int index = 0; index < ((List) childLists.get(sourceType)).size(); index++) {
                        if (((DevAdsVo) ((List) childLists.get(sourceType)).get(index)).getSoftPack().equals(packageName)) {
                            ((DevAdsVo) ((List) childLists.get(sourceType)).get(index))
                                    .setSignmark(3);
                        }
                    }
                    sendMessage(3);
                    return;
                }
            } else if ((groupTitles != null) && (groupTitles.size() > 0)
                    && (childLists != null) && (type != -1)) {
                // Reached for any other sourceType, and only when type is not -1.
                LogUtil.info("DevFuns", "应用安装之后回调此接口 包名：" + packageName
                        + ",原先是哪个分类：" + sourceType + ",要被转移到：" + type
                        + "分类");
                // Example: sourceType 0, type 2, package p at index 0 of group 0, and group 2
                // holding one entry with soft id -1. p gets sign type 0, mark 3 and installed 1;
                // group 2 is emptied, p is appended there and removed from group 0, then code 3 is
                // posted.
                for (int index = 0; index < ((List) childLists.get(sourceType)).size(); index++) {
                    DevAdsVo downloadApp = ((List<DevAdsVo>) childLists.get(sourceType)).get(index);
                    if (downloadApp.getSoftPack().equals(packageName)) {
                        switch (type) {
                        case 1:
                            downloadApp.setSignmark(0);
                            break;
                        case 2:
                            downloadApp.setSignType(0);
                            downloadApp.setSignmark(3);
                            break;
                        }
                        downloadApp.setInstalled(1);
                        if (!((List) childLists.get(type)).isEmpty()
                                && ((DevAdsVo) ((List) childLists.get(type)).get(0)).getSoftID() == -1) {
                            ((List<DevAdsVo>) childLists.get(type)).clear();
                        }
                        ((List<DevAdsVo>) childLists.get(type)).add(downloadApp);
                        ((List<DevAdsVo>) childLists.get(sourceType))
                                .remove(downloadApp);
                        sendMessage(3);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, such as an index outside 0 to 2 or lists already released, is logged
            // and dropped.
            LogUtil.error("DevFuns", e);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Idle refreshes the whole list; any other state is only stored on the adapter.
        if ((scrollState == SCROLL_STATE_IDLE) && (adapter != null)) {
            adapter.notifyDataSetChanged();
        } else if (adapter != null) {
            adapter.scrollState = scrollState;
        }
    }
}
