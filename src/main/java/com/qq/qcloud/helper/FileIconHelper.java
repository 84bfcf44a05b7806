/*
 * Maps files and list items to drawable icon ids and to cached JPEG copies of those icons. All
 * icon ids live in one static map that the constructor fills. The map holds bare keys for small
 * icons and keys prefixed with "big_grid_" for big ones. Item-based lookups pick the key from the
 * item type, or from the extension key FileUtils2 derives from the name and file type.
 * getThumbnailPath and the share-path methods turn an icon into a file path, reusing an image file
 * for media items or writing the icon once to the cache directory as "<key>.jpg". Lookups go
 * through getInstance(), which builds the singleton and so fills the map before the first read.
 */
package com.qq.qcloud.helper;

import android.graphics.Bitmap;

import app.cache.CategoryFactory;
import app.image4.ImageRequest;
import app.share2.BitmapCompressor;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.image.ImageSpec;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.utils.FileUtils2;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.StorageUtils;
import com.qq.qcloud.utils.bitmap.BitmapUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A helper to load icon for file by name or type
 *
 */
public class FileIconHelper {
    /**
     * Shared by every instance and filled by initIconMap from the constructor. Lookups are plain
     * HashMap gets, so they are case-sensitive: "pdf" finds the PDF icon, while "PDF" misses and
     * falls back to the default.
     */
    public static Map<String, Integer> iconMap = new HashMap<String, Integer>();
    /**
     * Lazily created by getInstance(); the static item-based methods reach the instance lookups
     * through it.
     */
    public static FileIconHelper instance = null;

    /**
     * Returns the path of a JPEG copy of resource resId, cached under the storage cache directory
     * as key + ".jpg". For example, key "pdf" gives the cache dir path with "pdf.jpg" appended by
     * plain string concatenation. Decode, write or memory failures are only logged at debug level,
     * and the same path string is returned in every case.
     */
    public static String getCachedIconPath(String key, int resId) {
        String file = StorageUtils.getCacheDirPath() + key + ".jpg";
        File f = new File(file);
        // An existing file is returned as is, with no comparison against resId, so later calls
        // with the same key reuse whatever image was first written under that key.
        if (f.exists()) {
            return file;
        }
        try {
            Bitmap b = BitmapUtils.decodeResourceStreamSilently(VelneliaApplication.getInstance().getResources(), resId, null);
            // JPEG has no alpha channel, so the decoded bitmap is passed through
            // BitmapCompressor.flattenToWhite before it is compressed.
            Bitmap new_b = BitmapCompressor.flattenToWhite(b);
            OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(f));
            // Quality 100 is the highest JPEG setting; the stream is flushed and closed before the
            // bitmaps are released.
            new_b.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();

            // Both bitmaps are recycled only after the write has finished, because compress still
            // reads new_b.
            b.recycle();
            new_b.recycle();
        } catch (FileNotFoundException e) {
            // OutOfMemoryError is caught alongside the IO errors, so a failed decode or compress
            // ends up here instead of propagating to the caller.
            LogUtils.logDebug("FileTypeHelper", e.getMessage());
        } catch (IOException e) {
            LogUtils.logDebug("FileTypeHelper", e.getMessage());
        } catch (OutOfMemoryError e) {
            LogUtils.logDebug("FileTypeHelper", e.getMessage());
        }
        return file;
    }

    /**
     * Picks the big icon id for one item. Types 7, 6 and 3 map to fixed keys, and every other type
     * uses the name and fileType through getBigIconForFile. All branches go through getInstance(),
     * so the map is filled before the lookup.
     */
    public static int getBigGridIcon(ListItems.CommonItem item) {
        if (item.itemType == 7) {
            // Type 7 depends on the application's team mode: "teams_folders" maps to the
            // shared-folder big icon, while "folders" maps to icon_folder_big.
            if(VelneliaApplication.getInstance().isTeamMode()){
                return FileIconHelper.getInstance().getBigIconRes("teams_folders");
            } else {
                return FileIconHelper.getInstance().getBigIconRes("folders");
            }
        } else if (item.itemType == 6) {
            return FileIconHelper.getInstance().getBigIconRes("note");
        } else if (item.itemType == 3) {
            return FileIconHelper.getInstance().getBigIconRes("article");
        } else {
            // Here the key is the extension key from FileUtils2, prefixed with "big_grid_" inside
            // getBigIconRes.
            return FileIconHelper.getInstance().getBigIconForFile(item.getName(), item.fileType);
        }
    }

    /**
     * Returns a file path to show for a group of items. It tries the cached image of the first
     * item at MIDDLE size, then at LARGE, and otherwise falls back to a cached icon JPEG keyed by
     * the first item's type. The list must hold at least one item, because the fallback reads
     * items.get(0).
     */
    public static String getThumbnailPath(List<ListItems.CommonItem> items) {
        // For a non-empty list this is the same as the first item being type 4 or 2. When every
        // item has one of those types, the first item does too.
        if (isAllMediaItems(items) || isFirstMediaItem(items)) {
            // isAllMediaItems returns true for an empty list, since its loop never runs. This size
            // check keeps items.get(0) from being read in that case.
            if (items.size() > 0) {
                ImageRequest req = ImageRequest.fromItem(items.get(0), ImageSpec.MIDDLE);
                if (req != null) {
                    File file = req.getFile();
                    if (file != null) {
                        return file.getPath();
                    }
                    // LARGE is tried only when the MIDDLE request was built but had no file. If
                    // ImageRequest.fromItem returned null for MIDDLE, the code goes straight to
                    // the icon fallback.
                    ImageRequest lr = ImageRequest.fromItem(items.get(0), ImageSpec.LARGE);
                    if (lr != null) {
                        File lf = lr.getFile();
                        if (lf != null) {
                            return lf.getPath();
                        }
                    }
                }
            }
        }
        // The type key names the cache file and the small icon is its image. For example, a first
        // item whose extension key is "pdf" yields the path of pdf.jpg built from icon_pdf_small.
        return getCachedIconPath(getItemTypeKey(items), getSmallIconForList(items));
    }

    /**
     * Small-icon counterpart of getBigGridIcon, with the same branches on types 7, 6 and 3 and the
     * same team-mode choice. Lookups use bare keys through getSmallIconRes.
     */
    public static int getSmallIconForItem(ListItems.CommonItem item) {
        if (item.itemType == 7) {
            if(VelneliaApplication.getInstance().isTeamMode()){
                return FileIconHelper.getInstance().getSmallIconRes("teams_folders");
            } else {
                return FileIconHelper.getInstance().getSmallIconRes("folders");
            }
        } else if (item.itemType == 6) {
            return FileIconHelper.getInstance().getSmallIconRes("note");
        } else if (item.itemType == 3) {
            return FileIconHelper.getInstance().getSmallIconRes("article");
        } else {
            return FileIconHelper.getInstance().getSmallIconForFile(item.getName(), item.fileType);
        }
    }

    /**
     * When the first item is type 7, a fixed share icon is returned whatever the team mode.
     * Otherwise the icon depends only on the first item, through getSmallIconForItem.
     */
    public static int getSmallIconForList(List<ListItems.CommonItem> items) {
        if (items != null && items.size() > 0 && items.get(0).itemType == 7) {
            return R.drawable.small_ico_share;
        }
        return getSmallIconForItem(items.get(0));
    }

    /**
     * Synchronized so that two threads calling it at the same time create only one instance
     * between them.
     */
    public static synchronized FileIconHelper getInstance() {
        if (instance == null) {
            instance = new FileIconHelper();
        }
        return instance;
    }

    /**
     * Builds the key that getThumbnailPath uses as the cache file name. It follows the same type
     * branches as the icon methods, so the file name and the icon chosen agree for a given first
     * item.
     */
    public static String getItemTypeKey(List<ListItems.CommonItem> items) {
        String key;
        if (items.get(0).itemType == 7) {
            if(VelneliaApplication.getInstance().isTeamMode()){
                key = "teams_folders";
            } else {
                key = "folders";
            }
        } else if (items.get(0).itemType == 6) {
            key = "note";
        } else if (items.get(0).itemType == 3) {
            key = "article";
        } else {
            // FileUtils2 derives the key from the name and the fileType. A null or empty result is
            // replaced just below.
            key = FileUtils2.getExtensionKey(items.get(0).getName(), items.get(0).fileType);
        }
        // "default" has no entry in iconMap. The icon itself therefore still comes from the lookup
        // fallback, but all such items share one default.jpg cache file.
        if (key == null || key.equals("")) {
            key = "default";
        }
        return key;
    }

    /**
     * The image comes from the "big_grid_share_files_new" entry, and the cache file is
     * share_files_new.jpg.
     */
    public static String getShareFilesBigIconPath() {
        return FileIconHelper.getCachedIconPath("share_files_new", FileIconHelper.getInstance().getBigIconRes("share_files_new"));
    }

    /**
     * Uses the small "share_password" entry, cached as share_password.jpg.
     */
    public static String getSharePasswordIconPath() {
        return FileIconHelper.getCachedIconPath("share_password", FileIconHelper.getInstance().getSmallIconRes("share_password"));
    }

    /**
     * Reads the bare "share_files_new" entry and caches it as share_files_new.jpg, the same file
     * name that getShareFilesBigIconPath uses.
     */
    public static String getShareFilesSmallIconPath() {
        return FileIconHelper.getCachedIconPath("share_files_new", FileIconHelper.getInstance().getSmallIconRes("share_files_new"));
    }

    /**
     * Prefixes the key with "big_grid_" before the lookup. For example, "folders" becomes
     * "big_grid_folders", which gives icon_folder_big; any key with no prefixed entry returns
     * icon_default.
     */
    public int getBigIconRes(String key) {
        Integer value = iconMap.get("big_grid_" + key);
        if (value == null) {
            value = R.drawable.icon_default;
        }
        return value;
    }

    /**
     * Returns false at the first item whose type is neither 4 nor 2, and returns true for an empty
     * list.
     */
    public static boolean isAllMediaItems(List<ListItems.CommonItem> items) {
        boolean isAllMediaFile = true;
        for (ListItems.CommonItem item : items) {
            if (item.itemType != 4 && item.itemType != 2) {
                isAllMediaFile = false;
                break;
            }
        }
        return isAllMediaFile;
    }

    /**
     * Looks only at index 0. An empty list returns false, so this check never throws on it.
     */
    public static boolean isFirstMediaItem(List<ListItems.CommonItem> items) {
        if (items.size() > 0 &&
                (items.get(0).itemType == 4 || items
                        .get(0).itemType == 2)) {
            return true;
        }
        return false;
    }

    /**
     * Unlike getBigGridIcon, this checks only type 6 specially and ignores team mode and types 7
     * and 3. A null item skips the lookup and gets icon_default.
     */
    public int getBigIconForItem(ListItems.CommonItem item) {
        Integer value = null;
        if (item != null) {
            String key;
            if(item.itemType == 6){
                key = "note";
            } else {
                key = FileUtils2.getExtensionKey(item.getName(), item.fileType);
            }
            value = iconMap.get("big_grid_" + key);
        }
        if (value == null) {
            // On a lookup miss, type 2 falls back to the generic image icon instead of the
            // default. For example, a type 2 item whose extension key has no big entry gets
            // icon_image.
            if(item != null && item.itemType == 2){
                value = R.drawable.icon_image;
            } else {
                value = R.drawable.icon_default;
            }
        }
        return value;
    }

    /**
     * Combines the extension key with the big-icon lookup, so unknown extensions get icon_default.
     */
    public int getBigIconForFile(String filename, int fileType) {
        return getBigIconRes(FileUtils2.getExtensionKey(filename, fileType));
    }

    /**
     * Uses the key without a prefix. On a miss it falls back to R.drawable.icon_default, the same
     * fallback the big lookup uses.
     */
    public int getSmallIconRes(String key) {
        Integer value = iconMap.get(key);
        if (value == null) {
            value = R.drawable.icon_default;
        }
        return value;
    }

    /**
     * Passes -1 as the file type, so the key comes from FileUtils2 with only the name to go on.
     */
    public int getSmallIconForName(String filename) {
        return getSmallIconForFile(filename, -1);
    }

    /**
     * Small-icon counterpart of getBigIconForFile, using the same extension key.
     */
    public int getSmallIconForFile(String filename, int fileType) {
        return getSmallIconRes(FileUtils2.getExtensionKey(filename, fileType));
    }

    /**
     * Each construction refills the shared static map. The pairs are always the same ones, so
     * repeat construction leaves the contents unchanged.
     */
    public FileIconHelper() {
        initIconMap();
    }

    /**
     * Exact case-insensitive match on the extension alone: "GIF" matches, while "a.gif" does not.
     * ext must be non-null.
     */
    public boolean isGif(String ext) {
        return ext.equalsIgnoreCase("gif");
    }

    /**
     * Lower-cases the whole path and asks the CategoryFactory instance which category key the name
     * belongs to. It returns true only when that key equals the PHOTO key; path must be non-null.
     */
    public boolean isPhoto(String path) {
        String filename = path.toLowerCase();
        return CategoryFactory.getInstance(VelneliaApplication.getInstance()).getCategoryKeyOfName(filename) == Category.CategoryKey.PHOTO
                .getKey();
    }

    /**
     * Same check as isPhoto, compared against the VIDEO category key.
     */
    public boolean isVideo(String path) {
        String filename = path.toLowerCase();
        return CategoryFactory.getInstance(VelneliaApplication.getInstance()).getCategoryKeyOfName(filename) == Category.CategoryKey.VIDEO
                .getKey();
    }

    // ---- the forms the lists, the share thumbnails and the QR page call the icons by ----

    public int getIconId(String key) {
        // Small icon by bare key, through getSmallIconRes.
        return getSmallIconRes(key);
    }

    /**
     * The icon of an offline folder row: the big one of the key.
     */
    public int getOfflineIconId(String key) {
        return getBigIconRes(key);
    }

    /**
     * Big icon by key: the key is looked up with the "big_grid_" prefix, as in getOfflineIconId
     * and getIconResIdByName.
     */
    public int getIconByName(String key) {
        return getBigIconRes(key);
    }

    public int getIconResIdByName(String key) {
        return getBigIconRes(key);
    }

    /**
     * Same result as getBigGridIcon for the item, as are getFileIconResId and getIconRes.
     */
    public static int getFileIcon(ListItems.CommonItem item) {
        return getBigGridIcon(item);
    }

    public static int getFileIconResId(ListItems.CommonItem item) {
        return getBigGridIcon(item);
    }

    public static int getIconRes(ListItems.CommonItem item) {
        return getBigGridIcon(item);
    }

    /**
     * Small icon for the item, following getSmallIconForItem's type branches.
     */
    public static int getTypeIconResId(ListItems.CommonItem item) {
        return getSmallIconForItem(item);
    }

    /**
     * Fills the two key spaces the lookups read: bare extension or type keys for getSmallIconRes,
     * and "big_grid_" keys for getBigIconRes. For example, "docx" maps to icon_word_small and
     * "big_grid_docx" to icon_word_big. A key missing from one space falls back to icon_default in
     * that size, even when the other size has it.
     */
    private void initIconMap() {
        // archive file
        iconMap.put("ace", R.drawable.icon_zip_small);
        // Several extensions map straight to the small default icon, which differs from the
        // icon_default a miss returns.
        iconMap.put("blank", R.drawable.icon_default_small);
        iconMap.put("bak", R.drawable.icon_default_small);
        // document file

        iconMap.put("doc", R.drawable.icon_word_small);
        iconMap.put("docx", R.drawable.icon_word_small);
        iconMap.put("wps", R.drawable.icon_word_small);

        iconMap.put("eml", R.drawable.icon_outlook_small);
        iconMap.put("msg", R.drawable.icon_outlook_small);

        iconMap.put("xls", R.drawable.icon_excel_small);
        iconMap.put("xlsx", R.drawable.icon_excel_small);

        // Type keys used by the item branches sit in the same map as extensions, so an extension
        // key equal to one of them, such as "note", would receive that icon.
        iconMap.put("folder", R.drawable.icon_folder_small);
        iconMap.put("folders", R.drawable.icon_folder_small);
        iconMap.put("qqdocx", R.drawable.icon_doc_small);
        iconMap.put("qqxlsx", R.drawable.icon_sheet_small);
        iconMap.put("teams_folders", R.drawable.icon_folder_shared_small);
        iconMap.put("share_files_new", R.drawable.icon_shared_folder);
        iconMap.put("share_groups", R.drawable.share_group_icon);
        iconMap.put("share_password", R.drawable.icon_secret_small);
        iconMap.put("note", R.drawable.icon_note_small);
        iconMap.put("note_voice", R.drawable.icon_voice_small);
        iconMap.put("offline_file", R.drawable.icon_folder_qq_small);
        iconMap.put("article", R.drawable.icon_text_small);

        iconMap.put("html", R.drawable.icon_code_small);
        iconMap.put("htm", R.drawable.icon_code_small);
        iconMap.put("asp", R.drawable.icon_default_small);
        iconMap.put("pdf", R.drawable.icon_pdf_small);
        iconMap.put("ppt", R.drawable.icon_ppt_small);
        iconMap.put("pptx", R.drawable.icon_ppt_small);
        iconMap.put("numbers", R.drawable.icon_numbers_small);
        iconMap.put("vsd", R.drawable.icon_visio_small);
        iconMap.put("ps", R.drawable.icon_default_small);

        iconMap.put("dmg", R.drawable.icon_zip_small);
        iconMap.put("mpe", R.drawable.small_ico_mpe);
        iconMap.put("old", R.drawable.icon_default_small);
        iconMap.put("otf", R.drawable.icon_font_small);
        iconMap.put("ttf", R.drawable.icon_font_small);
        iconMap.put("rp", R.drawable.icon_text_small);
        iconMap.put("tmp", R.drawable.icon_default_small);
        iconMap.put("xmin", R.drawable.icon_default_small);
        iconMap.put("xml", R.drawable.icon_code_small);
        iconMap.put("rar", R.drawable.icon_zip_small);
        iconMap.put("zip", R.drawable.icon_zip_small);
        iconMap.put("7z", R.drawable.icon_zip_small);
        iconMap.put("tgz", R.drawable.icon_zip_small);
        iconMap.put("gz", R.drawable.icon_zip_small);
        iconMap.put("tar", R.drawable.icon_zip_small);
        iconMap.put("bz2", R.drawable.icon_zip_small);
        iconMap.put("uue", R.drawable.icon_zip_small);
        iconMap.put("swf", R.drawable.icon_flash_small);

        iconMap.put("txt", R.drawable.icon_text_small);
        iconMap.put("log", R.drawable.icon_default_small);
        iconMap.put("csv", R.drawable.icon_default_small);
        iconMap.put("epub", R.drawable.icon_default_small);
        iconMap.put("umd", R.drawable.icon_default_small);
        iconMap.put("chm", R.drawable.icon_default_small);
        iconMap.put("mobi", R.drawable.icon_default_small);
        iconMap.put("hlp", R.drawable.icon_default_small);

        iconMap.put("mov", R.drawable.icon_video_small);
        iconMap.put("avi", R.drawable.small_ico_avi);

        iconMap.put("mp2", R.drawable.icon_music_small);
        iconMap.put("mp3", R.drawable.icon_music_small);
        iconMap.put("mp4", R.drawable.small_ico_mp4);
        iconMap.put("amr", R.drawable.icon_music_small);
        iconMap.put("wmv", R.drawable.small_ico_wmv);
        iconMap.put("wm", R.drawable.small_ico_wmv);
        iconMap.put("wma", R.drawable.icon_music_small);
        iconMap.put("wav", R.drawable.icon_music_small);
        iconMap.put("rmvb", R.drawable.small_ico_rmvb);
        iconMap.put("rm", R.drawable.small_ico_rm);
        iconMap.put("mpg", R.drawable.small_ico_mpg);
        iconMap.put("mpeg", R.drawable.small_ico_mpeg);
        iconMap.put("mkv", R.drawable.small_ico_mkv);

        iconMap.put("3gp", R.drawable.small_ico_3gp);
        iconMap.put("ac3", R.drawable.small_ico_mod);
        iconMap.put("ape", R.drawable.icon_music_small);
        iconMap.put("flv", R.drawable.icon_flash_small);
        iconMap.put("mid", R.drawable.icon_music_small);
        iconMap.put("midi", R.drawable.icon_music_small);
        iconMap.put("ogg", R.drawable.icon_music_small);
        iconMap.put("rtttl", R.drawable.icon_music_small);
        iconMap.put("m4a", R.drawable.icon_music_small);
        iconMap.put("xmf", R.drawable.icon_music_small);
        iconMap.put("fla", R.drawable.icon_music_small);
        iconMap.put("asf", R.drawable.small_ico_asf);
        iconMap.put("aac", R.drawable.icon_music_small);
        iconMap.put("acc", R.drawable.icon_music_small);
        iconMap.put("aiff", R.drawable.icon_music_small);
        iconMap.put("dat", R.drawable.small_ico_dat);
        iconMap.put("f4a", R.drawable.small_ico_f4a);
        iconMap.put("flac", R.drawable.icon_music_small);
        iconMap.put("wave", R.drawable.icon_music_small);
        iconMap.put("mod", R.drawable.small_ico_mod);

        iconMap.put("png", R.drawable.icon_image_small);
        iconMap.put("jpg", R.drawable.icon_image_small);
        iconMap.put("jpeg", R.drawable.icon_image_small);
        iconMap.put("gif", R.drawable.icon_image_small);
        iconMap.put("psd", R.drawable.icon_ps_small);
        iconMap.put("tiff", R.drawable.icon_default_small);
        iconMap.put("bmp", R.drawable.icon_image_small);
        iconMap.put("ico", R.drawable.icon_image_small);
        iconMap.put("cdr", R.drawable.icon_image_small);
        iconMap.put("ai", R.drawable.icon_ai_small);
        iconMap.put("eps", R.drawable.icon_ai_small);

        iconMap.put("c", R.drawable.icon_code_small);
        iconMap.put("h", R.drawable.icon_code_small);
        iconMap.put("cpp", R.drawable.icon_code_small);
        iconMap.put("java", R.drawable.icon_code_small);
        iconMap.put("m", R.drawable.icon_code_small);
        iconMap.put("php", R.drawable.icon_code_small);
        iconMap.put("hpp", R.drawable.icon_code_small);

        iconMap.put("cab", R.drawable.icon_zip_small);
        iconMap.put("apk", R.drawable.icon_apk_small);
        iconMap.put("bat", R.drawable.icon_default_small);
        iconMap.put("exe", R.drawable.icon_default_small);
        iconMap.put("exec", R.drawable.icon_default_small);
        iconMap.put("ipa", R.drawable.icon_ipa_small);
        iconMap.put("iso", R.drawable.icon_zip_small);
        iconMap.put("jar", R.drawable.icon_zip_small);
        iconMap.put("msi", R.drawable.icon_default_small);

        iconMap.put("pages", R.drawable.icon_pages_small);

        iconMap.put("webm", R.drawable.small_ico_webm);
        iconMap.put("wmf", R.drawable.small_ico_wmf);

        iconMap.put("dps", R.drawable.icon_ppt_small);
        iconMap.put("et", R.drawable.icon_excel_small);
        iconMap.put("ttc", R.drawable.icon_font_small);
        iconMap.put("fon", R.drawable.icon_text_small);

        iconMap.put("key", R.drawable.icon_keynote_small);
        iconMap.put("keynote", R.drawable.icon_keynote_small);

        iconMap.put("torrent", R.drawable.icon_bt_small);
        iconMap.put("sketch", R.drawable.icon_sketch_small);

        iconMap.put("link", R.drawable.icon_link_small);

        iconMap.put("md", R.drawable.icon_markdown_small);
        iconMap.put("mmd", R.drawable.icon_markdown_small);
        iconMap.put("mdown", R.drawable.icon_markdown_small);
        iconMap.put("markdown", R.drawable.icon_markdown_small);

        // big grid
        iconMap.put("big_grid_teams_folders", R.drawable.icon_folder_shared_big);
        // Entries from here on are read by getBigIconRes and getBigIconForItem, which add the
        // "big_grid_" prefix before the lookup.
        iconMap.put("big_grid_3gp", R.drawable.big_grid_ico_3gp);
        iconMap.put("big_grid_asf", R.drawable.big_grid_ico_asf);
        iconMap.put("big_grid_avi", R.drawable.big_grid_ico_avi);
        iconMap.put("big_grid_dat", R.drawable.big_grid_ico_dat);
        iconMap.put("big_grid_f4a", R.drawable.big_grid_ico_f4a);
        iconMap.put("big_grid_fla", R.drawable.icon_flash_big);
        iconMap.put("big_grid_flv", R.drawable.icon_flash_big);
        iconMap.put("big_grid_mkv", R.drawable.big_grid_ico_mkv);
        iconMap.put("big_grid_ac3", R.drawable.big_grid_ico_mod);
        iconMap.put("big_grid_mod", R.drawable.big_grid_ico_mod);
        iconMap.put("big_grid_mov", R.drawable.icon_video_big);
        iconMap.put("big_grid_mp4", R.drawable.big_grid_ico_mp4);
        iconMap.put("big_grid_mpe", R.drawable.big_grid_ico_mpe);
        iconMap.put("big_grid_mpeg", R.drawable.big_grid_ico_mpeg);
        iconMap.put("big_grid_mpg", R.drawable.big_grid_ico_mpg);
        iconMap.put("big_grid_rm", R.drawable.big_grid_ico_rm);
        iconMap.put("big_grid_rmvb", R.drawable.big_grid_ico_rmvb);
        iconMap.put("big_grid_webm", R.drawable.big_grid_ico_webm);
        iconMap.put("big_grid_wmf", R.drawable.big_grid_ico_wmf);
        iconMap.put("big_grid_wmv", R.drawable.big_grid_ico_wmv);

        iconMap.put("big_grid_aac", R.drawable.icon_music_big);
        iconMap.put("big_grid_acc", R.drawable.icon_music_big);
        iconMap.put("big_grid_aiff", R.drawable.icon_music_big);
        iconMap.put("big_grid_amr", R.drawable.icon_music_big);
        iconMap.put("big_grid_ape", R.drawable.icon_music_big);
        iconMap.put("big_grid_flac", R.drawable.icon_music_big);
        iconMap.put("big_grid_m4a", R.drawable.icon_music_big);
        iconMap.put("big_grid_mid", R.drawable.icon_music_big);
        iconMap.put("big_grid_midi", R.drawable.icon_music_big);
        iconMap.put("big_grid_mp3", R.drawable.icon_music_big);
        iconMap.put("big_grid_ogg", R.drawable.icon_music_big);
        iconMap.put("big_grid_rtttl", R.drawable.icon_music_big);
        iconMap.put("big_grid_wav", R.drawable.icon_music_big);
        iconMap.put("big_grid_wave", R.drawable.icon_music_big);
        iconMap.put("big_grid_wma", R.drawable.icon_music_big);
        iconMap.put("big_grid_xmf", R.drawable.icon_music_big);

        iconMap.put("big_grid_ai", R.drawable.icon_ai_big);
        iconMap.put("big_grid_bmp", R.drawable.icon_image_big);
        iconMap.put("big_grid_gif", R.drawable.icon_image_big);
        iconMap.put("big_grid_jpeg", R.drawable.icon_image_big);
        iconMap.put("big_grid_jpg", R.drawable.icon_image_big);
        iconMap.put("big_grid_png", R.drawable.icon_image_big);
        iconMap.put("big_grid_psd", R.drawable.icon_ps_big);
        iconMap.put("big_grid_webp", R.drawable.icon_image_big);

        iconMap.put("big_grid_7z", R.drawable.icon_zip_big);
        iconMap.put("big_grid_ace", R.drawable.icon_zip_big);
        iconMap.put("big_grid_cab", R.drawable.icon_zip_big);
        iconMap.put("big_grid_tgz", R.drawable.icon_zip_big);
        iconMap.put("big_grid_gz", R.drawable.icon_zip_big);
        iconMap.put("big_grid_bz2", R.drawable.icon_zip_big);
        iconMap.put("big_grid_dmg", R.drawable.icon_zip_big);
        iconMap.put("big_grid_iso", R.drawable.icon_zip_big);
        iconMap.put("big_grid_jar", R.drawable.icon_zip_big);
        iconMap.put("big_grid_rar", R.drawable.icon_zip_big);
        iconMap.put("big_grid_tar", R.drawable.icon_zip_big);
        iconMap.put("big_grid_uue", R.drawable.icon_zip_big);
        iconMap.put("big_grid_zip", R.drawable.icon_zip_big);

        iconMap.put("big_grid_apk", R.drawable.icon_apk_big);
        iconMap.put("big_grid_asp", R.drawable.icon_default_big);
        iconMap.put("big_grid_bak", R.drawable.icon_default_big);
        iconMap.put("big_grid_bat", R.drawable.icon_default_big);
        iconMap.put("big_grid_c", R.drawable.icon_code_big);
        iconMap.put("big_grid_chm", R.drawable.icon_default_big);
        iconMap.put("big_grid_exe", R.drawable.icon_default_big);
        iconMap.put("big_grid_htm", R.drawable.icon_code_big);
        iconMap.put("big_grid_html", R.drawable.icon_code_big);
        iconMap.put("big_grid_ipa", R.drawable.icon_ipa_big);
        iconMap.put("big_grid_log", R.drawable.icon_default_big);
        iconMap.put("big_grid_eml", R.drawable.icon_outlook_big);
        iconMap.put("big_grid_msg", R.drawable.icon_outlook_big);
        iconMap.put("big_grid_msi", R.drawable.icon_default_big);
        iconMap.put("big_grid_old", R.drawable.icon_default_big);
        iconMap.put("big_grid_rp", R.drawable.icon_text_big);
        iconMap.put("big_grid_tmp", R.drawable.icon_default_big);
        iconMap.put("big_grid_txt", R.drawable.icon_text_big);
        iconMap.put("big_grid_xmin", R.drawable.icon_default_big);
        iconMap.put("big_grid_xml", R.drawable.icon_code_big);

        iconMap.put("big_grid_document", R.drawable.icon_text_big);
        iconMap.put("big_grid_eps", R.drawable.icon_ai_big);
        iconMap.put("big_grid_fon", R.drawable.icon_text_big);
        iconMap.put("big_grid_hlp", R.drawable.icon_default_big);
        iconMap.put("big_grid_otf", R.drawable.icon_font_big);
        iconMap.put("big_grid_ttc", R.drawable.icon_font_big);
        iconMap.put("big_grid_ttf", R.drawable.icon_font_big);

        iconMap.put("big_grid_doc", R.drawable.icon_word_big);
        iconMap.put("big_grid_docx", R.drawable.icon_word_big);
        iconMap.put("big_grid_dps", R.drawable.icon_ppt_big);
        iconMap.put("big_grid_et", R.drawable.icon_excel_big);

        iconMap.put("big_grid_key", R.drawable.icon_keynote_big);
        iconMap.put("big_grid_keynote", R.drawable.icon_keynote_big);
        iconMap.put("big_grid_numbers", R.drawable.icon_numbers_big);
        iconMap.put("big_grid_pages", R.drawable.icon_pages_big);
        iconMap.put("big_grid_pdf", R.drawable.icon_pdf_big);
        iconMap.put("big_grid_ppt", R.drawable.icon_ppt_big);
        iconMap.put("big_grid_pptx", R.drawable.icon_ppt_big);
        iconMap.put("big_grid_rtf", R.drawable.icon_word_big);
        iconMap.put("big_grid_vsd", R.drawable.icon_visio_big);
        iconMap.put("big_grid_wps", R.drawable.icon_word_big);
        iconMap.put("big_grid_xls", R.drawable.icon_excel_big);
        iconMap.put("big_grid_xlsx", R.drawable.icon_excel_big);

        iconMap.put("big_grid_qqdocx", R.drawable.icon_default_big);
        iconMap.put("big_grid_qqxlsx", R.drawable.icon_sheet_big);

        iconMap.put("big_grid_torrent", R.drawable.icon_bt_big);
        iconMap.put("big_grid_sketch", R.drawable.icon_sketch_big);
        iconMap.put("big_grid_swf", R.drawable.icon_flash_big);
        iconMap.put("big_grid_link", R.drawable.icon_link_big);

        iconMap.put("big_grid_folder", R.drawable.icon_folder_big);
        iconMap.put("big_grid_folders", R.drawable.icon_folder_big);
        iconMap.put("big_grid_note", R.drawable.icon_note_big);

        iconMap.put("big_grid_md", R.drawable.icon_markdown_big);
        iconMap.put("big_grid_mmd", R.drawable.icon_markdown_big);
        iconMap.put("big_grid_mdown", R.drawable.icon_markdown_big);
        iconMap.put("big_grid_markdown", R.drawable.icon_markdown_big);

        iconMap.put("big_grid_share_groups", R.drawable.icon_folder_shared_big);
        iconMap.put("big_grid_share_files_new", R.drawable.icon_folder_shared_big);

        // getBigIconRes and getBigIconForItem look up only the "big_grid_" prefix, so these "big_"
        // keys are not reached through them.
        iconMap.put("big_offline_file", R.drawable.icon_folder_qq_big);

        iconMap.put("big_article", R.drawable.icon_text_big);
        iconMap.put("big_share_files_new", R.drawable.icon_folder_shared_big);

        iconMap.put("big_h", R.drawable.icon_code_big);
        iconMap.put("big_cpp", R.drawable.icon_code_big);
        iconMap.put("big_java", R.drawable.icon_code_big);
        iconMap.put("big_m", R.drawable.icon_code_big);
        iconMap.put("big_php", R.drawable.icon_code_big);
        iconMap.put("big_hpp", R.drawable.icon_code_big);

        iconMap.put("big_ico", R.drawable.icon_image_big);
        iconMap.put("big_cdr", R.drawable.icon_image_big);

        iconMap.put("big_key", R.drawable.icon_keynote_big);
        iconMap.put("big_keynote", R.drawable.icon_keynote_big);

        // The key carries a "small_grid_" prefix, which none of the lookups in this class adds.
        iconMap.put("small_grid_jpg", R.drawable.icon_image_big);
    }
}
