/*
 * Copies an AlertDialogFragment's params into its AlertDialog in two phases. applyParams runs when
 * the dialog is created: it sets the title, the message, the button labels with click listeners,
 * the optional custom view and cancelability. applyButtonListeners runs after show, when the
 * buttons exist, and sets each button's click listener, enabled state and caps style. Only buttons
 * whose label in params is non-null are touched in either phase.
 */
package com.epson.gps.common.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.view.View;
import android.widget.Button;

/**
 * AlertDialogのヘルパークラス.
 */
public class AlertDialogHelper {

	/**
	 * パラメータを適用.
	 * 
	 * @param dialog ダイアログ
	 * @param fragment フラグメント
	 */
    public static void applyParams(AlertDialog dialog, AlertDialogFragment fragment) {
		if(fragment.params.title != null) {
			dialog.setTitle(fragment.params.title.toString());
		}

		if(fragment.params.message != null) {
			dialog.setMessage(fragment.params.message.toString());
		}

		// A button is only added when its label is set. Without a label, AlertDialog leaves that
		// button out.
		if (fragment.params.positiveText != null) {
			dialog.setButton(AlertDialog.BUTTON_POSITIVE, fragment.params.positiveText.toString(),
					fragment.positiveListener);
		}

		if (fragment.params.negativeText != null) {
			dialog.setButton(AlertDialog.BUTTON_NEGATIVE, fragment.params.negativeText.toString(),
					fragment.positiveListener);
		}

		if (fragment.params.neutralText != null) {
			dialog.setButton(AlertDialog.BUTTON_NEUTRAL, fragment.params.neutralText.toString(),
					fragment.positiveListener);
		}

		if(fragment.params.customView) {
		    DialogViewProvider provider = null;

		    // The parent fragment is asked first. The activity is asked only when there is no
		    // parent or the parent is not a provider.
		    Fragment parentFragment = fragment.getParentFragment();
		    if(parentFragment != null && (parentFragment instanceof DialogViewProvider)) {
		        provider = (DialogViewProvider) parentFragment;

            } else {

                Activity parentActivity = fragment.getActivity();
                if(parentActivity instanceof DialogViewProvider) {
                    provider = (DialogViewProvider) parentActivity;
                }
            }

            View contentView = null;
		    if(provider != null) {
                // The provider may return null, in which case the dialog's view is set to null.
                contentView = provider.createDialogView(fragment, fragment.getActivity().getLayoutInflater());
            }
			// Stored on the fragment so that refresh can later pass it to WidgetUtils.refreshView.
			fragment.contentView = contentView;
			dialog.setView(fragment.contentView);
		}

        // ビューの状態を適用する。
        dialog.setCancelable(fragment.params.cancelable);
    	// The same flag controls dismissal by touching outside, so a dialog that cannot be
    	// cancelled also ignores outside touches.
    	dialog.setCanceledOnTouchOutside(fragment.params.cancelable);

		// The fragment's own flag must match, because DialogFragment applies its own cancelable
		// value to the dialog.
		fragment.setCancelable(fragment.params.cancelable);
	}

	/**
	 * ボタンリスナを適用.
	 * 
	 * @param dialog ダイアログ
	 * @param fragment フラグメント
	 */
	public static void applyButtonListeners(AlertDialog dialog, AlertDialogFragment fragment) {
		// Runs after show, so getButton returns the real buttons. The view's listener replaces the
		// dialog's default button handling, which would otherwise dismiss the dialog on every
		// click; closing is left to autoCloseOnButton.
		if(fragment.params.positiveText != null) {
			Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
			positiveButton.setOnClickListener(fragment.positiveListener);
			// The enabled state comes from params, where every button defaults to enabled.
			positiveButton.setEnabled(fragment.params.positiveEnabled);

			// すべて大文字対策
            positiveButton.setAllCaps(false);
		}

		if(fragment.params.negativeText != null) {
			Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
			negativeButton.setOnClickListener(fragment.negativeListener);
			negativeButton.setEnabled(fragment.params.negativeEnabled);

			// すべて大文字対策
            negativeButton.setAllCaps(false);
		}

		if(fragment.params.neutralText != null) {
			Button neutralButton = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
			neutralButton.setOnClickListener(fragment.neutralListener);
			neutralButton.setEnabled(fragment.params.neutralEnabled);

			// すべて大文字対策
            neutralButton.setAllCaps(false);
		}
	}
}
