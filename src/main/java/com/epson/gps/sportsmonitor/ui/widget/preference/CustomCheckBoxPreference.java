/*
 * Checkbox preference that reads its on and off summaries and a boolean default from styled
 * attributes and, on each bind, copies the checked2 state into the layout's checkbox view, sending
 * a click accessibility event only after a user click.
 */
package com.epson.gps.sportsmonitor.ui.widget.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.Checkable;

import com.epson.gps.sportsmonitor.R;

/**
 * カスタムチェックボックスプリファレンス.
 */
public class CustomCheckBoxPreference extends CustomTwoStatePreference {

    public CustomCheckBoxPreference(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.customCheckBoxPreferenceStyle);
    }

    public CustomCheckBoxPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomCheckBoxPreference, defStyle, 0);
        // Index 2 is the summary when checked, 1 when unchecked, 0 the default; -1 means no
        // summary resource.
        setSummaryOn(a.getResourceId(2, -1));
        setSummaryOff(a.getResourceId(1, -1));
        defaultValue = a.getBoolean(0, false);
        a.recycle();
    }

    @Override
    protected final void bindView(View view) {
        super.bindView(view);
        View checkboxView = view.findViewById(R.id.checkbox);
        // A missing or non-Checkable checkbox view skips both the state copy and the accessibility
        // event.
        if ((checkboxView != null) && (checkboxView instanceof Checkable)) {
            ((Checkable) checkboxView).setChecked(checked2);
            final AccessibilityManager accessibility =
                    (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);

            // クリック(チェック)操作時のみ通知する
            if (clicked && accessibility.isEnabled()) {
                AccessibilityEvent event = AccessibilityEvent.obtain();
                event.setEventType(AccessibilityEvent.TYPE_VIEW_CLICKED);
                checkboxView.onInitializeAccessibilityEvent(event);
                checkboxView.dispatchPopulateAccessibilityEvent(event);
                accessibility.sendAccessibilityEvent(event);
            }
            clicked = false;
        }

        // Runs after the checkbox is updated so the right-hand button reflects the same bind.
        updateRightButton(view);
    }
}
