/*
 * Supplies a list of MenuGroup objects to any caller that asks.
 */
package app.menu;

import com.qq.qcloud.frw.base.MenuGroup;

import java.util.List;

public interface MenuGroupProvider {

	public List<MenuGroup> getMenuGroups();
	
}
