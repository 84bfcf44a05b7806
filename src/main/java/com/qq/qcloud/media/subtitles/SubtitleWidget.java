/*
 * Shows a video's subtitle list and the current cue text. bind stores the video, the player view
 * and the text view, then loadSubtitles creates a SubtitleHandler and requests the subtitle list.
 * The list comes back through SubtitleItemCallback, and every later step runs as a handler
 * message: building the adapter, auto-selecting a name match, handling fetch success or failure,
 * and the 250 ms cue sync. selectSubtitle asks SubtitleManager for the chosen file, and on success
 * the sync loop polls the player position and writes the matching cue into titleText. release
 * empties the handler queue and drops the handler, which ends the loop and keeps late callbacks
 * from posting anything.
 */
package com.qq.qcloud.media.subtitles;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.media.ThumbVideoView;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.FileUtils2;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.ToastUtils;
import com.qq.qcloud.widget.TopToast;

import java.util.List;

import app.action.FileSystemServiceHelper;
import app.action.WeakResultCallback;
import app.subtitle.SubtitleListAdapter;
import subtitle.model.SubtitleItem;
import subtitle.SubtitleCue;
import subtitle.SubtitleFile;

/**
 * Also acts as its own click, item-click and scroll listener, and each of those touches is
 * reported through listener.onSubtitleInteraction.
 */
public class SubtitleWidget extends FrameLayout implements View.OnClickListener, AdapterView.OnItemClickListener,
        AbsListView.OnScrollListener {

    public interface SubtitleListener {
        /*
         * the subtitle is unavailable
         */
        void onSubtitleUnavailable();

        /*
         * when user interacts with the component such as clicking/scrolling etc to notify the owner of this component
         */
        void onSubtitleInteraction();
    }

    public static final String TAG = "SubtitleWidget";

    /**
     * Message codes handled by SubtitleHandler: list loaded, fetch failed, fetch succeeded, plus
     * MSG_START_SYNC for the cue loop.
     */
    private static final int MSG_SUCCESS_GET_SUBITEM_LIST = 71;

    private static final int MSG_FAIL_GET_SUBTITLE = 72;

    private static final int MSG_SUCCESS_GET_SUBTITLE = 73;

    public View switchView;

    public View switchLogo;

    public TextView switchText;

    public ListView subtitleList;

    /**
     * Null until the subtitle list arrives; onItemClick, selectSubtitle and the fetch result cases
     * use it without a null check, so they assume the list has loaded.
     */
    public SubtitleListAdapter adapter;

    public boolean subtitleEnabled;

    // partial model data
    public ListItems.VideoItem videoItem;

    /**
     * Filled by SubtitleItemCallback before MSG_SUCCESS_GET_SUBITEM_LIST is sent.
     */
    public List<SubtitleItem> subtitles;

    /**
     * Set by selectSubtitle to the last row it requested.
     */
    public int selectedIndex;

    private static final int MSG_START_SYNC = 70;

    public static class SubtitleItemCallback extends WeakResultCallback<SubtitleWidget> {

        public SubtitleItemCallback(SubtitleWidget object) {
            super(object);
        }

        @Override
        public void onReceiveResult(SubtitleWidget object, int resultCode, PackMap data) {
            // Result code 0 means success; the list is read from the result map under the
            // filesystem subtitle-list key.
            if (resultCode == 0) {
                List<SubtitleItem> subTitleItems = null;
                try {
                    LogUtils.logError(TAG, "Subtitle Item get suc.");
                    subTitleItems = (List<SubtitleItem>) data.get("com.qq.qcloud.filesystem.FILESYSTEM_SUBTITLEITEM_LIST");
                    // The list is stored before the post so the handler case can read it, and the
                    // post moves the adapter work onto the handler's thread.
                    object.subtitles = subTitleItems;
                    if (object.handler != null) {
                        object.handler.sendEmptyMessage(MSG_SUCCESS_GET_SUBITEM_LIST);
                    }
                } catch (ClassCastException e) {
                    LogUtils.logError(TAG, Log.getStackTraceString(e));
                }
            } else {
                LogUtils.logError(TAG, "error when getting subtitle item. ");
            }
        }
    }

    /**
     * Created by loadSubtitles and set to null by release; every sender checks for null, so
     * nothing is queued after release.
     */
    public SubtitleHandler handler;

    // 字幕数据
    public SubtitleFile subtitleData;

    // cached view reference
    public ThumbVideoView videoView;

    // the older play screen's player view, read when videoView is null
    public com.qq.qcloud.media.IjkVideoView playerView;

    public SubtitleListener listener;

    public TextView titleText;

    public final void initViews(Context context) {
        // Inflates the layout as a full-size child and wires the switch, list clicks and list
        // scrolls to this widget.
        View root = View.inflate(context, R.layout.widget_subtitle, null);
        switchView = root.findViewById(R.id.sub_switch);
        switchLogo = root.findViewById(R.id.title_swich_logo);
        switchText = (TextView) root.findViewById(R.id.sub_switch_text);
        subtitleList = (ListView) root.findViewById(R.id.list_subtitle);
        switchView.setOnClickListener(this);
        subtitleList.setOnItemClickListener(this);
        subtitleList.setOnScrollListener(this);
        addView(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public SubtitleWidget(Context context) {
        super(context);
        initViews(context);
    }

    public SubtitleWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public SubtitleWidget(Context context, AttributeSet attrs, int defStyle) {
        // defStyle is not forwarded, so construction goes through the two-argument path.
        this(context, attrs);
    }

    public final void clearSubtitle() {
        subtitleData = null;
        // Removing all messages also stops the MSG_START_SYNC loop, so the text stays blank until
        // startSubtitleSync runs again; titleText must already be bound because showCue writes to
        // it.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        showCue(null);
    }

    public void setSubtitleEnabled(boolean enabled) {
        subtitleEnabled = enabled;
        if (!enabled) {
            if (adapter != null) {
                // Selection -1 clears the highlighted row.
                adapter.setSelection(-1, true);
                adapter.notifyDataSetChanged();
            }
        }
        // Enabled shows the title text and a white switch label and hides the switch logo;
        // disabled does the reverse.
        if (subtitleEnabled) {
            findViewById(R.id.end_line).setVisibility(View.VISIBLE);
            switchText.setTextColor(VelneliaApplication.getInstance().getResources().getColor(R.color.white));
            switchLogo.setVisibility(INVISIBLE);
            if (titleText != null) {
                titleText.setVisibility(VISIBLE);
            }
        } else {
            switchText.setTextColor(VelneliaApplication.getInstance().getResources().getColor(R.color.subtitle_switch_text_color));
            switchLogo.setVisibility(VISIBLE);
            findViewById(R.id.end_line).setVisibility(View.VISIBLE);
            if (titleText != null) {
                titleText.setVisibility(GONE);
            }
        }
    }

    // match subtitles to this video item
    // return -1 when no subtitle matches
    public final int findMatchingIndex(List<SubtitleItem> subtitles) {
        String normalizedVideoPeper = normalizeName(videoItem.getName());
        int i;
        // exact name matching
        i = 0;
        // The exact pass compares normalized names. Video "Movie.MKV" becomes "movie", and titles
        // ["movie.chs.srt", "Movie.srt"] become "movie.chs" and then "movie", so index 1 is
        // returned.
        for (SubtitleItem subtitle : subtitles) {
            if (normalizeName(subtitle.getTitle()).equals(normalizedVideoPeper)) {
                return i;
            }
            i++;
        }
        // first subtitle containing the video paper name
        i = 0;
        // The fallback pass only lower-cases the title and keeps its extension, so with just
        // "Movie.chs.srt" the title contains "movie" and index 0 is returned; an empty list
        // returns -1.
        for (SubtitleItem subtitle : subtitles) {
            if (subtitle.getTitle().toLowerCase().contains(normalizedVideoPeper)) {
                return i;
            }
            i++;
        }
        return -1;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        // The switch only turns subtitles off; choosing a list row turns them back on through
        // selectSubtitle.
        case R.id.sub_switch:
            setSubtitleEnabled(false);
            showSuccessToast(getContext().getString(R.string.subtitle_closed));
            if (listener != null)
                listener.onSubtitleInteraction();
            break;
        }
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
        // Clicking the row that is already selected only notifies the listener; a new row first
        // clears the running cue and pending messages, then starts a fetch.
        if (adapter.getSelectedIndex() != position) {
            clearSubtitle();
            selectSubtitle(position);
        }
        if (listener != null)
            listener.onSubtitleInteraction();
    }

    // region OnScrollListener
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (listener != null)
            listener.onSubtitleInteraction();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // onScroll fires repeatedly while the list moves, so the listener hears many interactions
        // for one gesture.
        if (listener != null)
            listener.onSubtitleInteraction();
    }

    // endregion

    // lower-cases the name and strips its extension
    public final String normalizeName(String originalName) {
        originalName = originalName.toLowerCase();
        // This finds the last dot and cuts there. For "a.mp4", index 1 becomes substring(0,1) = "a".
        // A name with no dot is kept whole.
        int lastDotIdx = originalName.lastIndexOf('.');
        return lastDotIdx >= 0 ? originalName.substring(0, lastDotIdx) : originalName;
    }

    public class SubtitleHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_START_SYNC:
                // With no subtitle file loaded, the loop stops without rescheduling and stays
                // stopped until startSubtitleSync is called again.
                if (subtitleData == null)
                    break;
                // Position is read from videoView when it is bound, otherwise from playerView;
                // when the chosen player cannot pause, the cue is left as it is but the poll still
                // reschedules.
                if (videoView != null ? videoView.canPause() : playerView != null && playerView.canPause()) {
                    int currTime = videoView != null ? videoView.getCurrentPosition() : playerView.getCurrentPosition();
                    // Cues are scanned in the map's iteration order. A cue whose inclusive range
                    // contains the time is shown and ends the scan, a cue that has already ended
                    // blanks the text and the scan goes on, and a cue not yet started is skipped.
                    // At 5000 ms with cues 1000–2000 and then 4000–6000, the first blanks the text
                    // and the second is shown.
                    for (SubtitleCue subtitleAt : subtitleData.cues.values()) {
                        if (currTime >= subtitleAt.getStartTime() && currTime <= subtitleAt.getEndTime()) {
                            showCue(subtitleAt);
                            break;
                        } else if (currTime > subtitleAt.getEndTime()) {
                            showCue(null);
                            continue;
                        } else {
                            continue;
                        }
                    }
                }
                // Reschedules itself every 250 ms; after release the handler is null and the loop
                // ends.
                if (handler != null)
                    handler.sendEmptyMessageDelayed(MSG_START_SYNC, 250);
                break;
            case MSG_SUCCESS_GET_SUBITEM_LIST:
                // The adapter is rebuilt from the list the callback stored. An empty list is
                // reported as unavailable, and a title matching the video is selected
                // automatically.
                adapter = new SubtitleListAdapter(getContext(), subtitles);
                subtitleList.setAdapter(adapter);
                if (adapter.getCount() == 0) {
                    listener.onSubtitleUnavailable();
                }
                int matchingIndex = findMatchingIndex(subtitles);
                if (matchingIndex != -1) {
                    LogUtils.logInfo(TAG, "match subtitle found.");
                    selectSubtitle(matchingIndex);
                }
                break;
            case MSG_SUCCESS_GET_SUBTITLE:
                // arg1 carries the position that selectSubtitle fetched.
                int pos = msg.arg1;
                adapter.setSelection(pos, true);
                adapter.notifyDataSetChanged();
                // Starts the cue loop now that subtitleData is set; the success toast also hides
                // the widget.
                startSubtitleSync();
                showSuccessToast(getContext().getString(R.string.find_subtitle_success));
                break;
            case MSG_FAIL_GET_SUBTITLE:
                // -1 clears the selection after a failed fetch, and the error toast hides the
                // widget.
                adapter.setSelection(-1, false);
                adapter.notifyDataSetChanged();
                showErrorToast(getContext().getString(R.string.find_subtitle_failed));
                break;
            default:
                break;
            }
        }
    }

    /**
     * call this method to associate subtitle data with views
     *
     * @param video        The video whose subtitle we are trying to display
     * @param surfaceView  the traget surface view used to fetch position
     * @param titleText    the title text that shows text
     */
    public void bind(ListItems.VideoItem video, ThumbVideoView surfaceView, TextView titleText, SubtitleListener listener) {
        // Each bind replaces the video and views and starts a fresh list request with a new
        // handler.
        this.videoItem = video;
        this.videoView = surfaceView;
        this.titleText = titleText;
        this.listener = listener;
        loadSubtitles();
    }

    /** The older play screen's hooks: the subtitle state is settled, and the user touched the widget. */
    public interface Callback {
        void onReady();

        void onUserAction();
    }

    public void bind(ListItems.VideoItem video, com.qq.qcloud.media.IjkVideoView playerView, TextView titleText, final Callback callback) {
        // playerView is set before delegating with a null ThumbVideoView, so the sync loop reads
        // the position from playerView.
        this.playerView = playerView;
        bind(video, (ThumbVideoView) null, titleText, new SubtitleListener() {
            @Override
            public void onSubtitleUnavailable() {
                // Maps an unavailable subtitle to onReady and any interaction to onUserAction.
                callback.onReady();
            }

            @Override
            public void onSubtitleInteraction() {
                callback.onUserAction();
            }
        });
    }

    public final void loadSubtitles() {
        // SubtitleManager is set up with the application context first. The handler is created
        // before the request so the callback finds it to post into, and new Handler() binds to the
        // calling thread's Looper.
        SubtitleManager.getInstance().init(getContext().getApplicationContext());
        handler = new SubtitleHandler();
        FileSystemServiceHelper.getVideoSubtitle(videoItem.getFileId(), new SubtitleItemCallback(this));
    }

    public void selectSubtitle(final int position) {
        // Selection and enabled state are shown before the fetch; the row is set with false now
        // and with true once the fetch succeeds.
        selectedIndex = position;
        setSubtitleEnabled(true);
        adapter.setSelection(position, false);
        adapter.notifyDataSetChanged();
        SubtitleManager.getInstance().fetchSubtitle(adapter.getItem(position), new SubtitleManager.FetchCallback() {
            @Override
            public SubtitleItem getRequest() {
                // Reports the row chosen at the time of asking, which can differ from position if
                // the user has picked again since.
                return adapter.getChosenItem();
            }

            @Override
            public void onResult(SubtitleFile subtitle, int errCode, String errMsg) {
                // A null file or any non-zero code counts as failure.
                if (subtitle == null || errCode != 0) {
                    LogUtils.logError(TAG, "Subtitle fetched error, err Code: " + errCode + " errorMsg " + errMsg);
                    if (handler != null) {
                        handler.sendEmptyMessage(MSG_FAIL_GET_SUBTITLE);
                    }
                } else {
                    // A result is kept only while the adapter still has a chosen row.
                    if (adapter.getChosenItem() != null) {
                        LogUtils.logInfo(TAG, "suc in fetching subtitle data. file name: " + subtitle.fileName);
                        subtitleData = subtitle;
                        LogUtils.logError(TAG, subtitleData.content);
                        if (handler != null) {
                            // The result is posted to the handler rather than applied here, so the
                            // view updates run on the handler's thread.
                            Message msg = handler.obtainMessage();
                            msg.what = MSG_SUCCESS_GET_SUBTITLE;
                            msg.arg1 = position;
                            handler.sendMessage(msg);
                        }
                    }
                }
            }
        });
    }

    public void reportAvailability() {
        // Does nothing before the list loads; an empty list sends onSubtitleUnavailable again, and
        // a non-empty one only logs.
        if (adapter != null) {
            if (adapter.getCount() == 0) {
                listener.onSubtitleUnavailable();
                LogUtils.logVerbose(TAG, "subtitle available report:false");
            } else {
                LogUtils.logVerbose(TAG, "subtitle available report:true");
            }
        }
    }

    /**
     * Run when the player turns full screen and shows the subtitle button: with no subtitles the
     * listener hears it again and can hide the button.
     */
    public void adjustForFullScreen() {
        reportAvailability();
    }

    public void release() {
        if (handler != null) {
            // Dropping the pending messages and the handler stops the sync loop, and later list
            // and fetch callbacks post nothing.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        SubtitleManager.getInstance().clearCache();
    }

    public final void showCue(SubtitleCue currentSubtitle) {
        // Null clears the text; clearSubtitle and cues that have already ended both blank the
        // display this way.
        if (currentSubtitle == null) {
            titleText.setText("");
            return;
        }
        // Cue text may carry HTML markup; Html.fromHtml renders it and toString drops the styling,
        // so only plain trimmed text is shown.
        String titleString = Html.fromHtml(currentSubtitle.getText()).toString().trim();
        titleText.setText(titleString);
    }

    public void showSuccessToast(String text) {
        // Showing any result toast also hides the whole widget.
        setVisibility(GONE);
        ToastUtils.showTextToastContextTypeOnly(VelneliaApplication.getInstance(), text, TopToast.Type.SUCCEED);
    }

    public void showErrorToast(String text) {
        setVisibility(GONE);
        ToastUtils.showTextToastContextTypeOnly(VelneliaApplication.getInstance(), text, TopToast.Type.ERROR);
    }

    public void startSubtitleSync() {
        if (handler != null) {
            // Sends the first MSG_START_SYNC, and each run schedules the next.
            handler.sendEmptyMessage(MSG_START_SYNC);
        } else {
            LogUtils.logError(TAG, "Error when subtitle starts, handler is null");
        }
    }

}
