/*
 * Gathers values from many areas, such as user profile, level and login data, orders, goods, red
 * packets, messages and news, into one flat mutable object. Every setter stores its argument as
 * given, and every getter returns the stored field itself. Lists handed out are therefore the same
 * objects held here, and changes made through them show up in this object. Nothing checks fields
 * or links them to each other, and unset fields keep the defaults declared below.
 */
package com.evtatix.entity;

import java.util.List;

public class Fields {
	private String operator;  //运营商
	private String regionName;  //归属地省份名称
	/**
	 * orderDetail holds a single order separate from the orders list below, and setting one does
	 * not affect the other.
	 */
	private Order orderDetail; //套餐订单信息
	private List<Goods> goods; //可销售商品套餐信息
	/**
	 * Download and ping addresses are kept as plain string lists, and nothing here checks their
	 * format.
	 */
	private List<String> downloadURL; //下载链接
	private List<String> pingURL; //客户端ping链接
	private List<RedPaperBean> redPaperList; //红包
	private List<String> detail; //详情
	private List<AppFlat> appInfo;
	/**
	 * These three counters start at zero, so an unset value reads as zero rather than as missing.
	 */
	private int shareTimes = 0;
	private int currentRedPaper = 0;
	private int dayTotalRedPaper = 0;
	/**
	 * Unlike the counters above it, isShareAgo has no declared default and reads 0 until set;
	 * abnormalPortalVersion and sumCount behave the same way.
	 */
	private int isShareAgo;
	/**
	 * url and imgUrl are separate strings, and both are null until set.
	 */
	private String url;
	private int abnormalPortalVersion;
	private List<String> abnormalPortalList;  //特殊商家AP的SSID集合
	private List<Order> orders;
	private int sumCount;  
	private NickName nickName; //第三方账号的昵称
	/**
	 * Starts as an empty string rather than null, so callers can read it before it is set without
	 * a null check.
	 */
	private String lastConnectionTime = "";
	/**
	 * Starts at -1 rather than 0, so a value that was never set can be told apart from user ID 0.
	 * desertedUserId and userId have no such marker and default to 0.
	 */
	private int targetUserId = -1;
	private int desertedUserId;
	private boolean isVip = false;
	/**
	 * VIP start and end times are kept as strings and are never parsed or compared here.
	 */
	private String vipStartTime;
	private String vipEndTime;
	private int unread = 0;  //消息未读数
	/**
	 * getList and setList read and write this message list.
	 */
	private List<WiFiinMessage> list;  //消息列表
	/**
	 * page and the message list are set independently, and nothing here keeps them consistent.
	 */
	private Page page;  //翻页对象
	private List<CashRate> savingRateList;  //储蓄比率
	private String imgUrl;
	/**
	 * giftType and giftPoints are plain ints with no default, so both read 0 until set, while
	 * hasGift reads false.
	 */
	private int giftType;
	private boolean hasGift; //是否有礼物
	/**
	 * Kept as a string, and no date parsing happens here.
	 */
	private String lastCheckinDate;
	private int giftPoints;  //礼物Wi币值
	private int checkinMonthly;  //当月签到信息
	private int userId;
	/**
	 * level and the three experience counters below all start at zero, and nothing here keeps
	 * currentExp between lvMinExp and nextExp.
	 */
	private int level = 0;
	private String token;  //访问令牌
	private int nextExp = 0;
	private int lvMinExp = 0;
	private int currentExp = 0;
	/**
	 * Starts at -1 so an unset login type differs from 0. retrivedLoginType below is a separate
	 * string and is not kept in step with this value.
	 */
	private int loginType = -1;  //登录类型
	private String openId; //第三方ID
	/**
	 * accounts and clientAccountList are separate lists of different types, each set on its own.
	 */
	private List<Accounts> accounts;
	private List<ClientAccount> clientAccountList;
	/**
	 * sessionId and token are separate strings, and setting one does not touch the other.
	 */
	private String sessionId;
	private String accountVersion;
	/**
	 * points starts at zero, like level.
	 */
	private int points = 0;
	/**
	 * exp is a string separate from the integer experience counters above, and nothing here
	 * converts between them.
	 */
	private String exp;
	/**
	 * Held as a long, so large second counts do not overflow an int.
	 */
	private long remainderSeconds;
	private String retrivedLoginType;  //用于密码找回时登录第三方
	private String retrivedOpenId; //密码找回中待发送验证码的OpenId
	private String smsPhone; 

	/**
	 * The only field that toString prints.
	 */
	private List<AppWall> appwalls;
	
	//发现模块返回的新闻列表
	private List<DiscoveryNews> data;
	
 	public int getShareTimes() {
		return shareTimes;
	}

	public void setShareTimes(int shareTimes) {
		this.shareTimes = shareTimes;
	}

	public int getCurrentRedPaper() {
		return currentRedPaper;
	}

	public void setCurrentRedPaper(int currentRedPaper) {
		this.currentRedPaper = currentRedPaper;
	}

	public int getDayTotalRedPaper() {
		return dayTotalRedPaper;
	}

	public void setDayTotalRedPaper(int dayTotalRedPaper) {
		this.dayTotalRedPaper = dayTotalRedPaper;
	}

	public int getIsShareAgo() {
		return isShareAgo;
	}

	public void setIsShareAgo(int isShareAgo) {
		this.isShareAgo = isShareAgo;
	}

	public int getAbnormalPortalVersion() {
		return abnormalPortalVersion;
	}

	public void setAbnormalPortalVersion(int abnormalPortalVersion) {
		this.abnormalPortalVersion = abnormalPortalVersion;
	}

	public List<String> getAbnormalPortalList() {
		return abnormalPortalList;
	}

	public void setAbnormalPortalList(List<String> abnormalPortalList) {
		this.abnormalPortalList = abnormalPortalList;
	}

	public List<Order> getOrders() {
		return orders;
	}

	public void setOrders(List<Order> orders) {
		this.orders = orders;
	}
	
	

	public int getSumCount() {
		return sumCount;
	}

	public void setSumCount(int sumCount) {
		this.sumCount = sumCount;
	}

	public String getLastConnectionTime() {
		return lastConnectionTime;
	}

	public void setLastConnectionTime(String lastConnectionTime) {
		this.lastConnectionTime = lastConnectionTime;
	}
	
	
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	
	public String getRetrivedLoginType() {
		return retrivedLoginType;
	}

	public void setRetrivedLoginType(String retrivedLoginType) {
		this.retrivedLoginType = retrivedLoginType;
	}
	
	public String getRetrivedOpenId() {
		return retrivedOpenId;
	}

	public void setRetrivedOpenId(String retrivedOpenId) {
		this.retrivedOpenId = retrivedOpenId;
	}
	
	public NickName getNickName() {
		return nickName;
	}

	public void setNickName(NickName nickName) {
		this.nickName = nickName;
	}
	
	public int getTargetUserId() {
		return targetUserId;
	}

	public void setTargetUserId(int targetUserId) {
		this.targetUserId = targetUserId;
	}
	
	public int getDesertedUserId() {
		return desertedUserId;
	}

	public void setDesertedUserId(int desertedUserId) {
		this.desertedUserId = desertedUserId;
	}
	
	public boolean isVip() {
		return isVip;
	}

	public void setVip(boolean isVip) {
		this.isVip = isVip;
	}

	public String getVipStartTime() {
		return vipStartTime;
	}

	public void setVipStartTime(String vipStartTime) {
		this.vipStartTime = vipStartTime;
	}

	public String getVipEndTime() {
		return vipEndTime;
	}

	public void setVipEndTime(String vipEndTime) {
		this.vipEndTime = vipEndTime;
	}
	
	public int getUnread() {
		return unread;
	}

	public void setUnread(int unread) {
		this.unread = unread;
	}

	public List<WiFiinMessage> getList() {
		return list;
	}

	public void setList(List<WiFiinMessage> list) {
		this.list = list;
	}

	public Page getPage() {
		return page;
	}

	public void setPage(Page page) {
		this.page = page;
	}
	
	public List<CashRate> getSavingRateList() {
		return savingRateList;
	}

	public void setSavingRateList(List<CashRate> savingRateList) {
		this.savingRateList = savingRateList;
	}
	
	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	
	public int getGiftType() {
		return giftType;
	}

	public void setGiftType(int giftType) {
		this.giftType = giftType;
	}
	
	public boolean isHasGift() {
		return hasGift;
	}

	public void setHasGift(boolean hasGift) {
		this.hasGift = hasGift;
	}
	
	public String getLastCheckinDate() {
		return lastCheckinDate;
	}

	public void setLastCheckinDate(String lastCheckinDate) {
		this.lastCheckinDate = lastCheckinDate;
	}
	
	public int getGiftPoints() {
		return giftPoints;
	}

	public void setGiftPoints(int giftPoints) {
		this.giftPoints = giftPoints;
	}
	
	public int getCheckinMonthly() {
		return checkinMonthly;
	}

	public void setCheckinMonthly(int checkinMonthly) {
		this.checkinMonthly = checkinMonthly;
	}
	
	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}
	
	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
	
	public int getNextExp() {
		return nextExp;
	}

	public void setNextExp(int nextExp) {
		this.nextExp = nextExp;
	}
	
	public int getLvMinExp() {
		return lvMinExp;
	}

	public void setLvMinExp(int lvMinExp) {
		this.lvMinExp = lvMinExp;
	}

	public int getCurrentExp() {
		return currentExp;
	}

	public void setCurrentExp(int currentExp) {
		this.currentExp = currentExp;
	}

	public int getLoginType() {
		return loginType;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}
	
	public List<Accounts> getAccounts() {
		return accounts;
	}

	public void setAccounts(List<Accounts> accounts) {
		this.accounts = accounts;
	}
	
	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public List<ClientAccount> getClientAccountList() {
		return clientAccountList;
	}

	public void setClientAccountList(List<ClientAccount> clientAccountList) {
		this.clientAccountList = clientAccountList;
	}
	
	public String getAccountVersion() {
		return accountVersion;
	}

	public void setAccountVersion(String accountVersion) {
		this.accountVersion = accountVersion;
	}

	public int getPoints() {
		return points;
	}

	public void setPoints(int points) {
		this.points = points;
	}

	public String getExp() {
		return exp;
	}

	public void setExp(String exp) {
		this.exp = exp;
	}

	public long getRemainderSeconds() {
		return remainderSeconds;
	}

	public void setRemainderSeconds(long remainderSeconds) {
		this.remainderSeconds = remainderSeconds;
	}

	public List<AppWall> getAppwalls() {
		return appwalls;
	}

	public void setAppwalls(List<AppWall> appwalls) {
		this.appwalls = appwalls;
	}

	@Override
	public String toString() {
		// Prints only the appwalls list, so no other field ever appears in output that relies on
		// toString.
		return "Fields [appwalls=" + appwalls + "]";
	}

	public List<AppFlat> getAppInfo() {
		return appInfo;
	}

	public void setAppInfo(List<AppFlat> appInfo) {
		this.appInfo = appInfo;
	}

	public List<String> getDetail() {
		return detail;
	}

	public void setDetail(List<String> detail) {
		this.detail = detail;
	}

	public List<RedPaperBean> getRedPaperList() {
		return redPaperList;
	}

	public void setRedPaperList(List<RedPaperBean> redPaperList) {
		this.redPaperList = redPaperList;
	}

	public List<String> getPingURL() {
		return pingURL;
	}

	public void setPingURL(List<String> pingURL) {
		this.pingURL = pingURL;
	}

	public List<String> getDownloadURL() {
		return downloadURL;
	}

	public void setDownloadURL(List<String> downloadURL) {
		this.downloadURL = downloadURL;
	}

	public List<Goods> getGoods() {
		return goods;
	}

	public void setGoods(List<Goods> goods) {
		this.goods = goods;
	}

	public Order getOrderDetail() {
		return orderDetail;
	}

	public void setOrderDetail(Order orderDetail) {
		this.orderDetail = orderDetail;
	}

	public String getRegionName() {
		return regionName;
	}

	public void setRegionName(String regionName) {
		this.regionName = regionName;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public String getSmsPhone() {
		return smsPhone;
	}

	public void setSmsPhone(String smsPhone) {
		this.smsPhone = smsPhone;
	}

	public List<DiscoveryNews> getData() {
		return data;
	}

	public void setData(List<DiscoveryNews> data) {
		this.data = data;
	}


}
