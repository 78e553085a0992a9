/*
 * Robolectric tests for the product details screen. It must show a product's fields, a strip of
 * small images and one labelled spinner per attribute, and it still shows attributes for a product
 * that has no images. Tapping a small image opens a zoom screen for the original. Adding asks for
 * a login first, then puts the chosen attribute values and quantity into the cart. With the server
 * down, both loading the details and adding report the network message.
 */
package com.pelletro.storeswiki;

import static com.pelletro.storeswiki.Screens.NETWORK;
import static com.pelletro.storeswiki.Screens.cells;
import static com.pelletro.storeswiki.Screens.follow;
import static com.pelletro.storeswiki.Screens.logIn;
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

import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;


import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProductTest extends ServerTest {

    private static ProductDetails linenShirt() {
        // Opens one product of business 2; the add button appearing is taken as the sign that the
        // details have loaded.
        ProductDetails details = open(ProductDetails.class, "reg_bus_id", "2", "p_id", "2001");
        waitFor(() -> shown(details, R.id.btn_product_details_addToCart));
        return details;
    }

    /** Each attribute's label and the values its spinner offers. */
    private static Map<String, List<String>> attributes(ProductDetails details) {
        LinearLayout rows = details.findViewById(R.id.layout_spinners_productDetails);
        // A TreeMap sorts by label, so comparing with an expected TreeMap does not depend on the
        // order of the rows.
        Map<String, List<String>> found = new TreeMap<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            Spinner spinner = rows.getChildAt(i).findViewById(R.id.spinner_rowProductDetail);
            List<String> values = new ArrayList<>();
            for (int v = 0; v < spinner.getCount(); v++) {
                values.add(spinner.getItemAtPosition(v).toString());
            }
            // Each row's spinner values are keyed by the text of its label, read from the same
            // row.
            found.put(((TextView) rows.getChildAt(i).findViewById(R.id.txt_rowSpinner_label)).getText().toString(), values);
        }
        return found;
    }

    @Test
    public void detailsShowTheProductItsImagesAndOneSpinnerPerAttribute() {
        ProductDetails details = linenShirt();
        assertEquals("Linen Shirt", text(details, R.id.txt_product_details_name));
        assertEquals("UO-LS", text(details, R.id.txt_product_details_code));
        assertEquals("2500", text(details, R.id.txt_product_details_price));
        assertEquals("SKU-2001", text(details, R.id.txt_product_details_sku));
        assertEquals("Summer", text(details, R.id.txt_product_details_model));
        assertEquals("Light linen shirt.", text(details, R.id.txt_product_details_desc));
        // This product must show three small images.
        assertEquals(3, ((LinearLayout) details.findViewById(R.id.layout_smallImages_productDetails)).getChildCount());
        Map<String, List<String>> expected = new TreeMap<>();
        expected.put("Colour", Arrays.asList("White", "Blue", "Sand"));
        expected.put("Size", Arrays.asList("S", "M", "L"));
        assertEquals(expected, attributes(details));
    }

    @Test
    public void productWithoutImagesStillShowsItsAttributes() {
        ProductDetails details = open(ProductDetails.class, "reg_bus_id", "1", "p_id", "1005");
        waitFor(() -> shown(details, R.id.btn_product_details_addToCart));
        assertEquals("Goat Cheese", text(details, R.id.txt_product_details_name));
        // A singletonMap equals a TreeMap holding the same one entry, because Map equality
        // compares entries only.
        assertEquals(Collections.singletonMap("Weight", Arrays.asList("150 g", "300 g")), attributes(details));
    }

    @Test
    public void withTheServerDownDetailsAndAddingToTheCartSaySo() throws Exception {
        // Opening the details during the outage must raise the network toast.
        ServerTest.whileDown(() -> assertEquals(NETWORK,
                toastAfter(() -> open(ProductDetails.class, "reg_bus_id", "2", "p_id", "2001"))));
        // A business 2 customer logs in and the details load while the server is up, so only the
        // add tap meets the outage.
        logIn("2", "CTN2001");
        ProductDetails details = linenShirt();
        ServerTest.whileDown(() -> {
            assertEquals(NETWORK, toastAfter(() -> tap(details, R.id.btn_product_details_addToCart)));
            assertFalse(details.isFinishing());
        });
    }

    @Test
    public void tappingASmallImageZoomsTheOriginal() {
        ProductDetails details = linenShirt();
        LinearLayout images = details.findViewById(R.id.layout_smallImages_productDetails);
        // Child 1 is the second small image, and its image view's id is the base id plus 1.
        images.getChildAt(1).findViewById(R.id.imageViews_for_list + 1).performClick();
        ZoomImageProduct zoom = follow(details, ZoomImageProduct.class);
        // The zoom screen receives the original-size image address in the image_url extra.
        assertEquals("http://www.storefront.example/store/uploads/products/original/linen-shirt-back.png",
                zoom.getIntent().getStringExtra("image_url"));
        ImageViewTouch image = zoom.findViewById(R.id.iv_zoom);
        waitFor(() -> shown(zoom, R.id.iv_zoom));
        // The drawable must be present and not a GradientDrawable, so the view shows a loaded
        // image rather than a plain shape.
        assertTrue(image.getDrawable() != null && !(image.getDrawable() instanceof GradientDrawable));
        assertEquals(48, image.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void addAsksForLoginThenPutsTheChosenItemInTheCart() {
        ProductDetails details = linenShirt();
        // Without a login, tapping add must toast and start the login screen.
        tap(details, R.id.btn_product_details_addToCart);
        assertEquals("You need to login", toast());
        LogInPage login = follow(details, LogInPage.class);
        type(login, R.id.etxt_ctn_loginPage, "CTN2001");
        tap(login, R.id.btn_enter_loginPage);
        waitFor(login::isFinishing);

        LinearLayout rows = details.findViewById(R.id.layout_spinners_productDetails);
        // Selects the last value of every attribute spinner, which for this product is L for size
        // and Sand for colour; the cart row must then list each one as label : value.
        for (int i = 0; i < rows.getChildCount(); i++) {
            Spinner spinner = rows.getChildAt(i).findViewById(R.id.spinner_rowProductDetail);
            spinner.setSelection(spinner.getCount() - 1);
        }
        // A quantity of 3 shows up in parentheses after the name in the toast.
        type(details, R.id.editText_quantity_product_details, "3");
        tap(details, R.id.btn_product_details_addToCart);
        waitFor(details::isFinishing);
        assertEquals("Linen Shirt (3) is added to your cart", toast());

        Cart cart = open(Cart.class, "reg_bus_id", "2");
        waitFor(() -> cells(cart, R.id.listView_cart_activity, R.id.txt_name_cart).equals(Arrays.asList("Linen Shirt")));
        String chosen = cells(cart, R.id.listView_cart_activity, R.id.txt_attributes_cart).get(0);
        assertTrue(chosen, chosen.contains("Size : L") && chosen.contains("Colour : Sand"));
    }
}
