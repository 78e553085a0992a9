/*
 * Robolectric tests for the business registration form. Its two spinners load their choices, and a
 * filled form is submitted, after which the record the server keeps is checked. The website field
 * must mark a value without .com, and empty fields must be reported one at a time in screen order.
 * A down server must produce the network toast and leave the form open, and the toolbar item must
 * open customer sign-up.
 */
package com.pelletro.storeswiki;

import static com.pelletro.storeswiki.Screens.NETWORK;
import static com.pelletro.storeswiki.Screens.menu;
import static com.pelletro.storeswiki.Screens.nextStarted;
import static com.pelletro.storeswiki.Screens.open;
import static com.pelletro.storeswiki.Screens.tap;
import static com.pelletro.storeswiki.Screens.toast;
import static com.pelletro.storeswiki.Screens.toastAfter;
import static com.pelletro.storeswiki.Screens.type;
import static com.pelletro.storeswiki.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.pelletro.storeswiki.stub.StoreServer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BusinessTest extends ServerTest {

    /**
     * The six text fields, in the order the form reports them when empty.
     * emptyFieldsAreReportedInOrder pairs index i with the i-th message, and the down-server test
     * fills every one.
     */
    private static final int[] FIELDS = {R.id.etxt_register_buiness_name_of_business, R.id.etxt_register_buiness_phone,
            R.id.etxt_register_buiness_website, R.id.etxt_register_buiness_person_filling,
            R.id.etxt_register_buiness_mobile, R.id.etxt_register_buiness_address};

    /**
     * Waits until the type spinner holds 3 entries and the package spinner 2, so both lists have
     * loaded before a test touches them.
     */
    private static RegisterBusinessActivity form() {
        RegisterBusinessActivity form = open(RegisterBusinessActivity.class);
        Spinner types = form.findViewById(R.id.spinner_register_buiness_type_of_business);
        Spinner packages = form.findViewById(R.id.spinner_register_buiness_package);
        waitFor(() -> types.getCount() == 3 && packages.getCount() == 2);
        return form;
    }

    @Test
    public void registrationIsSentWithTheChosenTypeAndPackageAndKept() throws Exception {
        RegisterBusinessActivity form = form();
        Spinner types = form.findViewById(R.id.spinner_register_buiness_type_of_business);
        // Items print in map form, a key and a name inside braces, and position 1 is the type the
        // success toast later names.
        assertEquals("{business_name=Clothing}", types.getItemAtPosition(1).toString());
        // Position 1 is chosen in both spinners, while the kept record below must hold 2 for each,
        // so the value sent is not the zero-based position.
        types.setSelection(1);
        ((Spinner) form.findViewById(R.id.spinner_register_buiness_package)).setSelection(1);
        type(form, R.id.etxt_register_buiness_name_of_business, "Corner Books");
        type(form, R.id.etxt_register_buiness_phone, "042 1234567");
        type(form, R.id.etxt_register_buiness_website, "www.cornerbooks.com");
        type(form, R.id.etxt_register_buiness_person_filling, "Lina Park");
        type(form, R.id.etxt_register_buiness_mobile, "0300 4444444");
        type(form, R.id.etxt_register_buiness_address, "12 Paper Street");
        tap(form, R.id.btn_register_business_submit);
        // A successful submit must finish the form and toast a summary naming the business, its
        // chosen type and its package.
        waitFor(form::isFinishing);
        assertEquals("Corner Books is registered as Clothing with the Premium package", toast());

        List<JsonObject> kept = StoreServer.start().businesses();
        // The newest kept business is the last in the list, so this is the one this test just
        // registered.
        JsonObject business = kept.get(kept.size() - 1);
        assertEquals("Corner Books", business.get("name_of_business").getAsString());
        assertEquals("2", business.get("type_of_business").getAsString());
        assertEquals("2", business.get("type_of_package").getAsString());
    }

    @Test
    public void websiteWithoutDotComIsMarked() {
        RegisterBusinessActivity form = form();
        type(form, R.id.etxt_register_buiness_website, "www.cornerbooks.net");
        // Only typing happens here, with no submit, so the error must be set as the text changes.
        assertEquals("should contain .com", ((EditText) form.findViewById(R.id.etxt_register_buiness_website)).getError());
    }

    @Test
    public void emptyFieldsAreReportedInOrder() {
        RegisterBusinessActivity form = form();
        String[] messages = {"Please enter name of bussiness", "Please enter phone number of bussiness",
                "Please enter website of bussiness", "Please enter name of person filling this form",
                "Please enter mobile number", "Please enter the address"};
        // Each pass submits, expects the message for the first empty field, then fills that field
        // so the next submit moves on. On the first pass all six are empty and the name message
        // comes; on the second the name is filled and the phone message comes, and so on. The
        // value x.com contains .com, so the website field passes its own check when it is reached.
        for (int i = 0; i < FIELDS.length; i++) {
            tap(form, R.id.btn_register_business_submit);
            assertEquals(messages[i], toast());
            type(form, FIELDS[i], "x.com");
        }
    }

    @Test
    public void withTheServerDownTheFormSaysSoAndLetsGoOfItsLoadingDialog() throws Exception {
        // The form is loaded and filled while the server is up, so only the submit meets the
        // outage.
        RegisterBusinessActivity filled = form();
        for (int field : FIELDS) {
            type(filled, field, "x.com");
        }
        ServerTest.whileDown(() -> {
            // A second form is opened inside the outage so that its own loading fails; the wait
            // must end with pd no longer showing.
            RegisterBusinessActivity empty = open(RegisterBusinessActivity.class);
            waitFor(() -> !empty.pd.isShowing());

            // The tap must raise the NETWORK toast, and the filled form must stay open rather than
            // finish.
            assertEquals(NETWORK, toastAfter(() -> tap(filled, R.id.btn_register_business_submit)));
            assertFalse(filled.isFinishing());
        });
    }

    @Test
    public void toolbarRegisterItemOpensCustomerSignUp() {
        RegisterBusinessActivity form = open(RegisterBusinessActivity.class);
        // Picks the register item from the form's toolbar menu.
        menu(form, R.id.my_register_business_toolbar, R.id.menu_registerBusiness_register);
        assertEquals(RegisterPage.class.getName(), nextStarted(form));
        // The second call must be null, so the item started exactly one screen.
        assertNull(nextStarted(form));
    }
}
