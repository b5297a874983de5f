/*
 * Base for a vertical LinearLayout that shows a list of input rows. Subclasses build the rows and
 * supply getItem, drawRow and isFullItems. Each item keeps its own row view and its own position.
 * After items are removed, replaceItemPosition renumbers them and calls notifyDataSetChanged,
 * which redraws every row and requests a new layout.
 */
package com.epson.pulsenseview.view.input;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical list of input rows, one child view per item of getList().
 */
public abstract class AbstractInputListView<T extends AbstractListItem> extends LinearLayout {
    private final List<T> list = new ArrayList<>();
    private LayoutInflater inflater;
    protected Animation animation;

    public AbstractInputListView(Context context) {
        super(context);
        setup(context);
    }

    public AbstractInputListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public AbstractInputListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup(context);
    }

    /**
     * Each constructor calls this. init(context) therefore runs inside the superclass constructor,
     * before the subclass's field initializers have run, so any value init assigns to such a field
     * can be overwritten later.
     */
    private void setup(Context context) {
        setOrientation(VERTICAL);
        inflater = LayoutInflater.from(context);
        init(context);
    }

    protected abstract void init(Context context);

    public abstract T getItem(int position);

    protected abstract void drawRow(View view, T item, boolean isVisibleUnderDivider);

    protected abstract boolean isFullItems();

    public List<T> getList() {
        return list;
    }

    protected LayoutInflater getInflater() {
        return inflater;
    }

    /**
     * Renumbers the items after one was removed; row 0 is drawn without its divider.
     */
    public void replaceItemPosition() {
        // Positions are reset to list indices. For example, after item 0 of three is removed, the
        // former item 1 becomes 0 and is redrawn without its divider.
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setItemPosition(i);
        }
        notifyDataSetChanged();
    }

    /**
     * Draws every row again from its item.
     */
    public void notifyDataSetChanged() {
        for (T item : list) {
            // Items that have no row view yet are skipped rather than drawn.
            if (item.getItemLayout() != null) {
                drawRow(item.getItemLayout(), item, item.getItemPosition() != 0);
            }
        }
        requestLayout();
    }
}
