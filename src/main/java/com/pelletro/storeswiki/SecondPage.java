/*
 * Shows a grid of registered stores and lets the user search either stores or whatever other kind
 * of item the spinner offers. The full store list is fetched with Volley from a fixed URL at
 * startup (only when Wi-Fi or mobile data is connected), on every resume and whenever the search
 * box is cleared. A store search instead goes through Retrofit and replaces the grid contents.
 * Both paths refill the shared dataList and build grid models whose thumbnail URL is the logo file
 * name appended to a fixed uploads folder. Tapping a cell passes its hidden business id and name
 * to ThirdPage, and a non-store search hands the text to FourthPage.
 */
package com.pelletro.storeswiki;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

public class SecondPage extends Activity {

    /**
     * Shown only while a store search is in flight; both Retrofit callbacks dismiss it, so it
     * never outlives the request.
     */
    ProgressDialog pd;
    /**
     * Retrofit endpoint for the store search; the request path and query come from ApiStoreSearch.
     */
    String base_url = "http://www.shopindex.example/";
    /**
     * Volley URL returning a JSON array of all registered stores; each object is read for
     * bus_name, logo and reg_bus_id.
     */
    private static final String URL_main_search = "http://shopindex.example/store/index.php/app_controller/reg_stores";
    /**
     * Names whichever adapter the grid currently holds, so that jsonVolleyParsing can notify it
     * after refilling dataList.
     */
    CustomAdaptorGridViewSecondPage customAdaptorGridViewSecondPage;
    /**
     * Single backing list shared by every adapter this activity creates; both loaders clear it
     * before refilling, so results never pile up across loads.
     */
    List<ModelForGridViewSecondPage> dataList = new ArrayList<>();
    ProgressBar pb_second_page;
    Spinner spinner_second_page;
    TextView txt_second_page_loading,txt_second_page_after_search_tag;
    String data_from_spinner_second_page,data_from_etxt_second_page;
    EditText etxt_second_page ;
    Button btn_second_page_register_business,btn_second_page_search;
    Toolbar myToolbar;
    /**
     * Null until the no-connection alert is first built; after that it is reused, so the error
     * path can show the same dialog again and a later successful load can dismiss it.
     */
    AlertDialog dialog_second_page;
    GridView gridview_second_page_main;


    /**
     * Order matters here: widgets() must run before toolbarMethod() and checkInternet(), since
     * both read view fields, and checkInternet() may start a load that attaches an adapter to the
     * grid.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_page);

        //Widgets
        widgets();

        //To-indicate that the Toolbar is in Work and also to add menu items to it
        toolbarMethod();

        // To check Internet connection at startup
        checkInternet();

        // Created once and reused for every store search.
        pd=new ProgressDialog(this);


        //To move to Business Registration Page through Button
        btn_second_page_register_business.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent to_open_second_page = new Intent(SecondPage.this, RegisterBusinessActivity.class);
                startActivity(to_open_second_page);
            }
        });

        btn_second_page_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty box only prompts the user, naming the spinner's current choice, e.g.
                // "Please enter name of stores you want to search".
                if(etxt_second_page.getText().toString().equalsIgnoreCase(""))
                {

                    Message.showMessage(SecondPage.this,"Please enter name of "+spinner_second_page.getSelectedItem().toString()+" you want to search");
                }
                else {
                    // The keyboard is hidden before either branch, so it does not cover the
                    // results or the next page.
                    InputMethodManager inputManager = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);

                    inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    // Only the "stores" choice (any case) searches here. Any other spinner value
                    // is handed to FourthPage with the text and this class's name, so that page
                    // knows its caller.
                    if(spinner_second_page.getSelectedItem().toString().equalsIgnoreCase("stores"))
                    {
                        pd.setTitle("");
                        pd.setMessage("loading");
                        pd.show();
                        retrofitForStoreSearch(etxt_second_page.getText().toString());
                    }
                    else {
                        Intent to_open_fourth_page=new Intent(SecondPage.this,FourthPage.class);
                        to_open_fourth_page.putExtra("product_name",etxt_second_page.getText().toString());
                        to_open_fourth_page.putExtra("class_name","SecondPage");
                        startActivity(to_open_fourth_page);
                    }
                }
            }
        });

        etxt_second_page.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Clearing the search box restores the full list by re-running the Volley load.
                // This fires on every edit that leaves the box empty, e.g. after backspacing the
                // last character.
                if(etxt_second_page.getText().toString().equalsIgnoreCase(""))
                {
                    jsonVolleyParsing();

                }
                // A lone space as the whole text is wiped at once, so the box can't start with a
                // space. The setText call re-enters this callback with empty text, which then
                // triggers the full-list reload above.
                if(etxt_second_page.getText().toString().equalsIgnoreCase(" "))
                {
                    etxt_second_page.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //GridView item click listener
        gridview_second_page_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The business id is read back from a hidden TextView in the tapped cell rather
                // than from dataList, so this depends on the adapter filling R.id.textViewToHide
                // for each cell.
                TextView reg_bus_id= (TextView) view.findViewById(R.id.textViewToHide);
                TextView business_name=(TextView)view.findViewById(R.id.txt_gridview_secondpage);
                Intent to_open_thirdPage=new Intent(SecondPage.this,ThirdPage.class);
                to_open_thirdPage.putExtra("reg_bus_id",reg_bus_id.getText().toString());
                to_open_thirdPage.putExtra("store_name",business_name.getText().toString());
                startActivity(to_open_thirdPage);
            }
        });

    }

    /**
     * Builds a new RestAdapter on every call and asks ApiStoreSearch for the stores matching
     * search_string. Retrofit runs the callback on the main thread, so it can touch views
     * directly.
     */
    public void retrofitForStoreSearch(String search_string)
    {
        System.setProperty("http.keepAlive", "false");
        RestAdapter rest_adapter = new RestAdapter.Builder().setEndpoint(base_url).setClient(new OkClient()).build();
        ApiStoreSearch api = rest_adapter.create(ApiStoreSearch.class);
        api.getStores(search_string, new Callback<List<ModelForStorePost>>() {
            @Override
            public void success(List<ModelForStorePost> modelForStorePosts, Response response) {
                pd.dismiss();
                // Clearing first means an empty result leaves an empty grid rather than the
                // previous list.
                dataList.clear();

                for(int i=0;i<modelForStorePosts.size();i++)
                {
                    String bus_name=modelForStorePosts.get(i).getBus_name();
                    String logo_url = modelForStorePosts.get(i).getLogo();
                    String reg_bus_id=modelForStorePosts.get(i).getReg_bus_id();
                    ModelForGridViewSecondPage m = new ModelForGridViewSecondPage();
                    m.setTitle(bus_name);
                    m.setThumbnailUrl("http://www.shopindex.example/store/uploads/logos/medium/" + logo_url);
                    m.setReg_bus_id(reg_bus_id);
                    dataList.add(m);
                }
                // A new adapter over the same dataList is attached and stored in the field, so
                // later Volley reloads notify this adapter instead of creating another.
                customAdaptorGridViewSecondPage = new CustomAdaptorGridViewSecondPage(SecondPage.this, dataList);
                gridview_second_page_main.setAdapter(customAdaptorGridViewSecondPage);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                pd.dismiss();
                // On failure the raw RetrofitError text is shown, and the grid keeps whatever it
                // showed before.
                Toast.makeText(SecondPage.this,retrofitError.toString(),Toast.LENGTH_LONG).show();

            }
        });
    }
    //  To check internet connection at the start
    public void checkInternet() {
        // Connected means Wi-Fi or mobile data reports isConnected(). Either NetworkInfo may be
        // null on a device without that network, hence the null checks; other network types are
        // not consulted and count as offline here.
        ConnectivityManager conn=(ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo wifi=conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo data_con=conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
//      To alert the user to switch on WiFi if its Off
        if((wifi!=null && wifi.isConnected()) || (data_con!=null && data_con.isConnected()))
        {
            jsonVolleyParsing();
        }
        else
        {
            AlertDialogSecond();
        }

    }

    /**
     * The alert can't be cancelled, so the user must pick Wi-Fi settings or Quit. Opening settings
     * leaves the dialog up, and the onResume reload dismisses it once data arrives.
     */
    public void AlertDialogSecond()
    {
        AlertDialog.Builder alert_dialog_second_page_builder=new AlertDialog.Builder(this);
        alert_dialog_second_page_builder.setCancelable(false)
                .setIcon(R.drawable.icon_toolbar)
                .setTitle(":(")
                .setMessage("You do not have a working Internet connection")
                .setPositiveButton("Wifi settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Open WiFi Settings
                        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    }
                })
                .setNegativeButton("Quit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Close this screen
                        SecondPage.this.finish();
                    }
                });
        // Kept in the field so the Volley callbacks can reshow or dismiss this same dialog.
        dialog_second_page=alert_dialog_second_page_builder.create();
        dialog_second_page.show();
    }

    /**
     * Queues a GET for the full store list on the app-wide Volley queue and makes sure the grid
     * has an adapter over dataList. The response callback then refills dataList in place and
     * notifies that adapter.
     */
    public void jsonVolleyParsing()
    {
        JsonArrayRequest datarequest= new JsonArrayRequest(URL_main_search,
                new com.android.volley.Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray jsonArray) {
                        dataList.clear();
                        for(int i=0;i<jsonArray.length();i++)
                        {
                            JSONObject obj=null;
                            // Each object is parsed on its own: one missing a key toasts the
                            // exception and is skipped, while the rest still load. For example,
                            // three objects with the second lacking "logo" give two cells.
                            try
                            {
                                obj=jsonArray.getJSONObject(i);
                                ModelForGridViewSecondPage m=new ModelForGridViewSecondPage();
                                m.setTitle(obj.getString("bus_name"));
                                String logo_url=obj.getString("logo");
                                m.setThumbnailUrl("http://www.shopindex.example/store/uploads/logos/medium/"+logo_url);
                                m.setReg_bus_id(obj.getString("reg_bus_id"));
                                dataList.add(m);
                            }
                            catch (Exception ex)
                            {
                                Toast.makeText(SecondPage.this,ex.toString(),Toast.LENGTH_LONG).show();
                            }
                        }
                        // This is the adapter the grid holds, and it shares dataList.
                        customAdaptorGridViewSecondPage.notifyDataSetChanged();
                        // The loading indicators are hidden only on success; on error they stay,
                        // with the network message in place of the loading text.
                        pb_second_page.setVisibility(ProgressBar.GONE);
                        txt_second_page_loading.setVisibility(TextView.GONE);
                        gridview_second_page_main.setVisibility(GridView.VISIBLE);
                        // A successful load also clears a no-connection alert still on screen,
                        // e.g. after the user returns from Wi-Fi settings.
                        if (dialog_second_page!=null && dialog_second_page.isShowing())
                        {
                            dialog_second_page.dismiss();
                        }

                    }

                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The loading label switches to the network message while the progress bar keeps
                // showing.
                txt_second_page_loading.setText(Message.NETWORK_ISSUE);
                // The dialog only exists if the startup check already failed
                if (dialog_second_page == null) {
                    AlertDialogSecond();
                } else {
                    dialog_second_page.show();
                }
            }
        });
        // Volley delivers responses on the main thread after this method returns, so the adapter
        // attached below is already in place when onResponse notifies it.
        AppControllerGridViewSecondPage.getInstance().addToRequestQueue(datarequest);

        // Attach only when the grid has no adapter yet, so an adapter set by a store search is not
        // replaced here; the field keeps naming the attached adapter, which the response notifies.
        if (gridview_second_page_main.getAdapter() == null) {
            customAdaptorGridViewSecondPage = new CustomAdaptorGridViewSecondPage(SecondPage.this, dataList);
            gridview_second_page_main.setAdapter(customAdaptorGridViewSecondPage);
        }
    }

    /**
     * Sets the toolbar logo and menu; only the about_app item gets a listener here.
     */
    public void toolbarMethod()
    {
        myToolbar.setLogo(R.drawable.icon_toolbar);
        myToolbar.inflateMenu(R.menu.menu_second_page);
        myToolbar.getMenu().findItem(R.id.about_app).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Intent open_about_us=new Intent(SecondPage.this,AboutUs.class);
                startActivity(open_about_us);
                // Returning false leaves the click unconsumed after AboutUs has been started.
                return false;
            }
        });

    }
    /**
     * Binds every view field; it must run before any other method here, since they all use these
     * fields.
     */
    public void widgets()
    {
        myToolbar= (Toolbar) findViewById(R.id.my_second_page_toolbar);
        spinner_second_page= (Spinner) findViewById(R.id.spinner_second_page);
        txt_second_page_after_search_tag= (TextView) findViewById(R.id.txt_second_page_after_search_tag);
        gridview_second_page_main= (GridView) findViewById(R.id.gridview_second_page_main);
        etxt_second_page= (EditText) findViewById(R.id.etxt_second_page);
        btn_second_page_register_business= (Button) findViewById(R.id.button_second_page_register_business);
        pb_second_page= (ProgressBar) findViewById(R.id.progressBar_second_page);
        txt_second_page_loading= (TextView) findViewById(R.id.txt_second_page_looading);
        btn_second_page_search= (Button) findViewById(R.id.buttonSearch);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_second_page, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    /**
     * The action_settings item is consumed with no effect; every other item goes to the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Reloads the full store list each time the activity comes to the foreground, including right
     * after onCreate. Returning from another page or from Wi-Fi settings therefore refreshes the
     * grid, and this also replaces any store-search results held in dataList.
     */
    @Override
    protected void onResume() {
        super.onResume();
        jsonVolleyParsing();
    }
}
