package com.qq.qcloud.group.activity;

import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.group.MemberActivity;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.channel.model.group.Group;
import com.qq.qcloud.global.ui.titlebar.adapter.BaseTitleBar;
import com.qq.qcloud.helper.FileIconHelper;
import com.qq.qcloud.helper.UIHelper2;
import com.qq.qcloud.image.ImageBox;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.DateUtils;
import com.qq.qcloud.utils.FileUtils2;
import com.qq.qcloud.utils.SizeFormatter;
import com.qq.qcloud.utils.StringUtils;
import com.qq.qcloud.widget.indefinite.IndefiniteView;

import java.util.ArrayList;
import java.util.List;

import widget.ViewRecycler;
import share3.ShareComment;
import share3.ShareFeed;
import share3.ShareReply;
import share3.ShareUser;

public class GroupFeedAdapter extends BaseAdapter {
    /**
     * Caps the grid at 8 cells. When the feed's dir plus file totals exceed 8, the eighth cell
     * becomes the more cell.
     */
    public final int  gridMaxCount = 8;
    /**
     * Caps the file list at 6 rows. A seventh or later item adds one more row in place of its own
     * row.
     */
    public final int  listMaxCount = 6;
    public LayoutInflater inflater;
    public UserFeedActivity activity;
    public Group group;
    public List<ShareFeed> items;
    /**
     * Shared pool for file rows, grid cells, comments and more rows. Each obtain* method first
     * asks it for a view of one type key and inflates a new view only when it returns null.
     */
    public ViewRecycler viewRecycler;
    public FeedFileClickListener fileListener;
    public FeedActionListener commentListener;
    public FeedUserClickListener userListener;
    /**
     * Read only when the header is bound, so a change shows on the next rebind, such as after
     * notifyDataSetChanged.
     */
    public boolean syncing;
    /**
     * Eight placeholder fills for grid thumbnails, picked by the feed's index in items, so every
     * cell of one feed shares a fill. For example, feed 10 takes entry 10 % 8 = 2.
     */
    public static final int[] PLACEHOLDER_COLORS = {
            0xffdee2e9, 0xffd4dae5,
            0xffcad2e2, 0xffbec5d5,
            0xffbec5d5, 0xffcad2e2,
            0xffd4dae5, 0xffdee2e9,
    };

    /**
     * Fired when the pull-down control in a feed's owner row is tapped.
     */
    public interface FeedUserClickListener {
        void onFeedAction(ShareFeed item);
    }

    /**
     * Comment actions: onReplyToFeed comes from the comment icon, onReplyComment from a tap on a
     * comment, and onDeleteComment from a long press on a comment.
     */
    public interface FeedActionListener {
        void onReplyToFeed(ShareFeed feed);

        void onDeleteComment(ShareFeed feed, ShareComment comment);

        void onReplyComment(ShareFeed feed, ShareComment comment, ShareUser shareUser);

    }

    /**
     * File actions: onItemClick comes from a directory row, a file row or an ordinary grid cell,
     * onFeedClick from the flagged last grid cell, and onFeedDetailClick from the more row.
     */
    public interface FeedFileClickListener {
        void onItemClick(ShareFeed feed, ListItems.CommonItem item);

        void onFeedClick(ShareFeed feed);

        void onFeedDetailClick(ShareFeed feed);
    }

    /**
     * getItemViewType returns these kinds, and the obtain* methods use the same numbers as
     * recycler keys. VIEW_TYPE_COMMENT is only ever a recycler key, and VIEW_TYPE_HEADER also keys
     * the more rows.
     */
    private static final int VIEW_TYPE_DIR = 0;
    private static final int VIEW_TYPE_FILE = 1;
    private static final int VIEW_TYPE_GRIDFILES = 2;
    private static final int VIEW_TYPE_HEADER = 3;
    private static final int VIEW_TYPE_COMMENT = 4;

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // getItem clamps the position, so a position outside the list classifies the nearest feed.
        ShareFeed feed = getItem(position);

        // An unknown-kind feed with files becomes a card, while one without files gets
        // VIEW_TYPE_HEADER, which getFeedView hides. A TYPE_DIR feed maps to VIEW_TYPE_GRIDFILES,
        // which getView renders as the group header.
        if (feed != null && feed.feedKind == ShareFeed.TYPE_UNKNOWN)
        {
            if(CollectionUtils.isNotEmpty(feed.items)){
                // A single item, or any visible item, renders as the folder-style list. The file
                // type is used only when items exist but none of them is visible, and none is a
                // folder, as the grid casts every item to FileItem.
                if(feed.items.size()==1) {
                    return VIEW_TYPE_DIR;
                }

                List<ListItems.CommonItem> files = feed.getVisibleItems();
                if (files.size() > 0){
                    return VIEW_TYPE_DIR;
                }
                else {
                    for (ListItems.CommonItem item : feed.items) {
                        if (item.isDir()) {
                            return VIEW_TYPE_DIR;
                        }
                    }
                    return VIEW_TYPE_FILE;
                }
            }
            else
            {
                return VIEW_TYPE_HEADER;
            }
        }
        else if(feed != null && feed.feedKind == ShareFeed.TYPE_DIR)
        {
            return VIEW_TYPE_GRIDFILES;
        }
        else
        {
            return VIEW_TYPE_HEADER;
        }
    }

    public GroupFeedAdapter(UserFeedActivity activity) {
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
        this.viewRecycler = new ViewRecycler(5);
        // The adapter owns this list, and setItems refills it rather than replacing it.
        items = new ArrayList<ShareFeed>();
    }

    /**
     * Copies the given feeds into the adapter's own list, so later changes to the caller's list
     * are not seen until the next call.
     */
    public void setItems(List<ShareFeed> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ShareFeed getItem(int position) {
        // Clamps out-of-range positions: with 4 feeds, -3 reads feed 0 and 10 reads feed 3.
        if (position < 0) {
            position = 0;
        }

        if (position >= getCount()) {
            position = getCount() - 1;
        }
        return items.get(position);
    }

    /**
     * Ids are positions, so a feed's id changes whenever setItems moves it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setCommentListener(FeedActionListener listener) {
        this.commentListener = listener;
    }

    public void setFileListener(FeedFileClickListener listener) {
        this.fileListener = listener;
    }

    public void setUserListener(FeedUserClickListener listener) {
        this.userListener = listener;
    }

    /**
     * Takes milliseconds and passes whole seconds on, so 90500 becomes 90 by integer division. A
     * zero or negative time gives an empty string.
     */
    public String formatTime(long time) {
        if (time > 0) {
            return DateUtils.formatDuration(time / 1000);
        } else {
            return "";
        }
    }


    /**
     * Builds one comment view per comment, in list order. A null or empty list yields no views,
     * which bindComments treats as a signal to hide the container.
     */
    public final List<View> buildCommentViews(final ShareFeed feed) {
        List<View> views = new ArrayList<View>();
        List<ShareComment> comments = feed.comments;
        if(CollectionUtils.isNotEmpty(comments)){
            for(final ShareComment comment : comments){
                View view =  obtainCommentView();
                bindComment(feed, comment, view);
                views.add(view);
            }
        }


        return views;
    }

    /**
     * Builds at most listMaxCount rows, each a directory row or a file row chosen by isDir, and
     * adds a more row when the items exceed the cap. For example, 9 items give 6 rows plus the
     * more row, and 4 items give 4 rows.
     */
    public final List<View> createListFileViews(ShareFeed feed) {
        List<View> views = new ArrayList<View>();
        if(null == feed){
            return views;
        }

        List<ListItems.CommonItem> items = feed.items;
        if(CollectionUtils.isEmpty(items)){
            return views;
        }
        if(CollectionUtils.isNotEmpty(items)) {
            int fileNums = items.size();
            int maxCount = fileNums < listMaxCount?fileNums:listMaxCount;

            for (int i = 0; i < maxCount; i++) {
                View v = null;
                ListItems.CommonItem item = items.get(i);
                // The casts rely on isDir matching the item's class: directories must be DirItem
                // and every other item a FileItem.
                if(item.isDir()){
                    v = obtainDirView();
                    bindDirItem(feed,(ListItems.DirItem) item, v);
                }
                else{
                    v = obtainFileView();
                    bindFileItem(feed,(ListItems.FileItem) item, v);
                }
                views.add(v);
            }

            if(fileNums>listMaxCount) {
                View v = obtainMoreView();
                bindMoreView(feed, v);
                views.add(v);
            }
        }

        return views;
    }

    /**
     * Works on a copy of feed.items and builds at most gridMaxCount cells, so 12 items give 8
     * cells. Every item is cast to FileItem.
     */
    public final List<View> buildGridFileViews(ShareFeed feed) {
        List<View> views = new ArrayList<View>();
        List<ListItems.CommonItem> items = new ArrayList<ListItems.CommonItem>();
        items.addAll(feed.items);

        if(CollectionUtils.isNotEmpty(items)) {
            int maxCount = items.size() > gridMaxCount?gridMaxCount:items.size();

            for (int i = 0; i < maxCount; i++) {
                View v = null;
                ListItems.CommonItem item = items.get(i);
                v = obtainGridFileView();

                // The more flag uses the feed's dir and file totals, not items.size(). With totals
                // of 15 only the last built cell is flagged, and with totals of 8 or fewer no cell
                // is.
                if((feed.totalDirCount + feed.totalFileCount) > gridMaxCount && i == (maxCount-1)){
                    bindGridFile(feed,(ListItems.FileItem) item, v, true);
                }
                else{
                    bindGridFile(feed,(ListItems.FileItem) item, v, false);
                }
                views.add(v);
            }
        }

        return views;
    }

    /**
     * Reuses a pooled directory row when one is available. Otherwise it inflates a new row and
     * stores a DirHolder as its tag, so bindDirItem can reach its children.
     */
    public final View obtainDirView() {
        View view = viewRecycler.acquire(VIEW_TYPE_DIR);
        if (view != null) {
            return view;
        }

        DirHolder holder = new DirHolder();
        view = inflater.inflate(R.layout.listview_group_feed_item_dir, null);
        holder.view = view;
        holder.image = (ImageBox) view.findViewById(R.id.dir_img);
        holder.name = (TextView) view.findViewById(R.id.dir_name);
        view.setTag(holder);
        // Also records the view type under the view's own id as the tag key, next to the holder in
        // the plain tag.
        view.setTag(view.getId(), VIEW_TYPE_DIR);
        return view;
    }

    /**
     * Every directory row shows the same folder icon, and a tap reports the feed and this
     * directory to fileListener.
     */
    public final void bindDirItem(final ShareFeed feed, final ListItems.DirItem item, View view) {
        DirHolder holder = (DirHolder) view.getTag();
        int iconRes = FileIconHelper.getInstance().getSmallIconRes("folders");
        holder.image.setImageResource(iconRes);
        holder.name.setText(item.getName());
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(fileListener != null) {
                    fileListener.onItemClick(feed, item);
                }
            }
        });

    }

    /**
     * 返回可添加的view
     */
    public final View obtainGridFileView() {
        // Grid cells come from the VIEW_TYPE_GRIDFILES pool. A new cell's FileHolder has no name,
        // subInfo or mediaInfo, which updateMediaInfo tolerates through its null checks.
        View view = viewRecycler.acquire(VIEW_TYPE_GRIDFILES);
        if (view != null) {
            return view;
        }

        FileHolder holder = new FileHolder();
        view = inflater.inflate(R.layout.widget_feed_item_grid_mode, null);
        holder.view = view;
        holder.image = (ImageBox) view.findViewById(R.id.thumb_img);
        holder.duration = (TextView) view.findViewById(R.id.media_duration);
        holder.videoPlayIcon = (ImageBox) view.findViewById(R.id.ico_video_play);
        holder.duration = (TextView) view.findViewById(R.id.media_duration);
        holder.bgImage = (ImageView) view.findViewById(R.id.bg_img);
        holder.moreText = (TextView) view.findViewById(R.id.more_text);
        view.setTag(holder);
        view.setTag(view.getId(), VIEW_TYPE_GRIDFILES);

        return view;
    }

    /**
     * v: 为需要绑定的view
     * more: true 表示最后一个gridview需要更多信息展示
     *       false 表示只展示当前区域的文件信息
     */
    public final void bindGridFile(final ShareFeed feed, final ListItems.FileItem item, View v, final boolean more) {
        FileHolder holder = (FileHolder) v.getTag();

        // The fill depends on where the feed sits in items, not on the item, so all cells of one
        // feed look alike while loading.
        int index = items.indexOf(feed);
        ColorDrawable placeholder = new ColorDrawable(PLACEHOLDER_COLORS[index % PLACEHOLDER_COLORS.length]);

        int iconRes = FileIconHelper.getSmallIconForItem(item);
        holder.image.setPlaceholder(placeholder).setFallbackRes(iconRes).setImageItem(item);

        // A flagged cell opens the whole feed through onFeedClick, and any other cell reports its
        // own item.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(fileListener != null) {
                    if (more) {
                        fileListener.onFeedClick(feed);
                    } else {
                        fileListener.onItemClick(feed, item);
                    }
                }
            }
        });

        updateMediaInfo(holder, item);

        if (more) {
            // Counts the flagged cell's own item as remaining: totals of 15 give 15 - 8 + 1 = 8,
            // and totals of 9 give 2. buildGridFileViews flags a cell only when the totals exceed
            // 8, so this count is at least 2 there.
            int leftNums = (feed.totalFileCount + feed.totalDirCount
                                    - gridMaxCount + 1);//剩余未展示的数量
            if(leftNums>1) {
                holder.bgImage.setVisibility(View.VISIBLE);
                holder.moreText.setVisibility(View.VISIBLE);
                holder.moreText.setText(String.format(
                        VelneliaApplication.getInstance().getString(R.string.recent_more_feed_count),
                        leftNums));
            }
            else{
                holder.bgImage.setVisibility(View.GONE);
                holder.moreText.setVisibility(View.GONE);
            }
        } else {
            holder.bgImage.setVisibility(View.GONE);
            holder.moreText.setVisibility(View.GONE);
        }
    }


    /**
     * Inflates the group header and stores the given holder as its tag, where getHeaderView reads
     * it back.
     */
    public final View initHeaderView(HeaderHolder v) {
        View view = inflater.inflate(R.layout.layout_group_detail_header, null);
        v.view = view;
        v.title = (TextView) view.findViewById(R.id.group_title_text);
        v.syncLoading = (ProgressBar)v.view.findViewById(R.id.group_sync_loading);
        v.subTitle = (TextView) v.view.findViewById(R.id.group_sub_title_text);
        v.memberLayout = v.view.findViewById(R.id.member_layout);
        v.memberNum = (TextView) v.view.findViewById(R.id.group_member_num);
        v.titleBack = (TextView) v.view.findViewById(R.id.group_title_back);
        v.pickFileBtn = (TextView) v.view.findViewById(R.id.pick_file_btn);
        view.setTag(v);
        return view;
    }

    /**
     * Comment views are pooled under VIEW_TYPE_COMMENT, a key getItemViewType never returns.
     */
    public final View obtainCommentView() {
        View view = viewRecycler.acquire(VIEW_TYPE_COMMENT);
        if (view != null) {
            return view;
        }

        CommentHolder holder = new CommentHolder();
        view = inflater.inflate(R.layout.layout_group_comment_item, null);
        holder.view = view;
        holder.text = (TextView) view.findViewById(R.id.feed_comment_text);
        view.setTag(holder);
        view.setTag(view.getId(), VIEW_TYPE_COMMENT);
        return view;
    }

    /**
     * obtain the more layout view
     */
    public final View obtainMoreView() {
        // More rows are pooled under VIEW_TYPE_HEADER and carry a MoreFileHolder tag.
        View view = viewRecycler.acquire(VIEW_TYPE_HEADER);
        if (view != null) {
            return view;
        }

        MoreFileHolder holder = new MoreFileHolder();
        view = inflater.inflate(R.layout.more_group_feed_file_layout, null);
        holder.view = view;
        holder.text = (TextView) view.findViewById(R.id.tv_see_more_feed_file);
        view.setTag(holder);
        view.setTag(view.getId(), VIEW_TYPE_HEADER);
        return view;
    }

    /**
     * Shows the total item count, not the hidden remainder, so 9 items read as 9. The row is
     * hidden for 6 or fewer items, a case createListFileViews never reaches because it adds this
     * row only above listMaxCount.
     */
    public final void bindMoreView(final ShareFeed feed, View v) {
        MoreFileHolder holder = (MoreFileHolder) v.getTag();

        if(CollectionUtils.isNotEmpty(feed.items)){
            int totalCount = feed.items.size();
            if(totalCount>listMaxCount) {
                String moreStr = VelneliaApplication.getInstance().getString(R.string.share_group_total_count,
                        totalCount);
                holder.text.setText(moreStr);
                holder.view.setVisibility(View.VISIBLE);
            }
            else{
                holder.view.setVisibility(View.GONE);
            }
        }
        else{
            holder.view.setVisibility(View.GONE);
        }

        // A tap asks fileListener to open the feed's detail view.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fileListener != null) {
                    fileListener.onFeedDetailClick(feed);
                }
            }
        });
    }

    /**
     * New file rows start with mediaInfo invisible, and updateMediaInfo turns it on for videos and
     * GIFs.
     */
    public final View obtainFileView() {
        View view = viewRecycler.acquire(VIEW_TYPE_FILE);
        if (view != null) {
            return view;
        }

        FileHolder holder = new FileHolder();
        view = inflater.inflate(R.layout.listview_group_feed_item_file, null);
        holder.view = view;
        holder.image = (ImageBox) view.findViewById(R.id.file_img);
        holder.name = (TextView) view.findViewById(R.id.file_name);
        holder.subInfo = (TextView) view.findViewById(R.id.file_sub_info);
        holder.mediaInfo = view.findViewById(R.id.media_info);
        holder.duration = (TextView) view.findViewById(R.id.media_duration);
        holder.mediaInfo.setVisibility(View.INVISIBLE);
        view.setTag(holder);
        view.setTag(view.getId(), VIEW_TYPE_FILE);

        return view;
    }

    /**
     * The type icon serves as both placeholder and fallback for the thumbnail. The sub line
     * combines the item's size and modify time.
     */
    public final void bindFileItem(final ShareFeed feed, final ListItems.FileItem item, View view) {
        FileHolder holder = (FileHolder) view.getTag();

        int iconRes = FileIconHelper.getSmallIconForItem(item);
        holder.image.setPlaceholderRes(iconRes).setFallbackRes(iconRes).setImageItem(item);
        holder.name.setText(item.getName());
        holder.subInfo.setText(SizeFormatter.formatFileInfo(item.getSize(), item.getModifyTime()));

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(fileListener != null) {
                    fileListener.onItemClick(feed, item);
                }
            }
        });

        updateMediaInfo(holder, item);
    }

    /**
     * Videos show their duration, GIF images show the gif label, and every other item hides the
     * badge. Each view is null-checked because grid holders never set mediaInfo. mediaInfo goes
     * INVISIBLE and keeps its space, while duration goes GONE.
     */
    public final void updateMediaInfo(FileHolder holder, ListItems.FileItem item){
        if (item.isVideo()) {
            if(holder.mediaInfo != null){
                holder.mediaInfo.setVisibility(View.VISIBLE);
            }
            if (holder.duration != null){
                holder.duration.setVisibility(View.VISIBLE);
                // Assumes every video item is a VideoItem. The stored length is treated as
                // milliseconds by formatTime.
                holder.duration.setText(formatTime(((ListItems.VideoItem) item).getDurationMs()));
            }
        } else if (item.isImage()
            && FileUtils2.isGif(item.getName())) {

            // A GIF is recognised by its file name, and only among items that report isImage.
            if(holder.mediaInfo != null){
                holder.mediaInfo.setVisibility(View.VISIBLE);
            }
            if(holder.duration != null){
                holder.duration.setVisibility(View.VISIBLE);
                holder.duration.setText(activity.getString(R.string.gif_fileext));
            }
        } else {
            if(holder.mediaInfo != null){
                holder.mediaInfo.setVisibility(View.INVISIBLE);
            }
            if(holder.duration != null){
                holder.duration.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds or reuses a feed card and fills it by view type. A null v inflates a new card;
     * otherwise v must already carry a FeedHolder tag.
     */
    public final View getFeedView(View v, int position ) {

        final ShareFeed feed = getItem(position);
        FeedHolder feedHolder = null;

        if(v == null) {
            feedHolder = new FeedHolder();
            v = initFeedView(feedHolder);
        }

        // Read from the tag in both cases, because initFeedView stores the holder there.
        feedHolder = (FeedHolder) v.getTag();

        int viewType = getItemViewType(position);

        switch(viewType){
            // DIR and FILE cards differ only in their file section: a vertical list or a
            // horizontal grid.
            case VIEW_TYPE_DIR:{
                bindFeedHeader(feed, feedHolder);
                bindListFiles(feed, feedHolder);

                bindUploadButton(feed, feedHolder);
                bindComments(feed, feedHolder);
            }break;

            case VIEW_TYPE_FILE:{
                bindFeedHeader(feed, feedHolder);
                bindGridFiles(feed, feedHolder);

                bindUploadButton(feed, feedHolder);
                bindComments(feed, feedHolder);
            }break;

            // Unknown-kind feeds with no files end up here and are hidden by collapsing the card's
            // root view.
            case VIEW_TYPE_HEADER:
            default:{
                feedHolder.view.setVisibility(View.GONE);
            }
        }

        return v;
    }

    /**
     * Inflates the card layout and caches every child in the holder. The user views are looked up
     * inside userInfoContainer, and the rest from the root.
     */
    public final View initFeedView(FeedHolder v) {
        View view = inflater.inflate(R.layout.listview_item_group_feed, null);
        v.view = view;
        // creator
        v.userInfoContainer = view.findViewById(R.id.user_info_container);
        v.userIcon = (ImageBox) v.userInfoContainer.findViewById(R.id.group_feed_user_icon);
        v.creatorName = (TextView) v.userInfoContainer.findViewById(R.id.group_feed_creater_name);
        v.creatorInfo = (TextView) v.userInfoContainer.findViewById(R.id.group_feed_creater_info);
        v.pullDownForMore = v.userInfoContainer.findViewById(R.id.layout_pull_down_for_more);

        //feed item
        v.desc = (TextView) view.findViewById(R.id.group_feed_desc);
        v.divider = view.findViewById(R.id.group_feed_divider);
        v.gridFiles = (IndefiniteView) view.findViewById(R.id.grid_files_container);
        v.listFiles = (IndefiniteView) view.findViewById(R.id.list_files_container);

        v.comments = (IndefiniteView) view.findViewById(R.id.feed_comment_containier);

        //operations
        v.feedOperationIcon = (ImageView) view.findViewById(R.id.icon_feed_operation);
        v.commentOperationIcon = (ImageView) view.findViewById(R.id.icon_comment_operation);
        v.feedOperationText = (TextView) view.findViewById(R.id.type_feed_operation);
        v.showMoreCommentText = (TextView) view.findViewById(R.id.show_more_feed_comment_text);
        v.showMoreCommentLoading = (ProgressBar) view.findViewById(R.id.show_more_feed_comment_loading);

        view.setTag(v);
        return view;
    }

    /**
     * Fills the owner row, description and divider, dereferencing feed.owner throughout. A blank
     * nickname falls back to the owner's uin as text.
     */
    public final void bindFeedHeader(final ShareFeed feed, FeedHolder v) {
        v.userIcon.setCircle(false);
        v.userIcon.setPlaceholderRes(R.drawable.avatar).setFallbackRes(R.drawable.avatar).setImageUrl(feed.owner.logo);
        String name = feed.owner.nickname;

        if (TextUtils.isEmpty(name)){
            name = String.valueOf(feed.owner.uin);
        }
        v.creatorName.setText(name);
        v.creatorInfo.setText(DateUtils.formatDateTime(feed.createTime));

        v.pullDownForMore.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(userListener != null) {
                    userListener.onFeedAction(feed);
                }
            }
        });

        // An empty description collapses its TextView so no blank gap remains.
        if(TextUtils.isEmpty(feed.feedDesc)){
            v.desc.setVisibility(View.GONE);
        }
        else{
            v.desc.setVisibility(View.VISIBLE);
            v.desc.setText(feed.feedDesc);
        }

        // Only the last feed in items hides its divider.
        int pos = items.indexOf(feed);
        if(pos == (getCount()-1)){
            v.divider.setVisibility(View.GONE);
        }else{
            v.divider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hands the grid container to the recycler, then adds the cells from buildGridFileViews and
     * hides the container when there are none. The padding value 6 goes through pxToDp and is
     * truncated to int.
     */
    public final void bindGridFiles(ShareFeed feed, FeedHolder v) {
        v.gridFiles.setOrientationMode(IndefiniteView.Mode.HORIZONTAL);
        int padding = (int) UIHelper2.pxToDp(inflater.getContext(), 6);
        v.gridFiles.setPadding(padding);
        v.gridFiles.setMaxShowNum(gridMaxCount);
        viewRecycler.recycleChildren(v.gridFiles);

        List<View> views = buildGridFileViews(feed);

        if (CollectionUtils.isNotEmpty(views)) {
            for (View item : views) {
                v.gridFiles.addView(item);
            }

            v.gridFiles.setVisibility(View.VISIBLE);
        } else {
            v.gridFiles.setVisibility(View.GONE);
        }
    }

    /**
     * Renders a comment as one styled string. Without a reply target it uses "name:" plus the
     * content; with one it fills the with-reply format from the name, "replyName:" and the
     * content. Each prefix is coloured grey_dark through StringUtils.highlightWithColor.
     */
    public final void bindComment(final ShareFeed feed, final ShareComment comment, final View view) {
        CommentHolder holder = (CommentHolder) view.getTag();
        String uinName = comment.user.nickname;
        String replyName = "";
        ShareReply reply = comment.reply;

        // A reply whose user has an empty nickname is shown as a plain comment.
        if(null != reply){
            replyName = reply.replyUser.nickname;
        }

        if(TextUtils.isEmpty(replyName)) { //根据评论回复对象显示不同评论内容
            String uinPrefix = uinName + ":";
            String str = activity.getString(R.string.group_feed_comment_without_reply,
                    uinPrefix, comment.content);
            SpannableString spanStr = new SpannableString(str);
            spanStr = StringUtils.highlightWithColor(spanStr,  uinPrefix,
                    activity.getResources().getColor(R.color.grey_dark));

            holder.text.setText(spanStr);
        } else { //回复
            String uinPrefix = uinName;
            String replyNamePrefix = replyName + ":";
            String str = activity.getString(R.string.group_feed_comment_with_reply,
                    uinPrefix, replyNamePrefix, comment.content);
            SpannableString spanStr = new SpannableString(str);
            spanStr = StringUtils.highlightWithColor(spanStr,  uinPrefix,
                    activity.getResources().getColor(R.color.grey_dark));
            spanStr = StringUtils.highlightWithColor(spanStr, replyNamePrefix,
                    activity.getResources().getColor(R.color.grey_dark));

            holder.text.setText(spanStr);
        }
        // A tap replies to the comment's author, not to the user that comment was replying to.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(commentListener != null) {
                    commentListener.onReplyComment(feed, comment, comment.user);
                }
            }
        });
        holder.view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (commentListener != null) {
                    commentListener.onDeleteComment(feed, comment);
                }
                // Returning true consumes the long press, so the tap listener does not also fire.
                return true;
            }
        });
    }

    /**
     * Runs the same clear-build-add cycle as bindGridFiles, but vertical and with zero padding. A
     * feed without comments hides the container.
     */
    public final void bindComments(ShareFeed feed, FeedHolder v) {
        v.comments.setOrientationMode(IndefiniteView.Mode.VERTICAL);
        int padding = (int) UIHelper2.pxToDp(inflater.getContext(), 0);
        v.comments.setPadding(padding);
        viewRecycler.recycleChildren(v.comments);

        List<View> views = buildCommentViews(feed);

        if (CollectionUtils.isNotEmpty(views)) {
            for (View item : views) {
                v.comments.addView(item);
            }

            v.comments.setVisibility(View.VISIBLE);
        } else {
            v.comments.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the operation label and routes taps on the comment icon to onReplyToFeed. The feed icon
     * and its label get no listener here.
     */
    public final void bindUploadButton(final ShareFeed feed, FeedHolder v) {
        v.feedOperationText.setText(R.string.upload_through_phone);
        v.commentOperationIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(commentListener != null) {
                    commentListener.onReplyToFeed(feed);
                }
            }
        });
    }

    /**
     * Vertical counterpart of bindGridFiles that builds its rows with createListFileViews. The old
     * rows are handed to the recycler before the new ones are added.
     */
    public final void bindListFiles(ShareFeed feed, FeedHolder v) {
        v.listFiles.setOrientationMode(IndefiniteView.Mode.VERTICAL);
        int padding = (int) UIHelper2.pxToDp(inflater.getContext(), 0);
        v.listFiles.setPadding(padding);
        viewRecycler.recycleChildren(v.listFiles);

        List<View> views = createListFileViews(feed);

        if (CollectionUtils.isNotEmpty(views)) {
            for (View item : views) {
                v.listFiles.addView(item);
            }

            v.listFiles.setVisibility(View.VISIBLE);
        } else {
            v.listFiles.setVisibility(View.GONE);
        }
    }

    /**
     * Dispatches on the kind: TYPE_DIR feeds (VIEW_TYPE_GRIDFILES) become the group header, and
     * every other kind becomes a feed card.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ShareFeed feed = getItem(position);
        View view = null;
        int viewType = getItemViewType(position);

        switch(viewType){
            case VIEW_TYPE_GRIDFILES:{
                view = getHeaderView(convertView, feed);
            }break;

            case VIEW_TYPE_DIR:
            case VIEW_TYPE_FILE:
            case VIEW_TYPE_HEADER:{
                view = getFeedView(convertView,position);
            }break;

            default:{
                view = getFeedView(convertView,position);
            }break;
        }

        return view;
    }

    /**
     * Builds or reuses the group header. A non-null v must already carry a HeaderHolder tag.
     */
    public final View getHeaderView(View v, ShareFeed feed) {

        HeaderHolder holder = null;
        if(v == null) {
            holder = new HeaderHolder();
            v = initHeaderView(holder);
        }
        holder = (HeaderHolder) v.getTag();

        // The header texts are filled only once a group is set. The member click below does
        // nothing until then.
        if(group != null) {
            holder.title.setText(group.dir.mDirName);
            holder.subTitle.setText(group.name);
            // Shows userCount followed by a space, used as the member count text.
            holder.memberNum.setText(group.userCount + " ");
        }
        // Reflects the syncing flag at the time of binding.
        holder.syncLoading.setVisibility(syncing ? View.VISIBLE : View.GONE);
        holder.pickFileBtn.setVisibility(View.VISIBLE);

        // Back and pick taps reach the activity only while isActive2 reports true.
        holder.titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (activity.isActive2()) {
                    activity.onTitleClickUnhandled(view, BaseTitleBar.TitleClickType.BACK_CLICK_TYPE);
                }
            }
        });

        holder.pickFileBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (activity.isActive2()) {
                    activity.onTitleClickUnhandled(view, BaseTitleBar.TitleClickType.PICK_CLICK_TYPE);
                }
            }
        });

        // Opens the member screen for the group's directory key.
        holder.memberLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (group != null) {
                    MemberActivity.startMember(activity, group.dir.mDirKey);
                }
            }
        });

        return v;
    }

    /**
     * Tag holder of the directory rows built by obtainDirView.
     */
    public class DirHolder {
        public View view;
        public ImageBox image = null;
        public TextView name;
    }

    /**
     * Shared by list file rows and grid cells. Each layout fills only the fields it has and leaves
     * the rest null.
     */
    public class FileHolder {
        public View view;
        public ImageBox image = null;
        public TextView name;
        public TextView subInfo;
        public TextView duration;
        public View mediaInfo;
        public ImageBox videoPlayIcon;
        public ImageView bgImage;
        public TextView moreText;
    }

    /**
     * Tag holder of the more row built by obtainMoreView.
     */
    public class MoreFileHolder {
        public View view;
        public TextView text;
    }

    /**
     * Tag holder of a single comment view.
     */
    public class CommentHolder {
        public View view;
        public TextView text;
    }


    /**
     * Tag holder of a feed card, filled once by initFeedView. Its three IndefiniteView containers
     * are cleared and refilled on every bind.
     */
    public class  FeedHolder{
        public View view;
        public View userInfoContainer;
        public ImageBox userIcon;
        public TextView creatorName;
        public TextView creatorInfo;
        public View pullDownForMore;
        public TextView desc;
        public View divider;
        public IndefiniteView listFiles;
        public IndefiniteView gridFiles;
        public IndefiniteView comments;

        public ImageView feedOperationIcon;
        public ImageView commentOperationIcon;
        public TextView feedOperationText;
        public TextView showMoreCommentText;
        public ProgressBar showMoreCommentLoading;
    }

    /**
     * Tag holder of the group header built by initHeaderView.
     */
    public class HeaderHolder {
        public View view;
        public TextView title;
        public ProgressBar syncLoading;
        public TextView subTitle;
        public View memberLayout;
        public TextView memberNum;
        public TextView titleBack;
        public TextView pickFileBtn;
    }
}
