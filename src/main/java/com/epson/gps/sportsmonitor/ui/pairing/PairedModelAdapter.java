/*
 * Feeds the model choice list: each ModelItem in models is shown as a row with its label and
 * image, and its id becomes the row id. Rows are recycled through a ModelViewHolder kept in the
 * view tag, so the views are looked up once per row.
 */
package com.epson.gps.sportsmonitor.ui.pairing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.epson.gps.common.support.HeadList;
import com.epson.gps.sportsmonitor.R;

final class PairedModelAdapter extends BaseAdapter {

    public PairedModelAdapter(Context _context) {
        inflater = LayoutInflater.from(_context);
        models = new HeadList<ModelItem>();
    }

    private final LayoutInflater inflater;

    final HeadList<ModelItem> models;

    @Override
    public final int getCount() {
        return models.size();
    }

    @Override
    public final Object getItem(int i) {
        return modelAt(i);
    }

    private ModelItem modelAt(int _position) {
        return models.get(_position);
    }

    @Override
    public final long getItemId(int i) {
        // Returns the model's own id rather than its position, so a click reports which model was
        // chosen.
        return models.get(i).id;
    }

    @Override
    public final View getView(int i, View convertView, ViewGroup viewGroup) {
        ModelViewHolder holder;
        if (convertView == null) {
            // Passing the parent with false gives the row the list's layout parameters while
            // leaving attachment to the list.
            convertView = inflater.inflate(R.layout.list_item_paired_model, viewGroup, false);

            holder = new ModelViewHolder();
            holder.nameView = (TextView) convertView.findViewById(android.R.id.text1);
            holder.imageView = (ImageView) convertView.findViewById(R.id.image);

            convertView.setTag(holder);
        } else {
            // A recycled row carries the holder set when it was first inflated.
            holder = (ModelViewHolder) convertView.getTag();
        }

        ModelItem model = modelAt(i);
        holder.nameView.setText(model.toString());
        holder.imageView.setImageResource(model.imageRes);

        return convertView;
    }
}
