/*
 * Binds ModelForGridViewThirdPageSubCategory items to text-only grid cells that show a
 * sub-category name and its id. The layout is inflated only when no recycled view is passed in,
 * and both text views are looked up again on every bind.
 */
package com.pelletro.storeswiki;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class CustomAdapterGridViewThirdPageSubCat extends ArrayAdapter<ModelForGridViewThirdPageSubCategory>{
    Activity context;
    List<ModelForGridViewThirdPageSubCategory> list;

    public CustomAdapterGridViewThirdPageSubCat(Activity c, List<ModelForGridViewThirdPageSubCategory>ls){
        super(c, R.layout.row_for_gridview_third_page_subcat, ls);
        context = c;
        list = ls;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused unchanged; both texts are overwritten below, so none of the
        // previous item's values remain.
        if(convertView == null){
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.row_for_gridview_third_page_subcat, null);
        }

        TextView tx_subcat_name = (TextView) convertView.findViewById(R.id.txt_row_gridview_thirdPageSubCat);
        TextView tx_subcat_id = (TextView) convertView.findViewById(R.id.txt_row_gridview_thirdPageSubCat_subCatId);

        // Each bind writes the sub-category id into the cell, so the cell carries the id of the
        // item it currently shows.
        tx_subcat_name.setText(list.get(position).getSub_cat());
        tx_subcat_id.setText(list.get(position).getSub_cat_id());

        return convertView;
    }
}
