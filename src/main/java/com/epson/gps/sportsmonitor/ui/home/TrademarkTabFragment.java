/*
 * Tab page showing trademark text whose TM marker is drawn as a half-size superscript. A trademark
 * container and label are shown only when the locale's country is JP or empty. onCreateView hides
 * them otherwise, and refresh re-applies the rule from the stored country. refreshLocale compares
 * that stored country with the current one and refreshes only on a change.
 */
package com.epson.gps.sportsmonitor.ui.home;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.BaseDialogFragment;

public final class TrademarkTabFragment extends BaseDialogFragment implements TabContent {
    private final String trademarkSymbol = "TM";

    /**
     * Set in onCreateView; refresh and refreshLocale read it, so they need the view created first.
     */
    private String country;
    private LinearLayout trademarkContainer;
    private TextView trademarkLabel;
    private TextView titleText;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.trademark_tab_layout, container, false);

        trademarkContainer = (LinearLayout) view.findViewById(R.id.trademark_container);
        trademarkLabel = (TextView) view.findViewById(R.id.trademark_only_jp);
        titleText = (TextView) view.findViewById(R.id.trademark_text);

        country = getResources().getConfiguration().locale.getCountry();
        applySuperscript();

        String country = getResources().getConfiguration().locale.getCountry();
        if (!country.isEmpty() && !country.contentEquals("JP")) {
            setTrademarkVisible(false);
        }

        return view;
    }

    @Override
    public final void refresh() {
        applySuperscript();
        // An empty country leaves visibility as it is.
        if (!country.isEmpty()) {
            if (!country.contentEquals("JP")) {
                setTrademarkVisible(false);
            } else {
                setTrademarkVisible(true);
            }
        }
    }

    @Override
    public final void refreshLocale() {
        if (!country.contentEquals(getResources().getConfiguration().locale.getCountry())) {
            country = getResources().getConfiguration().locale.getCountry();
            refresh();
        }
    }

    private void setTrademarkVisible(boolean visible) {
        // The views are null until onCreateView has run, so calls before then do nothing.
        if (trademarkContainer != null && trademarkLabel != null) {
            if (visible) {
                trademarkContainer.setVisibility(View.VISIBLE);
                trademarkLabel.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the views' layout space, so hiding does not shift other content.
                trademarkContainer.setVisibility(View.INVISIBLE);
                trademarkLabel.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void applySuperscript() {
        if (titleText == null) {
            return;
        }
        String text = titleText.getText().toString();
        // Example: "Brand TM" gives index 6, so characters 6 to 8 get the spans. A marker at index
        // 0, or no marker at all, leaves the text unchanged.
        int index = text.indexOf(trademarkSymbol);
        int start = index;
        if (index > 0) {
            int end = index + 2;
            SpannableStringBuilder ssb = new SpannableStringBuilder(text);
            // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge is not
            // covered.
            ssb.setSpan(new SuperscriptSpan(), start, end, 33);
            ssb.setSpan(new RelativeSizeSpan(0.5f), start, end, 33);
            titleText.setText(ssb);
        }
    }
}
