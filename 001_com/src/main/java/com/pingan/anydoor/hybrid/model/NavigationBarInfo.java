package com.pingan.anydoor.hybrid.model;

/**
 * H5 对导航栏的设置："Y" 显示右上角更多（分享）按钮、"Y" 显示"我的"（个人中心），以及标题
 */
public class NavigationBarInfo {
	private String needMoreBtn;
	private String needMineShare;
	private String title;

	public String getNeedMoreBtn() {
		return needMoreBtn;
	}

	public void setNeedMoreBtn(String needMoreBtn) {
		this.needMoreBtn = needMoreBtn;
	}

	public String getNeedMineShare() {
		return needMineShare;
	}

	public void setNeedMineShare(String needMineShare) {
		this.needMineShare = needMineShare;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
