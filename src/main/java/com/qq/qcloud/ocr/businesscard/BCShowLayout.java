/*
 * Shows a business card read-only: name, job and company in text views, four action buttons and a
 * list of label and value rows. Clicks on the buttons and rows all arrive at onClick, which
 * forwards them to the ActionListener set through setActionResponder. Buttons pass null, while
 * rows pass their value, with the action chosen by which card key their label equals.
 * setActionsEnabled lets the caller enable or disable each button on its own.
 */
package com.qq.qcloud.ocr.businesscard;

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

import app.businesscard.BusinessCard;
import com.tencent.hotfix.PatchDumb;
import com.tencent.hotfix.auxiliary.AntiLazyLoad;

import java.util.ArrayList;
import java.util.List;

public class BCShowLayout extends FrameLayout implements View.OnClickListener {

    private TextView nameView;
    private TextView titleView;
    private TextView companyView;
    private View phoneButton;
    private View smsButton;
    private View emailButton;
    private View addressButton;
    private ListView contactList;
    private ImageView srcImage;

    private InfoAdapter adapter;

    private ActionListener listener;

    public BCShowLayout(Context context) {
        this(context, null);
        if (PatchDumb.Dumb) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    public BCShowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (PatchDumb.Dumb) {
            System.out.print(AntiLazyLoad.class);
        }

        View v = LayoutInflater.from(context).inflate(R.layout.business_card_show_layout, this, true);
        nameView = v.findViewById(R.id.name);
        titleView = v.findViewById(R.id.job_title);
        companyView = v.findViewById(R.id.job_company);
        phoneButton = v.findViewById(R.id.open_phone);
        smsButton = v.findViewById(R.id.open_sms);
        emailButton = v.findViewById(R.id.open_email);
        addressButton = v.findViewById(R.id.open_address);
        contactList = v.findViewById(R.id.contact_list);
        srcImage = v.findViewById(R.id.src_image);

        // This layout handles these buttons and, through InfoViewHolder, every list row.
        phoneButton.setOnClickListener(this);
        smsButton.setOnClickListener(this);
        emailButton.setOnClickListener(this);
        addressButton.setOnClickListener(this);

        adapter = new InfoAdapter(context);
        contactList.setAdapter(adapter);
    }

    /**
     * Assigning the same listener again changes nothing.
     */
    public void setActionResponder(ActionListener listener) {
        if (this.listener != listener) {
            this.listener = listener;
        }
    }

    public void setCardInfo(String name, String job, String company) {
        nameView.setText(name == null ? "" : name);
        titleView.setText(job == null ? "" : job);
        companyView.setText(company == null ? "" : company);
    }

    /**
     * Each flag maps to one button, in the order phone, SMS, email, address.
     */
    public void setActionsEnabled(boolean callable, boolean sendable, boolean mailable, boolean mapable) {
        phoneButton.setEnabled(callable);
        smsButton.setEnabled(sendable);
        emailButton.setEnabled(mailable);
        addressButton.setEnabled(mapable);
    }

    public void setListData(List<Pair<String, String>> list) {
        adapter.setRows(list);
    }

    public ImageView getSrcImage() {
        return srcImage;
    }

    /**
     * setActionResponder must have been called before any click arrives, since listener is used
     * here without a check.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.open_phone:
                listener.callPhone(null);
                break;

            case R.id.open_sms:
                listener.sendSms(null);
                break;

            case R.id.open_email:
                listener.sendEmail(null);
                break;

            case R.id.open_address:
                listener.openAddress(null);
                break;

            // Rows reach this case because each row's root view has this layout as click listener;
            // that root must carry the item_container id to match.
            case R.id.item_container:
                // Dispatch a tapped row by its label
                InfoAdapter.InfoViewHolder holder = (InfoAdapter.InfoViewHolder) v.getTag();
                if (holder != null) {
                    final Pair<String, String> curr = adapter.rowAt(holder.position);
                    if (curr != null) {
                        // A row whose label equals none of these keys is ignored, and no row
                        // triggers sendSms. Example: a row whose label equals cardKeys[11] calls
                        // sendEmail with that row's value.
                        if (TextUtils.equals(curr.first, BusinessCard.cardKeys[8])
                                || TextUtils.equals(curr.first, BusinessCard.cardKeys[9])) {
                            listener.callPhone(curr.second);
                        } else if (TextUtils.equals(curr.first, BusinessCard.cardKeys[11])) {
                            listener.sendEmail(curr.second);
                        } else if (TextUtils.equals(curr.first, BusinessCard.cardKeys[12])
                                || TextUtils.equals(curr.first, BusinessCard.cardKeys[13])) {
                            listener.openAddress(curr.second);
                        }
                    }
                }
                break;
        }
    }

    public interface ActionListener {

        void callPhone(String number);

        void sendSms(String number);

        void sendEmail(String address);

        void openAddress(String address);

    }

    /**
     * A plain list of label and value pairs with one layout for all rows.
     */
    private final class InfoAdapter extends BaseAdapter  {

        private final LayoutInflater inflater;
        private final List<Pair<String, String>> rows;

        public InfoAdapter(Context context) {
            if (PatchDumb.Dumb) {
                System.out.print(AntiLazyLoad.class);
            }
            inflater = LayoutInflater.from(context);
            rows = new ArrayList<>();
        }

        public void setRows(List<Pair<String, String>> list) {
            rows.clear();
            // A null list only clears the rows; the list is told either way.
            if (list != null) {
                rows.addAll(list);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return rows.size();
        }

        public Pair<String, String> rowAt(int position) {
            return rows.get(position);
        }

        @Override
        public Object getItem(int position) {
            return rowAt(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Pair<String, String> item = rowAt(position);
            View view = null;
            if (item != null) {
                if (convertView == null) {
                    view = inflater.inflate(R.layout.listview_item_bc_show, null);
                    // The holder tags itself onto the view and registers the click listener, so
                    // recycled views keep both.
                    new InfoViewHolder(view);
                } else {
                    view = convertView;
                }
                ((InfoViewHolder) view.getTag()).bind(position, item);
            }
            return view;
        }

        private class InfoViewHolder {

            private TextView keyView;
            private TextView valueView;

            private int position;

            public InfoViewHolder(View v) {
                if (PatchDumb.Dumb) {
                    System.out.print(AntiLazyLoad.class);
                }
                keyView = v.findViewById(R.id.item_key);
                valueView = v.findViewById(R.id.item_value);
                v.setTag(this);
                v.setOnClickListener(BCShowLayout.this);
            }

            /**
             * The stored position lets onClick find the pair for the tapped row after recycling.
             */
            public void bind(int position, Pair<String, String> item) {
                this.position = position;
                keyView.setText(item.first);
                valueView.setText(item.second);
            }

        }
    }

}
