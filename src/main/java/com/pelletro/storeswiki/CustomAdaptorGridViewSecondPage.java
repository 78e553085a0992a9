/*
 * Feeds a grid of items that each have a title, a thumbnail URL and a business id. getView
 * inflates or reuses a row and loads the thumbnail through a Volley NetworkImageView, using the
 * image loader shared by AppControllerGridViewSecondPage. It then writes the business id into the
 * row's textViewToHide view.
 */
package com.pelletro.storeswiki;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

public class CustomAdaptorGridViewSecondPage extends BaseAdapter{
    private Activity activity;
    private LayoutInflater inflater;
    private List<ModelForGridViewSecondPage> modelitems;
    /**
     * Taken from the shared controller when the adapter is built; getView fetches it again if it
     * is still null.
     */
    ImageLoader imageLoader = AppControllerGridViewSecondPage.getInstance().getImageLoader();
    public CustomAdaptorGridViewSecondPage(Activity activity, List<ModelForGridViewSecondPage> modelitems)
    {
        this.activity = activity;
        this.modelitems = modelitems;
    }

    @Override
    public int getCount() {

        return modelitems.size();
    }

    @Override
    public Object getItem(int i) {
        return modelitems.get(i);
    }

    /**
     * The position doubles as the item id, so an id follows the slot, not the item, if modelitems
     * changes.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        // The inflater is created on the first getView call and kept for later rows.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null)
            convertView = inflater.inflate(R.layout.row_for_gridview_secondpage, null);

        if (imageLoader == null)
            imageLoader = AppControllerGridViewSecondPage.getInstance().getImageLoader();

        NetworkImageView thumbNail = (NetworkImageView) convertView.findViewById(R.id.gridview_networkImageView_secondpage);
        TextView title = (TextView) convertView.findViewById(R.id.txt_gridview_secondpage);
        ModelForGridViewSecondPage m = modelitems.get(i);
        TextView txt_reg_bus_id = (TextView)convertView.findViewById(R.id.textViewToHide);

        // thumbnail image
        thumbNail.setImageUrl(m.getThumbnailUrl(), imageLoader);

        title.setText(m.getTitle());
        txt_reg_bus_id.setText(m.getReg_bus_id());

        return convertView;
    }
}
