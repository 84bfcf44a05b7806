/*
 * Represents one subtitle choice, either a local file item or a remote index entry. The `local`
 * flag records which factory was used and selects which field `getTitle` reads.
 */
package subtitle.model;

import com.qq.qcloud.adapter.ListItems;

public class SubtitleItem
{

	public boolean local = false;
	public SubtitleIndex indexInfo;
	public ListItems.CommonItem commonItem;

	public static SubtitleItem ofLocal(ListItems.CommonItem commonItem)
	{
		SubtitleItem item = new SubtitleItem();
		item.local = true;
		item.commonItem = commonItem;
		return item;
	}

	public static SubtitleItem ofRemote(SubtitleIndex indexInfo)
	{
		SubtitleItem item = new SubtitleItem();
		item.local = false;
		item.indexInfo = indexInfo;
		return item;
	}

	public String getTitle()
	{
		// Reads only the field its factory set; the other field stays null.
		return this.local ? commonItem.getName() : indexInfo.title;
	}
}
