/*
 * A base tile view for a plugin: bindInfo keeps the PluginInfo as the view's tag, paints a
 * background into child 0, decides whether a corner icon shows, and fills title, detail and badge
 * from message data or the info itself. Icon rules depend on icon type: "2" uses a start/end
 * timetable, "1" shows for a span of hours counted from a recorded first showing, and "0" shows
 * until an icon-read event marks it. Per-plugin icon records are comma-separated strings keyed by
 * plugin uid, read from shared preferences and written through PreferenceUtils. While attached,
 * the view is registered on the event bus and handles read, arrival, icon-read and refresh events
 * by reading the bound info back from its tag. Subclasses must supply child 0 as an ImageView and
 * set the badge, title and detail views before the tile is measured.
 */
package com.pingan.anydoor.nativeui.plugin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnonia.hyperion.core.hfbitmapfun.util.ImageFetcher;
import com.garnonia.hyperion.core.hfbitmapfun.util.SimpleImageLoadingListener;
import com.garnonia.hyperion.core.hfeventbus.event.EventBus;
import com.garnonia.hyperion.core.hflog.HFLogger;
import com.pingan.anydoor.PAAnydoor;
import com.pingan.anydoor.R;
import com.pingan.anydoor.common.bizmsg.BizMessageManager;
import com.pingan.anydoor.common.bizmsg.model.BizData;
import com.pingan.anydoor.common.db.BrightnessHelper;
import com.pingan.anydoor.common.eventbus.BusEvent;
import com.pingan.anydoor.common.talkingdata.TalkingDataHelper;
import com.pingan.anydoor.common.utils.DisplayUtil;
import com.pingan.anydoor.common.utils.NetworkUtils;
import com.pingan.anydoor.common.utils.PreferenceUtils;
import com.pingan.anydoor.common.utils.ResourceUtils;
import com.pingan.anydoor.common.utils.uikit.UiThreadHelper;
import com.pingan.anydoor.module.plugin.model.PluginInfo;

import java.io.FileInputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 插件条目基类
 **/
public abstract class PluginItem extends ViewGroup {
    
    private static final String TAG = "PluginItem";
    /**
     * 60 × 60 × 1000; turns the hour-based time spans stored in icon records and PluginInfo into
     * milliseconds.
     */
    private static final int ONE_HOUR_MILLIS = 3600000;
    /**
     * Spans shorter than this (10 × 60 × 1000 ms) get a posted auto-hide in bindInfo; longer spans
     * are only checked when the tile is bound again.
     */
    private static final int TEN_MINUTES_MILLIS = 600000;
    
    /**
     * Set by subclasses. onMeasure dereferences badgeView, badgeText, detailText and titleText
     * without null checks, so all four must exist before the first measure; versionText is
     * optional and only created by setVersion.
     */
    protected View badgeView;
    protected TextView badgeText;
    protected TextView detailText;
    protected TextView titleText;
    protected TextView versionText;
    protected ImageView iconView;
    /** The pending short-span hide of the icon, posted by bindInfo. */
    private Runnable hideIcon;
    /**
     * Inset subtracted on each side when the plain gradient background is sized, e.g. width 200
     * with padding 10 gives a drawable 180 wide.
     */
    public int padding;
    /**
     * When null, background names that are not URLs are ignored and child 0 keeps only its
     * background color.
     */
    public String pluginPackage; //插件的包名，用于查找背景图片资源
    
    /**
     * Parses the icon start and end times for type "2"; an unparseable or null string throws
     * inside bindInfo and the icon stays as it was.
     */
    private final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    
    // 刷新数据
    public abstract void refreshData();

    public PluginItem(Context context) {
        super(context);
    }

    /**
     * 绑定数据
     * **/
    public void bindInfo(PluginInfo info) {
        if (info != null) {
            // A hide still pending from an earlier bind must not hide this bind's icon.
            removeCallbacks(hideIcon);
            // The tag is the only link from this view to its data: onAttachedToWindow and every
            // event handler read it back.
            setTag(info);
            loadBackground(info);
            String icon = info.iconImg;
            if (!TextUtils.isEmpty(icon)) {
                // Only icon strings containing "http" in any case are fetched; any other non-empty
                // value shows no icon.
                if (icon.toLowerCase(Locale.CHINA).contains("http")) {
                    //显示图标
                    long now = System.currentTimeMillis();
                    // An empty or null icon type skips every rule and shows the icon
                    // unconditionally.
                    if (!TextUtils.isEmpty(info.getIconType()) && !"".equals(info.getIconType())) {
                        if ("2".equals(info.getIconType())) {
                            //按照时间表显示
                            try {
                                // Both bounds are inclusive, so the icon shows when now equals the
                                // start or the end exactly.
                                Long start = dateFormat.parse(info.getIconStartTime()).getTime();
                                Long end = dateFormat.parse(info.getIconEndTime()).getTime();
                                if (start <= now && now <= end) {
                                    //显示此图标
                                    ImageFetcher imageFetcher = PAAnydoor.getInstance().getImageFetcher();
                                    if (imageFetcher != null) {
                                        iconView.setVisibility(View.VISIBLE);
                                        imageFetcher.loadImage(icon, iconView);
                                    }
                                }
                            } catch (Exception e) {
                                HFLogger.i(TAG, "PluginItem " + e.toString());
                            }
                        } else if ("1".equals(info.getIconType())) {
                            //从记录的起始时间起，在timeSpan小时内显示
                            Context ctx = getContext();
                            // A missing record reads as "nan"; a null context reads as "", which
                            // splits into a single element and so takes the short-record branch.
                            String code = info.getPluginUid();
                            String sp;
                            if (ctx == null) {
                                sp = "";
                            } else {
                                sp = ctx.getSharedPreferences("anyDoor" + "_preferences", Context.MODE_PRIVATE).getString(code, "nan");
                            }
                            // Record fields by index: 0 icon version, 1 icon type, 2 time span in
                            // hours, 3 start time, 4 read flag.
                            String[] list = sp.split(",");
                            if ("nan".equals(sp)) {//以前未出现过此图标--第一次出现
                                //置入缓存的key-value结构
                                recordIconShown(info);
                                ImageFetcher imageFetcher = PAAnydoor.getInstance().getImageFetcher();
                                if (imageFetcher != null) {
                                    iconView.setVisibility(View.VISIBLE);
                                    imageFetcher.loadImage(icon, iconView);
                                }
                            } else {
                                // A record with fewer than five fields is rewritten with a fresh
                                // start time and the icon is shown, so the display window
                                // restarts.
                                if (list.length < 5) {//数据错误
                                    //置入缓存的key-value结构
                                    recordIconShown(info);
                                    ImageFetcher imageFetcher = PAAnydoor.getInstance().getImageFetcher();
                                    if (imageFetcher != null) {
                                        iconView.setVisibility(View.VISIBLE);
                                        imageFetcher.loadImage(icon, iconView);
                                    }
                                } else {
                                    //找到此code对应的记录
                                    if (!TextUtils.isEmpty(info.getIconVersion()) && info.getIconVersion().equals(list[0])) {//版本相同
                                        //查看是否在显示时间内
                                        try {
                                            //加timespan比较大小
                                            double a = Double.valueOf(list[3]);
                                            // The window is [start, start + span hours]. Example:
                                            // stored start 1,000 and span "2" give b = 2 ×
                                            // 3,600,000 + 1,000 = 7,201,000, so the icon shows
                                            // only while now is between those values.
                                            double b = (Double.valueOf(list[2]) * ONE_HOUR_MILLIS + a);
                                            if (a <= now && now <= b ) {
                                                ImageFetcher imageFetcher = PAAnydoor.getInstance().getImageFetcher();
                                                if (imageFetcher != null) {
                                                    iconView.setVisibility(View.VISIBLE);
                                                    imageFetcher.loadImage(icon, iconView);
                                                }
                                            }
                                        } catch (Exception e) {
                                            HFLogger.e(TAG + "  "+ e.toString());
                                        }
                                    } else { //版本不相同，显示新icon
                                        //置入缓存的key-value结构
                                        recordIconShown(info);
                                        ImageFetcher imageFetcher = PAAnydoor.getInstance().getImageFetcher();
                                        if (imageFetcher != null) {
                                            iconView.setVisibility(View.VISIBLE);
                                            imageFetcher.loadImage(icon, iconView);
                                        }
                                    }
                                }
                            }
                            try {
                                //显示时长较短时，到时后隐藏图标
                                double c = Double.valueOf(info.getIconTimeSpan()) * ONE_HOUR_MILLIS;
                                final long l = (long) c;
                                if (l < TEN_MINUTES_MILLIS) {
                                    // Storing the runnable lets the next bindInfo cancel it before
                                    // a new bind can be hidden by an old timer.
                                    postDelayed(hideIcon = new Runnable() {
                                        @Override
                                        public void run() {
                                            iconView.setVisibility(View.GONE);
                                        }
                                    }, l);
                                }
                            } catch (Exception e) {
                                HFLogger.e(TAG + "  "+ e.toString());
                            }
                        } else if ("0".equals(info.getIconType())) {
                            //判断是否是新图标
                            //只有第一次出现，点击后才消失
                            String code = info.getPluginUid();
                            Context ctx = getContext();
                            String sp;
                            if (ctx == null) {
                                sp = "";
                            } else {
                                sp = ctx.getSharedPreferences("anyDoor" + "_preferences", Context.MODE_PRIVATE).getString(code, "nan");
                            }
                            if ("nan".equals(sp)) {//以前未出现过此图标--第一次出现
                                //置入缓存的key-value结构
                                recordIconShown(info);
                                ImageFetcher imageFetcher = PAAnydoor.getInstance().getImageFetcher();
                                if (imageFetcher != null) {
                                    iconView.setVisibility(View.VISIBLE);
                                    imageFetcher.loadImage(icon, iconView);
                                }
                            } else {
                                // String.split drops trailing empty strings, so the record
                                // recordIconShown writes for type "0" (empty flag) splits into
                                // four fields and lands in the next branch, re-recorded and shown
                                // on each bind until the flag becomes "Y".
                                String[] list = sp.split(",");
                                if (list.length < 5) {
                                    //置入缓存的key-value结构
                                    recordIconShown(info);
                                    ImageFetcher imageFetcher = PAAnydoor.getInstance().getImageFetcher();
                                    if (imageFetcher != null) {
                                        iconView.setVisibility(View.VISIBLE);
                                        imageFetcher.loadImage(icon, iconView);
                                    }
                                } else {
                                    if (!TextUtils.isEmpty(info.getIconVersion()) && info.getIconVersion().equals(list[0])) {
                                        // 版本相同，未点击过则显示
                                        if (!"Y".equals(list[4])) {
                                            ImageFetcher imageFetcher = PAAnydoor.getInstance().getImageFetcher();
                                            if (imageFetcher != null) {
                                                iconView.setVisibility(View.VISIBLE);
                                                imageFetcher.loadImage(icon, iconView);
                                            }
                                        }
                                    } else { //版本不相同，显示新icon
                                        //置入缓存的key-value结构
                                        recordIconShown(info);
                                        ImageFetcher imageFetcher = PAAnydoor.getInstance().getImageFetcher();
                                        if (imageFetcher != null) {
                                            iconView.setVisibility(View.VISIBLE);
                                            imageFetcher.loadImage(icon, iconView);
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        ImageFetcher imageFetcher = PAAnydoor.getInstance().getImageFetcher();
                        if (imageFetcher != null) {
                            iconView.setVisibility(View.VISIBLE);
                            imageFetcher.loadImage(icon, iconView);
                        }
                    }
                }
            }
            // Title, detail and badge are refreshed on every bind whatever the icon outcome.
            refreshContent(info);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on each attach and unregistered on each detach, so events reach only tiles
        // currently in a window.
        EventBus.getDefault().register(this);  //注册eventbus---接收广播
        PluginInfo info = (PluginInfo) getTag(); //先设置插件背景
        // Re-applies the background for the info bound earlier; with no tag set, loadBackground
        // receives null and does nothing.
        loadBackground(info);
    }

    /**
     * Called by the event bus for each BusEvent posted while this view is registered; every case
     * acts on the info taken from the tag, so a tile that was never bound ignores these events.
     */
    public void onEventMainThread(BusEvent event) {
        PluginInfo info;
        switch (event.getType()) {

            // The parameter is a plugin uid or "ALL"; the reset happens only if the bound plugin
            // is also in the current list of valid plugin uids.
            case 1: // 消息已读
                String pluginId = (String) event.getParam();
                info = (PluginInfo) getTag();
                List<String> validatePluginCodes = BrightnessHelper.PluginDaoImpl.getValidPluginUids();//所有有效的插件ID
                if ((info != null && validatePluginCodes.contains(info.pluginUid)) && (pluginId.equals(info.pluginUid) || "ALL".equals(pluginId))) {

                    resetContent(info);  //重设插件标题和角标

                }

                break;
            // Refreshes only when the parameter names the bound plugin and the message manager
            // reports unread messages for it.
            case 4: // 消息到达

                pluginId = (String) event.getParam();
                info = (PluginInfo) getTag();
                boolean act = false ;
                if (null != info && null != info.pluginUid) {
                    act = BizMessageManager.getInstance().hasUnreadMessage(info.pluginUid);
                }
                if (info != null && act) {
                    if (pluginId.equals(info.pluginUid)) {   //当前插件
                        //刷新标题和角标
                        refreshContent(info);
                    }
                }
                break;

            // Uses the string parameter rather than the object parameter as the plugin uid.
            case 63: // 图标已读
                PluginInfo pluginInfo = (PluginInfo) getTag();
                String eventCode = event.getStrParam();
                if (pluginInfo != null && !TextUtils.isEmpty(eventCode) && eventCode.equals(pluginInfo.getPluginUid())) {
                    if (null != iconView) {
                        // INVISIBLE keeps the icon's layout space, unlike the GONE used by the
                        // timed hide.
                        iconView.setVisibility(View.INVISIBLE);
                    }
                    //记录图标点击信息：置入缓存的key-value结构
                    if (pluginInfo != null) {
                        StringBuilder builder = new StringBuilder();
                        // Same record format as markIconRead: the "Y" flag stops a type "0" icon
                        // from showing again until the icon version changes.
                        builder.append(pluginInfo.getIconVersion()).append(",").append(pluginInfo.getIconType()).append(",").append(pluginInfo.getIconTimeSpan()).append(",").append(pluginInfo.getIconStartTime()).append(",").append("Y");
                        PreferenceUtils.putString(getContext(), pluginInfo.getPluginUid(), builder.toString());
                    }
                }
                break;
           
            case 65:
                // Delegates to onRefresh, which is empty unless a subclass overrides it.
                onRefresh();
                break;

            default:
                break;
        }
    }
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the register call in onAttachedToWindow.
        EventBus.getDefault().unregister(this);
        ImageView view = (ImageView)getChildAt(0);
        if (view != null) {
            // Clearing the backgrounds drops the view's references to loaded drawables such as a
            // GIF while the tile is off screen.
            view.setBackgroundDrawable(null);
        }
        if (iconView != null) {
            iconView.setBackgroundDrawable(null);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Children are measured with spec 0, which lets each take its own wanted size for a later
        // layout pass.
        badgeView.measure(MeasureSpec.EXACTLY, MeasureSpec.EXACTLY);
        badgeText.measure(0, 0);
        detailText.measure(0, 0);
        titleText.measure(0, 0);
        ImageView plugin = (ImageView) getChildAt(0);
        plugin.measure(0, 0);
        if (versionText != null) {
            versionText.measure(0, 0);
        }
        // The tile's own size comes straight from its layout params, so it must have params with
        // pixel sizes before measure; the measure(0, 0) calls in loadBackground and ellipsizeText
        // therefore read back these layout sizes.
        setMeasuredDimension(getLayoutParams().width, getLayoutParams().height);
    }

    /**
     * 加载渐变插件图标
     * */
    private void loadGradientIcon(String icon, final String shape, final String color) {
        if (!TextUtils.isEmpty(icon) && !TextUtils.isEmpty(shape) && !TextUtils.isEmpty(color)) {
            ImageFetcher imageFetcher = PAAnydoor.getInstance().getImageFetcher();
            if (imageFetcher != null) {
                final ImageView img = (ImageView) getChildAt(0);
                imageFetcher.loadImage(icon, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingCompleteWithStream(String imageUri, final Bitmap loadedImage, final FileInputStream stream) {
                        super.onLoadingCompleteWithStream(imageUri, loadedImage, stream);
                        final ImageView childAt = img;
                        if (childAt != null) {
                            UiThreadHelper.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The GIF attempt comes first; an IOException from the GIF
                                    // decoder makes the code fall back to the decoded bitmap.
                                    boolean success = setGifBackground(childAt, stream);
                                    if (!success) {
                                        int srcWidth = loadedImage.getWidth();
                                        int srcHeight = loadedImage.getHeight();
                                        // For shape "1" with an image at least as wide as tall,
                                        // the bitmap is drawn over a copy filled with the color,
                                        // so transparent areas show the color, and the background
                                        // is cleared so only the composite shows.
                                        if ("1".equals(shape) && srcWidth >= srcHeight) {
                                            Bitmap image = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
                                            Canvas canvas = new Canvas(image);
                                            canvas.drawColor(NetworkUtils.parseColor(color));
                                            canvas.drawBitmap(loadedImage, 0, 0, null);
                                            childAt.setImageBitmap(image);
                                            childAt.setBackgroundColor(Color.TRANSPARENT);
                                        } else {
                                            childAt.setImageBitmap(loadedImage);
                                        }
                                    }
                                }
                            });
                        }

                    }
                });
            }
        }
    }

    /**
     * 加载插件背景
     * **/
    private void loadBackground(PluginInfo info) {
        // Child 0 always gets the info's icon color as background first; a loaded image or
        // drawable then goes on top of it.
        if (info != null) {
            ImageView plugin = (ImageView) getChildAt(0);
            if (plugin != null) {
                plugin.setBackgroundColor(NetworkUtils.parseColor(info.iconColor));
                String bg ="";
                List<String> bgImgs = info.getBgImgs();
                if (bgImgs != null && bgImgs.size() > 0) {
                    // Only the first entry of the background list is used.
                    bg = bgImgs.get(0);
                }
                HFLogger.i(TAG, "插件背景----" + bg);
                if (!TextUtils.isEmpty(bg)) {
                    if (bg.toLowerCase(Locale.CHINA).contains("http")) {
                        final String icon = bg;
                        final String shape = info.getColSpan();
                        final String color = info.getIconColor();
                        // colSpan serves as the shape for the image callback; if it or the icon
                        // color is empty, no image is fetched and only the background color
                        // remains.
                        if (!TextUtils.isEmpty(icon) && !TextUtils.isEmpty(shape) && !TextUtils.isEmpty(color)) {
                            ImageFetcher imageFetcher = PAAnydoor.getInstance().getImageFetcher();
                            if (imageFetcher != null) {
                                final ImageView img = (ImageView) getChildAt(0);
                                imageFetcher.loadImage(icon, new SimpleImageLoadingListener() {
                                    @Override
                                    public void onLoadingCompleteWithStream(String imageUri, final Bitmap loadedImage, final FileInputStream stream) {
                                        super.onLoadingCompleteWithStream(imageUri, loadedImage, stream);
                                        final ImageView childAt = img;
                                        if (childAt != null) {
                                            UiThreadHelper.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Runs on the UI thread because the fetch callback
                                                    // may arrive on another thread; same GIF-then-bitmap
                                                    // order as loadGradientIcon.
                                                    boolean success = setGifBackground(childAt, stream);
                                                    if (!success) {
                                                        int srcWidth = loadedImage.getWidth();
                                                        int srcHeight = loadedImage.getHeight();
                                                        if ("1".equals(shape) && srcWidth >= srcHeight) {
                                                            Bitmap image = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
                                                            Canvas canvas = new Canvas(image);
                                                            canvas.drawColor(NetworkUtils.parseColor(color));
                                                            canvas.drawBitmap(loadedImage, 0, 0, null);
                                                            childAt.setImageBitmap(image);
                                                            childAt.setBackgroundColor(Color.TRANSPARENT);
                                                        } else {
                                                            childAt.setImageBitmap(loadedImage);
                                                        }
                                                    }
                                                }
                                            });
                                        }
                                    }
                                });
                            }
                        }
                    } else {
                        if (pluginPackage != null) {
                            String lowerCase = bg.toLowerCase(Locale.CHINA);
                            // Builds the resource name from the lowercased value, e.g. package
                            // "a.b" and background "Car" give "a.b.R.drawable.rym_car"; a name
                            // that does not resolve fails in getDrawable and is logged.
                            int id = ResourceUtils.getInnerRIdValue(pluginPackage + ".R.drawable.rym_" + lowerCase);
                            try {
                                Drawable drawable = ResourceUtils.getResources().getDrawable(id);
                                if (drawable != null) {
                                    plugin.setBackgroundDrawable(drawable);
                                }
                            } catch (Exception e) {
                                HFLogger.e(TAG, "not foundException Resources "+e);
                            }
                        }
                    }
                } else {
                    // Measuring yields the layout-param size. Example: 200 × 100 with padding 10
                    // gives a 180 × 80 drawable with corner radius 50 for "Circular" or 25 for
                    // "RoundedCorner"; any other shape gets an unsized plain color.
                    measure(0, 0);
                    int height = getMeasuredHeight();
                    int width = getMeasuredWidth();
                    GradientDrawable drawable = new GradientDrawable();
                    drawable.setColor(NetworkUtils.parseColor(info.iconColor));
                    if ("Circular".equals(info.shape)) {
                        drawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
                        drawable.setSize(width-padding*2, height-padding*2);
                        drawable.setCornerRadius(height / 2.0f);
                    } else if ("RoundedCorner".equals(info.shape)) {
                        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                        drawable.setSize(width-padding*2, height-padding*2);
                        drawable.setCornerRadius(height / 4.0f);
                    }
                    plugin.setImageDrawable(drawable);
                }
            }
        }
    }

    /**
     * Cuts src so its drawn width fits the tile width minus twice the left title margin. Null
     * becomes "", text that measures zero width becomes "", and with a null view the text is
     * returned unchanged.
     */
    private String ellipsizeText(String src, TextView view) {
        if(src== null) {
            src = "";   //处理特殊情况 空指针异常
        } else {
            if (view != null) {
                try {
                    float size = view.getTextSize();
                    Paint paint = new Paint();
                    paint.setTextSize(size);
                    float text = paint.measureText(src);
                    if (text <= 0) {
                        src = "";
                    } else {
                        DisplayUtil util = DisplayUtil.getInstance();
                        int p = (int) util.getDimension(R.dimen.rym_plugindefault_title_to_left);
                        measure(0,0);
                        float view1 = getMeasuredWidth() - (p << 1);
                        if (text > view1) {
                            // Guesses the cut from the width ratio, then corrects by one
                            // character. Example: 100 px available, text 150 px, 30 chars gives 20
                            // chars; if those 20 still exceed 100 px, 19 are kept, else 21 are
                            // kept when they fit, otherwise 20.
                            int width = (int) ((view1/text) * src.length());
                            text = paint.measureText(src.substring(0,width));
                            if (text > view1) {
                                src = src.substring(0,width-1);
                            } else {
                                if ((width+1) <= src.length() && paint.measureText(src.substring(0, width+1)) <= view1) {
                                    src = src.substring(0,width+1);
                                } else {
                                    src = src.substring(0,width);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    HFLogger.e(TAG, e.toString());
                }
            }
        }
        return src;
    }

    /**
     * Returns true when the stream's file descriptor decodes as a GIF and has been set as the
     * background; false on IOException, with the background untouched.
     */
    private static boolean setGifBackground(ImageView image, FileInputStream stream) {
        boolean success = true;
        try {
            image.setBackgroundDrawable(new GifDrawable(stream.getFD()));
        } catch (IOException e) {
            success = false;
            HFLogger.i(TAG, e.toString());
        }
        return success;
    }

    /**
     * 加载插件内容
     * **/
    private void refreshContent(PluginInfo info) {
        if (info != null) {
            String title = null;
            String detail = null;
            String count = null;
            BizData data = null;
            try {
                data = BizMessageManager.getInstance().getBizData(info.getPluginUid());
            } catch (Exception e) {
                HFLogger.e(TAG, "Exception="+e.toString());
            }
            if (data != null) {
                title = data.getDisTitle();
                detail = data.getDisSubTitle();
                // The badge count comes only from message data; without it the badge is hidden.
                count = data.getDisMsgCount();
            }
            if (TextUtils.isEmpty(title)) {
                title = info.getTitle();
            }
            if (titleText != null) {
                if (!TextUtils.isEmpty(title)) {
                    //判断计算长度，然后重置标题。
                    title = ellipsizeText(title, titleText);
                    titleText.setText(title);
                }
                if (!TextUtils.isEmpty(info.getTitleColor())) {
                    titleText.setTextColor(NetworkUtils.parseColor(info.titleColor));
                }
            }
            if (TextUtils.isEmpty(detail)) {
                detail = info.getDetail();
            }
            if (detailText != null) {
                if (!TextUtils.isEmpty(detail)) {
                    //判断计算长度，然后重置标题。

                    detail = ellipsizeText(detail,detailText);
                    detailText.setText(detail);
                }
                if (!TextUtils.isEmpty(info.getDetailColor())) {
                    detailText.setTextColor(NetworkUtils.parseColor(info.detailColor));
                }
            }

            if (badgeView != null && badgeText != null) {
                // An empty count or "0" hides the badge.
                if (!TextUtils.isEmpty(count) && !"0".equals(count)) {
                    String string = badgeText.getText()!= null?badgeText.getText().toString().trim(): null;

                    // Compares with the current badge text, so any change, including the first
                    // count over an empty badge, sends a statistics event.
                    if (null != string    && !(count.equalsIgnoreCase(string))) {

                        //角标数量变化时上报统计
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("Pluginid", info.pluginUid);
                        map.put("Loc", info.getLoc());
                        TalkingDataHelper.setTalkingData("通知", "红点提醒", map);
                    }

                    badgeView.setVisibility(View.VISIBLE);
                    badgeText.setVisibility(View.VISIBLE);
                    badgeText.setText(count);
                    if (null != badgeText.getText()) {
                        count = badgeText.getText().toString().trim();
                    }
                } else {
                    badgeView.setVisibility(View.INVISIBLE);
                    badgeText.setVisibility(View.INVISIBLE);
                }
            }

        }
    }

    /**
     * 重设内容
     * */
    private void resetContent(PluginInfo info) {
        // Uses only the info's own title and detail, dropping message-supplied text, and always
        // hides the badge; titleText, detailText and the badge views must be non-null.
        if (info != null && !TextUtils.isEmpty(info.title)) {
            //判断计算长度，然后重置标题。
            String title = ellipsizeText(info.title, titleText);
            titleText.setText(title);
        }

        if (info != null && !TextUtils.isEmpty(info.detail)) {
            String detail = ellipsizeText(info.detail,detailText);
            detailText.setText(detail);
        }

        badgeView.setVisibility(View.INVISIBLE);
        badgeText.setVisibility(View.INVISIBLE);
    }

    /**
     * 是否存在未读消息
     * **/
    private static boolean hasUnreadMessage(PluginInfo info) {
        // True only when the info and its uid are non-null and the message manager reports unread
        // messages for that uid.
        boolean suc;
        if (info != null && null != info.pluginUid) {
            if (BizMessageManager.getInstance().hasUnreadMessage(info.pluginUid)) {
                suc = true;
            } else {
                suc = false;
            }
        } else {
            suc = false;
        }
        return suc;
    }

    /**
     * 标识icon已读
     * **/
    private void markIconRead(PluginInfo info) {
        // Writes the same "Y"-flagged record as the icon-read event, which keeps a type "0" icon
        // hidden for its current version; the fourth field holds the icon start time.
        if (info != null) {
            StringBuilder builder = new StringBuilder();
            String version = info.getIconVersion();
            String type = info.getIconType();
            String timeSpan = info.getIconTimeSpan();
            String endTime = info.getIconStartTime();
            builder.append(version).append(",").append(type).append(",").append(timeSpan).append(",").append(endTime).append(",").append("Y");
            PreferenceUtils.putString(getContext(), info.getPluginUid(), builder.toString());
        }
    }

    /**
     * Starts or restarts the record for a shown icon. Type "1" stores the current time as the
     * window start with flag "y"; type "0" stores the icon start time and an empty flag. Null
     * values are written as the text "null" by concatenation.
     */
    private void recordIconShown(PluginInfo info) {
        String sp = "";
        if (info != null) {
            String version = info.getIconVersion();
            String type = info.getIconType();
            String timeSpan = info.getIconTimeSpan();
            if ("1".equals(info.getIconType())) {
                long timeMillis = System.currentTimeMillis();
                String start = timeMillis + "";
                sp = version + "," + type + "," + timeSpan + "," + start + "," + "y";
            } else if ("0".equals(info.getIconType())) {
                String endTime = info.getIconStartTime();
                sp = version + "," + type + "," + timeSpan + "," + endTime + "," + "";
            }
            //置入缓存的key-value结构
            PreferenceUtils.putString(getContext(), info.getPluginUid(), sp);
        }
    }
    
    /**
     * 设置版本号
     * **/
    public final void setVersion(String ver) {
        // Each call adds a new TextView to the tile; the field then points only at the newest,
        // which is the one onMeasure measures.
        versionText =  new TextView(getContext());
        versionText.setTextColor(Color.RED);
        if (!TextUtils.isEmpty(ver)) {
            versionText.setText(ver);
        }
        versionText.setBackgroundColor(Color.WHITE);
        addView(versionText);
    }

    /**
     * 是否显示角标
     */
    public final boolean isBadgeVisible(){
       // Requires badgeView to be set; reflects the last refreshContent or resetContent result.
       return badgeView.getVisibility() == View.VISIBLE;
    }
    /**
     * 获取icon view
     */
    public final ImageView getImageView(){
        // Child 0 is the same view that holds the background painted by loadBackground.
        return (ImageView)getChildAt(0);
    }

    /**
     * Hook for event type 65; empty by default.
     */
    public void onRefresh() {

    }
}
