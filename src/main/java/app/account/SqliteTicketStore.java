/*
 * Keeps push records, login tickets (A2Tickets and LoginInfo rows) and account profiles in the
 * SQLite database supplied by AccountDbHelper. Ticket blobs pass through a Cryptor on write and on
 * read. The cipher is picked from a version number stored in each row, and rows found in an older
 * format are rewritten in the current one as they are read. Updates to ticket and account rows go
 * through atomicUpdateOrInsert, which updates first and inserts only if nothing matched, all under
 * lock. Push-data methods are synchronized on the instance, while the other methods take only
 * lock, and only around their writes.
 */
package app.account;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.tencent.base.Global;
import com.tencent.wns.data.A2Ticket;
import com.tencent.wns.data.AccountInfo;
import com.tencent.wns.data.B2Ticket;
import com.tencent.wns.data.UserId;
import com.tencent.wns.data.f_2;

import java.util.ArrayList;
import java.util.List;

import crypto.AccountTicketCipher;
import crypto.ContextTicketCipher;
import crypto.Cryptor;
import crypto.NoOpTicketCipher;
import crypto.PlainTicketCipher;
import log.DebugLog;

public class SqliteTicketStore extends AccountStore {
    /**
     * Source of the database. Every method calls getDatabase again and treats a null result as
     * failure, without throwing.
     */
    public AccountDbHelper helper = null;
    /**
     * Monitor held around deletes and around the update-then-insert step, so two writers cannot
     * both miss the update and both insert. Reads never take it.
     */
    public final Object lock = new Object();


    public SqliteTicketStore(Context context) {
        helper = new AccountDbHelper(context);
    }

    @Override
    public synchronized long saveRecord(long uin, f_2 record, byte src) {
        SQLiteDatabase db = helper.getDatabase();
        if (db != null) {
            // Returns the new row id from insert. The result is -1 both when insert fails and when
            // there is no database, so callers cannot tell the two cases apart.
            return db.insert("push_data", null, buildPushDataValues(uin, record, src));
        }
        return -1;
    }

    @Override
    public synchronized f_2[] getRecords(long uin, long fromTime) {
        SQLiteDatabase db = helper.getDatabase();
        if (db != null) {
            Cursor cursor = null;
            int count = 0;
            try {
                // The time range includes fromTime, and rows come oldest first. Both values are
                // bound as decimal strings.
                cursor = db.rawQuery("select * from push_data where uin=? and time>= ? order by time asc ", new String[]{String.valueOf(uin), String.valueOf(fromTime)});
                // The array is sized from the cursor's row count before iterating, so each row
                // fills the next slot in time order.
                f_2[] records = new f_2[cursor.getCount()];
                while (cursor.moveToNext()) {
                    records[count] = readPushData(cursor);
                    count++;
                }
                // With no rows a fresh empty array is returned rather than the sized one.
                return count <= 0 ? new f_2[0] : records;
            } finally {
                closeCursor(cursor);
            }
        }
        return new f_2[0];
    }


    @Override
    public synchronized int deleteRecords(long uin, long endTime) {
        SQLiteDatabase db = helper.getDatabase();
        if (db != null) {
            synchronized (lock) {
                // Removes rows with time up to and including endTime. Both longs are spliced into
                // the clause as decimal text. The result is the number of rows deleted. This
                // method holds the instance monitor and then lock.
                return db.delete("push_data", "time<=" + endTime + " and uin=" + uin, null);

            }
        }
        return -1;
    }

    @Override
    public synchronized int deleteRecordsBefore(long uin, long createTime) {
        SQLiteDatabase db = helper.getDatabase();
        if (db != null) {
            synchronized (lock) {
                // Unlike deleteRecords, the bound here is strict (time before createTime). With no
                // database this returns 0, not -1.
                return db.delete("push_data", "uin=? and time< ? ", new String[]{String.valueOf(uin), String.valueOf(createTime)});

            }
        }
        return 0;
    }


    @Override
    public A2Ticket getA2Ticket(String account) {
        SQLiteDatabase db = helper.getDatabase();
        if (isInvalidArgs(account, db)) {
            return null;
        }
        A2Ticket ticket = null;
        Cursor cursor = null;
        try {
            // Only the first matching row is used.
            cursor = db.rawQuery("select a2,skey,vkey,openid,openkey,version from A2Tickets where account=?", new String[]{account});
            if (cursor != null && cursor.moveToNext()) {
                // The stored version decides, inside buildA2Ticket, which fields get decrypted and
                // whether the row is rewritten.
                int version = cursor.getInt(cursor.getColumnIndex("version"));
                ticket = buildA2Ticket(account, cursor, version);
            }

        } catch (Exception e) {
            // Any failure is logged and yields null, the same result as a missing row.
            DebugLog.log(16, "Ticket/Account", "db exception", e);
        } finally {
            closeCursor(cursor);
        }
        return ticket;
    }


    @Override
    public B2Ticket getB2Ticket(String account, int loginType) {
        B2Ticket ticket = null;

        SQLiteDatabase db = helper.getDatabase();
        if (isInvalidArgs(account, db)) {
            return null;
        }
        Cursor cursor = null;
        try {
            // Columns are read by position below: 0 B2_KEY, 1 GTKEY_B2, 2 UID, 3 VERSION, 4
            // A2Hash. Reordering this select list breaks those reads.
            cursor = db.rawQuery("select B2_KEY,GTKEY_B2,UID,VERSION,A2Hash from LoginInfo " + "where account=?  and LOGIN_TYPE  =?" , new String[]{account, String.valueOf(loginType)});
            if (cursor != null && cursor.moveToNext()) {
                int version = cursor.getInt(3);
                // The cipher must match the one used when the row was written, so it comes from
                // the row's own VERSION value.
                Cryptor cipher = selectCipher(version, account);
                ticket = new B2Ticket();
                ticket.i(cipher.decrypt(cursor.getBlob(0)));
                ticket.j(cipher.decrypt(cursor.getBlob(1)));
                ticket.k(cipher.decrypt(cursor.getBlob(2)));
                ticket.h(cursor.getInt(4));
                // The account string must parse as a long; otherwise the exception is caught
                // below.
                ticket.l(Long.valueOf(account));
                ticket.m(version);

                // Tickets stored in an old format are written back in the current one
                if (version < 20) {
                    // saveB2Ticket stores version 20 through buildB2TicketValues, so the next read
                    // of this row takes the account-cipher branch of selectCipher.
                    saveB2Ticket(account, ticket, loginType);
                }
            }
        } catch (Exception e) {
            DebugLog.log(16, "Ticket/Account", "db exception", e);
        } catch (NoSuchMethodError e) {
            DebugLog.log(16, "Ticket/Account", "db exception", e);
        } finally {
            closeCursor(cursor);
        }
        return ticket;
    }


    @Override
    public boolean saveA2Ticket(String account, A2Ticket ticket) {
        // Only the account is checked here. A missing database is caught and logged inside
        // atomicUpdateOrInsert.
        if (TextUtils.isEmpty(account)) {
            DebugLog.log(16, "Ticket/Account", "updateA2Ticket args illegal", null);
            return false;
        }
        try {
            ContentValues cv = buildA2TicketValues(account, ticket);
            atomicUpdateOrInsert("A2Tickets", "account=?", new String[]{account}, cv);
            return true;
        } catch (Throwable e) {
            DebugLog.log(16, "Ticket/Account", "db exception", e);
            return false;
        }

    }

    @Override
    public boolean saveB2Ticket(String account, B2Ticket ticket, int loginType) {
        SQLiteDatabase db = helper.getDatabase();
        if (isInvalidArgs(account, db)) {
            return false;
        }
        try {
            ContentValues newTicketValues = buildB2TicketValues(account, ticket, loginType);
            // The key is account plus login type, so one account can hold one LoginInfo row per
            // login type.
            atomicUpdateOrInsert("LoginInfo", "account=?   and  LOGIN_TYPE=? ", new String[]{account, String.valueOf(loginType)}, newTicketValues);
            return true;
        } catch (Exception e) {
            DebugLog.log(16, "Ticket/Account", "db exception", e);
        }
        return false;
    }

    @Override
    public AccountInfo getAccountInfo(String account) {
        SQLiteDatabase db = helper.getDatabase();
        if (isInvalidArgs(account, db)) {
            return null;
        }
        AccountInfo userInfo = null;
        Cursor cursor = null;
        try {
            // One string is matched against uid, uin and account, so any of the three identifiers
            // finds the row. When several rows match, the first one wins.
            cursor = db.query("UserInfo", null, "uid=? or uin = ? or account=?", new String[]{account, account, account}, null, null, null);

            if (cursor != null && cursor.moveToNext()) {
                userInfo = readAccountInfo(cursor);
            }

        } catch (Exception e) {
            DebugLog.log(16, "Ticket/Account", "db exception", e);
        } finally {
            closeCursor(cursor);
        }
        return userInfo;
    }

    @Override
    public List<AccountInfo> getAllAccounts() {
        SQLiteDatabase db = helper.getDatabase();
        List<AccountInfo> allAccount = new ArrayList<AccountInfo>();
        Cursor cursor = null;
        if (db == null) {
            DebugLog.log(16, "Ticket/Account", "db is null", null);
            return allAccount;
        }
        try {

            // Sorted by the longinTime column, spelled as in the schema, so the oldest login comes
            // first.
            cursor = db.query("UserInfo", null, null, null, null, null, "longinTime asc"
            );
            // The null check sits in the loop condition, so a null cursor gives an empty list
            // instead of an exception.
            while (cursor != null && cursor.moveToNext()) {
                allAccount.add(readAccountInfo(cursor));
            }
        } catch (Exception e) {
            DebugLog.log(16, "Ticket/Account", "db exception", e);
        } finally {
            closeCursor(cursor);
        }
        return allAccount;
    }

    @Override
    public boolean saveAccount(AccountInfo info) {

        SQLiteDatabase db = helper.getDatabase();
        if (db == null || info == null) {
            DebugLog.log(16, "Ticket/Account", "db or AccountInfo is null", null);
            return false;
        }
        String account = info.l();
        String uid = info.q();
        long uin = info.r();
        // At least one identifier is required; with none there would be nothing to match the
        // existing row on.
        if (TextUtils.isEmpty(account) && TextUtils.isEmpty(uid) && uin <= 0) {
            return false;
        }
        try {


            // Holds up to three distinct identifiers. Duplicates are skipped so the IN lists do
            // not repeat a value.
            String[] args = new String[3];
            int count = 0;


            if (!TextUtils.isEmpty(account)) {
                args[count] = account;
                count++;
            }

            // The uid is left out when it equals the account string.
            if (!TextUtils.isEmpty(uid) && !uid.equals(account)) {

                args[count] = uid;
                count++;
            }
            if (uin > 0) {
                String sUin = String.valueOf(uin);


                // The uin's string form is left out when it equals the uid or the account. For
                // example, account "5" with uin 5 keeps a single argument.
                if (!sUin.equals(uid) && !sUin.equals(account)) {
                    args[count] = sUin;
                    count++;
                }
            }


            // args[0..count) is copied three times, once for each IN list, in the same order as
            // the placeholders. With count 3 and args {"a","u","7"}, whereArgs holds nine entries:
            // a,u,7,a,u,7,a,u,7.
            String[] whereArgs = new String[count * 3];
            System.arraycopy(args, 0, whereArgs, 0, count);
            System.arraycopy(args, 0, whereArgs, count, count);
            System.arraycopy(args, 0, whereArgs, count * 2, count);

            StringBuilder tokenSb = new StringBuilder();
            tokenSb.append("?");

            for (int i = 1; i < count; i++) {
                tokenSb.append(",?");
            }
            ContentValues cv = buildAccountValues(info);

            // The same placeholder list is used for all three columns, and whereArgs repeats the
            // values once per use. For example, account "a" and uin 5 give "?,?" and args {"a","5"}, so both
            // values are checked against account, uin and uid. Any existing row matching any
            // identifier is updated, and more than one row may be hit.
            atomicUpdateOrInsert("UserInfo", "account in (" + tokenSb + ") or uin  in  (" + tokenSb + ")  or uid in  (" + tokenSb + ")  ", whereArgs, cv);
        } catch (Exception e) {
            DebugLog.log(16, "Ticket/Account", "db exception", e);
            return false;
        }
        return true;
    }

    @Override
    public boolean deleteB2Ticket(String account, int loginType) {
        SQLiteDatabase db = helper.getDatabase();
        if (isInvalidArgs(account, db)) {
            return false;
        }
        int row = 0;
        boolean ret = false;

        synchronized (lock) {
            try {
                // Only the row for this login type is removed; rows for the account's other login
                // types stay.
                row = db.delete("LoginInfo", "account=?  and  LOGIN_TYPE=?", new String[]{account, String.valueOf(loginType)});
                if (row > 0) {
                    ret = true;
                }
            } catch (Exception e) {
                DebugLog.log(16, "Ticket/Account", "db exception", e);
            }

        }

        return ret;
    }

    @Override
    public boolean deleteAccount(String account) {
        SQLiteDatabase db = helper.getDatabase();
        if (isInvalidArgs(account, db)) {
            return false;
        }
        int row = 0;
        boolean ret = false;

        synchronized (lock) {
            try {
                // Uses the same three-column match as getAccountInfo, so every row whose uid, uin
                // or account equals the string is removed.
                row = db.delete("UserInfo", "uid=? or uin = ? or account=?", new String[]{account, account, account});
                if (row > 0) {
                    ret = true;
                }
            } catch (Exception e) {
                DebugLog.log(16, "Ticket/Account", "db exception", e);
            }

        }

        return ret;
    }


    /**
     * Updates every row matching where and inserts only when none matched. Both steps run under
     * lock so concurrent saves cannot insert duplicates. insertOrThrow lets a failed insert
     * propagate to the caller, which catches it and returns false. On illegal arguments the method
     * only logs and returns.
     */
    public final void atomicUpdateOrInsert(String tableName, String where, String[] whereArgs, ContentValues cv) {
        SQLiteDatabase db = helper.getDatabase();
        if (db == null || TextUtils.isEmpty(tableName) || cv == null) {
            DebugLog.log(16, "Ticket/Account", "atomicUpdateOrInsert args illegal", null);
            return;
        }
        synchronized (lock) {
            int row = db.update(tableName, cv, where, whereArgs);
            // A count of zero or below means no row matched, so the values go into a new row.
            if (row <= 0) {
                db.insertOrThrow(tableName, null, cv);
            }
        }
    }

    /**
     * obj is whichever object must be non-null for the caller: the database or a ticket. An empty
     * or null account also counts as invalid.
     */
    public final boolean isInvalidArgs(String account, Object obj) {
        if (obj == null || TextUtils.isEmpty(account)) {
            DebugLog.log(16, "Ticket/Account", "args is null", null);
            return true;
        }
        return false;

    }

    /**
     * Close failures are logged and swallowed, so they never replace the caller's result or
     * exception.
     */
    public final void closeCursor(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
                DebugLog.log(16, "Ticket/Account", "cursor close err", e);
            }
        }

    }

    public final A2Ticket buildA2Ticket(String account, Cursor cursor, int version) {
        // createAccountCipher ignores the version, so every A2 row uses the account-keyed cipher.
        Cryptor cipher = createAccountCipher(version, account);

        A2Ticket ticket = new A2Ticket();
        ticket.l(cipher.decrypt(cursor.getBlob(cursor.getColumnIndex("a2"))));
        // Rows at version 11 or at 17 and above have all five fields encrypted. Other versions
        // have only a2 encrypted, and the remaining blobs are passed through as stored.
        if (version >= 17 || version == 11) {
            ticket.p(cipher.decrypt(cursor.getBlob(cursor.getColumnIndex("skey"))));
            ticket.t(cipher.decrypt(cursor.getBlob(cursor
                    .getColumnIndex("vkey"))));
            ticket.m(cipher.decrypt(cursor.getBlob(cursor
                    .getColumnIndex("openid"))));
            ticket.n(cipher.decrypt(cursor.getBlob(cursor
                    .getColumnIndex("openkey"))));
        } else {
            ticket.p(cursor.getBlob(cursor.getColumnIndex("skey")));
            ticket.t(cursor.getBlob(cursor.getColumnIndex("vkey")));
            ticket.m(cursor.getBlob(cursor.getColumnIndex("openid")));
            ticket.n(cursor.getBlob(cursor
                    .getColumnIndex("openkey")));
        }

        ticket.s(version);
        // Tickets stored in an old format are written back in the current one
        if (version < 17 && version != 11) {
            // saveA2Ticket stores version 19, so the next read of this row takes the branch that
            // decrypts every field.
            saveA2Ticket(account, ticket);
        }
        return ticket;
    }


    /**
     * The version argument has no effect on the result. Reads and writes of A2 rows therefore
     * always agree as long as the account string is the same.
     */
    public final Cryptor createAccountCipher(int version, String account) {
        return new AccountTicketCipher(Global.getContext(), account);

    }


    /**
     * Picks the cipher from the stored version number. Below 8 it is PlainTicketCipher, exactly 8
     * is ContextTicketCipher, 9 to 15 and 20 on are AccountTicketCipher tied to the account, and 16
     * to 19 is NoOpTicketCipher. Reads and writes of LoginInfo rows must use the same branch,
     * or the blobs will not round-trip.
     */
    public final Cryptor selectCipher(int version, String account) {

        Cryptor cipher;
        // Example: a row stored with version 18 decrypts with NoOpTicketCipher, while version 20
        // uses the account-keyed cipher.
        if (version < 8) {
            cipher = new PlainTicketCipher();
        } else if (version == 8) {
            cipher = new ContextTicketCipher(Global.getContext());

        } else if (version <= 15 || version >= 20) {
            cipher = new AccountTicketCipher(Global.getContext(), account);
        } else {
            cipher = new NoOpTicketCipher();
        }
        return cipher;
    }

    public final ContentValues buildPushDataValues(long uin, f_2 record, byte src) {
        ContentValues cv = new ContentValues();
        // uin and src come from the caller, not from the record. They are what getRecords and the
        // delete methods filter on.
        cv.put("time", record.g());
        cv.put("add_time", record.c());
        cv.put("data", record.d());
        cv.put("uin", uin);
        cv.put("src", src);
        return cv;
    }

    public final f_2 readPushData(Cursor cursor) {
        // Columns are read by name, so the table's column order does not matter here.
        f_2 push = f_2.a();
        push.l(cursor.getLong(cursor.getColumnIndex("time")));
        push.i(cursor.getBlob(cursor.getColumnIndex("data")));
        push.h(cursor.getLong(cursor.getColumnIndex("add_time")));
        // src is stored as an integer and narrowed back to a byte.
        push.k((byte) cursor.getInt(cursor.getColumnIndex("src")));
        return push;
    }

    public final ContentValues buildAccountValues(AccountInfo info) {
        if (info == null) {
            // saveAccount already rejects null info, so it never reaches this branch.
            return null;
        }

        ContentValues cv = new ContentValues();
        cv.put("age", info.c());
        cv.put("faceId", info.f());
        cv.put("gender", info.g());
        cv.put("longinTime", info.i());
        cv.put("nickName", info.m());
        cv.put("loginType", info.j());
        cv.put("sig", info.b());
        cv.put("skey", info.p());
        cv.put("account", info.l());
        cv.put("uin", info.s());
        cv.put("uid", info.q());
        cv.put("local_loginType", info.h());

        cv.put("REGISTER", info.v());
        cv.put("CITY", info.d());
        cv.put("COUNTRY", info.e());
        cv.put("CLOSED", info.u());
        cv.put("LOGO", info.k());
        cv.put("PROVINCE", info.o());
        cv.put("OPEN_ID", info.n());
        return cv;
    }

    public final ContentValues buildA2TicketValues(String account, A2Ticket ticket) {
        if (isInvalidArgs(account, ticket)) {
            return null;
        }
        // The fixed 19 stored in the row makes buildA2Ticket take its fully-decrypting branch (17
        // or above) on the next read.
        int version = 19;

        ContentValues cv = new ContentValues();
        Cryptor cipher = createAccountCipher(version, account);
        cv.put("account", account);
        cv.put("a2", cipher.encrypt(ticket.a()));
        cv.put("skey", cipher.encrypt(ticket.e()));
        cv.put("vkey", cipher.encrypt(ticket.h()));
        cv.put("openid", cipher.encrypt(ticket.b()));
        cv.put("openkey", cipher.encrypt(ticket.c()));
        cv.put("version", version);

        return cv;
    }

    public final ContentValues buildB2TicketValues(String account, B2Ticket ticket, int loginType) {

        if (isInvalidArgs(account, ticket)) {
            return null;
        }
        int version = 20;
        ContentValues cv = new ContentValues();
        // Version is fixed at 20 here, so selectCipher takes its account branch and the B2 fields
        // are encrypted with AccountTicketCipher. getB2Ticket reads them back the same way, because
        // it reads version 20 from the row.
        Cryptor cipher = selectCipher(version, account);
        cv.put("account", account);
        cv.put("B2_KEY", cipher.encrypt(ticket.b()));
        cv.put("GTKEY_B2", cipher.encrypt(ticket.c()));
        cv.put("UID", cipher.encrypt(ticket.d()));
        cv.put("VERSION", version);
        // This value is not passed through the cipher; getB2Ticket reads it back as a plain int
        // from column 4.
        cv.put("A2Hash", ticket.a());
        // Stored so the account and LOGIN_TYPE match used by saveB2Ticket, getB2Ticket and
        // deleteB2Ticket finds this row.
        cv.put("LOGIN_TYPE", loginType);
        return cv;

    }

    public final AccountInfo readAccountInfo(Cursor cursor) {
        AccountInfo info = null;
        String userId = cursor
                .getString(cursor.getColumnIndex("account"));
        String uin = cursor.getString(cursor.getColumnIndex("uin"));
        int channel = cursor.getInt(cursor
                .getColumnIndex("loginType"));
        long loginTime = cursor
                .getLong(cursor.getColumnIndex("longinTime"));
        int age = cursor.getInt(cursor.getColumnIndex("age"));
        int gender = cursor
                .getInt(cursor.getColumnIndex("gender"));
        int facePhoto = cursor.getInt(cursor
                .getColumnIndex("faceId"));
        String nickName = cursor.getString(cursor
                .getColumnIndex("nickName"));
        byte[] sig = cursor.getBlob(cursor.getColumnIndex("sig"));
        byte[] skey = cursor.getBlob(cursor.getColumnIndex("skey"));


        // The ten values go to the constructor in this order. The remaining columns are applied
        // through setters afterwards.
        info = new AccountInfo(userId, uin, channel, loginTime, age,
                gender, facePhoto, nickName, sig, skey);
        String uid = cursor.getString(cursor
                .getColumnIndex("uid"));
        info.P(new UserId(uid, info.r()));

        info.E(cursor.getInt(cursor
                .getColumnIndex("local_loginType")));

        // REGISTER and CLOSED are stored as numbers. Only the value 1 reads as true; any other
        // stored value reads as false.
        info.M(cursor.getLong(cursor
                .getColumnIndex("REGISTER")) == 1);


        info.z(cursor.getString(cursor.getColumnIndex("CITY")));
        info.A(cursor.getLong(cursor
                .getColumnIndex("CLOSED")) == 1);
        info.B(cursor.getString(cursor.getColumnIndex("COUNTRY")));
        info.H(cursor.getString(cursor.getColumnIndex("LOGO")));
        info.L(cursor.getString(cursor.getColumnIndex("PROVINCE")));
        info.K(cursor.getString(cursor.getColumnIndex("OPEN_ID")));

        return info;
    }
}
