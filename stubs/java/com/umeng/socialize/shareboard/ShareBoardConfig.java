package com.umeng.socialize.shareboard;

/**
 * Stand-in for the Umeng share SDK's share-board settings (the SDK isn't served): where the board
 * opens, the shape behind its items, and whether it shows a title and a cancel button.
 */
public class ShareBoardConfig {

	public static final int SHAREBOARD_POSITION_CENTER = 1;
	public static final int SHAREBOARD_POSITION_BOTTOM = 2;
	public static final int BG_SHAPE_NONE = 0;
	public static final int BG_SHAPE_CIRCULAR = 1;
	public static final int BG_SHAPE_ROUNDED_SQUARE = 2;

	public int position = SHAREBOARD_POSITION_BOTTOM;
	public int itemShape = BG_SHAPE_ROUNDED_SQUARE;
	public boolean titleVisible = true;
	public boolean indicatorVisible = true;
	public boolean cancelVisible = true;

	public ShareBoardConfig setShareboardPostion(int position) {
		this.position = position;
		return this;
	}

	public ShareBoardConfig setMenuItemBackgroundShape(int shape) {
		this.itemShape = shape;
		return this;
	}

	public ShareBoardConfig setTitleVisibility(boolean visible) {
		this.titleVisible = visible;
		return this;
	}

	/** The page dots under the items; this board shows all its items on one page. */
	public ShareBoardConfig setIndicatorVisibility(boolean visible) {
		this.indicatorVisible = visible;
		return this;
	}

	public ShareBoardConfig setCancelButtonVisibility(boolean visible) {
		this.cancelVisible = visible;
		return this;
	}
}
