/*
 * Serves as a fragment base that builds alert and progress dialogs as child fragments and keeps
 * the progress ones in a map so they can all be dismissed at once. onCreate fetches the device
 * communicator from the application and reads a display code from the fragment arguments.
 * setDisplayCode only writes that argument, so it has to run before onCreate for getCode to return
 * it. The tracking map is guarded by the instance monitor through the synchronized methods, and
 * onFragmentRemoved drops entries as dialogs leave.
 */
package com.epson.gps.sportsmonitor.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;

import com.epson.gps.common.app.AppContext;
import com.epson.gps.common.device.DeviceCommunicator;
import com.epson.gps.common.support.SparseList;
import com.epson.gps.common.text.FormattedText;
import com.epson.gps.common.text.JoinedText;
import com.epson.gps.common.text.ResourceText;
import com.epson.gps.common.supportlib.app.AlertDialogFragment;
import com.epson.gps.common.supportlib.app.BlockUiFragment;
import com.epson.gps.common.supportlib.app.ProgressDialogFragment;
import com.epson.gps.common.supportlib.app.RetainedDialogFragment;
import com.epson.gps.sportsmonitor.ApplicationMain;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.errors.CodeProvider;

/**
 * Base fragment that creates and tracks its dialogs.
 */
public abstract class BaseDialogFragment extends BlockUiFragment implements CodeProvider
{
    /**
     * Argument key written by setDisplayCode and read back in onCreate.
     */
    private static final String ARG_DISPLAY_CODE = "Common:DISPLAY_CODE";

    /**
     * Null until onCreate runs; taken from the application's communicator field.
     */
    protected DeviceCommunicator appManager;
    /**
     * Progress dialogs created by createAndTrackDialog, keyed by each dialog's hashCode so
     * onFragmentRemoved can find the entry again.
     */
    private SparseList<RetainedDialogFragment> trackedDialogs = new SparseList<>();

    private String displayCode;

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        // The cast requires the application object to be an ApplicationMain; any other type throws
        // ClassCastException here.
        appManager = ( (ApplicationMain) AppContext.getApplication() ).communicator;

        Bundle args = getArguments();
        // Missing arguments and a missing key both give an empty code rather than null.
        displayCode = args != null ? args.getString( ARG_DISPLAY_CODE, "" ) : "";
    }

    /**
     * Stores the code in the arguments, creating a Bundle when there is none, and returns this for
     * chaining; displayCode itself is refreshed only in onCreate.
     */
    public final Fragment setDisplayCode( String code )
    {
        Bundle args = getArguments();
        if ( args == null )
        {
            args = new Bundle();
            setArguments( args );
        }
        args.putString( ARG_DISPLAY_CODE, code );
        return this;
    }

    @Override
    public final String getCode()
    {
        return displayCode;
    }

    public final void openUrl( CharSequence url )
    {
        // A null url throws NullPointerException here.
        String strUrl = url.toString();

        startViewIntent( strUrl );
    }

    protected final void startViewIntent( String url )
    {
        Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse( url ) );
        // startActivity throws ActivityNotFoundException when no installed activity handles the
        // parsed URI.
        startActivity( intent );
    }

    public final AlertDialogFragment showLoadingDialog( String tag )
    {
        AlertDialogFragment dialog = new AlertDialogFragment();
        int msgId = R.string.message_messageDialog_loadingAppStoreVer;
        dialog.setMessage( msgId );
        dialog.setPositiveButtonText();

        showChildFragment( tag, dialog );
        return dialog;
    }

    public final AlertDialogFragment showMessageDialog
            (
                    String tag, int messageId,
                    String code, String extraKey, Parcelable extraValue
            )
    {
        // A null tag falls back to the same default tag that createDefaultDialog uses.
        if ( tag == null )
        {
            tag = "MyFragmentV4Base:DEFAULT";
        }

        // The message is two lines: the resource text first, then the error-code line formatted
        // with code.
        JoinedText message = new JoinedText( "\n" )
                .append( new ResourceText( messageId ) )
                .append( new FormattedText(
                        R.string.message_messageDialog_errorCode_splitedQuantity, code ) );

        String realTag = tag != null ? tag : "MyFragmentV4Base:DEFAULT";

        AlertDialogFragment dialog = new AlertDialogFragment();
        // Extras go into the dialog's arguments only when key and value are both non-null;
        // otherwise the dialog gets no extra.
        if ( extraKey != null && extraValue != null )
        {
            Bundle args = dialog.getArguments();
            if ( args == null )
            {
                args = new Bundle();
                dialog.setArguments( args );
            }
            args.putParcelable( extraKey, extraValue );
        }
        dialog.setMessage( message );
        dialog.setPositiveButtonText();

        showChildFragment( realTag, dialog );
        return dialog;
    }

    private synchronized ProgressDialogFragment createAndTrackDialog( String tag )
    {
        ProgressDialogFragment dialog = new ProgressDialogFragment();
        int msgId = R.string.message_progressingFragment_syncing;
        dialog.setMessage( msgId );

        // The progress is reset before the dialog is shown, and the dialog is recorded afterwards
        // so dismissAllDialogs can reach it.
        dialog.resetProgress();
        showChildFragment( tag, dialog );
        trackedDialogs.put( dialog.hashCode(), dialog );
        return dialog;
    }

    public final synchronized ProgressDialogFragment createDefaultDialog()
    {
        return createDialog( "MyFragmentV4Base:DEFAULT" );
    }

    private synchronized ProgressDialogFragment createDialog( String tag )
    {
        return createAndTrackDialog( tag );
    }

    public final synchronized void dismissAllDialogs()
    {
        // Only non-null entries are dismissed, and the clear that follows empties the map even for
        // dialogs whose removal callback has not arrived yet.
        for ( RetainedDialogFragment dialog : trackedDialogs.nonNullValues() )
        {
            dialog.dismissDialog();
        }

        trackedDialogs.clear();
    }

    @Override
    public final synchronized void onFragmentRemoved( android.support.v4.app.DialogFragment fragment )
    {
        // Removal of any dialog fragment lands here; one that was never tracked has no entry under
        // its hashCode.
        trackedDialogs.remove( fragment.hashCode() );
    }

    public final AlertDialogFragment showErrorDialog( String tag, int messageId )
    {
        // Unlike showMessageDialog, the tag is passed through unchanged and the dialog gets both a
        // positive and a negative button.
        AlertDialogFragment dialog = new AlertDialogFragment();
        dialog.setMessage( messageId );

        dialog.setPositiveButtonText();
        dialog.setNegativeButtonText();

        showChildFragment( tag, dialog );
        return dialog;
    }
}
