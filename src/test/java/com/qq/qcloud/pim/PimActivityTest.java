/*
 * Tests the contacts sync under Robolectric. A stub contacts provider serves three fixed contacts.
 * The tools screen starts nothing while the active network is null, and starts the sync page after
 * `TestDevice.setUp`. A sync click then raises the shown cloud count from 0 to 3, and a second
 * account opened afterwards still sees 0. The provider is registered before any screen can query
 * it. Each `PimActivity` is built from the intent the tools screen itself started, so it gets the
 * extras a real launch would carry.
 */
package com.qq.qcloud.pim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.TestDevice;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.FunctionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A contacts sync, started from the tools screen, sends the phone's contacts to the cloud and shows how many it holds, for the account signed in. */
@RunWith(RobolectricTestRunner.class)
public class PimActivityTest {

    /** The phone's contacts. */
    public static class Contacts extends ContentProvider {
        /**
         * Ignores the uri, selection, arguments and sort order, so every query gets the same three
         * rows, and the later expected cloud count of 3 comes from these rows. The cursor takes
         * whatever projection the caller asks for. Each row holds two values, so a projection of
         * any other width makes `MatrixCursor.addRow` throw `IllegalArgumentException`.
         */
        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor rows = new MatrixCursor(columns);
            for (String[] contact : new String[][] {{"Ann", "100"}, {"Bob", "200"}, {"Cid", "300"}}) {
                rows.addRow(contact);
            }
            return rows;
        }

        /**
         * The remaining provider calls are inert: nothing is inserted, deleted or updated, and no
         * MIME type is reported.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void aSyncSendsThePhonesContacts() throws Exception {
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        TestDevice.signInAs("29004");
        // `setup()` drives the tools activity through create, start and resume, so its views exist
        // and respond to clicks.
        FunctionActivity tools = Robolectric.buildActivity(FunctionActivity.class,
                new Intent(VelneliaApplication.getInstance(), FunctionActivity.class)).setup().get();
        // With no network the contacts page does not open.
        shadowOf((ConnectivityManager) tools.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tools.findViewById(R.id.tab_contacts).performClick();
        // `getNextStartedActivity` returns null when no activity was started, so this proves the
        // click opened nothing without a network.
        assertNull(shadowOf(tools).getNextStartedActivity());

        // The second click follows `TestDevice.setUp`, and this time a started intent is expected
        // and used right away.
        TestDevice.setUp();
        tools.findViewById(R.id.tab_contacts).performClick();
        // Passing the started intent, not a fresh one, keeps whatever extras the tools screen put
        // in it.
        PimActivity pim = Robolectric.buildActivity(PimActivity.class, shadowOf(tools).getNextStartedActivity()).setup().get();
        View sync = pim.getCurrentFragment().getView();
        TextView cloud = sync.findViewById(R.id.pim_cloud_num);
        // The cloud count is filled in later, so the test waits for any text before checking the
        // new account's count of 0.
        TestDevice.until(() -> cloud.getText().length() > 0);
        assertEquals("Contacts in the cloud: 0", cloud.getText().toString());
        assertTrue(TestDevice.phoneHeight(pim, pim.findViewById(R.id.pim_ui_container)) > 0);
        sync.findViewById(R.id.pim_sync_button).performClick();
        // Waits for the count to end in 3, matching the provider's three rows; the exact assertion
        // below rules out values such as 13.
        TestDevice.until(() -> cloud.getText().toString().endsWith("3"));
        assertEquals("Contacts synced", ((TextView) sync.findViewById(R.id.pim_sync_status)).getText().toString());
        assertEquals("Contacts in the cloud: 3", cloud.getText().toString());

        // Another account signed in on the phone holds none of them in its cloud.
        TestDevice.signInAs("29014");
        // The same tools activity is reused after switching accounts, and the next started intent
        // belongs to this second click.
        tools.findViewById(R.id.tab_contacts).performClick();
        PimActivity other = Robolectric.buildActivity(PimActivity.class, shadowOf(tools).getNextStartedActivity()).setup().get();
        TextView otherCloud = other.getCurrentFragment().getView().findViewById(R.id.pim_cloud_num);
        TestDevice.until(() -> otherCloud.getText().length() > 0);
        // Still 0 for the second account, although the first account's cloud now holds 3.
        assertEquals("Contacts in the cloud: 0", otherCloud.getText().toString());
    }
}
