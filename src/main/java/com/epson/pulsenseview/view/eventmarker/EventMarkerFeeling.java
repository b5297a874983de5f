package com.epson.pulsenseview.view.eventmarker;

import com.epson.pulsenseview.R;

/**
 * Maps stored feeling codes to drawables. Constructor order is (code, resId, selectedResId). For
 * Feeling1 to Feeling5, resId holds the _sel drawable and selectedResId the plain one. Feeling has
 * no code and a resId of 0.
 */
public enum EventMarkerFeeling {
	Feeling(null,							    0,								R.drawable.btn_memo_feeling_default),
	Feeling1("00",		R.drawable.btn_memo_feeling_01_sel,			R.drawable.btn_memo_feeling_01),
	Feeling2("10",	R.drawable.btn_memo_feeling_02_sel,			R.drawable.btn_memo_feeling_02),
	Feeling3("20",	R.drawable.btn_memo_feeling_03_sel,	R.drawable.btn_memo_feeling_03),
	Feeling4("30",	R.drawable.btn_memo_feeling_04_sel,			R.drawable.btn_memo_feeling_04),
	Feeling5("40",	R.drawable.btn_memo_feeling_05_sel,			R.drawable.btn_memo_feeling_05);
	
	private final String feeling;
	private final int resId;
	private final int selectedResId;
	
	/**
	 * Constructor
	 * @param feeling Feeling Value
	 * @param resId Resource ID to display
	 * @param selectedResId Resource ID to display if feeling selected 
	 */
	private EventMarkerFeeling(String feeling, int resId, int selectedResId) {
		this.feeling = feeling;
		this.resId = resId;
        this.selectedResId = selectedResId;
	}
	
	/**
	 * Get Feeling Value
	 * @return The Feeling Value
	 */
	public final String getFeeling() {
		return feeling;
	}

	/**
	 * Get Resource ID which picture to display
	 * @return The Resource ID which picture to display
	 */
	final public int getResId() {
		return resId;
	}

    /**
     * Get Resource ID which picture to display if selected
     * @return The Resource ID which picture to display if selected
     */
    public final int getSelectedResId() {
        return selectedResId;
    }

    /**
	 * Get Feeling enum
	 * @param feeling Feeling string value
	 * @return enum of the Feeling
	 */
	public static final EventMarkerFeeling fromString(String feeling) {
		// Scans in declaration order. Null or "" matches Feeling. Any other string must equal a
		// code exactly, or null is returned. Feeling must stay first, because a null input
		// reaching a constant with a code would call isEmpty on null.
		for(EventMarkerFeeling eventMarkerFeeling : EventMarkerFeeling.values()) {
			String f = eventMarkerFeeling.getFeeling();
			if (feeling != null && f != null ? f.equals(feeling) : feeling == f || feeling.isEmpty()) {
				return eventMarkerFeeling;
			}
		}
		return null;
	}
};
