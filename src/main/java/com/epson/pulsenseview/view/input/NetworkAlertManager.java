/*
 * Keeps one network progress dialog open while requests overlap, by counting showDialog and
 * closeDialog calls. It also holds tag and command pairs; when an ErrorDialog it listens to
 * closes, the first pair matching that dialog's error id and message is dropped.
 */
package com.epson.pulsenseview.view.input;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

import com.epson.pulsenseview.helper.DialogHelper;
import com.epson.pulsenseview.view.dialog.ErrorDialog;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;

public class NetworkAlertManager implements ErrorDialog.ErrorDialogListener {

    @Data
    @AllArgsConstructor
    class NetworkEntity{
        private String tag;
        private String command;
    }

    private Fragment fragment;
    private int counter=0;
    private List<NetworkEntity> list;

    public NetworkAlertManager(Fragment fragment){
        this.fragment = fragment;
        list = new ArrayList<>();
    }

    public void showDialog(String errorId, String command){
        // The increment happens after the test, so only the call that finds the counter at 0 opens
        // the dialog.
        if(counter++ > 0){
            return;
        }

        DialogHelper.openNetworkProgress( fragment.getActivity());
    }

    public void closeDialog(String errorId, String command){
        // Closes only when the count returns to 0. After two shows, the first close leaves 1 and
        // the second closes the dialog.
        if(--counter == 0){
            DialogHelper.closeNetworkProgress();
        }

    }

    private boolean hasValues(String tag, String command){
        for(NetworkEntity entity : list){
            // Both fields are compared with equals called on the stored values, so stored tags and
            // commands must not be null.
            if(entity.getTag().equals(tag) &&
                    entity.getCommand().equals(command)){
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClose(DialogFragment dialog, int positon) {
        // The cast assumes the closed dialog is an ErrorDialog; its error id and message serve as
        // tag and command.
        ErrorDialog ed = (ErrorDialog)dialog;
        String tag = ed.getErrorid();
        String command = ed.getMessage();

        for(NetworkEntity entity : list){
            if(entity.getTag().equals(tag) &&
                    entity.getCommand().equals(command)){
                list.remove(entity);
                // Returning right after remove stops the for-each loop from advancing over the
                // changed list, which would throw ConcurrentModificationException.
                return;
            }

        }
    }
}
