/*
 * Binds ModelForGridViewFourthPageSubCat items to grid cells, each showing a title, a thumbnail
 * loaded from its URL, a business name and a product id. A cell layout is inflated only when no
 * recycled view is passed in, and its child views are looked up by id on every bind because no
 * holder is kept.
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

public class CustomAdapterGridViewFourthPageSubCat extends ArrayAdapter<ModelForGridViewFourthPageSubCat> {
    Activity activity; List<ModelForGridViewFourthPageSubCat> list;

    public CustomAdapterGridViewFourthPageSubCat(Activity ac, List<ModelForGridViewFourthPageSubCat> ls){
        super(ac, R.layout.row_for_gridview_fourthpage_subcat, ls);
        activity = ac;
        list = ls;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as is; every field below is overwritten, so no value from its
        // previous item remains.
        if(convertView == null){
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.row_for_gridview_fourthpage_subcat, null);
        }

        TextView tv = (TextView) convertView.findViewById(R.id.txt_gridview_fourthpage_subcat);
        SmartImageView smartimv = (SmartImageView) convertView.findViewById(R.id.gridview_smartImageView_fourthpage_subcat);
        TextView tv_2 = (TextView) convertView.findViewById(R.id.txt_gridView_business_name_fourthpage_subcat);
        TextView tv_3 = (TextView) convertView.findViewById(R.id.txt_gridView_product_id_fourthpage_subcat);

        tv.setText(list.get(position).getTitle());
        // The image is requested again on every bind, so a recycled cell is pointed at the new
        // item's thumbnail URL.
        smartimv.setImageUrl(list.get(position).getThumbnail());
        smartimv.setAdjustViewBounds(true);
        tv_2.setText(list.get(position).getBus_name());
        tv_3.setText(list.get(position).getP_id());

        return convertView;
    }
}
