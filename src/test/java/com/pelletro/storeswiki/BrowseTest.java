/*
 * Robolectric tests that walk the browsing screens: from the business grid to one store's
 * categories, then to subcategories, product lists and product details, checking the texts each
 * grid shows. Searches must narrow results to the current store, or to the store and category. An
 * empty search box must raise a toast and start no other screen. With the server down, the loading
 * text must change and the progress bar must hide. Most grid checks give waitFor a condition
 * rather than asserting once, because the cells may not be filled yet when a screen opens.
 */
package com.pelletro.storeswiki;

import static com.pelletro.storeswiki.Screens.NETWORK;
import static com.pelletro.storeswiki.Screens.cells;
import static com.pelletro.storeswiki.Screens.follow;
import static com.pelletro.storeswiki.Screens.open;
import static com.pelletro.storeswiki.Screens.shown;
import static com.pelletro.storeswiki.Screens.tap;
import static com.pelletro.storeswiki.Screens.tapCell;
import static com.pelletro.storeswiki.Screens.text;
import static com.pelletro.storeswiki.Screens.toast;
import static com.pelletro.storeswiki.Screens.type;
import static com.pelletro.storeswiki.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;


import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest extends ServerTest {

    /**
     * The condition holds only when the list from cells equals the expected names position by
     * position, so an extra, missing or reordered cell keeps it false.
     */
    private static void waitForCells(android.app.Activity screen, int grid, int id, String... expected) {
        List<String> wanted = Arrays.asList(expected);
        waitFor(() -> cells(screen, grid, id).equals(wanted));
    }

    /**
     * Shared setup for the first two tests: opens SecondPage, waits for its two business cells,
     * taps the second one and follows to ThirdPage, then waits for that store's two categories
     * before returning the screen.
     */
    private static ThirdPage urbanOutfit() {
        SecondPage start = open(SecondPage.class);
        waitForCells(start, R.id.gridview_second_page_main, R.id.txt_gridview_secondpage, "Green Grocers", "Urban Outfit");
        // Index 1 is the second name in the list just awaited, so the ThirdPage that follows
        // belongs to that business.
        tapCell(start, R.id.gridview_second_page_main, 1);
        ThirdPage store = follow(start, ThirdPage.class);
        waitForCells(store, R.id.gridView_thirdPage_main, R.id.txt_row_gridview_thirdPage, "Shirts", "Shoes");
        return store;
    }

    @Test
    public void storeShowsItsCategoriesAndSearchesOnlyItsOwnProducts() {
        ThirdPage store = urbanOutfit();
        // The header must carry the name of the cell tapped on SecondPage.
        assertEquals("Urban Outfit", text(store, R.id.txt_chosen_category_thirdPage));

        // The single letter e is broad enough to match many names, yet only this store's two
        // products are expected, so a search that reached other stores would keep the condition
        // false.
        type(store, R.id.etxt_search_thirdPage, "e");
        tap(store, R.id.btn_search_thirdPage);
        FourthPage results = follow(store, FourthPage.class);
        waitForCells(results, R.id.gridView_fourth_page_main, R.id.txt_gridview_fourthpage, "Linen Shirt", "Canvas Sneakers");
    }

    @Test
    public void categoryShowsItsSubcategoriesAndSearchesOnlyItsStoreAndCategory() {
        ThirdPage store = urbanOutfit();
        // Cell 0 is the first of the two categories awaited in urbanOutfit.
        tapCell(store, R.id.gridView_thirdPage_main, 0);
        ThirdPageSubCategory category = follow(store, ThirdPageSubCategory.class);
        waitForCells(category, R.id.gridView_thirdPageSubCat_main, R.id.txt_row_gridview_thirdPageSubCat, "Casual Shirts", "Formal Shirts");

        // Same query as the store search, but only one product is expected here, so results must
        // be limited to both this store and the tapped category.
        type(category, R.id.etxt_search_thirdPageSubCat, "e");
        tap(category, R.id.btn_search_thirdPageSubCat);
        FourthPage results = follow(category, FourthPage.class);
        waitForCells(results, R.id.gridView_fourth_page_main, R.id.txt_gridview_fourthpage, "Linen Shirt");
    }

    @Test
    public void subcategoryListsItsProductsAndAFilteredProductOpensItsOwnDetails() {
        // Opened directly, with its extras given as alternating key and value strings: category id
        // and name, business name and registered business id.
        ThirdPageSubCategory category = open(ThirdPageSubCategory.class,
                "cat_id", "11", "cat_name", "Fruit", "bus_name", "Green Grocers", "reg_bus_id", "1");
        waitForCells(category, R.id.gridView_thirdPageSubCat_main, R.id.txt_row_gridview_thirdPageSubCat, "Apples", "Berries");
        tapCell(category, R.id.gridView_thirdPageSubCat_main, 0);
        FourthPageFromSubCat products = follow(category, FourthPageFromSubCat.class);
        waitForCells(products, R.id.gridView_fourth_page_main_subcat, R.id.txt_gridview_fourthpage_subcat, "Red Apple", "Green Apple");

        type(products, R.id.etxt_fourth_page_subcat, "kiwi");
        tap(products, R.id.buttonSearchFourthPage_subcat);
        // A query that matches none of the listed products must empty the grid immediately, which
        // is why this check asserts once instead of waiting.
        assertEquals(Arrays.asList(), cells(products, R.id.gridView_fourth_page_main_subcat, R.id.txt_gridview_fourthpage_subcat));

        // An upper-case query against mixed-case names still expects one match, so the filter must
        // ignore case.
        type(products, R.id.etxt_fourth_page_subcat, "GREEN");
        tap(products, R.id.buttonSearchFourthPage_subcat);
        waitForCells(products, R.id.gridView_fourth_page_main_subcat, R.id.txt_gridview_fourthpage_subcat, "Green Apple");
        // Before filtering, cell 0 held the first apple; after filtering it holds the only
        // remaining product. The details screen must show that product's name, so a tap must
        // follow the filtered list rather than the original order.
        tapCell(products, R.id.gridView_fourth_page_main_subcat, 0);
        ProductDetails details = follow(products, ProductDetails.class);
        waitFor(() -> text(details, R.id.txt_product_details_name).equals("Green Apple"));
    }

    @Test
    public void emptySearchBoxesOnlyAskForAName() {
        ThirdPage store = open(ThirdPage.class, "reg_bus_id", "1", "store_name", "Green Grocers");
        // Tapped with the search box still empty.
        tap(store, R.id.btn_search_thirdPage);
        assertEquals("Please enter name or feature", toast());
        // A null from nextStarted shows that the empty search launched no screen.
        assertEquals(null, Screens.nextStarted(store));

        ThirdPageSubCategory category = open(ThirdPageSubCategory.class,
                "cat_id", "11", "cat_name", "Fruit", "bus_name", "Green Grocers", "reg_bus_id", "1");
        tap(category, R.id.btn_search_thirdPageSubCat);
        assertEquals("Please enter name or feature", toast());
        assertEquals(null, Screens.nextStarted(category));
    }

    @Test
    public void withTheServerDownStoreAndCategoryPagesSaySo() throws Exception {
        // Both screens are opened inside whileDown, so their first load runs while the server is
        // unavailable.
        ServerTest.whileDown(() -> {
            ThirdPage store = open(ThirdPage.class, "reg_bus_id", "1", "store_name", "Green Grocers");
            // The loading text must become the NETWORK message and the progress bar must be
            // hidden, so a failed load does not leave the spinner running.
            waitFor(() -> text(store, R.id.txt_third_page_loading).equals(NETWORK));
            assertFalse(shown(store, R.id.progressBar_third_page));

            ThirdPageSubCategory category = open(ThirdPageSubCategory.class,
                    "cat_id", "11", "cat_name", "Fruit", "bus_name", "Green Grocers", "reg_bus_id", "1");
            waitFor(() -> text(category, R.id.txt_third_pageSubCat_loading).equals(NETWORK));
            assertFalse(shown(category, R.id.progressBar_third_pageSubCat));
        });
    }
}
