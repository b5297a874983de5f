/*
 * Button sets a common dialog can be shown with, one per constant.
 */
package com.epson.pulsenseview.constant;

public enum CommonDialogType {
    OK,
    SKIP_RETRY,
    OK_DETAIL,
    CANCEL_OK,
    LATER_NOW
}
