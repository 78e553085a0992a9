/*
 * Robolectric tests for the cart screen. Opening it without a login must raise a toast and start
 * the login screen. For a logged-in customer it lists the items added from product details,
 * deletes one, and finalizes the rest, after which a fresh cart reports that it is empty. With the
 * server down, finalizing must report the network message and keep the cart open. Items are added
 * through the product details screen, so the cart shows what that screen sent.
 */
package com.pelletro.storeswiki;

import static com.pelletro.storeswiki.Screens.NETWORK;
import static com.pelletro.storeswiki.Screens.cells;
import static com.pelletro.storeswiki.Screens.follow;
import static com.pelletro.storeswiki.Screens.logIn;
import static com.pelletro.storeswiki.Screens.nextStarted;
import static com.pelletro.storeswiki.Screens.open;
import static com.pelletro.storeswiki.Screens.shown;
import static com.pelletro.storeswiki.Screens.tap;
import static com.pelletro.storeswiki.Screens.toast;
import static com.pelletro.storeswiki.Screens.toastAfter;
import static com.pelletro.storeswiki.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.ListView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CartTest extends ServerTest {

    /**
     * Opens one product's details by registered business id and product id, waits for the add
     * button to appear, taps it, then waits for the details screen to finish as the sign that the
     * add is done.
     */
    private static void add(String regBusId, String pId) {
        ProductDetails details = open(ProductDetails.class, "reg_bus_id", regBusId, "p_id", pId);
        waitFor(() -> shown(details, R.id.btn_product_details_addToCart));
        tap(details, R.id.btn_product_details_addToCart);
        waitFor(details::isFinishing);
    }

    /**
     * Opens the cart of business 1 and waits until its row names equal the given ones, in order.
     */
    private static Cart cartShowing(String... names) {
        Cart cart = open(Cart.class, "reg_bus_id", "1");
        List<String> wanted = Arrays.asList(names);
        waitFor(() -> cells(cart, R.id.listView_cart_activity, R.id.txt_name_cart).equals(wanted));
        return cart;
    }

    @Test
    public void cartAsksForLoginFirst() {
        Cart cart = open(Cart.class, "reg_bus_id", "1");
        assertEquals("Please login to view your cart", toast());
        // Without a login, opening the cart must toast and then start the login screen.
        assertEquals(LogInPage.class.getName(), nextStarted(cart));
    }

    @Test
    public void cartListsDeletesAndFinalizesTheCustomersItems() {
        // A customer of business 1 logs in first, because adding and viewing both require a login.
        logIn("1", "CTN1001");
        add("1", "1001");
        add("1", "1002");
        Cart cart = cartShowing("Red Apple", "Green Apple");

        ListView list = cart.findViewById(R.id.listView_cart_activity);
        // Taps the delete button inside the first row, which holds the first item added.
        list.getChildAt(0).findViewById(R.id.btn_delete_row_cart).performClick();
        waitFor(() -> "Red Apple is removed from your cart".equals(toast()));
        // After a delete the cart starts again, so the checks move to the new Cart instance
        // instead of the old one.
        cart = follow(cart, Cart.class);
        Cart remaining = cart;
        waitFor(() -> cells(remaining, R.id.listView_cart_activity, R.id.txt_name_cart).equals(Arrays.asList("Green Apple")));

        // Finalizing must finish the cart with a thank-you toast. A cart opened afterwards must
        // toast that it is empty and hide the finalize button.
        tap(remaining, R.id.btn_cart_finaize);
        waitFor(remaining::isFinishing);
        assertEquals("Thank you for using Stores Wiki!", toast());
        Cart empty = open(Cart.class, "reg_bus_id", "1");
        waitFor(() -> "Cart Empty".equals(toast()));
        assertFalse(shown(empty, R.id.btn_cart_finaize));
    }

    @Test
    public void withTheServerDownFinalizingSaysSoAndKeepsTheCartOpen() throws Exception {
        logIn("1", "CTN1001");
        add("1", "1001");
        Cart cart = cartShowing("Red Apple");
        // The cart is loaded before the outage, so only the finalize tap meets it, and the cart
        // must then stay open.
        ServerTest.whileDown(() -> {
            assertEquals(NETWORK, toastAfter(() -> tap(cart, R.id.btn_cart_finaize)));
            assertFalse(cart.isFinishing());
        });
    }
}
