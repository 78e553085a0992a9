/*
 * Opens the image URL passed as "image_url" in a zoomable view, downloading and decoding it on a
 * background AsyncTask, then hiding the progress bar and showing the bitmap on the main thread.
 * The url and b fields link the two phases.
 */
package com.pelletro.storeswiki;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.io.InputStream;
import java.net.URL;

public class ZoomImageProduct extends Activity {
    ImageViewTouch iv_zoom;
    String url;
    Bitmap b;
    ProgressBar pb_zoom;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoom_image_product);

        iv_zoom=(ImageViewTouch)findViewById(R.id.iv_zoom);
        pb_zoom=(ProgressBar)findViewById(R.id.pb_loadImage);

        Intent i=getIntent();

        // getExtras must be non-null; a missing "image_url" leaves url null, and Log.e then
        // throws.
        url=i.getExtras().getString("image_url");

        Log.e("url",url);

        new load_image().execute();
    }
    public class load_image extends AsyncTask<Void,Void,String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                URL ur = new URL(url);
                // Any failure is only printed, leaving b null so the view shows nothing.
                InputStream in = ur.openConnection().getInputStream();
                // decodeStream returns null when the bytes are not a decodable image, with the
                // same visible result as a failed download.
                b= BitmapFactory.decodeStream(in);
                in.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // onPostExecute always runs on the main thread after doInBackground, so the spinner is
            // hidden whether or not decoding succeeded.
            pb_zoom.setVisibility(View.GONE);
            iv_zoom.setVisibility(View.VISIBLE);
            iv_zoom.setImageBitmap(b);
        }
    }

}
