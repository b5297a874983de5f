/*
 * Provides the month-stepping control panel for the calendar screen, built on the time-base input
 * view. Once inflated, it routes clicks on its previous, next and today buttons to itself. Each
 * click moves termSelectHelper's term and then calls dataChanged(null). notifyDateChanged
 * refreshes the label from the start date of the current term.
 */
package com.epson.pulsenseview.view.calendar;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.epson.pulsenseview.R;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.helper.DateTimeConvertHelper;
import com.epson.pulsenseview.helper.OnClickStopper;
import com.epson.pulsenseview.view.input.InputTimeBaseView;

public class CalendarTimeBaseView extends InputTimeBaseView {
    public CalendarTimeBaseView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    protected void onFinishInflate() {
        // Listeners are attached here, not in the constructor, because the child buttons exist
        // only after the layout has been inflated.
        super.onFinishInflate();
        // The month buttons of the calendar's layout (calendar_main) are handled in onClick.
        for (int id : new int[]{R.id.calendar_control_prev_button, R.id.calendar_control_next_button, R.id.calendar_control_today_button})
            findViewById(id).setOnClickListener(this);
    }

    @Override
    public void notifyDateChanged() {
        super.notifyDateChanged();
        TextView tv = findViewById(R.id.calendar_control_label_text);
        // The label shows the formatted start date of the current term. A missing resource is only
        // logged, and the label keeps its previous text.
        try {
            tv.setText(DateTimeConvertHelper.getCalendarTermString(
                    Global.getContext(),
                    termSelectHelper.getTermDate().getStart()));
        } catch (Resources.NotFoundException ex) {
            // drop
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.calendar_control_next_button:
                // Each button action runs only when OnClickStopper.lock(v) returns true, so a
                // refused lock drops the click.
                if (OnClickStopper.lock(v)) {
                    // When isNext (or isPrev below) is false, the term is left unchanged and
                    // dataChanged is not called.
                    if (termSelectHelper.isNext()) {
                        termSelectHelper.next();
                        dataChanged(null);
                    }
                }
                break;
            case R.id.calendar_control_prev_button:
                if (OnClickStopper.lock(v)) {
                    if (termSelectHelper.isPrev()) {
                        termSelectHelper.prev();
                        dataChanged(null);
                    }
                }
                break;
            case R.id.calendar_control_today_button:
                if (OnClickStopper.lock(v)) {
                    // Today jumps straight to the term holding getToday() without any
                    // isNext/isPrev check, so it always reports a change.
                    termSelectHelper.setTarget(termSelectHelper.getToday());
                    dataChanged(null);
                }
                break;
            default:
                // INTENTIONAL EMPTY
        }
    }

}
