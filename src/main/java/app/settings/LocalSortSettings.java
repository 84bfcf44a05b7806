/*
 * Holds the sort type, reverse flag and view type for the listing whose preferences PreferenceUtil
 * keeps under its CloudSecretDisk accessors, in a lazily created singleton. Sort types 3 to 6 each
 * have their own stored reverse flag, and any other type is never reversed. Most reads go back to
 * PreferenceUtil, so the fields act as a cache refreshed by reload, getViewType and
 * refreshReverse.
 */
package app.settings;

import com.qq.qcloud.utils.PreferenceUtil;

public class LocalSortSettings {
    private static LocalSortSettings instance;

    private boolean reverse;
    private int viewType = 1;
    private int sortType = 3;

    /**
     * Created on the first call. The constructor is public too, and every instance loads the
     * current preferences through reload.
     */
    public static LocalSortSettings getInstance() {
        if (instance == null) {
            instance = new LocalSortSettings();
        }
        return instance;
    }

    public LocalSortSettings() {
        reload();
    }

    public int getDefaultSortType() {
        return PreferenceUtil.getCloudSecretDiskSortStyle();
    }

    /**
     * Besides returning the flag, it overwrites the reverse field. For example, 5 reads the
     * SORT_BY_SIZE flag, while 7 returns false.
     */
    public boolean loadSortFlag(int sortType) {
        if (sortType == 3) {
            reverse = PreferenceUtil.isCloudSecretDiskUpDown("SORT_BY_MOTIFY_TIME");
        } else if (sortType == 4) {
            reverse = PreferenceUtil.isCloudSecretDiskUpDown("SORT_BY_NAME");
        } else if (sortType == 5) {
            reverse = PreferenceUtil.isCloudSecretDiskUpDown("SORT_BY_SIZE");
        } else if (sortType == 6) {
            reverse = PreferenceUtil.isCloudSecretDiskUpDown("SORT_BY_CREATE_TIME");
        } else {
            reverse = false;
        }
        return reverse;
    }

    public int getViewType() {
        int state = PreferenceUtil.getCloudSecretDiskShowState();
        if (state != viewType) {
            viewType = state;
        }
        return viewType;
    }

    public void reload() {
        sortType = PreferenceUtil.getCloudSecretDiskSortStyle();
        reverse = loadSortFlag(sortType);
        viewType = PreferenceUtil.getCloudSecretDiskShowState();
    }

    public boolean isListView() {
        return viewType == 2;
    }

    public boolean refreshReverse() {
        return reverse = loadSortFlag(getDefaultSortType());
    }

    public boolean isSortByMtime() {
        return sortType == 3;
    }

    /**
     * Choosing the active type flips that type's stored reverse flag. Choosing another type keeps
     * its stored flag and only makes it active. Example: active 4, toggleSort(4) flips the name
     * flag, while toggleSort(5) switches to size.
     */
    public void toggleSort(int type) {
        sortType = getDefaultSortType();
        if (type == sortType) {
            Boolean sortFlag = loadSortFlag(sortType);
            saveSortFlag(!sortFlag);
        }
        sortType = type;
        PreferenceUtil.setCloudSecretDiskSortStyle(sortType);
    }

    /**
     * The flag is written under the persisted sort type, not a passed one. That is why toggleSort
     * calls it before storing the new type.
     */
    public void saveSortFlag(boolean reverse) {
        this.reverse = reverse;
        sortType = getDefaultSortType();
        if (sortType == 3) {
            PreferenceUtil.setCloudSecretDiskUpDown("SORT_BY_MOTIFY_TIME", reverse);
        } else if (sortType == 4) {
            PreferenceUtil.setCloudSecretDiskUpDown("SORT_BY_NAME", reverse);
        } else if (sortType == 5) {
            PreferenceUtil.setCloudSecretDiskUpDown("SORT_BY_SIZE", reverse);
        } else if (sortType == 6) {
            PreferenceUtil.setCloudSecretDiskUpDown("SORT_BY_CREATE_TIME", reverse);
        }
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
        PreferenceUtil.setCloudSecretDiskFragmentShowState(viewType);
    }
}
