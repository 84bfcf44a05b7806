/*
 * Adapts a list of common items (files, folders, notes and audio singer or album entries) into
 * list rows, choosing a row view holder per item type and binding titles, subtitles, thumbnails,
 * selection checkboxes and a pull-down "more" button. getView inflates one shared layout, the
 * holder constructor stores itself as the view's tag, and later calls pull the holder back out of
 * the tag to rebind it. Adapter-level flags (editing, fromUser, showDetails, selectionMode,
 * pendingHighlight) are read by the holders during binding, so changing them affects rows only on
 * the next bind. Holders bound while selection mode is on are remembered so their thumbnails can
 * be refreshed when that mode ends.
 */
package app.filegrid;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.helper.FileIconHelper;
import com.qq.qcloud.helper.UIHelper2;
import com.qq.qcloud.image.ImageBox;
import com.qq.qcloud.lite.TransferCounter;
import com.qq.qcloud.model.audio.Album;
import com.qq.qcloud.model.audio.Singer;
import com.qq.qcloud.note.view.NoteListThumbView;
import com.qq.qcloud.provider.FileSystemContract;
import com.qq.qcloud.utils.DateUtils;
import com.qq.qcloud.utils.Schema;
import com.qq.qcloud.utils.FileUtils2;
import com.qq.qcloud.widget.AnimateCheckBox;
import app.note2.NoteParser;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Generic over the item type so subclasses can narrow it; every row is keyed by the item's own
 * key, which the base adapter's selection checks use.
 */
public class CommonItemListAdapter<T extends ListItems.CommonItem> extends ListAdapter2<T> {

    private static final String TAG = "CommonItemListAdapter";

    /**
     * Receives the item whose pull-down button was tapped, always wrapped in a new single-element
     * list.
     */
    public interface PullDownListener {
        void onPullDown(List<ListItems.CommonItem> list);
    }

    /**
     * Optional hook that turns a plain title string into display text; when set it replaces the
     * starred or spanned title, so any spans on the item's name are lost.
     */
    public interface TextFormatter {
        CharSequence format(String text);
    }

    /**
     * These two flags are only stored by setRefreshing and setLoading at the end of the class;
     * nothing here reads them back.
     */
    public boolean refreshing;
    public boolean loading;
    public PullDownListener pullDownListener;
    /**
     * Scratch buffer reused by NoteImageViewHolder to join time and summary; the holder empties it
     * after each use, so it must start empty before every append.
     */
    public StringBuffer sharedBuilder = new StringBuffer();
    public boolean fromUser;
    /**
     * Holders bound while selectionMode was true, in bind order; a set, so a recycled holder is
     * stored once however often it is rebound.
     */
    public LinkedHashSet<BaseViewHolder<T>> boundHolders = new LinkedHashSet<>();
    public TextFormatter textFormatter;
    public boolean checkable = false;
    public boolean selectionMode = false;
    /**
     * Position of a row whose background should flash once; -1 means none. bindSelection resets it
     * to -1 after starting the animation.
     */
    public int pendingHighlight = -1;
    public boolean showDetails = true;
    public boolean editing = false;
    public boolean hasSelection = false;

    /**
     * These field initializers run after super(c) returns, so they load the animations with the
     * context the base constructor stored.
     */
    public ScaleAnimation selectedAnimation =
            (ScaleAnimation) AnimationUtils.loadAnimation(context, R.anim.diskfragment_selected);
    public ScaleAnimation thumbAnimation =
            (ScaleAnimation) AnimationUtils.loadAnimation(context, R.anim.diskfragment_thumb_small);

    public CommonItemListAdapter(Context c) {
        super(c);
    }

    public void setFromUser(boolean fromUser) {
        this.fromUser = fromUser;
    }

    /**
     * Items are matched by key rather than by position, so selection survives reordering as long
     * as keys stay stable.
     */
    @Override
    public String getItemKey(T item) {
        return item.getKey();
    }

    public void setPullDownListener(PullDownListener listener) {
        pullDownListener = listener;
    }

    public void setShowDetails(boolean showDetails) {
        this.showDetails = showDetails;
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    public void setTextFormatter(TextFormatter textFormatter) {
        this.textFormatter = textFormatter;
    }

    public TextFormatter getTextFormatter() {
        return textFormatter;
    }

    /**
     * Returns early when the value is unchanged to avoid a needless full rebind; otherwise every
     * row is redrawn because folder subtitles show an item count only while editing.
     */
    public void setEditing(boolean editing) {
        if (this.editing == editing) return;
        this.editing = editing;
        notifyDataSetChanged();
    }

    /**
     * Turning selection mode off rebinds the thumbnail of each remembered holder using the item at
     * that holder's last bound position, then forgets all holders; turning it on only sets the
     * flag and holders are collected as getView binds rows.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        if (!selectionMode && !boundHolders.isEmpty()) {
            for (BaseViewHolder<T> holder : boundHolders) {
                // A holder may outlive its item after the data shrinks, so a null item is skipped
                // instead of rebinding.
                T item = getItem(holder.position);
                if (item != null) {
                    holder.updateThumb(item, false);
                }
            }
            boundHolders.clear();
        }
    }

    /**
     * Rows are created only when there is no recycled view; the holder constructor attaches itself
     * with setTag, which is why the new holder is not stored in a local. A null item yields a null
     * view.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = getItem(position);
        if (item == null) return null;
        int type = getItemViewType(position);
        View rowView;
        if (convertView == null) {
            rowView = inflater.inflate(R.layout.listview_item_file, null);
            // The holder class follows getItemViewType, so a recycled view always carries a holder
            // of the kind its type needs.
            if (type == 0) {
                new FileViewHolder<T>(rowView);
            } else if (type == 1) {
                new SingerViewHolder(rowView);
            } else if (type == 2) {
                new AlbumViewHolder(rowView);
            }

        } else {
            rowView = convertView;
        }
        boolean showSel = this.selectionMode;
        BaseViewHolder<T> holder = (BaseViewHolder<T>) rowView.getTag();
        // Arguments map as: isSelectMode() becomes canSelect, the key's selection state becomes
        // hasSelection, checkable is passed as update and the adapter's selectionMode as
        // showSelection.
        holder.bindItem(position, item,
                isSelectMode(), isSelected(getItemKey(item)), checkable, showSel);
        // Holders are recorded only while selection mode is on so setSelectionMode(false) can
        // restore their thumbnails.
        if (showSel && !boundHolders.contains(holder)) {
            boundHolders.add(holder);
        }

        return rowView;
    }

    /**
     * Toggles only the row's checkbox view: a checked box is unchecked, an unchecked one is
     * checked with animation. Clicks on views without a holder tag are ignored, and the loading
     * flag is cleared first.
     */
    public void onItemClicked(View parent) {
        if (parent == null) return;
        BaseViewHolder<T> holder = (BaseViewHolder<T>) parent.getTag();
        if (holder == null) return;
        setLoading(false);
        if (holder.checkBox.isChecked()) {
            holder.checkBox.uncheck();
        } else {
            holder.checkBox.animateCheck();
        }
    }

    /**
     * Shared state and binding helpers for every row kind; subclasses fill the view fields in
     * their constructors and any field they leave null must not be used by the helpers they call.
     */
    public abstract class BaseViewHolder<Data extends ListItems.CommonItem> {
        public int position;
        public ImageBox image;
        public TextView title;
        public AnimateCheckBox checkBox;
        public View background;
        public View pullDownView;
        public ImageBox singerLogo;

        /**
         * Builds the grey second line. Folders show the date, plus "count items" while editing,
         * where count is files plus subfolders (3 files and 2 folders give 5). File items other
         * than type 6 show date and size, and also the singer for audio items with one. Every
         * other item shows the date only.
         */
        public String getSubtitle(ListItems.CommonItem item) {
            String formatDateStr = formatDate(item.modifyTime);
            String subtitle;
            if (item instanceof ListItems.DirItem) {
                ListItems.DirItem dirItem = (ListItems.DirItem) item;
                int count = dirItem.fileCount + dirItem.dirCount;
                if (isEditing(CommonItemListAdapter.this)) {
                    subtitle = VelneliaApplication.getInstance().getString(R.string.file_modify_and_size,
                            formatDateStr,
                            count + VelneliaApplication.getInstance().getString(R.string.item)
                    );
                } else {
                    subtitle = VelneliaApplication.getInstance().getString(R.string.file_modify_time, formatDateStr);
                }
                // For folders the owner is always shown as the current user.
                if (isFromUser(CommonItemListAdapter.this)) {
                    String fromUserTip = context.getString(R.string.from_user, context.getString(R.string.me));
                    subtitle = subtitle + fromUserTip;
                }
            } else {
                if (item instanceof ListItems.FileItem && item.type != 6) {
                    if (item instanceof ListItems.AudioItem) {
                        ListItems.AudioItem audioItem = (ListItems.AudioItem) item;
                        String singerStr = audioItem.singerName;
                        if (!TextUtils.isEmpty(singerStr)) {
                            subtitle = VelneliaApplication.getInstance().getString(R.string.file_modify_and_size_and_singer, formatDateStr, audioItem.getSizeText(), singerStr);
                        } else {
                            subtitle = VelneliaApplication.getInstance().getString(R.string.file_modify_and_size, formatDateStr, audioItem.getSizeText());
                        }
                    } else {
                        subtitle = VelneliaApplication.getInstance().getString(R.string.file_modify_and_size, formatDateStr, ((ListItems.FileItem) item).getSizeText());
                    }

                    // The tip names the file owner only when an owner name exists and the owner's
                    // uin differs from the logged-in user's; otherwise it says "me".
                    String nameStr = context.getString(R.string.me);
                    if (isFromUser(CommonItemListAdapter.this)) {
                        ListItems.FileItem fileItem = (ListItems.FileItem) item;
                        if (!TextUtils.isEmpty(fileItem.ownerName)
                                && fileItem.ownerUin != VelneliaApplication.getInstance().getUin()) {
                            nameStr = ((ListItems.FileItem) item).ownerName;
                        }
                        String fromUserTip = context.getString(R.string.from_user, nameStr);
                        subtitle = subtitle + fromUserTip;
                    }
                } else {
                    subtitle = VelneliaApplication.getInstance().getString(R.string.file_modify_time, formatDateStr);
                }
            }
            return subtitle;
        }

        public String formatDate(long timestamp) {
            return DateUtils.formatRelativeDate(timestamp);
        }

        /**
         * When rows are selectable the checkbox is shown and its checked state drives the
         * background, grey for selected and white otherwise; when not selectable the box is hidden
         * and the background reset to white, so a recycled row never keeps a stale highlight.
         */
        public void bindSelection(Data item, boolean canSelect, boolean hasSelection, int position) {
            if (canSelect) {
                if (checkBox != null) {
                    checkBox.setVisibility(View.VISIBLE);
                    if (hasSelection) {
                        checkBox.check();
                        if (background != null) {
                            background.setBackgroundResource(R.color.listview_tool_middle_gray);
                        }
                    } else {
                        checkBox.uncheck();
                        if (background != null) {
                            background.setBackgroundResource(R.color.white);
                        }
                    }
                }
            } else {
                if (background != null) {
                    background.setBackgroundResource(R.color.white);
                }
                if (checkBox != null) {
                    checkBox.setVisibility(View.GONE);
                }
            }

            // Only the row at pendingHighlight flashes. If that item is not highlightable the
            // pending position is kept and checked again on the next bind.
            if (pendingHighlight >= 0 && position == pendingHighlight) {
                if (((ListItems.CommonItem) getItem(position)).isHighlightable()) {
                    // ArgbEvaluator makes the animation blend each colour channel from the
                    // selection colour to white over one second, instead of stepping through raw
                    // integer values.
                    ValueAnimator animator = ObjectAnimator.ofInt(background, "backgroundColor",
                            new int[]{CommonItemListAdapter.this.context.getResources().getColor(R.color.list_video_select_back),
                                    Color.WHITE});
                    animator.setDuration(1000);
                    animator.setEvaluator(new ArgbEvaluator());
                    animator.start();
                    pendingHighlight = -1;
                }
            }
        }

        /**
         * The button is hidden whenever hasSelection is true, otherwise shown exactly when show is
         * true.
         */
        public void bindPullDown(final Data item, boolean show, boolean hasSelection) {
            if (hasSelection) {
                pullDownView.setVisibility(View.GONE);
            } else if (show) {
                pullDownView.setVisibility(View.VISIBLE);
            } else {
                pullDownView.setVisibility(View.GONE);
            }

            // The listener is replaced on every bind so a recycled row reports the item it
            // currently shows, not the one it was first bound to.
            pullDownView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d(TAG, "pull down onCLick");
                    if (pullDownListener != null) {
                        List<ListItems.CommonItem> list = new ArrayList<>();
                        list.add(item);
                        pullDownListener.onPullDown(list);
                    }
                }
            });
        }

        /**
         * Called on each bind with the row's position and item; implementations must set position
         * so setSelectionMode can find the item again.
         */
        public abstract void bindItem(int position, Data item,
                                      boolean canSelect, boolean hasSelection, boolean update, boolean showSelection);

        /**
         * Refreshes only the image part of a row; the selection argument is passed by callers but
         * the implementations here do not read it.
         */
        public abstract void updateThumb(Data item, boolean selection);
    }

    /**
     * Row for plain files, photos, videos and notes shown in the file layout; it keeps the singer
     * logo of the shared layout hidden.
     */
    public class FileViewHolder<Data extends ListItems.CommonItem> extends BaseViewHolder<Data> {
        public TextView modifyTime;
        public View mediaInfo;
        public TextView mediaDuration;

        public FileViewHolder(View v) {
            this.image = (ImageBox) v.findViewById(R.id.file_img);
            this.title = (TextView) v.findViewById(R.id.file_name);
            this.modifyTime = (TextView) v.findViewById(R.id.file_modify_time);
            this.checkBox = (AnimateCheckBox) v.findViewById(R.id.file_select_status);
            this.background = v.findViewById(R.id.listview_item_background);
            this.mediaInfo = v.findViewById(R.id.media_info);
            this.mediaDuration = (TextView) v.findViewById(R.id.media_duration);
            this.pullDownView = v.findViewById(R.id.layout_pull_down_for_more);
            this.singerLogo = (ImageBox) v.findViewById(R.id.singer_logo);
            this.singerLogo.setCircle(true);
            this.singerLogo.setVisibility(View.GONE);
            v.setTag(this);
        }

        @Override
        public void bindItem(int position, Data item,
                             boolean canSelect, boolean hasSelection, boolean update, boolean showSelection) {
            this.position = position;
            // The placeholder icon is worked out before binding so the thumbnail shows a
            // type-specific image while loading or when loading fails.
            int iconRes = getDefaultIcon(item);
            if (getTextFormatterOf(CommonItemListAdapter.this) != null) {
                title.setText(getTextFormatterOf(CommonItemListAdapter.this)
                        .format(CommonItemListAdapter.buildStarredTitle(false, item).toString()));
            } else {
                title.setText(buildStarredTitle(false, item));
            }
            String subtitle = getSubtitle(item);
            // A zero resource id removes the left drawable, so rows that are not downloaded lose a
            // downloaded mark left from a previous item.
            modifyTime.setCompoundDrawablesWithIntrinsicBounds(
                    item.isDownloaded() ? R.drawable.ico_downloaded_22x22 : 0, 0, 0, 0);
            modifyTime.setText(subtitle);
            bindThumb(item, iconRes);
            // Videos show their duration or an "unknown" label, GIFs show a gif label, and
            // everything else hides the badge with INVISIBLE so the row keeps its layout size.
            if (item instanceof ListItems.VideoItem) {
                this.mediaInfo.setVisibility(View.VISIBLE);
                String duration = ((ListItems.VideoItem) item).getDurationText();
                if (TextUtils.isEmpty(duration)) {
                    this.mediaDuration.setText(R.string.unknown_video_duration);
                } else {
                    this.mediaDuration.setText(duration);
                }
            } else if (item instanceof ListItems.ImageItem) {
                if (FileUtils2.isGif(item.getName())) {
                    this.mediaInfo.setVisibility(View.VISIBLE);
                    this.mediaDuration.setText(R.string.gif_fileext);
                } else {
                    this.mediaInfo.setVisibility(View.INVISIBLE);
                }
            } else {
                this.mediaInfo.setVisibility(View.INVISIBLE);
            }

            bindSelection(item, canSelect, hasSelection, position);
            // canSelect is passed as the hasSelection argument, so the pull-down button is hidden
            // whenever rows are selectable, regardless of whether this row is checked.
            bindPullDown(item, CommonItemListAdapter.isShowDetails(CommonItemListAdapter.this), canSelect);
        }

        /**
         * Uses the same type-based icon as bindItem for placeholder and fallback, so a restored
         * thumbnail matches the first bind.
         */
        @Override
        public void updateThumb(Data item, boolean selection) {
            if (item == null) {
                return;
            }
            int selResId = getDefaultIcon(item);
            image.setPlaceholderRes(selResId).setFallbackRes(selResId).setImageItem(item);
        }

        /**
         * Starts from the item's own icon and overrides it for types 2, 4 and 6 with the small
         * photo, video or note drawable; for notes the icon is looked up by the name "note_voice"
         * or "note" depending on isVoiceNote.
         */
        public final int getDefaultIcon(Data item) {
            int selResId = item.iconRes;
            if (item.type == 2) {
                selResId = R.drawable.icon_default_photo_small;
            } else if (item.type == 4) {
                selResId = R.drawable.icon_default_video_small;
            } else if (item.type == 6) {
                String fileName = "note";
                if (item instanceof ListItems.NoteItem) {
                    fileName = ((ListItems.NoteItem) item).isVoiceNote() ? "note_voice" : "note";
                }
                selResId = FileIconHelper.getInstance().getSmallIconRes(fileName);
            }
            return selResId;
        }

        /**
         * Clipping to an outline with a 10-pixel corner radius rounds the thumbnail; the outline
         * reads the view's current size each time it is asked, so it follows later layout changes.
         */
        public void bindThumb(Data item, int defaultId) {
            image.setPlaceholderRes(defaultId).setFallbackRes(defaultId).setImageItem(item);

            image.setClipToOutline(true);
            image.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), 10);
                }
            });
        }

    }

    /**
     * Row for folders, with an optional transfer counter, a second line and an arrow that stands
     * in for the pull-down button.
     */
    public class DirViewHolder<Data extends ListItems.CommonItem> extends BaseViewHolder<Data> {

        /**
         * Lets callers suppress the transfer counter; it is true by default.
         */
        public boolean showCount = true;
        public TextView countView;
        public TextView dirPath;
        public ImageView arrowIcon;

        public DirViewHolder(View v) {
            this.image = (ImageBox) v.findViewById(R.id.dir_img);
            this.title = (TextView) v.findViewById(R.id.dir_name);
            this.countView = (TextView) v.findViewById(R.id.count);
            this.checkBox = (AnimateCheckBox) v.findViewById(R.id.file_select_status);
            this.background = v.findViewById(R.id.listview_item_background);
            this.dirPath = (TextView) v.findViewById(R.id.dir_path);
            this.arrowIcon = (ImageView) v.findViewById(R.id.img_arrow);
            this.pullDownView = v.findViewById(R.id.layout_pull_down_for_more);
            v.setTag(this);
        }


        @Override
        public void bindItem(int position, Data item, boolean canSelect, boolean hasSelection, boolean update, boolean showSelection) {
            this.position = position;
            if (getTextFormatterOf(CommonItemListAdapter.this) != null) {
                title.setText(getTextFormatterOf(CommonItemListAdapter.this)
                        .format(CommonItemListAdapter.buildStarredTitle(false, item).toString()));
            } else {
                title.setText(buildStarredTitle(false, item));
            }

            bindIcon(item, item.iconRes);
            // While a transfer keyed by this folder is active and not all of its references are
            // cancelled, the counter reads (cancelCount + 1)/refCount; for example cancelCount 1
            // and refCount 4 shows "2/4".
            if (TransferCounter.getInstance().isKeyActive(item.getKey())) {
                TransferCounter.KeyCount keyCount = TransferCounter.getInstance().getKeyCount(item.getKey());
                if (keyCount != null && keyCount.cancelCount < keyCount.refCount && showCount) {
                    countView.setVisibility(View.VISIBLE);
                    countView.setText(context.getString(R.string.uploading_count,
                            (keyCount.cancelCount + 1) + "/" + keyCount.refCount));
                }
            } else {
                countView.setVisibility(View.GONE);
            }
            // Collection folders show how many entries they hold instead of the date-based
            // subtitle.
            if (item.isDir()) {
                if (((ListItems.DirItem) item).isCollection()) {
                    this.dirPath.setText(context.getString(R.string.collect_count, ((ListItems.DirItem) item).collectCount));
                } else {
                    this.dirPath.setText(getSubtitle(item));
                }
            } else {
                this.dirPath.setText(getSubtitle(item));
            }
            this.dirPath.setVisibility(View.VISIBLE);

            bindSelection(item, canSelect, hasSelection, position);
            // As in the file row, canSelect is passed as hasSelection, so selectable rows hide
            // both the pull-down button and the arrow.
            bindPullDown(item, CommonItemListAdapter.isShowDetails(CommonItemListAdapter.this), canSelect);
        }

        @Override
        public void updateThumb(Data item, boolean selection) {
            image.setPlaceholderRes(item.iconRes)
                 .setFallbackRes(item.iconRes)
                 .setImageItem(item);
        }

        /**
         * Shows either the pull-down button (when show) or the arrow (when not); a true
         * hasSelection hides whichever one was about to be shown. For example show false with
         * hasSelection true leaves both hidden.
         */
        @Override
        public void bindPullDown(final Data item, boolean show, boolean hasSelection) {
            if (show) {
                pullDownView.setVisibility(View.VISIBLE);
                arrowIcon.setVisibility(View.GONE);
                if (hasSelection) {
                    pullDownView.setVisibility(View.GONE);
                }
            } else {
                pullDownView.setVisibility(View.GONE);
                arrowIcon.setVisibility(View.VISIBLE);
                if (hasSelection) {
                    arrowIcon.setVisibility(View.GONE);
                }
            }

            pullDownView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d(TAG, "pull down onCLick");
                    if (pullDownListener != null) {
                        List<ListItems.CommonItem> list = new ArrayList<>();
                        list.add(item);
                        pullDownListener.onPullDown(list);
                    }
                }
            });
        }

        public void bindIcon(Data item, int iconRes) {
            image.setPlaceholderRes(iconRes).setFallbackRes(iconRes).setImageItem(item);
        }
    }

    /**
     * Note row with a thumbnail strip, summary line and source logo; it binds selection but has no
     * pull-down button.
     */
    public class NoteViewHolder<Data extends ListItems.CommonItem> extends BaseViewHolder<Data> {
        public TextView noteTime;
        public TextView noteSummary;
        public NoteListThumbView noteThumb;
        public ImageView noteLogo;

        public NoteViewHolder(View v) {
            this.title = (TextView) v.findViewById(R.id.note_title);
            this.checkBox = (AnimateCheckBox) v.findViewById(R.id.file_select_status);
            this.noteTime = (TextView) v.findViewById(R.id.note_time);
            this.noteSummary = (TextView) v.findViewById(R.id.note_summary);
            this.noteThumb = (NoteListThumbView) v.findViewById(R.id.note_thumb);
            this.noteLogo = (ImageView) v.findViewById(R.id.ic_note_logo);
            this.background = v.findViewById(R.id.note_backgound);
            v.setTag(this);
        }

        @Override
        public void bindItem(int position, Data item, boolean canSelect, boolean hasSelection, boolean update, boolean showSelection) {
            // Only type 6 items may reach this holder; anything else throws before the cast below
            // can fail with a less clear message.
            if (item.type != 6) {
                throw new ClassCastException("NoteViewHolder must get NoteItem.");
            }
            ListItems.NoteItem noteItem = (ListItems.NoteItem) item;
            this.position = position;
            // The thumbnail strip gets the URLs parsed from the note's stored thumb info.
            this.noteThumb.setImageUrl(NoteParser.parseThumbList(noteItem.thumbInfo));
            TextFormatter textFormatter = getTextFormatter();
            if (textFormatter != null) {
                title.setText(textFormatter.format(buildStarredTitle(false, item).toString()));
            } else {
                title.setText(buildStarredTitle(false, item));
            }
            String formattedTime = formatDate(noteItem.modifyTime);
            noteTime.setText(formattedTime);

            String summary = noteItem.getSummary();
            noteSummary.setText(summary);
            // A summary that is empty or a single space hides the line so the row does not reserve
            // space for it.
            if (TextUtils.isEmpty(summary) || summary.equals(" ")) {
                noteSummary.setVisibility(View.GONE);
            } else {
                noteSummary.setVisibility(View.VISIBLE);
            }

            int noteSource = noteItem.noteSource;
            // Sources 1, 6 and 7 each get their own logo drawable; any other source hides the
            // logo, so the visibility is set back to VISIBLE first for recycled rows.
            noteLogo.setVisibility(View.VISIBLE);
            if (noteSource == 1) {
                UIHelper2.setImageResourceSafely(noteLogo, R.drawable.ico_note_from_wx);
            } else if (noteSource == 6) {
                UIHelper2.setImageResourceSafely(noteLogo, R.drawable.ico_note_md);
            } else if (noteSource == 7) {
                UIHelper2.setImageResourceSafely(noteLogo, R.drawable.ico_note_voice);
            } else {
                noteLogo.setVisibility(View.GONE);
            }

            bindSelection(item, canSelect, hasSelection, position);
        }

        /**
         * Note thumbnails are bound fully in bindItem, so there is nothing to refresh here.
         */
        @Override
        public void updateThumb(Data item, boolean selection) {
        }
    }

    // for 笔记
    public class NoteImageViewHolder<Data extends ListItems.CommonItem> extends BaseViewHolder<Data> {
        /**
         * Note row with a single image, a combined time-and-summary line, an upload-state icon and
         * a markdown badge.
         */
        public TextView noteModifyTime;
        public ImageView uploadIcon;
        public ImageView markdownIcon;

        public NoteImageViewHolder(View v) {
            this.image = (ImageBox) v.findViewById(R.id.note_image);
            this.title = (TextView) v.findViewById(R.id.note_title);
            this.checkBox = (AnimateCheckBox) v.findViewById(R.id.file_select_status);
            this.background = v.findViewById(R.id.listview_item_background);
            this.noteModifyTime = (TextView) v.findViewById(R.id.note_time);
            this.uploadIcon = (ImageView) v.findViewById(R.id.note_uploading_icon);
            this.pullDownView = v.findViewById(R.id.layout_pull_down_for_more);
            this.markdownIcon = (ImageView) v.findViewById(R.id.ic_markdown);
            v.setTag(this);
        }

        @Override
        public void bindItem(int position, Data item, boolean canSelect, boolean hasSelection, boolean update, boolean showSelection) {
            if (item.type != 6) {
                throw new ClassCastException("NoteViewHolder must get NoteItem.");
            }
            ListItems.NoteItem noteItem = (ListItems.NoteItem) item;
            this.position = position;
            // The image source depends on the scheme of the note's image path: http and https
            // paths are loaded directly, anything else goes through the item-based loader.
            Schema schema = Schema.parse(noteItem.imagePath);
            image.setVisibility(View.VISIBLE);
            // Voice notes use the recording icon and other notes the note icon, for both
            // placeholder and fallback.
            image.setPlaceholderRes(noteItem.isVoiceNote() ? R.drawable.icon_rec : R.drawable.icon_note)
                    .setFallbackRes(!noteItem.isVoiceNote() ? R.drawable.icon_note : R.drawable.icon_rec);
            if (schema == Schema.HTTP || schema == Schema.HTTPS) {
                image.setImagePath(noteItem.imagePath);
            } else {
                image.setImageItem(item);
            }
            if (getTextFormatterOf(CommonItemListAdapter.this) != null) {
                title.setText(getTextFormatterOf(CommonItemListAdapter.this)
                        .format(buildStarredTitle(false, item).toString()));
            } else {
                title.setText(buildStarredTitle(false, item));
            }
            String formattedTime = formatDate(item.modifyTime);
            // Joins the relative time and summary with one space, for example "Yesterday" and "Buy
            // milk" give "Yesterday Buy milk"; the buffer is cleared right after so the next row
            // starts empty.
            sharedBuilder.append(formattedTime).append(" ").append(noteItem.getSummary());
            noteModifyTime.setText(sharedBuilder.toString());
            sharedBuilder.setLength(0);

            bindSelection(item, canSelect, hasSelection, position);
            // This must run after bindSelection, which may have just made the checkbox visible;
            // notes whose keys are listed as unselectable then lose it again.
            if (unselectableKeys.contains(getItemKey((T) item))) {
                this.checkBox.setVisibility(View.GONE);
            }
            // Modified notes show the to-be-uploaded icon and failed ones the failure icon; every
            // other state hides it.
            if (noteItem.state == FileSystemContract.NoteState.NOTE_STATE_MODIFY.getValue()) {
                uploadIcon.setImageResource(R.drawable.ico_tobeupload);
                uploadIcon.setVisibility(View.VISIBLE);
            } else if (noteItem.state == FileSystemContract.NoteState.NOTE_STATE_FAILED.getValue()) {
                uploadIcon.setImageResource(R.drawable.icon_note_failed);
                uploadIcon.setVisibility(View.VISIBLE);
            } else {
                uploadIcon.setVisibility(View.GONE);
            }
            markdownIcon.setVisibility(noteItem.noteSource == 6 ? View.VISIBLE : View.GONE);
            bindPullDown(item, isShowDetails(CommonItemListAdapter.this), canSelect);
        }

        @Override
        public void updateThumb(Data item, boolean selection) {
        }
    }

    /**
     * Row for an audio album entry, reusing the file layout's image, name and date views for
     * cover, album name and singer-plus-count text.
     */
    public class AlbumViewHolder extends BaseViewHolder<ListItems.AudioItem> {

        public ImageBox albumImage;
        public TextView albumName;
        public TextView albumInfo;
        public View mediaInfoView;
        public View pullDownView2;

        public AlbumViewHolder(View v) {
            this.albumImage = (ImageBox) v.findViewById(R.id.file_img);
            this.albumName = (TextView) v.findViewById(R.id.file_name);
            this.checkBox = (AnimateCheckBox) v.findViewById(R.id.file_select_status);
            this.background = v.findViewById(R.id.listview_item_background);
            this.pullDownView2 = v.findViewById(R.id.layout_pull_down_for_more);
            // The pull-down button and media badge are hidden once in the constructor; bindItem
            // never shows them again, so album rows never display them.
            this.pullDownView2.setVisibility(View.GONE);
            this.mediaInfoView = v.findViewById(R.id.media_info);
            this.mediaInfoView.setVisibility(View.GONE);
            this.albumInfo = (TextView) v.findViewById(R.id.file_modify_time);
            this.singerLogo = (ImageBox) v.findViewById(R.id.singer_logo);
            this.singerLogo.setCircle(true);
            this.singerLogo.setVisibility(View.GONE);
            this.albumImage.setVisibility(View.VISIBLE);
            v.setTag(this);
        }

        @Override
        public void bindItem(int position, ListItems.AudioItem item, boolean canSelect, boolean hasSelection,
                             boolean update, boolean showSelection) {
            this.position = position;
            Album album = item.audioAlbum;
            // The cover comes from the album logo URL with a default CD image as placeholder and
            // fallback.
            albumImage.setPlaceholderRes(R.drawable.cd_s_default).setFallbackRes(R.drawable.cd_s_default).setImageUrl(item.audioAlbum.logo);
            if (getTextFormatterOf(CommonItemListAdapter.this) != null) {
                albumName.setText(getTextFormatterOf(CommonItemListAdapter.this).format(album.name));
            } else {
                albumName.setText(album.name);
            }
            // An empty singer name is replaced in the album model itself, so later binds and other
            // readers of that album see the "unknown singer" text.
            if (TextUtils.isEmpty(album.singerName)) {
                album.singerName = VelneliaApplication.getInstance().getString(R.string.unknown_singer);
            }
            albumInfo.setText(VelneliaApplication.getInstance().getString(R.string.singer_and_album_count,
                    album.singerName, VelneliaApplication.getInstance().getString(R.string.total_song_count, album.totalCount)));
        }

        @Override
        public void updateThumb(ListItems.AudioItem item, boolean selection) {
            if (item == null) {
                return;
            }
            albumImage.setPlaceholderRes(R.drawable.cd_s_default).setFallbackRes(R.drawable.cd_s_default).setImageUrl(item.audioAlbum.logo);
        }
    }

    /**
     * Row for an audio singer entry; the singer picture goes in the circular singer logo while the
     * square file image is set INVISIBLE so the text keeps its position.
     */
    public class SingerViewHolder extends BaseViewHolder<ListItems.AudioItem> {

        public ImageBox singerImage;
        public TextView singerName;
        public TextView songCount;
        public View mediaInfoView;
        public View pullDownView3;

        public SingerViewHolder(View v) {
            this.singerImage = (ImageBox) v.findViewById(R.id.file_img);
            this.singerName = (TextView) v.findViewById(R.id.file_name);
            this.checkBox = (AnimateCheckBox) v.findViewById(R.id.file_select_status);
            this.mediaInfoView = v.findViewById(R.id.media_info);
            this.mediaInfoView.setVisibility(View.GONE);
            this.background = v.findViewById(R.id.listview_item_background);
            this.pullDownView3 = v.findViewById(R.id.layout_pull_down_for_more);
            this.pullDownView3.setVisibility(View.GONE);
            this.songCount = (TextView) v.findViewById(R.id.file_modify_time);
            this.singerLogo = (ImageBox) v.findViewById(R.id.singer_logo);
            this.singerLogo.setCircle(true);
            this.singerLogo.setVisibility(View.VISIBLE);
            this.singerImage.setVisibility(View.INVISIBLE);
            v.setTag(this);
        }

        @Override
        public void bindItem(int position, ListItems.AudioItem item, boolean canSelect,
                             boolean hasSelection, boolean update, boolean showSelection) {
            this.position = position;
            Singer singer = item.audioSinger;
            // The placeholder and fallback are the default singer image, used until the logo URL
            // loads or when it fails.
            singerLogo.setPlaceholderRes(R.drawable.singer_s_default)
                    .setFallbackRes(R.drawable.singer_s_default).setImageUrl(item.audioSinger.logo);
            if (getTextFormatterOf(CommonItemListAdapter.this) != null) {
                singerName.setText(getTextFormatterOf(CommonItemListAdapter.this).format(singer.name));
            } else {
                singerName.setText(singer.name);
            }
            // The second line shows only the singer's total song count.
            songCount.setText(VelneliaApplication.getInstance().getString(R.string.total_song_count, singer.totalCount));
        }

        @Override
        public void updateThumb(ListItems.AudioItem item, boolean selection) {
            if (item == null) {
                return;
            }
            singerLogo.setPlaceholderRes(R.drawable.singer_s_default)
                    .setFallbackRes(R.drawable.singer_s_default).setImageUrl(item.audioSinger.logo);
        }
    }

    // 0: plain file row, 1: singer row, 2: album row
    @Override
    public int getItemViewType(int position) {
        // An item with an album is an album row even if it also has a singer; audio items with
        // neither, and all other items, use the plain file row.
        ListItems.CommonItem item = (ListItems.CommonItem) getItem(position);
        if (item instanceof ListItems.AudioItem) {
            if (((ListItems.AudioItem) item).audioAlbum != null) {
                return 2;
            } else if (((ListItems.AudioItem) item).audioSinger != null) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * Must match the number of distinct values getItemViewType returns, since ListView keeps a
     * recycle pool per type and requires each type to be below this count.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * Forgets remembered holders before the data is cleared, so setSelectionMode never looks up
     * positions in the old data.
     */
    @Override
    public void clearData() {
        boundHolders.clear();
        super.clearData();
    }

    /**
     * Prefixes a title. With a spanned name every span is copied and shifted right by the prefix
     * length, with its ends clamped to the name; a span covering 2..5 after prefix "*" lands at
     * 3..6. Without one, names longer than 28 characters become their first 25 plus "...", giving
     * 28 characters.
     */
    public static SpannableString buildTitle(String prefix, String camp, ListItems.CommonItem item) {

        SpannableString spanString = null;
        if (item.hasSpannedName) {
            Spanned original = (Spanned) item.spannedName;
            int len = original.length();
            int offset = prefix.length();
            spanString = new SpannableString(prefix + original.subSequence(0, len));
            for (Object span : original.getSpans(0, len, Object.class)) {
                int s = original.getSpanStart(span);
                int e = original.getSpanEnd(span);
                int flag = original.getSpanFlags(span);
                if (s < 0) {
                    s = 0;
                }
                if (e > len) {
                    e = len;
                }
                spanString.setSpan(span, s + offset, e + offset, flag);
            }
        } else {
            if (camp != null && camp.length() > 28) {
                camp = camp.substring(0, 25) + "...";
            }
            spanString = new SpannableString(prefix + camp);
        }
        return spanString;
    }

    /**
     * The star image span is created once and shared by all titles. Only media items that are
     * starred get a "*" placeholder replaced by the star icon; every call in this class passes
     * false, so these rows get the spanned name when present, or the plain name.
     */
    public static CharSequence buildStarredTitle(boolean isMedia, ListItems.CommonItem item) {

        if (starIcon == null) {
            starIcon = new ImageSpan(VelneliaApplication.getInstance(), R.drawable.ico_star_24x24, ImageSpan.ALIGN_BASELINE);
        }
        String camp = item.getName();
        if (isMedia && item.starred) {
            SpannableString spannableString = buildTitle("*", camp, item);
            spannableString.setSpan(starIcon, 0, 1, 0);
            return spannableString;
        }
        if (item.hasSpannedName) {
            return (SpannableString) item.spannedName;
        } else {
            return camp;
        }
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    public static ImageSpan starIcon;

    /**
     * Static accessors over an adapter instance; each reads or writes the matching field directly,
     * with no further logic.
     */
    public static StringBuffer getSharedBuilder(CommonItemListAdapter adapter) {
        return adapter.sharedBuilder;
    }

    public static TextFormatter getTextFormatterOf(CommonItemListAdapter adapter) {
        return adapter.textFormatter;
    }

    public static boolean isFromUser(CommonItemListAdapter adapter) {
        return adapter.fromUser;
    }

    public static boolean isShowDetails(CommonItemListAdapter adapter) {
        return adapter.showDetails;
    }

    public static boolean isEditing(CommonItemListAdapter adapter) {
        return adapter.editing;
    }

    /**
     * Returns the value it stored so callers can chain it; bindSelection consumes the position on
     * the next bind of that row.
     */
    public static int setPendingHighlight(CommonItemListAdapter commonItemListAdapter, int pendingHighlight) {
        commonItemListAdapter.pendingHighlight = pendingHighlight;
        return pendingHighlight;
    }

    public static int getPendingHighlight(CommonItemListAdapter commonItemListAdapter) {
        return commonItemListAdapter.pendingHighlight;
    }

    /**
     * Only stores the flag; onItemClicked sets it to false before toggling a checkbox.
     */
    @Override
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }
}
