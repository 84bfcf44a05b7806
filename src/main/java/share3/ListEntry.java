/*
 * Wraps either a named checkable entry (type 0) or a list item (type 1), and compares entries by
 * name or by item key.
 */
package share3;

import com.qq.qcloud.adapter.ListItems;

public class ListEntry {
	public boolean checked;
	public String name;
	public ListItems.CommonItem item;
	public int type;
	public ListEntry(boolean checked, String name) {
		this.type = 0;
		this.name = name;
		this.checked = checked;
	}
	public ListEntry(ListItems.CommonItem item) {
		this.type = 1;
		this.item = item;
	}
	/**
	 * Entries of different types are never equal. Type 0 compares names and type 1 compares item
	 * keys, so two distinct items sharing a key count as equal.
	 */
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null) {
			return false;
		}
		ListEntry contactItem = (ListEntry) o;
		if (this.type != contactItem.type) {
			return false;
		}
		if (type == 0) {
			return this.name.equals(contactItem.name);
		} else {
			return this.item.getKey().equals(contactItem.item.getKey());
		}
	}
}
