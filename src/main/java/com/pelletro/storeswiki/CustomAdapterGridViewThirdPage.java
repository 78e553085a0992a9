/*
 * Binds ModelForGridViewThirdPage category items to grid cells, showing the category name, its id
 * and an image. A cell layout is inflated only when no recycled view is given, and child views are
 * looked up on every bind. When an item's image URL equals the bare uploads folder, the app
 * launcher icon is shown instead of loading from the network.
 */
package com.pelletro.storeswiki;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;

import java.util.List;

public class CustomAdapterGridViewThirdPage extends ArrayAdapter<ModelForGridViewThirdPage>{
    Activity activity; List<ModelForGridViewThirdPage> list;

    public CustomAdapterGridViewThirdPage(Activity ac, List<ModelForGridViewThirdPage> ls){
        super(ac, R.layout.row_for_gridview_third_page, ls);
        activity = ac;
        list = ls;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.row_for_gridview_third_page, null);
        }

        // No holder is kept, so these three lookups repeat on each bind.
        TextView txt_cat_name = (TextView) convertView.findViewById(R.id.txt_row_gridview_thirdPage);
        SmartImageView img_cat = (SmartImageView) convertView.findViewById(R.id.imgView_row_gridview_thirdPage);
        TextView txt_cat_id = (TextView) convertView.findViewById(R.id.txt_row_gridview_thirdpage_catid);

        txt_cat_name.setText(list.get(position).getCat_name());
        // The category id is written into the cell itself, so it travels with the view that shows
        // it.
        txt_cat_id.setText(list.get(position).getCat_id());

        // The bare uploads folder means the category has no image of its own
        if(list.get(position).getImage_url().equalsIgnoreCase("http://www.boutique.example/store/uploads/products/"))
            img_cat.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_launcher));
        else
            img_cat.setImageUrl(list.get(position).getImage_url());
        // The image branch above calls equalsIgnoreCase on the item's URL, so every item must
        // carry a non-null image URL.
        return convertView;
    }
}
