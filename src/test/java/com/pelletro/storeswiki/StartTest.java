/*
 * Robolectric tests of the start screen, SecondPage, against the store server that ServerTest
 * starts before each test. Each test acts through Screens, then waits on the main looper until a
 * grid shows the exact store or product names the catalogue gives, or a toast, dialog or text
 * appears. The product search leads on to FourthPage through the intent SecondPage starts. Network
 * loss is made through the shadow ConnectivityManager, and server loss through
 * ServerTest.whileDown.
 */
package com.pelletro.storeswiki;

import static com.pelletro.storeswiki.Screens.cells;
import static com.pelletro.storeswiki.Screens.menu;
import static com.pelletro.storeswiki.Screens.nextStarted;
import static com.pelletro.storeswiki.Screens.open;
import static com.pelletro.storeswiki.Screens.tap;
import static com.pelletro.storeswiki.Screens.text;
import static com.pelletro.storeswiki.Screens.toast;
import static com.pelletro.storeswiki.Screens.type;
import static com.pelletro.storeswiki.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Spinner;

import com.pelletro.storeswiki.start.LauncherScreen;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends ServerTest {

    /**
     * The catalogue has two stores, so two cells mean the first load is done and later steps start
     * from a full list.
     */
    private static SecondPage loaded() {
        SecondPage start = open(SecondPage.class);
        waitFor(() -> cells(start, R.id.gridview_second_page_main, R.id.txt_gridview_secondpage).size() == 2);
        return start;
    }

    @Test
    public void launcherOpensTheStoreListWithTheCataloguesStores() throws Exception {
        // The type check shows that the manifest's launcher entry is SecondPage.
        Activity start = LauncherScreen.launch();
        assertTrue(start instanceof SecondPage);
        waitFor(() -> cells(start, R.id.gridview_second_page_main, R.id.txt_gridview_secondpage)
                .equals(Arrays.asList("Green Grocers", "Urban Outfit")));
    }

    @Test
    public void storeSearchShowsOnlyMatchingStoresAndAnEmptyBoxOnlyAHint() {
        SecondPage start = loaded();
        tap(start, R.id.buttonSearch);
        // The toast is read straight after the tap with no wait, so the empty-box hint must come
        // without a server round trip.
        assertEquals("Please enter name of Stores you want to search", toast());

        // Lower-case "urban" must still find "Urban Outfit".
        type(start, R.id.etxt_second_page, "urban");
        tap(start, R.id.buttonSearch);
        waitFor(() -> cells(start, R.id.gridview_second_page_main, R.id.txt_gridview_secondpage)
                .equals(Arrays.asList("Urban Outfit")));
    }

    @Test
    public void clearingTheSearchBoxListsEveryStoreAgain() {
        SecondPage start = loaded();
        type(start, R.id.etxt_second_page, "green");
        tap(start, R.id.buttonSearch);
        waitFor(() -> cells(start, R.id.gridview_second_page_main, R.id.txt_gridview_secondpage)
                .equals(Arrays.asList("Green Grocers")));

        // There is no tap after clearing: emptying the box alone must bring back both stores.
        type(start, R.id.etxt_second_page, "");
        waitFor(() -> cells(start, R.id.gridview_second_page_main, R.id.txt_gridview_secondpage)
                .equals(Arrays.asList("Green Grocers", "Urban Outfit")));
    }

    @Test
    public void productChoiceHandsTheSearchToFourthPage() {
        SecondPage start = loaded();
        ((Spinner) start.findViewById(R.id.spinner_second_page)).setSelection(1);
        type(start, R.id.etxt_second_page, "apple");
        tap(start, R.id.buttonSearch);
        FourthPage results = Screens.follow(start, FourthPage.class);
        // equals also checks order, so the results must come as Red Apple, then Green Apple.
        waitFor(() -> cells(results, R.id.gridView_fourth_page_main, R.id.txt_gridview_fourthpage)
                .equals(Arrays.asList("Red Apple", "Green Apple")));

        type(results, R.id.etxt_fourth_page, "shirt");
        tap(results, R.id.buttonSearchFourthPage);
        waitFor(() -> cells(results, R.id.gridView_fourth_page_main, R.id.txt_gridview_fourthpage)
                .equals(Arrays.asList("Linen Shirt", "Oxford Shirt")));

        type(results, R.id.etxt_fourth_page, "");
        tap(results, R.id.buttonSearchFourthPage);
        // An empty box on FourthPage brings the hint, and the list keeps what it showed.
        assertEquals("Please enter the name you want to search", toast());
    }

    @Test
    public void aboutItemOpensAboutUs() {
        SecondPage start = open(SecondPage.class);
        menu(start, R.id.my_second_page_toolbar, R.id.about_app);
        // nextStarted only reads the intent; AboutUs itself is never built.
        assertEquals(AboutUs.class.getName(), nextStarted(start));
    }

    @Test
    public void withoutANetworkTheStartScreenOffersWifiSettingsOrQuit() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both network types are set as disconnected before the screen is created, so its check
        // during creation sees no network.
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, type, 0, false, NetworkInfo.State.DISCONNECTED));
        }
        // Only create() runs, so the dialog must appear during creation itself.
        SecondPage start = Robolectric.buildActivity(SecondPage.class).create().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Wifi settings", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("Quit", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // Tapping Quit must finish the activity.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(start::isFinishing);
    }

    @Test
    public void withTheServerDownTheStartScreenShowsTheNetworkMessage() throws Exception {
        // whileDown starts the server again in a finally block, so the next test still has one.
        ServerTest.whileDown(() -> {
            SecondPage start = open(SecondPage.class);
            waitFor(() -> text(start, R.id.txt_second_page_looading).equals(Screens.NETWORK));
        });
    }
}
