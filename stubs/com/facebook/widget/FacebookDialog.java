// Stand-in for the Facebook SDK's FacebookDialog (the share dialog): hands the photos to the installed Facebook app for a result.
package com.facebook.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.facebook.internal.NativeProtocol;

import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;

public class FacebookDialog {

    private static final int REQUEST_CODE = 0xface;

    private final Activity activity;
    private final ArrayList<Bitmap> photos;

    FacebookDialog(Activity activity, ArrayList<Bitmap> photos) {
        this.activity = activity;
        this.photos = photos;
    }

    /** The intent action a share with these features is handed on with. */
    public static String getActionForFeatures(Iterable<ShareDialogFeature> features) {
        return Intent.ACTION_SEND;
    }

    /** The lowest protocol version of the Facebook app that has all these features. */
    public static int getMinVersionForFeatures(Iterable<ShareDialogFeature> features) {
        int minVersion = Integer.MIN_VALUE;
        for (ShareDialogFeature feature : features) {
            minVersion = Math.max(minVersion, feature.getMinVersion());
        }
        return minVersion;
    }

    /** Starts the share; its result comes back to the activity under the call's request code. */
    public PendingCall present() {
        PendingCall call = new PendingCall(REQUEST_CODE);
        Intent intent = NativeProtocol.createShareIntent(Intent.ACTION_SEND)
                .putExtra("callId", call.getCallId().toString())
                .putParcelableArrayListExtra("photos", photos);
        activity.startActivityForResult(intent, call.getRequestCode());
        return call;
    }

    /** Told how a share ended. */
    public interface Callback {
        void onComplete(PendingCall pendingCall, Bundle data);

        void onError(PendingCall pendingCall, Exception error, Bundle data);
    }

    /** A share in flight: its id and the request code its result comes back with. */
    public static class PendingCall implements Parcelable {

        private final UUID callId;
        private final int requestCode;

        public PendingCall(int requestCode) {
            this(UUID.randomUUID(), requestCode);
        }

        private PendingCall(UUID callId, int requestCode) {
            this.callId = callId;
            this.requestCode = requestCode;
        }

        public UUID getCallId() {
            return callId;
        }

        public int getRequestCode() {
            return requestCode;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeString(callId.toString());
            out.writeInt(requestCode);
        }

        public static final Creator<PendingCall> CREATOR = new Creator<PendingCall>() {
            @Override
            public PendingCall createFromParcel(Parcel in) {
                return new PendingCall(UUID.fromString(in.readString()), in.readInt());
            }

            @Override
            public PendingCall[] newArray(int size) {
                return new PendingCall[size];
            }
        };
    }

    /** What a share dialog can do, with the protocol version of the Facebook app that first has it. */
    public enum ShareDialogFeature {
        SHARE_DIALOG(20130618), PHOTOS(20140204);

        private final int minVersion;

        ShareDialogFeature(int minVersion) {
            this.minVersion = minVersion;
        }

        public int getMinVersion() {
            return minVersion;
        }
    }

    /** Builds a share of photos. */
    public static class PhotoShareDialogBuilder {

        private final Activity activity;
        private final ArrayList<Bitmap> photos = new ArrayList<>();

        public PhotoShareDialogBuilder(Activity activity) {
            this.activity = activity;
        }

        public PhotoShareDialogBuilder addPhotos(Collection<Bitmap> photos) {
            this.photos.addAll(photos);
            return this;
        }

        public FacebookDialog build() {
            return new FacebookDialog(activity, photos);
        }
    }
}
