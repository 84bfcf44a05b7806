/*
 * Turns a SearchGroup of result sections into one flat list. ItemList walks the sections once and
 * stores, for each row position, a packed long with the row's view type, its section index and its
 * item index. getView decodes that long to pick one of five row layouts and bind it from the
 * section. onClick reads the clicked view's tag or the stored entry to open the matching screen
 * and report the tap. setSearchResult is the only path that replaces the rows: it builds a fresh
 * ItemList, clears the separate pending-result slot and refreshes the list.
 */
package app.photo.grid;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.detail.ViewDetailActivity;
import com.qq.qcloud.activity.group.photo.GroupThdLevelDetailActivity;
import com.qq.qcloud.activity.group.photo.bean.FaceGroupBean;
import com.qq.qcloud.activity.group.photo.bean.TagBean;
import com.qq.qcloud.activity.secret.SecretMainActivity;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.framework.content.DirActivity;
import com.qq.qcloud.image.ImageBox;
import com.qq.qcloud.poi.CloudAlbumSubActivity;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.search.FileSearchResultExtendActivity;
import com.qq.qcloud.search.FileSearchResultOcrExtendActivity;
import com.qq.qcloud.utils.DensityUtils;

import app.search.SearchGroup;
import geo.poi.PoiGroup;
import noteopen.NoteViewLauncher;

import java.util.ArrayList;
import java.util.List;

public class FileSearchResultAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Row index for the result now shown; setSearchResult replaces it whole instead of rebuilding
     * it in place.
     */
    public ItemList itemList;
    public Context context;
    public LayoutInflater inflater;
    /**
     * Pending result slot, filled by setPendingResult and set back to null by setSearchResult; no
     * row binding reads it.
     */
    public SearchGroup searchResult;
    /**
     * Only passed on to the OCR extend screen when the fourth OCR image is tapped.
     */
    public int mode;
    /**
     * Called at the start of every tap on a normal row; may be null.
     */
    public ClickCallback clickCallback;

    public FileSearchResultAdapter(Context context) {
        this.context = context;
        itemList = new ItemList();
        inflater = LayoutInflater.from(context);
    }

    /**
     * Lets the owner react to a tap on a normal result row before the item's screen opens.
     */
    public interface ClickCallback {
        void onExtraClick();
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    /**
     * Returns the row's packed entry, not a data object; see ItemList.encode for its layout.
     */
    @Override
    public Long getItem(int i) {
        return itemList.getEntry(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * One type for each row kind that rebuild writes: 0 title, 1 more, 2 OCR, 3 normal, 4 divider.
     * The list reuses a convertView only for rows of the same type.
     */
    @Override
    public int getViewTypeCount() {
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        return itemList.getTypeAt(position);
    }

    /**
     * Because getItemViewType gives the same type for the row, a non-null convertView already
     * carries the holder that type needs, so only binding is left to do. Divider rows carry no
     * data and are never bound.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Long entry = getItem(position);
        int type = itemList.decodeType(entry);
        // getPositionOf returns the section index from the entry, not a row position.
        int group = itemList.getPositionOf(entry);
        int index = itemList.decodePosition(entry);
        View ret = convertView;
        if (type == 0) {
            if (convertView == null) {
                ret = createTitle(context, parent);
            } else {
                ret = convertView;
            }
            bindTitle(ret, itemList.data.getItemAt(group).getKind());
        } else if (type == 1) {
            if (convertView == null) {
                ret = createMore(context, parent);
            } else {
                ret = convertView;
            }
            // The more row keeps its whole entry so onClick can recover the section from it.
            bindMoreId(ret, entry);
        } else if (type == 2) {
            if (convertView == null) {
                ret = createOcr(context);
            } else {
                ret = convertView;
            }
            bindOcr(ret, group, index);
        } else if (type == 3) {
            if (convertView == null) {
                ret = createNormal(context, parent);
            } else {
                ret = convertView;
            }
            bindNormal(ret, position, group, index);
        } else if (type == 4) {
            if (convertView == null) {
                ret = createDivider(context, parent);
            } else {
                ret = convertView;
            }
        }
        return ret;
    }

    public final View createTitle(Context context, ViewGroup parent) {
        final View container = inflater.inflate(R.layout.file_search_ret_cmp_title_ll, parent, false);
        TitleHolder holder = new TitleHolder();
        holder.titleView = container.findViewById(R.id.file_search_ret_cmp_title_tv);
        container.setTag(holder);
        return container;
    }

    public static class TitleHolder{
        public TextView titleView;
    }
    /**
     * Each known section kind gets its own left icon and title; any other kind falls back to the
     * generic file icon and title.
     */
    public final void bindTitle(View container, int kind) {
        TitleHolder holder = (TitleHolder) container.getTag();
        switch (kind) {
            case 12:
                holder.titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.title_ic_album, 0, 0, 0);
                holder.titleView.setText(R.string.file_search_album_tile);
                break;
            case 11:
                holder.titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.title_ic_human, 0, 0, 0);
                holder.titleView.setText(R.string.file_search_face_tile);
                break;
            case 9:
                holder.titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.title_ic_label, 0, 0, 0);
                holder.titleView.setText(R.string.file_search_tag_tile);
                break;
            case 13:
                holder.titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.title_ic_location, 0, 0, 0);
                holder.titleView.setText(R.string.file_search_poi_tile);
                break;
            case 10:
                holder.titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.title_ic_note, 0, 0, 0);
                holder.titleView.setText(R.string.file_search_note_tile);
                break;
            case 100:
                holder.titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.title_ic_file, 0, 0, 0);
                holder.titleView.setText(R.string.file_search_teams_file_tile);
                break;
            default:
                holder.titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.title_ic_file, 0, 0, 0);
                holder.titleView.setText(R.string.file_search_file_tile);
                break;
        }
    }

    /**
     * Divider rows hold no data; the holder only keeps the container.
     */
    public final View createDivider(Context context, ViewGroup parent) {
        final View container = inflater.inflate(R.layout.file_search_ret_cmp_divider_ll, parent, false);
        DividerHolder holder = new DividerHolder();
        holder.container = container;
        container.setTag(holder);
        return container;
    }
    public static class DividerHolder{
        public View container;
    }
    public final View createMore(Context context, ViewGroup parent) {
        final View container = LayoutInflater.from(context).inflate(R.layout.file_search_ret_cmp_more_ll, parent, false);
        MoreHolder holder = new MoreHolder();
        holder.moreContainer = container.findViewById(R.id.file_search_ret_cmp_more_fl);
        holder.moreContainer.setOnClickListener(this);
        container.setTag(holder);
        return container;
    }

    public static class MoreHolder{
        public long itemId;
        public FrameLayout moreContainer;
    }

    /**
     * Overwritten on every bind, so a reused row always points at the section it now shows.
     */
    public final void bindMoreId(View container, Long item) {
        MoreHolder holder = (MoreHolder) container.getTag();
        holder.itemId = item;
    }

    /**
     * Only the item container listens for taps. The holder keeps the section and item index of the
     * bound row for onClick.
     */
    public final View createNormal(Context context, ViewGroup parent) {
        final View container = LayoutInflater.from(context).inflate(R.layout.file_search_ret_cmp_normal_ll, parent, false);
        NormalHolder holder = new NormalHolder();
        holder.containerView = container.findViewById(R.id.item_container_ll);
        holder.containerView.setOnClickListener(this);
        holder.image = container.findViewById(R.id.file_search_ret_cmp_normal_iv);
        holder.title = container.findViewById(R.id.file_search_ret_cmp_normal_title_tv);
        holder.desc = container.findViewById(R.id.file_search_ret_cmp_normal_desc_tv);
        holder.divider = container.findViewById(R.id.divider_v);
        holder.markdownIcon = container.findViewById(R.id.ic_markdown);
        container.setTag(holder);
        return container;
    }

    /**
     * group and index are written on every bind, so onClick reads the item this row now shows.
     */
    public static class NormalHolder{
        public View containerView;
        public ImageBox image;
        public TextView title;
        public TextView desc;
        public View divider;
        public View markdownIcon;
        public int group;
        public int index;
    }
    /**
     * Looks the item up by section and index on each bind, so the holder always matches the last
     * bind.
     */
    public final void bindNormal(View container, int position, int group, int index) {
        NormalHolder holder = (NormalHolder) container.getTag();
        holder.group = group;
        holder.index = index;
        SearchGroup.SearchSection section = itemList.data.getItemAt(group);
        SearchGroup.SearchItemBase item = section.getSectionItems().get(index);
        Object icon = item.getIcon();
        // An icon is either a CommonItem to load or an Integer resource id; any other value leaves
        // the image box unchanged.
        if (icon instanceof ListItems.CommonItem) {
            holder.image.setImageItem((ListItems.CommonItem)icon);
        } else if (icon instanceof Integer) {
            holder.image.setImageResourceId((Integer) icon, context);
        }
        CharSequence t = item.getTitle();
        CharSequence d = item.getSubtitle();
        holder.title.setText(t);
        // A null or empty subtitle hides the description line instead of leaving a blank gap.
        if (TextUtils.isEmpty(d)) {
            holder.desc.setVisibility(View.GONE);
        } else {
            holder.desc.setVisibility(View.VISIBLE);
            holder.desc.setText(d);
        }
        Object e = item.getItem();
        // note type 6 shows the markdown badge
        holder.markdownIcon.setVisibility(e instanceof ListItems.NoteItem && ((ListItems.NoteItem) e).noteType == 6 ? View.VISIBLE : View.GONE);
        // The divider line under a row is drawn only when the next row is also a normal row. The
        // last item of a section, which is followed by a more, divider or title row, and the final
        // row of the list get a transparent divider. For example, rows title, normal, normal,
        // divider give the line to the first normal row only.
        if (position + 1 < getCount()) {
            if (itemList.getTypeAt(position + 1) == 3) {
                holder.divider.setBackgroundResource(R.drawable.background_item_with_divider_line_default);
            } else {
                holder.divider.setBackgroundResource(R.drawable.transparent);
            }
        } else {
            holder.divider.setBackgroundResource(R.drawable.transparent);
        }
    }

    /**
     * Inflated without a parent. All four image boxes listen for taps, and the image strip's
     * height is set to a quarter of the screen width less 25dp.
     */
    public final View createOcr(Context context) {
        final View container = LayoutInflater.from(context).inflate(R.layout.file_search_ret_cmp_ocr_ll, null);
        OcrHolder holder = new OcrHolder();
        holder.title = container.findViewById(R.id.file_search_ret_cmp_ocr_title_tv);
        holder.desc = container.findViewById(R.id.file_search_ret_cmp_ocr_desc_tv);
        int[] ids = new int[]{R.id.file_search_ret_cmp_ocr_iv, R.id.file_search_ret_cmp_ocr_iv1, R.id.file_search_ret_cmp_ocr_iv2, R.id.file_search_ret_cmp_ocr_iv3};
        holder.images = new ImageBox[4];
        for (int i = 0; i < 4; i++) {
            holder.images[i] = container.findViewById(ids[i]);
            holder.images[i].setOnClickListener(this);
        }
        holder.forthContainer = container.findViewById(R.id.forth_fl);
        holder.arrowContainer = container.findViewById(R.id.arrow_fl);
        holder.imageBoxLayout = container.findViewById(R.id.ibs_ll);
        int w = context.getResources().getDisplayMetrics().widthPixels;
        int pw = DensityUtils.dpToPx(context, 25.0F);
        // For example, a 1080px-wide screen where 25dp is 75px gives (1080 - 75) / 4 = 251.25, cut
        // to 251px.
        int iw = (int) ((w - pw) / 4.0f);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.imageBoxLayout.getLayoutParams();
        // Only the height changes, written into the strip's existing params object.
        params.height = iw;
        container.setTag(holder);
        return container;
    }

    public static class OcrHolder{
        public TextView title;
        public TextView desc;
        public ImageBox[] images;
        public FrameLayout forthContainer;
        public FrameLayout arrowContainer;
        public LinearLayout imageBoxLayout;
    }
    /**
     * All four boxes are hidden first so a reused row that showed more images keeps no stale ones.
     * Then up to four boxes are filled and shown.
     */
    public final void bindOcr(View container, int group, int index) {
        OcrHolder holder = (OcrHolder) container.getTag();
        SearchGroup.SearchSection section =  itemList.data.getItemAt(group);
        SearchGroup.OcrSearchItem item = (SearchGroup.OcrSearchItem) section.getSectionItems().get(index);
        holder.title.setText(item.getTitle());
        holder.desc.setText(item.getSubtitle());
        List<ListItems.ImageItem> images = item.getItem();
        ImageBox[] imageBoxes = holder.images;
        for (ImageBox box : imageBoxes) {
            box.setVisibility(View.GONE);
        }
        int N = images.size();
        for (int i = 0; i < N && i < imageBoxes.length; i++) {
            imageBoxes[i].setImageItem(images.get(i));
            // The last box is tagged with the section instead of its image, because onClick opens
            // the whole OCR section from it while each of the first three opens its own image.
            if (i == imageBoxes.length - 1) {
                imageBoxes[i].setTag(section);
            } else {
                imageBoxes[i].setTag(images.get(i));
            }
            holder.images[i].setVisibility(View.VISIBLE);
        }
        // The fourth slot is hidden when there are fewer than 4 images. With exactly 4, the arrow
        // shows only when the section is not finished. With more than 4, the arrow always shows.
        if (N < holder.images.length) {
            holder.forthContainer.setVisibility(View.GONE);
        } else if (N == holder.images.length) {
            holder.forthContainer.setVisibility(View.VISIBLE);
            if (section.isFinished()) {
                holder.arrowContainer.setVisibility(View.GONE);
            } else {
                holder.arrowContainer.setVisibility(View.VISIBLE);
            }
        } else {
            holder.forthContainer.setVisibility(View.VISIBLE);
            holder.arrowContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The pending result is only stored and returned here; it is not shown unless it is passed to
     * setSearchResult.
     */
    public SearchGroup getPendingResult() {
        return searchResult;
    }

    public void setPendingResult(SearchGroup data) {
        searchResult = data;
    }

    /**
     * Returns the data behind the rows now shown, which is null before any result or after a null
     * one.
     */
    public SearchGroup getSearchResult() {
        return itemList.data;
    }

    /**
     * The new row list is fully built before it is swapped in, so getView never reads a half-built
     * list. The pending slot is cleared and the list view refreshed afterwards.
     */
    public void setSearchResult(SearchGroup data) {
        searchResult = null;
        ItemList list = new ItemList();
        list.rebuild(data);
        itemList = list;
        notifyDataSetChanged();
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Dispatches on the clicked view's id; the stored entry, holder or tag tells which section or
     * item was hit.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.file_search_ret_cmp_more_fl) {
            // The entry's middle 24 bits give the index of the section whose more row was tapped.
            final Long item = ((MoreHolder) view.getTag()).itemId;
            SearchGroup.SearchSection section = itemList.data.getItemAt(itemList.getPositionOf(item));
            VelneliaApplication.getInstance().getEventTracker().track(21, section.getSectionItems());
            // Passes the section's paging details plus the whole group's type and expanded flag,
            // so the extend screen can continue the same search.
            FileSearchResultExtendActivity.start((Activity) context,
                    section.getKind(),
                    section.isFinished(),
                    section.getVersion(),
                    section.getTotal(),
                    section.getLabel(),
                    itemList.data.getType(),
                    itemList.data.isExpanded());
            //埋点
            int gType = section.getKind();
            // Each known kind reports its own id; any other kind reports the default one.
            if(gType == 12){
                ReportDispatcher.reportById(34061);
            }else if (gType == 11){
                ReportDispatcher.reportById(34060);
            }else if (gType == 9){
                ReportDispatcher.reportById(34063);
            }else if (gType == 13){
                ReportDispatcher.reportById(34062);
            }else if (gType == 10){
                ReportDispatcher.reportById(34059);
            }else {
                ReportDispatcher.reportById(34058);
            }
        } else if (id == R.id.item_container_ll) {
            // The callback fires before the bounds check, so it runs even when the tap then opens
            // nothing.
            if (clickCallback != null) {
                clickCallback.onExtraClick();
            }
            NormalHolder holder = (NormalHolder) view.getTag();
            // A holder bound under an earlier, larger result can point past the current section
            // count; such a tap opens nothing.
            if (holder.group < itemList.data.getItemCount()) {
                SearchGroup.SearchSection g = itemList.data.getItemAt(holder.group);
                SearchGroup.SearchItemBase item = g.getSectionItems().get(holder.index);
                Object e = item.getItem();
                List<ListItems.CommonItem> previewFiles = null;
                // The checks run in order, so a type caught by an earlier branch never reaches a
                // later one, even if it is also a CommonItem.
                if(e instanceof ListItems.NoteItem){
                    NoteViewLauncher.openNote((Activity) context, (ListItems.NoteItem)e);
                    ReportDispatcher.reportById(34059);
                }else if (e instanceof ListItems.DirItem) {
                    ListItems.DirItem di = (ListItems.DirItem) e;
                    if(di.isSecret){ //folder lock special
                        SecretMainActivity.startSecretMain((Activity) context, di, false);
                    }else {
                        DirActivity.startWithPlusFlag((Activity) context, (ListItems.CommonItem) e, false, true);
                    }
                    ReportDispatcher.reportById(34058);
                } else if (e instanceof ListItems.GalleryItem) {
                    GroupThdLevelDetailActivity.start((Activity) context, -1, 3, (ListItems.GalleryItem) e, null, null, null, null);
                    ReportDispatcher.reportById(34061);
                } else if (e instanceof ListItems.CommonItem) {
                    // For an image or video, the preview list holds the images and videos among
                    // the section's first three items, not only the tapped one. For example, items
                    // [image, document, video, image] give [image, video]. Any other CommonItem
                    // passes a null list.
                    if ((e instanceof ListItems.ImageItem) || (e instanceof ListItems.VideoItem)) {
                        previewFiles = new ArrayList<>();
                        int count = 0;
                        for (SearchGroup.SearchItemBase item1 : g.getSectionItems()) {
                            if (null != item1) {
                                Object msgItem = item1.getItem();
                                if (msgItem instanceof ListItems.ImageItem || msgItem instanceof ListItems.VideoItem) {
                                    previewFiles.add((ListItems.CommonItem) msgItem);
                                }
                            }
                            // The count rises for every item checked, null ones included, so at
                            // most three items are looked at.
                            if (++count >= 3) {
                                break;
                            }
                        }
                    }
                    ViewDetailActivity.startActivityWithItemList((Activity) context, (ListItems.CommonItem) e, previewFiles,
                            false);
                    ReportDispatcher.reportById(34058);
                } else if (e instanceof TagBean) {
                    GroupThdLevelDetailActivity.start((Activity) context, -1, 2, null, null, null, (TagBean) e, null);
                    ReportDispatcher.reportById(34063);
                } else if (e instanceof FaceGroupBean) {
                    GroupThdLevelDetailActivity.start((Activity) context, -1, 0, null, null, (FaceGroupBean) e, null, null);
                    ReportDispatcher.reportById(34060);
                } else if (e instanceof PoiGroup) {
                    CloudAlbumSubActivity.startPoiAddressActivity((Activity) context, (PoiGroup) e, true);
                    ReportDispatcher.reportById(34062);
                }
            }
        } else if (id == R.id.file_search_ret_cmp_ocr_iv
                || id == R.id.file_search_ret_cmp_ocr_iv1
                || id == R.id.file_search_ret_cmp_ocr_iv2) {
            // bindOcr tags each of these three boxes with its own image item.
            ListItems.CommonItem item = (ListItems.CommonItem) view.getTag();
            ViewDetailActivity.startActivityWithItemList((Activity) context, item, null, false);
            ReportDispatcher.reportById(34057);
        } else if (id == R.id.file_search_ret_cmp_ocr_iv3) {
            // bindOcr tags the fourth box with its section; mode is passed on only from here.
            SearchGroup.SearchSection section = (SearchGroup.SearchSection) view.getTag();
            VelneliaApplication.getInstance().getEventTracker().track(21, section.getSectionItems());
            FileSearchResultOcrExtendActivity.start((Activity) context,
                    section.getKind(),
                    section.isFinished(),
                    section.getVersion(),
                    section.getTotal(),
                    section.getLabel(), mode);
            ReportDispatcher.reportById(34057);
        }
    }

    public void setClickCallback(ClickCallback callback) {
        clickCallback = callback;
    }

    /**
     * Maps a row position to a packed entry. rebuild writes the keys in order from 0 to size - 1
     * with no gaps, so callers must pass 0 <= i < size(). Outside that range the SparseArray gives
     * null, which fails when unboxed to long.
     */
    public class ItemList {
        public final SparseArray<Long> entries;
        public SearchGroup data;

        public ItemList() {
            entries = new SparseArray<>();
        }

        public int size() {
            return entries.size();
        }

        public long getEntry(int i) {
            return entries.get(i);
        }

        public int getTypeAt(int i) {
            return decodeType(entries.get(i));
        }

        /**
         * Reads the 24 bits above the low word, which hold the section index written by encode.
         */
        public int getPositionOf(long e) {
            return (int) ((e >>> 32) & 0x0FFFFFF);
        }

        /**
         * With null data the method returns before clearing. setSearchResult always passes a fresh
         * ItemList, so the list then stays empty and getCount is 0.
         */
        public final void rebuild(SearchGroup data) {
            this.data = data;
            if (data == null) {
                return;
            }
            entries.clear();
            final int NG = this.data.getItemCount();
            int position = 0;
            for (int i = 0; i < NG; i++) {
                // A divider row goes between two sections, never before the first one.
                if (i > 0) {
                    entries.put(position++, encode(4, 0, 0));
                }
                SearchGroup.SearchSection group = this.data.getItemAt(i);
                // A kind-8 section becomes a single OCR row with no title. Any other section gets
                // a title row, at most three normal rows and, when it holds more than three items,
                // a more row. For example, sections [5 items, kind 8] give title, normal 0, normal
                // 1, normal 2, more, divider, OCR: seven rows.
                if (group.getKind() == 8) {
                    entries.put(position++, encode(2, i, 0));
                } else {
                    entries.put(position++, encode(0, i, 0));
                    int NI = group.getItemCount();
                    for (int j = 0; j < NI && j < 3; j++) {
                        entries.put(position++, encode(3, i, j));
                    }
                    if (NI > 3) {
                        // The more row's index field holds NI + 1; getView and onClick use only
                        // its type and section.
                        entries.put(position++, encode(1, i, NI + 1));
                    }
                }
            }
        }

        // view type in the top 8 bits, group in the next 24, index in the low 32
        public long encode(int type, int group, int idx) {
            // For example, encode(3, 2, 1) is 0x0300000200000001, which decodes back to type 3,
            // section 2, index 1. The index is added rather than masked, so it must be
            // non-negative to stay within the low 32 bits.
            return ((long) (type & 0xFF) << 56) + ((long) (group & 0x0FFFFFF) << 32) + idx;
        }

        public int decodeType(long entry) {
            return ((int) ((entry >>> 56) & 0xFF));
        }

        /**
         * Returns the low 32 bits, which hold the item index within the section.
         */
        public int decodePosition(long entry) {
            return (int) (entry & 0xFFFFFFFFL);
        }
    }
}
