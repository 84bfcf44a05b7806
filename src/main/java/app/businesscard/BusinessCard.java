/*
 * Keeps a business card whose fields are stored as one HTML list of "key:value" items, and
 * converts it to a key-to-values map, back to HTML, to ordered pairs and to a contacts-insert
 * Intent. The constructor parses rawText into fieldValues, and the setters write edits back into
 * that map with list tags stripped and values cut to 200 characters. The public fields such as
 * name, phones and extras are snapshots that only reload fills, and setters do not refresh them,
 * so reload must run before updateAll, differsFrom or toContactIntent read them. Keys are looked
 * up by position in cardKeys, and slot pairs 0/1, 2/3, 6/7, 8/9 and 12/13 are read together as
 * primary plus fallback or merged lists.
 */
package app.businesscard;

import android.content.ContentValues;
import android.content.Intent;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;

import app.note.HtmlNoteUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 名片,所有属性都采用html-list块的字符串形式，比如<ul><li>email:xxxxxxxxx</li><li>mobile:xxxxxx</li></ul>
 */
public final class BusinessCard {

    /**
     * This is read from app resources when the class loads, so VelneliaApplication must already
     * exist. The code indexes it up to 22, so the array needs at least 23 entries.
     */
    public static final String[] cardKeys = VelneliaApplication.getInstance().getResources().getStringArray(R.array.business_card_key);
    /**
     * Kept unchanged after construction, because toHtml copies whatever lies before the first <ul>
     * and after the last </ul> from it, and reload takes accountId from it.
     */
    public final String rawText;
    /**
     * Maps each item key (the text before the item's first ':') to its values in parse order; keys
     * outside cardKeys are kept too, so toHtml and toPairs can write them back.
     */
    public final HashMap<String, List<String>> fieldValues;

    /**
     * Only fieldValues is filled here; every snapshot field stays null until reload is called.
     */
    public BusinessCard(String rawText) {
        this.rawText = rawText;
        fieldValues = new HashMap<>();
        // 处理rawText
        parse(rawText);
    }

    /**
     * Only touches the first value of key's list: an empty value drops that first entry instead of
     * the whole key, so with [a, b] the result is [b] and b becomes the value the getters return;
     * a non-empty value replaces entry 0 or starts the list.
     */
    public final void putValue(String key, String value) {
        if (TextUtils.isEmpty(value)) {
            List<String> list = fieldValues.get(key);
            if (list != null && !list.isEmpty()) {
                list.remove(0);
            }
        } else {
            // List tags are stripped so that the stored value cannot split or close an item when
            // toHtml writes it back and parse reads it again.
            value = value.replaceAll("<ul>", "").replaceAll("</ul>", "").replaceAll("<li>", "").replaceAll("</li>", "");
            if (value.length() > 200) {
                value = value.substring(0, 200);
            }
            List<String> list = fieldValues.get(key);
            if (list == null) {
                list = new ArrayList<>();
                list.add(value);
                fieldValues.put(key, list);
            } else {
                // An empty list left behind by an earlier removal is reused instead of being
                // replaced.
                if (list.isEmpty()) {
                    list.add(value);
                } else {
                    list.set(0, value);
                }
            }
        }
    }

    /**
     * Writes slot 2 only, while getJobTitle falls back to slot 3, so clearing slot 2 can leave a
     * slot 3 value visible; setName (0/1) and setCompany (6/7) behave the same.
     */
    public final void setJobTitle(String newJobTitle) {
        putValue(cardKeys[2], newJobTitle);
    }

    public final void setName(String newName) {
        putValue(cardKeys[0], newName);
    }

    public final void setCompany(String newCompany) {
        putValue(cardKeys[6], newCompany);
    }

    /**
     * 改变所有数据
     */
    public boolean updateAll(String newName, String newJobTitle, String newCompany, String newNotes, @NonNull List<String> newPhones, @NonNull List<String> newMobiles, @NonNull List<String> newEmails,
                             @NonNull List<String> newAddresses, @NonNull Map<String, List<String>> newExtras) {
        // Compares each argument with the snapshot fields, which is why reload must run first; the
        // snapshots are not refreshed here, so a second call without reload compares against the
        // old values again.
        boolean dataChange = false;
        if (!TextUtils.equals(this.name, newName)) {
            setName(newName);
            dataChange = true;
        }
        if (!TextUtils.equals(this.jobTitle, newJobTitle)) {
            setJobTitle(newJobTitle);
            dataChange = true;
        }
        if (!TextUtils.equals(this.company, newCompany)) {
            setCompany(newCompany);
            dataChange = true;
        }
        if (!TextUtils.equals(this.notes, newNotes)) {
            setNotes(newNotes);
            dataChange = true;
        }
        // List.equals depends on order, so the same numbers in a different order count as a
        // change; setPhones then merges slots 8 and 9 into slot 9.
        if (!newPhones.equals(this.phones)) {
            setPhones(newPhones);
            dataChange = true;
        }
        if (!newMobiles.equals(this.mobiles)) {
            setMobiles(newMobiles);
            dataChange = true;
        }
        if (!newEmails.equals(this.emails)) {
            setEmails(newEmails);
            dataChange = true;
        }
        if (!newAddresses.equals(this.addresses)) {
            setAddresses(newAddresses);
            dataChange = true;
        }
        // Map equality compares keys and list contents, so a different order within one extra's
        // list also counts as a change.
        if (!newExtras.equals(this.extras)) {
            setExtras(newExtras);
            dataChange = true;
        }
        return dataChange;
    }

    /**
     * Returns null and adds no row when contactValue is empty, so callers must check for null
     * before adding more columns; a null or empty typeKey leaves out the type column and typeValue
     * is ignored.
     */
    @Nullable
    public final ContentValues addContentValue(List<ContentValues> values, String contactValue, String contactType, String valueKey, String typeKey, int typeValue) {
        if (!TextUtils.isEmpty(contactValue)) {
            ContentValues value = new ContentValues();
            value.put(ContactsContract.Data.MIMETYPE, contactType);
            if (!TextUtils.isEmpty(typeKey)) {
                value.put(typeKey, typeValue);
            }
            value.put(valueKey, contactValue);
            values.add(value);
            return value;
        }
        return null;
    }

    /**
     * Runs the same comparisons as updateAll without writing anything, and stops at the first
     * field that differs.
     */
    public boolean differsFrom(String newName, String newJobTitle, String newCompany, String newNotes, @NonNull List<String> newPhones, @NonNull List<String> newMobiles, @NonNull List<String> newEmails,
                               @NonNull List<String> newAddresses, @NonNull Map<String, List<String>> newExtras) {
        return !TextUtils.equals(this.name, newName)
                || !TextUtils.equals(this.jobTitle, newJobTitle)
                || !TextUtils.equals(this.company, newCompany)
                || !TextUtils.equals(this.notes, newNotes)
                || !newPhones.equals(this.phones)
                || !newMobiles.equals(this.mobiles)
                || !newEmails.equals(this.emails)
                || !newAddresses.equals(this.addresses)
                || !newExtras.equals(this.extras);

    }

    /**
     * Rebuilds every snapshot from fieldValues; the getters return new lists and maps, so editing
     * a snapshot changes nothing stored until it goes through a setter.
     */
    public void reload() {
        this.extras = getExtras();
        this.emails = getEmails();
        this.addresses = getAddresses();
        this.mobiles = getMobiles();
        this.company = getCompany();
        this.jobTitle = getJobTitle();
        this.name = getName();
        this.notes = getNotes();
        this.phones = getPhones();
        List<String> list = HtmlNoteUtils.extractImageSrcs(rawText);
        // accountId is the first image source found anywhere in rawText, or null when there is
        // none.
        this.accountId = list.isEmpty() ? null : list.get(0);
    }

    /**
     * 获取所有的地址
     */
    @NonNull
    public final List<String> getAddresses() {
        // Slot 12 values come first, then slot 13: 12=[A] and 13=[B] give [A, B]; setAddresses
        // stores that merged list under 12 and removes 13.
        List<String> result = new ArrayList<>();
        List<String> works = fieldValues.get(cardKeys[12]);
        List<String> adds = fieldValues.get(cardKeys[13]);
        if (works != null) {
            result.addAll(works);
        }
        if (adds != null) {
            result.addAll(adds);
        }
        return result;
    }

    /**
     * 公司名称
     */
    @NonNull
    public final String getCompany() {
        // Slot 7 is only consulted when slot 6 is missing or empty.
        List<String> company = fieldValues.get(cardKeys[6]);
        if (company == null || company.isEmpty()) {
            company = fieldValues.get(cardKeys[7]);
        }
        if (company == null || company.isEmpty()) {
            return "";
        } else {
            return company.get(0);
        }
    }

    /**
     * Emits one pair per value, duplicates included, in cardKeys order but skipping the name, job
     * title and company slots (0–3, 6, 7); unknown keys follow in HashMap iteration order, which
     * is not fixed.
     */
    public List<Pair<String, String>> toPairs() {
        //保存的key排序
        List<Pair<String, String>> pairs = new ArrayList<>();
        for (int i = 0; i < cardKeys.length; i++) {
            if (i == 0 || i == 1 || i == 2 || i == 3) {
                continue;
            }
            if (i == 6 || i == 7) {
                continue;
            }
            String key = cardKeys[i];
            List<String> values = fieldValues.get(key);
            if (values != null) {
                for (String aValue : values) {
                    pairs.add(new Pair<>(key, aValue));
                }
            }
        }
        // 其他未知数据，保证他们保存下来
        List<String> allKeys = new ArrayList<>(fieldValues.keySet());
        // Removes every key equal to any cardKeys entry, so keys already handled by the first loop
        // are not emitted a second time.
        allKeys.removeAll(Arrays.asList(cardKeys));
        for (String aKey : allKeys) {
            List<String> values = fieldValues.get(aKey);
            if (values != null) {
                for (String aValue : values) {
                    pairs.add(new Pair<>(aKey, aValue));
                }
            }
        }
        return pairs;
    }

    /**
     * 获取email
     */
    @NonNull
    public final List<String> getEmails() {
        List<String> result = new ArrayList<>();
        List<String> emails = fieldValues.get(cardKeys[11]);
        if (emails != null) {
            result.addAll(emails);
        }
        return result;
    }

    /**
     * 获取移动号码列表
     */
    @NonNull
    public final List<String> getMobiles() {
        List<String> result = new ArrayList<>();
        List<String> mobiles = fieldValues.get(cardKeys[10]);
        if (mobiles != null) {
            result.addAll(mobiles);
        }
        return result;
    }

    /**
     * Writes every key in cardKeys order and then the unknown keys; values go in as they are,
     * relying on putValue and putList having stripped list tags.
     */
    public String toHtml() {
        StringBuilder sb = new StringBuilder();
        sb.append("<ul>");
        for (String aKey : cardKeys) {
            List<String> values = fieldValues.get(aKey);
            if (values != null) {
                for (String aValue : values) {
                    sb.append("<li>");
                    sb.append(aKey);
                    sb.append(':');
                    sb.append(aValue);
                    sb.append("</li>");
                }
            }
        }
        // 通知加上其余未知数据
        List<String> allKeys = new ArrayList<>(fieldValues.keySet());
        // 去掉已经循环了的
        allKeys.removeAll(Arrays.asList(cardKeys));
        for (String aKey : allKeys) {
            List<String> values = fieldValues.get(aKey);
            if (values == null) {
                continue;
            }
            for (String aValue : values) {
                sb.append("<li>");
                sb.append(aKey);
                sb.append(':');
                sb.append(aValue);
                sb.append("</li>");
            }
        }
        sb.append("</ul>");
        String preText = null;
        String lastText = null;
        // For rawText "P<ul>…</ul>S", preText is "P" and lastText is "S", so the result is "P" +
        // new list + "S" and anything outside the list is kept.
        if (!TextUtils.isEmpty(rawText)) {
            // Uses the same first <ul> and last </ul> as parse, so the span that parse read is
            // exactly the span that gets replaced.
            int index = rawText.indexOf("<ul>");
            int lastIndex = rawText.lastIndexOf("</ul>");
            if (index >= 0 && lastIndex >= 0 && lastIndex > index) {
                if (index > 0) {
                    preText = rawText.substring(0, index);
                }
                // Moves past the five characters of "</ul>" so the closing tag is not copied
                // twice.
                lastIndex += 5/*</ul>的长度*/;
                if (lastIndex < rawText.length()) {
                    lastText = rawText.substring(lastIndex, rawText.length());
                }
            }
        }
        if (!TextUtils.isEmpty(preText)) {
            sb.insert(0, preText);
        }
        if (!TextUtils.isEmpty(lastText)) {
            sb.append(lastText);
        }
        return sb.toString();
    }

    /**
     * Reads the name from fieldValues rather than the name snapshot, so it works without reload;
     * an empty name gives a fixed unknown-name label.
     */
    public String getDisplayName() {
        String personalName = getName();
        return TextUtils.isEmpty(personalName) ? "未知姓名名片" : (personalName + "名片");
    }

    @NonNull
    public final String getJobTitle() {
        // Slot 3 is only read when slot 2 is missing or empty; both missing gives "".
        List<String> list = fieldValues.get(cardKeys[2]);
        if (list == null || list.isEmpty()) {
            list = fieldValues.get(cardKeys[3]);
        }
        if (list == null || list.isEmpty()) {
            return "";
        } else {
            return list.get(0);
        }
    }

    @NonNull
    public final String getName() {
        // Slot 1 is the fallback for slot 0; both missing gives "".
        List<String> list = fieldValues.get(cardKeys[0]);
        if (list == null || list.isEmpty()) {
            list = fieldValues.get(cardKeys[1]);
        }
        if (list == null || list.isEmpty()) {
            return "";
        } else {
            return list.get(0);
        }
    }

    /**
     * 保存额外信息
     */
    @NonNull
    public final Map<String, List<String>> getExtras() {
        // Every key outside the thirteen reserved slots with a non-empty list counts as an extra,
        // so slots 4, 5 and 14–21 land here along with unknown keys; toContactIntent later reads
        // slots 15, 16 and 18 from this map.
        Map<String, List<String>> result = new HashMap<>();
        List<String> allKeys = new ArrayList<>(fieldValues.keySet());
        for (String aKey : allKeys) {
            if (TextUtils.equals(aKey, cardKeys[0])
                    || TextUtils.equals(aKey, cardKeys[1])
                    || TextUtils.equals(aKey, cardKeys[2])
                    || TextUtils.equals(aKey, cardKeys[3])
                    || TextUtils.equals(aKey, cardKeys[6])
                    || TextUtils.equals(aKey, cardKeys[7])
                    || TextUtils.equals(aKey, cardKeys[8])
                    || TextUtils.equals(aKey, cardKeys[9])
                    || TextUtils.equals(aKey, cardKeys[10])
                    || TextUtils.equals(aKey, cardKeys[11])
                    || TextUtils.equals(aKey, cardKeys[12])
                    || TextUtils.equals(aKey, cardKeys[13])
                    || TextUtils.equals(aKey, cardKeys[22])) {
                continue;
            }
            List<String> list = fieldValues.get(aKey);
            if (list == null || list.isEmpty()) {
                continue;
            }
            // Copying keeps edits to the returned map away from fieldValues, and keeps updateAll's
            // equality check meaningful.
            ArrayList<String> copy = new ArrayList<>(list);
            result.put(aKey, copy);
        }
        return result;
    }

    @NonNull /* 全部固话放在一个列表内 */
    public final List<String> getPhones() {
        // Slot 8 values come first, then slot 9; setPhones writes the merged list under 9 and
        // removes 8.
        List<String> result = new ArrayList<>();
        List<String> works = fieldValues.get(cardKeys[8]);
        List<String> adds = fieldValues.get(cardKeys[9]);
        if (works != null) {
            result.addAll(works);
        }
        if (adds != null) {
            result.addAll(adds);
        }
        return result;
    }

    @NonNull
    public final String getNotes() {
        // Only the first value of slot 22 counts as the notes.
        List<String> notes = fieldValues.get(cardKeys[22]);
        if (notes == null || notes.isEmpty()) {
            return "";
        } else {
            return notes.get(0);
        }
    }

    /**
     * Builds an insert action on the contacts URI: each phone, email, mobile and address becomes
     * its own data row, while name, job title, company and notes go in as single extras when
     * non-empty. Only the snapshot fields are read, so reload must run first.
     */
    public Intent toContactIntent() {
        ArrayList<ContentValues> data = new ArrayList<>();
        if (!phones.isEmpty()) {
            for (String phone : phones) {
                addContentValue(data, phone, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE,
                                ContactsContract.CommonDataKinds.Phone.TYPE_MAIN);
            }
        }
        if (!emails.isEmpty()) {
            for (String email : emails) {
                addContentValue(data, email, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, ContactsContract.CommonDataKinds.Email.DATA, ContactsContract.CommonDataKinds.Email.TYPE,
                                ContactsContract.CommonDataKinds.Email.TYPE_WORK);
            }
        }
        if (!mobiles.isEmpty()) {
            for (String mobile : mobiles) {
                addContentValue(data, mobile, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE,
                                ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
            }
        }
        if (!addresses.isEmpty()) {
            for (String address : addresses) {
                addContentValue(data, address, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE, ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS,
                                ContactsContract.CommonDataKinds.StructuredPostal.TYPE, ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK);
            }
        }
        // Slots 15, 16 and 18 become instant-messaging rows with a custom protocol named by the
        // card key text itself; typeKey is null, so the type constant passed is never written.
        List<String> qqs = extras.get(cardKeys[15]);
        if (qqs != null && !qqs.isEmpty()) {
            for (String qq : qqs) {
                ContentValues values =
                    addContentValue(data, qq, ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE, ContactsContract.CommonDataKinds.Im.DATA,
                                    null, ContactsContract.CommonDataKinds.Email.TYPE_CUSTOM);
                if (values != null) {
                    values.put(ContactsContract.CommonDataKinds.Im.PROTOCOL, ContactsContract.CommonDataKinds.Im.PROTOCOL_CUSTOM);
                    values.put(ContactsContract.CommonDataKinds.Im.CUSTOM_PROTOCOL, cardKeys[15]);
                }
            }
        }
        List<String> weixins = extras.get(cardKeys[16]);
        if (weixins != null && !weixins.isEmpty()) {
            for (String weixin : weixins) {
                ContentValues values =
                    addContentValue(data, weixin, ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE, ContactsContract.CommonDataKinds.Im.DATA, null,
                                    ContactsContract.CommonDataKinds.Email.TYPE_CUSTOM);
                if (values != null) {
                    values.put(ContactsContract.CommonDataKinds.Im.PROTOCOL, ContactsContract.CommonDataKinds.Im.PROTOCOL_CUSTOM);
                    values.put(ContactsContract.CommonDataKinds.Im.CUSTOM_PROTOCOL, cardKeys[16]);
                }
            }
        }
        List<String> alipays = extras.get(cardKeys[18]);
        if (alipays != null && !alipays.isEmpty()) {
            for (String alipay : alipays) {
                ContentValues values =
                    addContentValue(data, alipay, ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE, ContactsContract.CommonDataKinds.Im.DATA, null,
                                    ContactsContract.CommonDataKinds.Email.TYPE_CUSTOM);
                if (values != null) {
                    values.put(ContactsContract.CommonDataKinds.Im.PROTOCOL, ContactsContract.CommonDataKinds.Im.PROTOCOL_CUSTOM);
                    values.put(ContactsContract.CommonDataKinds.Im.CUSTOM_PROTOCOL, cardKeys[18]);
                }
            }
        }
        // The data rows are added even when the list is empty.
        Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
        if (!TextUtils.isEmpty(name)) {
            intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
        }
        if (!TextUtils.isEmpty(jobTitle)) {
            intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, jobTitle);
        }
        if (!TextUtils.isEmpty(company)) {
            intent.putExtra(ContactsContract.Intents.Insert.COMPANY, company);
        }
        if (!TextUtils.isEmpty(notes)) {
            intent.putExtra(ContactsContract.Intents.Insert.NOTES, notes);
        }
        intent.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, data);
        return intent;
    }

    /**
     * 名片所关联的图片id
     */
    public String accountId;
    /**
     * 个人姓名
     */
    public String name;
    /**
     * 公司名称
     */
    public String company;
    /**
     * 公司职位,头衔
     */
    public String jobTitle;
    /**
     * 固定电话列表
     */
    public List<String> phones;
    /**
     * 电子邮箱列表
     */
    public List<String> emails;
    /**
     * 地址列表
     */
    public List<String> addresses;
    /**
     * 到手号码列表
     */
    public List<String> mobiles;

    /**
     * Snapshot from getExtras: copies of every non-reserved key's values.
     */
    public Map<String, List<String>> extras;

    /**
     * Snapshot of the first slot 22 value, or "" after reload.
     */
    public String notes;

    /**
     * Putting everything under 12 and removing 13 makes the next getAddresses return the list in
     * the same order it was given.
     */
    public final void setAddresses(List<String> addresses) {
        putList(cardKeys[12], cardKeys[13], addresses);
    }

    public final void setEmails(List<String> emails) {
        putList(cardKeys[11], null, emails);
    }

    public final void setMobiles(List<String> mobiles) {
        putList(cardKeys[10], null, mobiles);
    }

    /**
     * Takes the text between the first <ul> and the last </ul>, splits it on <li>, and needs a ':'
     * and a later </li> in each piece. "<ul><li>email:a@b</li><li>tel:1:2</li></ul>" gives
     * email→[a@b] and tel→[1:2]. Repeated keys append, empty values are skipped, and values are
     * not cut to 200 characters here.
     */
    public final void parse(String rawText) {
        if (TextUtils.isEmpty(rawText)) {
            return;
        }
        int index = rawText.indexOf("<ul>");
        if (index < 0) {
            return;
        }

        int lastIndex = rawText.lastIndexOf("</ul>");
        // A closing tag at or before the opening one means there is no list to read, and
        // fieldValues stays empty.
        if (lastIndex < 0 || lastIndex <= index) {
            return;
        }
        String listString = rawText.substring(index + 4 /* <ul>的长度*/, lastIndex);
        // The piece before the first <li> has no ':' and is skipped below.
        String[] lines = listString.split("<li>");
        for (String aLine : lines) {
            index = aLine.indexOf(':');
            if (index < 0) {
                continue;
            }
            // The last </li> in the piece ends the value, so text after it, such as whitespace, is
            // dropped.
            lastIndex = aLine.lastIndexOf("</li>");
            if (lastIndex < 0 || lastIndex <= index) {
                continue;
            }
            String aKey = aLine.substring(0, index);
            String value = aLine.substring(index + 1, lastIndex);
            if (!TextUtils.isEmpty(value)) {
                List<String> valuesList = fieldValues.get(aKey);
                if (valuesList == null) {
                    valuesList = new ArrayList<>();
                    fieldValues.put(aKey, valuesList);
                }
                valuesList.add(value);
            }
        }
    }

    /**
     * Replaces every non-reserved key found in extras through putList, where an empty or null list
     * removes that key, then removes non-reserved keys that extras does not contain; a null map
     * clears every non-reserved key. Reserved keys are never touched here.
     */
    public final void setExtras(Map<String, List<String>> extras) {
        List<String> newKeys = extras == null ? null : new ArrayList<>(extras.keySet());
        // 先删除无用旧的值
        List<String> oldKeys = new ArrayList<>(this.fieldValues.keySet());
        if (newKeys != null) {
            oldKeys.removeAll(newKeys);
            // 再设置新值
            for (String aKey : newKeys) {
                if (TextUtils.equals(aKey, cardKeys[0])
                        || TextUtils.equals(aKey, cardKeys[1])
                        || TextUtils.equals(aKey, cardKeys[2])
                        || TextUtils.equals(aKey, cardKeys[3])
                        || TextUtils.equals(aKey, cardKeys[6])
                        || TextUtils.equals(aKey, cardKeys[7])
                        || TextUtils.equals(aKey, cardKeys[8])
                        || TextUtils.equals(aKey, cardKeys[9])
                        || TextUtils.equals(aKey, cardKeys[10])
                        || TextUtils.equals(aKey, cardKeys[11])
                        || TextUtils.equals(aKey, cardKeys[12])
                        || TextUtils.equals(aKey, cardKeys[13])
                        || TextUtils.equals(aKey, cardKeys[22])) {
                    continue;
                }

                // putList edits the caller's list in place and stores that same list object.
                putList(aKey, null, extras.get(aKey));
            }
        }
        // oldKeys now holds only keys absent from extras, or every key when extras is null.
        for (String aKey : oldKeys) {
            if (TextUtils.equals(aKey, cardKeys[0])
                    || TextUtils.equals(aKey, cardKeys[1])
                    || TextUtils.equals(aKey, cardKeys[2])
                    || TextUtils.equals(aKey, cardKeys[3])
                    || TextUtils.equals(aKey, cardKeys[6])
                    || TextUtils.equals(aKey, cardKeys[7])
                    || TextUtils.equals(aKey, cardKeys[8])
                    || TextUtils.equals(aKey, cardKeys[9])
                    || TextUtils.equals(aKey, cardKeys[10])
                    || TextUtils.equals(aKey, cardKeys[11])
                    || TextUtils.equals(aKey, cardKeys[12])
                    || TextUtils.equals(aKey, cardKeys[13])
                    || TextUtils.equals(aKey, cardKeys[22])) {
                continue;
            }
            fieldValues.remove(aKey);
        }
    }

    /**
     * Phones are written to slot 9 and slot 8 is removed, the reverse of the address slot order.
     */
    public final void setPhones(List<String> phones) {
        putList(cardKeys[9], cardKeys[8], phones);
    }

    public final void setNotes(String notes) {
        putValue(cardKeys[22], notes);
    }

    /**
     * A null or empty list removes listKey. Otherwise empty strings are removed in place, tags are
     * stripped, values are cut to 200 characters, and the same list object is stored.
     * setPhones([a, "", b]) gives slot 9 = [a, b] with slot 8 removed. If every entry was empty,
     * an empty list is stored, and the getters treat it as no value.
     */
    public final void putList(String listKey, String otherListKey, List<String> list) {
        if (list == null || list.isEmpty()) {
            this.fieldValues.remove(listKey);
        } else {
            for (Iterator<String> iterator = list.iterator(); iterator.hasNext(); ) {
                String s = iterator.next();
                if (TextUtils.isEmpty(s)) {
                    // Removing through the iterator needs a list that supports removal; a
                    // fixed-size list such as one from Arrays.asList throws
                    // UnsupportedOperationException here.
                    iterator.remove();
                }
            }
            for (int i = 0; i < list.size(); i++) {
                String value = list.get(i);
                value = value.replaceAll("<ul>", "").replaceAll("</ul>", "").replaceAll("<li>", "").replaceAll("</li>", "");
                if (value.length() > 200) {
                    value = value.substring(0, 200);
                }
                list.set(i, value);
            }
            this.fieldValues.put(listKey, list);
        }
        // otherListKey is removed in every case, so the merging getters cannot return values from
        // both slots.
        if (!TextUtils.isEmpty(otherListKey)) {
            this.fieldValues.remove(otherListKey);
        }
    }
}
