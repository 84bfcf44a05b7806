/*
 * Turns OCR results for a business card into a list view that can switch between reading and
 * editing, and into a contact-insert Intent, an HTML list or a title. The results are lists of
 * TextBox values keyed by field name. updateItems must run first: it stores the map in
 * entriesByKey and flattens it, in fieldKeys order, into ListItem rows split into three groups by
 * divider rows. While editing, each ViewHolder copies typed text into its ListItem, and the
 * adapter-wide focusedPosition and selectionStart carry the focused row and cursor across rebinds.
 * finishEditing either copies item text back into the TextBox tags or rebuilds the rows from the
 * unchanged map, and createContactIntent, toHtmlList and getTitle all read those tags.
 */
package app.ocr.scan;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Intents.Insert;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.ai.ocr.ui.SelectionChangedEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import textlayout.TextBox;

/**
 * DIVIDER rows use a plain inflated layout, while REGULAR rows use a layout whose tag is a
 * ViewHolder, so recycled views are only reused within the same type.
 */
public final class BusinessCardAdapter extends BaseAdapter {
    /**
     * One list row: a divider row has only its type set, while a regular row points at the value
     * at index in the TextBox list stored under key, and text holds the current, possibly edited,
     * value until finishEditing copies it back.
     */
    public class ListItem {
        public final int type;
        public final String rowId;
        public final String key;
        public final int index;
        public String text;

        public ListItem(int type) {
            this.type = type;
            rowId = null;
            key = null;
            index = 0;
        }

        /**
         * rowId joins key and index without a separator, so key "tel" with index 1 gives "tel1".
         */
        public ListItem(String key, int valueIndex, String valueText) {
            type = REGULAR;
            rowId = key + valueIndex;
            this.key = key;
            index = valueIndex;
            text = valueText;
        }
    }


    /**
     * Cached child views of one recycled regular row; the listeners it installs find their row
     * through position, which bind rewrites on each reuse, and they share focus and cursor state
     * with the adapter.
     */
    public class ViewHolder {
        public TextView keyView;
        public TextView valueView;
        public SelectionChangedEditText editView;
        public View clearButton;
        public View divider;
        public int position;

        /**
         * Registering itself as the root's tag is what lets getView find this holder again when
         * the view is recycled; the layout must contain every id looked up here, or the listener
         * setup below fails.
         */
        public ViewHolder(View root) {
            keyView = (TextView) root.findViewById(R.id.item_key);
            valueView = (TextView) root.findViewById(R.id.item_value);
            editView = (SelectionChangedEditText) root.findViewById(R.id.item_value_edit);
            clearButton = root.findViewById(R.id.item_value_clear);
            divider = root.findViewById(R.id.item_divider);
            root.setTag(this);
            // On gaining focus the row reports its TextBox to the listener, shows its own clear
            // button if it has text, and records itself as focusedPosition so a later bind gives
            // focus back to it.
            editView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        ListItem item = getItem(position);
                        if (item == null) {
                            return;
                        }
                        // The size check skips the callback when index points past the end of the
                        // stored list.
                        List<TextBox> detail = entriesByKey.get(item.key);
                        if (detail != null && detail.size() > item.index) {
                            listener.onItemFocused(detail.get(item.index));
                        }

                        boolean hasChar = editView.getText().length() > 0;
                        boolean clearVisible = (clearButton.getVisibility() == View.VISIBLE);
                        if (hasChar && !clearVisible) {
                            //成为焦点时其它输入框的清除按钮先消失
                            if (focusedView != null && focusedView.getVisibility() == View.VISIBLE) {
                                focusedView.setVisibility(View.GONE);
                            }
                            clearButton.setVisibility(View.VISIBLE);
                            // Remembering this button lets the next focused row hide it, so only
                            // one clear button shown through this path stays visible at a time.
                            focusedView = clearButton;
                        }

                        focusedPosition = position;
                    }
                }
            });
            // Only the focused field's selection is kept, so caret moves on unfocused rows never
            // overwrite selectionStart.
            editView.setOnSelectionChangedListener(new SelectionChangedEditText.SelectionListener() {
                @Override
                public void onSelectionChanged2(int selStart, int selEnd) {
                    if (editView.hasFocus()) {
                        selectionStart = selStart;
                    }
                }
            });
            editView.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                // Each change, including the setText done by bind, is written into the row's
                // ListItem, not into the TextBox; the clear button then follows the rule that it
                // is visible only while the field is focused and non-empty.
                @Override
                public void afterTextChanged(Editable s) {
                    ListItem item = getItem(position);
                    if (item == null) {
                        return;
                    }
                    item.text = s.toString();
                    boolean hasFocus = editView.hasFocus();
                    boolean hasChar = s.length() > 0;
                    boolean clearVisible = (clearButton.getVisibility() == View.VISIBLE);
                    //只能是原来消失现在变可见或者原来可见现在变消失
                    if (hasFocus && hasChar && !clearVisible) {
                        clearButton.setVisibility(View.VISIBLE);
                    } else if ((!hasFocus || !hasChar) && clearVisible) {
                        clearButton.setVisibility(View.GONE);
                    }
                }
            });
            // Clearing goes through afterTextChanged, which empties the item text and hides this
            // button.
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editView.setText("");
                }
            });
        }

        /**
         * Fills the row for one position; dividerVisible is false for the last row of a group, and
         * edit chooses between the read-only TextView and the EditText.
         */
        public void bind(int position, ListItem item, boolean edit, boolean dividerVisible) {
            // Position must be updated before setText, because setText fires afterTextChanged,
            // which writes into the item at position.
            this.position = position;
            keyView.setText(labels.get(item.key));
            valueView.setText(item.text);
            editView.setText(item.text);
            // The hint is the "input" string followed by the field label, looked up in labels by
            // item.key.
            editView.setHint(VelneliaApplication.getInstance().getString(R.string.input) + labels.get(item.key));

            divider.setVisibility(!dividerVisible ? View.GONE : View.VISIBLE);
            if (edit) {
                editView.setVisibility(View.VISIBLE);
                valueView.setVisibility(View.GONE);
                // The row matching focusedPosition takes focus again and restores selectionStart,
                // clamped to the text length, so a rebind after notifyDataSetChanged keeps the
                // caret; selectionStart 8 with text "abc" puts the caret at 3.
                if (position == focusedPosition) {
                    int textLen = TextUtils.isEmpty(item.text) ? 0 : item.text.length();
                    editView.requestFocus();
                    // 光标位置不超过文本长度
                    editView.setSelection(selectionStart > textLen ? textLen : selectionStart);
                    clearButton.setVisibility(textLen > 0 ? View.VISIBLE : View.GONE);
                } else {
                    // Other rows drop focus and hide their clear button, so a recycled view does
                    // not keep the state of the row it showed before.
                    editView.clearFocus();
                    clearButton.setVisibility(View.GONE);
                }
            } else {
                valueView.setVisibility(View.VISIBLE);
                editView.setVisibility(View.GONE);
                clearButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * labels
     */
    public final Map<String, String> labels;

    /**
     * Field keys are read once, at class load, from the application's resources, so the
     * application instance must exist before this class is first used; the order of this array
     * gives each field the index that grouping and contact export rely on.
     */
    public static final String[] fieldKeys = VelneliaApplication.getInstance().getResources().getStringArray(R.array.business_card_key);

    /**
     * Maps a field key to the contact data row it becomes; the static block reads indexes 8 to 18,
     * so the key array needs at least 19 entries or class loading fails, and createContactIntent
     * stores any key absent here as a note.
     */
    public static final Map<String, DataKind> keyTypes = new HashMap<String, DataKind>();

    static {
        //未映射的字段在生成联系人时存到备注里
        keyTypes.put(fieldKeys[8], DataKind.PHONE);
        keyTypes.put(fieldKeys[9], DataKind.PHONE);
        keyTypes.put(fieldKeys[10], DataKind.FAX);
        keyTypes.put(fieldKeys[11], DataKind.EMAIL);
        keyTypes.put(fieldKeys[12], DataKind.ADDRESS);
        keyTypes.put(fieldKeys[13], DataKind.ADDRESS);
        keyTypes.put(fieldKeys[16], DataKind.IM);
        keyTypes.put(fieldKeys[17], DataKind.IM);
        keyTypes.put(fieldKeys[18], DataKind.IM);
    }

    //不常用的数据开始位置的分隔符类型
    private static final int DIVIDER = 0;
    //保存数据的条目，类型为DIVIDER或REGULAR
    public final List<ListItem> items;

    //保存所有数据的映射
    public HashMap<String, List<TextBox>> entriesByKey;
    /**
     * 当前是否处于编辑状态
     */
    public boolean editing = false;

    public final LayoutInflater inflater;

    /**
     * Row index that gets focus back on the next bind; shared by all holders and set by the focus
     * listener.
     */
    public int focusedPosition = 0;
    /**
     * Last caret start in the focused field, later clamped by bind to the text length.
     */
    public int selectionStart = 0;
    /**
     * Clear button last shown by a focus change; reset to null when editing ends.
     */
    public View focusedView = null;
    public final OnItemFocusListener listener;

    /**
     * Receives the TextBox behind a field when that field gains focus.
     */
    public interface OnItemFocusListener {
        public void onItemFocused(TextBox box);
    }

    public BusinessCardAdapter(Context context, OnItemFocusListener l) {
        inflater = LayoutInflater.from(context);
        listener = l;
        items = new ArrayList<BusinessCardAdapter.ListItem>();
        String[] keys = VelneliaApplication.getInstance().getResources().getStringArray(R.array.business_card);
        labels = new HashMap<String, String>(fieldKeys.length);
        // Labels are paired with keys by position, up to the shorter of the two arrays, so keys
        // beyond the label array get no entry and labels.get returns null for them.
        for (int i = 0; i < fieldKeys.length && i < keys.length; i++) {
            labels.put(fieldKeys[i], keys[i]);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ListItem getItem(int position) {
        // Positions at or past the end give null, which getView and the listeners treat as no row;
        // getView also uses this to see whether a next row exists.
        if (position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * The row type values 0 and 1 double as view type ids, which must lie below getViewTypeCount,
     * here 2.
     */
    @Override
    public int getItemViewType(int position) {
        return getItem(position).type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItem item = getItem(position);
        if (item == null) {
            return null;
        }
        switch (item.type) {
            case DIVIDER:
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.listview_item_bc_edit_divider, null);
                }
                break;
            case REGULAR:
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.listview_item_ocr_card, null);
                    new ViewHolder(convertView);
                }
                // A regular row shows its divider only when another regular row follows it, so the
                // last row of a group and the last row of the list show none.
                ListItem nextItem = getItem(position + 1);
                ((ViewHolder) convertView.getTag()).bind(position, item, editing, nextItem != null && nextItem.type != DIVIDER);
                break;
            default:
                break;
        }
        return convertView;
    }

    /**
     * Adds one contact data row of the given kind and returns it so the caller can add columns; an
     * empty value or a null kind adds nothing and returns null. The type column is written only
     * for kinds that have one, so NAME, NOTE and IM rows carry just the MIME type and the value.
     */
    public final ContentValues addValue(List<ContentValues> data, String value, DataKind dataType) {
        if (!TextUtils.isEmpty(value) && dataType != null) {
            ContentValues row = new ContentValues();
            row.put(Data.MIMETYPE, dataType.mimeType);
            if (!TextUtils.isEmpty(dataType.labelColumn)) {
                row.put(dataType.labelColumn, dataType.labelType);
            }
            row.put(dataType.valueColumn, value);
            data.add(row);
            return row;
        }
        return null;
    }

    public void startEditing() {
        editing = true;
        notifyDataSetChanged();
    }

    /**
     * With updateData true, the text of each regular row is written into the tag of its TextBox,
     * skipping rows whose index no longer fits the list; with false, the rows are rebuilt from the
     * unchanged map, which drops the edits.
     */
    public void finishEditing(boolean updateData) {
        editing = false;
        focusedView = null;
        if (updateData) {
            for (ListItem item : items) {
                if (item.type == REGULAR) {
                    List<TextBox> detail = entriesByKey.get(item.key);
                    if (detail != null && item.index < detail.size()) {
                        detail.get(item.index).tag = item.text;
                    }
                }
            }
            notifyDataSetChanged();
        } else {
            updateItems(entriesByKey);
        }
    }

    /**
     * Builds an ACTION_INSERT Intent for contacts: fields at indexes 0, 1, 2, 3, 6 and 7 become
     * the name, job title and company extras, and every other non-empty tag becomes its own row in
     * Insert.DATA, of the kind in keyTypes or NOTE.
     */
    public Intent createContactIntent() {
        // 把名片转成联系人数据并生成插入联系人的Intent
        ArrayList<ContentValues> data = new ArrayList<ContentValues>();
        int keyIndex = -1;
        for (String key : fieldKeys) {
            keyIndex++;
            if (keyIndex == 0 || keyIndex == 1 || keyIndex == 2 || keyIndex == 3
                || keyIndex == 6 || keyIndex == 7) {
                //这些字段作为姓名、职位、公司单独放入Intent
                continue;
            }
            List<TextBox> detail = entriesByKey.get(key);
            if (detail == null || detail.isEmpty()) {
                continue;
            }
            for (TextBox box : detail) {
                if (box == null || TextUtils.isEmpty(box.tag)) {
                    continue;
                }
                DataKind dataType = keyTypes.get(key);
                if (dataType == null) {
                    dataType = DataKind.NOTE;
                }
                ContentValues row = addValue(data, box.tag, dataType);
                // IM rows get protocol -1, the custom protocol of the Im kind, with the field key
                // in the custom protocol column, so the key names the IM service.
                if (row != null && (keyIndex == 16 || keyIndex == 17 || keyIndex == 18)) {
                    row.put(Data.DATA5, -1);
                    row.put(Data.DATA6, key);
                }
            }
        }

        // Each extra takes the first non-empty tag of its primary key, then of its fallback key:
        // with no name under index 0 but "Li" under index 1, the name is "Li". An empty result
        // ends as "" and is left out of the Intent.
        String name = getFirstValue(fieldKeys[0]);
        if (TextUtils.isEmpty(name)) {
            name = getFirstValue(fieldKeys[1]);
            if (TextUtils.isEmpty(name)) {
                name = "";
            }
        }

        String title = getFirstValue(fieldKeys[2]);
        if (TextUtils.isEmpty(title)) {
            title = getFirstValue(fieldKeys[3]);
            if (TextUtils.isEmpty(title)) {
                title = "";
            }
        }

        String company = getFirstValue(fieldKeys[6]);
        if (TextUtils.isEmpty(company)) {
            company = getFirstValue(fieldKeys[7]);
            if (TextUtils.isEmpty(company)) {
                company = "";
            }
        }

        Intent contactIntent = new Intent(Intent.ACTION_INSERT, Contacts.CONTENT_URI);
        if (!TextUtils.isEmpty(name)) {
            contactIntent.putExtra(Insert.NAME, name);
        }

        if (!TextUtils.isEmpty(title)) {
            contactIntent.putExtra(Insert.JOB_TITLE, title);
        }

        if (!TextUtils.isEmpty(company)) {
            contactIntent.putExtra(Insert.COMPANY, company);
        }

        contactIntent.putParcelableArrayListExtra(Insert.DATA, data);
        return contactIntent;
    }

    /**
     * Lists every non-empty tag as "key:value" inside one ul, in fieldKeys order; values go
     * through htmlEncode, and the raw key is written, not its label. With no values the result is
     * "<ul></ul>".
     */
    public String toHtmlList() {
        StringBuilder builder = new StringBuilder();
        builder.append("<ul>");
        for (String key : fieldKeys) {
            List<TextBox> detail = entriesByKey.get(key);
            if (detail == null || detail.isEmpty()) {
                continue;
            }
            for (TextBox box : detail) {
                if (box == null || TextUtils.isEmpty(box.tag)) {
                    continue;
                }
                builder.append("<li>").append(key).append(':').append(TextUtils.htmlEncode(box.tag)).append("</li>");
            }
        }
        builder.append("</ul>");
        return builder.toString();
    }

    /**
     * Uses the same name lookup as createContactIntent, the first non-empty tag of index 0 and
     * then of index 1, and formats it into the card title string, falling back to the "unknown"
     * string.
     */
    public String getTitle() {
        String name = "";
        List<TextBox> detail = entriesByKey.get(fieldKeys[0]);
        if (detail != null && !detail.isEmpty()) {
            for (TextBox box : detail) {
                if (!TextUtils.isEmpty(box.tag)) {
                    name = box.tag;
                    break;
                }
            }
        }
        if (TextUtils.isEmpty(name)) {
            detail = entriesByKey.get(fieldKeys[1]);
            if (detail != null && !detail.isEmpty()) {
                for (TextBox box : detail) {
                    if (!TextUtils.isEmpty(box.tag)) {
                        name = box.tag;
                        break;
                    }
                }
            }
        }
        return TextUtils.isEmpty(name) ? VelneliaApplication.getInstance().getString(R.string.which_user_business_card_title, VelneliaApplication.getInstance().getString(R.string.unknown)) :
                VelneliaApplication.getInstance().getString(R.string.which_user_business_card_title, name);
    }

    /**
     * Returns null, not an empty string, when the key is empty, missing from the map, or has only
     * empty tags.
     */
    public final String getFirstValue(String key) {
        String value = null;
        if (!TextUtils.isEmpty(key)) {
            List<TextBox> detail = entriesByKey.get(key);
            if (detail != null && !detail.isEmpty()) {
                for (TextBox box : detail) {
                    if (!TextUtils.isEmpty(box.tag)) {
                        value = box.tag;
                        break;
                    }
                }
            }
        }
        return value;
    }

    public boolean isEditing() {
        return editing;
    }

    /**
     * Replaces entriesByKey with the given map, which finishEditing and the other readers then
     * use. Fields at indexes 0 to 7 form the first group, 8 to 10 the second and 11 onward the
     * third; a divider goes before the first value of a group only when an earlier group already
     * produced a row.
     */
    public void updateItems(HashMap<String, List<TextBox>> contactDetails) {
        //字段按三组排列，组与组之间插入分隔符
        this.entriesByKey = contactDetails;
        List<ListItem> newItems = new ArrayList<BusinessCardAdapter.ListItem>();
        int keyIndex = -1;
        // hasPhone, hasComp and hasOthers mark that the first, second and third group has produced
        // a row, so each divider is added once: values at indexes 0, 9 and 12 give name, divider,
        // phone, divider, email, while a card with only index 12 gets no divider.
        boolean hasPhone = false, hasComp = false, hasOthers = false;
        for (String key : fieldKeys) {
            keyIndex++;
            List<TextBox> detail = entriesByKey.get(key);
            if (detail == null || detail.isEmpty()) {
                continue;
            }
            int valueIndex = 0;
            for (TextBox box : detail) {
                if (keyIndex <= 7) {
                    //第一组：姓名、职位、公司等
                    if (!hasPhone) {
                        hasPhone = true;
                    }
                } else if (keyIndex > 7 && keyIndex <= 10) {
                    //第二组：电话和传真
                    if (hasPhone && !hasComp) {
                        newItems.add(new ListItem(DIVIDER));
                    }

                    if (!hasComp) {
                        hasComp = true;
                    }
                } else if (keyIndex > 10) {
                    //第三组：邮箱、地址、IM及其它
                    if ((hasPhone || hasComp) && !hasOthers) {
                        newItems.add(new ListItem(DIVIDER));
                    }
                    if (!hasOthers) {
                        hasOthers = true;
                    }
                }
                // The row key is the box's label, not the field key, so labels, hints and
                // entriesByKey lookups all depend on the label matching a key of the map;
                // valueIndex counts values within one field.
                newItems.add(new ListItem(box.label, valueIndex++, box.tag));
            }
        }
        // The rows are built in a separate list and swapped in at once, then observers are told so
        // the view rebinds.
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    /**
     * Type of rows backed by a TextBox; must differ from DIVIDER so getView and getItemViewType
     * can tell them apart.
     */
    private static final int REGULAR = 1;

    /**
     * Describes how one kind of value is stored as a contacts Data row: its MIME type, the column
     * for the value and, optionally, a type column and the type code written there.
     */
    public static final class DataKind {

        /**
         * Row storing a person's given name.
         */
        public static final DataKind NAME = new DataKind(StructuredName.CONTENT_ITEM_TYPE, StructuredName.GIVEN_NAME, null, 0);

        /**
         * Row storing a work organization's company.
         */
        public static final DataKind ORGANIZATION = new DataKind(Organization.CONTENT_ITEM_TYPE,
                                                                 Organization.COMPANY, Organization.TYPE, Organization.TYPE_WORK);

        /**
         * Row storing a work organization's title.
         */
        public static final DataKind NICKNAME = new DataKind(Organization.CONTENT_ITEM_TYPE,
                                                             Organization.TITLE, Organization.TYPE, Organization.TYPE_WORK);

        /**
         * Row storing a note.
         */
        public static final DataKind NOTE = new DataKind(Note.CONTENT_ITEM_TYPE, Note.NOTE, null, 0);

        /**
         * Row storing a main phone number.
         */
        public static final DataKind PHONE = new DataKind(Phone.CONTENT_ITEM_TYPE,
                                                          Phone.NUMBER, Phone.TYPE, Phone.TYPE_MAIN);

        /**
         * Row storing a work e-mail address.
         */
        public static final DataKind EMAIL = new DataKind(Email.CONTENT_ITEM_TYPE,
                                                          Email.DATA1, Email.TYPE, Email.TYPE_WORK);


        /**
         * Row storing a work fax number.
         */
        public static final DataKind FAX = new DataKind(Phone.CONTENT_ITEM_TYPE,
                                                        Phone.NUMBER, Phone.TYPE, Phone.TYPE_FAX_WORK);


        /**
         * Row storing a work postal address.
         */
        public static final DataKind ADDRESS = new DataKind(StructuredPostal.CONTENT_ITEM_TYPE,
                                                            StructuredPostal.FORMATTED_ADDRESS, StructuredPostal.TYPE, StructuredPostal.TYPE_WORK);


        /**
         * Row storing an IM account.
         */
        public static final DataKind IM = new DataKind(Im.CONTENT_ITEM_TYPE,
                                                       Im.DATA, null, 0);

        /**
         * MIME type for the entry in {@link Data} table.
         */
        public final String mimeType;
        public final String valueColumn;
        /**
         * Null for kinds with no type column, in which case addValue writes no type.
         */
        public final String labelColumn;
        public final int labelType;

        public DataKind(String mimeType, String valueColumn, String labelColumn, int labelType) {
            super();
            this.mimeType = mimeType;
            this.valueColumn = valueColumn;
            this.labelColumn = labelColumn;
            this.labelType = labelType;
        }
    }
}
