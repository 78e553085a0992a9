/*
 * Shows one store category's subcategories in a grid, fetched over HTTP using the category id from
 * the launching intent, and sends taps on to the product, search, cart, login and register
 * screens. onCreate binds the views, builds the toolbar menu and opens the preferences before
 * anything reads them, because getData writes into a bound TextView and check_login toggles menu
 * items and reads preferences. The fetch runs asynchronously and fills the shared list before the
 * adapter is attached. Login state is rechecked on every resume and counts only when the business
 * id stored with the login equals this screen's business id.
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
import android.text.Html;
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
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

public class ThirdPageSubCategory extends Activity {
    GridView gridView_third_page_sub_cat;
    EditText etxt_search_third_page_sub_cat;
    Button btn_search_third_page_sub_cat;
    TextView txt_chosen_subcategory_third_page_sub_cat;
    TextView txt_loading_third_page_sub_cat;
    TextView txt_notLogged_third_page_subCat;
    /**
     * reg_bus_id comes from the intent, while reg_bus_id_constraint is the business id saved with
     * the login; check_login treats the user as logged in only when the two match.
     */
    String bus_name, cat_name, reg_bus_id, reg_bus_id_constraint;
    ProgressBar pb_third_page_sub_cat;
    List<ModelForGridViewThirdPageSubCategory> list;
    CustomAdapterGridViewThirdPageSubCat adapter_gridview_thirdpage_subcat;
    Toolbar toolbar_third_page_sub_cat;
    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;
    String login_data, ctn, customer_name, customer_add, customer_mobile;
    TextView txt_customer_name_thirdPage_subcat, txt_customer_add_thirdPage_subcat, txt_customer_ctn_thirdPage_subcat, txt_customer_mobile_thirdPage_subcat;
    LinearLayout layout_userinfo_thirdpageSubcat;
    ImageView iv_cart_thirdpage_subcat;
    MenuItem log_out;
    MenuItem log_in;
    MenuItem register;
    DrawerLayout mDrawer;
    /**
     * Base endpoint handed to the Retrofit adapter; the request path is appended by
     * ApiSubCategorySearch.
     */
    String main_url_Subcategories = "http://www.catalog-api.example/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third_page_sub_category);

        // Order matters: widgets must run first because toolbarMethod, getData and check_login all
        // dereference the views it binds.
        widgets();
        toolbarMethod();
        // Preferences must be ready before check_login and before the logout menu action uses
        // preferencesEditor.
        sharedPrefrences_initialization();

        // Created before the request so the success callback has a list to append to.
        list = new ArrayList<>();

        // getData both fills bus_name, cat_name and reg_bus_id and returns cat_id, which is sent
        // as the search key for subcategories.
        retrofitParsingForSubCat(getData());
        // Runs after getData so reg_bus_id is already set for the business id comparison.
        check_login();

        etxt_search_third_page_sub_cat.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A lone space is cleared so the search box never starts with one
                if (etxt_search_third_page_sub_cat.getText().toString().equalsIgnoreCase(" ")) {
                    etxt_search_third_page_sub_cat.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The cart is opened for this store by passing its business id.
        iv_cart_thirdpage_subcat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ThirdPageSubCategory.this, Cart.class);
                intent.putExtra("reg_bus_id", reg_bus_id);
                startActivity(intent);
            }
        });

        btn_search_third_page_sub_cat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a fully empty box is rejected; text made of several spaces passes and is
                // sent as typed.
                if (etxt_search_third_page_sub_cat.getText().toString().equalsIgnoreCase("")) {
                    Message.showMessage(ThirdPageSubCategory.this, "Please enter name or feature");
                } else {
                    Intent to_open_fourth_page = new Intent(ThirdPageSubCategory.this, FourthPage.class);
                    // Search sends the typed text along with the store and category names so the
                    // next screen can scope and label the results.
                    to_open_fourth_page.putExtra("product_name", etxt_search_third_page_sub_cat.getText().toString());
                    to_open_fourth_page.putExtra("class_name", "ThirdPageSubCat");
                    to_open_fourth_page.putExtra("store_name", bus_name);
                    to_open_fourth_page.putExtra("category_name", cat_name);
                    startActivity(to_open_fourth_page);
                }
            }
        });


        gridView_third_page_sub_cat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The subcategory id is read from a TextView in the tapped row view, so the row
                // layout must keep that TextView filled with the id.
                TextView txt_rowOfGridView_thirdPage_subCat = (TextView) view.findViewById(R.id.txt_row_gridview_thirdPageSubCat_subCatId);
                TextView txt_subcat_name = (TextView) view.findViewById(R.id.txt_row_gridview_thirdPageSubCat);

                Intent to_open_fourthPage_subCat = new Intent(ThirdPageSubCategory.this, FourthPageFromSubCat.class);
                to_open_fourthPage_subCat.putExtra("sub_cat_id", txt_rowOfGridView_thirdPage_subCat.getText().toString());
                to_open_fourthPage_subCat.putExtra("reg_bus_id", reg_bus_id);
                to_open_fourthPage_subCat.putExtra("subcat_name", txt_subcat_name.getText().toString());
                startActivity(to_open_fourthPage_subCat);


            }
        });
    }


    public void widgets() {
        toolbar_third_page_sub_cat = (Toolbar) findViewById(R.id.my_third_page_sub_cat_toolbar);
        etxt_search_third_page_sub_cat = (EditText) findViewById(R.id.etxt_search_thirdPageSubCat);
        btn_search_third_page_sub_cat = (Button) findViewById(R.id.btn_search_thirdPageSubCat);
        txt_chosen_subcategory_third_page_sub_cat = (TextView) findViewById(R.id.txt_chosen_subcategory_thirdPageSubCat);
        txt_notLogged_third_page_subCat=(TextView)findViewById(R.id.txt_third_page__sub_cat_notLogged);
        txt_loading_third_page_sub_cat = (TextView) findViewById(R.id.txt_third_pageSubCat_loading);
        gridView_third_page_sub_cat = (GridView) findViewById(R.id.gridView_thirdPageSubCat_main);
        pb_third_page_sub_cat = (ProgressBar) findViewById(R.id.progressBar_third_pageSubCat);
        layout_userinfo_thirdpageSubcat = (LinearLayout) findViewById(R.id.layout_userInfo_thirdpageSubcat);
        txt_customer_name_thirdPage_subcat = (TextView) findViewById(R.id.txt_customer_name_thirdPage_subcat);
        txt_customer_add_thirdPage_subcat = (TextView) findViewById(R.id.txt_customer_add_thirdPage_subcat);
        txt_customer_ctn_thirdPage_subcat = (TextView) findViewById(R.id.txt_customer_ctn_thirdPage_subcat);
        txt_customer_mobile_thirdPage_subcat = (TextView) findViewById(R.id.txt_customer_mobile_thirdPage_subcat);
        iv_cart_thirdpage_subcat = (ImageView) findViewById(R.id.imageView_toolbar_thirdpage_subcat);
        mDrawer = (DrawerLayout) findViewById(R.id.navigationDrawer_thirdpage_subCat);

    }

    public void toolbarMethod() {
        toolbar_third_page_sub_cat.inflateMenu(R.menu.menu_third_page_sub_category);
        toolbar_third_page_sub_cat.setNavigationIcon(R.drawable.nav_back);
        // The Log Out item is added in code with its own id, so findItem on the next line can find
        // it next to the XML-inflated login and register items.
        toolbar_third_page_sub_cat.getMenu().add(0, R.id.logout_thirdpage_subcat, 0, "Log Out");
        log_out = toolbar_third_page_sub_cat.getMenu().findItem(R.id.logout_thirdpage_subcat);
        log_in = toolbar_third_page_sub_cat.getMenu().findItem(R.id.menu_thirdpageSubcat_login);
        register = toolbar_third_page_sub_cat.getMenu().findItem(R.id.menu_thirdpageSubcat_register);

        toolbar_third_page_sub_cat.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar_third_page_sub_cat.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                switch (id) {
                    case R.id.logout_thirdpage_subcat:
                        // Logout stores "0" rather than removing the key; commit writes
                        // synchronously so the relaunched screen reads the new value.
                        preferencesEditor.putString("login", "0");
                        preferencesEditor.commit();
                        // finish followed by startActivity(getIntent()) restarts this screen with
                        // the same extras, so the grid is fetched again and the menu is reset to
                        // logged-out.
                        finish();
                        startActivity(getIntent());
                        break;
                    case R.id.menu_thirdpageSubcat_login:
                        Intent open_login_page = new Intent(ThirdPageSubCategory.this, LogInPage.class);
                        // Login and register both receive the business id, which lines up with the
                        // reg_bus_id preference that check_login compares.
                        open_login_page.putExtra("reg_bus_id", reg_bus_id);
                        startActivity(open_login_page);
                        break;
                    case R.id.menu_thirdpageSubcat_register:
                        Intent open_register_page = new Intent(ThirdPageSubCategory.this, RegisterPage.class);
                        open_register_page.putExtra("reg_bus_id", reg_bus_id);
                        startActivity(open_register_page);
                        break;
                }
                return false;
            }
        });

    }

    public void check_login() {
        // Missing keys default to the empty string, so a fresh install takes the logged-out
        // branch, and toUpperCase on "" gives "".
        login_data = preferences.getString("login", "");
        reg_bus_id_constraint = preferences.getString("reg_bus_id", "");
        ctn = preferences.getString("ctn", "").toUpperCase();
        customer_name = preferences.getString("customer_name", "").toUpperCase();
        customer_add = preferences.getString("customer_add", "").toUpperCase();
        customer_mobile = preferences.getString("customer_mobile", "").toUpperCase();

        // Example: login "1", stored reg_bus_id "12" and this screen's "12" shows the customer
        // panel and Log Out; with stored "7" the login and register items are shown instead.
        if (login_data.equalsIgnoreCase("1") && reg_bus_id_constraint.equalsIgnoreCase(reg_bus_id)) {

            layout_userinfo_thirdpageSubcat.setVisibility(View.VISIBLE);
            log_out.setVisible(true);
            txt_customer_name_thirdPage_subcat.setText(customer_name);
            txt_customer_add_thirdPage_subcat.setText(customer_add);
            txt_customer_ctn_thirdPage_subcat.setText(ctn);
            txt_customer_mobile_thirdPage_subcat.setText(customer_mobile);
            txt_notLogged_third_page_subCat.setVisibility(View.GONE);
            log_in.setVisible(false);
            register.setVisible(false);
        }else{
            layout_userinfo_thirdpageSubcat.setVisibility(View.GONE);
            log_out.setVisible(false);
            log_in.setVisible(true);
            register.setVisible(true);

        }
    }


    public void sharedPrefrences_initialization(){
        // Default shared preferences are app-wide, so a login saved by another screen is visible
        // here; the editor is kept for the logout action.
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        preferencesEditor = preferences.edit();
    }
    public String getData() {
        Intent intent = getIntent();
        // Each extra is read with get(...).toString(), so any extra type is accepted, but all four
        // keys must be present or a NullPointerException is thrown.
        String cat_id = intent.getExtras().get("cat_id").toString();

        bus_name = intent.getExtras().get("bus_name").toString();
        cat_name = intent.getExtras().get("cat_name").toString();
        reg_bus_id = intent.getExtras().get("reg_bus_id").toString();

        // Html.fromHtml turns the font tags into colored spans around the category and store
        // names.
        String data_for_textView = "<font color = '#C02928'>" + cat_name + "</font> of store <font color = '#C02928'>" + bus_name + "</font> ";
        txt_chosen_subcategory_third_page_sub_cat.setText(Html.fromHtml(data_for_textView), TextView.BufferType.SPANNABLE);
        return cat_id;
    }

    public void retrofitParsingForSubCat(String search_string) {

        // Sets a JVM-wide system property, so HTTP keep-alive is disabled for the whole process
        // from here on, not only for this request.
        System.setProperty("http.keepAlive", "false");


        // A new RestAdapter is built on each call, with OkHttp as the transport.
        RestAdapter retrofit_adapter = new RestAdapter.Builder()
                .setEndpoint(main_url_Subcategories)
                .setClient(new OkClient())
                .build();

        ApiSubCategorySearch api = retrofit_adapter.create(ApiSubCategorySearch.class);

        // With Retrofit 1 on Android the callbacks run on the main thread, which is why they can
        // touch views directly.
        api.getSubCategories(search_string, new Callback<List<ModelForSubCatPost>>() {
            @Override
            public void success(List<ModelForSubCatPost> modelForSubCatPosts, Response response) {
                // Each response item becomes a grid model holding its name and id; items are
                // appended to the list and never cleared first.
                for (int i = 0; i < modelForSubCatPosts.size(); i++) {
                    ModelForGridViewThirdPageSubCategory m = new ModelForGridViewThirdPageSubCategory();
                    String sub_cat_name = modelForSubCatPosts.get(i).getSub_cat_name();
                    String sub_cat_id = modelForSubCatPosts.get(i).getSub_cat_id();


                    m.setSub_cat(sub_cat_name);
                    m.setSub_cat_id(sub_cat_id);

                    list.add(m);
                }
                adapter_gridview_thirdpage_subcat = new CustomAdapterGridViewThirdPageSubCat(ThirdPageSubCategory.this, list);
                gridView_third_page_sub_cat.setVisibility(View.VISIBLE);
                txt_loading_third_page_sub_cat.setVisibility(View.GONE);
                pb_third_page_sub_cat.setVisibility(View.GONE);
                // The adapter is attached only while the grid has none, so the first successful
                // response's adapter stays in place.
                if (gridView_third_page_sub_cat.getAdapter() == null) {
                    gridView_third_page_sub_cat.setAdapter(adapter_gridview_thirdpage_subcat);
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // On failure the grid stays hidden and the loading label is reused to show the
                // network message.
                pb_third_page_sub_cat.setVisibility(View.GONE);
                txt_loading_third_page_sub_cat.setText(Message.NETWORK_ISSUE);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so check_login runs twice at start; it matters
        // when returning from the login or register screen.
        check_login();
    }
}
