/*
 * Memberless marker: AlertDialogFragment.createCustomView checks the parent fragment, then the
 * activity, for it.
 */
package com.epson.gps.common.supportlib.app;

public interface ContentHost {}
