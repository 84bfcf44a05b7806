/*
 * Backs the note-group list with a BaseAdapter. It keeps the rows in a list, binds each row
 * through a ViewHolder, and hands row clicks and delete-button clicks to NoteGroupListController,
 * which picks between rename, select and delete. In edit mode, text typed into a row's EditText
 * goes into a pending-names map keyed by item, but only for the row whose EditText was touched
 * last (selectedIndex). The controller reads that map when saving and calls setItems, updateItem
 * and removeItem to keep the rows in step with the data source.
 */
package app.note.rename;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.note.group.NoteGroupItem;
import com.qq.qcloud.utils.AssertUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class NoteGroupAdapter extends BaseAdapter implements OnClickListener {

	// ================================================================================
	// Fields
	// ================================================================================

	// 正在编辑名称的行位置
	private int selectedIndex = 0;
	/**
	 * Rows in display order. A row's index here is also the id that getItemId returns.
	 */
	private final List<NoteGroupItem> items;
	/**
	 * Holds typed names that are non-empty and differ from the item's current name. An entry is
	 * dropped again when its text is cleared or changed back, and setItems and reset clear the
	 * whole map.
	 */
	private final Map<NoteGroupItem, String> editedNames;
	private final NoteGroupListController controller;
	private final LayoutInflater inflater;

	// ================================================================================
	// Constructors
	// ================================================================================

	public NoteGroupAdapter(Context context, NoteGroupListController controller) {
		this.controller = controller;
		this.inflater = LayoutInflater.from(context);
		this.items = new ArrayList<NoteGroupItem>();
		this.editedNames = new HashMap<NoteGroupItem, String>();
	}

	// ================================================================================
	// BaseAdapter
	// ================================================================================

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public NoteGroupItem getItem(int index) {
		return items.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View contentView, ViewGroup viewGroup) {
		// A null item yields a null view instead of a bound row.
		NoteGroupItem holder = getItem(index);
		if (holder == null) {
			return null;
		}
		// A new row inflates the layout, and the ViewHolder constructor tags the view with itself,
		// which the cast below relies on. A recycled row keeps the holder already in its tag.
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.listview_item_note_group, null);
			new ViewHolder(contentView, this);
		}
		ViewHolder vh = (ViewHolder) contentView.getTag();
		vh.bind(index, holder);
		return contentView;
	}

	// ================================================================================
	// OnClickListener
	// ================================================================================

	@Override
	public void onClick(View v) {
		// A ViewHolder tag gives the row's last bound position. If the tag holds anything else,
		// item stays null and the cases below do nothing, apart from a click in edit mode that
		// skips editItem.
		Object tag = v.getTag();
		NoteGroupItem item = null;
		if (tag instanceof ViewHolder) {
			ViewHolder vh = (ViewHolder) tag;
			item = getItem(vh.position);
		}
		switch (v.getId()) {
		case R.id.show_layout:
		case R.id.root_layout:
			if (controller.isEditMode()) {
				// 仅我的笔记本可点击
				if (item != null && item.isEnableOperate()) {
					controller.editItem(item);
				}
			} else if (item != null) {
                controller.selectItem(item);
				notifyDataSetChanged();
			}
			break;
		// The delete button only asks the controller to show the delete popup; the actual delete
		// happens later through deleteItem.
		case R.id.delete_btn:
			if (item != null) {
				controller.openItem(item);
			}
			break;
		}
	}

	// ================================================================================
	// Getters and setters
	// ================================================================================

	public Map<NoteGroupItem, String> getPendingNames() {
		// Returns the live map, not a copy; saveEdits copies it before sending requests.
		return editedNames;
	}

	/**
	 * Runs when the soft keyboard hides. After this only row 0's watcher records edits until
	 * another EditText is touched.
	 */
	public void resetSelection() {
		selectedIndex = 0;
		this.notifyDataSetChanged();
	}

	/**
	 * Replaces all rows and drops every pending name. A null list leaves the adapter empty.
	 */
	public void setItems(List<NoteGroupItem> itemList) {
		items.clear();
		editedNames.clear();
		selectedIndex = 0;
		if (itemList != null) {
			items.addAll(itemList);
		}
		notifyDataSetChanged();
	}

	public void updateItem(NoteGroupItem item) {
		if (item == null) {
			return;
		}
		// indexOf matches with NoteGroupItem.equals, so item may be a different instance; the
		// stored row is updated in place with copyFrom rather than swapped out.
		int index = items.indexOf(item);
		if (index >= 0) {
			NoteGroupItem local = items.get(index);
			local.copyFrom(item);
			notifyDataSetChanged();
		}
	}

	/**
	 * Compares naming with every row except those sharing itemHolder's group id (all rows when
	 * itemHolder is null). On a match it takes AssertUtil.nextName(naming) and rescans the whole
	 * list, so the result is the first candidate in that sequence that no other row holds. For
	 * example, renaming a group to its own current name returns that name unchanged.
	 */
	public String makeUniqueName(NoteGroupItem itemHolder, String naming) {
		boolean duplicated = true;
		while (duplicated) {
			duplicated = false;
			for (NoteGroupItem h : items) {
				if (itemHolder == null || h.getGroupId() != itemHolder.getGroupId()) {
					duplicated = TextUtils.equals(h.getName(), naming);
				}
				if (duplicated) {
					break;
				}
			}
			if (duplicated) {
				// 此名称已存在，继续
				naming = AssertUtil.nextName(naming);
			}
		}
		return naming;
	}

	public void removeItem(NoteGroupItem item) {
		if (item != null && items.remove(item)) {
			notifyDataSetChanged();
		}
		// This check runs even when nothing was removed. If no non-null row has isEnableOperate
		// left, the controller disables the title-bar actions.
		boolean removed = true; //判断是否有效笔记本
		for (NoteGroupItem n : items) {
			if (n == null) {
				continue;
			}
			if (n.isEnableOperate()) {
				removed = false;
				break;
			}
		}
		if (removed) {
			controller.stopLoading();
		}
	}

	/**
	 * Keeps the rows but forgets pending names and sets the edit focus back to row 0.
	 */
	public void reset() {
		this.selectedIndex = 0;
		this.editedNames.clear();
		this.notifyDataSetChanged();
	}

	// ================================================================================
	// Inner class
	// ================================================================================

	public class ViewHolder {

		/**
		 * Read-only part of the row, and its click target.
		 */
		View showLayout;

		TextView nameView;

		TextView countView;

		/**
		 * Always hidden by bind.
		 */
		View editLayout;

		EditText nameEdit;

		View deleteButton;

		// 分割线
		View bottomDivider;
		View topDivider;

		/**
		 * Row index from the latest bind. It changes as the view is recycled, and both listeners
		 * read it at event time.
		 */
		int position;

		public ViewHolder(View convertView, OnClickListener listener) {
			showLayout = convertView.findViewById(R.id.show_layout);
			nameView = (TextView) convertView.findViewById(R.id.name_tv);
			countView = (TextView) convertView.findViewById(R.id.count);

			editLayout = convertView.findViewById(R.id.edit_layout);
			nameEdit = (EditText) convertView.findViewById(R.id.name_et);
			deleteButton = convertView.findViewById(R.id.delete_btn);

			bottomDivider = convertView.findViewById(R.id.bottom_row_divider);
			topDivider = convertView.findViewById(R.id.top_row_divider);

			// The root, show layout and delete button all carry this holder, so onClick can map
			// any of them back to a position.
			convertView.setTag(this);
			showLayout.setTag(this);
			deleteButton.setTag(this);

			showLayout.setOnClickListener(listener);
			deleteButton.setOnClickListener(listener);

			// Touching the field marks this row as the one being edited. Returning false lets the
			// EditText still take focus and place the cursor.
			nameEdit.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					selectedIndex = position;
					return false;
				}

			});

			nameEdit.addTextChangedListener(new TextWatcher() {
                @Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {}

				@Override
				public void afterTextChanged(Editable s) {
					// Only the row marked by the last touch writes to the map, so text changes in
					// other rows are ignored.
					if (selectedIndex == position) {
						final NoteGroupItem item = getOwner().getItem(position);
						if (item == null) {
							return;
						}
						String value = s.toString();
						// Example: for an item named "Work", typing "Home" stores "Home", while
						// typing "Work" or clearing the field removes the entry.
						if (!TextUtils.equals(item.getName(), value) && !TextUtils.isEmpty(value)) {
							editedNames.put(item, value);
						} else {
							editedNames.remove(item);
						}
					}
				}

			});
		}

		final NoteGroupAdapter getOwner() {
			return NoteGroupAdapter.this;
		}

		void bind(int index, NoteGroupItem item) {
			position = index;

			boolean isCustomItem = item.isEnableOperate();
			boolean isEditMode = controller.isEditMode();

			showLayout.setVisibility(View.VISIBLE);

			editLayout.setVisibility(View.GONE);

			nameView.setText(item.getName());

			int count = item.getNoteCount();
			// A negative note count is shown as "-".
			countView.setText(count < 0 ? "-" : Integer.toString(count));
			countView.setVisibility(controller.isNormalMode() ? View.VISIBLE : View.GONE);

			// The delete button appears only for operable items, and only in edit mode.
			deleteButton.setVisibility(isCustomItem && isEditMode ? View.VISIBLE : View.GONE);

			if (isEditMode) {
				// Edit mode greys non-operable names and every count.
				nameView.setTextColor(nameView.getResources().getColor(isCustomItem ? R.color.note_group_name_normal : R.color.note_group_disabled));
				countView.setTextColor(countView.getResources().getColor(R.color.note_group_disabled));
			} else {
				NoteGroupItem selectedItem = controller.getSelectedItem();
				// A row is highlighted when it equals the current group. With no current group,
				// the row with group id -1 is highlighted instead.
				boolean selectState = selectedItem != null && selectedItem.equals(item)
						|| selectedItem == null && item.getGroupId() == -1;
				nameView.setTextColor(nameView.getResources().getColor(
						selectState ? R.color.note_group_selected : R.color.note_group_name_normal));
				countView.setTextColor(countView.getResources().getColor(
						selectState ? R.color.note_group_selected : R.color.note_group_count_normal));
			}

			int id = item.getGroupId();
			// The bottom divider shows only on the row with group id -1, and the top divider only
			// on the row with group id -2.
			bottomDivider.setVisibility(id == -1 ? View.VISIBLE : View.GONE);
			topDivider.setVisibility(id == -2 ? View.VISIBLE : View.GONE);
		}
	}

}
