/*
 * Maps numeric command ids to module names for labels of the form "velnelia.<module>.<id>". The
 * constructor fills a table of inclusive [start, end] ranges and sorts it by start, and
 * findModuleName binary-searches that table. The search is correct only while the ranges do not
 * overlap, which holds for the current entries. getCmdName builds the shared table on first use,
 * and an id outside every range falls back to "common" with a warning.
 */
package app.login2;

import com.qq.qcloud.utils.Logger2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CmdConvertor {
	public static class ModuleRange implements Comparable<ModuleRange>{
		public final String moduleName;
		public final int start;
		public final int end;

		public ModuleRange(String moduleName, int start, int end){
			this.start = start;
			this.end = end;
			this.moduleName = moduleName;
		}

		@Override
		public int compareTo(ModuleRange another) {
			// Orders by start only. Subtraction cannot overflow because every start is positive
			// and far below Integer.MAX_VALUE.
			return start - another.start;
		}
	}

	/**
	 * 35 is only the initial capacity; the constructor adds more entries than that.
	 */
	public final List<ModuleRange> ranges = new ArrayList<ModuleRange>(35);
	public static CmdConvertor instance;

	public CmdConvertor(){
		ranges.add(new ModuleRange("zip_preview", 51, 60));

		ranges.add(new ModuleRange("disk_photo", 2801, 2900));
		ranges.add(new ModuleRange("disk_recycle", 2701, 2800));
		ranges.add(new ModuleRange("disk_upload", 2301, 2304));
		ranges.add(new ModuleRange("disk_download", 2401, 2500));
		ranges.add(new ModuleRange("disk_delete", 2501, 2600));
		ranges.add(new ModuleRange("disk_manage", 2601, 2700));
		ranges.add(new ModuleRange("disk_get", 2201, 2300));

		// The three lib_get entries are adjacent and together cover 6101-6200, so any id in that
		// span yields "lib_get".
		ranges.add(new ModuleRange("lib_get", 6101, 6106));
		ranges.add(new ModuleRange("lib_get", 6107, 6107));
        ranges.add(new ModuleRange("lib_get", 6108, 6200));
		ranges.add(new ModuleRange("lib3_get", 26101, 27000));
		ranges.add(new ModuleRange("lib_modify", 6201, 7000));

        ranges.add(new ModuleRange("disk_vdir", 2001, 2100));

		ranges.add(new ModuleRange("user_cache", 8001, 9000));

		ranges.add(new ModuleRange("oidb_proxy", 10001, 11000));
		ranges.add(new ModuleRange("wy_pwd", 11001, 12000));
		ranges.add(new ModuleRange("wy_share", 12001, 13000));
		ranges.add(new ModuleRange("clip_board", 13001, 14000));
		ranges.add(new ModuleRange("wy_collect", 14001, 15000));
		ranges.add(new ModuleRange("oz_report", 15001, 16000));
		ranges.add(new ModuleRange("wy_act", 17001, 18000));

		ranges.add(new ModuleRange("diff_upload", 580, 581));
		ranges.add(new ModuleRange("ext_collect", 20000, 20999));

        ranges.add(new ModuleRange("push", 9001, 10000));

        ranges.add(new ModuleRange("auto_update", 203001, 203999));

        ranges.add(new ModuleRange("share_weibo", 204001, 204999));
        ranges.add(new ModuleRange("tp_link", 206001, 206999));
        ranges.add(new ModuleRange("disk_config", 207000, 207999));

        ranges.add(new ModuleRange("doc_view", 217000, 217999));
        ranges.add(new ModuleRange("wx_payment", 220000, 220999));
        ranges.add(new ModuleRange("qmail_proxy", 223001, 223999));
        ranges.add(new ModuleRange("small_set", 224001, 224999));
		ranges.add(new ModuleRange("wx_openid_proxy", 243102, 243103));		
		ranges.add(new ModuleRange("search_proxy", 243403, 243430));		
		ranges.add(new ModuleRange("map_proxy", 243600, 243602));
		ranges.add(new ModuleRange("data_proxy", 244300, 244399));
        ranges.add(new ModuleRange("recent_feed", 27001, 27099));
		ranges.add(new ModuleRange("share_group", 245200, 245299));

		ranges.add(new ModuleRange("common", 28200, 28230));
		ranges.add(new ModuleRange("common", 245800, 245810));
		ranges.add(new ModuleRange("common", 246100, 247999));
		ranges.add(new ModuleRange("common", 252200, 255000));

		// Entries are added out of start order (2801 before 2701, for example), so this sort must
		// run before any search.
		Collections.sort(ranges);
	}

	public static String getCmdName(int cmd){
		if(instance == null){
			synchronized (CmdConvertor.class) {
				instance = new CmdConvertor();
			}
		}
		return instance.formatCmdName(cmd);
	}

	public String formatCmdName(int cmd){
		// Produces names like "velnelia.disk_get.2205". An id in no range becomes
		// "velnelia.common.<id>".
		return "velnelia."  + findModuleName(cmd) + "." + cmd;
	}

	/**
	 * Example: 247253 lies in 246100-247999 and returns "common". 2350 falls in the gap between
	 * 2304 and 2401, so the search narrows until left > right, logs a warning and also returns
	 * "common".
	 */
	public final String findModuleName(int cmd){
		int left = 0, right = ranges.size() - 1;
		while (left <= right) {
			int mid = (left + right) / 2;
			ModuleRange range = ranges.get(mid);
			if (cmd >= range.start && cmd <= range.end) {
				return range.moduleName;
			}
			// An id below this range's start can only lie in an earlier range, and one above its
			// end can only lie in a later range, because the ranges are sorted and disjoint.
			if (cmd < range.start) {
				right = mid - 1;
			} else {
				left = mid + 1;
			}
		}
		Logger2.logWarn("CmdConvertor", "cannot find module name:" + cmd);
		return "common";
	}
}
