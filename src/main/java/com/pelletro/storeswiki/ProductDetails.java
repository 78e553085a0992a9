/*
 * Shows one product of one store and lets a logged-in customer add it to the cart. onCreate binds
 * views, reads the store and product ids from the launching intent and starts json_parser, which
 * posts those ids and fills shared fields with details, image URLs and attribute groups, then
 * builds text, thumbnails and one labelled spinner per attribute. The add to cart button reads the
 * quantity; check_login then opens the login page or joins the chosen attribute values and starts
 * json_Posting_toCart, which sends the fields json_parser filled. A non-null reply from that post
 * is shown and closes the screen.
 */
package com.pelletro.storeswiki;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ProductDetails extends Activity {

    // Text views for TextViews
    TextView txt_product_details_name, txt_product_details_code, txt_product_details_price, txt_product_details_availability,
            txt_product_details_sku, txt_product_details_model, txt_product_details_desc;

    // Loader Image View
    LoaderImageView image;

    /**
     * The product fields p_code through p_subcat are written on json_parser's background thread
     * and read later on the main thread by its onPostExecute and by json_Posting_toCart; they stay
     * null until that load reaches them.
     */
    String image_url_one, image_url_two, image_url_three, ctn_for_login, customer_name, customer_add, customer_mobile, reg_bus_id, p_id, p_qty_to_send,
            reg_bus_id_constraint, login_data, p_code, p_name, p_sale_price, p_sku,
            p_model, p_desc, p_qty, p_cat, p_subcat, ctn, customer_login;


    int iter;
    StringBuilder builder;
    DBAdaptor dbAdaptor;

    View viewMain;

    // LinearLayout
    LinearLayout main, layout_images, layout_attributes;

    // ProgressBars
    ProgressBar progressBar_product_details, pb;

    // Toolbar
    Toolbar toolbar_product_details;

    // String Arrays
    String[] selected_values, textLabelAttributes, array_for_attributes_textViews_data, abc;

    // RelativeLayout
    RelativeLayout rl;

    // SharedPreferences
    SharedPreferences.Editor editor;
    SharedPreferences prefrences;

    // List
    List<String> images_url = new ArrayList<>();
    /**
     * These three lists are filled in the same loop, one entry each per attribute spinner, so
     * index i names the same attribute in all of them; check_login depends on that alignment.
     */
    List<Spinner> attribute_spinners = new ArrayList<>();
    List<TextView> list_for_holding_textViews_of_attributes = new ArrayList<>();
    List<String> holdingSpinnerValues = new ArrayList<>();

    // Buttons
    Button btn_product_details_addToCart, temp;

    // Spinners
    Spinner spinner_product_details_size, spinner_product_details_range, spinner_product_details_weight;

    // Scroll View
    ScrollView scrollView_product_details;

    // Smart Image View
    SmartImageView imageViewSmallImages, smallImage1_productDetails, smallImage2_productDetails, smallImage3_productDetails,

    // Large Image View
    largeImage_productDetails,
    // Main Image View
    mainImage_productDetails;
    RatingBar ratingBar_product_details;
    Spinner drops;
    EditText etxt_product_details_quantity;
    EditText editText_quantity_product_details;
    ImageViewTouch zoomable_image;
    ImageView iv_product_details_toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: widgets must bind the views before toolbarMethod and the listeners use
        // them, and getPreviousData must set reg_bus_id and p_id before json_parser starts,
        // because its request sends both.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details);
        iter = 0;
        widgets();
        toolbarMethod();
        getPreviousData();
        dbAdaptor = new DBAdaptor(getApplicationContext());
        new json_parser().execute();
        // Preferences are opened after the load starts; check_login only runs from a click, which
        // the main thread handles after onCreate returns, so prefrences is set by then.
        prefrences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = prefrences.edit();
        ctn = prefrences.getString("ctn", "");
        mainImage_productDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the main image hides it; nothing in this class makes it visible again.
                mainImage_productDetails.setVisibility(View.GONE);
            }
        });
        btn_product_details_addToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The quantity is taken exactly as typed, with no parsing or range check, and
                // posted as text.
                p_qty = editText_quantity_product_details.getText().toString();
                p_qty_to_send = p_qty;
                check_login();
            }
        });
        iv_product_details_toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cart screen gets the store id so it can open that store's cart.
                Intent intent = new Intent(ProductDetails.this, Cart.class);
                intent.putExtra("reg_bus_id", reg_bus_id);
                startActivity(intent);
            }
        });
    }

    public void widgets() {
        txt_product_details_name = (TextView) findViewById(R.id.txt_product_details_name);
        txt_product_details_code = (TextView) findViewById(R.id.txt_product_details_code);
        txt_product_details_price = (TextView) findViewById(R.id.txt_product_details_price);
        txt_product_details_availability = (TextView) findViewById(R.id.txt_product_details_availability);
        txt_product_details_sku = (TextView) findViewById(R.id.txt_product_details_sku);
        txt_product_details_model = (TextView) findViewById(R.id.txt_product_details_model);
        txt_product_details_desc = (TextView) findViewById(R.id.txt_product_details_desc);
        btn_product_details_addToCart = (Button) findViewById(R.id.btn_product_details_addToCart);
        toolbar_product_details = (Toolbar) findViewById(R.id.toolbar_product_details);
        progressBar_product_details = (ProgressBar) findViewById(R.id.progressBar_product_details);
        scrollView_product_details = (ScrollView) findViewById(R.id.scrollView_product_details);
        largeImage_productDetails = (SmartImageView) findViewById(R.id.largeImage_productDetails);
        layout_images = (LinearLayout) findViewById(R.id.layout_smallImages_productDetails);
        mainImage_productDetails = (SmartImageView) findViewById(R.id.mainImage_productDetail);
        layout_attributes = (LinearLayout) findViewById(R.id.layout_spinners_productDetails);
        iv_product_details_toolbar = (ImageView) findViewById(R.id.imageView_toolbar_product_details);
        editText_quantity_product_details = (EditText) findViewById(R.id.editText_quantity_product_details);
    }

    public void toolbarMethod() {
        toolbar_product_details.setNavigationIcon(R.drawable.nav_back);
        toolbar_product_details.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Requires the launching intent to carry extras, since getExtras() returning null would throw
     * here; a missing key just leaves that id null. onCreate ignores the returned store id.
     */
    public String getPreviousData() {
        Intent getData = getIntent();
        reg_bus_id = getData.getExtras().getString("reg_bus_id");
        p_id = getData.getExtras().getString("p_id");
        return reg_bus_id;
    }

    public void check_login() {
        // Every value is read fresh on each click, with an empty string as the default, so logging
        // in elsewhere and coming back is picked up without restarting this screen.
        login_data = prefrences.getString("login", "");
        reg_bus_id_constraint = prefrences.getString("reg_bus_id", "");
        ctn_for_login = prefrences.getString("ctn", "").toUpperCase();
        customer_name = prefrences.getString("customer_name", "").toUpperCase();
        customer_add = prefrences.getString("customer_add", "").toUpperCase();
        customer_mobile = prefrences.getString("customer_mobile", "").toUpperCase();

        // Both must hold: the stored login flag is "1" and the logged-in store matches this
        // product's store, ignoring case. A customer logged into a different store is treated as
        // logged out here.
        if (login_data.equalsIgnoreCase("1") && reg_bus_id_constraint.equalsIgnoreCase(reg_bus_id)) {
            selected_values = new String[holdingSpinnerValues.size()];
            array_for_attributes_textViews_data = new String[list_for_holding_textViews_of_attributes.size()];
            builder = new StringBuilder();
            // One pass per attribute spinner, appending "label : value, "; e.g. Size with M then
            // Color with Red builds "Size : M, Color : Red, ", whose trailing separator
            // json_Posting_toCart drops. Current selections are read from the spinners, not from
            // holdingSpinnerValues.
            for (int i = 0; i < holdingSpinnerValues.size(); i++) {
                selected_values[i] = attribute_spinners.get(i).getSelectedItem().toString();
                array_for_attributes_textViews_data[i] = list_for_holding_textViews_of_attributes.get(i).getText().toString();
                builder.append(array_for_attributes_textViews_data[i] + " : " + selected_values[i]);
                builder.append(", ");
            }
            new json_Posting_toCart().execute();
        } else {
            // The login page gets the store id so login happens for this product's store.
            Message.showMessage(getApplicationContext(), "You need to login");
            Intent open_login = new Intent(this, LogInPage.class);
            open_login.putExtra("reg_bus_id", reg_bus_id);
            startActivity(open_login);
        }
    }

    /**
     * Sends the product, the chosen quantity and attributes, and the customer's ctn to the server
     * as one form post, blocking the screen with a dialog until the reply arrives.
     */
    public class json_Posting_toCart extends AsyncTask<Void, Void, String> {
        String url = "https://www.storefront.example/store/index.php?/app_controller/get_product_data";
        String reply;
        String reg_bus_id_forcart;
        String[] p_attributes;
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            // Not cancelable, so the user cannot touch the screen until onPostExecute dismisses
            // it.
            pd = new ProgressDialog(ProductDetails.this);
            pd.setMessage("Please Wait");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                HttpClient client = new DefaultHttpClient();
                HttpPost post = new HttpPost(url);
                List<NameValuePair> list = new ArrayList<>();
                // ctn is the uppercased value read by check_login; the product fields come from
                // json_parser's earlier load.
                list.add(new BasicNameValuePair("ctn", ctn_for_login));
                list.add(new BasicNameValuePair("reg_bus_id", reg_bus_id));
                list.add(new BasicNameValuePair("p_id", p_id));
                list.add(new BasicNameValuePair("p_name", p_name));
                list.add(new BasicNameValuePair("p_model", p_model));
                list.add(new BasicNameValuePair("p_sku", p_sku));
                list.add(new BasicNameValuePair("p_desc", p_desc));
                list.add(new BasicNameValuePair("p_cat", p_cat));
                list.add(new BasicNameValuePair("p_subcat", p_subcat));
                list.add(new BasicNameValuePair("p_code", p_code));
                // Products without attributes send an empty attribute string; the last ", " is dropped
                list.add(new BasicNameValuePair("p_attributes", builder.length() > 0
                        ? builder.toString().substring(0,builder.toString().length()-2) : ""));

                list.add(new BasicNameValuePair("p_qty", p_qty_to_send));
                list.add(new BasicNameValuePair("p_sale_price", p_sale_price));
                post.setEntity(new UrlEncodedFormEntity(list));
                HttpResponse response = client.execute(post);
                BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
                // Only the first line of the response body is kept; onPostExecute shows it to the
                // user unchanged.
                reply = reader.readLine();
                client.getConnectionManager().shutdown();
            } catch (Exception e) {
            }
            // Any exception, including a failed connection, is swallowed and leaves reply null,
            // which onPostExecute reports as a network issue.
            return reply;
        }

        @Override
        protected void onPostExecute(String s) {
            pd.dismiss();
            // A non-null reply counts as done: its text is shown and this screen closes, whatever
            // the reply says.
            if (s != null) {
                Message.showMessage(ProductDetails.this, s);
                finish();
            } else {
                Message.showMessage(ProductDetails.this, Message.NETWORK_ISSUE);
            }
        }

    }


    /**
     * Loads the product by posting reg_bus_id and p_id, parses details, images and attribute
     * groups on the background thread, then builds the views for them on the main thread.
     */
    public class json_parser extends AsyncTask<Void, Void, String> {
        String reply, att_name;
        JSONArray array, array_images, attribute_details, attribute_temp_array, attribute_inner_temp_array;
        List<Integer> list_ids = new ArrayList<>();
        List<String> list_images = new ArrayList<>();
        SmartImageView iv;
        Bitmap b;
        List<ImageView> ls_images_imageViewsForZoom = new ArrayList<>();
        List<String> labels = new ArrayList<>(), spinners = new ArrayList<>();
        HashMap<String, String> hm = new HashMap<>();
        String delete;
        List<HashMap<String, String>> temp_list = new ArrayList<>();
        long startTime;
        List<String[]> values_per_attribute = new ArrayList<>();
        List<String[]> label_per_attribute = new ArrayList<>();

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Void... params) {

            try {
                URL url = new URL("http://www.storefront.example/store/index.php?/app_controller/product_details");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                // Form body built by plain concatenation, so the two ids are sent exactly as
                // received from the intent.
                String params_product_details = "reg_bus_id=" + reg_bus_id +
                        "&p_id=" + p_id;
                OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream());
                writer.write(params_product_details);
                writer.flush();
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                reply = reader.readLine();
                conn.disconnect();
                // The reply is parsed as one JSON object read from a single line; a parse error
                // jumps to the catch, so fields after the failing step stay unset while reply is
                // non-null.
                JSONObject object = new JSONObject(reply);
                JSONArray array_productDetails = object.getJSONArray("productdetails");

                // Product Details

                JSONObject object_producdetails = array_productDetails.getJSONObject(0);
                // Only the first entry of productdetails is used.
                p_name = object_producdetails.getString("p_name");
                p_code = object_producdetails.getString("p_code");
                p_sale_price = object_producdetails.getString("p_sale_price");
                p_sku = object_producdetails.getString("p_sku");
                p_model = object_producdetails.getString("p_model");
                p_desc = object_producdetails.getString("p_desc");
                p_cat = object_producdetails.getString("p_cat");
                p_subcat = object_producdetails.getString("p_subcat");

                // Image Array

                array_images = object.getJSONArray("images");

                // Stores the url of the first image only for displaying in the large image view

                if (array_images.length() > 0) {
                    // The first image comes from the medium folder for the large view; every
                    // image, the first included, is also queued from the original folder for the
                    // thumbnails and the zoom screen.
                    JSONObject object_images_index1 = array_images.getJSONObject(0);
                    image_url_one = "http://www.storefront.example/store/uploads/products/medium/" +
                            object_images_index1.getString("image_name");
                }
                // Multiple images starts here

                for (int i = 0; i < array_images.length(); i++) {
                    JSONObject object_images = array_images.getJSONObject(i);
                    images_url.add("http://www.storefront.example/store/uploads/products/original/" + object_images.getString("image_name"));
                }

                // Multiple images ends here

                // Attributes

                attribute_details = object.getJSONArray("attributes");
                // attributes is an array of groups, each an array of {att_name, value} objects.
                // Each group gives one spinner's values and a one-element label array holding the
                // group's last att_name; e.g. [[{Size,S},{Size,M}]] gives values {S, M} and label
                // Size.
                for (int k = 0; k < attribute_details.length(); k++) {
                    array = attribute_details.getJSONArray(k);
                    String[] string_array_spinner = new String[array.length()];
                    for (int l = 0; l < array.length(); l++) {
                        HashMap<String, String> hashMap = new HashMap<>();
                        textLabelAttributes = new String[1];
                        JSONObject obj = array.getJSONObject(l);
                        att_name = obj.getString("att_name");
                        labels.add(att_name);
                        String values = obj.getString("value");
                        spinners.add(values);
                        hashMap.put(att_name, values);
                        temp_list.add(hashMap);
                        string_array_spinner[l] = values;
                        textLabelAttributes[0] = att_name;
                    }
                    values_per_attribute.add(string_array_spinner);
                    label_per_attribute.add(textLabelAttributes);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns att_name, which onPostExecute ignores; it tests the reply field instead.
            return att_name;
        }

        @Override
        protected void onPostExecute(String s) {
            progressBar_product_details.setVisibility(View.GONE);
            // reply is null only when the request failed before a line was read; a reply that
            // fails to parse still reveals the screen with whatever fields were set.
            if (reply == null) {
                Message.showMessage(ProductDetails.this, Message.NETWORK_ISSUE);
                return;
            }
            // Scroll View is set to Visible
            scrollView_product_details.setVisibility(View.VISIBLE);
            // Add To Cart Button is now visible
            btn_product_details_addToCart.setVisibility(View.VISIBLE);

            // This Method is being Used for Setting the Text Views of Product Details
            txt_product_details_name.setText(p_name);
            txt_product_details_code.setText(p_code);
            txt_product_details_price.setText(p_sale_price);
            txt_product_details_sku.setText(p_sku);
            txt_product_details_model.setText(p_model);
            txt_product_details_desc.setText(p_desc);

            // This Method is being Used for Setting the Large Image View

            largeImage_productDetails.setImageUrl(image_url_one);

            // Multiple ImageViews Starts from here

            if (array_images != null && array_images.length() > 0) {
                // Adds one thumbnail row per image, in the order the server listed them.
                for (int i = 0; i < array_images.length(); i++) {
                    LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                    View v = inflater.inflate(R.layout.product_detail_row, null);
                    iv = (SmartImageView) v.findViewById(R.id.imageViews_for_list);
                    // Each thumbnail gets id base + i so the click handler can recover its
                    // position; e.g. the third thumbnail has id base + 2 and opens
                    // images_url.get(2) in the zoom screen.
                    iv.setId(R.id.imageViews_for_list + i);

                    iv.setImageUrl(images_url.get(i));
                    list_images.add(images_url.get(i));
                    layout_images.addView(v);
                    list_ids.add(iv.getId());
                    ls_images_imageViewsForZoom.add(iv);
                    startTime = System.currentTimeMillis();

                    iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Scans every known position for the id that matches the tapped view,
                            // then passes that position's original-size URL to the zoom screen.
                            for (int j = 0; j < list_ids.size(); j++) {
                                if (v.getId() == (R.id.imageViews_for_list + j)) {
                                    Intent i = new Intent(ProductDetails.this, ZoomImageProduct.class);
                                    i.putExtra("image_url", images_url.get(j));
                                    startActivity(i);
                                }
                            }
                        }
                    });
                }
            }

            // Multiple ImageViews Ends here

            Set<String> listing = new HashSet<>();
            // Make a new set which holds the distinct elements of list {labels}
            for (int k = 0; k < labels.size(); k++) {
                // Duplicates collapse, so the set holds one entry per distinct attribute name.
                listing.add(labels.get(k));
            }
            // Make an arrayList from the set

            List<String> listFinal = new ArrayList<>(listing);
            //Now sort it Alphabetically

            Collections.sort(listFinal);

            // Make a new Array holding the value of each attribute entry

            String[] attribute_values = new String[temp_list.size()];
            // Each entry is the value stored under that entry's own label, so this array follows
            // the same order as the parsed attribute objects.
            for (int z = 0; z < temp_list.size(); z++) {
                attribute_values[z] = temp_list.get(z).get(labels.get(z));
            }

            // Runs once per distinct attribute name, but takes the values and label by position
            // from values_per_attribute and label_per_attribute, not from s1. The counts line up
            // when each group uses one name not shared with other groups.
            int iterative_value = 0;
            for (String s1 : listing) {
                LayoutInflater tempLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                View v = tempLayoutInflater.inflate(R.layout.row_spinner_product_details, null);
                // The adapter shows the group's values in server order, so the first one is
                // selected by default.
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(ProductDetails.this, R.layout.spinner_item_product_detail, R.id.textView, values_per_attribute.get(iterative_value));
                TextView label = (TextView) v.findViewById(R.id.txt_rowSpinner_label);
                drops = (Spinner) v.findViewById(R.id.spinner_rowProductDetail);
                drops.setAdapter(adapter);
                label.setText(label_per_attribute.get(iterative_value)[0]);
                attribute_spinners.add(drops);
                list_for_holding_textViews_of_attributes.add(label);
                // Rows are added in loop order, so on screen the spinners follow that same order.
                layout_attributes.addView(v);
                iterative_value++;
                // Records each spinner's initial selection; check_login uses only the size of this
                // list and reads the live choices from the spinners.
                holdingSpinnerValues.add(drops.getSelectedItem().toString());
            }
        }
    }

    public String stripHtml(String html) {
        // Converts an HTML string to plain text by rendering it through Html.fromHtml and dropping
        // the markup.
        return Html.fromHtml(html).toString();
    }
}
