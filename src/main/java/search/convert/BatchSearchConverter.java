/*
 * Converts a batch keyword-search response into a SearchGroup holding one section per result
 * category. Result lists are first keyed by category id, where a later list with the same id
 * replaces an earlier one, and are then reordered by CategoryIds.CATEGORY_IDS. Each category has
 * its own rule for turning hits into items: file and directory kinds 0–4 are all filed under key
 * 0, notes, face groups and albums keep one item per hit, kind 9 keeps only its first image, and
 * kind 8 merges all its images into one item. A null response or one with no result lists yields
 * an empty group; otherwise group.sortItems() runs once every section has been put.
 */
package search.convert;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.file.search.CategoryIds;
import app.note2.Converter;
import app.note2.NoteParser;
import app.search.SearchGroup;
import filelist.ListItemConverter;
import converter.DirItemConverter;
import converter.FileItemConverter;

/**
 * 批量搜索的结果转换器
 */
public class BatchSearchConverter implements Converter<SearchGroup, VelneliaClient.FileSearchbyKeyWordBatchMsgRsp> {

    /**
     * Passed only to the SearchGroup constructor; the field is public and mutable, so changing it
     * affects the next convert call.
     */
    public int type;
    /**
     * Stored on every section and bound to every item as the keyword to highlight.
     */
    public String keyWord;

    public BatchSearchConverter(int type, String keyWord) {
        this.type = type;
        this.keyWord = keyWord;
    }

    @Override
    public SearchGroup convert(VelneliaClient.FileSearchbyKeyWordBatchMsgRsp source) {
        // Created before the null checks so that a caller always gets a non-null group, which
        // stays empty when there is nothing to convert.
        SearchGroup group = new SearchGroup(type, keyWord, false);
        if (source == null) {
            return group;
        }

        if (CollectionUtils.isEmpty(source.search_result_list_list.e())) {
            return group;
        }

        // Keyed by category id, so duplicates collapse. For example, lists of types 10, 0, 10
        // leave only the second type-10 list beside the type-0 list.
        Map<Integer, VelneliaClient.FileSearchResultList> temp = new LinkedHashMap<>(8);
        for (VelneliaClient.FileSearchResultList eachResultList : source.search_result_list_list.e()) {
            temp.put(eachResultList.type.b(), eachResultList);
        }
        // 按分类顺序排列结果
        List<VelneliaClient.FileSearchResultList> ordered = new ArrayList<>(temp.size());
        // Only ids listed in CategoryIds.CATEGORY_IDS survive, and they keep that array's order; a
        // list whose id is not in the array is dropped here even if a case below could handle it.
        for (int categoryId : CategoryIds.CATEGORY_IDS) {
            if (temp.containsKey(categoryId)) {
                ordered.add(temp.get(categoryId));
            }
        }

        // One converter instance serves every file hit in categories 0–4, 8 and 9 across the whole
        // loop.
        FileItemConverter fileItemConverter = new FileItemConverter();
        for (VelneliaClient.FileSearchResultList eachResultList : ordered) {
            int typeId = eachResultList.type.b();
            switch (typeId) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                    // 文件和目录，统一放在类型0下
                    List<SearchGroup.SearchItemBase> items = new ArrayList<>();
                    for (VelneliaClient.FileSearchResultItem eachItem : eachResultList.search_result_list.e()) {
                        DirItemConverter dirItemConverter = new DirItemConverter();
                        // An item of kind 2 is read from dir_item as a directory; every other kind
                        // is read from file_item as a file.
                        ListItems.CommonItem commonItem = eachItem.type.b() == 2 ? ListItemConverter.convertDirItem(dirItemConverter.convert(eachItem.dir_item.get())) :
                                ListItemConverter.convertFileBean(fileItemConverter.convert(eachItem.file_item.get()));
                        SearchGroup.CommonSearchItem searchItem = new SearchGroup.CommonSearchItem(commonItem);
                        // Each hit carries its own summary and keyword-highlight list from
                        // search_high_light_info.
                        searchItem.bind(keyWord, eachItem.search_high_light_info.summary.b(), eachItem.search_high_light_info.key_word_high_light.d());
                        items.add(searchItem);
                    }
                    // A list with no hits adds no section, so the group never receives an empty
                    // section.
                    if (CollectionUtils.isNotEmpty(items)) {
                        // Every file or directory category goes under key 0, not under its own id,
                        // while the section still records the real type. total_number is cast to
                        // int, and a nonzero finish_flag marks the category as having no further
                        // pages.
                        group.putItem(0, new SearchGroup.SearchSection(eachResultList.type.b(), (int) eachResultList.total_number.b(), eachResultList.finish_flag.b() != 0, eachResultList.server_context.b(), keyWord, items));
                    }
                    break;
                case 10:
                    // 笔记
                    items = new ArrayList<>();
                    // One parser is shared by all note hits in this list.
                    NoteParser noteParser = new NoteParser();
                    for (VelneliaClient.FileSearchResultItem eachItem : eachResultList.search_result_list.e()) {
                        ListItems.NoteItem noteItem = ListItemConverter.convertNoteItem(noteParser.convert(eachItem.note_item.get()));
                        SearchGroup.NoteSearchItem searchItem = new SearchGroup.NoteSearchItem(noteItem);
                        searchItem.bind(keyWord, eachItem.search_high_light_info.summary.b(), eachItem.search_high_light_info.key_word_high_light.d());
                        items.add(searchItem);
                    }
                    if (CollectionUtils.isNotEmpty(items)) {
                        // Notes, face groups, albums and the image categories are keyed by their
                        // own type id.
                        group.putItem(typeId, new SearchGroup.SearchSection(eachResultList.type.b(), (int) eachResultList.total_number.b(), eachResultList.finish_flag.b() != 0, eachResultList.server_context.b(), keyWord, items));
                    }
                    break;
                case 11:
                    // 人脸分组
                    items = new ArrayList<>();
                    for (VelneliaClient.FileSearchResultItem eachItem : eachResultList.search_result_list.e()) {
                        SearchGroup.SearchFaceGroupItem searchItem = new SearchGroup.SearchFaceGroupItem(eachItem.search_result_face_group.get());
                        searchItem.bind(keyWord, eachItem.search_high_light_info.summary.b(), eachItem.search_high_light_info.key_word_high_light.d());
                        items.add(searchItem);
                    }
                    if (CollectionUtils.isNotEmpty(items)) {
                        group.putItem(typeId, new SearchGroup.SearchSection(eachResultList.type.b(), (int) eachResultList.total_number.b(), eachResultList.finish_flag.b() != 0, eachResultList.server_context.b(), keyWord, items));
                    }
                    break;
                case 12:
                    // 相册
                    items = new ArrayList<>();
                    for (VelneliaClient.FileSearchResultItem eachItem : eachResultList.search_result_list.e()) {
                        SearchGroup.SearchAlbumItem searchItem = new SearchGroup.SearchAlbumItem(eachItem.search_result_album.get());
                        searchItem.bind(keyWord, eachItem.search_high_light_info.summary.b(), eachItem.search_high_light_info.key_word_high_light.d());
                        items.add(searchItem);
                    }
                    if (CollectionUtils.isNotEmpty(items)) {
                        group.putItem(typeId, new SearchGroup.SearchSection(eachResultList.type.b(), (int) eachResultList.total_number.b(), eachResultList.finish_flag.b() != 0, eachResultList.server_context.b(), keyWord, items));
                    }
                    break;
                case 9:
                    // 只取第一张图片
                    items = new ArrayList<>();
                    // Only the first hit becomes an item, and it has no summary or highlight. The
                    // section's total_number still reports the server's count. The first hit's
                    // file must convert to an ImageItem, or the cast throws ClassCastException.
                    if (CollectionUtils.isNotEmpty(eachResultList.search_result_list.e())) {
                        ListItems.ImageItem imageItem = (ListItems.ImageItem) ListItemConverter.convertFileBean(fileItemConverter.convert(eachResultList.search_result_list.d(0).file_item.get()));
                        SearchGroup.ImageTagSearchItem searchItem = new SearchGroup.ImageTagSearchItem(imageItem);
                        searchItem.bind(keyWord, null, null);
                        items.add(searchItem);
                    }
                    if (CollectionUtils.isNotEmpty(items)) {
                        group.putItem(typeId, new SearchGroup.SearchSection(eachResultList.type.b(), (int) eachResultList.total_number.b(), eachResultList.finish_flag.b() != 0, eachResultList.server_context.b(), keyWord, items));
                    }
                    break;
                case 8:
                    // 所有图片合并为一项，高亮信息取第一张图片的
                    List<ListItems.ImageItem> ocrImages = new ArrayList<>(eachResultList.search_result_list.i());
                    String summary = null;
                    List<String> highlight = null;
                    for (VelneliaClient.FileSearchResultItem eachItem : eachResultList.search_result_list.e()) {
                        ListItems.FileItem fileItem = ListItemConverter.convertFileBean(fileItemConverter.convert(eachItem.file_item.get()));
                        if (fileItem instanceof ListItems.ImageItem) {
                            ocrImages.add((ListItems.ImageItem) fileItem);
                            if (summary == null) {
                                summary = eachItem.search_high_light_info.summary.b();
                            }
                            if (highlight == null) {
                                highlight = eachItem.search_high_light_info.key_word_high_light.d();
                            }
                        }
                    }
                    if (CollectionUtils.isNotEmpty(ocrImages)) {
                        // All matched images become a single item, so a list of three images still
                        // gives a section with one entry.
                        SearchGroup.OcrSearchItem searchItem = new SearchGroup.OcrSearchItem(ocrImages);
                        searchItem.bind(keyWord, summary, highlight);
                        group.putItem(eachResultList.type.b(), new SearchGroup.SearchSection(eachResultList.type.b(), (int) eachResultList.total_number.b(), eachResultList.finish_flag.b() != 0, eachResultList.server_context.b(), keyWord, searchItem));
                    }
                    break;
                // An id that passes the category filter but has no case here produces no section.
                default:
                    break;
            }
        }
        // Runs once, after all sections have been put, so ordering covers the whole group.
        group.sortItems();

        return group;
    }
}
