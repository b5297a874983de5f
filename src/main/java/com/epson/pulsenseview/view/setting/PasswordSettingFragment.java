/*
 * Shows a change-password form with old, new and repeated password fields and checks the input
 * locally. When the check passes, it stores the values in preferences and asks the hosting
 * activity, as an ISettingController, to send the password setting. Clicks and the back key take
 * an OnClickStopper lock, which is released when an error dialog closes or a result arrives in
 * onCompleteSettingPref. A passing check sets isClose, so an error-free result closes the form by
 * reporting to the parent AccountSettingFragment; cancel and back report at once.
 */
package com.epson.pulsenseview.view.setting;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import com.androidquery.AQuery;
import com.epson.pulsenseview.R;
import com.epson.pulsenseview.constant.HelpUrl;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.controller.ErrorDetailWebActivity;
import com.epson.pulsenseview.controller.IHardKeyListener;
import com.epson.pulsenseview.controller.ISettingController;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.helper.DialogHelper;
import com.epson.pulsenseview.helper.EmojiInputFilter;
import com.epson.pulsenseview.helper.OnClickStopper;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.utility.PreferencesUtils;
import com.epson.pulsenseview.view.BaseFragment;
import com.epson.pulsenseview.view.dialog.CommonDialog;

public class PasswordSettingFragment extends BaseFragment implements IHardKeyListener, ISettingController, IView {

	private AQuery aq;
	/**
	 * Set after a passing OK, so that the next error-free result closes the form, and also set
	 * after the back key.
	 */
	private boolean isClose = false;
	/**
	 * Set by check and checkType to the failing LocalError, its code string and its message; the
	 * dialog in onOkClicked is opened with error.
	 */
	private String errorMessage = "";
	private String errorCode = "";
	private LocalError error = null;
	/**
	 * Upper limit for each field, enforced by the input filter and again in check; the lower limit
	 * of 8 is written inline in check.
	 */
	private static final int MAX_INPUT_LENGTH = 32;
	private EmojiInputFilter mFilter = new EmojiInputFilter();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.password_root, container, false);
		Activity ac = getActivity();
		aq = new AQuery(ac, rootView);
		// AQuery calls the handlers by name, so onOkClicked and onCancelClicked must stay public
		// and take a single View.
		AQuery aq_ok = aq.id(R.id.password_ok);
		aq_ok.clicked(this, "onOkClicked");
		AQuery aq_cancel = aq.id(R.id.password_cancel);
		aq_cancel.clicked(this, "onCancelClicked");

		// One filter array is shared by all three fields: it caps input at 32 characters, then
		// applies the emoji filter.
		InputFilter[] filters = new InputFilter[] {
				new InputFilter.LengthFilter(MAX_INPUT_LENGTH),
				mFilter
		};
		aq.id(R.id.pw_old).getEditText().setFilters(filters);
		aq.id(R.id.pw_new).getEditText().setFilters(filters);
		aq.id(R.id.pw_retry).getEditText().setFilters(filters);

		return rootView;
	}

	@Override
	public void onResume() {
		LogUtils.d("PasswordSettingFragment : onResume()");
		super.onResume();
		// Forces the keyboard open, aimed at the old-password field, each time the form is shown;
		// onPause reverses both steps.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(aq.id(R.id.pw_old).getEditText(), InputMethodManager.SHOW_FORCED);
	}

	@Override
	public void onPause() {
		LogUtils.d("PasswordSettingFragment : onPause()");
		super.onPause();
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation animation;
        // Fades in only when entering on an open transition and fades out only when leaving on a
        // close transition; every other case uses the default, which may be null.
        if (transit == android.support.v4.app.FragmentTransaction.TRANSIT_FRAGMENT_OPEN && enter) {
            animation = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.fade_in);
        } else if ( transit == android.support.v4.app.FragmentTransaction.TRANSIT_FRAGMENT_CLOSE && !enter ) {
            animation = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.fade_out);
        } else {
            animation = super.onCreateAnimation(transit, enter, nextAnim);
        }
        // The animation is handed to OnClickStopper.unlock only when one exists.
        if(animation != null) {
            OnClickStopper.unlock(animation);
        }
        return animation;
    }
	
	/**
	 * Stops at the first failure, which decides the error: each field must be 8 to 32 characters
	 * (LOGIN_PW_INPUT), new must equal repeat (PASSWORD_FAIL), and old must differ from repeat
	 * (PASSWORD_SAME); character types are checked last. Comparing old with retPw is the same as
	 * comparing it with newPw, because the two already match. Returns false with the error fields
	 * set.
	 */
	private boolean check(String oldPw, String newPw, String retPw) {
		if (oldPw.length() < 8) {
			LogUtils.d("check:error1");
			error = LocalError.LOGIN_PW_INPUT;
			errorCode = error.getErrorCoodeString();
			errorMessage = getActivity().getString(error.getStringId());
			return false;
		} else if (oldPw.length() >  MAX_INPUT_LENGTH) {
			LogUtils.d("check:error2");
			error = LocalError.LOGIN_PW_INPUT;
			errorCode = error.getErrorCoodeString();
			errorMessage = getActivity().getString(error.getStringId());
			return false;
		} else if (newPw.length() < 8) {
			LogUtils.d("check:error3");
			error = LocalError.LOGIN_PW_INPUT;
			errorCode = error.getErrorCoodeString();
			errorMessage = getActivity().getString(error.getStringId());
			return false;
		} else if (newPw.length() >  MAX_INPUT_LENGTH) {
			LogUtils.d("check:error4");
			error = LocalError.LOGIN_PW_INPUT;
			errorCode = error.getErrorCoodeString();
			errorMessage = getActivity().getString(error.getStringId());
			return false;
		} else if (retPw.length() < 8) {
			LogUtils.d("check:error5");
			error = LocalError.LOGIN_PW_INPUT;
			errorCode = error.getErrorCoodeString();
			errorMessage = getActivity().getString(error.getStringId());
			return false;
		} else if (retPw.length() > MAX_INPUT_LENGTH) {
			LogUtils.d("check:error6");
			error = LocalError.LOGIN_PW_INPUT;
			errorCode = error.getErrorCoodeString();
			errorMessage = getActivity().getString(error.getStringId());
			return false;
		} else if (!newPw.equals(retPw)) {
			LogUtils.d("check:error7");
			error = LocalError.PASSWORD_FAIL;
			errorCode = error.getErrorCoodeString();
			errorMessage = getActivity().getString(error.getStringId());
			return false;
		} else if (oldPw.equals(retPw)) {
			LogUtils.d("check:error8");
			error = LocalError.PASSWORD_SAME;
			errorCode = error.getErrorCoodeString();
			errorMessage = getActivity().getString(error.getStringId());
			return false;
		}

		// retPw needs no type check because it equals newPw by this point.
		boolean result = checkType(oldPw);
		if (result) {
			result = checkType(newPw);
		}
		return result;
	}

	/**
	 * Counts how many of four classes appear at least once: digit, upper-case letter, lower-case
	 * letter and one of the listed symbols. Two or more classes pass. For example, abcdefgh counts
	 * 1 and fails with PASSWORD_FORM, while abcdefg1 counts 2 and passes. Each loop stops at its
	 * first match, so a class adds at most one.
	 */
	private boolean checkType(String pw) {
		int count = 0;
		int i = 0;
		boolean result = false;
		for (i = 0; i < pw.length(); i++) {
			if (("" + pw.charAt(i)).matches("[0-9]")) {
				// count is still 0 here, so setting it to 1 is the same as adding one.
				count = 1;
				break;
			}
		}
		for (i = 0; i < pw.length(); i++) {
			if (("" + pw.charAt(i)).matches("[A-Z]")) {
				count++;
				break;
			}
		}
		for (i = 0; i < pw.length(); i++) {
			if (("" + pw.charAt(i)).matches("[a-z]")) {
				count++;
				break;
			}
		}
		for (i = 0; i < pw.length(); i++) {
			if (("" + pw.charAt(i)).matches("[!#\\$%&\\*\\+\\-=\\?@_]")) {
				count++;
				break;
			}
		}
		if (count > 1) {
			result = true;
		} else {
			error = LocalError.PASSWORD_FORM;
			errorCode = error.getErrorCoodeString();
			errorMessage = getActivity().getString(error.getStringId());
		}
		LogUtils.d("checkType:" + result);
		return result;
	}

	public void onOkClicked(View view) {
		// A refused lock drops the click; the lock is released by the dialog callbacks or by
		// onCompleteSettingPref.
		if (OnClickStopper.lock(this) == false) {
			return;
		}

		String oldPw = aq.id(R.id.pw_old).getText().toString();
		String newPw = aq.id(R.id.pw_new).getText().toString();
		String retPw = aq.id(R.id.pw_retry).getText().toString();
		
		// The keyboard is hidden before the check, so it closes whether the check passes or fails.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
		if (check(oldPw, newPw, retPw)) {
			// Both values are written under fixed keys before retry asks the activity to send the
			// setting.
			PreferencesUtils.setString("old_password", oldPw);
			PreferencesUtils.setString("password", retPw);
			retry();
			// The change request has taken the old password by now, so it is not kept.
			PreferencesUtils.remove("old_password");
			// Lets onCompleteSettingPref close the form once an error-free result arrives.
			isClose = true;
		} else {
			// Each dialog outcome releases the click lock so the form can be used again; the
			// detail button also opens the help page for the error.
			DialogHelper.openCommonDialog(getActivity(), error,
					new CommonDialog.CommonDialogListener() {
						
						@Override
						public void onDetailButtonClick(LocalError error) {
							OnClickStopper.unlock();
	                        ErrorDetailWebActivity.start(getActivity(), HelpUrl.getHelpLocalErrorURL(error));
						}
						
						@Override
						public void onCancel() {
							OnClickStopper.unlock();
						}
						
						@Override
						public void onButtonClick(CommonDialog dialog, int kind) {
							OnClickStopper.unlock();
						}
					});
		}
	}
	public void onCancelClicked(View view) {
		if (OnClickStopper.lock(this) == false) {
			return;
		}
		// false marks a close without a change.
		notifyClose(view, false);
	}

	private void notifyClose(View view, boolean state) {
		Activity activity = getActivity();
		// The keyboard is hidden only while the activity is alive, but the parent is told either
		// way. The parent fragment must be an AccountSettingFragment, or the cast throws.
		if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
		AccountSettingFragment afragment = (AccountSettingFragment)getParentFragment();
		afragment.onChildFragmentClosed(this, state);
	}

	private void retry() {
		// The activity must implement ISettingController; it receives the PASSWORD type, and a
		// network progress dialog stays open while the result is awaited.
		ISettingController controller = (ISettingController) getActivity();
		controller.onCloseSettingPref(SettingPrefType.PASSWORD);
		DialogHelper.openNetworkProgress(getActivity());
	}

	private void close() {
		// true marks a close after an accepted change or after the back key.
		notifyClose(getView(), true);
	}

	@Override
	public void onHttpComplete(LocalError error, WebResponseEntity response) {
		LogUtils.d(LogUtils.m());
	}

	@Override
	public boolean onBackKeyPressed() {
        // When the lock is refused, returning false leaves the back key unhandled.
        if (! OnClickStopper.lock(this)) {
            return false;
        }
		LogUtils.d("onBackKeyPressed isClose=" + isClose);
		LogUtils.d("onBackKeyPressed 設定画面は表示されていません。");
		close();
		isClose = true;
		return true;
	}

	@Override
	public void updateView() {
	}

	@Override
	public void showError(String msg) {
	}

	@Override
	public void onCompleteSettingPref(SettingPrefType type, LocalError res) {
		// The lock is released for any result. On success the form closes only if isClose was set;
		// on failure a dialog shows res, and each of its outcomes releases the lock again.
		updateView();
		OnClickStopper.unlock();
		if (res == LocalError.ERROR_NONE) {
			LogUtils.d("onHttpComplete:OK");
			if (isClose) {
				LogUtils.d("onHttpComplete:isClose");
				close();
			}
		} else {
			LogUtils.d("onHttpComplete:NG");
			DialogHelper.openCommonDialog(getActivity(), res,
					new CommonDialog.CommonDialogListener() {
						
						@Override
						public void onDetailButtonClick(LocalError error) {
							OnClickStopper.unlock();
	                        ErrorDetailWebActivity.start(getActivity(), HelpUrl.getHelpLocalErrorURL(error));
						}
						
						@Override
						public void onCancel() {
							OnClickStopper.unlock();
						}
						
						@Override
						public void onButtonClick(CommonDialog dialog, int kind) {
							OnClickStopper.unlock();
						}
					});
		}
	}

	@Override
	public void onCloseSettingPref(SettingPrefType type) {
		
	}

	@Override
	public void onOpenSettingPref(SettingPrefType type) {
		
	}
}
