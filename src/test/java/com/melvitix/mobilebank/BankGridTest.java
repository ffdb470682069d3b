/*
 * Robolectric tests of the bank grid. tap() clicks a cell and returns the intent it started, or
 * null when none was started. ok() presses the address dialog's confirm button. Both tests tap
 * before any address is saved, get the dialog instead of a new screen, fill it in and tap again.
 * resetBank clears MainActivity's static bank settings after each test.
 */
package com.melvitix.mobilebank;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melvitix.config.PrefsNameProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BankGridTest {

    @After
    public void resetBank() {
        MainActivity.bankIp = "";
        MainActivity.bankUrl = "";
    }

    private static Intent tap(GridViewActivity grid, int position) {
        ((GridView) grid.findViewById(R.id.gridview)).performItemClick(null, position, position);
        // The looper is drained so anything the click posts runs before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(grid).getNextStartedActivity();
    }

    private static void ok(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A bank tapped without an address asks for it ("https://" alone refused), then opens
     *  MainActivity on the rewritten page path with the saved address as the bank server. */
    @Test
    public void bankOpensMainActivityAfterAddressIsSet() {
        GridViewActivity grid = Robolectric.buildActivity(GridViewActivity.class).setup().get();
        // Cell 1 with no saved address starts nothing and shows the dialog instead.
        assertNull(tap(grid, 1));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the untouched field is rejected: a toast appears, the dialog stays open and
        // no AddIp key is written.
        ok(dialog);
        assertEquals("服务器参数不能为空！", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertFalse(grid.prefs.contains("AddIp"));

        ((EditText) dialog.findViewById(R.id.editTextAddr)).setText("http://127.0.0.1:1");
        ((RadioGroup) dialog.findViewById(R.id.radioGroup1)).check(R.id.radio1);
        // With an address entered and radio1 chosen, confirming saves the address and closes the
        // dialog.
        ok(dialog);
        assertFalse(dialog.isShowing());

        Intent intent = tap(grid, 1);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // MainScreen opens MainActivity from the intent and is closed in finally, even when an
        // assertion fails.
        MainScreen screen = new MainScreen(intent);
        try {
            // bankUrl is static on MainActivity, which is why resetBank clears it.
            assertEquals("/pmbweb3/bank2/index.html", MainActivity.bankUrl);
            assertEquals("http://127.0.0.1:1", PrefsNameProvider.getBaseUrl());
        } finally {
            screen.close();
        }
    }

    /** The last cell also asks for the address first, then lists every bank of the data file. */
    @Test
    public void lastCellShowsBankInformation() {
        GridViewActivity grid = Robolectric.buildActivity(GridViewActivity.class).setup().get();
        // The information cell is the last grid position, after all banks from the file.
        int last = grid.bankList.size() - 1;
        // This cell also asks for the address first.
        assertNull(tap(grid, last));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.editTextAddr)).setText("http://127.0.0.1:1");
        // The radio group is left at its default here.
        ok(dialog);

        // The second tap yields the intent for BankInformationActivity, which is built from it so
        // its displayItem extra decides the row count.
        Intent intent = tap(grid, last);
        BankInformationActivity info = Robolectric.buildActivity(BankInformationActivity.class, intent)
                .setup().get();
        ListView list = (ListView) info.findViewById(R.id.bankinfo_lv);
        // Three rows: the data file has three banks, so the displayItem extra the grid passes must
        // be at least 3.
        assertEquals(3, list.getAdapter().getCount());
        // Row 2 is the third bank. The fax and website checks include the label prefixes
        // BankInformationActivity adds.
        View row = list.getAdapter().getView(2, null, list);
        assertEquals("样例城市银行", ((TextView) row.findViewById(R.id.title_tv)).getText().toString());
        assertEquals("传真：555-0302", ((TextView) row.findViewById(R.id.fax_tv)).getText().toString());
        assertEquals("网址：https://bank3.example.com",
                ((TextView) row.findViewById(R.id.website_tv)).getText().toString());
    }
}
