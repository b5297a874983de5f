package com.epson.pulsenseview.sns.twitter;

/**
 * Buttons of the Twitter retry dialog (DialogHelper).
 */
public interface TwitterRetryDialogListener {
    void onPositiveButtonClick();

    void onNegativeButtonClick();
}
