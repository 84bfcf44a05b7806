/*
 * Presents a business card as an editable list and reads the edited values back. setCardData
 * flattens the fixed fields, the repeatable contact sections and the social entries into EditItem
 * rows. EditAdapter renders those rows as static rows, swipeable value rows, add rows and
 * dividers, and text watchers write each edit straight into the row it belongs to. getListData
 * then regroups the rows by their section index. The adapter alone tracks the revealed delete
 * state through focusedHolder and activeRect, and onInterceptTouchEvent checks activeRect so that
 * a tap elsewhere reaches this layout's click listener, which closes the revealed row.
 */
package com.qq.qcloud.note.businesscard;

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
import com.qq.qcloud.VelneliaApplication;
import app.businesscard.BusinessCard;
import com.qq.qcloud.helper.SoftKeyboardStateListener;
import com.qq.qcloud.helper.UIHelper2;
import com.tencent.weiyun.lite.utils.UIHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BCEditLayout extends FrameLayout {
    /**
     * Maps each card key to its display label and is shared by all holders; any key outside
     * cardKeys looks up as null.
     */
    private final Map<String, String> labels;
    private final ImageView sourceImage;
    private final EditAdapter adapter;

    public BCEditLayout(Context context) {
        this(context, null);
    }

    public BCEditLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        View mContentView = LayoutInflater.from(context).inflate(R.layout.business_card_edit_layout, this, true);
        sourceImage = (ImageView) mContentView.findViewById(R.id.src_image);
        ListView contactList = (ListView) mContentView.findViewById(R.id.contact_list);

        adapter = new EditAdapter(context);
        contactList.setAdapter(adapter);
        // The adapter also handles clicks on this layout itself. Those clicks arrive when
        // onInterceptTouchEvent takes a touch, and onClick treats a view whose id equals this
        // layout's id as a request to close the revealed row.
        this.setOnClickListener(adapter);

        String[] labelArray = VelneliaApplication.getInstance().getResources().getStringArray(R.array.business_card);
        labels = new HashMap<String, String>(BusinessCard.cardKeys.length);
        // Keys and labels are paired by index and the loop stops at the shorter array, so the
        // string array must list its labels in cardKeys order.
        for (int i = 0; i < BusinessCard.cardKeys.length && i < labelArray.length; ++i) {
            labels.put(BusinessCard.cardKeys[i], labelArray[i]);
        }
    }

    // Touches outside the revealed delete button are intercepted so that a click closes it
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returns false while no row is revealed, because activeRect is then empty. A touch inside
        // the confirmation button's rectangle also passes through, so that button can still be
        // clicked.
        return adapter.isTouchOutside(ev);
    }

    public ImageView getSourceImage() {
        return sourceImage;
    }

    /**
     * Appends one value row per entry, turning null entries into empty strings, and then always
     * adds an add row and a divider. An empty or null list therefore still yields a section the
     * user can add to. Every row carries the section index, which getListData uses to route values
     * back.
     */
    private void appendSection(List<EditItem> items, List<String> datas, int type, String title){
        if (datas != null && !datas.isEmpty()) {
            for (String contact : datas) {
                items.add(new EditItem(EditItem.TYPE_VALUE, type, title, contact != null ? contact : ""));
            }
        }
        items.add(new EditItem(EditItem.TYPE_ADD_ITEM, type, title, null));
        items.add(new EditItem(EditItem.TYPE_DIVIDER, -1, null, null));
    }

    /**
     * Rebuilds all rows and replaces the adapter contents. The section indices are fixed: 0 name,
     * 1 title, 2 company, 3 to 6 the four lists, 7 social and 8 notes. getListData depends on
     * exactly these numbers.
     */
    public void setCardData(String name, String title, String company, String notes,
                            List<String> phones, List<String> emails,
                            List<String> addresses, List<String> api,
                            Map<String, List<String>> social) {
        List<EditItem> editItems = new ArrayList<EditItem>();

        // Static rows use chosen cardKeys entries as their key labels; through the labels map,
        // that label drives both the row caption and its hint.
        editItems.add(new EditItem(EditItem.TYPE_STATIC_KEY_VALUE, 0, BusinessCard.cardKeys[0], name != null ? name : ""));
        editItems.add(new EditItem(EditItem.TYPE_STATIC_KEY_VALUE, 1, BusinessCard.cardKeys[2], title != null ? title : ""));
        editItems.add(new EditItem(EditItem.TYPE_STATIC_KEY_VALUE, 2, BusinessCard.cardKeys[6], company != null ? company : ""));
        editItems.add(new EditItem(EditItem.TYPE_DIVIDER, -1, null, null));

        appendSection(editItems, phones, 3, BusinessCard.cardKeys[9]);
        appendSection(editItems, emails, 4, BusinessCard.cardKeys[10]);
        appendSection(editItems, addresses, 5, BusinessCard.cardKeys[11]);
        appendSection(editItems, api, 6, BusinessCard.cardKeys[12]);

        if (social != null && !social.isEmpty()) {
            final List<String> socialMediumKeys = new ArrayList<String>(social.keySet());
            // Sorting gives the social groups a stable key order that does not depend on how the
            // passed map iterates.
            Collections.sort(socialMediumKeys);

            for (String socialMediumKey : socialMediumKeys) {
                List<String> socialMediums = social.get(socialMediumKey);
                for (String medium : socialMediums) {
                    // Social value rows keep their own medium key as the label, unlike the other
                    // sections, which share one cardKeys entry. getListData regroups them by that
                    // key.
                    editItems.add(new EditItem(EditItem.TYPE_VALUE, 7, socialMediumKey, medium != null ? medium : ""));
                }
            }
        }
        // The single social add row is labelled cardKeys[21]. addItem copies that label, so a
        // social row added here comes back from getListData grouped under cardKeys[21].
        editItems.add(new EditItem(EditItem.TYPE_ADD_ITEM, 7, BusinessCard.cardKeys[21], null));
        editItems.add(new EditItem(EditItem.TYPE_DIVIDER, -1, null, null));
        editItems.add(new EditItem(EditItem.TYPE_STATIC_KEY_VALUE, 8, BusinessCard.cardKeys[22], notes != null ? notes : ""));

        adapter.setItems(editItems);
    }

    /**
     * Returns nine elements in the order name, title, company, notes, phones, emails, addresses,
     * api, social, which puts notes fourth, unlike setCardData's parameter order. Values come from
     * the rows as edited, and rows left blank are returned as empty strings rather than dropped.
     */
    @SuppressWarnings("unchecked")
    public Object[] getListData() {
        String name = null;
        String title = null;
        String company = null;
        String notes = null;
        List<String> phones = new ArrayList<String>();
        List<String> emails = new ArrayList<String>();
        List<String> addresses = new ArrayList<String>();
        List<String> api = new ArrayList<String>();
        Map<String, List<String>> social = new HashMap<String, List<String>>();

        for (EditItem item : adapter.items) {
            // Dividers and add rows hold no value, so only static rows and value rows contribute.
            if (item.a != EditItem.TYPE_DIVIDER && item.a != EditItem.TYPE_ADD_ITEM) {
                switch (item.b) {
                    case 0:
                        name = item.d;
                        break;
                    case 1:
                        title = item.d;
                        break;
                    case 2:
                        company = item.d;
                        break;
                    case 3:
                        phones.add(item.d);
                        break;
                    case 4:
                        emails.add(item.d);
                        break;
                    case 5:
                        addresses.add(item.d);
                        break;
                    case 6:
                        api.add(item.d);
                        break;
                    case 7: {
                        // Example: the rows (7, k1, a), (7, k2, b) and (7, k1, c) give {k1: [a,
                        // c], k2: [b]}, keeping the row order within each key.
                        List<String> socialMedium = social.get(item.c);
                        if (socialMedium == null) {
                            socialMedium = new ArrayList<String>();
                            social.put(item.c, socialMedium);
                        }
                        socialMedium.add(item.d);
                        break;
                    }
                    case 8:
                        notes = item.d;
                        break;
                }
            }
        }
        return new Object[]{name, title, company, notes, phones, emails, addresses, api, social};
    }

    /**
     * Mutable row model shared by the adapter and the holders. Text watchers overwrite d on every
     * edit, and e outlives view recycling so that bind can restore the revealed state.
     */
    public final class EditItem{
        public int a; // type
        public int b; // key index
        public String c; // key label
        public String d; // value
        public boolean e; // delete button revealed

        public EditItem(int type, int index, String key, String value){
            a = type;
            b = index;
            c = key;
            d = value;
        }

        /**
         * These type values double as ListView view types, so they must stay below the 4 returned
         * by getViewTypeCount.
         */
        private static final int TYPE_DIVIDER = 1;
        private static final int TYPE_VALUE = 2;
        private static final int TYPE_ADD_ITEM = 3;
        private static final int TYPE_STATIC_KEY_VALUE = 0;
    }

    /**
     * Renders the rows by type and handles add, reveal, confirm-delete and close clicks.
     * focusedHolder and activeRect track the revealed row, and focusedPosition remembers which
     * row's field was touched last so that recycled views can restore focus.
     */
    private final class EditAdapter extends BaseAdapter implements View.OnClickListener{
        private final LayoutInflater inflater;
        /**
         * Horizontal scroll distance, 82 dp converted to pixels, that slides a value row over to
         * show its delete confirmation button.
         */
        private final int deleteOffset;
        private final List<EditItem> items;
        /**
         * Screen rectangle of the revealed row's confirmation button; an empty rectangle means no
         * row is revealed.
         */
        private final RectF activeRect;

        private DeleteItemHolder focusedHolder;
        /**
         * Starts at 0, so the first row, the name, takes focus when it is first bound.
         */
        private int focusedPosition = 0;

        public EditAdapter(Context context){
            inflater = LayoutInflater.from(context);
            items = new ArrayList<EditItem>();
            deleteOffset = UIHelper2.dpToPx(context, 82.0F);
            activeRect = new RectF();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Because the row type is also the view type, ListView hands back a convertView from a
            // row of the same type, which keeps the holder casts below valid.
            return getItem(position).a;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EditItem data = getItem(position);
            if (data == null) {
                return null;
            }
            // This overload inflates only divider rows and returns convertView unchanged for every
            // other type, so the switch below inflates those.
            convertView = getView(data, convertView);
            switch (data.a) {
                case EditItem.TYPE_DIVIDER:
                    break;
                case EditItem.TYPE_VALUE: {
                    if (convertView == null) {
                        convertView = inflater.inflate(R.layout.listview_item_bc_edit_delete, null);
                        // The holder sets itself as the tag of the row and of its buttons, which
                        // is how the cast below and the click handlers find it.
                        new DeleteItemHolder(convertView, this);
                    }

                    ((DeleteItemHolder) convertView.getTag()).bind(position, data);

                }
                break;
                case EditItem.TYPE_ADD_ITEM: {
                    if (convertView == null) {
                        convertView = inflater.inflate(R.layout.listview_item_bc_edit_add, null);
                        new AddItemHolder(convertView, this);
                    }

                    ((AddItemHolder) convertView.getTag()).bind(position, data);
                }
                break;
                case EditItem.TYPE_STATIC_KEY_VALUE: {
                    if (convertView == null) {
                        convertView = inflater.inflate(R.layout.listview_item_bc_edit_still, null);
                        new ContentItemHolder(convertView);
                    }

                    ((ContentItemHolder) convertView.getTag()).bind(position, data);
                }
                break;
            }
            return convertView;
        }

        @Override
        public int getViewTypeCount() {
            return 4;
        }

        @Override
        public EditItem getItem(int position) {
            return items.get(position);
        }

        private View getView(EditItem item, View convertView) {
            switch (item.a) {
                case EditItem.TYPE_DIVIDER: {
                    if (convertView == null) {
                        // Divider rows get no holder and no binding; they are pure layout.
                        convertView = inflater.inflate(R.layout.listview_item_bc_edit_divider, null);
                    }
                }
                break;
            }
            return convertView;
        }

        @Override
        public void onClick(View view) {
            int id = view.getId();
            // Reached when this layout receives the click after onInterceptTouchEvent has taken a
            // touch outside the revealed button.
            if (id == BCEditLayout.this.getId()) {
                if (focusedHolder != null) {
                    closeItem(focusedHolder);
                }
            } else {
                switch (id) {
                    case R.id.add_btn:
                        addItem(view);
                        break;
                    case R.id.delete_btn:
                        revealItem(view);
                        break;
                    case R.id.delete_check_btn:
                        deleteItem(view);
                        break;
                }
            }
        }

        public void setItems(List<EditItem> items) {
            // Copies the rows into the adapter's own list, so later changes to the caller's list
            // do not show, while the EditItem objects themselves stay shared.
            this.items.clear();
            if (items == null) {
                return;
            }
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        public boolean isTouchOutside(MotionEvent e) {
            // Raw coordinates are screen based, which matches the getLocationOnScreen values
            // stored in activeRect.
            return !activeRect.isEmpty() && !activeRect.contains(e.getRawX(), e.getRawY());
        }

        /**
         * Clearing activeRect stops onInterceptTouchEvent from taking touches once the row is
         * gone. The rows below shift up one position and are bound again.
         */
        private void deleteItem(View view) {
            final DeleteItemHolder holder = (DeleteItemHolder) view.getTag();
            EditItem item = getItem(holder.position);
            if (item != null) {
                item.e = false;
                focusedHolder = null;
                activeRect.setEmpty();
                items.remove(holder.position);
                notifyDataSetChanged();
            }
        }

        /**
         * Slides the row back with animation and re-enables editing; the row stays in the list.
         */
        private void closeItem(DeleteItemHolder holder) {
            EditItem item = getItem(holder.position);
            if (item != null) {
                item.e = false;
                focusedHolder = null;
                activeRect.setEmpty();
                holder.showContentState(true);
            }
        }

        /**
         * Marks the row revealed, records it as the one to close and computes its touch rectangle
         * before the scroll starts, then slides it. The keyboard is hidden 50 ms later on the UI
         * thread through this layout's postDelayed, using the window token captured now.
         */
        private void revealItem(View view) {
            final DeleteItemHolder holder = (DeleteItemHolder) view.getTag();
            EditItem item = getItem(holder.position);
            if (item != null) {
                item.e = true;
                focusedHolder = holder;
                activeRect.set(holder.computeTouchRect());
                holder.showDeleteState(true);
                final IBinder token = view.getWindowToken();
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SoftKeyboardStateListener.hideSoftKeyboard(token, 0);
                    }
                }, 50);
            }
        }

        private void addItem(View view) {
            AddItemHolder holder = (AddItemHolder) view.getTag();
            EditItem target = getItem(holder.position);
            if (target != null) {
                // The new empty row inherits the add row's section index and key label. Inserting
                // it at the add row's position places it just above that add row, which moves down
                // by one.
                EditItem item = new EditItem(EditItem.TYPE_VALUE, target.b, target.c, "");
                items.add(holder.position, item);
                notifyDataSetChanged();
            }
        }

        /**
         * Binds a swipeable value row. Its content fills the screen width, which leaves the delete
         * buttons past the right edge of its horizontal scroll view.
         */
        private final class DeleteItemHolder {
            private TextView keyView;
            private EditText valueEdit;
            private HorizontalScrollView scrollBar;
            private View deleteCheckButton;
            private View deleteButton;
            private int position;

            private DeleteItemHolder(View itemRoot, View.OnClickListener outerClickListener) {
                scrollBar = (HorizontalScrollView) itemRoot.findViewById(R.id.scroll_bar);
                deleteButton = itemRoot.findViewById(R.id.delete_btn);
                deleteCheckButton = itemRoot.findViewById(R.id.delete_check_btn);
                View contentContainer = itemRoot.findViewById(R.id.content_container);

                keyView = (TextView) itemRoot.findViewById(R.id.item_key);
                valueEdit = (EditText) itemRoot.findViewById(R.id.item_value);

                itemRoot.setTag(this);
                deleteButton.setTag(this);
                deleteCheckButton.setTag(this);

                ViewGroup.LayoutParams params = contentContainer.getLayoutParams();
                // Making the content exactly as wide as the screen keeps the buttons out of view
                // until the row is scrolled by deleteOffset.
                params.width = UIHelper.getScreenWidth(itemRoot.getContext());
                contentContainer.setLayoutParams(params);

                scrollBar.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        // Consumes every touch so the user cannot drag the row; it moves only
                        // through scrollTo and smoothScrollTo.
                        return true;
                    }
                });

                valueEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // Writes each edit into the row currently bound. bind sets position before
                        // setText, so the watcher that setText fires writes the same value back
                        // into the right row.
                        EditItem item = outerAdapter().getItem(position);
                        if (item != null) {
                            item.d = editable.toString();
                        }
                    }
                });

                valueEdit.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        // Remembers the touched row so that bind can restore focus after
                        // recycling; returning false lets the EditText still handle the touch
                        // itself.
                        focusedPosition = position;
                        return false;
                    }
                });

                deleteButton.setOnClickListener(outerClickListener);
                deleteCheckButton.setOnClickListener(outerClickListener);
            }

            private void bind(int position, EditItem item) {
                this.position = position;
                keyView.setText(labels.get(item.c));
                valueEdit.setText(item.d);
                valueEdit.setHint(getContext().getString(R.string.input) + labels.get(item.c));
                // Only the remembered row requests focus and moves its cursor to the end; every
                // other recycled row drops focus so it does not keep a stale one.
                if (focusedPosition == position) {
                    valueEdit.requestFocus();
                    valueEdit.setSelection(valueEdit.getText().length());
                } else {
                    valueEdit.clearFocus();
                }
                if (item.e) {
                    // Applied without animation, because a recycled view must show its row's state
                    // at once.
                    showDeleteState(false);
                } else {
                    showContentState(false);
                }
            }

            private void showDeleteState(boolean animate) {
                if (animate) {
                    scrollBar.smoothScrollTo(deleteOffset, 0);
                } else {
                    scrollBar.scrollTo(deleteOffset, 0);
                }
                // A revealed row cannot gain focus by touch or show a cursor, so its field cannot
                // be edited while the delete button is shown.
                valueEdit.setFocusableInTouchMode(false);
                valueEdit.setCursorVisible(false);
            }

            private void showContentState(boolean animate) {
                if (animate) {
                    scrollBar.smoothScrollTo(0, 0);
                } else {
                    scrollBar.scrollTo(0, 0);
                }
                valueEdit.setFocusableInTouchMode(true);
                valueEdit.setCursorVisible(true);
            }

            EditAdapter outerAdapter() {
                return EditAdapter.this;
            }

            private RectF computeTouchRect() {
                RectF rectF = new RectF();
                int[] pos = new int[2];
                deleteCheckButton.getLocationOnScreen(pos);
                // This runs while the row is still at scroll 0 and the button sits past the right
                // edge; subtracting deleteOffset gives where the button lands after the scroll.
                // Example: a button at x 1080 with deleteOffset 246 px gives a left edge of 834.
                rectF.set(pos[0] - deleteOffset, pos[1],
                        pos[0] - deleteOffset + deleteCheckButton.getWidth(),
                        pos[1] + deleteCheckButton.getHeight());
                return rectF;
            }
        }

        /**
         * Binds an add row, whose hint joins the add_file string and the section label. The
         * button's tag lets addItem find the position this row is bound to.
         */
        private final class AddItemHolder {
            private TextView hintView;
            private int position;

            private AddItemHolder(View itemRoot, View.OnClickListener outerClickListener) {
                View addButton = itemRoot.findViewById(R.id.add_btn);
                hintView = (TextView) itemRoot.findViewById(R.id.hint);

                itemRoot.setTag(this);
                addButton.setTag(this);

                addButton.setOnClickListener(outerClickListener);
            }

            private void bind(int position, EditItem item) {
                this.position = position;
                hintView.setText(getContext().getString(R.string.add_file) + labels.get(item.c));
            }
        }

        private final class ContentItemHolder {
            private TextView keyView;
            private EditText valueEdit;
            private View wholeDivider;
            private View partDivider;
            private int position;

            private ContentItemHolder(View itemRoot) {
                keyView = (TextView) itemRoot.findViewById(R.id.item_key);
                valueEdit = (EditText) itemRoot.findViewById(R.id.item_value);
                partDivider = itemRoot.findViewById(R.id.part_row_divider);
                wholeDivider = itemRoot.findViewById(R.id.whole_row_divider);

                itemRoot.setTag(this);

                valueEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        EditItem item = outerAdapter().getItem(position);
                        if (item != null) {
                            // Uses the same write-back as value rows; bind sets position first for
                            // the same reason.
                            item.d = editable.toString();
                        }
                    }
                });

                valueEdit.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        focusedPosition = position;
                        return false;
                    }
                });
            }

            private void bind(int position, EditItem item) {
                this.position = position;
                keyView.setText(labels.get(item.c));
                valueEdit.setText(item.d);
                valueEdit.setHint(getContext().getString(R.string.input) + labels.get(item.c));
                if (focusedPosition == position) {
                    valueEdit.requestFocus();
                    valueEdit.setSelection(valueEdit.getText().length());
                } else {
                    valueEdit.clearFocus();
                }
                // Only the company row, index 2 and the last row before the first divider, shows
                // the full-width divider; the other static rows show the partial one.
                partDivider.setVisibility(item.b == 2 ? View.GONE : View.VISIBLE);
                wholeDivider.setVisibility(item.b == 2 ? View.VISIBLE : View.GONE);
            }

            EditAdapter outerAdapter() {
                return EditAdapter.this;
            }
        }
    }
}
