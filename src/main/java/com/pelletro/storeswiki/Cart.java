/*
 * Shows a customer's cart for one business and lets them finalize the order. onCreate takes the
 * business id from the launching intent's extras and takes the ctn and customer name from default
 * shared preferences. checkLogin then either loads the cart through Retrofit or sends the user to
 * the login screen. Loaded items are copied into ModelForListViewCart rows for
 * CustomAdapterListViewCart, whose delete task calls refresh on this activity. Finalizing posts
 * the ctn, business id and customer name from a background AsyncTask and closes the screen only
 * when the server answers HTTP 200.
 */
package com.pelletro.storeswiki;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

public class Cart extends Activity{
    /**
     * Endpoint root for the Retrofit cart request only; the finalize task builds its own full URL
     * and does not read this field.
     */
    String main_url = "https://www.shopdirectory.example/";
    String ctn;
    /**
     * reg_bus_id is the business this screen was opened for; reg_bus_id_constraint is the business
     * saved at login, and checkLogin compares the two.
     */
    String reg_bus_id, reg_bus_id_constraint;
    SharedPreferences sharedPreferences;
    String login_data;
    CustomAdapterListViewCart adapterListViewCart;
    ListView listView_cart_productDetails;
    /**
     * Stays 0 until the first onPause sets it to 1, so onResume reloads the screen only when
     * returning to it, not on the first resume after onCreate.
     */
    int iter = 0;
    List<ModelForCartPost> list;
    List<ModelForListViewCart> list_send_adapter;
    ProgressBar pb_cart;
    Button btn_finalize;
    String c_name;
    Intent intent;
    Toolbar toolbar_cart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        listView_cart_productDetails = (ListView) findViewById(R.id.listView_cart_activity);
        btn_finalize = (Button) findViewById(R.id.btn_cart_finaize);
        toolbar_cart = (Toolbar) findViewById(R.id.my_cart_toolbar);
        pb_cart = (ProgressBar) findViewById(R.id.progressBar_cart);
        toolbar_method();

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        list = new ArrayList<>();
        list_send_adapter = new ArrayList<ModelForListViewCart>();
        ctn = sharedPreferences.getString("ctn", "");
        // Must run before checkLogin, because checkLogin compares the intent's business id with
        // the stored one.
        getPreviousData();
        c_name = sharedPreferences.getString("customer_name", "");
        checkLogin();

        btn_finalize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new json_finalize().execute();
            }
        });
    }

    private void toolbar_method() {
        toolbar_cart.setNavigationIcon(R.drawable.nav_back);
        toolbar_cart.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public void checkLogin(){
        login_data = sharedPreferences.getString("login", "");
        reg_bus_id_constraint = sharedPreferences.getString("reg_bus_id", "");
        // This upper-cased value replaces the one read in onCreate, so both the cart request and
        // the finalize post send the upper-case ctn.
        ctn = sharedPreferences.getString("ctn", "").toUpperCase();

        // The cart loads only when the login flag is "1" and the stored business id matches the
        // intent's business id, ignoring case; for example, stored "12" with intent "12" loads,
        // but "12" with "15" or a null intent id redirects to login.
        if(login_data.equalsIgnoreCase("1") && reg_bus_id_constraint.equalsIgnoreCase(reg_bus_id)){
            retrofit_parsing(ctn, reg_bus_id);
        } else {
            Message.showMessage(Cart.this, "Please login to view your cart");

            Intent toOpenloginPage = new Intent(Cart.this, LogInPage.class);
            toOpenloginPage.putExtra("reg_bus_id", reg_bus_id);

            startActivity(toOpenloginPage);
        }
    }

    /**
     * getExtras returns null for an intent with no extras, so every launch of this screen must
     * carry a bundle; if the "reg_bus_id" key is absent, the field becomes null.
     */
    public String getPreviousData(){
        Intent getData = getIntent();
        reg_bus_id = getData.getExtras().getString("reg_bus_id");
        return reg_bus_id;
    }

    /**
     * Restarts the activity with the same intent so onCreate runs again, rereading preferences and
     * refetching the cart with fresh empty lists; both onResume and the adapter's delete task rely
     * on this.
     */
    public void refresh(){
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

    public void closeCart(){
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        iter = 1;
    }

    // Reload the cart when coming back to this screen after it was paused
    @Override
    protected void onResume() {
        super.onResume();
        if(iter != 0){
            refresh();
        }
    }

    public String getCTNfromCart(){
        return ctn;
    }

    public String getReg_bus_id(){
        return reg_bus_id;
    }

    public void retrofit_parsing(String ctn_retrofit, String reg_bus_id_retrofit){
        System.setProperty("http.keepAlive", "false");
        RestAdapter retrofitAdapter = new RestAdapter.Builder().setEndpoint(main_url).setClient(new OkClient()).build();

        final ApiCartSearch api = retrofitAdapter.create(ApiCartSearch.class);

        // Retrofit 1 on Android delivers success and failure on the main thread, so the callback
        // can change views directly.
        api.getCart(ctn_retrofit, reg_bus_id_retrofit, new Callback<List<ModelForCartPost>>() {
            @Override
            public void success(List<ModelForCartPost> modelForCartPosts, Response response) {
                int count_items = modelForCartPosts.size();

                // An empty response hides the spinner and the finalize button and leaves the list
                // view in its layout-defined visibility.
                if(count_items == 0){
                    btn_finalize.setVisibility(View.GONE);
                    pb_cart.setVisibility(View.GONE);
                    Message.showMessage(getApplicationContext(), "Cart Empty");
                } else {
                    pb_cart.setVisibility(View.GONE);
                    listView_cart_productDetails.setVisibility(View.VISIBLE);
                    btn_finalize.setVisibility(View.VISIBLE);
                    list = modelForCartPosts;

                    // Each server item is copied into a display model; list_send_adapter is never
                    // cleared here, but it starts empty because refresh rebuilds the activity.
                    for(int i = 0; i < count_items; i++){
                        ModelForListViewCart m = new ModelForListViewCart();

                        String ctn = list.get(i).getCtn();
                        String name = list.get(i).getP_name();
                        String model = list.get(i).getP_model();
                        String desc = list.get(i).getP_desc();
                        String temp_id = list.get(i).getTemp_id();
                        String attributes = list.get(i).p_attributes;

                        m.setCtn(ctn);
                        m.setName(name);
                        m.setModel(model);
                        m.setDescription(desc);
                        m.setAttributes(attributes);
                        m.setTemp_id(temp_id);

                        list_send_adapter.add(m);
                    }

                }

                // The adapter is set in both branches, so an empty cart gets an adapter with no
                // rows.
                adapterListViewCart = new CustomAdapterListViewCart(Cart.this, list_send_adapter);
                listView_cart_productDetails.setAdapter(adapterListViewCart);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // Only the spinner is hidden on failure; the list and the finalize button keep
                // their layout-defined visibility.
                pb_cart.setVisibility(View.GONE);
                Message.showMessage(Cart.this, Message.NETWORK_ISSUE);
            }
        });
    }

    /**
     * Posts the finalize request off the main thread; a non-cancelable dialog blocks the screen
     * until onPostExecute runs.
     */
    public class json_finalize extends AsyncTask<Void, Void, String> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(Cart.this);
            pd.setMessage("Finalizing");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost("https://www.shopdirectory.example/store/index.php/app_controller/finalize_order");
            List<NameValuePair> list = new ArrayList<NameValuePair>();
            list.add(new BasicNameValuePair("ctn", ctn));
            list.add(new BasicNameValuePair("reg_bus_id", reg_bus_id));
            list.add(new BasicNameValuePair("c_name", c_name));
            try {
                // If encoding fails, the stack trace is printed and the request is still sent
                // without a form body.
                post.setEntity(new UrlEncodedFormEntity(list));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            try {
                // Returns only the status code as text, for example "200"; an IOException falls
                // through and returns null, and the finally block shuts down the connection
                // manager on both paths.
                return String.valueOf(client.execute(post).getStatusLine().getStatusCode());
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                client.getConnectionManager().shutdown();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            pd.cancel();
            // Putting the literal first keeps a null result from throwing; null or any other code,
            // such as "500", shows the network message and leaves the cart open.
            if ("200".equals(s)) {
                closeCart();
                // Uses the application context because the activity has just been finished by
                // closeCart.
                Message.showMessage(getApplicationContext(), "Thank you for using Stores Wiki!");
            } else {
                Message.showMessage(Cart.this, Message.NETWORK_ISSUE);
            }
        }
    }
}
