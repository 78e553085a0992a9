/*
 * Binds product search results to grid cells. Each cell shows the title, a thumbnail that
 * SmartImageView loads from its URL, and the business name. Each cell also stores the business id
 * and product id in two more text views, which FourthPage's item click handler reads back to open
 * product details.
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

public class CustomAdaptorGridViewFourthPage extends ArrayAdapter<ModelForGridViewFourthPage> {

    Activity activity;
    List<ModelForGridViewFourthPage> list;
    public CustomAdaptorGridViewFourthPage(Activity a, List<ModelForGridViewFourthPage> modelitems)
    {
        super(a, R.layout.row_for_gridview_fourthpage, modelitems);

        this.activity = a;
        this.list = modelitems;
    }
    /**
     * Reuses a recycled cell when one is given and inflates a new row only when view is null.
     * Either way, every text view and the image are reset from list.get(position), so no value
     * from the cell's earlier item remains.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        if(view == null)
        {
            LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.row_for_gridview_fourthpage, null);
        }
        TextView txt = (TextView) view.findViewById(R.id.txt_gridview_fourthpage);
        SmartImageView image = (SmartImageView) view.findViewById(R.id.gridview_smartImageView_fourthpage);
        TextView txt_bn = (TextView) view.findViewById(R.id.txt_gridView_business_name_fourthpage);
        txt.setText(list.get(position).getTitle());

        TextView txt_reg_bus_id = (TextView) view.findViewById(R.id.txt_gridView_reg_bus_id_fourthpage);

        TextView txt_p_id = (TextView)view.findViewById(R.id.txt_gridView_p_id_fourthpage);

        image.setImageUrl(list.get(position).getThumbnail());
        image.setAdjustViewBounds(true);
        txt_bn.setText(list.get(position).getBusiness_name());
        txt_reg_bus_id.setText(list.get(position).getReg_bus_id());
        txt_p_id.setText(list.get(position).getP_id());
        return view;
    }
}
