/*
 * Robolectric tests for customer accounts: logging in with a CTN from a store page, and how that
 * page then shows the customer and swaps its toolbar items. A login counts only for the business
 * id it was made under. Logging out is checked on three screens, and a new CTN made through
 * sign-up is used to log in. Network and empty-field messages are also checked. Login state is
 * read from the screens and, in one test, from default shared preferences.
 */
package com.pelletro.storeswiki;

import static com.pelletro.storeswiki.Screens.NETWORK;
import static com.pelletro.storeswiki.Screens.follow;
import static com.pelletro.storeswiki.Screens.logIn;
import static com.pelletro.storeswiki.Screens.menu;
import static com.pelletro.storeswiki.Screens.nextStarted;
import static com.pelletro.storeswiki.Screens.open;
import static com.pelletro.storeswiki.Screens.shown;
import static com.pelletro.storeswiki.Screens.tap;
import static com.pelletro.storeswiki.Screens.text;
import static com.pelletro.storeswiki.Screens.toast;
import static com.pelletro.storeswiki.Screens.toastAfter;
import static com.pelletro.storeswiki.Screens.type;
import static com.pelletro.storeswiki.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.widget.Spinner;
import android.widget.Toolbar;


import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CustomerTest extends ServerTest {

    private static boolean item(Activity screen, int toolbar, int item) {
        // True when the toolbar menu item with this id is visible; the tests use it to tell which
        // of login, register and logout a screen offers.
        return ((Toolbar) screen.findViewById(toolbar)).getMenu().findItem(item).isVisible();
    }

    @Test
    public void storesCtnLogsInAndTheStoreShowsTheCustomer() {
        // Built with an ActivityController instead of open so that the test can pause and resume
        // this same instance once the login screen has closed.
        ActivityController<ThirdPage> controller = Robolectric.buildActivity(ThirdPage.class,
                Screens.intent(ThirdPage.class, "reg_bus_id", "1", "store_name", "Green Grocers")).setup();
        ThirdPage store = controller.get();
        menu(store, R.id.my_third_page_toolbar, R.id.menu_thirdpage_login);
        LogInPage login = follow(store, LogInPage.class);
        // The CTN is typed in lower case but shown below in upper case, so the login accepts it
        // regardless of case.
        type(login, R.id.etxt_ctn_loginPage, "ctn1001");
        tap(login, R.id.btn_enter_loginPage);
        waitFor(login::isFinishing);

        // The checks below run after resume, when the store screen is expected to pick up the new
        // login.
        controller.pause().resume();
        assertTrue(shown(store, R.id.layout_userInfo_thirdpage));
        // isShown also requires every ancestor view to be visible, which goes further than the
        // shown check above.
        assertTrue(store.findViewById(R.id.layout_userInfo_thirdpage).isShown());
        assertEquals("ANN LEE", text(store, R.id.txt_customer_name_thirdPage));
        assertEquals("CTN1001", text(store, R.id.txt_customer_ctn_thirdPage));
        // Once logged in, logout must be offered and both login and register hidden.
        assertTrue(item(store, R.id.my_third_page_toolbar, R.id.logout_thirdpage));
        assertFalse(item(store, R.id.my_third_page_toolbar, R.id.menu_thirdpage_login));
        assertFalse(item(store, R.id.my_third_page_toolbar, R.id.menu_thirdpage_register));
    }

    @Test
    public void wrongCtnIsRefusedAndTheRegisterLinkOpensSignUp() {
        LogInPage login = open(LogInPage.class, "reg_bus_id", "1");
        // CTN2001 logs in under business 2 in ProductTest, but here the login page belongs to
        // business 1, so it must be refused.
        type(login, R.id.etxt_ctn_loginPage, "CTN2001");
        tap(login, R.id.btn_enter_loginPage);
        waitFor(() -> "Sorry. This CTN does not exists.".equals(toast()));
        assertFalse(login.isFinishing());

        // The register text link must start the sign-up screen.
        tap(login, R.id.txt_register_loginPage);
        assertEquals(RegisterPage.class.getName(), nextStarted(login));
    }

    @Test
    public void loginCountsOnlyForTheStoreItWasMadeIn() {
        logIn("1", "CTN1001");
        // The login was made under business 1 and this store is business 2, so the page must show
        // no customer area, offer login and hide logout.
        ThirdPage other = open(ThirdPage.class, "reg_bus_id", "2", "store_name", "Urban Outfit");
        assertFalse(shown(other, R.id.layout_userInfo_thirdpage));
        assertTrue(item(other, R.id.my_third_page_toolbar, R.id.menu_thirdpage_login));
        assertFalse(item(other, R.id.my_third_page_toolbar, R.id.logout_thirdpage));
    }

    @Test
    public void logOutReturnsEachPageToTheLoggedOutState() {
        String[] store = {"reg_bus_id", "1", "store_name", "Green Grocers"};
        String[] category = {"cat_id", "11", "cat_name", "Fruit", "bus_name", "Green Grocers", "reg_bus_id", "1"};
        String[] subcategory = {"sub_cat_id", "111", "reg_bus_id", "1", "subcat_name", "Apples"};
        // Each row holds the screen class, its extras, the toolbar id, the logout item, the
        // customer area and the login item, which are read back by position below.
        Object[][] pages = {
                {ThirdPage.class, store, R.id.my_third_page_toolbar, R.id.logout_thirdpage, R.id.layout_userInfo_thirdpage, R.id.menu_thirdpage_login},
                {ThirdPageSubCategory.class, category, R.id.my_third_page_sub_cat_toolbar, R.id.logout_thirdpage_subcat, R.id.layout_userInfo_thirdpageSubcat, R.id.menu_thirdpageSubcat_login},
                {FourthPageFromSubCat.class, subcategory, R.id.my_fourth_page_subcat_toolbar, R.id.logout_fourthpage_from_subcat, R.id.layout_userInfo_fourthpage_from_subcat, R.id.menu_fourthpageFromSubcat_login},
        };
        for (Object[] page : pages) {
            // Logs in again on each pass, because the previous pass logged out.
            logIn("1", "CTN1001");
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) page[0];
            int toolbar = (Integer) page[2], logout = (Integer) page[3], userInfo = (Integer) page[4], login = (Integer) page[5];
            Activity before = open(screen, (String[]) page[1]);
            // The class's simple name is the assertion message, so a failure names the page.
            assertTrue(screen.getSimpleName(), shown(before, userInfo));
            menu(before, toolbar, logout);
            // Logout must finish the screen; follow then picks up the new instance of the same
            // class, which must show the logged-out state.
            assertTrue(before.isFinishing());
            Activity after = follow(before, screen);
            assertFalse(screen.getSimpleName(), shown(after, userInfo));
            assertTrue(item(after, toolbar, login));
            assertFalse(item(after, toolbar, logout));
        }
    }

    @Test
    public void signUpMakesACtnThatLogsIn() {
        RegisterPage form = open(RegisterPage.class, "reg_bus_id", "1");
        Spinner locations = form.findViewById(R.id.spinner_address_registerpage);
        // Waits for the location spinner's two entries before reading them.
        waitFor(() -> locations.getCount() == 2);
        assertEquals("Old Town", locations.getItemAtPosition(0));
        assertEquals("Riverside", locations.getItemAtPosition(1));

        type(form, R.id.etxt_name_registerPage, "Sara Malik");
        type(form, R.id.etxt_number_registerPage, "0300 3333333");
        type(form, R.id.etxt_address_registerPage, "7 Mill Street");
        locations.setSelection(1);
        tap(form, R.id.btn_submit_registerPage);
        // Success must hide submit and show a go-back button, and the result text must contain CTN
        // followed by digits.
        waitFor(() -> shown(form, R.id.btn_goBack_registerPage));
        assertFalse(shown(form, R.id.btn_submit_registerPage));
        Matcher ctn = Pattern.compile("CTN\\d+").matcher(text(form, R.id.txt_result_registerPage));
        assertTrue(text(form, R.id.txt_result_registerPage), ctn.find());

        // The new CTN is then used to log in, and customer_name in default shared preferences must
        // equal the name given at sign-up.
        logIn("1", ctn.group());
        assertEquals("Sara Malik", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("customer_name", ""));
    }

    @Test
    public void withTheServerDownLoginAndSignUpSaySo() throws Exception {
        // This form is loaded and filled while the server is up, so later only its submit meets
        // the outage.
        RegisterPage loaded = open(RegisterPage.class, "reg_bus_id", "1");
        Spinner locations = loaded.findViewById(R.id.spinner_address_registerpage);
        waitFor(() -> locations.getCount() == 2);
        type(loaded, R.id.etxt_name_registerPage, "Sara Malik");
        type(loaded, R.id.etxt_number_registerPage, "0300 3333333");
        type(loaded, R.id.etxt_address_registerPage, "7 Mill Street");
        ServerTest.whileDown(() -> {
            LogInPage login = open(LogInPage.class, "reg_bus_id", "1");
            type(login, R.id.etxt_ctn_loginPage, "CTN1001");
            assertEquals(NETWORK, toastAfter(() -> tap(login, R.id.btn_enter_loginPage)));
            assertFalse(login.isFinishing());

            // A fresh sign-up form raises the message simply by opening, before any tap.
            assertEquals(NETWORK, toastAfter(() -> open(RegisterPage.class, "reg_bus_id", "1")));

            assertEquals(NETWORK, toastAfter(() -> tap(loaded, R.id.btn_submit_registerPage)));
            // After a failed submit the submit button must still be shown, so the customer can try
            // again.
            assertTrue(shown(loaded, R.id.btn_submit_registerPage));
        });
    }

    @Test
    public void signUpNamesTheFirstEmptyField() {
        RegisterPage form = open(RegisterPage.class, "reg_bus_id", "1");
        // Each submit names the first empty field, and filling that field moves the message on:
        // name, then number, then address.
        tap(form, R.id.btn_submit_registerPage);
        assertEquals("Please enter your name", toast());
        type(form, R.id.etxt_name_registerPage, "Sara Malik");
        tap(form, R.id.btn_submit_registerPage);
        assertEquals("Please enter your number", toast());
        type(form, R.id.etxt_number_registerPage, "0300 3333333");
        tap(form, R.id.btn_submit_registerPage);
        assertEquals("Please enter your address", toast());
    }
}
