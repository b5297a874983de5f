package com.epson.gps.sportsmonitor.ui.gpsLogUploader;

import android.view.View;
import android.widget.TextView;

/** The views of one workout_list_item row, kept in the row's tag. */
final class LogListViewHolder {
    View listItemContainer;
    TextView timeText;
    TextView rateText;
    TextView pointsText;
    TextView startTimeText;
    TextView trainingTimeText;
    View sectionContainer;
    TextView sectionHeaderText;
}
