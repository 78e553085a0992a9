/*
 * Shows a product search for the page that opened it and lets the user search again or open one
 * result. onCreate binds the views and sets up the toolbar, then starts a search with the term
 * from getPreviousData, which also records className, store_name and catName from the intent
 * extras. retrofitProductSearch calls the remote product search through Retrofit and, when opened
 * from a store or store category page, keeps only the matching results. It fills list with grid
 * models and attaches a fresh CustomAdaptorGridViewFourthPage. Tapping a cell reads its hidden
 * business and product ids and passes them to ProductDetails.
 */
package com.pelletro.storeswiki;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

public class FourthPage extends Activity {

    EditText etxt_fourth_page;
    Button btn_for_searching_fourth_page;
    GridView gridview_fourth_page;
    Toolbar myToolbar_fourth_page;
    ProgressBar pb_fourth_page;
    TextView txt_fourth_page_loading;
    String className, store_name, catName;
    TextView txt_label_fourth_page;
    /**
     * Endpoint for the RestAdapter built on each search; the image prefix used in success points
     * at the same host.
     */
    String URL = "http://www.shopdirectory.example/";
    List<ModelForGridViewFourthPage> list;
    ModelForGridViewFourthPage modelsample;
    CustomAdaptorGridViewFourthPage my_adapter;
    /**
     * Holds the product name read from the intent. It stays empty when class_name matches none of
     * the three known values, and that empty string then becomes the first search term.
     */
    String data_string = "";
    ImageView iv_cart_fourthpage;

    // constructor
    public FourthPage() {
        // store_name stays empty unless getPreviousData sets it for the thirdpage and
        // thirdpagesubcat cases.
        store_name = "";
    }

    Boolean bool = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fourth_page);
        // widgets must run first: getPreviousData writes to the label, and retrofitProductSearch
        // toggles the grid, progress bar and loading text, all of which are found there.
        widgets();
        toolbarMethod();
        // The argument is evaluated before the search starts, so className and the store and
        // category filters are set before any result is filtered.
        retrofitProductSearch(getPreviousData());
        // Created after the search starts. Retrofit delivers the callback on the main thread after
        // onCreate returns, so list exists by the time success uses it.
        list = new ArrayList<ModelForGridViewFourthPage>();
        modelsample = new ModelForGridViewFourthPage();

        btn_for_searching_fourth_page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String search_data = etxt_fourth_page.getText().toString();
                // Only an empty box is rejected; a box of spaces is still sent as a search.
                if (search_data.equalsIgnoreCase("")) {
                    Message.showMessage(FourthPage.this, "Please enter the name you want to search");
                }else {
                    list.clear();
                    // The page's class_name filters still apply to this search, so on a page
                    // opened from a store the typed term is searched only within that store.
                    retrofitProductSearch(search_data);
                    String data_from_etxt = etxt_fourth_page.getText().toString();
                    txt_label_fourth_page.setText(Html.fromHtml("Search for <font color = '#C02928'> " + data_from_etxt + "</font> is: "), TextView
                            .BufferType
                            .SPANNABLE);
                }
            }
        });
        // open the product details page from here
        gridview_fourth_page.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The ids come back from the tapped cell's text views, where the adapter wrote
                // them, not from list.
                TextView tx_reg_bus_id = (TextView) view.findViewById(R.id.txt_gridView_reg_bus_id_fourthpage);
                TextView tx_p_id = (TextView) view.findViewById(R.id.txt_gridView_p_id_fourthpage);
                String reg_bus_id = tx_reg_bus_id.getText().toString();
                String p_id = tx_p_id.getText().toString();
                Intent open_productDetails = new Intent(FourthPage.this, ProductDetails.class);
                open_productDetails.putExtra("reg_bus_id", reg_bus_id);
                open_productDetails.putExtra("p_id", p_id);
                startActivity(open_productDetails);
            }
        });
    }

    public void retrofitProductSearch(String search_string) {
        // Hides the grid and shows the progress bar and loading text until success swaps them
        // back; failure hides only the progress bar.
        gridview_fourth_page.setVisibility(View.GONE);
        pb_fourth_page.setVisibility(View.VISIBLE);
        txt_fourth_page_loading.setVisibility(View.VISIBLE);
        // Sets the process-wide http.keepAlive system property, which affects every later HTTP
        // connection in the app, not just this one.
        System.setProperty("http.keepAlive", "false");
        // A new RestAdapter and API object are built on every call.
        RestAdapter adapter = new RestAdapter.Builder().setEndpoint(URL).
                setClient(new OkClient()).build();
        ApiProductSearch api = adapter.create(ApiProductSearch.class);
        api.getProducts(search_string, new Callback<List<ModelForProductPost>>() {
            @Override
            public void success(List<ModelForProductPost> modelForProductPosts, Response
                    response) {
                // Cleared here too because the first search, started from onCreate, never goes
                // through the click handler's clear.
                list.clear();
                for (int i = 0; i < modelForProductPosts.size(); i++) {
                    String title = modelForProductPosts.get(i).getP_name();
                    String main_url = "http://www.shopdirectory.example/store/uploads/products/medium/";
                    String image_name = modelForProductPosts.get(i).getImage_name();
                    // The thumbnail URL is the medium-size uploads prefix followed by the image
                    // name, for example the prefix plus p1.jpg.
                    String image_url = main_url + image_name;
                    String bus_name = modelForProductPosts.get(i).getBus_name();
                    String cat_name = modelForProductPosts.get(i).getCat_name();
                    String reg_bus_id = modelForProductPosts.get(i).getReg_bus_id();
                    String p_id = modelForProductPosts.get(i).getP_id();
                    // Filters results by where the page was opened from. With className thirdpage
                    // and store_name StoreA, results from StoreA, storea and StoreB keep the first
                    // two, since the comparison ignores case. thirdpagesubcat also needs cat_name
                    // to match catName, and any other className keeps every result.
                    if (className.equalsIgnoreCase("thirdpage")) {
                        if (bus_name.equalsIgnoreCase(store_name)) {
                            ModelForGridViewFourthPage m = new ModelForGridViewFourthPage();
                            m.setTitle(title);
                            m.setThumbnail(image_url);
                            m.setBusiness_name(bus_name);
                            m.setReg_bus_id(reg_bus_id);
                            m.setP_id(p_id);
                            list.add(m);
                            // modelsample ends up holding the last model added.
                            modelsample = m;
                        }
                    } else if (className.equalsIgnoreCase("thirdpagesubcat")) {
                        if (bus_name.equalsIgnoreCase(store_name) && cat_name.equalsIgnoreCase(catName)) {
                            ModelForGridViewFourthPage m = new ModelForGridViewFourthPage();
                            m.setTitle(title);
                            m.setThumbnail(image_url);
                            m.setBusiness_name(bus_name);
                            m.setReg_bus_id(reg_bus_id);
                            m.setP_id(p_id);
                            list.add(m);
                            modelsample = m;
                        }
                    } else {
                        ModelForGridViewFourthPage m = new ModelForGridViewFourthPage();
                        m.setTitle(title);
                        m.setThumbnail(image_url);
                        m.setBusiness_name(bus_name);
                        m.setReg_bus_id(reg_bus_id);
                        m.setP_id(p_id);
                        list.add(m);
                        modelsample = m;
                    }
                }
                gridview_fourth_page.setVisibility(View.VISIBLE);
                pb_fourth_page.setVisibility(View.GONE);
                txt_fourth_page_loading.setVisibility(View.INVISIBLE);
                // A fresh adapter over the same list is built for each successful search.
                my_adapter = new CustomAdaptorGridViewFourthPage(FourthPage.this, list);
                // Each search attaches its new adapter, so the grid takes this search's count.
                gridview_fourth_page.setAdapter(my_adapter);
            }

            @Override
            public void failure(RetrofitError error) {
                // Shows the error, and the network message in place of the loading text; the grid
                // stays hidden.
                Message.showMessage(FourthPage.this, error.toString());
                pb_fourth_page.setVisibility(View.GONE);
                txt_fourth_page_loading.setText(Message.NETWORK_ISSUE);
            }
        });
    }

    // get the data from previous page
    public String getPreviousData() {
        Intent intent = getIntent();
        // class_name decides the label text, which extras are read and, later, how results are
        // filtered; all three values are compared ignoring case.
        className = intent.getExtras().getString("class_name");
        if (className.equalsIgnoreCase("secondpage")) {
            String product_name = intent.getExtras().getString("product_name");
            data_string = product_name;
            String text = "Search for <font color = 'red'>" + data_string + "</font> is:";
            txt_label_fourth_page.setText(Html.fromHtml(text), TextView.BufferType
                    .SPANNABLE);
        } else if (className.equalsIgnoreCase("thirdpage")) {
            String product_name = intent.getExtras().getString("product_name");
            store_name = intent.getExtras().getString("store_name");
            data_string = product_name;
            // The label names both the product and the store, and the store also becomes the
            // filter used in success.
            String text = "Search for <font color = 'red'>" + data_string + "</font>" + " in Store <font color = 'red'>" + store_name + "</font> is:";
            txt_label_fourth_page.setText(Html.fromHtml(text), TextView.BufferType
                    .SPANNABLE);
        } else if (className.equalsIgnoreCase("thirdpagesubcat")) {
            String product_name = intent.getExtras().getString("product_name");
            store_name = intent.getExtras().getString("store_name");
            // category_name is read only in this branch, so catName stays null for other origins;
            // success compares it only for thirdpagesubcat.
            catName = intent.getExtras().getString("category_name");
            data_string = product_name;
            String text = "Search for <font color = 'red'>" + data_string + "</font>" + " in category <font color = 'red'>" + catName + "</font>" + " of" +
                    " <font color = 'red'>" + store_name + "</font> is:";
            txt_label_fourth_page.setText(Html.fromHtml(text), TextView.BufferType
                    .SPANNABLE);
        }
        return data_string;
    }

    //widgets
    public void widgets() {
        // Every view used by this page is looked up here, so each field stays null until this
        // runs.
        myToolbar_fourth_page = (Toolbar) findViewById(R.id.my_fourth_page_toolbar);
        etxt_fourth_page = (EditText) findViewById(R.id.etxt_fourth_page);
        btn_for_searching_fourth_page = (Button) findViewById(R.id.buttonSearchFourthPage);
        gridview_fourth_page = (GridView) findViewById(R.id.gridView_fourth_page_main);
        pb_fourth_page = (ProgressBar) findViewById(R.id.progressBar_fourth_page);
        txt_fourth_page_loading = (TextView) findViewById(R.id.txt_fourth_page_looading);
        txt_label_fourth_page = (TextView) findViewById(R.id.txt_fourthpage_label);
    }


    //custom toolbar
    public void toolbarMethod() {
        myToolbar_fourth_page.setNavigationIcon(R.drawable.nav_back);

        // Set click listener for navigation button (an arrow icon, on the left of the title).
        myToolbar_fourth_page.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar back arrow behaves like the system back button, closing this page.
                onBackPressed();
            }
        });
    }
}
