/*
 * Holds one menu entry's data: ids, title, subtitle, icon resource, flags, visibility, position
 * and an optional ItemIdListener. A new item starts visible with position -1, and notifyListener
 * passes the item id to the listener only when one is set.
 */
package app.menu;

public class MenuItem2 {
	public boolean visible;
	public int itemId;
	public int iconRes;
	public String title;
	public int flags;
	public ItemIdListener listener;
	public int position;
	public int parentId;
	public String subtitle;
	
	public MenuItem2(int itemId, int parentId, String title, String subtitle, int iconRes, int flags, ItemIdListener listener) {
		this.visible = true;
		this.position = -1;
		this.itemId = itemId;
		this.parentId = parentId;
		this.title = title;
		this.subtitle = subtitle;
		this.flags = flags;
		this.iconRes = iconRes;
		this.listener = listener;
	}
	
	/**
	 * This overload leaves the icon resource at 0.
	 */
	public MenuItem2(int itemId, int parentId, String title, String subtitle, int flags, ItemIdListener listener) {
		this(itemId, parentId, title, subtitle, 0, flags, listener);
	}
	
	public int getFlags() {
		return flags;
	}
	
	public int getItemId() {
		return itemId;
	}
	
	public int getIconRes() {
		return iconRes;
	}
	
	public String getTitle() {
		return title;
	}
	
	public int getPosition() {
		return position;
	}
	
	/**
	 * An item id of 0 marks the root entry.
	 */
	public boolean isRoot() {
		return getItemId() == 0;
	}
	
	public boolean getVisible() {
		return this.visible;
	}

	public void notifyListener() {
		if (this.listener != null) {
			this.listener.onItemClick3(this.itemId);
		}
	}
}
