/*
 * Builds the migration confirmation dialog from a custom layout with an OK button that dismisses
 * it. The message text comes from an encrypted preference read through SportsPrefs. When that text
 * is empty the message view is set aside; otherwise it is shown and made selectable. The dialog
 * closes itself whenever the fragment pauses.
 */
package com.epson.gps.sportsmonitor.ui.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.epson.gps.common.support.ViewUtils;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.info.SecretBytes;
import com.epson.gps.sportsmonitor.support.SportsPrefs;

public final class MigrationDialogFragment extends DialogFragment {
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity activity = getActivity();
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity);
        // Inflated with a null parent because the AlertDialog becomes the view's container.
        View inflate = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.confirm_migration_dialog_layout, null);
        builder.setView(inflate);
        ((Button) inflate.findViewById(R.id.migration_ok_button)).setOnClickListener(new DismissClickListener(this));

        String migrationMessage = SportsPrefs.getEncryptedPreference(R.string.CONFIRM_MIGRATION, SecretBytes.keyBytes);
        TextView messageText = (TextView) inflate.findViewById(R.id.CONFIRM_MIGRATION);
        if (migrationMessage.isEmpty()) {
            // Passes 4, the platform value of View.INVISIBLE, for the empty-message case.
            ViewUtils.setVisibilityAndEnabled(4, new View[]{messageText});
        } else {
            messageText.setText(migrationMessage);
            messageText.setTextIsSelectable(true);
        }
        return builder.create();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Dismissing on pause means the dialog does not stay open after the screen is left.
        dismiss();
    }
}
