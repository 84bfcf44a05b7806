/*
 * Groups media items that carry coordinates into place buckets, and then into country, province or
 * city groups. addItem first binary-searches a latitude-sorted list of Cluster bands with
 * findClusterIndex. It then searches the band's longitude-sorted item list with findItemIndex, and
 * either merges into an existing PoiItem or inserts a new one, so both lists stay sorted under
 * clusterOrder and distanceOrder. buildGeoArgs turns PoiItems into lookup requests, and
 * groupByLevel or groupAuto fold PoiItems with address parts into PoiGroups keyed by the label
 * that buildLabel builds. Every comparison uses cellSize, which is read once from cloud config
 * when the class loads.
 */
package geo.poi;

import android.text.TextUtils;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.service.args.GetGeoInfoArgs;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.GeoCompare;
import com.qq.qcloud.utils.SortedListUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * poi 归类
 */
public class GeoClusterUtils {
	/**
	 * Read during class initialization, so the application instance and its cloud config must
	 * exist before this class is first touched; every comparator and search here uses this one
	 * tolerance.
	 */
	public static final double cellSize = VelneliaApplication.getInstance().getCloudConfig().getPoiCellSize();
	public static final ClusterComparator<Cluster> clusterOrder = new ClusterComparator<Cluster>();
	public static final DistanceComparator<PoiItem> distanceOrder = new DistanceComparator<PoiItem>();

	/**
	 * Static and shared by all callers; putGroup and removeGroup write it by title.
	 */
	public static Map<String, PoiGroup> groupsByName = new HashMap<String, PoiGroup>();
	public static Map<String, List<PoiGroup>> itemsByName = new HashMap<String, List<PoiGroup>>();

	/**
	 * Orders groups by latestTime, descending, so a group with latestTime 9 sorts before one with
	 * 5; equal times compare as 0.
	 */
	public static Comparator<PoiGroup> groupOrder = new Comparator<PoiGroup>() {

		@Override
		public int compare(PoiGroup lhs, PoiGroup rhs) {
			if (lhs.latestTime > rhs.latestTime) {
				return -1;
			} else if (lhs.latestTime < rhs.latestTime) {
				return 1;
			}
			return 0;
		}
	};

	public static double getCellSize() {
		return cellSize;
	}

	public static void putGroup(String title , PoiGroup group){
		groupsByName.put(title, group);
	}

	public static PoiGroup removeGroup(String title){
		return groupsByName.remove(title);
	}

	public static List<PoiGroup> removeGroupList(String title){
		return itemsByName.remove(title);
	}

	/**
	 * Returns the new PoiItem, or null when the item was merged into an existing one whose
	 * latitude band and longitude both compare equal under cellSize.
	 */
	public static PoiItem addItem(List<Cluster> clusters, ListItems.CommonItem item) {
		int clusterIndex = findClusterIndex(clusters, item.latitude, cellSize);
		Cluster cluster = null;
		PoiItem poiItem = null;
		// findClusterIndex returns -1 for an empty list and ~low for any other miss; both are
		// negative, so a value above -1 means a match.
		if (clusterIndex > -1) {
			cluster = clusters.get(clusterIndex);
			int itemIndex = findItemIndex(cluster.items, item.longitude, cellSize);
			if (itemIndex > -1) {
				PoiItem item1 = cluster.items.get(itemIndex);
				// Merging adds the item to the set and may raise maxTime and maxSize; the PoiItem
				// keeps its first coordinates, so its sort position does not move.
				item1.addItem(item);
			} else {
				poiItem = new PoiItem(item);
				SortedListUtils.insertSorted(cluster.items, poiItem, distanceOrder);
			}
		} else {
			// A new band takes this item's latitude as its centre, and no code here recentres it
			// later.
			cluster = new Cluster();
			cluster.centerLatitude = item.latitude;
			poiItem = new PoiItem(item);
			SortedListUtils.insertSorted(cluster.items, poiItem, distanceOrder);
			// The band is inserted already holding its first item, at the position clusterOrder
			// gives it.
			SortedListUtils.insertSorted(clusters, cluster, clusterOrder);
		}
		return poiItem;
	}

	public static ArrayList<GetGeoInfoArgs> buildGeoArgs(List<PoiItem> items) {
		ArrayList<GetGeoInfoArgs> ret = new ArrayList<GetGeoInfoArgs>();
		for (final PoiItem itemGroup : items) {
			// Skips entries with no source or with an empty item set.
			if (itemGroup.source == null || !CollectionUtils.isNotEmpty(itemGroup.items)) {
				continue;
			}
			ListItems.CommonItem source = itemGroup.source;
			// A location id or a non-zero longitude counts as having a location here; latitude is
			// not checked, unlike hasLocation below, which needs both coordinates when locationId
			// is 0.
			boolean hasLocation = ((source.locationId != 0) || (source.longitude != 0));
			if(hasLocation){
				GetGeoInfoArgs args = new GetGeoInfoArgs(source.getFileId(), source.latitude, source.longitude, source.id,
						source.getParentKey(), itemGroup.items);
				// Duplicates are dropped by GetGeoInfoArgs equality, keeping the first occurrence
				// and its order.
				if (!ret.contains(args)) {
					ret.add(args);
				}
			}
		}
		return ret;
	}

	/**
	 * level=3：国家
	 * level=2：国家-省份
	 * level=1：国家-省份-城市
	 */
	public static String buildLabel(PoiItem poi, int level) {
		// A PoiItem with an empty name yields an empty label, and both grouping methods skip empty
		// labels, so such items join no group.
		if (TextUtils.isEmpty(poi.name))
			return "";
		StringBuilder sb = new StringBuilder();
		if (level == 3) {// 国家
			if (!TextUtils.isEmpty(poi.country))
				sb.append(poi.country);
		} else if (level == 2) {// 省份
			if (!TextUtils.isEmpty(poi.country)) {
				sb.append(poi.country);
				if (!TextUtils.isEmpty(poi.province)) {
					sb.append("-").append(poi.province);
				}
			}
		} else if (level == 1){// 城市
			// Each part is added only if every coarser part is present: country "A", empty
			// province and city "C" at level 1 give just "A", so the item groups with other level
			// 1 items labelled "A".
			if (!TextUtils.isEmpty(poi.country)) {
				sb.append(poi.country);
				if (!TextUtils.isEmpty(poi.province)){
					sb.append("-").append(poi.province);
					if (!TextUtils.isEmpty(poi.city)){
						sb.append("-").append(poi.city);
					}
				}

			}
		}
		return sb.toString();
	}

	/**
	 * 按指定level分组
	 */
	public static List<PoiGroup> groupByLevel(List<PoiItem> items, int level){
		List<PoiGroup> ret = new ArrayList<PoiGroup>();
		if(CollectionUtils.isEmpty(items)){
			return ret;
		}
		List<PoiItem> poiList = new ArrayList<PoiItem>(items);
		// 如果依然无法归类，则无法分组
		if (level == 0){
			return ret;
		}
		// Groups are found by label, and ret keeps them in the order in which their first item
		// appears in items.
		Map<String, PoiGroup> groupMap = new HashMap<String, PoiGroup>();
		for (PoiItem poiItem : poiList) {
			String label = buildLabel(poiItem, level);
			if (TextUtils.isEmpty(label)) {
				continue;
			}
			PoiGroup group = groupMap.get(label);
			if (group == null) {
				group = new PoiGroup();
				groupMap.put(label, group);
				// setLevel must run before setSortKeys, which reads level when deciding whether to
				// raise the group to province level.
				group.setLevel(level);
				group.setNames(poiItem.country, poiItem.province, poiItem.city);
				group.setSortKeys(poiItem.district, poiItem.town, poiItem.street);
				ret.add(group);
			}
			group.addPoi(poiItem);
		}
		return ret;
	}

	public static List<PoiGroup> groupAuto(List<PoiItem> items, boolean fromCache) {
		List<PoiGroup> ret = new ArrayList<PoiGroup>();
		if (CollectionUtils.isEmpty(items)) {
			return ret;
		}
		List<PoiItem> poiList = new ArrayList<PoiItem>(items);
		// Unlike groupByLevel, the level is chosen from the data, and each new group goes into ret
		// through insertSorted with groupOrder instead of being appended.
		int level = pickGroupLevel(poiList, fromCache);
		// 如果依然无法归类，则无法分组
		if (level == 0)
			return ret;
		Map<String, PoiGroup> groupMap = new HashMap<String, PoiGroup>();
		for (PoiItem poiItem : poiList) {
			String label = buildLabel(poiItem, level);
			if (TextUtils.isEmpty(label)) {
				continue;
			}
			PoiGroup group = groupMap.get(label);
			if (group == null) {
				group = new PoiGroup();
				groupMap.put(label, group);
				group.setLevel(level);
				group.setNames(poiItem.country, poiItem.province, poiItem.city);
				group.setSortKeys(poiItem.district, poiItem.town, poiItem.street);
				SortedListUtils.insertSorted(ret, group, groupOrder);
			}
			group.addPoi(poiItem);
		}
		return ret;
	}

	/**
	 * Returns 3, 2, 1 or 0 for country, province, city or no grouping. Null items and items
	 * without a country are ignored, and a province or city is counted only when its coarser parts
	 * are present.
	 */
	public static int pickGroupLevel(List<PoiItem> items, boolean fromCache) {
		Set<String> countrySet = new HashSet<String>();
		Set<String> provinceSet = new HashSet<String>();
		Set<String> citySet = new HashSet<String>();
		for (PoiItem item : items) {
			if (item == null)
				continue;
			if (TextUtils.isEmpty(item.country))
				continue;
			countrySet.add(item.country);
			if (TextUtils.isEmpty(item.province))
				continue;
			provinceSet.add(item.province);
			if (TextUtils.isEmpty(item.city))
				continue;
			citySet.add(item.city);
		}
		// 根据缓存生成分组
		if (fromCache) {
			// From cache, the finest level with exactly one distinct value wins: one city gives 1,
			// otherwise one province gives 2, otherwise one country gives 3, otherwise 0.
			if (citySet.size() == 1) {
				return 1;
			} else if (provinceSet.size() == 1) {
				return 2;
			} else if (countrySet.size() == 1) {
				return 3;
			} else {// 如果依然无法归类，则无法分组
				return 0;
			}
		}
		// 优先按照国家分类
		if (countrySet.size() > 1) {
			// Otherwise the coarsest level with two or more distinct values wins: items in two
			// countries give 3, and one country with one province and two cities gives 1.
			return 3;
		}
		// 优先按照省份分类
		if (provinceSet.size() > 1) {
			return 2;
		}
		// 不然就是按照城市分类
		if (citySet.size() > 1) {
			return 1;
		}

		// If every set holds at most one value, the finest non-empty set decides; all sets empty
		// gives 0.
		if (CollectionUtils.isNotEmpty(citySet)) {
			return 1;
		}
		if (CollectionUtils.isNotEmpty(provinceSet)) {
			return 2;
		}
		if (CollectionUtils.isNotEmpty(countrySet)) {
			return 3;
		}
		// 如果依然无法归类，则无法分组
		return 0;
	}

	/**
	 * The group's getters return "" for a missing province or city, so an item with a null or
	 * empty part matches a group that stored "" for it. Levels other than 1 to 3 never match.
	 */
	public static boolean matchesLevel(int level, PoiItem item, PoiGroup group) {
		String country = group.getCountry(), province = group.getProvince(), city = group.getCity();
		switch (level) {
		case 3:
			return TextUtils.equals(country, item.country);
		case 2:{
			boolean matchCountry = TextUtils.equals(country, item.country);
			boolean matchProvince = TextUtils.equals(province, item.province) || (province.equals("") && TextUtils.isEmpty(item.province));
			return matchCountry && matchProvince;
		}
		case 1:{
			boolean matchCountry = TextUtils.equals(country, item.country);
			boolean matchProvince = TextUtils.equals(province, item.province) || (province.equals("") && TextUtils.isEmpty(item.province));
			boolean matchCity = TextUtils.equals(city, item.city) || (city.equals("") && TextUtils.isEmpty(item.city));
			return matchCountry && matchProvince && matchCity;
		}
		default:
			return false;
		}
	}

	/**
	 * Binary search that treats a zero from GeoCompare.compareLatitude with cellSize as a hit, so
	 * the list must already be sorted by clusterOrder. On a miss it returns ~low, the complement
	 * of the insertion point; for example, low 2 gives -3.
	 */
	public static int findClusterIndex(List<Cluster> list, double latitude, double cellSize) {
		if (CollectionUtils.isEmpty(list)) {
			return -1;
		}
		int low = 0;
		int high = list.size() - 1;

		while (low <= high) {
			// The unsigned shift keeps the midpoint non-negative even if low + high overflows int.
			int mid = (low + high) >>> 1;
			Cluster item = list.get(mid);
			int cmp = GeoCompare.compareLatitude(item.centerLatitude, latitude, cellSize);

			if (cmp < 0) {
				low = mid + 1;
			} else if (cmp > 0) {
				high = mid - 1;
			} else {
				return mid;
			}
		}
		return ~low;
	}

	public static int findItemIndex(List<PoiItem> items, double longitude, double cellSize) {
		if (CollectionUtils.isEmpty(items)) {
			return -1;
		}
		int low = 0;
		int high = items.size() - 1;

		while (low <= high) {
			int mid = (low + high) >>> 1;
			PoiItem item = items.get(mid);
			// Each comparison uses the stored item's latitude for the longitude tolerance, so the
			// list must already be sorted by distanceOrder.
			int cmp = GeoCompare.compareLongitude(item.longitude, longitude, item.latitude, cellSize);

			if (cmp < 0) {
				low = mid + 1;
			} else if (cmp > 0) {
				high = mid - 1;
			} else {
				return mid;
			}
		}
		return ~low;
	}

	public static boolean hasLocation(ListItems.CommonItem commonItem) {
		if (commonItem == null) {
			return false;
		}
		// When locationId is 0, both coordinates must be non-zero, so a point with a latitude or
		// longitude of exactly 0 counts as having no location.
		return commonItem.locationId != 0 || (commonItem.longitude != 0 && commonItem.latitude != 0);
	}

	public static class DistanceComparator<T extends PoiItem> implements Comparator<T> {
		@Override
		public int compare(T lhs, T rhs) {
			// The mean of the two latitudes is passed as the latitude for the longitude
			// comparison; for example, latitudes 30 and 32 compare their longitudes at 31.
			double latitude = (lhs.latitude + rhs.latitude) / 2;
			return GeoCompare.compareLongitude(lhs.longitude, rhs.longitude, latitude, cellSize);
		}
	}

	public static class ClusterComparator<T extends Cluster> implements Comparator<T> {
		@Override
		public int compare(T lhs, T rhs) {
			return GeoCompare.compareLatitude(lhs.centerLatitude, rhs.centerLatitude, cellSize);
		}
	}

	/**
	 * One latitude band: centerLatitude is its reference, and items holds its PoiItems in
	 * longitude order.
	 */
	public static class Cluster {
		public double centerLatitude = 0;
		public List<PoiItem> items = new ArrayList<PoiItem>();
	}

}
