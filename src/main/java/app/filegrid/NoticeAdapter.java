/*
 * Shows a list of TaskInfo notices split under date headers, with two row kinds: plain notices and
 * notices awaiting an agree or disagree decision. updateData replaces the inherited dataList, can
 * put pinned items at its head, and then rebuilds Sections. The items list in Sections maps each
 * visible row to either a header code or an index into dataList. getCount, getItemViewType and
 * getView all read that mapping, so it must be rebuilt whenever dataList changes. Button clicks on
 * decision rows go to the NoticeActionListener with the file id stored in that row's holder.
 */
package app.filegrid;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.task.model.TaskInfo;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.image.ImageBox;
import com.qq.qcloud.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class NoticeAdapter extends ListAdapter2<TaskInfo> {

    @Override
    public String getItemKey(TaskInfo item) {
        // Items are keyed by their file id.
        return item.getFileId();
    }

    public interface NoticeActionListener {
        void onAgree(String fileID);

        void onDisagree(String fileID);
    }

    public NoticeActionListener listener;

    public NoticeAdapter(Context context, NoticeActionListener listener) {
        super(context);
        // Builds the section map at once from the current dataList, so getCount has rows to report
        // before the first updateData.
        Sections.rebuild(sections = new Sections());
        this.listener = listener;
    }


    /**
     * Header codes stored as a section row's first value; getItemViewType collapses all three to
     * view type 0.
     */
    private final int ITEM_HEADER_TODAY = 100;
    private final int ITEM_HEADER_WEEK = 200;
    private final int ITEM_HEADER_OLDER = 300;

    /**
     * Types 0 (header), 1 (notice) and 2 (process) are the ones getView builds, and the list
     * recycles views by these types.
     */
    private final int ITEM_TYPE_SIZE = 3;

    public void setListener(NoticeActionListener listener) {
        this.listener = listener;
    }

    /**
     * Counts data items only, while getCount also includes header rows.
     */
    public int getDataSize() {
        return dataList.size();
    }

    public class HeaderHolder {
        public TextView headerText;
    }

    public class NoticeHolder {
        public ImageBox image;
        public TextView title;
        public TextView desc;
    }

    public class ProcessHolder {

        public ImageBox image;
        public TextView title;
        public TextView desc;
        public TextView processedText;
        public View processLayout;
        public View agreeButton;
        public View disagreeButton;

        /**
         * File id of the bound item; the button listeners read it at click time, so a recycled
         * view reports its current item.
         */
        public String noticeKey;

    }

    public Sections sections;

    public class Sections {

        /**
         * One entry per visible row: first is a header code or the item's mode, and second is the
         * dataList index (always 0 and unused for headers).
         */
        public List<Pair<Integer, Integer>> items;

        public Sections() {
            items = new ArrayList<Pair<Integer, Integer>>();
        }

        public static void rebuild(Sections sections) {
            sections.buildSections();
        }

        // 每个日期分组的第一条数据前插入一次分组头
        public final void buildSections() {
            // Each header appears at most once, before the first item of its kind. For dates
            // TODAY, TODAY, YESTERDAY, OLDER the rows become header 100, item 0, item 1, header
            // 200, item 2, header 300, item 3, so getCount is 7. A date type not tested here gets
            // no header, and unsorted data still gets only one header per kind.
            items.clear();
            boolean todayHeader = true;
            boolean lastWeekHeader = true;
            boolean oldHeader = true;
            for (int i = 0; i < dataList.size(); ++i) {
                TaskInfo m = dataList.get(i);
                if (m.getDateType() == DateUtils.DateType.TODAY && todayHeader) {
                    items.add(new Pair<Integer, Integer>(ITEM_HEADER_TODAY, 0));
                    todayHeader = false;
                } else if ((m.getDateType() == DateUtils.DateType.LAST_WEEK || m.getDateType() == DateUtils.DateType.YESTERDAY) && lastWeekHeader) {
                    items.add(new Pair<Integer, Integer>(ITEM_HEADER_WEEK, 0));
                    lastWeekHeader = false;
                } else if ((m.getDateType() == DateUtils.DateType.THIS_YEAR || m.getDateType() == DateUtils.DateType.OLDER) && oldHeader) {
                    items.add(new Pair<Integer, Integer>(ITEM_HEADER_OLDER, 0));
                    oldHeader = false;
                }
                items.add(new Pair<Integer, Integer>(m.getMode(), i));
            }
        }

    }

    @Override
    public int getCount() {
        return sections.items.size();
    }

    @Override
    public int getViewTypeCount() {
        return ITEM_TYPE_SIZE;
    }

    @Override
    public int getItemViewType(int position) {
        // Any of the three header codes maps to view type 0; otherwise the item's mode is the view
        // type, and getView builds a row for it only when it is 1 or 2.
        if (sections.items.get(position).first == ITEM_HEADER_TODAY
                || sections.items.get(position).first == ITEM_HEADER_WEEK
                || sections.items.get(position).first == ITEM_HEADER_OLDER) {
            return 0;
        } else {
            return sections.items.get(position).first;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int viewType = getItemViewType(position);
        View view = convertView;
        // convertView is reused only when non-null; the framework hands back a view of the same
        // type that getItemViewType returned, so the holder cast in each bind method matches.
        if (viewType == 0) {
            if (view == null) {
                view = createHeaderView(parent);
            }
            bindHeaderView(view, sections.items.get(position).first);
        } else if (viewType == 1) {
            if (view == null) {
                view = createNoticeView(parent);
            }
            bindNoticeView(view, position);
        } else if (viewType == 2) {
            if (view == null) {
                view = createProcessView(parent);
            }
            bindProcessView(view, position);
        }
        return view;
    }

    public final View createNoticeView(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_notice, parent, false);

        NoticeHolder holder = new NoticeHolder();
        holder.image = (ImageBox) view.findViewById(R.id.item_notice_image);
        holder.title = (TextView) view.findViewById(R.id.item_notice_title);
        holder.desc = (TextView) view.findViewById(R.id.item_notice_desc);
        view.setTag(holder);
        return view;
    }

    public final void bindNoticeView(View view, int position) {
        NoticeHolder holder = (NoticeHolder) view.getTag();
        // Maps the list position to its dataList index through the section row.
        TaskInfo data = dataList.get(sections.items.get(position).second);
        // Picks the icon by whether getStartTime equals the current account's uin from the
        // application.
        if (data.getStartTime() == VelneliaApplication.getInstance().getUin()) {
            holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.list_notice_file));
        } else {
            holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.list_notice_img_group));
        }
        holder.title.setText(data.getName());
        //时间，有处理人时在后面加上处理人
        String desc = "";
        // The relative date comes from getSize; when getExtra is non-empty, a space, the
        // process-people label and that value are appended.
        if (TextUtils.isEmpty(data.getExtra())) {
            desc = DateUtils.formatRelativeDate(data.getSize());
        } else {
            desc = DateUtils.formatRelativeDate(data.getSize()) + " " + context.getResources().getString(R.string.notice_process_people) + data.getExtra();
        }
        holder.desc.setText(desc);
    }

    public final View createProcessView(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_process_notice, parent, false);

        // Final so that the click listeners read noticeKey from the same holder the view is later
        // bound with.
        final ProcessHolder holder = new ProcessHolder();
        holder.image = (ImageBox) view.findViewById(R.id.item_notice_image);
        holder.title = (TextView) view.findViewById(R.id.item_notice_title);
        holder.desc = (TextView) view.findViewById(R.id.item_notice_desc);
        holder.processedText = (TextView) view.findViewById(R.id.item_notice_processed);
        holder.processLayout = view.findViewById(R.id.item_notice_process);

        holder.agreeButton = view.findViewById(R.id.item_notice_process_agree);
        holder.disagreeButton = view.findViewById(R.id.item_notice_process_disagree);

        holder.agreeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clicks are dropped while no listener is set.
                if (listener != null) {
                    listener.onAgree(holder.noticeKey);
                }
            }
        });

        holder.disagreeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDisagree(holder.noticeKey);
                }
            }
        });
        view.setTag(holder);
        return view;
    }

    public final void bindProcessView(View view, int position) {

        ProcessHolder holder = (ProcessHolder) view.getTag();
        TaskInfo data = dataList.get(sections.items.get(position).second);

        holder.image.setImageUrl(data.getChecksum());
        holder.title.setText(data.getName());

        //time
        holder.desc.setText(DateUtils.formatRelativeDate(data.getSize()));

        //descText
        if (data.isPaused()) {
            // A paused item still needs a decision, so its key is stored and the buttons are
            // shown; any other item hides the buttons and shows the processed text instead.
            holder.noticeKey = data.getFileId();
            holder.processLayout.setVisibility(View.VISIBLE);
            holder.processedText.setVisibility(View.GONE);
        } else {
            holder.processLayout.setVisibility(View.GONE);
            holder.processedText.setVisibility(View.VISIBLE);
            // The process-people suffix is added only when getUpdateTime differs from the current
            // uin and getExtra is non-empty; otherwise getUrl is shown alone.
            String url = "";
            //已经处理
            if (data.getUpdateTime() != (VelneliaApplication.getInstance().getUin()) && !TextUtils.isEmpty(data.getExtra())) {
                url = data.getUrl() + " " + context.getResources().getString(R.string.notice_process_people) + data.getExtra();
            } else {
                url = data.getUrl();
            }

            holder.processedText.setText(url);
        }
    }


    public final View createHeaderView(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.header_item_notice, parent, false);
        HeaderHolder holder = new HeaderHolder();
        holder.headerText = (TextView) view.findViewById(R.id.header_notice_text);
        view.setTag(holder);

        return view;
    }

    public final void bindHeaderView(View view, int type) {
        HeaderHolder holder = (HeaderHolder) view.getTag();
        // Any other code leaves the recycled header with its previous text.
        if (type == ITEM_HEADER_TODAY) {
            holder.headerText.setText(R.string.today);
        } else if (type == ITEM_HEADER_WEEK) {
            holder.headerText.setText(R.string.lastweek);
        } else if (type == ITEM_HEADER_OLDER) {
            holder.headerText.setText(R.string.older);
        }
    }

    @Override
    public String getName() {
        return "NoticeAdapter";
    }

    /** Pinned notices shown above the dated ones, at most this many; 0 turns them off. */
    public int topCount;

    public int getTopCount() {
        return topCount;
    }

    /** Puts up to getTopCount() pinned notices at the head of the list. */
    public void addTopItems(List<TaskInfo> topList) {
        // Inserts min(topCount, size) pinned items at index 0 in their given order; with topCount
        // 2 and five pinned items, the first two go in front. buildSections then processes them
        // like every other item, so they appear under their own date header.
        dataList.addAll(0, topList.subList(0, Math.min(topCount, topList.size())));
    }

    public void updateData(List<TaskInfo> task, List<TaskInfo> topList) {
        // A null task list leaves the current data and sections untouched.
        if (task == null)
            return;
        dataList.clear();
        dataList.addAll(task);

        // Pinned items are added only when some are given and topCount is positive, which also
        // keeps subList from receiving a negative end.
        if (topList != null && !topList.isEmpty()
                && getTopCount() > 0) {
            addTopItems(topList);
        }

        // The section map must be rebuilt before notifying, because getCount and getView read it
        // rather than dataList.
        Sections.rebuild(sections);

        notifyDataSetChanged();
    }


}
