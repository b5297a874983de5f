/*
 * Keeps a model row's name and image views so recycled rows skip findViewById.
 */
package com.epson.gps.sportsmonitor.ui.pairing;

import android.widget.ImageView;
import android.widget.TextView;

final class ModelViewHolder {
    TextView nameView;
    ImageView imageView;

    ModelViewHolder() {
    }
}
