/*
 * Shows one store's product categories in a grid, plus a drawer with the logged-in customer's
 * details. The store's reg_bus_id and name arrive as intent extras; the id drives a Retrofit
 * category request and is passed on to the cart, login, register and sub-category pages opened
 * from here. Login state lives in the default SharedPreferences: a customer counts as logged in
 * only when "login" is "1" and the stored reg_bus_id equals this store's. check_login re-evaluates
 * this on every resume, so the menu and info panel follow logins made on other pages.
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
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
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

public class ThirdPage extends Activity {

    Toolbar toolbar_third_page;
    EditText etxt_search_third_page;
    Button btn_search_third_page;
    SharedPreferences preferences;
    /**
     * Editor obtained once and reused; logout writes through it.
     */
    SharedPreferences.Editor preferencesEditor;
    MenuItem log_out, register, log_in;
    String reg_bus_id;
    /**
     * Raw category records from the last successful response.
     */
    List<ModelForCategoryPost> list_returned;
    /**
     * Grid models built from the response. They are only ever appended to, and the request runs
     * once per activity instance, so the list holds a single load.
     */
    List<ModelForGridViewThirdPage> list_data;
    CustomAdapterGridViewThirdPage adapter_gridview_thirdpage;
    String main_url_categories = "http://www.shopindex.example/";
    GridView gridView_third_page;
    TextView txt_loading_third_page, txt_chosen_category_third_page,txt_customer_name_thirdPage,txt_customer_add_thirdPage,txt_customer_ctn_thirdPage,txt_notLogged;
    ProgressBar pb_third_page;
    String store_name,ctn,customer_add,customer_mobile,customer_name,login_data,reg_bus_id_login_constraint;
    LinearLayout layout_userinfo_thirdPage;
    DrawerLayout mDrawer;
    ImageView iv_cart_thirdpage;

    /**
     * widgets() binds the views, toolbarMethod() fills log_in, log_out and register, and
     * sharedPrefrences_initialization() creates preferences, all before check_login() uses them.
     * At this point reg_bus_id has not yet been read from the intent, so the comparison in
     * check_login fails and the logged-out state shows. onResume, which follows onCreate, runs
     * check_login again with the id set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third_page);
        //Widget
        widgets();

        //Initializing Toolbar and Menu Items for it
        toolbarMethod();

        //Preferences initialization
        sharedPrefrences_initialization();

        //To check if User is Logged in or not
        check_login();

        // Both lists must exist before the category callback appends to list_data.
        list_returned=new ArrayList<>();
        list_data=new ArrayList<>();

        etxt_search_third_page.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A lone space as the whole text is wiped at once, so the search can't start with
                // a space.
                if(etxt_search_third_page.getText().toString().equalsIgnoreCase(" "))
                {
                    etxt_search_third_page.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // getPreviousData sets reg_bus_id and store_name, which the cart, search and sub-category
        // handlers below pass on. It also labels the header with the store name before the
        // category request starts.
        retrofitParsing(getPreviousData());
        iv_cart_thirdpage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(ThirdPage.this,Cart.class);
                intent.putExtra("reg_bus_id",reg_bus_id);
                startActivity(intent);
            }
        });

        btn_search_third_page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty box only prompts; nothing is opened.
                if(etxt_search_third_page.getText().toString().equalsIgnoreCase(""))
                {
                    Message.showMessage(ThirdPage.this,"Please enter name or feature");
                }
                else
                {
                    // FourthPage gets the search text, this class's name and the store name, but
                    // not reg_bus_id.
                    Intent to_open_fourth_page=new Intent(ThirdPage.this,FourthPage.class);
                    to_open_fourth_page.putExtra("product_name",etxt_search_third_page.getText().toString());
                    to_open_fourth_page.putExtra("class_name","ThirdPage");
                    to_open_fourth_page.putExtra("store_name",store_name);
                    startActivity(to_open_fourth_page);
                }
            }

        });

        gridView_third_page.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The category id and name are read back from the tapped cell's views, so this
                // depends on the adapter filling both TextViews for each cell.
                TextView cat_id_from_gridview_thirdpage=(TextView) view.findViewById(R.id.txt_row_gridview_thirdpage_catid);
                TextView cat_name_from_gridview_thirdpage = (TextView) view.findViewById(R.id.txt_row_gridview_thirdPage);
                Intent to_open_thirdpage_subcat=new Intent(ThirdPage.this,ThirdPageSubCategory.class);
                to_open_thirdpage_subcat.putExtra("cat_id",cat_id_from_gridview_thirdpage.getText().toString());
                to_open_thirdpage_subcat.putExtra("cat_name",cat_name_from_gridview_thirdpage.getText().toString());
                to_open_thirdpage_subcat.putExtra("bus_name",store_name);
                to_open_thirdpage_subcat.putExtra("reg_bus_id",reg_bus_id);
                startActivity(to_open_thirdpage_subcat);
            }
        });
    }

    public void widgets() {
        toolbar_third_page = (Toolbar) findViewById(R.id.my_third_page_toolbar);
        etxt_search_third_page = (EditText) findViewById(R.id.etxt_search_thirdPage);
        btn_search_third_page = (Button) findViewById(R.id.btn_search_thirdPage);
        txt_chosen_category_third_page = (TextView) findViewById(R.id.txt_chosen_category_thirdPage);
        txt_loading_third_page = (TextView) findViewById(R.id.txt_third_page_loading);
        gridView_third_page= (GridView) findViewById(R.id.gridView_thirdPage_main);
        pb_third_page= (ProgressBar) findViewById(R.id.progressBar_third_page);
        layout_userinfo_thirdPage= (LinearLayout) findViewById(R.id.layout_userInfo_thirdpage);
        txt_customer_name_thirdPage= (TextView) findViewById(R.id.txt_customer_name_thirdPage);
        txt_customer_ctn_thirdPage= (TextView) findViewById(R.id.txt_customer_ctn_thirdPage);
        txt_customer_add_thirdPage= (TextView) findViewById(R.id.txt_customer_add_thirdPage);
        iv_cart_thirdpage= (ImageView) findViewById(R.id.imageView_toolbar_third_page);
        txt_notLogged= (TextView) findViewById(R.id.txt_third_page_notLogged);
        mDrawer= (DrawerLayout) findViewById(R.id.navigationDrawer_thirdpage);
    }

    /**
     * Inflates the menu, makes the navigation icon act as Back, and routes the login, register and
     * logout items through one listener.
     */
    public void toolbarMethod() {

        toolbar_third_page.inflateMenu(R.menu.menu_third_page);

        toolbar_third_page.setNavigationIcon(R.drawable.nav_back);

        toolbar_third_page.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Log Out is added in code, with the same id the click switch handles. It is then looked
        // up together with the login and register items so check_login can toggle all three.
        toolbar_third_page.getMenu().add(0, R.id.logout_thirdpage, 0, "Log Out");
        log_out = toolbar_third_page.getMenu().findItem(R.id.logout_thirdpage);
        log_in = toolbar_third_page.getMenu().findItem(R.id.menu_thirdpage_login);
        register = toolbar_third_page.getMenu().findItem(R.id.menu_thirdpage_register);
        toolbar_third_page.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                switch (id) {
                    case R.id.menu_thirdpage_login:
                        Intent open_login_page = new Intent(ThirdPage.this, LogInPage.class);
                        open_login_page.putExtra("reg_bus_id", reg_bus_id);
                        startActivity(open_login_page);
                        break;
                    case R.id.menu_thirdpage_register:
                        Intent open_register_page = new Intent(ThirdPage.this, RegisterPage.class);
                        open_register_page.putExtra("reg_bus_id",reg_bus_id);
                        startActivity(open_register_page);
                        break;
                    case R.id.logout_thirdpage:
                        // Logout only sets "login" to "0" and keeps the stored customer details
                        // and reg_bus_id. The activity then restarts with its own intent, so
                        // onCreate rebuilds the logged-out view with the same extras.
                        preferencesEditor.putString("login", "0");
                        preferencesEditor.commit();
                        finish();
                        startActivity(getIntent());
                        break;
                }
                // Returning false leaves the click unconsumed in every case.
                return false;
            }
        });

    }

    /**
     * Must run before check_login, which reads preferences, and before logout, which writes
     * through preferencesEditor.
     */
    public void sharedPrefrences_initialization() {
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        preferencesEditor = preferences.edit();
    }

    /**
     * Reads the extras into fields and returns reg_bus_id for the category request. getExtras() is
     * dereferenced directly, so any caller must supply extras, as SecondPage's grid click does.
     */
    public String getPreviousData() {
        Intent intent = getIntent();
        reg_bus_id = intent.getExtras().getString("reg_bus_id");
        store_name=intent.getExtras().getString("store_name");
        // The name is HTML-escaped before it is wrapped in a font tag, so characters such as < or
        // & in a store name show literally. String.valueOf turns a missing name into the text
        // "null".
        String string_for_txt_chosen_category="<font color = '#C02928'>"+TextUtils.htmlEncode(String.valueOf(store_name))+"</font>";
        txt_chosen_category_third_page.setText(Html.fromHtml(string_for_txt_chosen_category), TextView.BufferType.SPANNABLE);
        return reg_bus_id;
    }

    public void check_login()
    {
        // Missing keys read as empty strings, so a device that never logged in falls into the
        // logged-out branch.
        login_data=preferences.getString("login","");
        reg_bus_id_login_constraint=preferences.getString("reg_bus_id","");
        // The customer fields are upper-cased once here, for display in the info panel.
        ctn=preferences.getString("ctn","").toUpperCase();
        customer_name=preferences.getString("customer_name","").toUpperCase();
        customer_add=preferences.getString("customer_add","").toUpperCase();
        customer_mobile=preferences.getString("customer_mobile","").toUpperCase();

        // Because the stored store id must match, a login made for one store does not carry over.
        // For example, login "1" with stored id "7" shows the logged-out state on store "12".
        if(login_data.equalsIgnoreCase("1") && reg_bus_id_login_constraint.equalsIgnoreCase(reg_bus_id))
        {
            layout_userinfo_thirdPage.setVisibility(View.VISIBLE);
            log_out.setVisible(true);
            txt_customer_name_thirdPage.setText(customer_name);
            txt_customer_add_thirdPage.setText(customer_add);
            txt_customer_ctn_thirdPage.setText(ctn);
            log_in.setVisible(false);
            register.setVisible(false);
            txt_notLogged.setVisibility(View.GONE);
            // The drawer opens on every logged-in check, so it reopens each time the page resumes.
            mDrawer.openDrawer(Gravity.LEFT);
        }
        else
        {
            // The logged-out branch hides the info panel and Log Out, and shows the login and
            // register items again.
            layout_userinfo_thirdPage.setVisibility(View.GONE);
            log_out.setVisible(false);
            log_in.setVisible(true);
            register.setVisible(true);
        }
    }

    /**
     * Requests the categories for the given store id through ApiCategorySearch. Each record
     * becomes a grid model whose image URL is the category image file name appended to a fixed
     * uploads folder.
     */
    public void retrofitParsing(String search_string)
    {
        System.setProperty("http.keepAlive", "false");
        RestAdapter retrofitAdapter =new RestAdapter.Builder().setEndpoint(main_url_categories).setClient(new OkClient()).build();
        ApiCategorySearch api=retrofitAdapter.create(ApiCategorySearch.class);
        api.getCategories(search_string,new Callback<List<ModelForCategoryPost>>() {
            @Override
            public void success(List<ModelForCategoryPost> modelForCategoryPosts, Response response) {
                list_returned=modelForCategoryPosts;
                for(int i=0;i<list_returned.size();i++)
                {
                    ModelForGridViewThirdPage m=new ModelForGridViewThirdPage();
                    String cat_name=list_returned.get(i).getCat_name();
                    String main_url="http://www.shopindex.example/store/uploads/categories/medium/";
                    String image_name=list_returned.get(i).getCat_image();
                    String image_url=main_url+image_name;
                    String cat_id=list_returned.get(i).getCat_id();
                    m.setCat_name(cat_name);
                    m.setImage_url(image_url);
                    m.setCat_id(cat_id);
                    list_data.add(m);
                }

                // The adapter field is rebuilt on each success, but it is attached only if the
                // grid has none, so the first attached adapter stays in place.
                adapter_gridview_thirdpage = new CustomAdapterGridViewThirdPage(ThirdPage.this, list_data);
                if(gridView_third_page.getAdapter()==null)
                {
                    gridView_third_page.setAdapter(adapter_gridview_thirdpage);
                }
                pb_third_page.setVisibility(ProgressBar.GONE);
                txt_loading_third_page.setVisibility(TextView.GONE);
                gridView_third_page.setVisibility(GridView.VISIBLE);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // On failure the progress bar is hidden and the loading label shows the network
                // message; the grid's visibility is left unchanged.
                pb_third_page.setVisibility(ProgressBar.GONE);
                txt_loading_third_page.setText(Message.NETWORK_ISSUE);
            }
        });
    }
    /**
     * Re-runs check_login each time the page comes back, so returning from LogInPage or
     * RegisterPage updates the panel and menu without reloading the categories.
     */
    @Override
    protected void onResume() {
        super.onResume();
        check_login();
    }
}
