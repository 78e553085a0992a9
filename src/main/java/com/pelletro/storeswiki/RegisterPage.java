/*
 * Shows a customer sign-up form tied to the business id passed in the launching intent's
 * "reg_bus_id" extra. onCreate stores that id and starts parse_json_location, which posts the id
 * and fills the location spinner, recording each location name's id in hm_hiddenData_addresses.
 * Once the three text fields are filled, the submit button runs signup. signup posts the id, the
 * fields and the selected location's id, then splits the server's message into parts shown in a
 * TextView. A success flag of "1" hides the submit button and shows the go-back button.
 */
package com.pelletro.storeswiki;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class RegisterPage extends Activity {

    Toolbar toolbar_registerPage;
    EditText etxt_name_registerPage,etxt_number_registerPage,etxt_address_registerPage;
    Spinner spinner_address_registerPage;
    Button btn_submit_registerPage,btn_goBack_registerPage;
    /**
     * reg_bus_id starts null and is set by getPreviousData. signup reads this field, so it must be
     * set before any submit.
     */
    String url_register = "https://www.storefront.example/store/index.php/app_controller/customer_sign_up",reg_bus_id,url_location = "https://www.storefront.example/store/index.php/app_controller/ctn_signup_form";
    /**
     * Filled on the background thread of parse_json_location and read by signup. A repeated
     * location name keeps the last id.
     */
    HashMap<String,String> hm_hiddenData_addresses = new HashMap<String, String>();
    TextView txt_result_registerPage,txt_result_registerPage_2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_page);

        widgets();
        toolbarMethod();

        // getPreviousData runs here on the main thread, so reg_bus_id is set before the task
        // starts and before any submit.
        new parse_json_location().execute(getPreviousData());


        btn_submit_registerPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(etxt_name_registerPage.getText().toString().equalsIgnoreCase("")){
                    Message.showMessage(RegisterPage.this,"Please enter your name");
                }else if(etxt_number_registerPage.getText().toString().equalsIgnoreCase("")){
                    Message.showMessage(RegisterPage.this,"Please enter your number");
                }else if(etxt_address_registerPage.getText().toString().equalsIgnoreCase("")){
                    Message.showMessage(RegisterPage.this,"Please enter your address");
                }else{
                    // Hides the keyboard, using the focused view's window token, before the
                    // submitting dialog appears.
                    InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(RegisterPage.this.getCurrentFocus().getWindowToken(), 0);
                    new signup().execute();
                }
            }
        });

        btn_goBack_registerPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterPage.this.onBackPressed();
            }
        });

        // Clears the field when its whole text is exactly one space, so input cannot start with a
        // space, while a space after other text is kept. The nested setText fires this watcher
        // again with "", which does not match, so it stops there.
        etxt_name_registerPage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(etxt_name_registerPage.getText().toString().equalsIgnoreCase(" ")){
                    etxt_name_registerPage.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Same single-space rule as the name field.
        etxt_address_registerPage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(etxt_address_registerPage.getText().toString().equalsIgnoreCase(" ")){
                    etxt_address_registerPage.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Same single-space rule as the name field.
        etxt_number_registerPage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(etxt_number_registerPage.getText().toString().equalsIgnoreCase(" ")){
                    etxt_number_registerPage.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    public void widgets(){
        toolbar_registerPage = (Toolbar)findViewById(R.id.register_page_toolbar);
        etxt_name_registerPage = (EditText)findViewById(R.id.etxt_name_registerPage);
        etxt_number_registerPage = (EditText)findViewById(R.id.etxt_number_registerPage);
        etxt_address_registerPage = (EditText)findViewById(R.id.etxt_address_registerPage);
        spinner_address_registerPage = (Spinner)findViewById(R.id.spinner_address_registerpage);
        btn_submit_registerPage = (Button)findViewById(R.id.btn_submit_registerPage);
        btn_goBack_registerPage = (Button)findViewById(R.id.btn_goBack_registerPage);
        txt_result_registerPage = (TextView)findViewById(R.id.txt_result_registerPage);
        txt_result_registerPage_2 = (TextView)findViewById(R.id.txt_result_registerPage_2);
    }

    public void toolbarMethod(){
        toolbar_registerPage.setNavigationIcon(R.drawable.nav_back);
        toolbar_registerPage.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Returns null when the intent carries no such extra, as when RegisterBusinessActivity opens
     * this screen from its menu.
     */
    public String getPreviousData(){
        reg_bus_id = getIntent().getStringExtra("reg_bus_id");
        return reg_bus_id;
    }

    /**
     * Posts the business id and reads a one-line JSON array of locations. doInBackground fills
     * both the spinner list and the name-to-id map, and onPostExecute builds the adapter on the
     * main thread.
     */
    public class parse_json_location extends AsyncTask<String,Void,String>{

        ProgressDialog pd;
        String business_id;
        String data,loc_name,loc_id,loc_charges;
        List<String> data_for_spinner = new ArrayList<String>();

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(RegisterPage.this);
            pd.setTitle("Please Wait...");
            pd.setMessage("Loading Form...");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            business_id = params[0];
            try {
                HttpClient client = new DefaultHttpClient();

                HttpPost post = new HttpPost(url_location);

                List<NameValuePair> list = new ArrayList<NameValuePair>();

                list.add(new BasicNameValuePair("reg_bus_id",business_id));

                post.setEntity(new UrlEncodedFormEntity(list));

                HttpResponse response = client.execute(post);

                HttpEntity entity = response.getEntity();

                BufferedReader reader = new BufferedReader(new InputStreamReader(entity.getContent(),"UTF-8"));

                data = reader.readLine();
                client.getConnectionManager().shutdown();

                JSONArray array = new JSONArray(data);

                // If an element fails, the entries added before it stay in data_for_spinner and
                // the map, since nothing is rolled back.
                for(int i = 0; i < array.length(); i++){
                    JSONObject obj = array.getJSONObject(i);

                    loc_name = obj.getString("loc_name");
                    loc_id = obj.getString("loc_id");

                    data_for_spinner.add(loc_name);

                    hm_hiddenData_addresses.put(loc_name,loc_id);
                }
            }catch (Exception e){
                e.printStackTrace();
                // null marks failure for onPostExecute. A valid but empty array returns non-null
                // data and leaves an empty spinner.
                data = null;
            }
            return data;
        }

        @Override
        protected void onPostExecute(String s) {
            pd.cancel();
            if (s == null) {
                Message.showMessage(RegisterPage.this, Message.NETWORK_ISSUE);
            }
            // The adapter is built even after a failure, from whatever names were added before it.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(RegisterPage.this,R.layout.support_simple_spinner_dropdown_item,data_for_spinner);
            spinner_address_registerPage.setAdapter(adapter);
        }
    }


    /**
     * Posts the customer fields and reads a one-line JSON reply. onPostExecute uses the returned
     * flag to decide whether the form is finished.
     */
    public class signup extends AsyncTask<Void,Void,String>{

        ProgressDialog pd;
        String data,status,message,keep_note;
        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(RegisterPage.this);
            pd.setTitle("Please Wait...");
            pd.setMessage("Submitting Form...");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                HttpClient client = new DefaultHttpClient();

                HttpPost post = new HttpPost(url_register);

                List<NameValuePair> list = new ArrayList<NameValuePair>();

                list.add(new BasicNameValuePair("reg_bus_id",reg_bus_id));
                list.add(new BasicNameValuePair("c_name",etxt_name_registerPage.getText().toString()));
                list.add(new BasicNameValuePair("c_mobile",etxt_number_registerPage.getText().toString()));
                // Turns the selected location name back into its loc_id. With an empty spinner,
                // getSelectedItem is null, the toString call throws, and status stays null.
                list.add(new BasicNameValuePair("c_location",hm_hiddenData_addresses.get(spinner_address_registerPage.getSelectedItem().toString())));
                list.add(new BasicNameValuePair("c_address",etxt_address_registerPage.getText().toString()));

                post.setEntity(new UrlEncodedFormEntity(list));

                HttpResponse response = client.execute(post);

                BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(),"UTF-8"));

                data = reader.readLine();
                client.getConnectionManager().shutdown();

                JSONObject object =new JSONObject(data);

                // success becomes the flag returned to onPostExecute, and status becomes the
                // message text that is split there.
                status = object.getString("success");
                message = object.getString("status");

            }catch (Exception e){
                e.printStackTrace();
            }
            // Stays null if the request or parsing fails; onPostExecute then only reports it.
            return status;
        }

        @Override
        protected void onPostExecute(String s) {
            pd.cancel();
            if (s == null) {
                Message.showMessage(RegisterPage.this, Message.NETWORK_ISSUE);
                return;
            }

            // The result text is shown for any non-null flag, not only "1", so the message is
            // split and displayed on failure too.
            txt_result_registerPage.setVisibility(View.VISIBLE);

            // Splits the server message into its first sentence, the "Your ... is" part with the highlighted value, and the "Keep ..." note
            String first_sentence,your_label,highlighted_value;
            // The message must contain ".", "Your" (before "Keep"), "is" and "Keep"; otherwise
            // substring throws. first_sentence is the text before the first period.
            first_sentence = message.substring(0,message.indexOf("."));
            // your_part runs from "Your" up to, but not including, "Keep".
            String your_part =message.substring(message.indexOf("Your"),message.indexOf("Keep"));
            // The first 11 characters of your_part are dropped, and the rest is shown in bold red.
            // your_label keeps your_part up to and including the first "is".
            highlighted_value = "<font color = '#C02928' size ='10'> <b>"+your_part.substring(11,your_part.length())+"</b></font>";
            // For a your_part of "Your ID is 42 ", your_label is "Your ID is". The match is the
            // first "is" anywhere, even inside a word.
            your_label = your_part.substring(0,your_part.indexOf("is")+2);
            // keep_note is the part from "Keep" onward, and it is shown as a toast only after a
            // successful sign-up.
            keep_note = message.substring(message.indexOf("Keep"));

            // Html.fromHtml treats "\n" as plain whitespace, so first_sentence and your_label are
            // not on separate lines.
            txt_result_registerPage.setText(Html.fromHtml(first_sentence+"\n"+your_label+highlighted_value), TextView.BufferType.SPANNABLE);

            // Only a flag of "1" swaps the buttons, hiding submit so the form cannot be sent
            // again. Any other flag leaves the form usable.
            if(s.equalsIgnoreCase("1")){
                btn_submit_registerPage.setVisibility(View.GONE);
                btn_goBack_registerPage.setVisibility(View.VISIBLE);
                Message.showMessage(RegisterPage.this, keep_note);
            }
        }
    }
}
