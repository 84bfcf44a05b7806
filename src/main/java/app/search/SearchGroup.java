/*
 * Groups search results under one key and type, holding one section of items per category id, and
 * renders each hit as a title and subtitle with matched keywords coloured. Callers fill itemMap
 * through putItem or mergeFrom. sortItems then rebuilds the ordered items list that getItemAt and
 * getItemCount read, so it must run after the map changes. Each nested SearchItemBase subclass
 * wraps one kind of source object. Its bind call builds display text with highlightKeywords, and
 * getItem and getIcon derive the item and icon from the source lazily on first call.
 */
package app.search;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.group.photo.bean.FaceGroupBean;
import com.qq.qcloud.activity.group.photo.bean.TagBean;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.DateUtils;

import app.file.search.CategoryIds;
import converter.FileItemConverter;
import filelist.ListItemConverter;
import geo.poi.PoiGroup;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SearchGroup {
    public int type;
    public String key;
    /**
     * Only stored and read back through isExpanded and toString; nothing in this class changes it
     * after construction.
     */
    public boolean expanded;
    /**
     * Category id to section; the source of truth that sortItems orders and mergeFrom updates.
     */
    public SparseArray<SearchSection> itemMap;

    /**
     * Stays null until sortItems runs, so getItemAt and getItemCount fail on a group that has only
     * had putItem called.
     */
    public List<SearchSection> items;

    public SearchGroup(int groupType, String groupKey, boolean expand) {
        type = groupType;
        key = groupKey;
        expanded = expand;
        itemMap = new SparseArray<>(8);
    }

    /**
     * Returns null for an empty source and the plain source when there are no keywords. Otherwise
     * it finds every non-overlapping, case-insensitive match of each keyword and colours it.
     * Example: source "Photo.jpg" with ["pho"] compares "PHOTO.JPG" against "PHO", colours [0,3),
     * then searches again from 3 and stops on -1.
     */
    public static CharSequence highlightKeywords(String source, List<String> keywords) {
        if(TextUtils.isEmpty(source)) {
            return null;
        }

        if(CollectionUtils.isEmpty(keywords)) {
            return source;
        }

        SpannableString result = new SpannableString(source);
        // Upper-casing uses the default locale and can change the string length, so match
        // positions are checked against the original length below.
        String compare = new String(source).toUpperCase();
        int max_index = source.length();
        for(String keyword : keywords){
            String highlight = keyword.toUpperCase();
            final int key_len = highlight.length();

            // An empty keyword would match at every index without advancing, so it is skipped.
            if(key_len <= 0) continue;
            for(int pos = 0, next = -1; true; pos = next, next = -1) {
                pos = compare.indexOf(highlight, pos);
                // Stops when there are no more matches, or when a match found in the upper-cased
                // copy would run past the end of the original text, which setSpan would reject.
                if(pos == -1 || pos >= max_index || (next = pos + key_len) > max_index) {
                    break;
                }
                result.setSpan(new ForegroundColorSpan(0xFF3B97F5), pos, next, SpannableString
                        .SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }

        return result;
    }

    /**
     * Builds items in CategoryIds.CATEGORY_IDS order from the sections present, but moves the
     * category 8 section to the second slot. Example: sections for A, B, C and 8 give [A, 8, B,
     * C]; A and 8 give [A, 8]; 8 alone gives [8].
     */
    public void sortItems() {
        items = new LinkedList<>();
        SearchSection section8 = null;
        for(int catType : CategoryIds.CATEGORY_IDS) {
            SearchSection targ = itemMap.get(catType);
            if(targ != null) {
                if(catType == 8) {
                    section8 = targ;
                } else {
                    items.add(targ);
                }
            }
        }
        if(section8 != null) {
            // add(1, x) would throw on an empty list, so small lists append instead; with one item
            // both calls give the same result.
            if(items.size() <= 1) {
                items.add(section8);
            } else {
                items.add(1, section8);
            }
        }
    }

    public SearchSection getItemAt(int index) {
        return items.get(index);
    }

    public SearchSection getItemByType(int catType) {
        return itemMap.get(catType);
    }

    public String getKey() {
        return key;
    }

    @Override
    public boolean equals(Object o) {
        if(o instanceof SearchGroup) {
            SearchGroup other = (SearchGroup)o;
            if(!TextUtils.isEmpty(key) && key.equals(other.getKey()) && type == other.getType()) {
                return true;
            }
        }
        return super.equals(o);
    }

    public int getType() {
        return type;
    }

    public boolean isEmpty() {
        return CollectionUtils.isEmpty(items);
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * 只合并数据长度有变化的Item
     */
    public boolean mergeFrom(SearchGroup other) {
        boolean changed = false;
        if(other == null) {
            return changed;
        }

        for(int catId : CategoryIds.CATEGORY_IDS) {
            SearchSection selfItem = itemMap.get(catId);
            SearchSection otherItem = other.getItemByType(catId);
            if((selfItem == null && otherItem != null) || (selfItem != null && otherItem != null &&
                    selfItem.getItemCount() < otherItem.getItemCount())) {
                itemMap.put(catId, otherItem);
                changed = true;
            }
        }

        if(changed) {
            sortItems();
        }

        return changed;
    }

    public void putItem(int catType, SearchSection item) {
        itemMap.put(catType, item);
    }

    public int getItemCount() {
        return items.size();
    }

    @Override
    public String toString() {
        return new StringBuilder().append(key).append(",").append(expanded).append(",").append
                (itemMap==null?"null":itemMap.size()).toString();
    }

    public static class SearchSection {
        /**
         * Items loaded so far; getItemCount counts these, while total is a separate stored count.
         */
        public List<SearchItemBase> sectionItems;

        /**
         * Holds the category id passed to the constructor.
         */
        public int kind;
        public int total;
        public boolean finished;
        public String version;
        public String label;

        /**
         * Wraps a single item in a new one-element list so later code can treat every section as a
         * list.
         */
        public SearchSection(int catId, int total, boolean finished, String version, String
                label, SearchItemBase item) {
            this(catId, total, finished, version, label, new ArrayList<SearchItemBase>(1));
            sectionItems.add(item);
        }

        public SearchSection(int catId, int total, boolean finished, String version, String
                label, List<SearchItemBase> sectionItems) {
            this.kind = catId;
            this.total = total;
            this.finished = finished;
            this.sectionItems = sectionItems;
            this.version = version;
            this.label = label;
        }

        public List<SearchItemBase> getSectionItems() {
            return sectionItems;
        }

        public String getLabel() {
            return label;
        }

        public int getTotal() {
            return total;
        }

        public int getKind() {
            return kind;
        }

        public String getVersion() {
            return version;
        }

        public boolean isFinished() {
            return finished;
        }

        public int getItemCount() {
            return sectionItems.size();
        }
    }

    /**
     * Base for one displayed search hit. IN is the raw source, OUT the object getItem derives from
     * it, and ICON what getIcon derives for the picture. Both are cached in their fields on first
     * call. title and subtitle stay unset until bind runs.
     */
    public static abstract class SearchItemBase<IN, OUT, ICON> {
        public IN source;
        public OUT item;
        public ICON icon;
        public CharSequence title;
        public CharSequence subtitle;

        public SearchItemBase(IN source) {
            this.source = source;
        }

        public abstract void bind(String key, String highlightText, List<String> keywords);
        public abstract String getKey();
        public abstract ICON getIcon();
        public abstract OUT getItem();

        public CharSequence getTitle() {
            return title;
        }

        public CharSequence getSubtitle() {
            return subtitle;
        }

        @Override
        public boolean equals(Object o) {
            if(o instanceof  SearchItemBase) {
                SearchItemBase other = (SearchItemBase)o;
                if(!TextUtils.isEmpty(getKey()) && getKey().equals(other.getKey())) {
                    return true;
                }
            }
            return super.equals(o);
        }

        /**
         * Falls back to the search key as the only keyword when none were given. An empty but
         * non-null list passed in is filled in place, so the caller's list gains the key. With a
         * null list and an empty key, the result is an empty list, so nothing gets highlighted.
         */
        public List<String> buildKeywords(String key, List<String> keywords) {
            if(CollectionUtils.isEmpty(keywords)) {
                if(keywords == null) {
                    keywords = new LinkedList<>();
                }
                if(!TextUtils.isEmpty(key)) {
                    keywords.add(key);
                }
            }
            return keywords;
        }

        public void setSource(IN source) {
            this.source = source;
        }

        public void setItem(OUT item) {
            this.item = item;
        }

        @Override
        public int hashCode() {
            String subKey = getKey();
            return subKey == null ? 0 : subKey.hashCode();
        }
    }

    /**
     * 底库中的文件
     */
    public static class CommonSearchItem extends SearchItemBase<ListItems.CommonItem,ListItems
            .CommonItem,ListItems.CommonItem> {

        public CommonSearchItem(ListItems.CommonItem item) {
            super(item);
        }

        /**
         * Title is the highlighted name. With a highlightText, the subtitle is that text
         * highlighted; otherwise it is built from the modify time, falling back to source.time
         * when getModifyTime is not positive.
         */
        @Override
        public void bind(String key, String highlightText, List<String> keywords) {
            String title = source.getName();
            List<String> keys = buildKeywords(key, keywords);
            this.title = highlightKeywords(title, keys);

            if(TextUtils.isEmpty(highlightText)) {
                String modifyTime = source.getModifyTime() > 0 ? DateUtils.formatRelativeDate(source.getModifyTime())
                        : DateUtils.formatRelativeDate(source.time);
                // Items that are not FileItem, and items with fileType 6, show only the time.
                // Audio adds size and singer when a singer is known, and other files add size.
                if(!(source instanceof ListItems.FileItem) || source.fileType == 6) {
                    subtitle = VelneliaApplication.getInstance().getString(R.string.file_modify_time, modifyTime);
                } else if(source instanceof ListItems.AudioItem) {
                    String singer = ((ListItems.AudioItem) source).singerName;
                    if(!TextUtils.isEmpty(singer))
                        subtitle = VelneliaApplication.getInstance().getString(R.string
                                .file_modify_and_size_and_singer, modifyTime, ((ListItems.FileItem)
                                source).getSizeText(), singer);
                    else
                        subtitle = VelneliaApplication.getInstance().getString(R.string.file_modify_and_size,
                                modifyTime, ((ListItems.FileItem) source).getSizeText());
                }else {
                    subtitle = VelneliaApplication.getInstance().getString(R.string.file_modify_and_size,
                            modifyTime, ((ListItems.FileItem) source).getSizeText());
                }
                // Runs after the branches above, so a DirItem's subtitle is its time text with the
                // file count appended.
                if(source instanceof ListItems.DirItem) {
                    subtitle = subtitle + VelneliaApplication.getInstance().getString(R.string.search_file_count,
                            ((ListItems.DirItem)source).fileCount);
                }
            } else {
                subtitle = highlightKeywords(highlightText, keys);
            }
        }

        @Override
        public String getKey() {
            return getItem().getFileKey();
        }

        @Override
        public ListItems.CommonItem getIcon() {
            if(icon == null) {
                icon = source;
            }
            return icon;
        }

        @Override
        public ListItems.CommonItem getItem() {
            if(item == null) {
                item = source;
            }
            return item;
        }
    }

    /**
     * Geo文件夹
     */
    public static class DocSearchItem extends SearchItemBase<PoiGroup, PoiGroup,
            ListItems.CommonItem> {

        public DocSearchItem(PoiGroup poiGroup) {
            super(poiGroup);
        }

        @Override
        public void bind(String key, String highlightText, List<String> keywords) {
            // Subtitle depends on level: 1 shows the province, 2 the country, and any other level
            // an empty string.
            String title = source.getDisplayName(false);
            StringBuilder tmpBuffer = new StringBuilder();
            String subtitle = source.getLevel() == 1 ? source.getProvince() : source.getLevel() ==
                    2 ? source.getCountry() : "";
            // Without a display name, the province becomes the title and "country province" the
            // subtitle.
            if(TextUtils.isEmpty(title)) {
                title = source.getProvince();
                tmpBuffer.setLength(0);
                subtitle =
                        tmpBuffer.append(source.getCountry()).append(" ").append(source.getProvince()).toString();
            }

            List<String> keys = buildKeywords(key, keywords);
            this.title = highlightKeywords(title, keys);
            this.subtitle = highlightKeywords(subtitle, keys);

            // highlightKeywords returns null for an empty subtitle, so "" is used before the file
            // count is appended. Example: level 3 gives just the count text.
            SpannableStringBuilder ssb = new SpannableStringBuilder(this.subtitle==null? "" :
                    this.subtitle);
            ssb.append(VelneliaApplication.getInstance().getString(R.string.search_file_count, source.getItemCount()));
            this.subtitle = new SpannableString(ssb);
        }

        @Override
        public ListItems.CommonItem getIcon() {
            if(icon == null) {
                icon = source.getRepresentative();
            }
            return icon;
        }

        @Override
        public PoiGroup getItem() {
            if(item == null) {
                item = source;
            }
            return item;
        }

        @Override
        public String getKey() {
            return source.getSortKey();
        }
    }

    /**
     * 人脸分组
     */
    public static class SearchFaceGroupItem extends SearchItemBase<VelneliaClient.SearchResultFaceGroup,
            FaceGroupBean, ListItems.ImageItem> {

        public SearchFaceGroupItem(VelneliaClient.SearchResultFaceGroup resultFaceGroup) {
            super(resultFaceGroup);
        }

        @Override
        public void bind(String key, String highlightText, List<String> keywords) {
            List<String> keys = buildKeywords(key, keywords);
            title = highlightKeywords(source.group_name.get(), keys);
        }

        @Override
        public String getKey() {
            return String.valueOf(getItem().groupId) ;
        }

        @Override
        public ListItems.ImageItem getIcon() {
            if (icon == null)
                icon = (ListItems.ImageItem) ListItemConverter.convertFileBean(new FileItemConverter().convert
                        (source.file_list.get(0)));
            return icon;
        }

        @Override
        public FaceGroupBean getItem() {
            if(item == null) {
                item = new FaceGroupBean();
                item.groupId = source.group_id.get();
                item.groupName = source.group_name.get();
            }
            return item;
        }
    }

    /**
     * 人脸分组
     */
    public static class FaceGroupSearchItem extends SearchItemBase<FaceGroupBean, FaceGroupBean, ListItems.ImageItem> {

        public FaceGroupSearchItem(FaceGroupBean resultFaceGroup) {
            super(resultFaceGroup);
        }

        @Override
        public void bind(String key, String highlightText, List<String> keywords) {
            List<String> keys = buildKeywords(key, keywords);
            title = highlightKeywords(source.groupName, keys);
        }

        @Override
        public String getKey() {
            return String.valueOf(getItem().groupId) ;
        }

        @Override
        public ListItems.ImageItem getIcon() {
            if (icon == null && source.coverFile.fileItem instanceof ListItems.ImageItem)
                icon = (ListItems.ImageItem) source.coverFile.fileItem;
            return icon;
        }

        @Override
        public FaceGroupBean getItem() {
            if(item == null) {
                item = source;
            }
            return item;
        }
    }

    /**
     * 标签
     */
    public static class TagSearchItem extends SearchItemBase<TagBean, TagBean,
            ListItems.ImageItem> {

        public TagSearchItem(TagBean tagBean) {
            super(tagBean);
        }

        @Override
        public void bind(String key, String highlightText, List<String> keywords) {
            // The subtitle is the description, then a space and the face count when faceCount is
            // positive. Example: no description and 3 faces give a leading space before the count
            // text. With neither, subtitle keeps its earlier value.
            List<String> keys = buildKeywords(key, keywords);
            title = highlightKeywords(source.tagName, keys);
            StringBuilder builder = null;
            if(!TextUtils.isEmpty(source.description)) {
                builder = new StringBuilder(source.description);
            }
            if(source.faceCount > 0) {
                if(builder == null) { builder = new StringBuilder(); }
                builder.append(" ")
                        .append(VelneliaApplication.getInstance().getString(R.string.group_thd_level_face_count,
                                source.faceCount));
            }
            if(builder != null) {
                subtitle = builder.toString();
            }
        }

        @Override
        public String getKey() {
            return String.valueOf(getItem().tagName) ;
        }

        @Override
        public ListItems.ImageItem getIcon() {
            if (icon == null)
                icon = (ListItems.ImageItem) source.coverItem;
            return icon;
        }

        @Override
        public TagBean getItem() {
            if(item == null) {
                item = source;
            }
            return item;
        }
    }

    /**
     * 图片标签
     */
    public static class ImageTagSearchItem extends SearchItemBase<ListItems.ImageItem, TagBean,
            ListItems.ImageItem> {

        public ImageTagSearchItem(ListItems.ImageItem item) {
            super(item);
        }

        @Override
        public void bind(String key, String highlightText, List<String> keywords) {
            if(item == null) {
                getItem();
                item.tagName = key;
            }
            item.tagName = key;
            title = highlightKeywords(key, buildKeywords(key, keywords));
        }

        @Override
        public String getKey() {
            return String.valueOf(getItem().tagName);
        }

        @Override
        public ListItems.ImageItem getIcon() {
            if (icon == null)
                icon = source;
            return icon;
        }

        @Override
        public TagBean getItem() {
            if(item == null) {
                item = new TagBean();
            }
            return item;
        }
    }

    /**
     * 相册
     */
    public static class AlbumSearchItem extends SearchItemBase<ListItems.GalleryItem,
            ListItems.GalleryItem, ListItems.CommonItem> {

        public AlbumSearchItem(ListItems.GalleryItem item) {
            super(item);
        }

        @Override
        public void bind(String key, String highlightText, List<String> keywords) {
            List<String> keys = buildKeywords(key, keywords);
            title = highlightKeywords(source.getName(), keys);
            String picStr = null, videoStr = null;
            if(source.picCount > 0) {
                picStr = VelneliaApplication.getInstance().getString(R.string.group_thd_level_album_pic_count,
                        source.picCount);
            }
            if(source.videoCount > 0) {
                videoStr = VelneliaApplication.getInstance().getString(R.string.group_thd_level_album_video_count,
                        source.videoCount);
            }
            subtitle = "";
            if(!TextUtils.isEmpty(picStr)) {
                subtitle = picStr;
            }
            if(!TextUtils.isEmpty(videoStr)) {
                subtitle = subtitle + videoStr;
            }
        }

        @Override
        public String getKey() {
            ListItems.CommonItem item = getItem();
            if(item == null) return "";
            return item.groupId + item.getFileKey();
        }

        @Override
        public ListItems.CommonItem getIcon() {
            if(icon == null) {
                icon = source.coverItem;
            }
            return icon;
        }

        @Override
        public ListItems.GalleryItem getItem() {
            if(item == null) {
                item = source;
            }
            return item;
        }
    }

    /**
     * 相册搜索结果
     */
    public static class SearchAlbumItem extends SearchItemBase<VelneliaClient.SearchResultAlbum,
            ListItems.GalleryItem, ListItems.CommonItem> {

        public SearchAlbumItem(VelneliaClient.SearchResultAlbum album) {
            super(album);
        }

        @Override
        public void bind(String key, String highlightText, List<String> keywords) {
            List<String> keys = buildKeywords(key, keywords);
            title = highlightKeywords(source.group_name.get(), keys);
        }

        @Override
        public String getKey() {
            ListItems.CommonItem item = getItem();
            if(item == null) return "";
            return item.groupId + item.getFileKey();
        }

        @Override
        public ListItems.CommonItem getIcon() {
            if(icon == null) {
                icon = ListItemConverter.convertFileBean(new FileItemConverter().convert(source.file_list.get(0)));
            }
            return icon;
        }

        @Override
        public ListItems.GalleryItem getItem() {
            if(item == null) {
                item = new ListItems.GalleryItem();
                item.setName(source.group_name.get());
                item.groupId = source.group_id.get();
            }
            return item;
        }
    }

    /**
     * OCR
     */
    public static class OcrSearchItem extends SearchItemBase<List<ListItems.ImageItem>,
            List<ListItems.ImageItem>, List<ListItems.ImageItem>> {

        public OcrSearchItem(List<ListItems.ImageItem> source) {
            super(source);
        }

        @Override
        public void bind(String key, String highlightText, List<String> keywords) {
            String titlePlus = VelneliaApplication.getInstance().getString(R.string.file_search_ocr_result_title, key);
            SpannableString title = new SpannableString(titlePlus);
            title.setSpan(new ForegroundColorSpan(0xFF3B97F5),
                    0, key.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
            this.title = title;
            String addition = VelneliaApplication.getInstance().getString(R.string.file_search_ocr_result_desc, key);
            SpannableString hlAddition = new SpannableString(addition);
            hlAddition.setSpan(new ForegroundColorSpan(0xFF3B97F5),
                    4, key.length() + 4, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
            this.subtitle = addition;
        }

        @Override
        public String getKey() {
            return null;
        }

        @Override
        public List<ListItems.ImageItem> getIcon() {
            if(icon == null) {
                icon = source;
            }
            return icon;
        }

        @Override
        public List<ListItems.ImageItem> getItem() {
            if(item == null) {
                item = source;
            }
            return item;
        }
    }

    /**
     * 笔记
     */
    public static class NoteSearchItem extends SearchItemBase<ListItems.NoteItem, ListItems
            .NoteItem, ListItems.NoteItem> {

        public NoteSearchItem(ListItems.NoteItem item) {
            super(item);
        }

        @Override
        public void bind(String key, String highlightText, List<String> keywords) {
            String title = source.getName();
            List<String> keys = buildKeywords(key, keywords);
            this.title = highlightKeywords(title, keys);

            if(TextUtils.isEmpty(highlightText)) {
                String subtitle = source.getModifyTime() > 0 ? DateUtils.formatRelativeDate(source.getModifyTime())
                        : DateUtils.formatRelativeDate(source.time);
                this.subtitle = subtitle;
            } else {
                this.subtitle = highlightKeywords(highlightText, keys);
            }
        }

        @Override
        public String getKey() {
            return getItem().getFileKey();
        }

        @Override
        public ListItems.NoteItem getIcon() {
            if(icon == null) {
                icon = source;
            }
            return icon;
        }

        @Override
        public ListItems.NoteItem getItem() {
            if(item == null) {
                item = source;
            }
            return item;
        }
    }

}
