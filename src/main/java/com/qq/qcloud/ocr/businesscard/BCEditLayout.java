/*
 * Builds and edits a business card as one ListView of typed rows. setCardData flattens the card
 * into an ordered EditItem list and hands it to EditAdapter. That list holds the fixed basic rows,
 * then per-kind sections of editable rows each closed by an add row and a spacer, then extra
 * labelled values, then the address row. Text watchers write edits straight into the EditItem
 * objects, so that list is the only state, and getListData walks it back into the card fields. A
 * row's delete button slides it open; while one is open, the layout takes touches outside its
 * confirm button, and a click on the layout closes the row.
 */
package com.qq.qcloud.ocr.businesscard;

import android.content.Context;
import android.graphics.RectF;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.qq.qcloud.R;

import app.businesscard.BusinessCard;
import com.qq.qcloud.utils.DensityUtils;
import com.qq.qcloud.helper.InputMethodUtil;
import com.tencent.hotfix.PatchDumb;
import com.tencent.hotfix.auxiliary.AntiLazyLoad;
import com.tencent.weiyun.lite.utils.UIHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BCEditLayout extends FrameLayout {

    /**
     * Handed out by getSrcImage; this class never sets its content.
     */
    private final ImageView srcImage;
    private final EditAdapter adapter;

    public BCEditLayout(Context context) {
        this(context, null);
        if (PatchDumb.Dumb) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    public BCEditLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (PatchDumb.Dumb) {
            System.out.print(AntiLazyLoad.class);
        }

        View v = LayoutInflater.from(context).inflate(R.layout.business_card_edit_layout, this, true);
        srcImage = v.findViewById(R.id.src_image);
        ListView listView = v.findViewById(R.id.contact_list);

        adapter = new EditAdapter(context);
        listView.setAdapter(adapter);

        // The adapter is also this layout's click listener; its onClick closes an open row when
        // the click comes from the layout itself, which happens after onInterceptTouchEvent has
        // taken a touch.
        setOnClickListener(adapter);
    }

    // Swallows touches outside the open delete button while a row is swiped open
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // True only while a row is open and the touch's screen point lies outside the recorded
        // confirm-button bounds, so those touches go to this layout's own click handling instead
        // of the rows.
        return adapter.isOutsideSwipe(ev);
    }

    public ImageView getSrcImage() {
        return srcImage;
    }

    /**
     * Rows are appended in display order, and each null scalar becomes an empty string so value
     * views never receive null. With two phones and nothing else, the list is name, job, company,
     * spacer, phone, phone, phone-add, spacer, then add-and-spacer pairs for mobiles, emails and
     * addrs, the other-add row, a spacer and the address row.
     */
    public void setCardData(String name, String job, String company, String address,
                            List<String> phones, List<String> mobiles, List<String> emails,
                            List<String> addrs, Map<String, List<String>> more) {
        List<EditItem> items = new ArrayList<>();
        items.add(new EditItem(EditItem.TYPE_STILL_ITEM, EditItem.SUBTYPE_BASICS_NAME,
                BusinessCard.cardKeys[0], name == null ? "" : name));
        items.add(new EditItem(EditItem.TYPE_STILL_ITEM, EditItem.SUBTYPE_BASICS_JOB,
                BusinessCard.cardKeys[2], job == null ? "" : job));
        items.add(new EditItem(EditItem.TYPE_STILL_ITEM, EditItem.SUBTYPE_BASICS_COMPANY,
                BusinessCard.cardKeys[6], company == null ? "" : company));
        items.add(new EditItem(EditItem.TYPE_SPACE_ITEM, -1, null, null));
        addSection(items, phones, EditItem.SUBTYPE_CONTACTS_PHONE, BusinessCard.cardKeys[9]);
        addSection(items, mobiles, EditItem.SUBTYPE_CONTACTS_MOBILE, BusinessCard.cardKeys[10]);
        addSection(items, emails, EditItem.SUBTYPE_CONTACTS_EMAIL, BusinessCard.cardKeys[11]);
        addSection(items, addrs, EditItem.SUBTYPE_CONTACTS_ADDR, BusinessCard.cardKeys[12]);
        if (more != null && !more.isEmpty()) {
            List<String> moreKeys = new ArrayList<>(more.keySet());
            // Sorting gives the extra labels a stable alphabetical order; HashMap-style key sets
            // have no defined order.
            Collections.sort(moreKeys);
            for (String key : moreKeys) {
                List<String> values = more.get(key);
                // Each value under a label becomes its own editable row sharing that label, so
                // getListData regroups them under the same key.
                for (String value : values) {
                    items.add(new EditItem(EditItem.TYPE_TEXT_ITEM, EditItem.SUBTYPE_CONTACTS_OTHER, key, value == null ? "" : value));
                }
            }
        }
        // The add row for extra values carries a fixed label, so rows created from it are later
        // collected under that label in the returned map.
        items.add(new EditItem(EditItem.TYPE_HINT_ITEM, EditItem.SUBTYPE_CONTACTS_OTHER, BusinessCard.cardKeys[21], null));
        items.add(new EditItem(EditItem.TYPE_SPACE_ITEM, -1, null, null));
        items.add(new EditItem(EditItem.TYPE_STILL_ITEM, EditItem.SUBTYPE_COMM_ADDRESS,
                BusinessCard.cardKeys[22], address == null ? "" : address));
        adapter.setItems(items);
    }

    /**
     * Emits one editable row per value (null values become empty strings), then the section's add
     * row and a spacer; a null or empty list still yields the add row so the first entry can be
     * created.
     */
    private void addSection(List<EditItem> list, List<String> items, int subtype, String label) {
        if (items != null && !items.isEmpty()) {
            for (String item : items) {
                list.add(new EditItem(EditItem.TYPE_TEXT_ITEM, subtype, label, item == null ? "" : item));
            }
        }

        // The add row copies subtype and label so onAddClicked can create matching editable rows
        // from it.
        list.add(new EditItem(EditItem.TYPE_HINT_ITEM, subtype, label, null));
        list.add(new EditItem(EditItem.TYPE_SPACE_ITEM, -1, null, null));
    }

    /**
     * Rebuilds the card from the current rows, including rows added or removed in the list and
     * text typed into them. The array order is name, job, company, address, phones, mobiles,
     * emails, addrs, more, matching setCardData's parameters. A scalar stays null only if its row
     * is absent; empty rows come back as empty strings, not dropped.
     */
    public Object[] getListData() {
        String name = null;
        String job = null;
        String company = null;
        String address = null;
        List<String> phones = new ArrayList<>();
        List<String> mobiles = new ArrayList<>();
        List<String> emails = new ArrayList<>();
        List<String> addrs = new ArrayList<>();
        Map<String, List<String>> more = new HashMap<>();
        for (EditItem item : adapter.items) {
            // Spacer and add rows hold no user value; the add row for extra values shares
            // SUBTYPE_CONTACTS_OTHER and would otherwise put a null under its label.
            if (item.type == EditItem.TYPE_SPACE_ITEM || item.type == EditItem.TYPE_HINT_ITEM) {
                continue;
            }

            switch (item.subType) {
                case EditItem.SUBTYPE_BASICS_NAME:
                    name = item.value;
                    break;

                case EditItem.SUBTYPE_BASICS_JOB:
                    job = item.value;
                    break;

                case EditItem.SUBTYPE_BASICS_COMPANY:
                    company = item.value;
                    break;

                case EditItem.SUBTYPE_CONTACTS_PHONE:
                    phones.add(item.value);
                    break;

                case EditItem.SUBTYPE_CONTACTS_MOBILE:
                    mobiles.add(item.value);
                    break;

                case EditItem.SUBTYPE_CONTACTS_EMAIL:
                    emails.add(item.value);
                    break;

                case EditItem.SUBTYPE_CONTACTS_ADDR:
                    addrs.add(item.value);
                    break;

                case EditItem.SUBTYPE_CONTACTS_OTHER:
                    // Values are grouped by row label, keeping row order within each label.
                    List<String> values = more.get(item.label);
                    if (values == null) {
                        values = new ArrayList<>();
                        more.put(item.label, values);
                    }
                    values.add(item.value);
                    break;

                case EditItem.SUBTYPE_COMM_ADDRESS:
                    address = item.value;
                    break;
            }
        }
        return new Object[]{name, job, company, address, phones, mobiles, emails, addrs, more};
    }

    /**
     * One row of the edit list: type picks the row layout, subType says which card field the value
     * belongs to, and deletable records that the row is slid open so a recycled view can restore
     * it in bind.
     */
    private final class EditItem {

        /**
         * Type values double as ListView view types and must stay between 0 and getViewTypeCount()
         * minus one.
         */
        private static final int TYPE_STILL_ITEM = 0;
        private static final int TYPE_TEXT_ITEM = 2;
        private static final int TYPE_HINT_ITEM = 3;
        private static final int TYPE_SPACE_ITEM = 1;
        private static final int SUBTYPE_BASICS_NAME = 0;
        private static final int SUBTYPE_BASICS_JOB = 1;
        private static final int SUBTYPE_BASICS_COMPANY = 2;
        private static final int SUBTYPE_CONTACTS_PHONE = 3;
        private static final int SUBTYPE_CONTACTS_MOBILE = 4;
        private static final int SUBTYPE_CONTACTS_EMAIL = 5;
        private static final int SUBTYPE_CONTACTS_ADDR = 6;
        private static final int SUBTYPE_CONTACTS_OTHER = 7;
        private static final int SUBTYPE_COMM_ADDRESS = 8;

        int type;
        int subType;
        String label;
        String value;
        boolean deletable;

        EditItem(int type, int subType, String label, String value) {
            if (PatchDumb.Dumb) {
                System.out.print(AntiLazyLoad.class);
            }
            this.type = type;
            this.subType = subType;
            this.label = label;
            this.value = value;
        }

    }

    /**
     * Owns the row list, the single open row and the focused position; holders write back into
     * items by position, so positions must match the list after every insert or remove, which
     * notifyDataSetChanged rebinds.
     */
    private final class EditAdapter extends BaseAdapter implements OnClickListener {

        private final LayoutInflater inflater;
        private final List<EditItem> items;
        /**
         * Screen-space rectangle of the open row's confirm button; empty means no row is open.
         */
        private final RectF swipeBounds;
        /**
         * 82 dp in pixels, the horizontal distance a row scrolls when opened.
         */
        private final int deleteOffset;
        /**
         * Position of the last touched edit field; bind gives focus to the view showing it. It
         * starts at 0, the name row.
         */
        private int focusedPosition = 0;
        private DeleteViewHolder focusedItem;

        public EditAdapter(Context context) {
            if (PatchDumb.Dumb) {
                System.out.print(AntiLazyLoad.class);
            }
            inflater = LayoutInflater.from(context);
            items = new ArrayList<>();
            deleteOffset = DensityUtils.dpToPx(context, 82.0F);
            swipeBounds = new RectF();
        }

        /**
         * The rows are copied into the adapter's own list, so later changes to the caller's list
         * don't reach it.
         */
        public void setItems(List<EditItem> list) {
            items.clear();
            if (list != null) {
                items.addAll(list);
                notifyDataSetChanged();
            }
        }

        public boolean isOutsideSwipe(MotionEvent event) {
            // Raw coordinates are screen-based, matching the getLocationOnScreen values used to
            // fill swipeBounds.
            return !swipeBounds.isEmpty() && !swipeBounds.contains(event.getRawX(), event.getRawY());
        }

        @Override
        public int getItemViewType(int position) {
            return itemAt(position).type;
        }

        @Override
        public int getViewTypeCount() {
            // Four layouts, for still, spacer, text and add rows, matching the TYPE_ constants 0
            // to 3.
            return 4;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        /**
         * List.get throws for a position outside the list; the callers' null checks only cover
         * null entries.
         */
        public EditItem itemAt(int position) {
            return items.get(position);
        }

        @Override
        public Object getItem(int position) {
            return itemAt(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each holder constructor stores itself as its view's tag, so a recycled convertView
            // of the same view type already carries the matching holder for bind.
            EditItem item = itemAt(position);
            View view = null;
            if (item != null) {
                switch (item.type) {
                    case EditItem.TYPE_STILL_ITEM:
                        if (convertView == null) {
                            view = inflater.inflate(R.layout.listview_item_bc_edit_still, null);
                            new StillViewHolder(view);
                        } else {
                            view = convertView;
                        }
                        ((StillViewHolder) view.getTag()).bind(position, item);
                        break;

                    case EditItem.TYPE_TEXT_ITEM:
                        if (convertView == null) {
                            view = inflater.inflate(R.layout.listview_item_bc_edit_delete, null);
                            new DeleteViewHolder(view, this);
                        } else {
                            view = convertView;
                        }
                        ((DeleteViewHolder) view.getTag()).bind(position, item);
                        break;

                    case EditItem.TYPE_HINT_ITEM:
                        if (convertView == null) {
                            view = inflater.inflate(R.layout.listview_item_bc_edit_add, null);
                            new AddViewHolder(view, this);
                        } else {
                            view = convertView;
                        }
                        ((AddViewHolder) view.getTag()).bind(position, item);
                        break;

                    case EditItem.TYPE_SPACE_ITEM:
                        if (convertView == null) {
                            // Spacer rows are static and need no holder.
                            view = inflater.inflate(R.layout.listview_item_bc_edit_divider, null);
                        } else {
                            view = convertView;
                        }
                        break;

                    default:
                        view = convertView;
                        break;
                }
            }
            return view;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Add, delete and confirm buttons carry their row's holder as tag, which the
                // handlers use to find the row position.
                case R.id.add_btn:
                    onAddClicked(v);
                    break;

                case R.id.delete_btn:
                    onDeleteClicked(v);
                    break;

                case R.id.delete_check_btn:
                    onRemoveItem(v);
                    break;

                default:
                    // Clicks on the layout itself, which arrive when an open row made
                    // onInterceptTouchEvent take the touch, close that row.
                    if (v.getId() == BCEditLayout.this.getId() && focusedItem != null) {
                        closeSwipe(focusedItem);
                    }
            }
        }

        /**
         * The new empty row is inserted at the add row's position, pushing the add row down so the
         * entry lands at the end of its section. Example: phones at 4 and 5 with the add row at 6;
         * the new phone takes 6 and the add row moves to 7.
         */
        private void onAddClicked(View v) {
            AddViewHolder holder = (AddViewHolder) v.getTag();
            final EditItem curr = itemAt(holder.position);
            if (curr != null) {
                EditItem item = new EditItem(EditItem.TYPE_TEXT_ITEM, curr.subType, curr.label, "");
                items.add(holder.position, item);
                notifyDataSetChanged();
            }
        }

        /**
         * Clearing the open state before removal stops onInterceptTouchEvent from swallowing
         * touches against bounds of a row that is gone.
         */
        private void onRemoveItem(View v) {
            DeleteViewHolder holder = (DeleteViewHolder) v.getTag();
            final EditItem curr = itemAt(holder.position);
            if (curr != null) {
                curr.deletable = false;
                focusedItem = null;
                swipeBounds.setEmpty();
                items.remove(holder.position);
                notifyDataSetChanged();
            }
        }

        /**
         * Marks the row open and records its holder and its confirm button's screen bounds before
         * scrolling starts, so the bounds are read from the closed position.
         */
        private void onDeleteClicked(View v) {
            DeleteViewHolder holder = (DeleteViewHolder) v.getTag();
            final EditItem curr = itemAt(holder.position);
            if (curr != null) {
                curr.deletable = true;
                focusedItem = holder;
                swipeBounds.set(holder.getDeleteBounds());
                holder.scrollOpen(true);
                final IBinder token = v.getWindowToken();
                // Hide the soft keyboard once the row starts sliding open
                postDelayed(new Runnable() {
                    {
                        if (PatchDumb.Dumb) {
                            System.out.print(AntiLazyLoad.class);
                        }
                    }

                    @Override
                    public void run() {
                        InputMethodUtil.hideSoftInput(token, 0);
                    }
                }, 50);
            }
        }

        /**
         * Undoes onDeleteClicked's state so interception stops, and slides the row back.
         */
        private void closeSwipe(DeleteViewHolder holder) {
            final EditItem curr = itemAt(holder.position);
            if (curr != null) {
                curr.deletable = false;
                focusedItem = null;
                swipeBounds.setEmpty();
                holder.scrollClose(true);
            }
        }

        private class StillViewHolder {

            private TextView keyView;
            private EditText valueView;
            private View partDivider;
            private View wholeDivider;

            private int position;

            /**
             * The watcher and touch listener read the holder's position field when they fire, so
             * they follow whichever row the recycled view was last bound to.
             */
            StillViewHolder(final View v) {
                if (PatchDumb.Dumb) {
                    System.out.print(AntiLazyLoad.class);
                }
                keyView = v.findViewById(R.id.item_key);
                valueView = v.findViewById(R.id.item_value);
                partDivider = v.findViewById(R.id.part_row_divider);
                wholeDivider = v.findViewById(R.id.whole_row_divider);
                v.setTag(this);

                valueView.addTextChangedListener(new TextWatcher() {
                    {
                        if (PatchDumb.Dumb) {
                            System.out.print(AntiLazyLoad.class);
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        EditItem item = itemAt(position);
                        if (item != null) {
                            // Each text change updates the bound item, which is how getListData
                            // sees edits.
                            item.value = s.toString();
                        }
                    }
                });
                valueView.setOnTouchListener(new OnTouchListener() {
                    {
                        if (PatchDumb.Dumb) {
                            System.out.print(AntiLazyLoad.class);
                        }
                    }

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Returning false lets the EditText handle the touch normally after the
                        // position is recorded.
                        focusedPosition = position;
                        return false;
                    }
                });
            }

            /**
             * position is set before setText because setText fires the text watcher, which writes
             * into the item at the holder's position; with the old position the new text would be
             * copied into the previously bound row.
             */
            public void bind(final int position, final EditItem item) {
                this.position = position;
                keyView.setText(item.label);
                valueView.setText(item.value);
                valueView.setHint("输入" + item.label);
                // Only the row matching focusedPosition takes focus, with the cursor at the end;
                // the rest drop focus so a recycled view doesn't keep it.
                if (focusedPosition == position) {
                    valueView.requestFocus();
                    valueView.setSelection(valueView.getText().length());
                } else {
                    valueView.clearFocus();
                }
                // The company row ends the basic block and shows the full-width divider instead of
                // the partial one.
                partDivider.setVisibility(item.subType == EditItem.SUBTYPE_BASICS_COMPANY ? View.GONE : View.VISIBLE);
                wholeDivider.setVisibility(item.subType == EditItem.SUBTYPE_BASICS_COMPANY ? View.VISIBLE : View.GONE);
            }
        }

        private class DeleteViewHolder {

            private HorizontalScrollView scrollBar;
            private View deleteButton;
            private View deleteCheckButton;
            private TextView keyView;
            private EditText valueView;

            private int position;

            DeleteViewHolder(View v, OnClickListener l) {
                if (PatchDumb.Dumb) {
                    System.out.print(AntiLazyLoad.class);
                }
                scrollBar = v.findViewById(R.id.scroll_bar);
                deleteButton = v.findViewById(R.id.delete_btn);
                deleteCheckButton = v.findViewById(R.id.delete_check_btn);
                View contentContainer = v.findViewById(R.id.content_container);
                keyView = v.findViewById(R.id.item_key);
                valueView = v.findViewById(R.id.item_value);
                v.setTag(this);
                deleteButton.setTag(this);
                deleteCheckButton.setTag(this);

                // Fixes the content to the screen width, so scrolling the row by deleteOffset
                // moves that much of it off screen.
                ViewGroup.LayoutParams lp = contentContainer.getLayoutParams();
                lp.width = UIHelper.getScreenWidth(v.getContext());
                contentContainer.setLayoutParams(lp);

                // The row is scrolled only programmatically
                scrollBar.setOnTouchListener(new OnTouchListener() {
                    {
                        if (PatchDumb.Dumb) {
                            System.out.print(AntiLazyLoad.class);
                        }
                    }

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
                valueView.addTextChangedListener(new TextWatcher() {
                    {
                        if (PatchDumb.Dumb) {
                            System.out.print(AntiLazyLoad.class);
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        EditItem item = itemAt(position);
                        if (item != null) {
                            item.value = s.toString();
                        }
                    }
                });
                valueView.setOnTouchListener(new OnTouchListener() {
                    {
                        if (PatchDumb.Dumb) {
                            System.out.print(AntiLazyLoad.class);
                        }
                    }

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        focusedPosition = position;
                        return false;
                    }
                });
                deleteButton.setOnClickListener(l);
                deleteCheckButton.setOnClickListener(l);
            }

            /**
             * As in StillViewHolder.bind, position is assigned before setText so the watcher
             * writes into this row's own item.
             */
            public void bind(final int position, final EditItem item) {
                this.position = position;
                keyView.setText(item.label);
                valueView.setText(item.value);
                valueView.setHint("输入" + item.label);
                if (focusedPosition == position) {
                    valueView.requestFocus();
                    valueView.setSelection(valueView.getText().length());
                } else {
                    valueView.clearFocus();
                }
                // The open state lives on the item, so a recycled view jumps to it without
                // animation.
                if (item.deletable) {
                    scrollOpen(false);
                } else {
                    scrollClose(false);
                }
            }

            /**
             * While open, the value field can't take focus by touch and hides its cursor, so taps
             * on the slid row don't start editing.
             */
            private void scrollOpen(boolean smooth) {
                if (smooth) {
                    scrollBar.smoothScrollTo(deleteOffset, 0);
                } else {
                    scrollBar.scrollTo(deleteOffset, 0);
                }
                valueView.setFocusableInTouchMode(false);
                valueView.setCursorVisible(false);
            }

            private void scrollClose(boolean smooth) {
                if (smooth) {
                    scrollBar.smoothScrollTo(0, 0);
                } else {
                    scrollBar.scrollTo(0, 0);
                }
                valueView.setFocusableInTouchMode(true);
                valueView.setCursorVisible(true);
            }

            // Screen bounds of the confirm button once the row has slid open
            private RectF getDeleteBounds() {
                RectF bounds = new RectF();
                int[] loc = new int[2];
                deleteCheckButton.getLocationOnScreen(loc);
                // Called before the row scrolls, so the button's current x is shifted left by
                // deleteOffset to where it sits once open. Example: a button at x 1000 with
                // deleteOffset 246 px gives bounds from 754 to 754 plus its width.
                bounds.set(loc[0] - deleteOffset, loc[1], loc[0] - deleteOffset + deleteCheckButton.getWidth(), loc[1] + deleteCheckButton.getHeight());
                return bounds;
            }
        }

        private class AddViewHolder {

            private TextView hint;
            private int position;

            AddViewHolder(View v, OnClickListener l) {
                if (PatchDumb.Dumb) {
                    System.out.print(AntiLazyLoad.class);
                }
                View button = v.findViewById(R.id.add_btn);
                hint = v.findViewById(R.id.hint);
                v.setTag(this);
                button.setTag(this);

                button.setOnClickListener(l);
            }

            public void bind(final int position, final EditItem item) {
                this.position = position;
                // The hint is a fixed prompt prefix followed by the section label.
                hint.setText("添加" + item.label);
            }
        }
    }
}
