/*
 * Local tests that use no server: DBAdaptor's two tables must read back what was inserted, and
 * Validations.etxt_validation must return "1" for a filled field and "0" with a toast for an empty
 * one.
 */
package com.pelletro.storeswiki;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LocalTest {

    @Test
    public void rowsWrittenToBothTablesReadBack() {
        DBAdaptor db = new DBAdaptor(RuntimeEnvironment.getApplication());
        // First-table row: business id, CTN, customer name and an order data id.
        db.insertDataIntoFirstTable("1", "CTN1001", "Ann Lee", "77");
        // Eleven values go in but the row read back has ten: the tenth value inserted, the same
        // order data id as in the first table, is left out of it.
        db.insertDataIntoSecondTable("Red Apple", "GG-RA", "120", "2", "SKU-1001", "Gala", "-", "-", "1 kg", "77", "red-apple.png");
        assertEquals("1", db.getReg_bus_id_first_table());
        assertEquals("CTN1001", db.get_ctn_first_table());
        assertEquals("Ann Lee", db.get_cust_name_first_table());
        assertEquals("77", db.get_order_data_id_first_table());
        List<List<String>> rows = Arrays.asList(Arrays.asList(
                "Red Apple", "GG-RA", "120", "2", "SKU-1001", "Gala", "-", "-", "1 kg", "red-apple.png"));
        assertEquals(rows, db.getDataFromSecondTable());
    }

    @Test
    public void validationPassesAFilledFieldAndReportsAnEmptyOne() {
        // A bare Activity set up so that the EditText and the toast have a context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText field = new EditText(activity);
        field.setText("Ann");
        assertEquals("1", Validations.etxt_validation(activity, field, "Please enter your name"));
        field.setText("");
        assertEquals("0", Validations.etxt_validation(activity, field, "Please enter your name"));
        assertEquals("Please enter your name", ShadowToast.getTextOfLatestToast());
    }
}
