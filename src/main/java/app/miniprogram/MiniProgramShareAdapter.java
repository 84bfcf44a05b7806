/*
 * Binds directory and file rows for a mini program share list and defers each row's thumbnail load
 * into a Runnable stored on the row view under tag_mini_list_view_action. Both holder types build
 * their subtitle through describeItem, which picks a text by item kind and type. LoadThumbTask and
 * RebindThumbTask build the same load chain into the holder's image box. When a load completes,
 * fails or is cancelled, each task reads the ViewTagListener tagged under tag_mini_list_view on
 * the row view at that moment and posts its onViewBound call through ThreadUtil2.
 */
package app.miniprogram;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.framework.content.UserStickyAdapter;
import com.qq.qcloud.image.ImageBox;
import com.qq.qcloud.utils.DateUtils;
import com.qq.qcloud.utils.LogUtils;
import com.tencent.weiyun.lite.utils.UIHelper;

import app.filegrid.CommonItemListAdapter;
import app.image4.ThumbnailOptions;
import app.thread.ThreadUtil2;
import share.ShareEntryUtils;

import corona.graffito.Graffito;
import corona.graffito.cache.ThumbnailCachePolicy;
import corona.graffito.image.Image;
import corona.graffito.load.LoadObserver;
import corona.graffito.load.LoadOptions;
import corona.graffito.load.Priority;
import corona.graffito.source.DataFrom;
import corona.graffito.source.DataUnit;
import corona.graffito.visual.MeasuredImageViewTarget;

/**
 * Item list adapter for the mini program share screen; thumbnail loads are
 * attached to the item views as tagged actions.
 */
public class MiniProgramShareAdapter extends UserStickyAdapter {
    private static final String TAG = "MiniProgramShareAdapter";

    public MiniProgramShareAdapter(Context context) {
        super(context);
    }

    /**
     * Supplies this class's DirViewHolder so directory rows use the overrides below.
     */
    @Override
    public CommonItemListAdapter.DirViewHolder newDirHolder(View itemView) {
        return new DirViewHolder(itemView);
    }

    /**
     * Static entry used by both holders' getSubtitle; it only forwards to buildItemDescription on
     * the given adapter, so a null adapter fails here with a NullPointerException.
     */
    public static String describeItem(MiniProgramShareAdapter adapter, ListItems.CommonItem item) {
        return adapter.buildItemDescription(item);
    }

    /**
     * Returns an empty string for anything that is neither a DirItem nor a FileItem, and for a
     * FileItem whose type is 6. Directories show the count from ShareEntryUtils.ensureItemSize in
     * item_footer_content. Audio items add their size text to the relative modify time only when
     * getSizeText is non-empty; an AudioItem whose size text is "" falls back to file_modify_time,
     * the same text a plain file gets.
     */
    public final String buildItemDescription(ListItems.CommonItem item) {
        String desc = "";
        if (item instanceof ListItems.DirItem) {//目录
            int founderCount = ShareEntryUtils.ensureItemSize((ListItems.DirItem) item);
            desc = VelneliaApplication.getInstance().getString(R.string.item_footer_content, founderCount);
        } else if (item instanceof ListItems.FileItem) {
            if (item.type != 6) {
                if (item instanceof ListItems.AudioItem) {
                    ListItems.AudioItem ai = (ListItems.AudioItem) item;
                    String size = ai.getSizeText();
                    if (!TextUtils.isEmpty(size)) {
                        desc = VelneliaApplication.getInstance().getString(R.string.file_modify_and_size, DateUtils.formatRelativeDate(ai.modifyTime), size);
                    } else {
                        desc = VelneliaApplication.getInstance().getString(R.string.file_modify_time, DateUtils.formatRelativeDate(ai.modifyTime));
                    }
                } else {
                    desc = VelneliaApplication.getInstance().getString(R.string.file_modify_time, DateUtils.formatRelativeDate(item.modifyTime));
                }
            }
        }

        return desc;
    }

    /**
     * Supplies this class's FileViewHolder so file rows use the bindThumb override below.
     */
    @Override
    public CommonItemListAdapter.FileViewHolder newFileHolder(View itemView) {
        return new FileViewHolder(itemView);
    }

    /**
     * Looked up under tag_mini_list_view on a row view; the thumbnail tasks call onViewBound once
     * their load ends, whatever the outcome.
     */
    public interface ViewTagListener {
        void onViewBound(View view);
    }

    /**
     * Keeps the item view as rootView so the thumbnail tasks can be tagged onto it and notify
     * through it.
     */
    public class DirViewHolder extends CommonItemListAdapter.DirViewHolder {
        public View rootView;

        public DirViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
        }

        @Override
        public void bindItem(int section, ListItems.CommonItem commonItem, boolean checked, boolean showChange, boolean editable, boolean inMessage) {
            // Base binding runs first and bindPullDown is called with both flags false; the color
            // set last replaces any background the earlier calls gave that view.
            super.bindItem(section, commonItem, checked, showChange, editable, inMessage);
            bindPullDown(commonItem, false, false);
            this.background.setBackgroundResource(R.color.save_fileto_item_normal);
        }

        @Override
        public String getSubtitle(ListItems.CommonItem item) {
            return describeItem(MiniProgramShareAdapter.this, item);
        }

        /**
         * Loads nothing itself: it stores a RebindThumbTask on rootView, replacing any task
         * already under tag_mini_list_view_action, and the load starts only when that task's run()
         * is invoked.
         */
        @Override
        public void updateThumb(ListItems.CommonItem item, boolean showChange) {
            LogUtils.logVerbose(TAG, "rebind dir");
            rootView.setTag(R.id.tag_mini_list_view_action, new RebindThumbTask(MiniProgramShareAdapter.this.context, item, rootView, image));
        }

        /**
         * Same tagging as updateThumb but with a LoadThumbTask that also carries the section
         * index; a later bind replaces the stored task.
         */
        @Override
        public void bindIcon(ListItems.CommonItem item, int section) {
            LogUtils.logVerbose(TAG, "load dir");
            rootView.setTag(R.id.tag_mini_list_view_action, new LoadThumbTask(MiniProgramShareAdapter.this.context, item, rootView, image, section));
        }

    }

    public class FileViewHolder extends CommonItemListAdapter.FileViewHolder {

        public View rootView;

        public FileViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
        }

        @Override
        public void bindItem(int section, ListItems.CommonItem commonItem, boolean checked, boolean showChange, boolean editable, boolean inMessage) {
            super.bindItem(section, commonItem, checked, showChange, editable, inMessage);
            bindPullDown(commonItem, false, false);
            this.background.setBackgroundResource(R.color.save_fileto_item_normal);
        }

        @Override
        public String getSubtitle(ListItems.CommonItem item) {
            return describeItem(MiniProgramShareAdapter.this, item);
        }

        /**
         * Uses the same tag key as the directory holder, so a view reused between row kinds keeps
         * only the last task set on it.
         */
        @Override
        public void bindThumb(ListItems.CommonItem item, int section) {
            LogUtils.logVerbose(TAG, "load file");
            rootView.setTag(R.id.tag_mini_list_view_action, new LoadThumbTask(MiniProgramShareAdapter.this.context, item, rootView, image, section));
        }
    }


    /**
     * Starts a thumbnail load for one item into an ImageBox and notifies the row view's listener
     * when it ends. The fields are public and view is read at callback time, so reassigning it
     * before the load ends changes which view is notified.
     */
    public static class LoadThumbTask implements Runnable {
        public View view;
        public Context context;
        public ListItems.CommonItem item;
        public ImageBox imageBox;
        /**
         * Section index from bindIcon or bindThumb; run() hands it to placeholder().
         */
        public int position;

        public LoadThumbTask(Context context, ListItems.CommonItem item, View view, ImageBox imageBox, int position) {
            this.context = context;
            this.item = item;
            this.view = view;
            this.imageBox = imageBox;
            this.position = position;
        }

        /**
         * Options combine ThumbnailCachePolicy.AUTO, DISPLAY priority and the MIDDLE thumbnail
         * spec before Graffito loads the item into a MeasuredImageViewTarget over imageBox.
         * Started and progress callbacks are ignored, while cancelled, failed and completed all
         * send the same notification, so a listener cannot tell the outcomes apart.
         */
        @Override
        public void run() {
            LogUtils.logVerbose(TAG, "load");
            LoadOptions loadOptions = new LoadOptions().thumbnail(ThumbnailCachePolicy.AUTO)
                    .priority(Priority.DISPLAY);
            loadOptions.set(ThumbnailOptions.THUMBNAIL_SPEC_OPTION, UIHelper.ThumbnailSpec.MIDDLE);
            loadOptions.placeholder(position);
            Graffito.with(context).from(item)
                    .apply(loadOptions)
                    .observeBy(new LoadObserver() {
                        @Override
                        public void onLoadStarted(long id, Object target) {

                        }

                        @Override
                        public void onLoadProgress(long id, Object target, Object outcome, float current, float total, DataUnit units) {

                        }

                        @Override
                        public void onLoadCancelled(long id, Object target) {
                            rebindView(LoadThumbTask.this, getView(LoadThumbTask.this));
                        }

                        @Override
                        public void onLoadFailed(long id, Object target, Throwable exception) {
                            rebindView(LoadThumbTask.this, getView(LoadThumbTask.this));
                        }

                        @Override
                        public void onLoadCompleted(long id, Object target, Image<?> image, DataFrom from) {
                            rebindView(LoadThumbTask.this, getView(LoadThumbTask.this));
                        }
                    })
                    .into(new MeasuredImageViewTarget(imageBox, 128, 128));
        }

        public static void rebindView(LoadThumbTask task, View view) {
            task.notifyTagListener(view);
        }

        /**
         * Does nothing when the view is null or its tag_mini_list_view tag is not a
         * ViewTagListener, including when no tag is set. The tag is read now, but onViewBound runs
         * later in the posted Runnable on the captured listener, even if the view's tag changes in
         * between.
         */
        public final void notifyTagListener(final View view) {
            if (view == null) {
                return;
            }
            final Object tag = view.getTag(R.id.tag_mini_list_view);
            if (!(tag instanceof ViewTagListener)) {
                return;
            }
            ThreadUtil2.post(new Runnable() {
                @Override
                public void run() {
                    ((ViewTagListener) tag).onViewBound(view);
                }
            });
        }

        /**
         * Returns the task's current view field rather than the one given to the constructor.
         */
        public static View getView(LoadThumbTask t) {
            return t.view;
        }
    }


    /**
     * Set by DirViewHolder.updateThumb; it runs the same load and notification as LoadThumbTask
     * but has no section index, so its options get no placeholder.
     */
    public static class RebindThumbTask implements Runnable {
        public View view;
        public Context context;
        public ListItems.CommonItem item;
        public ImageBox imageBox;

        public RebindThumbTask(Context context, ListItems.CommonItem item, View view, ImageBox imageBox) {
            this.context = context;
            this.item = item;
            this.view = view;
            this.imageBox = imageBox;
        }

        @Override
        public void run() {
            LogUtils.logVerbose(TAG, "rebind");
            LoadOptions loadOptions = new LoadOptions().thumbnail(ThumbnailCachePolicy.AUTO)
                    .priority(Priority.DISPLAY);
            loadOptions.set(ThumbnailOptions.THUMBNAIL_SPEC_OPTION, UIHelper.ThumbnailSpec.MIDDLE);
            Graffito.with(context).from(item)
                    .apply(loadOptions)
                    .observeBy(new LoadObserver() {
                        @Override
                        public void onLoadStarted(long id, Object target) {

                        }

                        @Override
                        public void onLoadProgress(long id, Object target, Object outcome, float current, float total, DataUnit units) {

                        }

                        @Override
                        public void onLoadCancelled(long id, Object target) {
                            rebindView(RebindThumbTask.this, getView(RebindThumbTask.this));
                        }

                        @Override
                        public void onLoadFailed(long id, Object target, Throwable exception) {
                            rebindView(RebindThumbTask.this, getView(RebindThumbTask.this));
                        }

                        @Override
                        public void onLoadCompleted(long id, Object target, Image<?> image, DataFrom from) {
                            rebindView(RebindThumbTask.this, getView(RebindThumbTask.this));
                        }
                    })
                    .into(new MeasuredImageViewTarget(imageBox, 128, 128));
        }

        public static void rebindView(RebindThumbTask task, View view) {
            task.notifyTagListener(view);
        }

        /**
         * Same rules as LoadThumbTask.notifyTagListener: a null view or a non-listener tag ends
         * silently, otherwise onViewBound is posted through ThreadUtil2.
         */
        public final void notifyTagListener(final View view) {
            if (view == null) {
                return;
            }
            final Object tag = view.getTag(R.id.tag_mini_list_view);
            if (!(tag instanceof MiniProgramShareAdapter.ViewTagListener)) {
                return;
            }
            ThreadUtil2.post(new Runnable() {
                @Override
                public void run() {
                    ((MiniProgramShareAdapter.ViewTagListener) tag).onViewBound(view);
                }
            });
        }

        public static View getView(RebindThumbTask t) {
            return t.view;
        }
    }
}
