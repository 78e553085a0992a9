/*
 * Logs a customer in by ctn for one store. The store id comes from the launching intent, and the
 * enter button runs jsonLogin, which posts ctn and reg_bus_id as a form to the login endpoint off
 * the main thread. On a "1" success code, the returned customer details and the store id are saved
 * in default SharedPreferences under the keys that FourthPageFromSubCat's check_login reads, and
 * the screen closes. Back, whether from the key or the toolbar arrow, opens SecondPage instead of
 * returning to the previous screen.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class LogInPage extends Activity {

    EditText etxt_ctn_loginPage;
    String url_login = "https://www.shop-directory.example/store/index.php/app_controller/customer_login";

    String reg_bus_id;

    Button btn_enter_loginPage;
    TextView txt_register_loginPage;

    Toolbar toolbar_loginPage;

    SharedPreferences.Editor preferencesEditor;
    SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_in_page);

        widgets();
        toolbar_method();
        getPreviousData();

        sharedPrefrences_initialization();


        etxt_ctn_loginPage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // A field holding only a space is emptied at once.
                if(etxt_ctn_loginPage.getText().toString().equalsIgnoreCase(" "))
                {
                    etxt_ctn_loginPage.setText("");
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        txt_register_loginPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent open_register_page = new Intent(LogInPage.this,RegisterPage.class);
                open_register_page.putExtra("reg_bus_id",reg_bus_id);
                startActivity(open_register_page);

            }
        });

        btn_enter_loginPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new jsonLogin().execute();



            }
        });



    }

    public void widgets()
    {

        toolbar_loginPage = (Toolbar)findViewById(R.id.login_page_toolbar);
        txt_register_loginPage = (TextView)findViewById(R.id.txt_register_loginPage);
        etxt_ctn_loginPage = (EditText)findViewById(R.id.etxt_ctn_loginPage);
        btn_enter_loginPage = (Button)findViewById(R.id.btn_enter_loginPage);
    }

    public void toolbar_method()
    {

        toolbar_loginPage.setNavigationIcon(R.drawable.nav_back);

        toolbar_loginPage.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });



    }

    public String getPreviousData()
    {

        Intent get_data = getIntent();
        // get(...).toString() accepts whatever object type the extra was stored as and turns it
        // into text.
        reg_bus_id = get_data.getExtras().get("reg_bus_id").toString();
        return reg_bus_id;

    }

    public void sharedPrefrences_initialization()
    {

        preferences= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        preferencesEditor = preferences.edit();

    }

    /**
     * Runs the login request. onPreExecute shows a progress dialog that cannot be cancelled,
     * doInBackground posts the form and parses the reply, and onPostExecute dismisses the dialog
     * and acts on the returned success code.
     */
    public class jsonLogin extends AsyncTask<Void,Void,String>{

        ProgressDialog pd;
        String reply, success_code,customer_name,customer_mobile, customer_add,ctn;

        @Override
        protected void onPreExecute() {

            pd = new ProgressDialog(LogInPage.this);
            pd.setTitle("Please Wait...");
            pd.setMessage("Logging you in...");
            pd.setCancelable(false);
            pd.show();

        }

        @Override
        protected String doInBackground(Void... params) {

            try
            {

                HttpClient client = new DefaultHttpClient();
                HttpPost post = new HttpPost(url_login);

                List<NameValuePair> list = new ArrayList<NameValuePair>();
                list.add(new BasicNameValuePair("ctn",etxt_ctn_loginPage.getText().toString()));
                list.add(new BasicNameValuePair("reg_bus_id",reg_bus_id));

                post.setEntity(new UrlEncodedFormEntity(list));

                HttpResponse response = client.execute(post);

                // Only the first line of the response body is read, and it is parsed as one JSON
                // object.
                BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(),"UTF-8"));

                reply = reader.readLine();
                client.getConnectionManager().shutdown();

                JSONObject object = new JSONObject(reply);

                success_code = object.getString("success");
                ctn = object.getString("ctn");
                customer_name = object.getString("customer_name");
                customer_add = object.getString("customer_add");
                customer_mobile = object.getString("customer_mobile");
                
            }

            catch (Exception e)
            {

            }

            // Any failure in the request or parsing is swallowed. If it happens before "success"
            // is read, success_code stays null, which onPostExecute treats as a network problem.
            return success_code;
        }

        @Override
        protected void onPostExecute(String s) {

            pd.cancel();

            // "1".equalsIgnoreCase(s) is false for null, so the null check can safely come second.
            if("1".equalsIgnoreCase(s))
            {

                // finish() only marks the activity to close, so the preference writes after it
                // still run up to the commit.
                LogInPage.this.finish();
                preferencesEditor.putString("login","1");
                preferencesEditor.putString("reg_bus_id",reg_bus_id);
                preferencesEditor.putString("ctn",ctn);
                preferencesEditor.putString("customer_name",customer_name);
                preferencesEditor.putString("customer_add",customer_add);
                preferencesEditor.putString("customer_mobile",customer_mobile);
                preferencesEditor.commit();

            }

            else if (s == null) {

                Message.showMessage(LogInPage.this,Message.NETWORK_ISSUE);
            }

            else {

                // Any other non-null code means the server did not accept the ctn for this store.
                Message.showMessage(LogInPage.this,"Sorry. This CTN does not exists.");
            }


        }
    }

    @Override
    public void onBackPressed() {

        // Back always leads to SecondPage and closes this screen, whatever screen opened it.
        Intent openMainPage = new Intent(this,SecondPage.class);
        startActivity(openMainPage);
        this.finish();

    }
}
