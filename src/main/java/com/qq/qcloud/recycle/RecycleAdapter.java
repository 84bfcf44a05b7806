/*
 * Renders recycle-bin entries as list rows, one RecycleItem per row. getView reuses a row when the
 * list hands one back and otherwise inflates a new one; either way the row's ViewHolder rebinds
 * it. The name, the time subtitle, the colour, the icon or thumbnail, the check state and the
 * pull-down button are all set fresh on each bind. getItemKey produces the key that the inherited
 * isSelected lookup uses to decide whether a row shows as checked. The owning screen supplies
 * showExpireText and selectListener.
 */
package com.qq.qcloud.recycle;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.filegrid.ListAdapter2;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.helper.FileIconHelper;
import com.qq.qcloud.image.ImageBox;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.PathUtils;
import com.qq.qcloud.widget.AnimateCheckBox;

import app.thread.UrlValidator;

import java.util.ArrayList;
import java.util.List;

public class RecycleAdapter extends ListAdapter2<RecycleItem> {
    /**
     * When true, the non-team subtitle shows the time left before expiry; when false it shows how
     * long ago the item was deleted.
     */
    public boolean showExpireText = true;
    /**
     * Called with a one-item list when a row's pull-down button is tapped; may be null, in which
     * case taps do nothing.
     */
    public SelectListener selectListener;

    public void setShowExpireText(boolean showExpireText) {
        this.showExpireText = showExpireText;
    }

    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public RecycleAdapter(Context context) {
        super(context);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids shift when items are removed above a row.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // A position past the end gets a row (reused or freshly inflated) but no data is bound to
        // it, so it must not be read as a real item.
        if (position >= getCount()) {
            LogUtils.logInfo("RecyclebinAdapter", "recycle getView position > getCount");
            return null == convertView ? inflater.inflate(R.layout.listview_item_file, null) : convertView;
        }

        ViewHolder viewHolder;
        final RecycleItem item = getItem(position);

        // 缓存机制
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.listview_item_file, null);
            viewHolder.initViews(convertView);
        } else {
            // Reused rows always come from this method, and initViews stored the holder as the
            // row's tag, so this cast finds it.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.bindData(item, position);

        return convertView;
    }

    @Override
    public String getLogTag() {
        return "RecyclebinAdapter";
    }

    @Override
    public String getItemKey(RecycleItem item) {
        // Folders are keyed by the bytes of their file-info value and files by their file id; the
        // same key feeds isSelected in bindData.
        return item.isFolder() ? PathUtils.bytesToKey(item.getFileInfo().toByteArray()) : item.getFileId();
    }

    public interface SelectListener {
        void onSelect(List<RecycleItem> item);
    }

    /**
     * Holds the row's child views; initViews runs once per inflated row and bindData runs on every
     * getView.
     */
    public class ViewHolder {
        public View backgroundView;
        public ImageBox thumbView;
        public TextView nameView;
        public TextView timeView;
        public View mediaInfoView;
        public AnimateCheckBox checkBox;
        public View pullDownView;

        public void initViews(View convertView) {
            backgroundView = convertView.findViewById(R.id.listview_item_background);
            nameView = (TextView) convertView.findViewById(R.id.file_name);
            timeView = (TextView) convertView.findViewById(R.id.file_modify_time);
            mediaInfoView = convertView.findViewById(R.id.media_info);
            thumbView = (ImageBox) convertView.findViewById(R.id.file_img);
            checkBox = (AnimateCheckBox) convertView.findViewById(R.id.file_select_status);
            pullDownView = convertView.findViewById(R.id.layout_pull_down_for_more);
            convertView.setTag(this);
        }

        /**
         * Each bind overwrites every visible field, since a reused row still shows its previous
         * item until it is rebound.
         */
        public final void bindData(final RecycleItem item, final int position) {
            nameView.setText(item.getFileName());
            mediaInfoView.setVisibility(View.GONE);

            // 设置时间显示
            timeView.setText(getSubtitle(item));

            // 需要单独设置在团队空间场景下展示的字号
            if (VelneliaApplication.getInstance().isTeamMode()) {
                // The size is set only in team mode and never put back, so a row keeps 12sp once
                // it has been bound there.
                timeView.setTextSize(12f);
            }

            // 是否即将到期
            if (item.isNearDeadline() && !VelneliaApplication.getInstance().isTeamMode()) {
                // Rows expiring within three days are highlighted, but only outside team mode;
                // every other row is reset to the common colour so that reused rows don't carry
                // the highlight over.
                timeView.setTextColor(timeView.getResources().getColor(R.color.recycle_deadlinefile));
            } else {
                timeView.setTextColor(timeView.getResources().getColor(R.color.recycle_common));
            }
            // Edit mode decides whether the checkbox shows; the selection lookup decides whether
            // it is ticked.
            boolean selected = isEditMode();
            boolean checked = isSelected(getItemKey(item));
            updateCheckState(selected, checked);

            if (item.isFolder()) {
                thumbView.setPlaceholderRes(R.drawable.icon_folder).setFallbackRes(R.drawable.icon_folder);
                thumbView.setImageResourceId(R.drawable.icon_folder, context);
            } else {
                final int defaultRes = FileIconHelper.getInstance().getSmallIconForFile(item.getFileName(), item.getFileType());
                final String thumbUrl = item.getThumbUrl();

                // Only a URL that passes the validator is loaded, at a size of at least 256;
                // otherwise the type icon is set directly, and that icon is also the placeholder
                // and fallback.
                if (UrlValidator.isValid(thumbUrl)) {
                    thumbView.setAtLeast(256)
                            .setPlaceholderRes(defaultRes).setFallbackRes(defaultRes).loadImageUrlWith(thumbUrl, context);
                } else {
                    thumbView.setPlaceholderRes(defaultRes).setFallbackRes(defaultRes).setImageResourceId(defaultRes, context);
                }
            }

            // 如果是编辑状态，隐藏多选弹出框
            if (isEditMode()) {
                // The pull-down button is hidden in edit mode, where the bottom bar handles
                // actions instead.
                pullDownView.setVisibility(View.GONE);
            } else {
                pullDownView.setVisibility(View.VISIBLE);
                // A new listener is set on every bind, so a reused row always acts on the item it
                // currently shows.
                pullDownView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectListener != null) {
                            List<RecycleItem> list = new ArrayList<>();
                            list.add(item);
                            selectListener.onSelect(list);
                        }
                    }
                });
            }
        }

        public final String getSubtitle(RecycleItem item) {
            if (VelneliaApplication.getInstance().isTeamMode()) {
                // Team rows combine the deletion text with the operator's name through a format
                // string; showExpireText has no effect there.
                return context.getString(R.string.team_recycle_info, item.getDeleteText(), item.getOperatorName());
            } else {
                return showExpireText ? item.getExpireText() : item.getDeleteText();
            }
        }

        /**
         * Checked rows in select mode get a gray background and unchecked ones white; outside
         * select mode the checkbox is hidden and the background goes back to white. Each view is
         * null-checked, so a layout without one of them still binds.
         */
        public final void updateCheckState(boolean selectMode, boolean checked) {
            if (selectMode) {
                if (null != checkBox) {
                    checkBox.setVisibility(View.VISIBLE);
                    if (checked) {
                        checkBox.check();
                        if (null != backgroundView) {
                            backgroundView.setBackgroundResource(R.color.listview_tool_middle_gray);
                        }
                    } else {
                        checkBox.uncheck();
                        if (null != backgroundView) {
                            backgroundView.setBackgroundResource(R.color.white);
                        }
                    }
                }
            } else {
                if (null != backgroundView) {
                    backgroundView.setBackgroundResource(R.color.white);
                }
                if (null != checkBox) {
                    checkBox.setVisibility(View.GONE);
                }
            }
        }
    }
}
