/*
 * Shows image items as a timeline grouped by day. setItems sorts items into DayGroup objects keyed
 * by DateUtils.toChinaDayIndex, then rebuildIndex flattens the groups into timelineModel, one
 * packed long per list row holding the row type, the group index, and either a year or a row
 * number. getView decodes that long and hands off to the year, day-header or four-cell image
 * binders, which reuse convertView through tagged holders. currentYear is shared by rebuildIndex
 * and the binders to decide which year labels appear. Clicking a cell passes its on-screen bounds
 * to the owning activity.
 */
package ui.timeline;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.ai.ocr.FaissResultActivity;
import com.qq.qcloud.helper.UIHelper2;
import com.qq.qcloud.image.ImageBox;
import com.qq.qcloud.image.ImageSpec;
import com.qq.qcloud.utils.DateUtils;
import com.qq.qcloud.utils.SortedListUtils;

import corona.graffito.image.Quality;
import corona.graffito.source.DataFrom;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import collection.LongList;

/**
 * 时间轴适配器
 * 
 * {@link ImageTimelineAdapter} item视图布局样式: <br/>
 * <ol>
 * <li>年份标题</li>
 * <li>ItemCell</li>
 * <li>日期标题</li>
 * </ol>
 */
@SuppressWarnings({"PMD.CharsetAvoidanceRule", "PMD.UndefineMagicConstantRule"})
public class ImageTimelineAdapter extends BaseAdapter {

    public static int[] getItemIds() { 
        return itemIds;
    }

    // Static entry point used by ImageCellHolder.onClick; the view must carry an ImageCellHolder
    // tag.
    public static void handleClick(ImageTimelineAdapter adapter, View view) {
        adapter.openImage(view);
    }

    // Built lazily on first use by getImageSpec or getCellHeight and then reused. It holds values
    // for both orientations, and each call picks one by the current orientation.
    public static ImageSizeConfig sizeConfig;

    public static ImageSpec getImageSpec() {
        if (sizeConfig == null) {
            sizeConfig = new ImageSizeConfig(VelneliaApplication.getInstance());
        }
        return sizeConfig.getSpec(VelneliaApplication.getInstance());
    }

    // Used by bindImageRow as the layout height of every image row.
    public static int getCellHeight() {
        if (sizeConfig == null) {
            sizeConfig = new ImageSizeConfig(VelneliaApplication.getInstance());
        }
        return sizeConfig.getSize(VelneliaApplication.getInstance());
    }

    // Extracts bits 32–55 of a packed row key, so the key from packKey(2, 3, 5) gives 3.
    public static int getGroupIndex(long index) {
        return (int) ((index >>> (GROUP_INDEX_OFFSET_IN_ID) & MAX_GROUP_INDEX));
    }

    // 高 8 位为类型，中间 24 位为分组下标，低 32 位为分组内的值
    public static long packKey(int type, int groupIndex, int index) {
        // For example, packKey(TYPE_ITEM, 3, 5) is (2 << 56) + (3 << 32) + 5. A type above 255 or
        // a group index above 0xffffff is masked instead of spilling into the neighbouring field.
        return (((long) (type & 0xff) << VIEWTYPE_OFFSET_IN_ID)
                + (((long) (groupIndex & MAX_GROUP_INDEX) << GROUP_INDEX_OFFSET_IN_ID))
                + (long) index);
    }

    public static int getEntryType(long id) {
        // The unsigned shift keeps the top byte in 0–255 even when the key's sign bit is set.
        return (int) (id >>> VIEWTYPE_OFFSET_IN_ID & 0xff);
    }

    public static int getPosition(long id) {
        // The cast to int keeps the low 32 bits: the row number within a group, or the year for a
        // year row.
        return (int) (id & 0xffffffff);
    }

    @Override
    public int getCount() {
        return timelineModel.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the DayGroup that the row belongs to, not a single image; out-of-range positions
        // give null.
        if (position < timelineModel.size() && position >= 0) {
            return groups.get(getGroupIndex(timelineModel.get(position)));
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the end report TYPE_HEADER instead of decoding a key.
        if (position < timelineModel.size()) {
            return getEntryType(timelineModel.get(position));
        } else {
            return TYPE_HEADER;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        long entryId = timelineModel.get(position);
        int entryType = getEntryType(entryId);
        int groupIndex = getGroupIndex(entryId);
        // For year rows these low 32 bits are the year; for item rows they are the row number
        // within the group.
        int realPosition = getPosition(entryId);

        switch (entryType) {
        case TYPE_YEAR:
            return bindYearRow(position, convertView, realPosition);
        case TYPE_DAY_HEADER:
            return bindDayHeader(position, convertView, groups.get(groupIndex));
        case TYPE_ITEM:
            return bindImageRow(position, convertView, groups.get(groupIndex), realPosition);
        default:
            return convertView;
        }
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    public final void openImage(View view) {
        // The clicked view must be a cell view tagged with its ImageCellHolder by RowHolder. start
        // holds screen x, y, width and height, in that order, for openImageDetail, and
        // item.clicked is set before that call.
        ListItems.ImageItem item = ((ImageCellHolder) view.getTag()).item;
        item.clicked = true;
        float[] start = new float[4];
        int[] points = new int[2];
        view.getLocationOnScreen(points);
        start[0] = points[0];
        start[1] = points[1];
        start[2] = view.getWidth();
        start[3] = view.getHeight();
        activity.openImageDetail(item, start);
    }

    public ImageTimelineAdapter(FaissResultActivity activity) {
        super();
        this.activity = activity;
        inflater = activity.getLayoutInflater();
        // Captures the year at construction; rebuildIndex refreshes it on every rebuild.
        currentYear = Calendar.getInstance().get(Calendar.YEAR);
        groups = new ArrayList<DayGroup>();
        timelineModel = new LongList();
    }

    public void setItems(List<ListItems.ImageItem> items) {
        // Rebuilds all grouping from scratch: groups is cleared, a fresh day map is used, null
        // entries are skipped, and each item's createDate is reset from its time. The index is
        // rebuilt before notifying, so getCount and getView see the new rows together.
        this.items = items;
        groups.clear();
        HashMap<Long, DayGroup> groupMap = new HashMap<Long, DayGroup>();
        for (ListItems.ImageItem item : items) {
            if (item == null) {
                continue;
            }
            item.createDate = new Date(item.time);
            addToGroup(groupMap, item);
        }
        rebuildIndex();
        notifyDataSetChanged();
    }

    public final void addToGroup(HashMap<Long, DayGroup> groupMap, ListItems.ImageItem item) {
        // Items with the same day index share one DayGroup; negative indexes are clamped, so every
        // such item falls into the day-0 group.
        long timestamp = DateUtils.toChinaDayIndex(item.time);
        timestamp = Math.max(0, timestamp);
        DayGroup group = groupMap.get(timestamp);
        // A new group takes its date, label and sortTime from the first item that reaches it, and
        // goes into groups through SortedListUtils.insertSorted with dayOrder.
        if (group == null) {
            group = createGroup(timestamp, item);
            groupMap.put(timestamp, group);
            SortedListUtils.insertSorted(groups, group, dayOrder);
        }

        // contains uses equals, so an item already in the group is not added twice.
        if (!group.cellItems.contains(item)) {
            SortedListUtils.insertSorted(group.cellItems, item, itemOrder);
        }
    }

    public static final int[] itemIds = new int[] {
            R.id.item0, R.id.item1, R.id.item2, R.id.item3
    };
    public List<ListItems.ImageItem> items;

    public List<DayGroup> groups;

    // Holds one packed key per list row, built by rebuildIndex; its size is the adapter count.
    public LongList timelineModel;
    public static final int TYPE_YEAR = 0;
    public static final int TYPE_DAY_HEADER = 1;
    public static final int TYPE_ITEM = 2;
    public static final int TYPE_COUNT = 3;
    public final LayoutInflater inflater;
    public final FaissResultActivity activity;

    // 占位图颜色
    public static final int[] placeholderColors = new int[] {
            0xffdee2e9, 0xffd4dae5, 0xffcad2e2, 0xffbec5d5, 0xffbec5d5, 0xffcad2e2, 0xffd4dae5,
            0xffdee2e9,
    };

    // Year rows for this year or later are hidden, and day headers of earlier years get a year
    // prefix; bindYearRow raises the value when it meets a later year.
    public int currentYear;

    public class HeaderHolder {
        public DayGroup group;
        public View container;
        public TextView titleView;
    }

    // Holds the CELL_NUM cell holders of one image row. Each cell view is tagged with its holder
    // so openImage can recover the item from the clicked view.
    public class RowHolder {
        public ImageCellHolder[] cells = new ImageCellHolder[CELL_NUM];
        public DayGroup group;

        public RowHolder(View itemView) {
            for (int i = 0; i < CELL_NUM; i++) {
                ImageCellHolder cell2 = new ImageCellHolder(itemView.findViewById(getItemIds()[i]));
                cell2.view.setTag(cell2);
                cell2.row = this;
                cells[i] = cell2;
            }
        }
    }

    /** 行内单图片holder */
    public class ImageCellHolder implements View.OnClickListener {
        public ListItems.ImageItem item;
        public View view;
        public ImageBox imageBox;
        public RowHolder row;

        /**
         * Hides the selection, star, mask and media overlays of the grid cell layout, leaving only
         * the image.
         */
        public ImageCellHolder(View itemView) {
            this.view = itemView;
            this.imageBox = itemView.findViewById(R.id.imageView);
            itemView.findViewById(R.id.list_grid_item_pic_mask).setVisibility(View.GONE);
            itemView.findViewById(R.id.list_grid_item_select_status)
                    .setVisibility(View.GONE);
            itemView.findViewById(R.id.star_img).setVisibility(View.GONE);
            itemView.findViewById(R.id.media_info).setVisibility(View.GONE);
            itemView.findViewById(R.id.list_grid_item_video_bg).setVisibility(View.GONE);
            itemView.findViewById(R.id.media_duration).setVisibility(View.GONE);
        }

        @Override
        public void onClick(View v) {
            ImageTimelineAdapter.handleClick(ImageTimelineAdapter.this, v);
        }

    }

    // Computes cell sizes once from the screen size and orientation at construction; getSpec and
    // getSize choose the landscape or portrait value by the orientation at each call.
    public static class ImageSizeConfig {

        public ImageSpec landscapeSpec;
        public ImageSpec portraitSpec;
        public int imageWidth;
        public int imageHeight;

        public ImageSizeConfig(Context context) {
            // Three 2dp gaps separate four cells; at 3 px per dp they total 18 px, which is
            // subtracted before the screen size is divided by CELL_NUM.
            int widthPadding = UIHelper2.dpToPx(context, 2.0F) * (CELL_NUM - 1);

            // cube width/height
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                imageWidth = (UIHelper2.getScreenWidth(context) - widthPadding) / CELL_NUM;
                imageHeight = (UIHelper2.getScreenHeight(context) - widthPadding) / CELL_NUM;
            } else {
                imageHeight = (UIHelper2.getScreenWidth(context) - widthPadding) / CELL_NUM;
                imageWidth = (UIHelper2.getScreenHeight(context) - widthPadding) / CELL_NUM;
            }

            // compute spec according width/height
            final int smallThumbnailSize = 128;
            final int largeThumbnailSize = 320;
            // Chooses LARGE when the size is nearer 320 than 128. A size of 270 gives 142 − 50 >
            // 0, so LARGE; 200 gives 72 − 120 < 0, so MIDDLE. The midpoint 224 ties and gives
            // MIDDLE.
            if (Math.abs(imageWidth - smallThumbnailSize)
                    - Math.abs(imageWidth - largeThumbnailSize) > 0) {
                landscapeSpec = ImageSpec.LARGE;
            } else {
                landscapeSpec = ImageSpec.MIDDLE;
            }

            if (Math.abs(imageHeight - smallThumbnailSize)
                    - Math.abs(imageHeight - largeThumbnailSize) > 0) {
                portraitSpec = ImageSpec.LARGE;
            } else {
                portraitSpec = ImageSpec.MIDDLE;
            }
        }

        public ImageSpec getSpec(Context context) {
            return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? landscapeSpec
                    : portraitSpec;
        }

        public int getSize(Context context) {
            return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? imageWidth
                    : imageHeight;
        }

    }

    public final void rebuildIndex() {
        // A year row is emitted whenever a group's year differs from the previous group's, so
        // same-year days must stay adjacent in groups. lastYear starts at 0, so the first group
        // always gets one. Each group then gets a day header and its item rows.
        currentYear = Calendar.getInstance().get(Calendar.YEAR);
        timelineModel.clear();
        int lastYear = 0;
        for (int groupIndex = 0; groupIndex < groups.size(); groupIndex++) {
            DayGroup group = groups.get(groupIndex);
            if (group == null) {
                continue;
            }
            int year = group.year;
            if (lastYear != year) { // 添加年份标题行
                timelineModel.add(packKey(TYPE_YEAR, groupIndex, group.year));
                lastYear = year;
            }
            timelineModel.add(packKey(TYPE_DAY_HEADER, groupIndex, 0)); // 添加日期标题行
            // Gives the number of CELL_NUM-wide rows: 9 items give 8 / 4 + 1 = 3 rows, and 4 items
            // give 1.
            int ln = (group.cellItems.size() - 1) / CELL_NUM + 1;
            for (int i = 0; i < ln; i++) {
                timelineModel.add(packKey(TYPE_ITEM, groupIndex, i));
            }
        }
    }

    public final View bindYearRow(int position, View contentView, int year) {
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.cloud_year_line, null);
            HeaderHolder rowHolder = new HeaderHolder();
            rowHolder.container = contentView.findViewById(R.id.year_view_container);
            rowHolder.titleView = (TextView) contentView.findViewById(R.id.show_year_txt);
            contentView.setTag(rowHolder);
        }

        // A year row shows only for years before currentYear, so the current year or any later one
        // hides it. A later year also raises currentYear for the rows and headers bound after it.
        if (year > currentYear) {
            // 遇到更大的年份时更新当前年份
            currentYear = year;
        }

        HeaderHolder holder = (HeaderHolder) contentView.getTag();
        holder.titleView.setText(activity.getString(R.string.count_year, year));

        if (year >= currentYear) {
            holder.container.setVisibility(View.GONE);
        } else {
            holder.container.setVisibility(View.VISIBLE);
        }
        return contentView;
    }

    public final View bindDayHeader(int position, View contentView, DayGroup group) {
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.listview_item_cloud_grid_title, null);
            contentView.findViewById(R.id.layout_memory_year).setVisibility(View.GONE);
            contentView.findViewById(R.id.title_location_contain).setVisibility(View.GONE);
            contentView.findViewById(R.id.grid_check_box).setVisibility(View.GONE);

            HeaderHolder rowHolder = new HeaderHolder();
            rowHolder.titleView = (TextView) contentView.findViewById(R.id.title_text);
            contentView.setTag(rowHolder);
        }

        // 日期分组标题，往年的分组在前面加上年份
        HeaderHolder holder = (HeaderHolder) contentView.getTag();
        holder.group = group;
        String titleText = group.label;
        // The comparison uses currentYear as last set by rebuildIndex or bindYearRow, so headers
        // of past years show the year before the month-day label.
        if (group.year < currentYear) {
            titleText = activity.getString(R.string.count_year, group.year) + titleText;
        }
        holder.titleView.setText(titleText);
        return contentView;
    }

    public final View bindImageRow(int position, View contentView, DayGroup group, int realPosition) {
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.listview_item_cloud_grid, null);
            RowHolder rowHolder = new RowHolder(contentView);
            contentView
                    .setLayoutParams(new AbsListView.LayoutParams(
                            AbsListView.LayoutParams.MATCH_PARENT, getCellHeight()));
            contentView.setTag(rowHolder);
        }

        RowHolder holder = (RowHolder) contentView.getTag();
        holder.group = group;

        // Row r shows items r*4 to r*4+3. Row 2 of a 9-item group covers indexes 8–11, and since
        // endIndex is 8 the last three cells go INVISIBLE, which keeps the grid spacing.
        int dataStartPosition = realPosition * CELL_NUM;
        int endIndex = group.cellItems.size() - 1;
        for (int offset = 0; offset < CELL_NUM; offset++) {
            int currentIndex = dataStartPosition + offset;
            ImageCellHolder cell = holder.cells[offset];
            if (endIndex < currentIndex) {
                cell.view.setVisibility(View.INVISIBLE);
            } else {
                bindImageCell(cell, group, currentIndex);
            }
        }
        return contentView;
    }

    public final void bindImageCell(ImageCellHolder cell, DayGroup group, int currentIndex) {
        if (group.cellItems.size() <= currentIndex) {
            return;
        }

        // Visibility, listener and padding are reset each time because a recycled row may have had
        // this cell hidden.
        cell.view.setVisibility(View.VISIBLE);
        cell.view.setOnClickListener(cell);
        cell.item = group.cellItems.get(currentIndex);
        cell.imageBox.setVisibility(View.VISIBLE);
        cell.view.setPadding(0, 0, 0, 0);
        loadCellImage(cell, currentIndex);
    }

    public final DayGroup createGroup(long timestamp, ListItems.ImageItem item) {
        DayGroup group = new DayGroup();

        group.timestamp = timestamp;

        group.sortTime = item.time;

        // addToGroup is public, so an item can arrive here without a createDate.
        if (item.createDate == null) {
            item.createDate = new Date(group.sortTime);
        }
        group.date = item.createDate;

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(item.createDate);
        int y = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so one is added to get 1–12 for the label.
        int m = calendar.get(Calendar.MONTH) + 1;
        int d = calendar.get(Calendar.DAY_OF_MONTH);
        group.label = VelneliaApplication.getInstance().getString(R.string.count_month_count_day, m, d);
        group.year = y;
        group.month = m;
        group.day = d;

        return group;
    }

    public final void loadCellImage(final ImageCellHolder h, int currentIndex) {
        if (h.item == null) {
            return;
        }

        // Cycles through the eight placeholder colors by item index, so index 9 uses color 1; the
        // same drawable serves as both placeholder and fallback.
        ColorDrawable placeholder = new ColorDrawable(placeholderColors[currentIndex % placeholderColors.length]);
        h.imageBox.setOnly(DataFrom.ALL)
                .setPlaceholder(placeholder)
                .setFallback(placeholder)
                .setQuality(Quality.ECONOMY)
                .loadItem(h.item, getImageSpec());
    }

    // One calendar day of images: timestamp is the day key used in the setItems map, and sortTime,
    // the time of the group's first item, orders groups in dayOrder.
    public class DayGroup {
        public long timestamp;
        public long sortTime;
        public String label;

        public ArrayList<ListItems.ImageItem> cellItems = new ArrayList<ListItems.ImageItem>();
        public Date date;
        public int year;
        public int month;
        public int day;
    }

    // Puts the newest day first by sortTime; equal times compare as 0.
    public static final Comparator<DayGroup> dayOrder = new Comparator<DayGroup>() {

        @Override
        public int compare(DayGroup object1, DayGroup object2) {
            // 按时间从大到小排序
            if (object1.sortTime < object2.sortTime) {
                return 1;
            } else if (object1.sortTime > object2.sortTime) {
                return -1;
            } else {
                return 0;
            }
        }
    };

    // Puts the newest item first; equal times fall back to ascending id, and the result is 0 only
    // when both time and id match.
    public static final Comparator<ListItems.ImageItem> itemOrder = new Comparator<ListItems.ImageItem>() {

        @Override
        public int compare(ListItems.ImageItem object1, ListItems.ImageItem object2) {
            // 按时间从大到小排序，时间相同时按 id 从小到大
            if (object1.time < object2.time) {
                return 1;
            } else if (object1.time > object2.time) {
                return -1;
            }

            if (object1.id > object2.id) {
                return 1;
            } else if (object1.id == object2.id) {
                return 0;
            }

            return -1;
        }
    };

    // Cells per image row, which also sets the row count in rebuildIndex, the cell offsets in
    // bindImageRow and the width split in ImageSizeConfig.
    private static final int CELL_NUM = 4;
    // Bit position of the type field inside a packed row key; the group index starts at bit 32 and
    // is masked to 24 bits by MAX_GROUP_INDEX.
    private static final int VIEWTYPE_OFFSET_IN_ID = 56;
    private static final int GROUP_INDEX_OFFSET_IN_ID = 32;
    private static final int MAX_GROUP_INDEX = 0xffffff;
    private static final int TYPE_HEADER = 2;

}
