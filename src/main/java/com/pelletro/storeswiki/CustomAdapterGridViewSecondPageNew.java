/*
 * Binds ModelForGridViewSecondPage items, each with a title, business id and thumbnail, to grid
 * cells through a view holder stored as the row's tag. A newly inflated row gets a Holder, tags
 * for the holder and each of its views, and a layout listener that hides that row's progress bar
 * once its image has a drawable. The holderItem field is shared across calls. For a new row it is
 * the holder just built, and for a recycled row it is read back from the row's tag before the
 * cell's text and image URL are set.
 */
package com.pelletro.storeswiki;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.loopj.android.image.SmartImageView;

import java.util.List;

public class CustomAdapterGridViewSecondPageNew extends ArrayAdapter<ModelForGridViewSecondPage> {
    Activity ac;
    List<ModelForGridViewSecondPage> ls;
    /**
     * Taken from the singleton controller when the adapter is built; getView repeats the lookup
     * while it is still null.
     */
    ImageLoader imageLoader = AppControllerGridViewSecondPage.getInstance().getImageLoader();
    /**
     * Shared by all getView calls and holds the holder of whichever row was bound most recently.
     */
    Holder holderItem;

    public CustomAdapterGridViewSecondPageNew(Activity activity, List<ModelForGridViewSecondPage> list){
        super(activity, R.layout.row_for_gridview_secondpage, list);
        ac = activity;
        ls = list;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if(convertView == null){
            LayoutInflater inflater = (LayoutInflater) ac.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.row_for_gridview_secondpage, null);
            holderItem = new Holder();
            holderItem.txt_title = (TextView) convertView.findViewById(R.id.txt_gridview_secondpage);
            holderItem.txt_reg_bus_id = (TextView) convertView.findViewById(R.id.textViewToHide);
            holderItem.pb_gridview_secondpage = (ProgressBar) convertView.findViewById(R.id.progressBar);
            holderItem.iv_gridview_secondpage = (SmartImageView) convertView.findViewById(R.id.gridview_networkImageView_secondpage);
            // The untagged holder is what getView reads back for recycled rows; the id-keyed tags
            // store each child view under its own view id.
            convertView.setTag(holderItem);
            convertView.setTag(R.id.txt_gridview_secondpage, holderItem.txt_title);
            convertView.setTag(R.id.textViewToHide, holderItem.txt_reg_bus_id);
            convertView.setTag(R.id.progressBar, holderItem.pb_gridview_secondpage);
            convertView.setTag(R.id.gridview_networkImageView_secondpage, holderItem.iv_gridview_secondpage);

            // Hide the progress bar once the image has been loaded; added once per row view, with
            // that row's own holder
            final Holder rowHolder = holderItem;
            holderItem.iv_gridview_secondpage.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (rowHolder.iv_gridview_secondpage.getDrawable() != null) {
                        rowHolder.pb_gridview_secondpage.setVisibility(View.GONE);
                    }
                }
            });
        }

        if(imageLoader == null)
            imageLoader = AppControllerGridViewSecondPage.getInstance().getImageLoader();
        else {
            // When the loader is present, the holder comes from the row's tag, which for a
            // recycled row gives that row's own views rather than the last row built.
            holderItem = (Holder) convertView.getTag();
        }

        // Tags the image view with the adapter position it is currently showing.
        holderItem.iv_gridview_secondpage.setTag(position);
        holderItem.iv_gridview_secondpage.setImageUrl(ls.get(position).getThumbnailUrl()); //this sets the image to the image url

        holderItem.txt_title.setText(ls.get(position).getTitle());
        holderItem.txt_reg_bus_id.setText(ls.get(position).getReg_bus_id());

        return convertView;
    }

    /**
     * Caches a row's four child views so they are found once per inflated row instead of on every
     * bind.
     */
    static class Holder{
        TextView txt_title, txt_reg_bus_id;
        ProgressBar pb_gridview_secondpage;
        SmartImageView iv_gridview_secondpage;
    }
}
