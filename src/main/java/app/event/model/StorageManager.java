/*
 * Finds the device's storage volumes and gives them labels and icons. The static helpers list
 * volume paths, first through the platform storage service's getVolumePaths reached by reflection
 * and, when that yields nothing, from mount entries in fstab files. They keep only readable paths
 * whose names look like storage. An instance resolves one internal path and a list of mounted
 * removable paths from the reflected volume list in its constructor, falling back to the system
 * default directory. The label and icon methods then compare a given path against those two
 * fields.
 */
package app.event.model;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.qq.qcloud.R;
import com.qq.qcloud.helper.FileIconHelper;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.StorageUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import app.provider.ReflectInvoker;

public final class StorageManager {
    /**
     * Mounted removable volume paths, in the order the volume list reports them; a path's index
     * gives its sdcard number in getPathLabel.
     */
    public List<String> externalPaths;
    /**
     * Path of the last non-removable volume seen, or the system default directory.
     */
    public String internalPath;

    public StorageManager(Context context) {
        initPaths(context);
    }

    /**
     * Joins the entries of three fstab files in a fixed order. A missing or unreadable file adds
     * nothing, so the result may be empty but is never null.
     */
    public static String[] getFstabVolumePaths() {
        List<String> pathList = new ArrayList();
        pathList.addAll(readFstabFile("/etc/vold.fstab"));
        pathList.addAll(readFstabFile("/etc/internal_sd.fstab"));
        pathList.addAll(readFstabFile("/etc/external_sd.fstab"));
        String[] storagePaths = new String[pathList.size()];
        pathList.toArray(storagePaths);
        return storagePaths;
    }

    public static String[] getStorageVolumePaths(Context context) {
        String[] storagePaths = null;
        try {
            android.os.storage.StorageManager mStorageManager = (android.os.storage.StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            // The method is looked up by name on the runtime class; if it is absent, the failure
            // is logged and null is returned.
            Method getVolumePathsMethod = mStorageManager.getClass().getMethod("getVolumePaths");
            getVolumePathsMethod.setAccessible(true);
            storagePaths = (String[]) ReflectInvoker.invoke(getVolumePathsMethod, mStorageManager);
        } catch (NoSuchMethodException e) {
            LogUtils.logInfo("StorageHelper", e.getMessage());
        } catch (IllegalArgumentException e2) {
            LogUtils.logWarnError("StorageHelper", e2);
        } catch (IllegalAccessException e3) {
            LogUtils.logWarnError("StorageHelper", e3);
        } catch (InvocationTargetException e4) {
            LogUtils.logWarnError("StorageHelper", e4);
        }
        // Null when any reflection step failed.
        return storagePaths;
    }

    public static String[] getExternalStoragePaths(Context context) {
        String[] storagePaths = getStorageVolumePaths(context);
        // A null or empty answer from the service falls through to the fstab files; null is
        // returned only when both sources give nothing.
        if (storagePaths == null || storagePaths.length == 0) {
            storagePaths = getFstabVolumePaths();
            if (storagePaths == null || storagePaths.length == 0) {
                return null;
            }
        }
        // The filtered result can be an empty array even when candidates existed, for example when
        // none of them is readable.
        List<String> pathsList = new ArrayList();
        for (String path : storagePaths) {
            if (isUsableStoragePath(path)) {
                pathsList.add(path);
            }
        }
        String[] paths = new String[pathsList.size()];
        pathsList.toArray(paths);
        return paths;
    }

    /**
     * The storage volumes a save location may be chosen from; null when none can be found.
     */
    public static String[] getStorageDirs(Context context) {
        return getExternalStoragePaths(context);
    }

    /**
     * A saved location stays valid while it is still one of the mounted, usable volumes; the
     * comparison is exact, like isRemovablePath.
     */
    public static boolean isValidStoragePath(Context context, String path) {
        // An empty or null path is never a valid location, even before the volumes are looked up.
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        String[] storagePaths = getExternalStoragePaths(context);
        if (storagePaths == null) {
            return false;
        }
        for (String storagePath : storagePaths) {
            if (TextUtils.equals(storagePath, path)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isUsableStoragePath(String mountPath) {
        if (mountPath == null) {
            return false;
        }
        File path = new File(mountPath);
        String lcMountPath = mountPath.toLowerCase();
        // The path must be readable and its lowercased name must contain sdcard, ext or storage.
        // For example, a readable /storage/emulated/0 passes, while /mnt/foo fails whatever its
        // permissions.
        return path.canRead() && (lcMountPath.contains("sdcard") || lcMountPath.contains("ext") || lcMountPath.contains("storage"));
    }
    
    /**
     * Walks the platform volume list and returns the removable flag of the first volume whose path
     * equals the given one exactly. No match, or any reflection failure, gives false.
     */
    public static boolean isRemovablePath(Context context, String path)
    {
        android.os.storage.StorageManager mStorageManager = (android.os.storage.StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        try
        {
            Method getVolumePathsMethod = mStorageManager.getClass().getMethod("getVolumePaths");
            Method getVolumeListMethod = mStorageManager.getClass().getMethod("getVolumeList");
            getVolumePathsMethod.setAccessible(true);
            String[] storagePaths = (String[]) ReflectInvoker.invoke(getVolumePathsMethod, mStorageManager);
            Class<?> storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
            Method isRemovableStorageVolumeMethod = storageVolumeClazz.getMethod("isRemovable");
            Method getPathStorageVolumeMethod = storageVolumeClazz.getMethod("getPath");
            Object result = ReflectInvoker.invoke(getVolumeListMethod, mStorageManager);
            // The volume list is handled through java.lang.reflect.Array because its element type
            // is known only by name.
            final int length = Array.getLength(result);
            for (int i = 0; i < length; i++) {
                Object storageVolumeElement = Array.get(result, i);
                String sdpath = (String) ReflectInvoker.invoke(getPathStorageVolumeMethod, storageVolumeElement);
                LogUtils.logInfo("fytest", " sdpath : " + sdpath);
                if (TextUtils.equals(sdpath, path))
                {
                    boolean isExt = (Boolean) ReflectInvoker.invoke(isRemovableStorageVolumeMethod , storageVolumeElement);
                    LogUtils.logInfo("fytest", " correct path  : "  + sdpath +  " isExt : " + isExt);
                    return isExt;
                }
            }
        } catch (ClassNotFoundException e) {
            LogUtils.logInfo("StorageHelper", e.getMessage());
        } catch (NoSuchMethodException e3) {
            LogUtils.logInfo("StorageHelper", e3.getMessage());
        } catch (IllegalArgumentException e2) {
            LogUtils.logWarnError("StorageHelper", e2);
        } catch (IllegalAccessException e4) {
            LogUtils.logWarnError("StorageHelper", e4);
        } catch (InvocationTargetException e5) {
            LogUtils.logWarnError("StorageHelper", e5);
        }
        return false;
    }

    /**
     * Keeps the third space-separated field of each line that starts with dev_, when that path
     * exists; for example, a line "dev_mount sdcard /mnt/sdcard auto" yields /mnt/sdcard. Because
     * the split is on single spaces, a doubled space shifts the fields.
     */
    public static List<String> readFstabFile(String fstabPath) {
        List<String> arrayList = new ArrayList();
        File file = new File(fstabPath);
        if (file.exists() && file.canRead()) {
            try {
                BufferedReader reader = new BufferedReader(new FileReader(file));
                while (true) {
                    String line = reader.readLine();
                    if (line == null) {
                        break;
                    } else if (line.startsWith("dev_")) {
                        String[] parts = line.split(" ");
                        if (parts.length >= 3) {
                            File path = new File(parts[2]);
                            if (path.exists()) {
                                arrayList.add(parts[2]);
                            }
                        }
                    }
                }
                reader.close();
            } catch (FileNotFoundException e) {
                LogUtils.logDebug("StorageHelper", e.getMessage());
            } catch (IOException e2) {
                LogUtils.logDebug("StorageHelper", e2.getMessage());
            }
        }
        return arrayList;
    }

    /**
     * The internal path is checked first, so a path matching both fields gets the phone icon; any
     * other path gets the generic folder icon.
     */
    public int getDialogIcon(String path) {
        if (TextUtils.equals(path, this.internalPath)) {
            return R.drawable.dialog_ic_mobile;
        }
        if (this.externalPaths != null && this.externalPaths.contains(path)) {
            return R.drawable.dialog_ic_sdcard;
        }
        return FileIconHelper.getInstance().getSmallIconRes("folders");
    }

    public int getFileUploadIcon(String path) {
        if (TextUtils.equals(path, this.internalPath)) {
            return R.drawable.ico_fileupload_phone;
        }
        if (this.externalPaths != null && this.externalPaths.contains(path)) {
            return R.drawable.ico_fileupload_sd;
        }
        return FileIconHelper.getInstance().getSmallIconRes("folders");
    }

    /**
     * Sdcard labels are numbered from 1 by position in externalPaths, so the second mounted
     * removable volume gets the sdcard label formatted with 2. A path matching neither field is
     * labelled with its own path text.
     */
    public String getPathLabel(Context context, String path) {
        if (TextUtils.equals(path, this.internalPath)) {
            return context.getResources().getString(R.string.pick_local_file_from_phone);
        }
        if (CollectionUtils.isNotEmpty(this.externalPaths)) {
            for (int i = 0; i < this.externalPaths.size(); i++) {
                if (TextUtils.equals(this.externalPaths.get(i), path)) {
                    return context.getResources().getString(R.string.pick_local_file_from_sdcard, new Object[]{Integer.valueOf(i + 1)});
                }
            }
        }
        // File normalises the string on the way through, for example by dropping a trailing slash.
        return new File(path).getPath();
    }

    /**
     * These aliases give the same results as getPathLabel and getDialogIcon.
     */
    public String getStorageName(Context context, String path) {
        return getPathLabel(context, path);
    }

    public int getStorageIcon(String path) {
        return getDialogIcon(path);
    }

    public String getPrimaryStoragePath() {
        return this.internalPath;
    }

    /**
     * Returns the field itself, so callers see whatever initPaths last put into the list.
     */
    public List<String> getSecondaryStoragePaths() {
        return this.externalPaths;
    }

    public String getInternalPath() {
        return this.internalPath;
    }

    public List<String> getExternalPaths() {
        return this.externalPaths;
    }

    /**
     * Called from the constructor. A repeated call clears externalPaths and refills it in place,
     * but internalPath keeps its old value unless a non-removable volume or the fallback replaces
     * it.
     */
    public final void initPaths(Context context) {
        android.os.storage.StorageManager mStorageManager = (android.os.storage.StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        try {
            Method getVolumePathsMethod = mStorageManager.getClass().getMethod("getVolumePaths");
            Method getVolumeListMethod = mStorageManager.getClass().getMethod("getVolumeList");
            getVolumePathsMethod.setAccessible(true);
            Class<?> storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
            Method isRemovableStorageVolumeMethod = storageVolumeClazz.getMethod("isRemovable");
            Method getPathStorageVolumeMethod = storageVolumeClazz.getMethod("getPath");
            // getState is optional; when it is missing, each volume's state comes from
            // Environment.getStorageState on the volume path.
            Method getState = null;
            try {
                getState = storageVolumeClazz.getMethod("getState");
            } catch (NoSuchMethodException e) {
                LogUtils.logInfo("StorageHelper", e.getMessage());
            }
            Object result = ReflectInvoker.invoke(getVolumeListMethod, mStorageManager);
            final int length = Array.getLength(result);
            // The existing list is reused so that references handed out earlier see the refreshed
            // contents.
            if (this.externalPaths == null) {
                this.externalPaths = new ArrayList();
            } else {
                this.externalPaths.clear();
            }
            for (int i = 0; i < length; i++) {
                Object storageVolumeElement = Array.get(result, i);
                String sdpath = (String) ReflectInvoker.invoke(getPathStorageVolumeMethod, storageVolumeElement);
                boolean isExt = (Boolean) ReflectInvoker.invoke(isRemovableStorageVolumeMethod, storageVolumeElement);
                String state = null;
                if (getState != null) {
                    state = (String) ReflectInvoker.invoke(getState, storageVolumeElement);
                } else {
                    state = Environment.getStorageState(new File(sdpath));
                }
                // Each non-removable volume overwrites internalPath, so the last one wins;
                // removable volumes are kept only when their state is mounted.
                if (!isExt) {
                    this.internalPath = sdpath;
                } else if (TextUtils.equals(state, "mounted")) {
                    this.externalPaths.add(sdpath);
                }
                LogUtils.logInfo("fytest", " init path  : " + sdpath + " isExt : " + isExt);
            }
        } catch (ClassNotFoundException e) {
            LogUtils.logInfo("StorageHelper", e.getMessage());
        } catch (NoSuchMethodException e3) {
            LogUtils.logInfo("StorageHelper", e3.getMessage());
        } catch (IllegalArgumentException e2) {
            LogUtils.logWarnError("StorageHelper", e2);
        } catch (IllegalAccessException e4) {
            LogUtils.logWarnError("StorageHelper", e4);
        } catch (InvocationTargetException e6) {
            LogUtils.logWarnError("StorageHelper", e6);
        } finally {
            // Fall back to the system default directory whenever the volume lookup left gaps
            if (TextUtils.isEmpty(this.internalPath)) {
                this.internalPath = StorageUtils.getSysExternalNormalDir();
            }
            // When no removable volume was kept, externalPaths becomes a new empty list and
            // internalPath is reset to the system default directory, even if a non-removable
            // volume had been found.
            if (CollectionUtils.isEmpty(this.externalPaths)) {
                this.externalPaths = new ArrayList();
                this.internalPath = StorageUtils.getSysExternalNormalDir();
            }
        }
    }
}
