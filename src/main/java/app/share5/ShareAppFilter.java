/*
 * Lists the activities that can receive a share intent, removes this app's own package from the
 * list and sorts the rest so that chosen packages come first. The two query methods ask the
 * package manager through StackChecker.queryResolveActivities. They then run removeOwnPackages and
 * sortResolveInfos, in that order, on the same mutable list, and pass a null result back
 * untouched. The two static package lists are shared by all callers and drive both the removal and
 * the ordering.
 */
package app.share5;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.qq.qcloud.VelneliaApplication;

import device.info.StackChecker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ShareAppFilter {
    /**
     * Any package named here is dropped from the results of the two query methods by
     * removeOwnPackages.
     */
    public static List<String> ownPackages;

    /**
     * Order in this list is the sort order: a package at a lower index sorts earlier.
     */
    public static List<String> preferredPackages;

    static {
        ownPackages = new ArrayList<String>();
        ownPackages.add("com.qq.qcloud");

        preferredPackages = new ArrayList<String>();
        preferredPackages.add("com.tencent.mm");
        preferredPackages.add("com.tencent.WBlog");
        preferredPackages.add("com.tencent.mobileqq");
        preferredPackages.add("com.qzone");
    }

    public static List getPreferredPackages() {
        return preferredPackages;
    }

    public static void removeOwnPackages(List<ResolveInfo> resolveInfoList) {
        // The loop walks a copy so that it can remove from the original list without its iterator
        // throwing ConcurrentModificationException.
        List<ResolveInfo> resolveInfoCopy = new ArrayList<ResolveInfo>();
        resolveInfoCopy.addAll(resolveInfoList);

        for (ResolveInfo resolveInfo : resolveInfoCopy) {
            if (ownPackages.contains(resolveInfo.activityInfo.packageName)) {
                resolveInfoList.remove(resolveInfo);
            }
        }
    }

    public static List<ResolveInfo> queryFilteredActivities(Intent intent) {
        PackageManager packageManager = VelneliaApplication.getInstance().getPackageManager();

        List<ResolveInfo> resolveInfoList = StackChecker.queryResolveActivities(packageManager, intent, 0);
        if (resolveInfoList != null) {
            removeOwnPackages(resolveInfoList);
            sortResolveInfos(resolveInfoList);
        }

        return resolveInfoList;
    }

    /**
     * Builds an ACTION_SEND intent in the default category for the given MIME type, so only
     * activities that accept that type are listed.
     */
    public static List<ResolveInfo> queryShareActivities(String type) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType(type);

        PackageManager packageManager = VelneliaApplication.getInstance().getPackageManager();

        List<ResolveInfo> resolveInfoList = StackChecker.queryResolveActivities(packageManager, intent, 0);
        if (resolveInfoList != null) {
            removeOwnPackages(resolveInfoList);
            sortResolveInfos(resolveInfoList);
        }

        return resolveInfoList;
    }

    public static List<ResolveInfo> queryActivitiesForPackages(String type, List<String> packageNameList) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType(type);

        PackageManager packageManager = VelneliaApplication.getInstance().getPackageManager();

        // This query skips own-package removal and sorting, so matches keep the order of the query
        // result. A null query result yields an empty list rather than null.
        List<ResolveInfo> resolveInfoList = StackChecker.queryResolveActivities(packageManager, intent, 0);
        List<ResolveInfo> resultList = new ArrayList<ResolveInfo>();
        if (resolveInfoList != null) {
            for (ResolveInfo resolveInfo : resolveInfoList) {
                if (packageNameList.contains(resolveInfo.activityInfo.packageName)) {
                    resultList.add(resolveInfo);
                }
            }
        }

        return resultList;
    }

    public static void sortResolveInfos(List<ResolveInfo> resolveInfoList) {
        // Collections.sort is stable, so entries that the comparator calls equal keep their query
        // order.
        Collections.sort(resolveInfoList, new Comparator<ResolveInfo>() {
            @Override
            public int compare(ResolveInfo lhs, ResolveInfo rhs) {
                final String lhsPackageName = lhs.activityInfo.packageName;
                final String rhsPackageName = rhs.activityInfo.packageName;
                int index1 = getPreferredPackages().indexOf(lhsPackageName);
                int index2 = getPreferredPackages().indexOf(rhsPackageName);

                // Entries fall into three tiers: listed packages first, by their index, then other
                // packages starting with "com.qq" or "com.tencent", then everything else. For
                // example, entries from the packages at index 2 and index 0, one "com.qq.x" entry
                // and one unrelated entry sort as index 0, index 2, "com.qq.x", unrelated.
                boolean lhsInPrefPackage = index1 >= 0;
                boolean rhsInPrefPackage = index2 >= 0;
                if (lhsInPrefPackage && rhsInPrefPackage) {
                    // Two entries from the same preferred package compare as equal.
                    return index1 < index2 ? -1 : (index1 == index2 ? 0 : 1);
                }
                // Exactly one side is listed at this point, and the listed side sorts first.
                if (lhsInPrefPackage) {
                    return -1;
                }
                if (rhsInPrefPackage) {
                    return 1;
                }

                // When both sides carry the prefix, they compare as equal.
                if (lhsPackageName.startsWith("com.qq") || lhsPackageName.startsWith("com.tencent")) {
                    return (rhsPackageName.startsWith("com.qq") || rhsPackageName.startsWith("com.tencent")) ? 0 : -1;
                }
                if (rhsPackageName.startsWith("com.qq") || rhsPackageName.startsWith("com.tencent")) {
                    return 1;
                }

                return 0;
            }
        });
    }
}
