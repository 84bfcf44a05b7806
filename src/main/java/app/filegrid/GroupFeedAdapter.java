/*
 * Turns a list of group feeds into ListView rows: a group header, an empty-state row, hidden rows,
 * and feed cards that show the poster, the shared files as a list or as a grid of up to four
 * tiles, and the comments. getView picks a branch from getItemViewType, and the bind methods then
 * fill holders that are cached in each view's tag. Each card's inner file, folder, "more" and
 * comment views are taken from a shared ViewRecycler pool keyed by the TYPE_ constants, and are
 * returned to it before every rebind. Clicks go to the three listener interfaces supplied through
 * setters, or to the hosting activity. The header holder is kept so that pauseTaskBar and
 * resumeTaskBar can reach its task bar once the header has been bound.
 */
package app.filegrid;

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
import com.qq.qcloud.activity.group.GroupFeedActivity;
import com.qq.qcloud.activity.group.MemberActivity;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.channel.model.group.Group;
import com.qq.qcloud.frw.content.taskbar.GroupTaskBar;
import com.qq.qcloud.global.ui.titlebar.adapter.BaseTitleBar;
import com.qq.qcloud.group.activity.UserFeedActivity;
import com.qq.qcloud.helper.FileIconHelper;
import com.qq.qcloud.helper.UIHelper2;
import com.qq.qcloud.image.ImageBox;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.DateUtils;
import com.qq.qcloud.utils.FileUtils2;
import com.qq.qcloud.utils.SizeFormatter;
import com.qq.qcloud.utils.StringUtils;
import com.qq.qcloud.widget.indefinite.IndefiniteView;
import share3.ShareComment;
import share3.ShareFeed;
import share3.ShareUser;
import widget.ViewRecycler;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态流列表Adapter
 */
public class GroupFeedAdapter extends BaseAdapter {

    /**
     * The hosting activity, used for strings, resources and the inflater, for forwarding title
     * clicks from the empty and header rows, and for launching the member and user screens.
     */
    private GroupFeedActivity activity;
    private LayoutInflater inflater;
    /**
     * Pool of inner views (file rows, folder rows, grid tiles, "more" rows, comments) shared by
     * all feed cards. The bind methods return a card's old children to it before building new
     * ones, so scrolling reuses these views instead of inflating new ones.
     */
    private ViewRecycler viewPool;
    /**
     * The adapter's own list of feeds. setItems replaces its contents rather than the reference,
     * so later changes to the caller's list do not reach the rows.
     */
    private List<ShareFeed> items;
    /**
     * Only bindHeader reads this flag, and it decides whether the header's task bar is shown.
     */
    private boolean loading;

    private FeedCommentListener commentListener;
    private FeedActionListener actionListener;
    private FeedMoreListener moreListener;
    /**
     * Set only when the header view is first inflated, and read by pauseTaskBar and resumeTaskBar.
     * It stays null until the header row has been bound once.
     */
    private HeaderHolder headerHolder;
    /**
     * When true, the header's sync progress bar is shown. setSelectMode does not notify the list,
     * so the change appears on the next header bind.
     */
    private boolean selectMode;

    /**
     * Supplies the header title, the member count and the directory key for the member and user
     * screens. It is null until setGroup is called.
     */
    private Group group;

    /**
     * Upper bound on tiles in a grid card. The last tile drawn carries a "more" overlay when the
     * feed's total files and folders exceed this bound.
     */
    private final int maxShowCount = 4;

    /**
     * Placeholder colours for grid tiles, picked by the feed's index in items modulo the array
     * length, so neighbouring cards get different backgrounds while thumbnails load.
     */
    private static final int[] AVATAR_COLORS = {0xFFDEE2E9, 0xFFD4DAE5, 0xFFCAD2E2, 0xFFBEC5D5, 0xFFBEC5D5,
            0xFFCAD2E2, 0xFFD4DAE5, 0xFFDEE2E9};

    /**
     * Receives clicks on files and folders, on grid overflow tiles, on "more" rows and on a card's
     * header.
     */
    public interface FeedActionListener {
        void onFileClick(ShareFeed feed, ListItems.CommonItem item);

        void onFeedHeaderClick(ShareFeed feed);

        void onMoreFileClick(ShareFeed feed);

        void onFileMoreClick(ShareFeed feed);
    }

    /**
     * Receives comment taps, comment long presses and taps on the card's comment button.
     */
    public interface FeedCommentListener {
        void onCommentClick(ShareFeed feed, ShareComment comment, ShareUser commentUser);

        void onCommentButtonClick(ShareFeed feed);

        /**
         * 点击评论进行长按操作的回调
         * 
         * @param feed
         *            feed信息
         * @param comment
         *            刚刚点击的评论
         */
        void onCommentLongClick(ShareFeed feed, ShareComment comment);
    }

    /**
     * Receives taps on the pull-down area inside a card's user info.
     */
    public interface FeedMoreListener {
        void onPullDownClick(ShareFeed feed);
    }

    /**
     * Takes the inflater from the activity and starts with an empty feed list. Listeners and the
     * group are supplied afterwards through the setters.
     */
    public GroupFeedAdapter(GroupFeedActivity context) {
        super();
        this.activity = context;
        this.inflater = context.getLayoutInflater();
        viewPool = new ViewRecycler(5);
        items = new ArrayList<ShareFeed>();
    }

    public GroupFeedActivity getActivity() {
        return activity;
    }

    public Group getGroup() {
        return group;
    }

    /**
     * Click handlers read listeners through these getters when the click happens, so a listener
     * set after a row was bound still receives that row's clicks.
     */
    public FeedActionListener getActionListener() {
        return actionListener;
    }

    public FeedMoreListener getMoreListener() {
        return moreListener;
    }

    public FeedCommentListener getCommentListener() {
        return commentListener;
    }

    /**
     * Builds one comment view per comment, in the order of a copy of feed.comments. Each view
     * comes from the pool or is inflated fresh, and is then bound. No comments give an empty
     * result, and bindCommentList then hides the container.
     */
    private List<View> createCommentViews(ShareFeed feed) {
        List<View> views = new ArrayList<View>();
        List<ShareComment> comments = new ArrayList<ShareComment>(feed.comments);
        if (CollectionUtils.isNotEmpty(comments)) {
            CommentHolder holder;
            for (ShareComment comment : comments) {
                holder = obtainCommentView();
                bindComment(feed, comment, holder.root);
                views.add(holder.root);
            }
        }
        return views;
    }

    /**
     * 创建九宫格文件样式View列表
     */
    private List<View> createFileGridViews(ShareFeed feed) {
        List<View> views = new ArrayList<View>();
        FileHolder holder;

        List<ListItems.CommonItem> items = new ArrayList<ListItems.CommonItem>();
        items.addAll(feed.items);

        if (CollectionUtils.isNotEmpty(items)) {
            int i = 0;
            // Caps the tiles at maxShowCount. With 6 items, len is 4 and tiles are built for
            // indices 0 to 3.
            int len = Math.min(items.size(), maxShowCount);
            while (i < len) {
                ListItems.CommonItem item = items.get(i);
                holder = obtainGridFileView();
                // Overflow is judged on the feed's total file and folder counts, not on
                // items.size(). With totals 3 + 4 = 7 > 4, the last drawn tile (i = 3) gets the
                // overlay, and its click opens the overflow instead of the file.
                if ((feed.totalFileCount + feed.totalDirCount) > maxShowCount && i == len - 1) {
                    bindGridFile(feed, (ListItems.FileItem) item, holder.root, true);
                } else {
                    bindGridFile(feed, (ListItems.FileItem) item, holder.root, false);
                }

                views.add(holder.root);
                i++;
            }
        }

        return views;
    }

    @Override
    public ShareFeed getItem(int position) {
        // Clamps the position into 0..getCount()-1, so -3 reads the first feed and a position past
        // the end reads the last.
        if (position < 0) {
            position = 0;
        }
        if (position >= getCount()) {
            position = getCount() - 1;
        }
        return items.get(position);
    }

    /**
     * 创建列表文件样式View列表
     */
    private List<View> createFileListViews(ShareFeed feed) {
        // Builds list-style rows: up to feed.maxShowNum rows, each a folder row or a file row
        // depending on isDir, then one "more" row when there are more items. For example,
        // maxShowNum 3 with 5 items gives three item rows plus a "more" row. A null feed or empty
        // items give no views.
        List<View> views = new ArrayList<View>();
        if (feed == null || CollectionUtils.isEmpty(feed.items)) {
            return views;
        }
        List<ListItems.CommonItem> items = feed.items;
        if (CollectionUtils.isNotEmpty(items)) {
            int i = 0;
            int len = Math.min(items.size(), feed.maxShowNum);
            while (i < len) {
                ListItems.CommonItem item = items.get(i);
                if (item.isDir()) {
                    DirHolder holder = obtainDirView();
                    bindDir(feed, (ListItems.DirItem) item, holder.root);
                    views.add(holder.root);
                } else {
                    FileHolder holder = obtainFileView();
                    bindFile(feed, (ListItems.FileItem) item, holder.root);
                    views.add(holder.root);
                }
                i++;
            }

            // The "more" row is added based on items.size(), but bindMoreFile sets its visibility
            // from the totals, so it can be added and still stay hidden.
            if (items.size() > feed.maxShowNum) {
                MoreFileHolder holder = obtainMoreFileView();
                bindMoreFile(feed, holder.root);
                views.add(holder.root);
            }
        }
        return views;
    }

    /**
     * Converts milliseconds to whole seconds for DateUtils.formatDuration, so 95000 is passed on
     * as 95. Zero or a negative value gives an empty string.
     */
    public String formatTime(long mlHavePlay) {
        return mlHavePlay > 0 ? DateUtils.formatDuration(mlHavePlay / 1000) : "";
    }

    /**
     * Reuses a pooled comment view, whose tag is already its CommentHolder, or inflates a new one,
     * caches its text view and tags the view with both the holder and TYPE_COMMENT under the
     * view's id. The other obtain methods follow the same pattern with their own layout and type.
     */
    private CommentHolder obtainCommentView() {
        View view = viewPool.acquire(TYPE_COMMENT);
        if (view != null) {
            return (CommentHolder) view.getTag();
        } else {
            CommentHolder holder = new CommentHolder();
            view = this.inflater.inflate(R.layout.layout_group_comment_item, null);
            holder.root = view;
            holder.content = (TextView) view.findViewById(R.id.feed_comment_text);
            view.setTag(holder);
            view.setTag(view.getId(), TYPE_COMMENT);
            return holder;
        }
    }
    
    private DirHolder obtainDirView() {
        View view = viewPool.acquire(TYPE_DIR);
        if (view != null) {
            return (DirHolder) view.getTag();
        } else {
            DirHolder holder = new DirHolder();
            view = this.inflater.inflate(R.layout.listview_group_feed_item_dir, null);
            holder.root = view;
            holder.icon = (ImageBox) view.findViewById(R.id.dir_img);
            holder.name = (TextView) view.findViewById(R.id.dir_name);
            view.setTag(holder);
            view.setTag(view.getId(), TYPE_DIR);
            return holder;
        }
    }
    
    /**
     * Inflates the empty-state row and caches its views in a holder. It does not use the pool, and
     * bindEmptyView calls it only when no convertView is given.
     */
    private View inflateEmptyView(EmptyHolder holder) {
        View view = this.inflater.inflate(R.layout.share_group_feed_empty, null);
        holder.emptyText = (TextView) view.findViewById(R.id.list_empty_text);
        holder.createGroupBtn = (TextView) view.findViewById(R.id.btn_create_group);
        holder.emptyPic = (ImageView) view.findViewById(R.id.list_empty_pic);
        view.setTag(holder);
        return view;
    }
    
    /**
     * Inflates a feed card and caches every child that is bound later; the user views are looked
     * up inside userInfoContainer. List and grid cards share this layout, so a card view fits
     * either type.
     */
    private View inflateFeedView(FeedHolder holder) {
        View view = this.inflater.inflate(R.layout.listview_item_group_feed, null);
        holder.root = view;

        // 用户信息
        holder.userInfoContainer = view.findViewById(R.id.user_info_container);
        holder.avatar = (ImageBox) holder.userInfoContainer.findViewById(R.id.group_feed_user_icon);
        holder.creatorName = (TextView) holder.userInfoContainer.findViewById(R.id.group_feed_creater_name);
        holder.creatorInfo = (TextView) holder.userInfoContainer.findViewById(R.id.group_feed_creater_info);
        holder.pullDownLayout = holder.userInfoContainer.findViewById(R.id.layout_pull_down_for_more);
        // 描述
        holder.desc = (TextView) view.findViewById(R.id.group_feed_desc);

        holder.divider = view.findViewById(R.id.group_feed_divider);

        holder.gridFiles = (IndefiniteView) view.findViewById(R.id.grid_files_container);
        holder.listFiles = (IndefiniteView) view.findViewById(R.id.list_files_container);
        holder.commentContainer = (IndefiniteView) view.findViewById(R.id.feed_comment_containier);

        holder.feedOpIcon = (ImageView) view.findViewById(R.id.icon_feed_operation);
        holder.commentOpIcon = (ImageView) view.findViewById(R.id.icon_comment_operation);
        holder.feedOpType = (TextView) view.findViewById(R.id.type_feed_operation);

        holder.showMoreComment = (TextView) view.findViewById(R.id.show_more_feed_comment_text);
        holder.commentLoading = (ProgressBar) view.findViewById(R.id.show_more_feed_comment_loading);

        view.setTag(holder);
        return view;
    }
    
    private FileHolder obtainFileView() {
        View view = viewPool.acquire(TYPE_FILE);
        if (view != null) {
            return (FileHolder) view.getTag();
        } else {
            FileHolder holder = new FileHolder();
            view = this.inflater.inflate(R.layout.listview_group_feed_item_file, null);
            holder.root = view;
            holder.icon = (ImageBox) view.findViewById(R.id.file_img);
            holder.name = (TextView) view.findViewById(R.id.file_name);
            holder.subInfo = (TextView) view.findViewById(R.id.file_sub_info);

            holder.mediaInfo = view.findViewById(R.id.media_info);
            holder.duration = (TextView) view.findViewById(R.id.media_duration);
            // A fresh row starts with its media badge invisible. bindFileDuration then sets it
            // again for every item bound.
            holder.mediaInfo.setVisibility(View.INVISIBLE);

            view.setTag(holder);
            view.setTag(view.getId(), TYPE_FILE);
            return holder;
        }
    }
    
    /**
     * The grid tile layout has no mediaInfo, name or subInfo, so those holder fields stay null.
     * bindFileDuration checks mediaInfo and duration for null for this reason.
     */
    private FileHolder obtainGridFileView() {
        View view = viewPool.acquire(TYPE_GRID_FILE);
        if (view != null) {
            return (FileHolder) view.getTag();
        } else {
            FileHolder holder = new FileHolder();
            view = this.inflater.inflate(R.layout.widget_feed_item_grid_mode, null);
            holder.root = view;
            holder.icon = (ImageBox) view.findViewById(R.id.thumb_img);

            holder.duration = (TextView) view.findViewById(R.id.media_duration);
            holder.playIcon = (ImageBox) view.findViewById(R.id.ico_video_play);
            holder.duration = (TextView) view.findViewById(R.id.media_duration);

            holder.bgImg = (ImageView) view.findViewById(R.id.bg_img);
            holder.moreText = (TextView) view.findViewById(R.id.more_text);

            view.setTag(holder);
            view.setTag(view.getId(), TYPE_GRID_FILE);
            return holder;
        }
    }

    /**
     * Inflates the header and connects its task bar to the activity, which also receives task
     * state changes. bindHeader stores the returned holder in headerHolder.
     */
    private View inflateHeaderView(HeaderHolder holder) {
        View view = this.inflater.inflate(R.layout.layout_group_detail_header, null);
        holder.root = view;
        holder.title = (TextView) view.findViewById(R.id.group_title_text);
        holder.syncLoading = (ProgressBar) holder.root.findViewById(R.id.group_sync_loading);
        holder.subTitle = (TextView) holder.root.findViewById(R.id.group_sub_title_text);
        holder.memberLayout = holder.root.findViewById(R.id.member_layout);
        holder.memberNum = (TextView) holder.root.findViewById(R.id.group_member_num);
        holder.titleBack = (TextView) holder.root.findViewById(R.id.group_title_back);
        holder.pickFileBtn = (TextView) holder.root.findViewById(R.id.pick_file_btn);
        holder.taskBar = (GroupTaskBar) holder.root.findViewById(R.id.task_bar);
        holder.taskBar.bindActivity(this.activity);
        holder.taskBar.setTaskStateChangeListener(activity);
        view.setTag(holder);
        return view;
    }

    private MoreFileHolder obtainMoreFileView() {
        View view = viewPool.acquire(TYPE_MORE_FILE);
        if (view != null) {
            return (MoreFileHolder) view.getTag();
        } else {
            MoreFileHolder holder = new MoreFileHolder();
            view = this.inflater.inflate(R.layout.more_group_feed_file_layout, null);
            holder.root = view;
            holder.moreText = (TextView) view.findViewById(R.id.tv_see_more_feed_file);
            view.setTag(holder);
            view.setTag(view.getId(), TYPE_MORE_FILE);
            return holder;
        }
    }

    private class HeaderHolder {
        View root;
        TextView title;
        ProgressBar syncLoading;
        TextView subTitle;
        View memberLayout;
        TextView memberNum;
        TextView titleBack;
        TextView pickFileBtn;
        GroupTaskBar taskBar;
    }

    private class EmptyHolder {
        TextView emptyText;
        TextView createGroupBtn;
        ImageView emptyPic;
    }
    
    /**
     * One holder per feed card view, shared by list and grid cards because both use the same
     * layout.
     */
    private class FeedHolder {
        View root;

        View userInfoContainer;
        ImageBox avatar;
        TextView creatorName;
        TextView creatorInfo;
        TextView desc; // 说明

        View divider;

        IndefiniteView listFiles;
        IndefiniteView gridFiles;
        View pullDownLayout;
        IndefiniteView commentContainer;

        ImageView feedOpIcon;
        ImageView commentOpIcon;
        TextView feedOpType;

        TextView showMoreComment;
        ProgressBar commentLoading;
    }

    /**
     * Serves both list file rows and grid tiles. Each layout fills only its own fields, so on
     * tiles mediaInfo, name and subInfo are null, and on list rows playIcon, bgImg and moreText
     * are null.
     */
    private class FileHolder {
        View root;

        ImageBox icon = null;
        View mediaInfo;
        ImageBox playIcon;
        TextView duration;

        TextView name;
        TextView subInfo;

        ImageView bgImg;
        TextView moreText;
    }

    private class DirHolder {
        View root;

        ImageBox icon = null;
        TextView name;
    }

    private class MoreFileHolder {
        View root;
        
        TextView moreText;
    }

    private class CommentHolder {
        View root;

        TextView content;
    }

    /**
     * Replaces the contents of the adapter's own list with the given feeds, then redraws the rows.
     */
    public void setItems(List<ShareFeed> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Does not notify the list. The header picks up the new group on its next bind, and click
     * handlers read it when clicked.
     */
    public void setGroup(Group group) {
        this.group = group;
    }

    public void setCommentListener(FeedCommentListener commentListener) {
        this.commentListener = commentListener;
    }

    public void setActionListener(FeedActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setMoreListener(FeedMoreListener moreListener) {
        this.moreListener = moreListener;
    }

    /**
     * Pool keys for inner views. They are separate from the row types returned by getItemViewType,
     * so the same numbers can mean something else there.
     */
    private static final int TYPE_FILE = 1;
    private static final int TYPE_DIR = 0;
    private static final int TYPE_COMMENT = 4;
    private static final int TYPE_GRID_FILE = 2;
    private static final int TYPE_MORE_FILE = 3;

    /**
     * Shows the duration for videos, with 0 (an empty text) when the item is not a VideoItem,
     * shows a GIF label for GIF images, and hides the badge otherwise. Every branch sets both
     * views, so a pooled view that last showed a video is reset.
     */
    private void bindFileDuration(FileHolder holder, ListItems.FileItem fileItem) {
        if (fileItem.isVideo()) {
            if (holder.mediaInfo != null)
                holder.mediaInfo.setVisibility(View.VISIBLE);
            if (holder.duration != null) {
                holder.duration.setVisibility(View.VISIBLE);
                holder.duration.setText(formatTime(fileItem instanceof ListItems.VideoItem ? ((ListItems.VideoItem) fileItem).getDurationMs() : 0));
            }
        } else if (fileItem.isImage() && FileUtils2.isGif(fileItem.getName())) {
            if (holder.mediaInfo != null)
                holder.mediaInfo.setVisibility(View.VISIBLE);
            if (holder.duration != null) {
                holder.duration.setVisibility(View.VISIBLE);
                holder.duration.setText(activity.getString(R.string.gif_fileext));
            }
        } else {
            if (holder.mediaInfo != null)
                holder.mediaInfo.setVisibility(View.INVISIBLE);
            if (holder.duration != null) {
                holder.duration.setVisibility(View.GONE);
            }
        }
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        // Rebinding the list is what makes bindHeader show or hide the task bar for the new flag.
        notifyDataSetChanged();
    }

    /**
     * Refreshes the task counts only once the header has been inflated; before that it does
     * nothing.
     */
    public void resumeTaskBar() {
        if (headerHolder != null && headerHolder.taskBar != null) {
            headerHolder.taskBar.refreshTaskCounts();
        }
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Row types are 0 for a list card, 1 for a grid card, 2 for the header (feed kind TYPE_DIR),
     * -1 for the empty-state row (kind TYPE_FILE) and 3 for a hidden row, used for an unknown-kind
     * feed without items or any other kind. -1 is the framework's ignore type, so those rows skip
     * its recycle pool.
     */
    @Override
    public int getItemViewType(int position) {
        ShareFeed feed = getItem(position);
        if (feed != null && feed.feedKind == ShareFeed.TYPE_UNKNOWN) {
            if (CollectionUtils.isNotEmpty(feed.items)) {
                // A single item always uses the list style. With several items, the list style is
                // used whenever any item is visible, and the grid is used only when none are and
                // none is a folder, as the grid casts every item to FileItem.
                if (feed.items.size() == 1) {
                    return 0;
                } else {
                    if (feed.getVisibleItems().size() > 0) {
                        return 0;
                    }
                    for (ListItems.CommonItem item : feed.items) {
                        if (item.isDir()) {
                            return 0;
                        }
                    }
                    return 1;
                }
            } else {
                return 3;
            }
        } else if (feed != null && feed.feedKind == ShareFeed.TYPE_DIR) {
            return 2;
        } else if (feed != null && feed.feedKind == ShareFeed.TYPE_FILE) {
            return -1;
        } else {
            return 3;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Covers types 0 to 3. The -1 empty row is kept out of recycling and needs no slot.
        return 4;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ShareFeed feed = getItem(position);
        // Type 3 gets a bare View set to GONE so the row takes no space. Types 0 and 1 fall
        // through to bindFeedView.
        if (getItemViewType(position) == -1) {
            view = bindEmptyView(view, feed);
        } else if (getItemViewType(position) == 2) {
            view = bindHeader(view, feed);
        } else if (getItemViewType(position) == 3) {
            if (view == null) {
                view = new View(activity);
            }
            view.setVisibility(View.GONE);
        } else {
            view = bindFeedView(view, position);
        }

        return view;
    }

    /**
     * Returns the previous comment views to the pool before adding new ones, so the container
     * never keeps stale or doubled comments. It is hidden when the feed has no comments.
     */
    private void bindCommentList(ShareFeed feed, FeedHolder holder) {
        holder.commentContainer.setOrientationMode(IndefiniteView.Mode.VERTICAL);
        holder.commentContainer.setPadding(UIHelper2.dip2px(inflater.getContext(), 0));
        viewPool.recycleChildren(holder.commentContainer);
        List<View> views = createCommentViews(feed);
        if (CollectionUtils.isNotEmpty(views)) {
            for (View view : views) {
                holder.commentContainer.addView(view);
            }
            holder.commentContainer.setVisibility(View.VISIBLE);
        } else {
            holder.commentContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Formats the comment from a string resource: "nick:" with the content, or, for a reply, the
     * commenter, the replied-to nick plus a colon and the content. The nick parts are then
     * highlighted in dark grey.
     */
    private void bindComment(final ShareFeed feed, final ShareComment comment, View view) {
        CommentHolder holder = (CommentHolder) view.getTag();

        String commentNick = comment.user.nickname;
        String replyNick = "";
        if (comment.reply != null) {
            replyNick = comment.reply.replyUser.nickname;
        }
        // A reply whose user has an empty nickname falls back to the plain format.
        if (TextUtils.isEmpty(replyNick)) {
            String user = commentNick + ":";
            String contentText = activity.getString(R.string.group_feed_comment_without_reply, user, comment.content);
            SpannableString ss = new SpannableString(contentText);
            SpannableString spString = StringUtils.highlight(ss, user,
                    activity.getResources().getColor(R.color.grey_dark));
            holder.content.setText(spString);
        } else {
            String replay = replyNick + ":";
            String contentText = activity.getString(R.string.group_feed_comment_with_reply, commentNick,
                    replay, comment.content);
            SpannableString ss = new SpannableString(contentText);
            SpannableString spString = StringUtils.highlight(ss, commentNick,
                    activity.getResources().getColor(R.color.grey_dark));
            SpannableString spString2 = StringUtils.highlight(spString, replay,
                    activity.getResources().getColor(R.color.grey_dark));
            holder.content.setText(spString2);
        }

        holder.root.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getCommentListener() != null) {
                    // The comment's author is passed as commentUser.
                    getCommentListener().onCommentClick(feed, comment, comment.user);
                }
            }
        });
        holder.root.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (getCommentListener() != null) {
                    getCommentListener().onCommentLongClick(feed, comment);
                }
                // 长按后，会同时响应短按事件，因此这需要终止短按事件的传递
                return true;
            }
        });
    }

    /**
     * Always shows the folder icon and the folder name. Tapping the row calls onFileClick with the
     * DirItem, the same callback used for files.
     */
    private void bindDir(final ShareFeed feed, final ListItems.DirItem item, View view) {
        DirHolder holder = (DirHolder) view.getTag();

        int resId = FileIconHelper.getInstance().getIconByName("folders");
        holder.icon.setImageResource(resId);
        holder.name.setText(item.getName());
        holder.root.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getActionListener() != null) {
                    getActionListener().onFileClick(feed, item);
                }
            }
        });
    }

    /**
     * Reuses the holder from the tag when a convertView is given. The button forwards a pick click
     * to the activity only while isActive2() is true, in the same way as the header's pick button.
     */
    private View bindEmptyView(View convertView, ShareFeed feed) {
        View view = convertView;
        EmptyHolder holder;
        if (view == null) {
            holder = new EmptyHolder();
            view = inflateEmptyView(holder);
        } else {
            holder = (EmptyHolder) view.getTag();
        }
        holder.emptyText.setText(R.string.common_empty_text);
        holder.createGroupBtn.setText(activity != null ? activity.getString(R.string.disk_text_task) : "");
        UIHelper2.setImageResourceSafely(holder.emptyPic, R.drawable.img_new_dir);
        holder.createGroupBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity().isActive2()) {
                    getActivity().onTitleClickUnhandled(v, BaseTitleBar.TitleClickType.PICK_CLICK_TYPE);
                }
            }
        });
        return view;
    }

    /**
     * 绑定动态流数据
     */
    private View bindFeedView(View convertView, int position) {
        View view = convertView;
        ShareFeed feed = getItem(position);
        FeedHolder holder;
        if (view == null) {
            holder = new FeedHolder();
            view = inflateFeedView(holder);
        } else {
            holder = (FeedHolder) view.getTag();
        }

        // Both card types share one layout, so each case sets the visibility of both file
        // containers before binding. The file binding also sets the whole card's visibility and
        // hides it when no file views result, even if the feed has comments.
        switch (getItemViewType(position)) {
            case 0: // 列表文件样式
                holder.listFiles.setVisibility(View.VISIBLE);
                holder.gridFiles.setVisibility(View.GONE);
                bindUserInfo(feed, holder);
                bindFileList(feed, holder);
                bindUploadButton(feed, holder);
                bindCommentList(feed, holder);
                break;
            case 1: // 九宫格文件样式
                holder.listFiles.setVisibility(View.GONE);
                holder.gridFiles.setVisibility(View.VISIBLE);
                bindUserInfo(feed, holder);
                bindFileGrid(feed, holder);
                bindUploadButton(feed, holder);
                bindCommentList(feed, holder);
                break;
            default:
                break;
        }

        return view;
    }

    private void bindFile(final ShareFeed feed, final ListItems.FileItem item, View view) {
        FileHolder holder = (FileHolder) view.getTag();

        // The type icon serves as both placeholder and fallback, so it shows until the thumbnail
        // loads or if loading fails. The sub line combines size and modify time.
        int defaultResId = FileIconHelper.getFileIcon(item);
        holder.icon.setPlaceholderRes(defaultResId).setFallbackRes(defaultResId).setImageItem(item);
        holder.name.setText(item.getName());
        holder.subInfo.setText(SizeFormatter.formatFileInfo(item.getSize(), item.getModifyTime()));
        holder.root.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getActionListener() != null) {
                    getActionListener().onFileClick(feed, item);
                }
            }
        });
        bindFileDuration(holder, item);
    }

    /**
     * Lays tiles out horizontally with 6 dp padding and at most maxShowCount children; old tiles
     * go back to the pool first. The whole card is hidden when no tile is built.
     */
    private void bindFileGrid(final ShareFeed feed, FeedHolder holder) {
        holder.gridFiles.setOrientationMode(IndefiniteView.Mode.HORIZONTAL);
        holder.gridFiles.setPadding(UIHelper2.dip2px(inflater.getContext(), 6));
        holder.gridFiles.setMaxShowNum(maxShowCount);
        viewPool.recycleChildren(holder.gridFiles);
        List<View> views = createFileGridViews(feed);
        if (CollectionUtils.isNotEmpty(views)) {
            for (View view : views) {
                holder.gridFiles.addView(view);
            }
            holder.root.setVisibility(View.VISIBLE);
        } else {
            holder.root.setVisibility(View.GONE);
        }
    }

    private void bindGridFile(final ShareFeed feed, final ListItems.FileItem item, View view, final boolean isMore) {
        FileHolder holder = (FileHolder) view.getTag();

        // The placeholder colour follows the feed's position: a feed at index 10 of items gets
        // AVATAR_COLORS[10 % 8], which is AVATAR_COLORS[2].
        int index = items.indexOf(feed);
        ColorDrawable draw = new ColorDrawable(AVATAR_COLORS[index % AVATAR_COLORS.length]);
        int resId = FileIconHelper.getFileIcon(item);
        holder.icon.setPlaceholder(draw).setFallbackRes(resId).setImageItem(item);

        holder.root.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getActionListener() != null) {
                    if (isMore) {
                        getActionListener().onFileMoreClick(feed);
                    } else {
                        getActionListener().onFileClick(feed, item);
                    }
                }
            }
        });

        bindFileDuration(holder, item);

        if (isMore) {
            // Counts the hidden items plus the tile under the overlay: totals of 7 with
            // maxShowCount 4 give 7 - 4 + 1 = 4. createFileGridViews sets isMore only when the
            // totals exceed 4, so from there the count is at least 2.
            int totalMoreCount = feed.totalDirCount + feed.totalFileCount - maxShowCount + 1;
            if (totalMoreCount > 1) {
                holder.bgImg.setVisibility(View.VISIBLE);
                holder.moreText.setVisibility(View.VISIBLE);
                holder.moreText.setText(String
                        .format(VelneliaApplication.getInstance().getString(R.string.recent_more_feed_count),
                                totalMoreCount));
            } else {
                holder.bgImg.setVisibility(View.GONE);
                holder.moreText.setVisibility(View.GONE);
            }
        } else {
            holder.bgImg.setVisibility(View.GONE);
            holder.moreText.setVisibility(View.GONE);
        }

    }

    /**
     * Inflates the header only when no convertView is given and keeps that holder for the task bar
     * methods. Every bind re-reads group, selectMode and loading and attaches the click handlers
     * again.
     */
    private View bindHeader(View convertView, final ShareFeed feed) {
        final View view;
        HeaderHolder holder;
        if (convertView == null) {
            view = inflateHeaderView(holder = new HeaderHolder());
            headerHolder = holder;
        } else {
            view = convertView;
            holder = (HeaderHolder) view.getTag();
        }

        if (group != null) {
            holder.title.setText(group.dir.mDirName);
            holder.subTitle.setVisibility(View.GONE);
            // The member field shows group.userCount. Header text is left untouched while no
            // group is set.
            holder.memberNum.setText("" + group.userCount);
        }
        holder.syncLoading.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        holder.pickFileBtn.setVisibility(View.VISIBLE);
        holder.titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity().isActive2()) {
                    getActivity().onTitleClickUnhandled(v, BaseTitleBar.TitleClickType.BACK_CLICK_TYPE);
                }
            }
        });
        holder.pickFileBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity().isActive2()) {
                    getActivity().onTitleClickUnhandled(v, BaseTitleBar.TitleClickType.PICK_CLICK_TYPE);
                }
            }
        });

        holder.memberLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ReportDispatcher.reportById(41004);
                // This reads getGroup() at click time and does nothing while no group is set.
                Group current = getGroup();
                if (current != null) {
                    MemberActivity.startMember(getActivity(), current.dir.mDirKey);
                }
            }
        });

        holder.taskBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        return view;
    }

    /**
     * Lays rows out vertically with no padding. Old rows go back to the pool before
     * createFileListViews builds new ones, and the whole card is hidden if none result.
     */
    private void bindFileList(ShareFeed feed, FeedHolder holder) {
        holder.listFiles.setOrientationMode(IndefiniteView.Mode.VERTICAL);
        holder.listFiles.setPadding(UIHelper2.dip2px(inflater.getContext(), 0));
        viewPool.recycleChildren(holder.listFiles);
        List<View> views = createFileListViews(feed);
        if (CollectionUtils.isNotEmpty(views)) {
            for (View view : views) {
                holder.listFiles.addView(view);
            }
            holder.root.setVisibility(View.VISIBLE);
        } else {
            holder.root.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the total file and folder count only when it exceeds maxShowNum; otherwise, or with no
     * items, the row stays hidden. For example, totals of 2 + 6 = 8 with maxShowNum 3 show the
     * count 8.
     */
    private void bindMoreFile(final ShareFeed feed, View view) {
        MoreFileHolder holder = (MoreFileHolder) view.getTag();

        if (!CollectionUtils.isNotEmpty(feed.items))
            holder.root.setVisibility(View.GONE);
        else {
            int fileCount = feed.totalDirCount + feed.totalFileCount;
            if (fileCount > feed.maxShowNum) {
                String txt = activity.getString(R.string.share_group_total_count, fileCount);
                holder.moreText.setText(txt);
                holder.root.setVisibility(View.VISIBLE);
            } else {
                holder.root.setVisibility(View.GONE);
            }
        }

        holder.root.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getActionListener() != null) {
                    getActionListener().onMoreFileClick(feed);
                }

            }
        });
    }

    /**
     * Sets the operation label and sends taps on the comment icon to onCommentButtonClick. The
     * click listener is attached even when the label is the only change.
     */
    private void bindUploadButton(final ShareFeed feed, FeedHolder holder) {
        holder.feedOpType.setText(R.string.upload_through_phone);
        holder.commentOpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getCommentListener() != null) {
                    getCommentListener().onCommentButtonClick(feed);
                }
            }
        });
    }

    /**
     * Binds the avatar, name, time, description and divider of a card. Avatar taps read
     * getGroup().dir when clicked, so a group must be set by then. Taps on the header area expect
     * an action listener to have been set.
     */
    private void bindUserInfo(final ShareFeed feed, FeedHolder holder) {
        holder.avatar.setCircle(false);
        holder.avatar.setPlaceholderRes(R.drawable.avatar).setFallbackRes(R.drawable.avatar).setImageUrl(feed.owner.logo);

        holder.avatar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UserFeedActivity.launch(getActivity(), getGroup().dir.mDirKey, feed.owner.uin, feed.owner.logo,
                        feed.owner.nickname);
            }

        });

        holder.userInfoContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActionListener().onFeedHeaderClick(feed);
            }
        });

        // Falls back to the numeric uin when the nickname is empty.
        String creator = feed.owner.nickname;
        if (TextUtils.isEmpty(creator))
            creator = String.valueOf(feed.owner.uin);
        holder.creatorName.setText(creator);
        holder.creatorInfo.setText(DateUtils.formatDateTime(feed.createTime));
        holder.pullDownLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getMoreListener() != null) {
                    getMoreListener().onPullDownClick(feed);
                }
            }
        });

        if (TextUtils.isEmpty(feed.feedDesc)) {
            holder.desc.setVisibility(View.GONE);
        } else {
            holder.desc.setVisibility(View.VISIBLE);
            holder.desc.setText(feed.feedDesc);
        }

        // The divider is hidden under the last card. indexOf returns the first match, so a feed
        // listed twice is placed by its first position.
        int position = items.indexOf(feed);
        if (position == getCount() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Releases the task bar of the bound header. It does nothing before the header has been
     * inflated.
     */
    public void pauseTaskBar() {
        if (headerHolder != null && headerHolder.taskBar != null) {
            headerHolder.taskBar.release();
        }
    }
}
