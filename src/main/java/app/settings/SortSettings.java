/*
 * Keeps sort and view settings for the main disk listing. The sort type is stored per view mode:
 * mode 2 for a checked ItemIdentity, mode 1 otherwise. Reverse flags are stored per sort type (3
 * to 7) and shared across modes. The constructor loads nothing, so the fields keep their defaults
 * until reload or a refresh method runs.
 */
package app.settings;

import com.qq.qcloud.utils.PreferenceUtil;

import app.filegrid.ItemIdentity;

public class SortSettings {
    private static SortSettings instance;

    private boolean reverse;
    private int viewType = 1;
    private int sortType = 3;

    public static SortSettings getInstance() {
        if (instance == null) {
            instance = new SortSettings();
        }
        return instance;
    }

    public SortSettings() {
    }

    /**
     * Reads the stored sort type for the directory's mode and its reverse flag. Returns true if
     * either differs from the caller's values. As a side effect it overwrites the reverse field.
     */
    public boolean isChanged(int sortType, boolean mReverse,ItemIdentity ii) {
        int sortflag = loadViewMode(ii);
        boolean isRev = loadSortFlag(sortflag);
        return sortflag != sortType || isRev != mReverse;
    }

    /**
     * Re-reads the stored show state first. For example, isListView true with a stored state of 1
     * counts as changed.
     */
    public boolean isViewModeChanged(boolean isListView) {
        return isListView != (refreshViewType() == 2);
    }

    public int getViewMode(ItemIdentity dir) {
        // checked directories keep their own sort setting
        if (dir != null && dir.isChecked()) {
            return 2;
        } else {
            return 1;
        }
    }

    public int getDefaultViewMode() {
        return PreferenceUtil.getSortFlag(1);
    }

    public int getViewModeFor(int viewMode) {
        return PreferenceUtil.getSortFlag(viewMode);
    }

    public int loadViewMode(ItemIdentity dir) {
        return PreferenceUtil.getSortFlag(getViewMode(dir));
    }

    /**
     * Also overwrites the reverse field. Type 7 reads sort_by_upload_user_key, and any type
     * outside 3 to 7 gives false.
     */
    public boolean loadSortFlag(int sortType) {
        if (sortType == 3) {
            reverse = PreferenceUtil.getUserFlagFalse("SORT_BY_MOTIFY_TIME");
        } else if (sortType == 4) {
            reverse = PreferenceUtil.getUserFlagFalse("SORT_BY_NAME");
        } else if (sortType == 5) {
            reverse = PreferenceUtil.getUserFlagFalse("SORT_BY_SIZE");
        } else if (sortType == 6) {
            reverse = PreferenceUtil.getUserFlagFalse("SORT_BY_CREATE_TIME");
        } else if (sortType == 7) {
            reverse = PreferenceUtil.getUserFlagFalse("sort_by_upload_user_key");
        } else {
            reverse = false;
        }
        return reverse;
    }

    public int refreshViewType() {
        int state = PreferenceUtil.getCloudDiskFragmentShowState();
        if (state != viewType) {
            viewType = state;
        }
        return viewType;
    }

    public void reload() {
        sortType = PreferenceUtil.getSortFlag(1);
        reverse = loadSortFlag(sortType);
        viewType = PreferenceUtil.getCloudDiskFragmentShowState();
    }

    public boolean isListView(){
        return viewType == 2;
    }

    /**
     * Looks only at the sort type stored for mode 2.
     */
    public boolean isSortByUploadUser(){
        return getViewModeFor(2) == 7;
    }

    public boolean refreshReverse() {
        return reverse = loadSortFlag(getDefaultViewMode());
    }

    public boolean isSortByMtime() {
        return sortType == 3;
    }

    public void toggleSort(int type) {
        toggleSortFor(type,1);
    }

    /**
     * If type equals the mode's stored type, that type's reverse flag is flipped; the type is then
     * always stored for the mode. The sortType field keeps the mode's previous type until reload.
     */
    public void toggleSortFor(int type,int viewMode) {
        sortType = getViewModeFor(viewMode);
        if (type == sortType) {
            Boolean sortFlag = loadSortFlag(sortType);
            saveSortFlag(!sortFlag,viewMode);
        }
        PreferenceUtil.setCloudDiskSortStyleByKey(type,viewMode);
    }

    /**
     * The flag is written under the sort type currently stored for viewMode, so it must run before
     * that type changes, as in toggleSortFor.
     */
    public void saveSortFlag(boolean isReverse,int viewMode) {
        reverse = isReverse;
        sortType = getViewModeFor(viewMode);
        if (sortType == 3) {
            PreferenceUtil.setUserFlagValue("SORT_BY_MOTIFY_TIME", isReverse);
        } else if (sortType == 4) {
            PreferenceUtil.setUserFlagValue("SORT_BY_NAME", isReverse);
        } else if (sortType == 5) {
            PreferenceUtil.setUserFlagValue("SORT_BY_SIZE", isReverse);
        } else if (sortType == 6) {
            PreferenceUtil.setUserFlagValue("SORT_BY_CREATE_TIME",isReverse);
        } else if (sortType == 7) {
            PreferenceUtil.setUserFlagValue("sort_by_upload_user_key",isReverse);
        }
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
        PreferenceUtil.setCloudDiskFragmentShowState(viewType);
    }
}
