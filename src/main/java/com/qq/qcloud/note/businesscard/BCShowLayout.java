/*
 * Shows a business card read-only: a header with name, title and company, three action buttons,
 * and a list of key and value pairs. setCardData fills the header, setListData replaces the list
 * rows, and setActionEnabled toggles the buttons, which start disabled. Every button click and row
 * click comes back to onClick, which forwards it to the ActionResponder chosen by the row's key. A
 * responder must be set before any click, because onClick calls it without a null check.
 */
package com.qq.qcloud.note.businesscard;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import app.businesscard.BusinessCard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BCShowLayout extends FrameLayout implements View.OnClickListener {

    private TextView nameView;
    private TextView titleView;
    private TextView companyView;
    private View phoneButton;
    private View smsButton;
    private View emailButton;
    private ListView contactList;
    private ImageView sourceImage;

    private ActionResponder actionResponder;
    private final ShowAdapter adapter;

    /**
     * Pairs keys and labels by index, as the edit layout does; row captions come from this map, so
     * a key outside cardKeys shows no caption.
     */
    private final Map<String, String> labels;

    public BCShowLayout(Context context) {
        this(context, null);
    }

    public BCShowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        View mContentView = LayoutInflater.from(context).inflate(R.layout.business_card_show_layout, this, true);
        nameView = (TextView) mContentView.findViewById(R.id.name);
        titleView = (TextView) mContentView.findViewById(R.id.job_title);
        companyView = (TextView) mContentView.findViewById(R.id.job_company);
        phoneButton = mContentView.findViewById(R.id.open_phone);
        smsButton = mContentView.findViewById(R.id.open_sms);
        emailButton = mContentView.findViewById(R.id.open_email);
        contactList = (ListView) mContentView.findViewById(R.id.contact_list);
        sourceImage = (ImageView) mContentView.findViewById(R.id.src_image);

        setActionEnabled(false, false, false);

        phoneButton.setOnClickListener(this);
        smsButton.setOnClickListener(this);
        emailButton.setOnClickListener(this);

        adapter = new ShowAdapter(context);
        contactList.setAdapter(adapter);

        String[] labelArray = VelneliaApplication.getInstance().getResources().getStringArray(R.array.business_card);
        labels = new HashMap<String, String>(BusinessCard.cardKeys.length);
        for (int i = 0; i < BusinessCard.cardKeys.length && i < labelArray.length; ++i) {
            labels.put(BusinessCard.cardKeys[i], labelArray[i]);
        }
    }

    public void setActionResponder(ActionResponder actionResponder) {
        // Passing null detaches the responder, after which any click fails in onClick.
        if (this.actionResponder != actionResponder) {
            this.actionResponder = actionResponder;
        }
    }

    public void setActionEnabled(boolean enablePhone, boolean enableSms, boolean enableEmail) {
        phoneButton.setEnabled(enablePhone);
        smsButton.setEnabled(enableSms);
        emailButton.setEnabled(enableEmail);
    }

    public ImageView getSourceImage() {
        return sourceImage;
    }

    public void setCardData(String name, String title, String company) {
        // TextUtils.isEmpty treats a null name and an empty name alike, so both show the
        // unknown-name placeholder, while title and company simply fall back to empty text.
        if (TextUtils.isEmpty(name)) {
            nameView.setText(getResources().getString(R.string.business_card_unknown_name));
        } else {
            nameView.setText(name);
        }
        titleView.setText(title != null ? title : "");
        companyView.setText(company != null ? company : "");
    }

    public void setListData(List<Pair<String, String>> data) {
        // The adapter copies the pairs into its own list; passing null clears it.
        adapter.setItems(data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.open_phone:
                // The header buttons carry no value of their own and pass null.
                actionResponder.openPhone(null);
                break;
            case R.id.open_sms:
                actionResponder.openSms(null);
                break;
            case R.id.open_email:
                actionResponder.openEmail(null);
                break;
            // Row roots register this layout as their click listener and carry their holder as
            // tag. This case matches only if the root of the row layout has the item_container id.
            case R.id.item_container:
                ShowAdapter.ShowItemHolder holder = (ShowAdapter.ShowItemHolder) view.getTag();
                if (holder != null) {
                    Pair<String, String> item = adapter.getItem(holder.position);
                    if (item != null) {
                        // The row key picks the action: cardKeys[8] or [9] opens the phone, [11]
                        // opens email, and [12] or [13] opens a link. Any other key does nothing.
                        if (TextUtils.equals(item.first, BusinessCard.cardKeys[8]) ||
                                TextUtils.equals(item.first, BusinessCard.cardKeys[9])) {
                            actionResponder.openPhone(item.second);
                        } else if (TextUtils.equals(item.first, BusinessCard.cardKeys[11])) {
                            actionResponder.openEmail(item.second);
                        } else if (TextUtils.equals(item.first, BusinessCard.cardKeys[12]) ||
                                TextUtils.equals(item.first, BusinessCard.cardKeys[13])) {
                            actionResponder.openLink(item.second);
                        }
                    }
                }
                break;
        }
    }

    public interface ActionResponder {
        void openPhone(String number);

        void openEmail(String address);

        void openSms(String number);

        void openLink(String url);
    }

    /**
     * Keeps its own copy of the pairs. first is a card key, used for both the label and the click
     * action, and second is the value shown.
     */
    private final class ShowAdapter extends BaseAdapter {
        private final LayoutInflater inflater;
        private final List<Pair<String, String>> items;

        public ShowAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            items = new ArrayList<Pair<String, String>>();
        }

        @Override
        public Pair<String, String> getItem(int position) {
            return items.get(position);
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
        public View getView(int position, View convertView, ViewGroup parent) {
            Pair<String, String> data = getItem(position);
            if (data == null) {
                return null;
            }

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listview_item_bc_show, null);
                // The holder tags the new row and wires its click, so recycled rows keep both.
                new ShowItemHolder(convertView);
            }

            ShowItemHolder holder = (ShowItemHolder) convertView.getTag();
            holder.bind(position, data);

            return convertView;
        }

        /**
         * On null the items are cleared and the list is notified, so no old rows remain.
         */
        public void setItems(List<Pair<String, String>> items) {
            this.items.clear();
            if (items == null) {
                notifyDataSetChanged();
                return;
            }
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        private final class ShowItemHolder {
            private TextView keyView;
            private TextView valueView;
            private int position;

            private ShowItemHolder(View itemRoot) {
                keyView = (TextView) itemRoot.findViewById(R.id.item_key);
                valueView = (TextView) itemRoot.findViewById(R.id.item_value);

                itemRoot.setTag(this);
                itemRoot.setOnClickListener(BCShowLayout.this);
            }

            /**
             * Stores the position so that onClick can look up the pair for the tapped row.
             */
            private void bind(int position, Pair<String, String> item) {
                this.position = position;
                keyView.setText(labels.get(item.first));
                valueView.setText(item.second);
            }
        }
    }
}
