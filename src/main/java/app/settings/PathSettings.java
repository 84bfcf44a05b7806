/*
 * Holds the file list's display settings and recently used paths in one lazily created shared
 * instance. load() copies every value from PreferenceUtil into the fields, and each setter updates
 * its field and writes it back through PreferenceUtil straight away. Recent paths are stored as a
 * single string joined with the platform file separator and split again on load. load() has to run
 * before setRecentPaths, because it creates the recentPaths list that setRecentPaths clears.
 */
package app.settings;

import android.text.TextUtils;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.DateUtils;
import com.qq.qcloud.utils.PreferenceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * path相关设置
 * 
 */
public class PathSettings
{
    public static final String SEPARATOR = File.separator;

    public static PathSettings instance;

    public boolean showHidden;
    public boolean showThumbnail;
    public boolean autoPlay;
    public int viewMode;
    /**
     * Stays 2 until load() replaces it; isLayoutList treats 3 as the list layout.
     */
    public int layoutType = 2;
    public List<String> recentPaths;

    public static PathSettings getInstance()
    {
        if (instance == null)
        {
            instance = new PathSettings();
        }
        return instance;
    }

    /**
     * Picks the time source by view mode, using getTime() in the default mode (viewMode 0) and the
     * raw time field otherwise, then asks DateUtils for that day's start; getItemDayEnd follows
     * the same rule.
     */
    public long getItemDayStart(ListItems.CommonItem itemData)
    {
        if (getInstance().isViewModeDefault())
        {
            return DateUtils.getDayStart(itemData.getTime());
        }
        else
        {
            return DateUtils.getDayStart(itemData.time);
        }
    }
    public long getItemDayEnd(ListItems.CommonItem itemData)
    {
        if (getInstance().isViewModeDefault())
        {
            return DateUtils.getDayEnd(itemData.getTime());
        }
        else
        {
            return DateUtils.getDayEnd(itemData.time);
        }
    }

    /**
     * Joins with SEPARATOR and no trailing separator, so [a, b] gives a/b where the separator is
     * '/'; a null or empty list gives an empty string.
     */
    public static String joinPaths(List<String> paths)
    {
        StringBuilder sb = new StringBuilder();
        if (CollectionUtils.isNotEmpty(paths))
        {
            for (int i = 0; i < paths.size() - 1; i++)
            {
                sb.append(paths.get(i)).append(SEPARATOR);
            }
            sb.append(paths.get(paths.size() - 1));
        }
        return sb.toString();
    }

    /**
     * Inverse of joinPaths. String.split treats SEPARATOR as a regex and drops trailing empty
     * pieces, so a//b gives [a, , b], and a stored path that itself contains the separator comes
     * back as several entries.
     */
    public static List<String> splitPaths(String paths)
    {
        List<String> pathList = new ArrayList<String>();
        if (!TextUtils.isEmpty(paths))
        {
            String[] strs = paths.split(SEPARATOR);
            for (String str : strs)
            {
                pathList.add(str);
            }
        }
        return pathList;
    }

    public List<String> getRecentPaths()
    {
        return recentPaths;
    }

    public int getLayoutType() {
        return layoutType;
    }

    public void load() {

        viewMode = PreferenceUtil.getViewMode();
        showHidden = PreferenceUtil.isShowHidden();
        showThumbnail = PreferenceUtil.isShowThumbnail();
        layoutType = PreferenceUtil.getLayoutType();

        // Reuses the existing list when there is one, so callers holding the reference from
        // getRecentPaths see the reloaded contents.
        String paths = PreferenceUtil.getRecentPaths();
        if (recentPaths == null) {
            recentPaths = new ArrayList<String>();
        }
        else {
            recentPaths.clear();
        }
        recentPaths.addAll(splitPaths(paths));

        autoPlay = PreferenceUtil.isAutoPlay();
    }

    public boolean isShowThumbnail()
    {
        return showThumbnail;
    }

    public boolean isShowHidden()
    {
        return showHidden;
    }

    public boolean isLayoutList() {
        return layoutType == 3;
    }

    public boolean isViewModeDefault() {
        return (viewMode == 0);
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void setAutoPlay(boolean isAutoPlay) {
        autoPlay = isAutoPlay;
        PreferenceUtil.setAutoPlay(autoPlay);
    }

    public void setShowThumbnail(boolean show)
    {
        showThumbnail = show;
        PreferenceUtil.setShowThumbnail(showThumbnail);
    }

    public void setShowHidden(boolean show)
    {
        showHidden = show;
        PreferenceUtil.setShowHidden(showHidden);
    }

    public void setViewMode(int mode) {
        viewMode = mode;
        PreferenceUtil.setViewMode(viewMode);
    }

    public void setLayoutType(int newType) {
        layoutType = newType;
        PreferenceUtil.setLayoutType(layoutType);
    }

    public void setRecentPaths(List<String> paths)
    {
        // Copies first so that passing recentPaths itself still works after clear() empties it.
        List<String> copy = new ArrayList<String>(paths);
        recentPaths.clear();
        recentPaths.addAll(copy);

        PreferenceUtil.setRecentPaths(joinPaths(copy));
    }

}
