/*
 * Lets the user pick, replace or clear a profile picture kept under the "profile-pic" key in
 * FileStorage, and shows it in the screen's ImageView. Picking starts a content chooser.
 * onActivityResult then decodes the chosen image at a reduced sample size, enlarges it if it is
 * smaller than the frame drawable, crops the centre, masks and borders it, and writes PNG bytes.
 * Deleting overwrites an existing file with the no-picture drawable. Both paths set isDarty and
 * call updateView, which reads the stored bytes back. OnClickStopper locks block repeated taps
 * until a result, a dialog answer or a transition releases them, and close reports isDarty to the
 * parent fragment.
 */
package com.epson.pulsenseview.view.setting;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.epson.pulsenseview.R;
import com.epson.pulsenseview.constant.HelpUrl;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.controller.ErrorDetailWebActivity;
import com.epson.pulsenseview.controller.IHardKeyListener;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.helper.BitmapHelper;
import com.epson.pulsenseview.helper.DialogHelper;
import com.epson.pulsenseview.helper.OnClickStopper;
import com.epson.pulsenseview.model.local.FileStorage;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.view.BaseFragment;
import com.epson.pulsenseview.view.dialog.CommonDialog;
import com.epson.pulsenseview.view.dialog.DeleteDialog;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ProfileSettingPictureFragment extends BaseFragment implements IHardKeyListener, IView {

  private AQuery query;
  /**
   * Request code matched in onActivityResult to tell the chooser's result apart from any other.
   */
  static final int REQUEST_GALLERY = 0;
  /**
   * Set true after any delete or successful pick; passed to the parent on close so it knows the
   * picture may have changed.
   */
  private boolean isDarty = false;
  /**
   * Static, so shared by every instance. Both stay 0 until the picture button is first pressed,
   * and a 0 turns off downsampling in onActivityResult.
   */
  static int viewWidth;
  static int viewHeight;
  private ImageView imageview;
  /**
   * True while the delete confirmation is up. onBackKeyPressed reads it to release the click lock
   * when back is pressed instead of a dialog button.
   */
  boolean isOpen = false;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    LogUtils.d(LogUtils.m());
    final View view = inflater.inflate(R.layout.setting_fragment_profile_picture, container, false);
    query = new AQuery(getActivity(), view);
    // AQuery finds these handlers by method name, so they must stay public, take a single View and
    // keep these exact names.
    query.id(R.id.button_profile_picture).clicked(this, "onButtonProfilePictureClicked");
    query.id(R.id.back_button).clicked(this, "onBackButtonClicked");
    query.id(R.id.button_delete).clicked(this, "onButtonDeleteClicked");
    this.imageview = query.id(R.id.view_image).getImageView();
    // Shows the stored picture, or the placeholder when none exists, as soon as the view is built.
    updateView();

    return view;
  }

  @Override
  public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
    Animation anim = null;
    // Slides in on open and slides out on close. Every other transition falls back to the default.
    if (transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN  && enter) {
      anim = AnimationUtils.loadAnimation(getActivity(), R.anim.push_left_in);
    } else if (transit == FragmentTransaction.TRANSIT_FRAGMENT_CLOSE && !enter) {
      anim = AnimationUtils.loadAnimation(getActivity(), R.anim.push_right_out);
    } else {
      anim = super.onCreateAnimation(transit, enter, nextAnim);
    }
    if (anim != null) {
      LogUtils.d("onCreateAnimation : " + anim.hasEnded());
      // Any non-null animation is passed to OnClickStopper.unlock, which ties releasing the click
      // lock to this transition.
      OnClickStopper.unlock(anim);
    }
    return anim;
  }


  /**
   * Replaces the stored picture with the placeholder image rather than removing the file, so the
   * file still exists afterwards. isDarty is set even when no file existed, so the parent is
   * always told of a change.
   */
  final void delete() {

    if (FileStorage.exists("profile-pic")) {

      try {
        Resources res = getResources();
        Bitmap bmp = BitmapFactory.decodeResource(res, R.drawable.image_no_pic);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if(bmp.compress(Bitmap.CompressFormat.PNG, 100, out)){
          FileStorage.writeBytes(out.toByteArray(), "profile-pic");
        }
      } catch (IllegalStateException ex) {
        // getResources throws IllegalStateException when the fragment is not attached. The stored
        // file is then left as it was.
        LogUtils.d("error : null resource");
        LogUtils.d("error : " + ex.toString());
      }

    }
 
    this.isDarty = true;
    updateView();

  }

  public void onButtonProfilePictureClicked(View button_back) {
    if (OnClickStopper.lock(this)) {
      LogUtils.d("onButtonProfilePictureClicked");
      // The view size is captured before leaving the screen because onActivityResult needs it to
      // pick a sample size. The lock taken here is released at the start of onActivityResult.
      viewWidth = imageview.getWidth();
      viewHeight = imageview.getHeight();
      LogUtils.d("onButtonProfilePictureClicked:view_width = " + viewWidth);
      LogUtils.d("onButtonProfilePictureClicked:view_height = " + viewHeight);
      Intent intent = new Intent();
      // ACTION_GET_CONTENT with an image MIME type lets any installed app supply the picture as a
      // content URI.
      intent.setType("image/*");
      intent.setAction(Intent.ACTION_GET_CONTENT);
      startActivityForResult(intent, REQUEST_GALLERY);
    }
  }

  public void onButtonDeleteClicked(View button_back) {
    LogUtils.d("onButtonDeleteClicked");
    DeleteDialog dialog
        = DeleteDialog.newInstance(getActivity().getString(R.string.Delete_Common_Confirm));

    isOpen = true;
    // The lock is keyed on the dialog. Both buttons release it and clear isOpen, and only the
    // positive button deletes.
    if (OnClickStopper.lock(dialog)) {
      dialog.setListener(new DeleteDialog.DeleteDialogListener() {
        @Override
        public void onPositiveButtonClick() {
          LogUtils.d("onButtonDeleteClicked#onPositiveButtonClick");
          delete();
          OnClickStopper.unlock();
          isOpen = false;
        }

        @Override
        public void onNegativeButtonClick() {
          LogUtils.d("onButtonDeleteClicked#onNegativeButtonClick");
          OnClickStopper.unlock();
          isOpen = false;
        }

      });
      dialog.show(getActivity().getSupportFragmentManager(),
          "DeleteDialog");
    }
  }

  @Override
  public void onHttpComplete(LocalError error, WebResponseEntity result) {
    // do nothing.
  }

  @Override
  public void showError(String message) {
    // do nothing.
  }

  public void onBackButtonClicked(View button_back) {
    // The lock is not released here. close hands control to the parent fragment.
    if (OnClickStopper.lock(this)) {
      LogUtils.d("onBackButtonClicked");
      close();
    }

  }

  /**
   * The parent fragment must be a ProfileSettingFragment, or the cast throws. isDarty tells it
   * whether the picture changed.
   */
  private void close() {
    ProfileSettingFragment settingFragment = (ProfileSettingFragment) getParentFragment();
    settingFragment.onChildFragmentClosed(this, isDarty);
  }

  //当 startActivityForResult 有返回值时，自动调用这个回调
  //后续的图片裁剪操作都在这个回调内完成
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Unlocks first so the picture button works again after any result, including a cancelled
    // chooser.
    OnClickStopper.unlock();
    LogUtils.d("onActivityResult");
    LogUtils.d("onActivityResult :resultCode = " + String.valueOf(resultCode));
    Activity activity = getActivity();


    // Only an OK result for the gallery request is processed. A cancel leaves the stored picture
    // and isDarty unchanged.
    if (requestCode == REQUEST_GALLERY && resultCode == activity.RESULT_OK) {
      LogUtils.d("onActivityResult:1");
      try {
        LogUtils.d("onActivityResult:2");
        if (data.getData() == null) {
          LogUtils.d("onActivityResult:data null");
          return;
        }
        InputStream is = getActivity().getContentResolver().openInputStream(data.getData());
        //读取原始图片的大小
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Bounds-only pass: fills outWidth and outHeight without allocating pixels. The stream is
        // used up by this pass, so a second stream is opened for the real decode.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(is, null, opts);
        is.close();
        int option_width = opts.outWidth;
        int option_height = opts.outHeight;

        int scale = 0;

        LogUtils.d("onActivityResult:option_width = " + String.valueOf(option_width));
        LogUtils.d("onActivityResult:option_height = " + String.valueOf(option_height));
        LogUtils.d("onActivityResult:view_width = " + viewWidth);
        LogUtils.d("onActivityResult:view_height = " + viewHeight);


        // Divides the image's shorter side by the matching view side, using integer division.
        // Example: a 3000x2000 image in a 200x200 view gives 2000 / 200 = 10. A result below 1,
        // such as 0 when the view size is unknown, makes the decoder use full size.
        if (viewWidth > 0 && viewHeight > 0) {
          if (option_width > option_height) {
            scale = option_height / viewHeight;
          } else {
            scale = option_width / viewWidth;
          }
        }

        LogUtils.d("onActivityResult:scale = " + String.valueOf(scale));

        opts.inSampleSize = scale;
        opts.inJustDecodeBounds = false;

        InputStream in_load = getActivity().getContentResolver().openInputStream(data.getData());
        // A null stream or a failed decode both lead to the image error dialog, and nothing is
        // stored.
        boolean isError = (in_load == null);
        if (isError) {
          LogUtils.d("onActivityResult:in is null");
        }
        Bitmap result = BitmapFactory.decodeStream(in_load, null, opts);
        if (result == null) {
          LogUtils.d("onActivityResult:img is null");
          isError = true;
        }

        if (isError) {
          LogUtils.d("onActivityResult: isError");
          if (in_load != null) {
            in_load.close();
          }

          // The error id and message are only logged. The user sees the dialog opened by
          // showImageError.
          final LocalError error = LocalError.IMAGE_ERROR;
          final String errorId = error.getErrorCoodeString();
          final String message = getActivity().getString(error.getStringId());
          LogUtils.d("onCompleteSettingPref:errorId = " + String.valueOf(errorId));
          LogUtils.d("onCompleteSettingPref:message = " + String.valueOf(message));

          showImageError();

          return;
        }

        int image_width = result.getWidth();
        int image_height = result.getHeight();
        LogUtils.d("onActivityResult:image_width = " + String.valueOf(image_width));
        LogUtils.d("onActivityResult:image_height = " + String.valueOf(image_height));



        Resources res = getResources();
        // The frame drawable's size sets the crop size, and the drawable itself is used as the
        // mask.
        Bitmap profileBmp = BitmapFactory.decodeResource(res, R.drawable.photo_shot_frame);


        int width = profileBmp.getWidth();
        int height = profileBmp.getHeight();

        // Enlarges the image when either side is smaller than the frame, scaling by the frame side
        // matching the image's shorter side. Example: with a 300x300 frame and a 200x400 image,
        // 300 / 200 = 1.5 gives 300x600.
        if (image_width < width || image_height < height) {
          LogUtils.d("onActivityResult:small");
          LogUtils.d("onActivityResult:small width = " + String.valueOf(width));
          LogUtils.d("onActivityResult:small height = " + String.valueOf(height));
          LogUtils.d("onActivityResult:small image_width = " + String.valueOf(image_width));
          LogUtils.d("onActivityResult:small image_height = " + String.valueOf(image_height));
          float scale_image = 0.0f;
          if (image_width < image_height) {
            scale_image = (float) width / (float) image_width;
          } else {
            scale_image = (float)height / (float) image_height;
          }
          LogUtils.d("onActivityResult:small scale = " + String.valueOf(scale_image));

          Matrix matrix = new Matrix();
          matrix.postScale(scale_image, scale_image);
          result = Bitmap.createBitmap(result,0,0, result.getWidth(), result.getHeight(), matrix, true);

          image_width = result.getWidth();
          image_height = result.getHeight();

          LogUtils.d("onActivityResult:small image_width = " + String.valueOf(image_width));
          LogUtils.d("onActivityResult:small image_height = " + String.valueOf(image_height));
        }

        // Centre-crop offsets. For a 300x600 image and a 300x300 frame: left = 0 and top = (600 -
        // 300) / 2 = 150.
        int left = (result.getWidth() - width) / 2;
        int top = (result.getHeight() - height) / 2;


        Bitmap bitmap = Bitmap.createBitmap(result, left, top, width, height);
        Bitmap result_mask = BitmapHelper.maskBitmap(bitmap, profileBmp,
            Color.BLACK);

        Bitmap frame_result = BitmapFactory.decodeResource(getResources(),
            R.drawable.photo_shot_frame_border);

        // Lays the border drawable over the masked crop to produce the final picture.
        Bitmap result_Frame = BitmapHelper.frameBitmap(result_mask, frame_result,
            0);


        in_load.close();

        
       

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect. The file is written only
        // when compression succeeds.
        if (result_Frame.compress(Bitmap.CompressFormat.PNG, 100, out)) {
          LogUtils.d("onActivityResult:3");
          FileStorage.writeBytes(out.toByteArray(), "profile-pic");
          LogUtils.d("onActivityResult:4");
        }

        this.isDarty = true;
        updateView();

      } catch (FileNotFoundException e) {
        e.printStackTrace();
        showImageError();
        return;
      } catch (IOException ex) {
        ex.printStackTrace();
        showImageError();
        return;
      }
    }
  }

  /**
   * Shows the image error dialog. Only the detail button acts, opening the help page for the
   * error.
   */
  private void showImageError() {
    DialogHelper.openCommonDialog(getActivity(), LocalError.IMAGE_ERROR, new CommonDialog.CommonDialogListener() {
      @Override
      public void onCancel() {
      }

      @Override
      public void onButtonClick(CommonDialog dialog, int which) {
      }

      @Override
      public void onDetailButtonClick(LocalError error) {
        ErrorDetailWebActivity.start(getActivity(), HelpUrl.getHelpLocalErrorURL(error));
      }
    });
  }


  @Override
  public void updateView() {
    // query is null until onCreateView has run, so earlier calls do nothing.
    if (query == null) {
      return;
    }
    if (FileStorage.exists("profile-pic")) {
      byte[] filearray = FileStorage.readBytes("profile-pic");

      if (filearray != null) {
        // The length check keeps the logging of the first 16 bytes within the array.
        if (filearray.length >= 16) {
          LogUtils
              .d(String
                  .format("%02X %02X %02X %02X %02X %02X %02X %02X", filearray[0], filearray[1],
                      filearray[2], filearray[3],
                      filearray[4], filearray[5], filearray[6], filearray[7]));
          LogUtils
              .d(String
                  .format("%02X %02X %02X %02X %02X %02X %02X %02X", filearray[8], filearray[9],
                      filearray[10], filearray[11],
                      filearray[12], filearray[13], filearray[14], filearray[15]));
        }

        // When readBytes returns null, the view keeps whatever image it already shows.
        Bitmap photo = BitmapFactory.decodeByteArray(filearray, 0, filearray.length);
        query.id(R.id.view_image).image(photo);
      }

    } else {
      query.id(R.id.view_image).image(R.drawable.image_no_pic);
    }
  }

  @Override
  public boolean onBackKeyPressed() {
    LogUtils.d("onBackKeyPressed");
    if (OnClickStopper.lock(this)) {
      LogUtils.d("onBackButtonClicked lock");
      close();
    }
    if (isOpen) {
      OnClickStopper.unlock();
      isOpen = false;
    }
    return true;
  }

}
