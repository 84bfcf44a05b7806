/*
 * Saves a B2 ticket through SqliteTicketStore, compares the raw column with the key, reads it
 * back, then writes a plain-format row directly and reads it through the store.
 */
package app.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import android.content.ContentValues;
import android.database.Cursor;

import com.tencent.wns.data.B2Ticket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** The account database keeps B2 keys encrypted, and reads back rows of the earlier, plain format. */
@RunWith(RobolectricTestRunner.class)
public class SqliteTicketStoreTest {
    @Test
    public void b2KeyIsStoredEncryptedAndReadBack() {
        SqliteTicketStore store = new SqliteTicketStore(RuntimeEnvironment.getApplication());
        byte[] b2 = "b2 key of 10001".getBytes(StandardCharsets.UTF_8);
        store.saveB2Ticket("10001", new B2Ticket(10001L, b2, "gt key".getBytes(StandardCharsets.UTF_8)), 1);
        // rawQuery goes around the store, so the blob checked is the bytes actually written.
        Cursor row = store.helper.getDatabase().rawQuery("select B2_KEY from LoginInfo where account=?", new String[]{"10001"});
        row.moveToNext();
        assertFalse(Arrays.equals(b2, row.getBlob(0)));
        row.close();
        assertArrayEquals(b2, store.getB2Ticket("10001", 1).b());

        ContentValues old = new ContentValues();
        old.put("account", "10002");
        old.put("B2_KEY", b2);
        old.put("VERSION", 19);
        old.put("LOGIN_TYPE", 1);
        // Inserting through the database directly bypasses the store's encryption, giving a row as
        // the earlier format held it.
        store.helper.getDatabase().insert("LoginInfo", null, old);
        assertArrayEquals(b2, store.getB2Ticket("10002", 1).b());
        // A second read checks that the first read of the plain row leaves it readable.
        assertArrayEquals(b2, store.getB2Ticket("10002", 1).b());
    }
}
