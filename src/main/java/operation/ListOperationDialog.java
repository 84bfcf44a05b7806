/*
 * Shows a dialog with a header (title, thumbnail, path) above a vertical list of operation items
 * that subclasses supply and handle. createContentView inflates the layout and calls bindViews,
 * which takes the items from getItems, sorts them, drops those whose ids are in getSelectedIds and
 * hands a copy to the inner RecyclerView adapter. The adapter draws the rows in runs of equal
 * actionMode, giving the first, last, middle and lone row of each run its own background. Every
 * tap, on a row, the deadline row or the info button, ends in onBeforeItemClick and then
 * onAfterItemClick with an item id. The bind methods fill the header after creation, loading the
 * item's path in a background job, and a layout listener caps the dialog height.
 */
package operation;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyboardShortcutGroup;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qq.qcloud.R;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.helper.VipUtil;
import com.qq.qcloud.image.ImageBox;
import com.qq.qcloud.provider.group.GroupProviderHelper;
import com.qq.qcloud.provider.secret.SecretProviderHelper;
import com.qq.qcloud.provider.NodeProviderHelper;
import com.qq.qcloud.utils.AsyncJob;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.CompatUtils;
import com.qq.qcloud.widget.DotStyleNavBar;

import app.thread.UrlValidator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import worker.TaskRunner;

public abstract class ListOperationDialog extends OperationDialog {
  public LinearLayout titleLayout;
  public TextView titleText;
  public DotStyleNavBar navBar;
  public ImageView infoButton;
  public LinearLayout shareLinkLayout;
  public TextView shareLinkInfoBtn;
  public View titleCenterLayout;
  public View divider;
  public TextView pathText;
  public ImageBox thumb;

  public RecyclerView recyclerView;
  public ListOperationAdapter adapter;

  public View deadlineLayout;
  public TextView deadline;
  public View collectTitleLayout;
  public TextView collectTitle;
  /**
   * Items after sorting and filtering in bindViews; the adapter works on its own copy, so later
   * changes to this list do not reach the rows.
   */
  public List<OperationItem> items;
  /**
   * Created on the first capped layout pass and reused afterwards, so later passes post the same
   * runnable.
   */
  public Runnable relayoutTask;

  public ListOperationDialog(Context context) {
    super(context);
  }

  /**
   * Called once from bindViews; the returned list is sorted and filtered in place, so it has to be
   * mutable.
   */
  public abstract List<OperationItem> getItems();

  /**
   * Every click path calls this first and onAfterItemClick right after, with the same id.
   */
  public abstract void onBeforeItemClick(int itemId);

  public abstract void onAfterItemClick(int itemId);

  /**
   * Orders ascending by id; a null on either side makes the pair compare equal.
   */
  public final void sortItems(List<OperationItem> items) {
    Collections.sort(items, new Comparator<OperationItem>() {
      @Override public int compare(OperationItem lhs, OperationItem rhs) {
        if (lhs == null || rhs == null) return 0;
        return lhs.id - rhs.id;
      }
    });
  }

  public class ListOperationAdapter extends RecyclerView.Adapter {
    public List<OperationItem> items;

    /**
     * Copies the list, so the rows stay tied to the items passed in here.
     */
    public ListOperationAdapter(List<OperationItem> items) {
      this.items = new ArrayList<>();
      this.items.addAll(items);

    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // Inflated with no parent, so the row gets no layout params from the XML; onBindViewHolder
      // sets them.
      ListItemHolder holder =
          new ListItemHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_list_operation, null, false));
      return holder;
    }

    @Override public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
      final ListItemHolder itemHolder = (ListItemHolder) holder;
      // Width MATCH_PARENT so each row spans the list; set on every bind because the inflated view
      // has none of its own.
      LinearLayout.LayoutParams lp =
          new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      itemHolder.itemView.setLayoutParams(lp);
      final OperationItem item = items.get(position);
      itemHolder.title.setText(item.label);
      itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          // Reads the holder's position at click time rather than the bound position, so the item
          // looked up matches the row even if positions shifted after binding.
          int currentPosition = holder.getAdapterPosition();
          OperationItem operationItem = items.get(currentPosition);
          // For ids 19 and 28 the click is dropped when VipUtil.checkUserCleanStatusAndShow
          // returns true; other ids go straight to the hooks.
          if (operationItem.id == 19
              || operationItem.id == 28) {
            if (VipUtil.checkUserCleanStatusAndShow(getContext(), 2)) {
              return;
            }
          }
          onBeforeItemClick(operationItem.id);
          onAfterItemClick(operationItem.id);
        }
      });
      itemHolder.icon.setImageResource(item.iconRes);

      // The divider below a row shows only where the next row has a different actionMode, marking
      // the end of a run; the last row never gets one.
      if (position < items.size() - 1 && items.get(position + 1).actionMode != item.actionMode) {
        itemHolder.divider.setVisibility(View.VISIBLE);
      } else {
        itemHolder.divider.setVisibility(View.GONE);
      }

      // An item alone in its action group gets the fully rounded background,
      // otherwise the background depends on its place within the group.
      if (items.size() == 1
          || (position > 0
          && position < items.size() - 1
          && items.get(position + 1).actionMode != item.actionMode
          && items.get(position - 1).actionMode != item.actionMode)
          || (position == 0 && items.get(position + 1).actionMode != item.actionMode)
          || (position == items.size() - 1 && items.get(position - 1).actionMode != item.actionMode)) {
        // Reached for a single-row list or a row whose neighbours on both sides have other
        // actionModes. With actionModes [1,1,2], row 2 lands here, row 0 takes the first
        // background below and row 1 the last. The size check comes first so the position 0 test
        // can read position + 1.
        itemHolder.layout.setBackgroundResource(R.drawable.list_operation_background);
        itemHolder.dividerLine.setVisibility(View.GONE);
      } else if ((position > 0 && position < items.size() - 1 && items.get(position - 1).actionMode != item.actionMode)
          || position == 0) {
        // First row of a run of two or more; position 0 always lands here once the lone case is
        // ruled out.
        itemHolder.layout.setBackgroundResource(R.drawable.list_operation_first_background);
        itemHolder.dividerLine.setVisibility(View.VISIBLE);
      } else if ((position < items.size() - 1 && items.get(position + 1).actionMode != item.actionMode)
          || position == items.size() - 1) {
        // Last row of a run: the next row differs or there is none.
        itemHolder.layout.setBackgroundResource(R.drawable.list_operation_last_background);
        itemHolder.dividerLine.setVisibility(View.GONE);
      } else {
        // Middle row, with neighbours of the same actionMode on both sides.
        itemHolder.layout.setBackgroundColor(getContext().getResources().getColor(R.color.white));
        itemHolder.dividerLine.setVisibility(View.VISIBLE);
      }

      // Both branches set a colour because holders are recycled; without the else a reused row
      // would keep the red of id 33 or 36.
      if (item.id == 33 || item.id == 36) {
        itemHolder.title.setTextColor(getContext().getResources().getColor(R.color.warning_red));
      } else {
        itemHolder.title.setTextColor(getContext().getResources().getColor(R.color.black));
      }

    }

    @Override public int getItemCount() {
      return items.size();
    }

    public class ListItemHolder extends RecyclerView.ViewHolder {
      public TextView title;
      public ImageView icon;
      public View divider;
      public RelativeLayout layout;
      public View dividerLine;

      public ListItemHolder(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(com.qq.e.R.id.title);
        icon = (ImageView) itemView.findViewById(com.qq.e.R.id.icon);
        divider = itemView.findViewById(R.id.divider);
        dividerLine = itemView.findViewById(R.id.divider_line);
        layout = (RelativeLayout) itemView.findViewById(R.id.item_list_operation_layout);
      }
    }
  }

  @Override public View createContentView() {
    // rootView is the inherited dialog root that the listener watches, not the contentView
    // inflated here.
    View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_list_operation, null);
    bindViews(contentView);
    this.rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
      @Override public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
          int oldRight, int oldBottom) {
        // Cap the dialog height at 70% of the screen height.
        int rootViewHeight = rootView.getMeasuredHeight();
        // Example: a 2000 px screen gives a cap of 1400; a root measured at 1600 is set to 1400,
        // and the next layout measures within the cap so this branch is not taken again.
        int calHeight = (int) (CompatUtils.getScreenHeight() * 0.7F);
        if (rootViewHeight > calHeight) {

          ViewGroup.LayoutParams lp = rootView.getLayoutParams();
          lp.height = calHeight;
          rootView.setLayoutParams(lp);
          // setLayoutParams requests a layout, but a request made during a running layout pass may
          // not take effect, so a requestLayout is posted to run after the pass.
          if (rootView.isInLayout()) {
            if (relayoutTask == null) {
              relayoutTask = new RelayoutRunnable(rootView);
            }
            rootView.post(relayoutTask);
          }
        }
      }
    });
    return contentView;
  }

  @Override public void onProvideKeyboardShortcuts(List<KeyboardShortcutGroup> data, @Nullable Menu menu,
      int deviceId) {
    // Intentionally empty.
  }

  /**
   * Removes in place every item whose id is in getSelectedIds; when CollectionUtils.isNotEmpty
   * reports none, the list is left as is.
   */
  public final void removeHidden(List<OperationItem> items) {
    if (CollectionUtils.isNotEmpty(getSelectedIds())) {
      for (Iterator<OperationItem> iterator = items.iterator(); iterator.hasNext(); ) {
        OperationItem next = iterator.next();
        if (getSelectedIds().contains(next.id)) {
          iterator.remove();
        }
      }
    }
  }

  public final void loadPath(final ListItems.CommonItem item) {
    // The path lookup runs in doInBackground and the text is set in onPostExecute.
    AsyncJob.execute(new AsyncJob<String>() {
      @Override public String doInBackground(TaskRunner.TaskContext taskContext) {
        // Group file items use the group path built from the key and extInfo.groupKey; other group
        // items get an empty path; secret items and all others use their own helpers keyed by item
        // key.
        if (item.isGroupItem()) {
          if (item instanceof ListItems.FileItem) {
            return new GroupProviderHelper().buildGroupPath(item.getKey(),
                ((ListItems.FileItem) item).extInfo.groupKey);
          } else {
            return "";
          }
        } else {
          if (item.isSecret) {
            return new SecretProviderHelper().getDirPath(item.getKey());
          } else {
            NodeProviderHelper helper = new NodeProviderHelper();
            return helper.buildNodePath(item.getKey());
          }
        }
      }

      @Override public void onPostExecute(TaskRunner.TaskContext taskContext, String path) {
        // The job can finish after the dialog is dismissed; the check leaves pathText alone then.
        if (isShowing()) {
          pathText.setText(path);
        }
      }
    });
  }

  /**
   * The title shows only when non-empty. A null item leaves the thumbnail and path as they were.
   */
  public void bindItem(String title, ListItems.CommonItem item) {
    if (!TextUtils.isEmpty(title)) {
      titleText.setText(title);
      titleText.setVisibility(View.VISIBLE);
    } else {
      titleText.setVisibility(View.GONE);
    }
    if (item != null) {
      if (item instanceof ListItems.NoteItem) {
        ListItems.NoteItem noteItem = (ListItems.NoteItem) item;
        // Record notes and plain notes get different placeholder and fallback icons.
        thumb.setPlaceholderRes(noteItem.isRecordNote() ? R.drawable.icon_rec : R.drawable.icon_note)
            .setFallbackRes(noteItem.isRecordNote() ? R.drawable.icon_rec : R.drawable.icon_note);
      }
      thumb.setImageItem(item);
      // Runs after setImageItem so an explicit icon resource, anything but -1, replaces what the
      // item set.
      if (item.iconResId != -1) {
        thumb.setImageResource(item.iconResId);
      }
      loadPath(item);
    }
  }

  // 添加图片的网络地址
  public void bindImageUrl(String title, String imageUrl) {
    if (!TextUtils.isEmpty(title)) {
      titleText.setText(title);
      titleText.setVisibility(View.VISIBLE);
    } else {
      titleText.setVisibility(View.GONE);
    }

    // Unlike bindItem, no placeholder is set and pathText is not touched.
    thumb.setImageUrl(imageUrl);
  }

  public void bindThumb(String title, String path, int iconRes) {
    if (!TextUtils.isEmpty(title)) {
      titleText.setText(title);
      titleText.setVisibility(View.VISIBLE);
    } else {
      titleText.setVisibility(View.GONE);
    }

    // A non-empty path is loaded as a URL or a local file depending on UrlValidator, with iconRes
    // shown while loading and on failure; an empty path shows iconRes directly.
    if (!TextUtils.isEmpty(path)) {
      thumb.setPlaceholderRes(iconRes).setFallbackRes(iconRes);
      if (UrlValidator.isUrl(path)) {
        thumb.setImageUrl(path);
      } else {
        thumb.setImagePath(path);
      }
    } else {
      thumb.setPlaceholderRes(iconRes)
          .setFallbackRes(iconRes)
          .setImageResourceId(iconRes, getContext());
    }
  }

  /**
   * Must run before any header or list field is used; createContentView calls it right after
   * inflating.
   */
  public final void bindViews(View v) {
    titleLayout = (LinearLayout) v.findViewById(R.id.title_layout);
    titleText = (TextView) v.findViewById(R.id.operation_item_title);
    titleCenterLayout = v.findViewById(R.id.title_center_layout);
    navBar = (DotStyleNavBar) v.findViewById(R.id.dot_style_nav_bar);
    infoButton = (ImageView) v.findViewById(R.id.item_information);
    shareLinkLayout = (LinearLayout) v.findViewById(R.id.share_link_layout);
    shareLinkInfoBtn = (TextView) v.findViewById(R.id.share_link_info_btn);
    divider = v.findViewById(R.id.divider);
    pathText = (TextView) v.findViewById(R.id.operation_item_path);
    thumb = (ImageBox) v.findViewById(R.id.operation_item_thumb);
    recyclerView = (RecyclerView) v.findViewById(R.id.list_view);

    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

    items = getItems();
    // Sorts by actionMode, then sortItems below reorders by id; since Collections.sort is stable,
    // the actionMode order only remains among items with equal ids.
    Collections.sort(items, new Comparator<OperationItem>() {
      @Override public int compare(OperationItem lhs, OperationItem rhs) {
        return lhs.actionMode - rhs.actionMode;
      }
    });

    removeHidden(items);
    sortItems(items);

    // The adapter copies items, so filtering has to be done before this.
    adapter = new ListOperationAdapter(items);
    recyclerView.setAdapter(adapter);

    deadlineLayout = v.findViewById(R.id.deadline_layout);
    deadline = (TextView) v.findViewById(R.id.deadline);

    collectTitleLayout = v.findViewById(R.id.collect_title_layout);
    collectTitle = (TextView) v.findViewById(R.id.collect_title);

    // The deadline row and the info button reuse the item hooks with fixed ids 21 and 8.
    deadlineLayout.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        onBeforeItemClick(21);
        onAfterItemClick(21);
      }
    });

    infoButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        onBeforeItemClick(8);
        onAfterItemClick(8);
      }
    });

  }

  /**
   * Holds the view weakly so a posted task that has not run yet does not keep the view alive; a
   * cleared or null reference makes run do nothing.
   */
  public static final class RelayoutRunnable implements Runnable {
    public final WeakReference<View> viewRef;

    public RelayoutRunnable(@Nullable View view) {
      this.viewRef = (view == null ? null : new WeakReference<>(view));
    }

    @Override public void run() {
      final View view = viewRef == null ? null : viewRef.get();
      if (view != null) {
        view.requestLayout();
      }
    }
  }
}
