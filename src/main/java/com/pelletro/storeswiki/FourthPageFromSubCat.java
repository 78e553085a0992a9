/*
 * Shows the products of one chosen subcategory of one store in a grid, fetched once from the store
 * server with Retrofit, and lets the user filter them by name, open a product, open the cart, or
 * log in, register and log out. onCreate binds the views, builds the toolbar menu and reads the
 * saved login. It then reads the subcategory id, store id and subcategory name from the launching
 * intent and starts the request. The success callback fills the shared list and installs an
 * adapter over it. The search button and text watcher swap in adapters over a filtered copy or
 * over the full list. Login state lives in default SharedPreferences and is read again on every
 * onResume.
 */
package com.pelletro.storeswiki;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

public class FourthPageFromSubCat extends Activity {

    TextView txt_main_fourthPage_subcat, txt_loading_fourthPage_subcat;
    TextView txt_customer_name_fourthPage_subcat, txt_customer_add_fourthPage_subcat, txt_customer_ctn_fourthPage_subcat;
    TextView txt_chosen_subcategory_fourthPageSubCat;

    ImageView iv_cart_fourth_page_subcat;

    MenuItem log_in, log_out,register;

    LinearLayout layout_userinfo_fourthpage_from_subcat;

    TextView txt_notLogged_fourth_page_subCat;

    ProgressBar pb_fourthPage_subcat;

    GridView gridView_fourthPage_subcat;

    Button btn_fourthPage_subcat;

    EditText etxt_fourthPage_subcat;

    Spinner spinner__fourthPage_subcat;

    DrawerLayout mDrawer;

    Toolbar toolbar_fourthPage_subcat;

    String URL = "http://www.shop-directory.example/";

    /**
     * Full product list from the server. Filtering builds new lists and never removes from this
     * one, so clearing the search restores every product.
     */
    List<ModelForGridViewFourthPageSubCat> list;
    ModelForGridViewFourthPageSubCat modelsample;
    CustomAdapterGridViewFourthPageSubCat my_adapter;

    SharedPreferences.Editor preferencesEditor;
    SharedPreferences preferences;

    /**
     * Copies of the saved login values, upper-cased in check_login for display.
     * reg_bus_id_constraint is the store id that was saved with the login.
     */
    String login_data, ctn, customer_name, customer_add, customer_mobile;
    String reg_bus_id_constraint;

    /**
     * reg_bus_id and subcat_name come from the launching intent in getPreviousData. p_id is
     * overwritten for each product while the response is read, so it ends up holding the last one.
     */
    String p_id, reg_bus_id, subcat_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fourth_page_from_sub_cat);

        // Order matters: toolbarMethod uses the toolbar found by widgets, and check_login needs
        // both the preferences from sharedPrefrences_initialization and the menu items found by
        // toolbarMethod.
        widgets();
        toolbarMethod();
        sharedPrefrences_initialization();
        // Here reg_bus_id is still null because getPreviousData runs only below, so the store
        // match in check_login fails and the logged-out menu shows. onResume, which follows
        // onCreate, repeats the check once reg_bus_id is set.
        check_login();

        list = new ArrayList<ModelForGridViewFourthPageSubCat>();
        modelsample = new ModelForGridViewFourthPageSubCat();
        
        // Java evaluates arguments left to right, so getPreviousData has already stored the
        // intent's reg_bus_id before that field is read as the second argument. The subcategory id
        // it returns is the search string sent to the server.
        retrofitProductFromSubcat(getPreviousData(), reg_bus_id);
        txt_chosen_subcategory_fourthPageSubCat.setText(subcat_name);

        etxt_fourthPage_subcat.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // a lone space or an emptied field shows the full product list again
                if(etxt_fourthPage_subcat.getText().toString().equalsIgnoreCase(" "))
                {
                    // Clearing the field fires onTextChanged again with "", so the next branch
                    // also runs and installs a second full-list adapter.
                    etxt_fourthPage_subcat.setText("");
                    my_adapter = new CustomAdapterGridViewFourthPageSubCat(FourthPageFromSubCat.this,list);
                    gridView_fourthPage_subcat.setAdapter(my_adapter);

                }

                else if(etxt_fourthPage_subcat.getText().toString().equalsIgnoreCase("")){

                    my_adapter = new CustomAdapterGridViewFourthPageSubCat(FourthPageFromSubCat.this,list);
                    gridView_fourthPage_subcat.setAdapter(my_adapter);



                }




            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        iv_cart_fourth_page_subcat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent open_cart_page = new Intent(FourthPageFromSubCat.this, Cart.class);
                // Each screen opened from here is passed reg_bus_id as an extra.
                open_cart_page.putExtra("reg_bus_id", reg_bus_id);
                startActivity(open_cart_page);
            }
        });

        btn_fourthPage_subcat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Matches are copied into fresh model objects, so the full list stays untouched.
                // Example: with "tea" typed, titles "Green Tea" and "Teapot" both match, because
                // both sides are lower-cased and contains tests for a substring. An empty field
                // matches every title.
                List<ModelForGridViewFourthPageSubCat> list_for_searchedItems = new ArrayList<ModelForGridViewFourthPageSubCat>();

                for(int i = 0 ; i < list.size(); i++)
                {
                    String item_name_searchedString = list.get(i).getTitle();
                    String item_url_searchedString = list.get(i).getThumbnail();
                    String item_bus_name_searchedString = list.get(i).getBus_name();


                    if(item_name_searchedString.toLowerCase().contains(etxt_fourthPage_subcat.getText().toString().toLowerCase()))
                    {

                        ModelForGridViewFourthPageSubCat model_for_searchedItems = new ModelForGridViewFourthPageSubCat();
                        model_for_searchedItems.setTitle(item_name_searchedString);
                        model_for_searchedItems.setThumbnail(item_url_searchedString);
                        model_for_searchedItems.setBus_name(item_bus_name_searchedString);
                        model_for_searchedItems.setP_id(list.get(i).getP_id());
                        list_for_searchedItems.add(model_for_searchedItems);

                        
                        
                    }
                    
                   
                }
                // Set after the loop, so a search that matches nothing empties the grid
                my_adapter = new CustomAdapterGridViewFourthPageSubCat(FourthPageFromSubCat.this, list_for_searchedItems);
                gridView_fourthPage_subcat.setAdapter(my_adapter);
            }
        });
        
     

     
        gridView_fourthPage_subcat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The product id is taken from a TextView inside the tapped cell, not looked up in
                // list by position. Positions would not line up with list while a filtered adapter
                // is installed.
                TextView tv_gridViewFourthPageSubCatPid = (TextView)view.findViewById(R.id.txt_gridView_product_id_fourthpage_subcat);
                
            
                
                Intent open_productDetails = new Intent(FourthPageFromSubCat.this,ProductDetails.class);
                open_productDetails.putExtra("reg_bus_id",reg_bus_id);
                open_productDetails.putExtra("p_id",tv_gridViewFourthPageSubCatPid.getText().toString());
                startActivity(open_productDetails);


                
            }
        });
        

    }

    /**
     * Sends the subcategory id and store id through ApiProductsFromSubCategorySearch. On success
     * it appends one grid model per product to list and shows the grid; on failure it shows the
     * error as a toast and replaces the loading text. Because results are appended, each call adds
     * to whatever list already holds, and onCreate calls it once. Retrofit 1 runs these callbacks
     * on the Android main thread, which is what allows the view updates inside them.
     */
    public void retrofitProductFromSubcat(String search_string, String bus_id) {

        // A JVM-wide property that turns off HTTP keep-alive for connections that honour it. It
        // stays set for the rest of the process.
        System.setProperty("http.keepAlive", "false");

        // A new RestAdapter and API proxy are built on each call rather than kept in a field.
        RestAdapter adapter = new RestAdapter.Builder().setEndpoint(URL)
                .setClient(new OkClient()).build();

        ApiProductsFromSubCategorySearch api = adapter.create(ApiProductsFromSubCategorySearch.class);

        api.getProductsFromSubCat(search_string, bus_id, new Callback<List<ModelForProductPostFromSubCat>>() {
            @Override
            public void success(List<ModelForProductPostFromSubCat> modelForProductPostFromSubCats, Response response) {


                for (int i = 0; i < modelForProductPostFromSubCats.size(); i++) {


                    String title = modelForProductPostFromSubCats.get(i).getP_name();


                    String main_url = "http://www.shop-directory.example/store/uploads/products/medium/";


                    String image_name = modelForProductPostFromSubCats.get(i).getImage_name();

                    // The thumbnail URL is the fixed medium-size products folder followed by the
                    // image file name from the response.
                    String image_url = main_url + image_name;

                    String bus_name = modelForProductPostFromSubCats.get(i).getBus_name();
                    p_id = modelForProductPostFromSubCats.get(i).getP_id();



                    ModelForGridViewFourthPageSubCat m = new ModelForGridViewFourthPageSubCat();

                    m.setTitle(title);
                    m.setThumbnail(image_url);
                    m.setBus_name(bus_name);
                    m.setP_id(p_id);

                    list.add(m);
                    modelsample = m;
                }


                // The grid is made visible, and the progress bar and loading text are hidden, only
                // when the request succeeds.
                gridView_fourthPage_subcat.setVisibility(View.VISIBLE);
                pb_fourthPage_subcat.setVisibility(View.GONE);
                txt_loading_fourthPage_subcat.setVisibility(View.INVISIBLE);

                my_adapter = new CustomAdapterGridViewFourthPageSubCat(FourthPageFromSubCat.this, list);
                gridView_fourthPage_subcat.setAdapter(my_adapter);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                Message.showMessage(FourthPageFromSubCat.this, retrofitError.toString());
                // On failure the progress bar is hidden but the grid is not made visible, and the
                // loading label now shows the network message.
                pb_fourthPage_subcat.setVisibility(View.GONE);
                txt_loading_fourthPage_subcat.setText(Message.NETWORK_ISSUE);
            }
        });


    }

    public void widgets() {

        txt_chosen_subcategory_fourthPageSubCat = (TextView) findViewById(R.id.txt_chosen_subcategory_fourthPageSubCat);
        toolbar_fourthPage_subcat = (Toolbar) findViewById(R.id.my_fourth_page_subcat_toolbar);
        txt_main_fourthPage_subcat = (TextView) findViewById(R.id.txt_fourthpage_label_subcat);
        txt_loading_fourthPage_subcat = (TextView) findViewById(R.id.txt_fourth_page_looading_subcat);
        pb_fourthPage_subcat = (ProgressBar) findViewById(R.id.progressBar_fourth_page_subcat);
        gridView_fourthPage_subcat = (GridView) findViewById(R.id.gridView_fourth_page_main_subcat);
        etxt_fourthPage_subcat = (EditText) findViewById(R.id.etxt_fourth_page_subcat);
        btn_fourthPage_subcat = (Button) findViewById(R.id.buttonSearchFourthPage_subcat);
        layout_userinfo_fourthpage_from_subcat = (LinearLayout) findViewById(R.id.layout_userInfo_fourthpage_from_subcat);
        txt_notLogged_fourth_page_subCat = (TextView) findViewById(R.id.txt_fourth_page_sub_cat_notLogged);
        txt_customer_name_fourthPage_subcat = (TextView) findViewById(R.id.txt_customer_name_fourthPage_subcat);
        txt_customer_add_fourthPage_subcat = (TextView) findViewById(R.id.txt_customer_add_fourthPage_subcat);
        txt_customer_ctn_fourthPage_subcat = (TextView) findViewById(R.id.txt_customer_ctn_fourthPage_subcat);
        iv_cart_fourth_page_subcat = (ImageView) findViewById(R.id.imageView_toolbar_fourth_page_subcat);
        mDrawer = (DrawerLayout) findViewById(R.id.navigationDrawer_fourthPage_subcat);
    }

    public void toolbarMethod() {

        // The Log Out item is added in code after the menu is inflated, under the id that the
        // click switch and check_login look up. The findItem calls below need both in place.
        toolbar_fourthPage_subcat.inflateMenu(R.menu.menu_fourth_page_from_sub_cat);
        toolbar_fourthPage_subcat.setNavigationIcon(R.drawable.nav_back);
        toolbar_fourthPage_subcat.getMenu().add(0, R.id.logout_fourthpage_from_subcat, 0, "Log Out");

        log_out = toolbar_fourthPage_subcat.getMenu().findItem(R.id.logout_fourthpage_from_subcat);
        log_in = toolbar_fourthPage_subcat.getMenu().findItem(R.id.menu_fourthpageFromSubcat_login);
        register = toolbar_fourthPage_subcat.getMenu().findItem(R.id.menu_fourthpageFromSubcat_register);

        toolbar_fourthPage_subcat.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        toolbar_fourthPage_subcat.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                int id = item.getItemId();
                switch (id)
                {
                    case R.id.logout_fourthpage_from_subcat:
                            // Logging out only sets the login flag to "0" and leaves the other
                            // saved values. It then restarts this screen with its own intent, so
                            // onCreate runs again with the same extras and check_login shows the
                            // logged-out menu.
                            preferencesEditor.putString("login","0");
                            preferencesEditor.commit();
                            FourthPageFromSubCat.this.finish();
                            startActivity(getIntent());
                        break;
                        
                    case R.id.menu_fourthpageFromSubcat_login:
                        
                        Intent open_login_page = new Intent(FourthPageFromSubCat.this,LogInPage.class);
                        open_login_page.putExtra("reg_bus_id",reg_bus_id);
                        startActivity(open_login_page);
                        
                        break;
                        
                    case R.id.menu_fourthpageFromSubcat_register:

                        Intent open_register_page = new Intent(FourthPageFromSubCat.this,RegisterPage.class);
                        open_register_page.putExtra("reg_bus_id",reg_bus_id);
                        startActivity(open_register_page);

                        break;
                }

                // Returning false reports the click as not consumed.
                return false;
            }
        });
    }

    /**
     * Returns the subcategory id and, as a side effect, sets reg_bus_id and subcat_name. The cart,
     * product, login and register intents and the subcategory label all rely on those two fields.
     */
    public String getPreviousData()
    {
        Intent getData = getIntent();
        String data = getData.getExtras().getString("sub_cat_id");
        reg_bus_id = getData.getExtras().getString("reg_bus_id");
        subcat_name = getData.getExtras().getString("subcat_name");
        return data;

    }

    public void check_login()
    {

        login_data = preferences.getString("login","");
        reg_bus_id_constraint = preferences.getString("reg_bus_id","");
        // Missing values default to "", so toUpperCase never runs on null.
        ctn = preferences.getString("ctn","").toUpperCase();
        customer_name = preferences.getString("customer_name","").toUpperCase();
        customer_add = preferences.getString("customer_add","").toUpperCase();
        customer_mobile = preferences.getString("customer_mobile","").toUpperCase();

        // The user counts as logged in only if the flag is "1" and the login was saved for this
        // store. For example, someone logged in at store "5" who is browsing store "7" sees the
        // logged-out state. equalsIgnoreCase returns false when reg_bus_id is null.
        if(login_data.equalsIgnoreCase("1") && reg_bus_id_constraint.equalsIgnoreCase(reg_bus_id))
        {

            layout_userinfo_fourthpage_from_subcat.setVisibility(View.VISIBLE);
            log_out.setVisible(true);
            txt_customer_name_fourthPage_subcat.setText(customer_name);
            txt_customer_add_fourthPage_subcat.setText(customer_add);
            txt_customer_ctn_fourthPage_subcat.setText(ctn);
            txt_notLogged_fourth_page_subCat.setVisibility(View.GONE);
            log_in.setVisible(false);
            register.setVisible(false);


        }

        else
        {

            layout_userinfo_fourthpage_from_subcat.setVisibility(View.GONE);
            log_out.setVisible(false);
            log_in.setVisible(true);
            register.setVisible(true);

        }

    }

    public void sharedPrefrences_initialization()
    {

        preferences= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        preferencesEditor = preferences.edit();

    }

    @Override
    protected void onResume() {

        super.onResume();
        // Reading the login again on resume lets a login finished in LogInPage show up here on
        // return, since that screen writes the same preference keys.
        check_login();

    }


   
}
