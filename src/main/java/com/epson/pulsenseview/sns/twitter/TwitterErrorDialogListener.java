package com.epson.pulsenseview.sns.twitter;

/**
 * Buttons of the Twitter error dialog (DialogHelper).
 */
public interface TwitterErrorDialogListener {
    void onPositiveButtonClick();

    void onNegativeButtonClick();
}
