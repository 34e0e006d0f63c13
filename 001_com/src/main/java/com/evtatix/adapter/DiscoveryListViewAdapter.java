/*
 * Feeds a list view whose rows come in six layouts: three news layouts with one, two or three
 * thumbnails and three ad layouts. getItemViewType classifies each item, ad items by the rtid of
 * their first MMUAdInfo and news items by which thumbnail fields are filled. getView then either
 * inflates a layout, caches its child views in a holder stored as the view tag and binds the item,
 * or fetches that holder from a recycled view and rebinds it. Read state is a single preference
 * string of keys, each followed by '#': setViewNewsTitleColor reads it to grey out read titles,
 * and a news click appends the item's key through setReadNewsTitleColor before opening
 * DiscoveryNewsActivity. Clicks on ad rows are passed to MMUAdInfo.onClickAd.
 */
package com.evtatix.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alimama.config.MMUAdInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evtatix.R;
import com.evtatix.entity.DiscoveryNews;
import com.evtatix.tools.Utils;
import com.evtatix.ui.DiscoveryNewsActivity;

import java.util.List;

public class DiscoveryListViewAdapter extends BaseAdapter {

	/**
	 * The caller's list is kept by reference, so getCount and getView see whatever the list holds
	 * at call time.
	 */
	private List<DiscoveryNews> mNewsData;
	private Context mContext;
	private DisplayImageOptions options;
	
	/**
	 * The six type values must stay within 0..5, because getViewTypeCount reports 6 and the list
	 * view expects every type to be below that count.
	 */
	private final int NEWS_ONE = 0;  		// 文章
	private final int NEWS_TWO = 1;  		// 文章
	private final int NEWS_THREE = 2; 		// 文章
	private final int AD_BIG = 3;			// 广告
	private final int AD_ONE = 4;			// 广告
	private final int AD_THREE = 5;			// 广告
	
	/**
	 * Passed unchanged as the "titleName" extra of every news-click intent.
	 */
	private String titleName = null;
	
	public DiscoveryListViewAdapter(Context context, List<DiscoveryNews> newsData, String titleName) {
		this.mContext = context;
		this.mNewsData = newsData;
		this.titleName = titleName;
		
		// One options object is shared by all image loads. It shows the same default drawable
		// while loading, for an empty or null URI and on failure, and it caches in memory and on
		// disc.
		options = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.discovery_fragment_news_item_default_image)//ImageLoader 在加载图片过程中显示的图片
        .showImageForEmptyUri(R.drawable.discovery_fragment_news_item_default_image)//URL 为空时显示的图片
        .showImageOnFail(R.drawable.discovery_fragment_news_item_default_image)//图片加载失败显示的图片
        .cacheInMemory(true)//启用内存缓存
        .cacheOnDisc(true)//启用外存缓存
        .considerExifParams(true)
        .build();
	}
	
	@Override
	public int getItemViewType(int position) {
		// The ad list is checked before any thumbnail. An item that carries ads is therefore
		// always given an ad layout, whatever its news fields hold.
		DiscoveryNews news = mNewsData.get(position);
		
		// A non-null ad list must have at least one element, since get(0) is called without a size
		// check.
		if (news.getAdInfo() != null && news.getAdInfo().get(0) != null) {
			MMUAdInfo adInfo = news.getAdInfo().get(0);
			// Example: rtid 3 or 10 gives AD_THREE, rtid 2 or 9 gives AD_ONE, and any other value,
			// such as 1, falls through to AD_BIG.
			switch (adInfo.rtid) {
			case 3:
			case 10:
				return AD_THREE;
			case 2:
			case 9:
				return AD_ONE;
			default:
				return AD_BIG;
			}
		} else {
			// The checks run from the third thumbnail down, and TextUtils.isEmpty treats null and
			// "" alike. An item with s03 set is NEWS_THREE even if s02 is empty; with only s02 set
			// it is NEWS_TWO; with neither it is NEWS_ONE.
			if(!TextUtils.isEmpty(news.getThumbnail_pic_s03())){
				return NEWS_THREE;
			} else if (!TextUtils.isEmpty(news.getThumbnail_pic_s02())) {
				return NEWS_TWO;
			} else {
				return NEWS_ONE;
			}
		}
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct values getItemViewType can return; adding a layout
		// means raising this count.
		return 6;
	}
	
	@Override
	public int getCount() {
		return mNewsData.size();
	}

	@Override
	public Object getItem(int position) {
		return mNewsData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so ids move with items whenever the list is reordered or
		// changed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final DiscoveryNews news = mNewsData.get(position);
		
		// The type is recomputed from the current item so that the switch selects the same layout
		// the list view used for recycling.
		int type = getItemViewType(position);
		
		if (convertView == null) {
			
			switch (type) {
			case NEWS_ONE: {
				final NewsOneHolder holder = new NewsOneHolder();
				// Inflated with no parent, so the layout's root params are not resolved against
				// the list.
				convertView = View.inflate(mContext, R.layout.discovery_fragment_news_one, null);
				
				holder.parent = (RelativeLayout)convertView.findViewById(R.id.discovery_fragment_news_one_parent);
				holder.title = (TextView)convertView.findViewById(R.id.discovery_fragment_news_one_title_tv);
				holder.image = (ImageView)convertView.findViewById(R.id.discovery_fragment_news_one_iv);
				holder.time = (TextView)convertView.findViewById(R.id.discovery_fragment_news_one_time_tv);
				holder.source = (TextView)convertView.findViewById(R.id.discovery_fragment_news_one_source_tv);
				
				// The colour is set on every bind, not only on click, so a row whose key was
				// stored earlier shows as read.
				setViewNewsTitleColor(holder.title, news.getUniquekey());
				
				if (news.getTitle() != null) {
					holder.title.setText(news.getTitle());
				}
				
				// On first inflation, null fields are skipped and the views keep their layout
				// defaults.
				if (news.getThumbnail_pic_s() != null) {
					ImageLoader.getInstance().displayImage(news.getThumbnail_pic_s(), holder.image, options);
				}
				
				if (news.getDate() != null) {
					holder.time.setText(news.getDate());
				}
				
				if (news.getAuthor_name() != null) {
					holder.source.setText(news.getAuthor_name());
				}
				
				// A new listener captures this position's news. A tap does nothing unless both url
				// and uniquekey are present; otherwise it greys the title and stores the key, then
				// starts the article screen with the url.
				holder.parent.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (news.getUrl() != null && news.getUniquekey() != null) {
							setReadNewsTitleColor(holder.title, news.getUniquekey());
							Intent i = new Intent();
							i.setClass(mContext, DiscoveryNewsActivity.class);
							i.putExtra("titleName", titleName);
							i.putExtra("url", news.getUrl());
							mContext.startActivity(i);
						}
					}
				});
				
				convertView.setTag(holder);
				break;
			}
			case NEWS_TWO: {
				final NewsTwoHolder holder = new NewsTwoHolder();
				convertView = View.inflate(mContext, R.layout.discovery_fragment_news_two, null);
				
				holder.parent = (RelativeLayout)convertView.findViewById(R.id.discovery_fragment_news_two_parent);
				holder.leftImage = (ImageView)convertView.findViewById(R.id.discovery_fragment_news_two_left_iv);
				holder.rightImage = (ImageView)convertView.findViewById(R.id.discovery_fragment_news_two_right_iv);
				holder.title = (TextView)convertView.findViewById(R.id.discovery_fragment_news_two_title_tv);
				holder.time = (TextView)convertView.findViewById(R.id.discovery_fragment_news_two_time_tv);
				holder.source = (TextView)convertView.findViewById(R.id.discovery_fragment_news_two_resource_tv);
				
				setViewNewsTitleColor(holder.title, news.getUniquekey());
				
				if (news.getTitle() != null) {
					holder.title.setText(news.getTitle());
				}

				if (news.getDate() != null) {
					holder.time.setText(news.getDate());
				}
				
				if (news.getAuthor_name() != null) {
					holder.source.setText(news.getAuthor_name());
				}
				
				// Both URLs must be non-null before either image is requested; if one is missing,
				// both image views keep their layout defaults.
				if (news.getThumbnail_pic_s() != null && news.getThumbnail_pic_s02() != null) {
					ImageLoader.getInstance().displayImage(news.getThumbnail_pic_s(), holder.leftImage, options);
					ImageLoader.getInstance().displayImage(news.getThumbnail_pic_s02(), holder.rightImage, options);
				}
				
				holder.parent.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (news.getUrl() != null && news.getUniquekey() != null) {
							setReadNewsTitleColor(holder.title, news.getUniquekey());
							Intent i = new Intent();
							i.setClass(mContext, DiscoveryNewsActivity.class);
							i.putExtra("titleName", titleName);
							i.putExtra("url", news.getUrl());
							mContext.startActivity(i);
						}
					}
				});
				
				convertView.setTag(holder);
				
				break;
			}
			case NEWS_THREE: {
				final NewsThreeHolder holder = new NewsThreeHolder();
				convertView = View.inflate(mContext, R.layout.discovery_fragment_news_three, null);
				
				holder.parent = (RelativeLayout)convertView.findViewById(R.id.discovery_fragment_news_three_parent);
				holder.leftImage = (ImageView)convertView.findViewById(R.id.discovery_fragment_news_three_left_iv);
				holder.centerImage = (ImageView)convertView.findViewById(R.id.discovery_fragment_news_three_center_iv);
				holder.rightImage = (ImageView)convertView.findViewById(R.id.discovery_fragment_news_three_right_iv);
				holder.title = (TextView)convertView.findViewById(R.id.discovery_fragment_news_three_title_tv);
				holder.time = (TextView)convertView.findViewById(R.id.discovery_fragment_news_three_time_tv);
				holder.source = (TextView)convertView.findViewById(R.id.discovery_fragment_news_three_resource_tv);

				setViewNewsTitleColor(holder.title, news.getUniquekey());
				
				if (news.getTitle() != null) {
					holder.title.setText(news.getTitle());
				}

				if (news.getDate() != null) {
					holder.time.setText(news.getDate());
				}
				
				if (news.getAuthor_name() != null) {
					holder.source.setText(news.getAuthor_name());
				}
				
				// All three URLs must be non-null, or no image is loaded for this row.
				if (news.getThumbnail_pic_s() != null && news.getThumbnail_pic_s02() != null && news.getThumbnail_pic_s03() != null) {
					ImageLoader.getInstance().displayImage(news.getThumbnail_pic_s(), holder.leftImage, options);
					ImageLoader.getInstance().displayImage(news.getThumbnail_pic_s02(), holder.centerImage, options);
					ImageLoader.getInstance().displayImage(news.getThumbnail_pic_s03(), holder.rightImage, options);
				}

				holder.parent.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (news.getUrl() != null && news.getUniquekey() != null) {
							setReadNewsTitleColor(holder.title, news.getUniquekey());
							Intent i = new Intent();
							i.setClass(mContext, DiscoveryNewsActivity.class);
							i.putExtra("titleName", titleName);
							i.putExtra("url", news.getUrl());
							mContext.startActivity(i);
						}
					}
				});
				
				convertView.setTag(holder);
				
				break;
			}
			case AD_BIG: {
				final AdBigHolder holder = new AdBigHolder();
				convertView = View.inflate(mContext, R.layout.discovery_fragment_ad_big, null);
				
				holder.parent = (RelativeLayout)convertView.findViewById(R.id.discovery_fragment_ad_big_parent);
				holder.image = (ImageView)convertView.findViewById(R.id.discovery_fragment_ad_big_iv);
				holder.title = (TextView)convertView.findViewById(R.id.discovery_fragment_ad_big_title_tv);
				
				// Only the first ad is shown here; ads beyond index 0 are ignored for this layout.
				if (news.getAdInfo() != null && news.getAdInfo().get(0) != null) {
					final MMUAdInfo adInfo = (MMUAdInfo) news.getAdInfo().get(0);
					if (adInfo.getContentValue("title") != null) {
						holder.title.setText(adInfo.getContentValue("title"));
					}
					if (adInfo.getContentValue("img_url") != null) {
						ImageLoader.getInstance().displayImage(adInfo.getContentValue("img_url"), holder.image, options);
					}

					// With no ad info, no click listener is attached, so the row does not react to
					// taps.
					holder.parent.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							adInfo.onClickAd();
						}
					});
				}
				
				convertView.setTag(holder);
				
				break;
			}
			case AD_ONE: {
				
				final AdOneHolder holder = new AdOneHolder();
				convertView = View.inflate(mContext, R.layout.discovery_fragment_ad_one, null);
				
				holder.parent = (RelativeLayout)convertView.findViewById(R.id.discovery_fragment_ad_one_parent);
				holder.image = (ImageView)convertView.findViewById(R.id.discovery_fragment_ad_one_iv);
				holder.title = (TextView)convertView.findViewById(R.id.discovery_fragment_ad_one_title_tv);
				holder.content = (TextView)convertView.findViewById(R.id.discovery_fragment_ad_one_content_tv);
				
				if (news.getAdInfo() != null && news.getAdInfo().get(0) != null) {
					final MMUAdInfo adInfo = (MMUAdInfo) news.getAdInfo().get(0);
					if (adInfo.getContentValue("title") != null) {
						holder.title.setText(adInfo.getContentValue("title"));
					}
					if (adInfo.getContentValue("sub_title") != null) {
						holder.content.setText(adInfo.getContentValue("sub_title"));
					}
					if (adInfo.getContentValue("img_url") != null) {
						ImageLoader.getInstance().displayImage(adInfo.getContentValue("img_url"), holder.image, options);
					}
					
					holder.parent.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							adInfo.onClickAd();
						}
					});
				}
				
				convertView.setTag(holder);
				
				break;
			}
			case AD_THREE: {
				final AdThreeHolder holder = new AdThreeHolder();
				convertView = View.inflate(mContext, R.layout.discovery_fragment_ad_three, null);
				
				holder.parent = (RelativeLayout)convertView.findViewById(R.id.discovery_fragment_ad_three_parent);
				holder.leftImage = (ImageView)convertView.findViewById(R.id.discovery_fragment_ad_three_left_image);
				holder.centerImage = (ImageView)convertView.findViewById(R.id.discovery_fragment_ad_three_center_image);
				holder.rightImage = (ImageView)convertView.findViewById(R.id.discovery_fragment_ad_three_right_image);
				holder.leftTitle = (TextView)convertView.findViewById(R.id.discovery_fragment_ad_three_left_title);
				holder.centerTitle = (TextView)convertView.findViewById(R.id.discovery_fragment_ad_three_center_title);
				holder.rightTitle = (TextView)convertView.findViewById(R.id.discovery_fragment_ad_three_right_title);
				
				// Ads at indexes 0, 1 and 2 fill the left, center and right slots, and any later
				// ads are dropped. An ad that lacks a title or an img_url leaves its slot
				// untouched. Example: four ads where the second has no img_url fill left and
				// right, leave center at its default and skip the fourth.
				if (news.getAdInfo() != null && news.getAdInfo().size() > 0) {
					List<MMUAdInfo> adInfo = news.getAdInfo();
					for (int i = 0; i < adInfo.size(); i++) {
						MMUAdInfo ad = adInfo.get(i);
						
						if (ad.getContentValue("title") != null && ad.getContentValue("img_url") != null) {
							
							switch (i) {
							case 0:
								holder.leftTitle.setText(ad.getContentValue("title"));
								ImageLoader.getInstance().displayImage(ad.getContentValue("img_url"), holder.leftImage, options);
								break;
							case 1:
								holder.centerTitle.setText(ad.getContentValue("title"));
								ImageLoader.getInstance().displayImage(ad.getContentValue("img_url"), holder.centerImage, options);
								break;
							case 2:
								holder.rightTitle.setText(ad.getContentValue("title"));
								ImageLoader.getInstance().displayImage(ad.getContentValue("img_url"), holder.rightImage, options);
								break;
							default:
								break;
							}
						}
					}
					
					// Any tap on the row reports a click on the first ad, whichever slot was
					// touched.
					final MMUAdInfo commitAdInfo = adInfo.get(0);	
					
					if (commitAdInfo != null) {
						holder.parent.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								commitAdInfo.onClickAd();
							}
						});
					}
				}
				
				convertView.setTag(holder);
				
				break;
			}
			default:
				break;
			}
			
		} else {
			
			// Rebind path: the holder from the first inflation is reused, so no findViewById calls
			// are repeated.
			switch (type) {
			case NEWS_ONE: {
				
				final NewsOneHolder holder = (NewsOneHolder) convertView.getTag();
				
				// A missing tag leaves the recycled view as it is, still showing its previous
				// item.
				if (holder != null) {
					
					setViewNewsTitleColor(holder.title, news.getUniquekey());
					// Texts are cleared first so that a null field on the new item cannot leave
					// the previous item's text on a recycled row.
					holder.title.setText("");
					holder.time.setText("");
					holder.source.setText("");
					
					if (news.getTitle() != null) {
						holder.title.setText(news.getTitle());
					}
					
					// The URL is passed even when null; the shared options then show the default
					// drawable, which replaces the image left from the row's earlier item.
					ImageLoader.getInstance().displayImage(news.getThumbnail_pic_s(), holder.image, options);
					
					if (news.getDate() != null) {
						holder.time.setText(news.getDate());
					}
					
					if (news.getAuthor_name() != null) {
						holder.source.setText(news.getAuthor_name());
					}
					
					// The listener is replaced on every rebind so that the click refers to the
					// news now at this position, not the one the view first showed.
					holder.parent.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if (news.getUrl() != null && news.getUniquekey() != null) {
								setReadNewsTitleColor(holder.title, news.getUniquekey());
								Intent i = new Intent();
								i.setClass(mContext, DiscoveryNewsActivity.class);
								i.putExtra("titleName", titleName);
								i.putExtra("url", news.getUrl());
								mContext.startActivity(i);
							}
						}
					});
				}
				
				break;
			}
			case NEWS_TWO: {
				final NewsTwoHolder holder = (NewsTwoHolder) convertView.getTag();
				
				if (holder != null) {
					
					setViewNewsTitleColor(holder.title, news.getUniquekey());
					holder.title.setText("");
					holder.time.setText("");
					holder.source.setText("");
					
					if (news.getTitle() != null) {
						holder.title.setText(news.getTitle());
					}

					if (news.getDate() != null) {
						holder.time.setText(news.getDate());
					}
					
					if (news.getAuthor_name() != null) {
						holder.source.setText(news.getAuthor_name());
					}
					
					// Unlike first inflation, each image is requested separately, so a null URL
					// only resets its own slot to the default drawable.
					ImageLoader.getInstance().displayImage(news.getThumbnail_pic_s(), holder.leftImage, options);
					ImageLoader.getInstance().displayImage(news.getThumbnail_pic_s02(), holder.rightImage, options);
					
					holder.parent.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if (news.getUrl() != null && news.getUniquekey() != null) {
								setReadNewsTitleColor(holder.title, news.getUniquekey());
								Intent i = new Intent();
								i.setClass(mContext, DiscoveryNewsActivity.class);
								i.putExtra("titleName", titleName);
								i.putExtra("url", news.getUrl());
								mContext.startActivity(i);
							}
						}
					});
				}
				
				break;
			}
			case NEWS_THREE: {
				final NewsThreeHolder holder = (NewsThreeHolder) convertView.getTag();
						
				if (holder != null) {
					
					setViewNewsTitleColor(holder.title, news.getUniquekey());
					holder.title.setText("");
					holder.time.setText("");
					holder.source.setText("");
					
					if (news.getTitle() != null) {
						holder.title.setText(news.getTitle());
					}

					if (news.getDate() != null) {
						holder.time.setText(news.getDate());
					}
					
					if (news.getAuthor_name() != null) {
						holder.source.setText(news.getAuthor_name());
					}
					
					// All three thumbnails are requested independently; any null URL shows the
					// default drawable in that slot.
					ImageLoader.getInstance().displayImage(news.getThumbnail_pic_s(), holder.leftImage, options);
					ImageLoader.getInstance().displayImage(news.getThumbnail_pic_s02(), holder.centerImage, options);
					ImageLoader.getInstance().displayImage(news.getThumbnail_pic_s03(), holder.rightImage, options);

					holder.parent.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if (news.getUrl() != null && news.getUniquekey() != null) {
								setReadNewsTitleColor(holder.title, news.getUniquekey());
								Intent i = new Intent();
								i.setClass(mContext, DiscoveryNewsActivity.class);
								i.putExtra("titleName", titleName);
								i.putExtra("url", news.getUrl());
								mContext.startActivity(i);
							}
						}
					});
					
				}
				
				break;
			}
			case AD_BIG: {
				
				AdBigHolder holder = (AdBigHolder)convertView.getTag();
				
				if (holder != null) {
					// Rebinding updates the title and image only when the new ad supplies them.
					if (news.getAdInfo() != null && news.getAdInfo().get(0) != null) {
						final MMUAdInfo adInfo = (MMUAdInfo) news.getAdInfo().get(0);
						if (adInfo.getContentValue("title") != null) {
							holder.title.setText(adInfo.getContentValue("title"));
						}
						if (adInfo.getContentValue("img_url") != null) {
							ImageLoader.getInstance().displayImage(adInfo.getContentValue("img_url"), holder.image, options);
						}
						
						// The listener is replaced so that the tap goes to the ad now bound to
						// this row.
						holder.parent.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								adInfo.onClickAd();
							}
						});
					}
				}
				
				break;
			}
			case AD_ONE: {
				
				AdOneHolder holder = (AdOneHolder) convertView.getTag();
				
				if (holder != null) {
					if (news.getAdInfo() != null && news.getAdInfo().get(0) != null) {
						// Title, subtitle and image are each updated only when the new ad supplies
						// that value.
						final MMUAdInfo adInfo = (MMUAdInfo) news.getAdInfo().get(0);
						if (adInfo.getContentValue("title") != null) {
							holder.title.setText(adInfo.getContentValue("title"));
						}
						if (adInfo.getContentValue("sub_title") != null) {
							holder.content.setText(adInfo.getContentValue("sub_title"));
						}
						if (adInfo.getContentValue("img_url") != null) {
							ImageLoader.getInstance().displayImage(adInfo.getContentValue("img_url"), holder.image, options);
						}
						
						holder.parent.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								adInfo.onClickAd();
							}
						});
					}
				}

				break;
			}
			case AD_THREE: {

				AdThreeHolder holder = (AdThreeHolder) convertView.getTag();
				
				if (holder != null) {
					// All three titles and images are reset first; passing null makes the loader
					// show the default drawable. Slots that the new ad list leaves unfilled
					// therefore show blanks and not the previous ads.
					holder.leftTitle.setText("");
					holder.centerTitle.setText("");
					holder.rightTitle.setText("");
					ImageLoader.getInstance().displayImage(null, holder.leftImage, options);
					ImageLoader.getInstance().displayImage(null, holder.centerImage, options);
					ImageLoader.getInstance().displayImage(null, holder.rightImage, options);
					if (news.getAdInfo() != null && news.getAdInfo().size() > 0) {
						List<MMUAdInfo> adInfo = news.getAdInfo();
						for (int i = 0; i < adInfo.size(); i++) {
							MMUAdInfo ad = adInfo.get(i);
							
							if (ad.getContentValue("title") != null && ad.getContentValue("img_url") != null) {
								
								switch (i) {
								case 0:
									holder.leftTitle.setText(ad.getContentValue("title"));
									ImageLoader.getInstance().displayImage(ad.getContentValue("img_url"), holder.leftImage, options);
									break;
								case 1:
									holder.centerTitle.setText(ad.getContentValue("title"));
									ImageLoader.getInstance().displayImage(ad.getContentValue("img_url"), holder.centerImage, options);
									break;
								case 2:
									holder.rightTitle.setText(ad.getContentValue("title"));
									ImageLoader.getInstance().displayImage(ad.getContentValue("img_url"), holder.rightImage, options);
									break;
								default:
									break;
								}
							}
						}
						
						// As on first inflation, the whole row forwards its clicks to the first
						// ad.
						final MMUAdInfo commitAdInfo = adInfo.get(0);
						
						if (commitAdInfo != null) {
							holder.parent.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									commitAdInfo.onClickAd();
								}
							});
						}
					}
				}
				
				break;
			}
			default:
				break;
			}
			
		}
		
		return convertView;
	}
	
	/**
	 * Holders cache the child views of one inflated layout and are stored as its tag. The field
	 * set of each holder matches the views its layout binds.
	 */
	private class NewsOneHolder {
		private RelativeLayout parent;
		private TextView title;
		private TextView time;
		private TextView source;
		private ImageView image;
	}
	
	private class NewsTwoHolder {
		private RelativeLayout parent;
		private ImageView leftImage;
		private ImageView rightImage;
		private TextView title;
		private TextView time;
		private TextView source;
	}
	
	private class NewsThreeHolder {
		private RelativeLayout parent;
		private ImageView leftImage;
		private ImageView centerImage;
		private ImageView rightImage;
		private TextView title;
		private TextView time;
		private TextView source;
	}
	
	/**
	 * Holds the single image and title of the AD_BIG layout.
	 */
	private class AdBigHolder {
		private RelativeLayout parent;
		private ImageView image;
		private TextView title;
	}
	
	/**
	 * content shows the ad's "sub_title" value.
	 */
	private class AdOneHolder {
		private RelativeLayout parent;
		private ImageView image;
		private TextView title;
		private TextView content;
	}
	
	/**
	 * The left, center and right fields correspond to ad indexes 0, 1 and 2.
	 */
	private class AdThreeHolder {
		private RelativeLayout parent;
		private ImageView leftImage;
		private ImageView centerImage;
		private ImageView rightImage;
		private TextView leftTitle;
		private TextView centerTitle;
		private TextView rightTitle;
	}
	
	/**
	 * Greys a title whose key appears in the stored read string and gives every other title the
	 * normal colour. Example: with "a1#b2#" stored, key "b2" finds "b2#" and turns grey, while key
	 * "c3" gets the normal colour.
	 */
	private void setViewNewsTitleColor(TextView title, String key) {
		// With a null view or key the colour is left unchanged, so a recycled row keeps whatever
		// colour it had before.
		if (title == null || key == null) {
			return;
		}
		
		String readKey = Utils.getPreferenceString(mContext, "key_discovery_news_read", null);
		
		if (readKey != null) {
			if (readKey.contains(key + "#")) {
				title.setTextColor(ContextCompat.getColor(mContext, R.color.cl999999));
			}
			else {
				title.setTextColor(ContextCompat.getColor(mContext, R.color.discovery_fragment_title_color));
			}
		}
		else {
			title.setTextColor(ContextCompat.getColor(mContext, R.color.discovery_fragment_title_color));
		}
	}
	
	/**
	 * Marks a news item as read when it is clicked. The key plus '#' is appended to the stored
	 * string, which starts from "" when absent: null becomes "a1#", and then "a1#b2#". Clicking
	 * the same item twice appends a second copy.
	 */
	private void setReadNewsTitleColor(TextView title, String key) {
		if (title == null || key == null) {
			return;
		}
		
		String readKey = Utils.getPreferenceString(mContext, "key_discovery_news_read", null);
		readKey = (readKey == null ? "" : readKey) + key + "#";
		Utils.setPreferenceString(mContext, "key_discovery_news_read", readKey);
		// The title is greyed at once, because the row is not rebound until it scrolls or the data
		// changes.
		title.setTextColor(ContextCompat.getColor(mContext, R.color.cl999999));
	}

}
