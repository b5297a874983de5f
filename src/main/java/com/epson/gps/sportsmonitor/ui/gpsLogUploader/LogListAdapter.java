/*
 * Backs the workout log list with one flat list where section headers and log entries are
 * interleaved. getView draws either kind from the same recycled row layout by toggling which
 * container is visible. removeWithNeighbors keeps a header from being left with no entries under
 * it. Item ids are plain positions, so they shift whenever rows are removed.
 */
package com.epson.gps.sportsmonitor.ui.gpsLogUploader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.epson.gps.common.app.widget.BlockTouchListener;
import com.epson.gps.common.app.widget.WidgetUtils;
import com.epson.gps.sportsmonitor.R;

import java.util.ArrayList;

final class LogListAdapter extends BaseAdapter {

    final FragmentGpsLogList fragment;

    private final LayoutInflater inflater;

    /**
     * Adapter position and list index are the same here, for headers and entries alike.
     */
    final ArrayList<LogListItem> items;

    public LogListAdapter(FragmentGpsLogList fragment, Context context) {
        this.fragment = fragment;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        items = new ArrayList<LogListItem>();
    }

    public LogListItem getEntry(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getEntry(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
        // Also drops the fragment's list footer, so an emptied list shows none.
        fragment.removeFooter();
    }

    /**
     * Removes the entry, then its preceding header if the next row is a header or the list ends.
     * For example, in [H1, A, H2, B], removing 3 finds no next row and prev H2, so B and then H2
     * go, leaving [H1, A]. Removing 1 instead sees H1 and H2 around A and leaves [H2, B]. position
     * must be at least 1, because the row before it is read.
     */
    public void removeWithNeighbors(int position) {
        int p = position - 1;
        int n = position + 1;
        // A section header is dropped too when its section becomes empty
        if (n < items.size()) {
            LogListItem next = items.get(n);
            LogListItem prev = items.get(p);
            // The higher index is removed first so p still names the same row; removing p first
            // would shift the entry down.
            removeAt(position);
            if (prev.header && next.header) {
                removeAt(p);
            }
        } else {
            LogListItem prev = items.get(p);
            removeAt(position);
            if (prev.header) {
                removeAt(p);
            }
        }
        notifyDataSetChanged();
    }

    private void removeAt(int position) {
        items.remove(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        LogListViewHolder viewHolder;
        // A new row inflates the layout once and caches its child views in a holder stored as the
        // tag; a recycled row reuses that holder after WidgetUtils.refreshView.
        if (convertView == null) {
            view = inflater.inflate(R.layout.workout_list_item, null);
            viewHolder = new LogListViewHolder();
            viewHolder.listItemContainer = view.findViewById(R.id.workout_list_item_container);
            viewHolder.timeText = (TextView) view.findViewById(R.id.text_time);
            viewHolder.rateText = (TextView) view.findViewById(R.id.text_transmission_rate_value);
            viewHolder.pointsText = (TextView) view.findViewById(R.id.text_number_of_points_value);
            viewHolder.startTimeText = (TextView) view.findViewById(R.id.text_start_time_value);
            viewHolder.trainingTimeText = (TextView) view.findViewById(R.id.text_training_time_value);
            viewHolder.sectionContainer = view.findViewById(R.id.workout_section_item_container);
            viewHolder.sectionHeaderText = (TextView) view.findViewById(R.id.text_section_header);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            WidgetUtils.refreshView(view);
            viewHolder = (LogListViewHolder) view.getTag();
        }

        LogListItem item = getEntry(position);
        if (item.header) {
            viewHolder.sectionContainer.setVisibility(View.VISIBLE);
            viewHolder.listItemContainer.setVisibility(View.GONE);
            viewHolder.sectionHeaderText.setText(fragment.formatDate(item.date));
            // Header rows take the shared BlockTouchListener; entry rows clear it below, or a
            // recycled header row would keep it.
            view.setOnTouchListener(BlockTouchListener.getInstance());
        } else {
            viewHolder.sectionContainer.setVisibility(View.GONE);
            viewHolder.listItemContainer.setVisibility(View.VISIBLE);
            viewHolder.timeText.setText(fragment.formatTime(item.date));
            // formatDistance turns the entry's timestamp and log mode into two strings: path fills
            // the rate field and length fills the points field.
            ChunkInfo info = FragmentGpsLogList.formatDistance(
                item.timestamp,
                item.log.mode
            );
            viewHolder.rateText.setText(info.path);
            viewHolder.pointsText.setText(info.length);
            // Both the start time and training time fields are derived from the same duration.
            viewHolder.startTimeText.setText(FragmentGpsLogList.getDurationLabel(item.duration));
            viewHolder.trainingTimeText.setText(FragmentGpsLogList.formatDuration(item.duration));
            view.setOnTouchListener(null);
        }
        return view;
    }

}
