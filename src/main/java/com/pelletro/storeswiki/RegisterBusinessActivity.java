/*
 * Shows a business registration form whose two spinners are filled by Volley requests, and whose
 * submit button posts the form through an AsyncTask. Each spinner row is a one-entry HashMap
 * holding only the display name. A separate name-to-id map per spinner supplies the id that is
 * actually posted. The response listeners fill these maps and the background task reads them, so
 * both lists must have loaded before a submit can send ids. A non-cancelable dialog covers the
 * screen until the package request ends, and a success flag of "1" from the server finishes the
 * activity.
 */
package com.pelletro.storeswiki;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SimpleAdapter;
import android.widget.Spinner;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class RegisterBusinessActivity extends Activity {

    Toolbar myToolbar;
    EditText etxt_register_buiness_name_of_business, etxt_register_buiness_phone_number,
            etxt_register_buiness_website, etxt_register_buiness_person_filling,
            etxt_register_buiness_address,etxt_register_business_mobile;
    Spinner spinner_register_buiness_package,spinner_register_buiness_type_of_business;
    Button btn_register_buiness_submit,btn_register_business_cancel;
    /**
     * Backing lists for the two SimpleAdapters. Each element is a one-entry map whose key matches
     * the adapter's from array, and the listeners append to these lists in response order.
     */
    List<HashMap<String, String>> list_type_of_business = new ArrayList<HashMap<String, String>>();
    List<HashMap<String,String>> list_package = new ArrayList<HashMap<String, String>>();
    /**
     * The two hidden_value maps go from displayed name to server id, and a repeated name keeps the
     * last id seen. The other two fields only hold the row map most recently built in a listener.
     */
    HashMap<String, String> hashmap_hidden_value_spinner_package, hashmap_type_of_business,hashmap_hidden_value_spinner_business,hashMap_package;
    SimpleAdapter adapter_spinner_type_of_business,adapter_spinner_package;
    ProgressDialog pd;
   static String url_spinner_type_of_business = "https://www.storefront.example/store/index.php/app_controller/bus_type";
    static String url_spinner_business_package = "https://www.storefront.example/store/index.php/app_controller/package";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_business);

        // widgets must run first, because toolbarMethod and every listener below use the views it
        // looks up.
        widgets();
        toolbarMethod();

        // Not cancelable; closed once the package request is answered, or when it fails.
        pd = new ProgressDialog(this);
        pd.setTitle("Please Wait");
        pd.setMessage("We are fetching data");
        pd.setCancelable(false);
        pd.show();


        // Flags the field on each edit whose full text lacks ".com", so "shop.org" gets the error
        // and "shop.com" does not. This does not block submission, since onClick only checks for
        // empty text.
        etxt_register_buiness_website.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(!etxt_register_buiness_website.getText().toString().contains(".com")){
                    etxt_register_buiness_website.setError("should contain .com");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // For each object, business_type_name becomes a spinner row and is mapped to
        // business_type_id. Both keys are read before anything is added, so an object missing
        // either one is skipped by the empty catch and the list and map stay in step.
        JsonArrayRequest request_for_typeOfBusiness = new JsonArrayRequest(url_spinner_type_of_business, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray jsonArray) {

                // The map is recreated on every response, while list_type_of_business is only ever
                // appended to.
                hashmap_hidden_value_spinner_business = new HashMap<String, String>();
                for(int i = 0; i < jsonArray.length(); i++){
                    try {
                        JSONObject obj = jsonArray.getJSONObject(i);

                        String business_id_type    = obj.getString("business_type_id");
                        String business_type_name = obj.getString("business_type_name");

                        hashmap_type_of_business = new HashMap<String, String>();

                        hashmap_type_of_business.put("business_name",business_type_name);
                        list_type_of_business.add(hashmap_type_of_business);

                        hashmap_hidden_value_spinner_business.put(business_type_name,business_id_type);

                    } catch (Exception e) {

                    }
                    // Runs once per element inside the loop. The adapter exists by then because
                    // Volley delivers this listener on the main thread, which cannot happen until
                    // onCreate has returned.
                    adapter_spinner_type_of_business.notifyDataSetChanged();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Message.showMessage(RegisterBusinessActivity.this, Message.NETWORK_ISSUE);
            }
        });
        // Queues the request on the shared queue; the adapter it refreshes is created just below,
        // before any response can be delivered.
        AppControllerGridViewSecondPage.getInstance().addToRequestQueue(request_for_typeOfBusiness);

        String[] from = {"business_name"};

        int[] to = {R.id.txt_layout_spinner_type_of_business};

        // Binds each map's business_name value to the row TextView. The adapter holds
        // list_type_of_business itself, so rows appended later appear after notifyDataSetChanged.
        adapter_spinner_type_of_business = new SimpleAdapter(getApplicationContext(), list_type_of_business, R.layout.row_spinner_type_of_business, from, to);

        spinner_register_buiness_type_of_business.setAdapter(adapter_spinner_type_of_business);


        // Same parsing for packages: package_name becomes the row and is mapped to package_id.
        // This listener also ends the loading dialog.
        JsonArrayRequest request_for_package = new JsonArrayRequest(url_spinner_business_package, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray jsonArray) {

                hashmap_hidden_value_spinner_package = new HashMap<String, String>();
                for(int i = 0; i < jsonArray.length(); i++){
                    try {
                        JSONObject obj = jsonArray.getJSONObject(i);

                        String package_id    = obj.getString("package_id");
                        String package_name = obj.getString("package_name");

                        hashMap_package = new HashMap<String, String>();

                        hashMap_package.put("package_name",package_name);
                        list_package.add(hashMap_package);

                        hashmap_hidden_value_spinner_package.put(package_name,package_id);

                    } catch (Exception e) {

                    }
                    adapter_spinner_package.notifyDataSetChanged();
                }
                // Closes the loading dialog, even for an empty array. This does not wait for the
                // type request.
                pd.cancel();
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                pd.cancel();
                Message.showMessage(RegisterBusinessActivity.this, Message.NETWORK_ISSUE);
            }
        });

        AppControllerGridViewSecondPage.getInstance().addToRequestQueue(request_for_package);

        String[] from_2 = {"package_name"};

        int[] to_2 = {R.id.txt_layout_spinner_package};

        adapter_spinner_package = new SimpleAdapter(getApplicationContext(),list_package, R.layout.row_spinner_package, from_2, to_2);

        spinner_register_buiness_package.setAdapter(adapter_spinner_package);


        // Checks the six text fields in form order and reports only the first empty one; the
        // spinner selections are not checked here. Text made only of spaces passes, since only an
        // exact "" fails.
        btn_register_buiness_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(etxt_register_buiness_name_of_business.getText().toString().equalsIgnoreCase("")){
                    Message.showMessage(RegisterBusinessActivity.this, "Please enter name of bussiness");
                }else if(etxt_register_buiness_phone_number.getText().toString().equalsIgnoreCase("")){
                    Message.showMessage(RegisterBusinessActivity.this,"Please enter phone number of bussiness");
                }else if(etxt_register_buiness_website.getText().toString().equalsIgnoreCase("")){
                    Message.showMessage(RegisterBusinessActivity.this,"Please enter website of bussiness");
                }else if(etxt_register_buiness_person_filling.getText().toString().equalsIgnoreCase("")){
                    Message.showMessage(RegisterBusinessActivity.this,"Please enter name of person filling this form");
                }else if(etxt_register_business_mobile.getText().toString().equalsIgnoreCase("")){
                    Message.showMessage(RegisterBusinessActivity.this,"Please enter mobile number");
                }else if(etxt_register_buiness_address.getText().toString().equalsIgnoreCase("")){
                    Message.showMessage(RegisterBusinessActivity.this,"Please enter the address");
                }else{
                    new json_send_to_register_business().execute();
                }
            }
        });


        // Closes the screen without sending anything.
        btn_register_business_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              RegisterBusinessActivity.this.finish();
            }
        });
    }

    /**
     * Looks up every view from the layout set in onCreate, so it must run after setContentView or
     * findViewById returns null.
     */
    public void widgets() {
        myToolbar = (Toolbar) findViewById(R.id.my_register_business_toolbar);

        etxt_register_buiness_name_of_business = (EditText) findViewById(R.id.etxt_register_buiness_name_of_business);
        etxt_register_buiness_phone_number = (EditText) findViewById(R.id.etxt_register_buiness_phone);
        etxt_register_buiness_website = (EditText) findViewById(R.id.etxt_register_buiness_website);
        etxt_register_buiness_person_filling = (EditText) findViewById(R.id.etxt_register_buiness_person_filling);
        etxt_register_buiness_address = (EditText) findViewById(R.id.etxt_register_buiness_address);
        etxt_register_business_mobile = (EditText) findViewById(R.id.etxt_register_buiness_mobile);

        spinner_register_buiness_package = (Spinner) findViewById(R.id.spinner_register_buiness_package);
        spinner_register_buiness_type_of_business = (Spinner) findViewById(R.id.spinner_register_buiness_type_of_business);

        btn_register_buiness_submit = (Button) findViewById(R.id.btn_register_business_submit);
        btn_register_business_cancel = (Button) findViewById(R.id.btn_register_business_cancel);
    }

    /**
     * Inflates the menu and sets the back arrow, which acts like the system back key.
     */
    public void toolbarMethod() {
        myToolbar.inflateMenu(R.menu.menu_register_business);
        myToolbar.setNavigationIcon(R.drawable.nav_back);

        myToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        myToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();

                switch (id) {

                    case R.id.menu_registerBusiness_register:
                        // No extras are added, so RegisterPage gets null when it reads reg_bus_id
                        // from this intent.
                        Intent open_register_page = new Intent(RegisterBusinessActivity.this,RegisterPage.class);
                        startActivity(open_register_page);
                        break;
                }
                // Returning false reports the click as not handled, after the activity has already
                // been started.
                return false;
            }
        });

    }

    /**
     * Posts the form as URL-encoded fields and parses the reply for success and status strings.
     * Its own pd field hides the activity's pd inside this class, so cancelling it leaves the
     * loading dialog alone.
     */
    public class json_send_to_register_business extends AsyncTask<Void, Void, String>{
        ProgressDialog pd;
        BufferedReader reader;
        HttpClient client;
        HttpPost post;
        HttpResponse response;
        String posting_url = "https://www.storefront.example/store/index.php/app_controller/register_business";
        String reply,success,status;
        JSONObject obj;

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(RegisterBusinessActivity.this);
            pd.setTitle("Please Wait.");
            pd.setMessage("We are submitting your details");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                client = new DefaultHttpClient();
                post = new HttpPost(posting_url);

                List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();

                // Spinner items are HashMaps, so the name is cut out of "{business_name=...}" / "{package_name=...}"
                list.add(new BasicNameValuePair("name_of_business",etxt_register_buiness_name_of_business.getText().toString()));
                // For a selected row "{business_name=Retail}", substring(15, length-1) gives
                // "Retail", which the map turns into its id. If the type list has not loaded, the
                // null map or null selection throws and the catch takes over.
                list.add(new BasicNameValuePair("type_of_business", hashmap_hidden_value_spinner_business.get(spinner_register_buiness_type_of_business.getSelectedItem().toString().substring(15,spinner_register_buiness_type_of_business.getSelectedItem().toString().length()-1))));
                list.add(new BasicNameValuePair("phone_number",etxt_register_buiness_phone_number.getText().toString()));
                list.add(new BasicNameValuePair("website",etxt_register_buiness_website.getText().toString()));
                list.add(new BasicNameValuePair("person_name",etxt_register_buiness_person_filling.getText().toString()));
                list.add(new BasicNameValuePair("mobile_number",etxt_register_business_mobile.getText().toString()));
                // Same for packages with a 14-character prefix: "{package_name=Gold}" gives
                // "Gold".
                list.add(new BasicNameValuePair("type_of_package", hashmap_hidden_value_spinner_package.get(spinner_register_buiness_package.getSelectedItem().toString().substring(14,spinner_register_buiness_package.getSelectedItem().toString().length()-1))));
                list.add(new BasicNameValuePair("address",etxt_register_buiness_address.getText().toString()));

                post.setEntity(new UrlEncodedFormEntity(list));

                response = client.execute(post);

                reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(),"UTF-8"));

                // Only the first line of the body is read, so the JSON reply is expected on one
                // line.
                reply = reader.readLine();
                // The reply is already held in memory, so the connection manager can be shut down
                // before parsing.
                client.getConnectionManager().shutdown();

                obj = new JSONObject(reply);

                success = obj.getString("success");

                status = obj.getString("status");

            }catch (Exception e){
                // success stays null here, so onPostExecute shows this message and keeps the
                // screen open.
                status = Message.NETWORK_ISSUE;
            }
            return success;
        }

        @Override
        protected void onPostExecute(String s) {
            pd.cancel();
            // After a failure, status holds the network message.
            Message.showMessage(RegisterBusinessActivity.this,status);
            // Calling equalsIgnoreCase on the "1" literal makes a null result compare false
            // instead of throwing.
            if("1".equalsIgnoreCase(s)){
               RegisterBusinessActivity.this.finish();
            }
        }
    }

}
