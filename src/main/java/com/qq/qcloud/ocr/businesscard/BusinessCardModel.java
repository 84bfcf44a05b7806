package com.qq.qcloud.ocr.businesscard;

import android.content.ContentValues;
import android.content.Intent;
import android.provider.ContactsContract;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.businesscard.BusinessCard;

/**
 * The card of a business-card note, read from the note's content: its fields as last loaded,
 * changes made in the editor, and the note content and name they give. It hands on to the app's
 * {@link BusinessCard}, which parses and writes the content.
 */
public class BusinessCardModel {
    private final BusinessCard card;

    public String name;
    public String job;
    public String company;
    public String department;
    public List<String> phones;
    public List<String> phoneLabels;
    public List<String> emails;
    public List<String> addresses;
    public Map<String, List<String>> extras;
    public String imageUrl;

    public BusinessCardModel(String content) {
        card = new BusinessCard(content);
        reload();
    }

    /** Reads the fields again from the card. */
    public void reload() {
        card.reload();
        name = card.name;
        job = card.jobTitle;
        company = card.company;
        department = card.notes;
        phones = card.phones;
        phoneLabels = card.mobiles;
        emails = card.emails;
        addresses = card.addresses;
        extras = card.extras;
        imageUrl = card.accountId;
    }

    /** Whether the edited values differ from the fields; the extras come grouped by label. */
    @SuppressWarnings("unchecked")
    public boolean hasChanges(String name, String job, String company, String department, List<String> phones,
                              List<String> phoneLabels, List<String> emails, List<String> addresses, Map extras) {
        return card.differsFrom(name, job, company, department, phones, phoneLabels, emails, addresses,
                (Map<String, List<String>>) extras);
    }

    /** Writes the edited values into the card; true when any of them changed. */
    @SuppressWarnings("unchecked")
    public boolean applyChanges(String name, String job, String company, String department, List<String> phones,
                                List<String> phoneLabels, List<String> emails, List<String> addresses, Map extras) {
        return card.updateAll(name, job, company, department, phones, phoneLabels, emails, addresses,
                (Map<String, List<String>>) extras);
    }

    /** The label and value rows shown on the card. */
    public List<Pair<String, String>> getShowItems() {
        return card.toPairs();
    }

    /** Adds the card's phones, mails, addresses and other fields as contact data rows. */
    public void fillContactValues(ArrayList<ContentValues> data) {
        Intent intent = card.toContactIntent();
        if (intent == null) {
            return;
        }
        ArrayList<ContentValues> values = intent.getParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA);
        if (values != null) {
            data.addAll(values);
        }
    }

    /** The note content that holds the card. */
    public String toContent() {
        return card.toHtml();
    }

    /** The note name the card gives. */
    public String buildName() {
        return card.getDisplayName();
    }
}
