/*
 * Binds cart items to list rows showing the ctn, name, model, attributes and temp id, each row
 * with a delete button. A click starts an AsyncTask that posts the row's temp id to the delete
 * endpoint and reads the first line of the reply. The task then refreshes the owning Cart and
 * shows that line or a network message. The activity given to the constructor must be a Cart,
 * because onPostExecute casts it.
 */
package com.pelletro.storeswiki;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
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

public class CustomAdapterListViewCart extends ArrayAdapter<ModelForListViewCart>{
    Activity activity; List<ModelForListViewCart> list;

    Cart obj = new Cart();

    public CustomAdapterListViewCart(Activity ac, List<ModelForListViewCart> ls){
        super(ac, R.layout.row_listview_cart, ls);
        activity = ac;
        list = ls;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.row_listview_cart, null);
        }

        TextView txt_ctn = (TextView) convertView.findViewById(R.id.txt_ctn_cart);
        TextView txt_name = (TextView) convertView.findViewById(R.id.txt_name_cart);
        TextView txt_model = (TextView) convertView.findViewById(R.id.txt_model_cart);
        TextView txt_attributes = (TextView) convertView.findViewById(R.id.txt_attributes_cart);
        // These are final so the click listener created below can reach them.
        final Button btn_delete = (Button) convertView.findViewById(R.id.btn_delete_row_cart);
        final TextView txt_temp_id = (TextView) convertView.findViewById(R.id.txt_temp_id_cart);

        txt_ctn.setText(list.get(position).getCtn());
        txt_name.setText(list.get(position).getName());
        txt_model.setText(list.get(position).getModel());
        txt_attributes.setText(list.get(position).getAttributes());
        txt_temp_id.setText(list.get(position).getTemp_id());

        // A new listener replaces the old one on each bind. It reads the temp id from the text
        // view when clicked instead of capturing the position, so a recycled row deletes the item
        // it currently displays.
        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new json_delete_cart_item().execute(txt_temp_id.getText().toString());
            }
        });
        return convertView;
    }

    /**
     * Takes the temp id as its single parameter and returns the server's reply text, or the
     * network message, for onPostExecute to display.
     */
    public class json_delete_cart_item extends AsyncTask<String, Void, String> {
        ProgressDialog pd; String temp_id;

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(activity);
            pd.setMessage("Deleting");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // execute must be given at least one string; only the first is used as the temp id.
            temp_id = params[0];
            String returnedData = "";
            try {
                HttpClient cli = new DefaultHttpClient();
                HttpPost post = new HttpPost("http://shopdirectory.example/store/index.php?/app_controller/delete_app_cart_item");
                List<NameValuePair> lis = new ArrayList<NameValuePair>();
                lis.add(new BasicNameValuePair("temp_id", temp_id));
                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(lis);
                post.setEntity(entity);
                HttpResponse response = cli.execute(post);
                BufferedReader br = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
                // Only the first line of the body is kept; an empty body makes readLine return
                // null.
                returnedData = br.readLine();
                cli.getConnectionManager().shutdown();
            }catch (Exception e){
                // Any exception on the way, whether from building the request, the network or
                // reading the reply, is reported as the network message.
                returnedData = Message.NETWORK_ISSUE;
            }
            return returnedData;
        }

        @Override
        protected void onPostExecute(String s) {
            pd.cancel();
            ((Cart) activity).refresh();
            Message.showMessage(activity, s);
        }
    }
}
