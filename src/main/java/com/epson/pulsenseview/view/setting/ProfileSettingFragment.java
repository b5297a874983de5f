/*
 * Shows and edits the user's profile inside the settings screen: nickname, picture, birthday,
 * gender, height and heart-rate values, all read from and written to PreferencesUtils. On creation
 * it records the stored nickname, gender, height and birthday as originals, binds buttons to the
 * public handlers below, and calls retry() with isOpen true so the hosting activity runs its open
 * sequence. The activity reports back through onCompleteSettingPref. Edits are written straight to
 * preferences by dialogs or child fragments, and updateView re-reads them. On leaving (back button
 * or back key), a COPPA check for USA users may first restore the original birthday; checkDarty
 * then chooses between a close request through retry() with isOpen false and a direct close(), and
 * isClose makes the next successful completion close the screen.
 */
package com.epson.pulsenseview.view.setting;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.androidquery.AQuery;
import com.epson.pulsenseview.R;
import com.epson.pulsenseview.constant.HelpUrl;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.controller.ErrorDetailWebActivity;
import com.epson.pulsenseview.controller.IHardKeyListener;
import com.epson.pulsenseview.controller.ISettingController;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.exception.BadLogicException;
import com.epson.pulsenseview.helper.DateTimeConvertHelper;
import com.epson.pulsenseview.helper.DialogHelper;
import com.epson.pulsenseview.helper.EnvironmentPreferenceHelper;
import com.epson.pulsenseview.helper.EnvironmentPreferenceHelper.UnitSystemType;
import com.epson.pulsenseview.helper.MotionEventSplittingHelper;
import com.epson.pulsenseview.helper.OnClickStopper;
import com.epson.pulsenseview.helper.SettingAnimationHelper;
import com.epson.pulsenseview.helper.UnitConvertHelper;
import com.epson.pulsenseview.model.local.FileStorage;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.utility.PreferencesUtils;
import com.epson.pulsenseview.view.BaseFragment;
import com.epson.pulsenseview.view.dialog.CommonDialog;
import com.epson.pulsenseview.view.dialog.GenderDialog;
import com.epson.pulsenseview.view.dialog.HeightDialog;
import com.epson.pulsenseview.view.dialog.InputDatePickerDialog;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * プロフィールの設定画面
 */
public class ProfileSettingFragment extends BaseFragment implements IHardKeyListener, ISettingController, IView {

    /**
     * Most recently added child fragment; onBackKeyPressed forwards the back key to it while it
     * implements IHardKeyListener, and onChildFragmentClosed clears it.
     */
    private IView child = null;

    /**
     * 画像選択の REQUEST_CODE
     */
    static final int REQUEST_GALLERY = 0;

    /**
     * 誕生日
     */
    String birthday;
    /**
     * ニックネーム
     */
    private String nickname;
    /**
     * 性別
     */
    private String gender;
    /**
     * 身長
     */
    private String height;
    /**
     * 心拍数限界
     */
    private long hr_max;
    /**
     * 運動心拍下限
     */
    private long lower_zone_limit;
    /**
     * 運動心拍上限
     */
    private long upper_zone_limit;
    /**
     * 単位
     */
    private UnitSystemType unit_system;

    /**
     * ダーティフラグ
     * ・子画面で変更があった場合にtrueになる。
     */
    private boolean isDarty = false;
    /**
     * 終了フラグ
     */
    boolean isClose = false;
    /**
     * プロフィール画像選択画面フラグ
     */
    private boolean isPicture = false;
    /**
     * 起動シーケンスが動作しているかを管理するフラグ
     */
    boolean isOpen = false;

    /**
     * 誕生日のオリジナル
     */
    String birthdayOriginal;
    /**
     * ニックネームのオリジナル
     */
    private String nicknameOriginal;
    /**
     * 性別のオリジナル
     */
    private String genderOriginal;
    /**
     * 身長のオリジナル
     */
    private String heightOriginal;
    /**
     * AQuery
     */
    private AQuery aq;

    /**
     * SavedInstanceState
     */
    private Bundle savedInstanceState;

    /**
     * インフレータ
     */
    private LayoutInflater inflater;
    /**
     * コンテナ
     */
    private ViewGroup container;
    /**
     * 設定の種別
     */
    private SettingPrefType prefType = SettingPrefType.PROFILE;

    /**
     * 子画面からの通知を受けるListener
     */
    public interface IProfileSettingFragmentListener {
        /**
         * ニックネームのテキストボタンをクリックしたことを通知する。
         */
        void onNicknameClicked();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        LogUtils.d(LogUtils.m());
        super.onCreate(savedInstanceState);
        // Restoring both flags lets a recreated fragment remember whether a child reported a
        // change and whether a close was already under way; onCreateView uses isClose to skip the
        // open sequence.
        if (savedInstanceState != null) {
            // 保存した状態を復元する。
            isDarty = savedInstanceState.getBoolean("isDarty");
            isClose = savedInstanceState.getBoolean("isClose");
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in onCreate.
        outState.putBoolean("isDarty", isDarty);
        outState.putBoolean("isClose", isClose);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAttach(final Activity activity) {
        LogUtils.d(LogUtils.m());
        super.onAttach(activity);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStart() {
        LogUtils.d(LogUtils.m());
        super.onStart();

        // モーションイベントの分割を無効にする
        MotionEventSplittingHelper.disable(getView());

        // プロフィール画像選択画面から戻ったときは何もしない。
        if (isPicture) {
            return;
        }

        // 再作成時に何もしない
        if (this.savedInstanceState != null) {
            return;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        LogUtils.d(LogUtils.m());
        // The saved state is kept so onStart can tell a recreation (non-null) from a fresh
        // creation.
        this.inflater = inflater;
        this.container = container;
        this.savedInstanceState = savedInstanceState;
        // レイアウトのインフレート
        View view = inflater.inflate(R.layout.fragment_settings_profile, container, false);

        // The entry slide and mask removal run only on a fresh creation; a recreated fragment
        // keeps its current layout without replaying them.
        if (savedInstanceState == null) {
            // アニメーション
            SettingAnimationHelper.moveLeft(view);
            // マスクの削除
            SettingBaseMaskFragment.removeMask(this);
        }

        // 今回の入力値
        nicknameOriginal = PreferencesUtils.getString("nickname");
        // 今回の性別
        genderOriginal = PreferencesUtils.getString("gender");
        // 今回の身長
        heightOriginal = PreferencesUtils.getString("height");
        // 今回の誕生日
        birthdayOriginal = PreferencesUtils.getString("birth_day");

        // AQuery binds each click to a handler given by method name as a string, so renaming one
        // of the public onButton... methods or onBackButtonClicked unbinds its button without a
        // compile error.
        aq = new AQuery(getActivity(), view);

        // ニックネームの設定ボタンのリスナー
        aq.id(R.id.nickname_setting_button).clicked(this, "onButtonNickNameClicked");
        // プロファイルの設定ボタンのリスナー
        aq.id(R.id.profile_picture_add_button).clicked(this, "onButtonProfilePictureClicked");
        // 誕生日の設定ボタンのリスナー
        aq.id(R.id.button_birthday).clicked(this, "onButtonBirthdayClicked");
        // 性別の設定ボタンのリスナー
        aq.id(R.id.button_gender).clicked(this, "onButtonGenderClicked");
        // 身長の設定ボタンのリスナー
        aq.id(R.id.button_height).clicked(this, "onButtonHeightClicked");

        // 戻るボタンのリスナー
        aq.id(R.id.button_back).clicked(this, "onBackButtonClicked");

        // 設定コンテンツのフラグメントのターゲットにこのFragmentを設定する。
        Fragment content = getActivity().getSupportFragmentManager().findFragmentById(R.id.setting_content);
        // The fragment in the activity's setting_content container, if any, gets this fragment as
        // its target with request code REQUEST_GALLERY (0).
        if (content != null) {
            content.setTargetFragment(this, REQUEST_GALLERY);
        }

        // 画面の更新
        updateView();

        // With no close pending, the open sequence starts: isOpen is set and retry() asks the
        // activity for onOpenSettingPref(PROFILE), whose completion refreshes the originals. With
        // isClose restored as true, nothing is requested here; the back button's isClose branch
        // reopens the screen later.
        if (!isClose) {
            // フラグを初期化する。
            isOpen = true;
            // 読み込み
            retry();
            return view;
        }

        return view;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        // マスクの再開
        SettingBaseMaskFragment.resumeMask(this);

        // resumeMask runs before super.onResume().
        super.onResume();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Animation onCreateAnimation(final int transit, final boolean enter, final int nextAnim) {
        // Opening transitions entering this fragment slide in from the left, closing transitions
        // leaving it fade out, and every other case uses the default. Any non-null animation is
        // passed to OnClickStopper.unlock.
        Animation animation = null;
        LogUtils.d("transit:" + transit + ":enter:" + enter);
        if (transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN && enter) {
            animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_left);
        } else if (transit == FragmentTransaction.TRANSIT_FRAGMENT_CLOSE && !enter) {
            animation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_motion);
        } else {
            animation = super.onCreateAnimation(transit, enter, nextAnim);
        }
        if (animation != null) {
            OnClickStopper.unlock(animation);
        }
        return animation;
    }

    /**
     * ニックネームの設定ボタンのリスナー
     */
    public void onButtonNickNameClicked(final View view) {

        LogUtils.d("onButtonNickNameClicked");
        LogUtils.d(LogUtils.m());
        // The nickname screen is added to this fragment's own child manager in setting_content,
        // and child is recorded so the back key goes to it until onChildFragmentClosed runs.
        NicknameSettingFragment fragment = new NicknameSettingFragment();
        if (OnClickStopper.lock(fragment)) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.setting_content, fragment)
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .commit();
            child = fragment;
        }
    }

    /**
     * プロファイルの設定ボタンのリスナー
     */
    public void onButtonProfilePictureClicked(final View view) {

        // Same flow as the nickname screen, plus isPicture, which makes onStart return early while
        // this screen is open and is cleared in onChildFragmentClosed.
        ProfileSettingPictureFragment fragment = new ProfileSettingPictureFragment();
        if (OnClickStopper.lock(fragment)) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.setting_content, fragment)
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .commit();
            child = fragment;
            isPicture = true;
        }
    }

    /**
     * 誕生日の設定ボタンのリスナー
     */
    public void onButtonBirthdayClicked(final View view) {
        LogUtils.d("onButtonBirthdayClicked");
        // The birthday is expected as three dash-separated numbers. For "1985-07-04" this gives
        // year 1985, monthOfYear 6 (zero-based like Calendar.MONTH) and dayOfMonth 4. These values
        // are only logged; the dialog receives the raw string. A null birthday, or one with fewer
        // than three parts, throws here before any dialog opens.
        String[] parts = birthday.split("-");
        int year = Integer.parseInt(parts[0]);
        int monthOfYear = Integer.parseInt(parts[1]) - 1;
        int dayOfMonth = Integer.parseInt(parts[2]);

        LogUtils.d("year = " + year);
        LogUtils.d("monthOfYear = " + monthOfYear);
        LogUtils.d("dayOfMonth = " + dayOfMonth);

        InputDatePickerDialog dialog = InputDatePickerDialog.newInstance(0, birthday);
        if (OnClickStopper.lock(dialog)) {
            // Commit writes the chosen date to the birth_day preference and refreshes the screen.
            // Both commit and cancel release the click lock.
            dialog.setListener(new InputDatePickerDialog.OnCommitListener() {
                @Override
                public void onCommit(final int id, final String date) {
                    LogUtils.d("birthday = " + date);
                    // アプリ内に保持しているデータを更新する。
                    PreferencesUtils.setString("birth_day", date);
                    // 表示を更新する。
                    updateView();
                    OnClickStopper.unlock();
                }

                @Override
                public void onCanceled(final int id, final String date) {
                    OnClickStopper.unlock();
                }
            });

            // 現在の日付を取得
            Calendar calendar = Calendar.getInstance();
            int year2 = calendar.get(Calendar.YEAR);
            int monthOfYear2 = calendar.get(Calendar.MONTH);
            int dayOfMonth2 = calendar.get(Calendar.DAY_OF_MONTH);
            // 設定可能な範囲
            // 最新は10歳
            GregorianCalendar maxDay = new GregorianCalendar();
            maxDay.set(year2 - 10, monthOfYear2, dayOfMonth2);
            // 最古は99歳
            GregorianCalendar minDay = new GregorianCalendar();
            minDay.set(year2 - 99, monthOfYear2, dayOfMonth2);
            dialog.setMinDate(minDay.getTime());
            dialog.setMaxDate(maxDay.getTime());

            dialog.show(getChildFragmentManager(), InputDatePickerDialog.class.getSimpleName());
        }
    }

    /**
     * 性別の設定ボタンのリスナー
     */
    public void onButtonGenderClicked(final View view) {
        LogUtils.d("onButtonGenderClicked");
        // The gender dialog targets this fragment with request code REQUEST_GALLERY. It is shown
        // on getFragmentManager(), not on the child manager, and no commit listener is set here.
        GenderDialog dialog = new GenderDialog();
        if (OnClickStopper.lock(dialog)) {
            dialog.setTargetFragment(this, ProfileSettingFragment.REQUEST_GALLERY);
            dialog.show(getFragmentManager(), "GenderDialog");
        }
    }

    /**
     * 身長の設定ボタンのリスナー
     */
    public void onButtonHeightClicked(final View view) {
        LogUtils.d("onButtonHeightClicked");

        // 身長は[cm]から[mm]に変換
        HeightDialog dialog = HeightDialog.newInstance(0, (new Float(height) * 10));
        // The stored height is in centimetres and is multiplied by 10 for the dialog, so "170.5"
        // becomes 1705. updateView replaces a null height with "0", so the parse sees a number
        // once the view has been built.
        if (OnClickStopper.lock(dialog)) {
            // Commit stores the dialog's float directly as text through Float.toString; for
            // example, 172 becomes "172.0". The screen is then refreshed, and both outcomes
            // release the lock.
            dialog.setListener(new HeightDialog.OnCommitListener() {
                @Override
                public void onCommit(final int id, final float value) {
                    LogUtils.d("value = " + value);

                    // アプリ内に保持しているデータを更新する。
                    PreferencesUtils.setString("height", Float.valueOf(value).toString());

                    // 表示を更新する。
                    updateView();
                    OnClickStopper.unlock();
                }

                @Override
                public void onCanceled(final int id, final float value) {
                    OnClickStopper.unlock();
                }
            });
            dialog.show(getActivity().getSupportFragmentManager(), "HeightDialog");
        }
    }

    /**
     * 有効・無効の切り替えをする。
     *
     * @param enabled 設定値
     */
    private void enabledButtons(final boolean enabled) {
        // Only the nickname, picture and birthday buttons are switched; the gender, height and
        // back buttons keep their state.
        aq.id(R.id.nickname_setting_button).enabled(enabled);
        aq.id(R.id.profile_picture_add_button).enabled(enabled);
        aq.id(R.id.button_birthday).enabled(enabled);
    }

    /**
     * 戻るボタンのリスナー
     */
    public void onBackButtonClicked(final View view) {
        // When an earlier exit left this screen in place (isClose true), the back button reopens
        // it instead of leaving: it replays the entry animation, removes the mask, clears isClose
        // and runs the open sequence again.
        if (OnClickStopper.lock(this)) {
            // ExitAnimation(close)
            if (isClose) {
                // アニメーション
                SettingAnimationHelper.moveLeft(getView());
                // マスクの削除
                SettingBaseMaskFragment.removeMask(this);
                // フラグ初期化
                isClose = false;
                isOpen = true;
                retry();
                return;
            }

            // A USA user whose stored birthday makes them under 13 gets the COPPA alert. OK
            // restores the original birthday and then leaves the same way as the non-COPPA branch;
            // cancel and detail only release the lock and stay.
            if (coppaCheck()) {
                LocalError error = LocalError.COPPA_ALERT;
                DialogHelper.openCommonDialog(getActivity(), error, new CommonDialog.CommonDialogListener() {
                    @Override
                    public void onButtonClick(final CommonDialog dialog, final int which) {
                        LogUtils.d("coppa check : which = " + String.valueOf(which));

                        // The lock is released before checking which button was pressed, so every
                        // outcome re-enables clicks.
                        OnClickStopper.unlock();

                        if (which == dialog.getOkButtonId()) {
                            // 誕生日を元の値に戻す。
                            birthday = birthdayOriginal;
                            // アプリ用の誕生日を戻す。
                            PreferencesUtils.setString("birth_day", "" + birthday);

                            // If anything changed, isOpen false makes retry() request the close
                            // sequence from the activity, and the later successful completion
                            // closes the screen because isClose is set. With no change, the screen
                            // closes directly. isClose is set after close() is called, but close()
                            // posts its work to the main looper, so the flag is already true when
                            // that work runs.
                            if (checkDarty()) {
                                isOpen = false;
                                retry();
                            } else {
                                close();
                            }
                            isClose = true;
                        }
                    }

                    @Override
                    public void onCancel() {
                        OnClickStopper.unlock();
                    }

                    @Override
                    public void onDetailButtonClick(LocalError errorId) {
                        OnClickStopper.unlock();
                        ErrorDetailWebActivity.start(getActivity(), HelpUrl.getHelpLocalErrorURL(errorId));
                    }
                }, false);
            } else {
                // Same exit path as the COPPA OK button, without restoring the birthday.
                if (checkDarty()) {
                    isOpen = false;
                    retry();
                } else {
                    close();
                }
                isClose = true;
            }
        }
    }

    /**
     * 画面の表示を更新する。
     */
    @Override
    public void updateView() {

        // ニックネーム
        nickname = PreferencesUtils.getString("nickname");
        // 性別
        gender = PreferencesUtils.getString("gender");
        // 身長
        height = PreferencesUtils.getString("height");
        // 誕生日
        birthday = PreferencesUtils.getString("birth_day");
        // 運動心拍下限
        lower_zone_limit = PreferencesUtils.getLong("lower_zone_limit");
        // 運動心拍上限
        upper_zone_limit = PreferencesUtils.getLong("upper_zone_limit");
        // 心拍数限界
        hr_max = PreferencesUtils.getLong("hr_max");

        LogUtils.d("nickname = " + nickname);
        LogUtils.d("gender = " + gender);
        LogUtils.d("height = " + height);
        LogUtils.d("lower_zone_limit = " + lower_zone_limit);
        LogUtils.d("upper_zone_limit = " + upper_zone_limit);
        LogUtils.d("hr_max = " + hr_max);

        // The fields above are refreshed even when the view is not built yet, so the button
        // handlers see current values. Height stays null in that case, because the "0" default
        // below is applied only after these guards.
        if (aq == null) {
            // AQueryが生成されていなければ、処理しない。
            return;
        }

        Activity activity = getActivity();

        if (activity == null) {
            // Activityオブジェクトが取得できなければ、処理しない。
            return;
        }

        // ユーザー名
        if (nickname != null) {
            aq.id(R.id.textview_user_name).text(nickname);
        }

        // 画像
        if (FileStorage.exists("profile-pic")) {
            // The first 16 bytes are logged in hex only when at least 16 exist. If the read
            // returns null the image is left unchanged, and data that BitmapFactory cannot decode
            // gives a null bitmap.
            byte[] binary = FileStorage.readBytes("profile-pic");
            if (binary != null) {
                if (binary.length >= 16) {
                    LogUtils.d(String.format("%02X %02X %02X %02X %02X %02X %02X %02X", binary[0], binary[1], binary[2], binary[3], binary[4], binary[5], binary[6], binary[7]));
                    LogUtils.d(String.format("%02X %02X %02X %02X %02X %02X %02X %02X", binary[8], binary[9], binary[10], binary[11], binary[12], binary[13], binary[14], binary[15]));
                }
                Bitmap bitmap = BitmapFactory.decodeByteArray(binary, 0, binary.length);
                aq.id(R.id.profile_picture_image_view).image(bitmap);
            }
        } else {
            // With no stored picture, the default icon is shown.
            aq.id(R.id.profile_picture_image_view).image(R.drawable.profile_picture_icon);
        }

        // 誕生日
        if (birthday != null) {
            // The stored birthday string is formatted for display by DateTimeConvertHelper using
            // the activity.
            aq.id(R.id.value_birthday).text(DateTimeConvertHelper.getDayAndMonthAndYear(activity, birthday));
        }
        // 性別
        if (gender != null) {
            // 性別に応じたラベルを表示する。
            aq.id(R.id.value_gender).text(PreferencesUtils.getString("gender").equals("1") ? getString(R.string.male) : getString(R.string.female));
        }
        // 身長
        if (height == null) {
            // A missing height is shown as "0", which limitHeight raises to the minimum: 100.0 cm
            // in metric or 40 in otherwise.
            height = "0";
        }

        // 単位系設定を取得
        unit_system = EnvironmentPreferenceHelper.getUnitSystem();
        // 単位系に応じて表示する。
        if (unit_system.equals(UnitSystemType.METRIC_SYSTEM)) {
            // Metric display parses the centimetres, clamps them to 100 to 240 and formats them
            // with one decimal in a width of 5. Locale.US keeps the decimal point a '.'. For
            // example, "172" shows as "172.0" and "95" as "100.0".
            float height2 = Float.parseFloat(height);
            height2 = limitHeight(height2);
            String result = String.format(Locale.US, "%5.1f", height2);
            aq.id(R.id.value_height).text(result + activity.getString(R.string.centimeter));
        } else {
            // Non-metric display converts centimetres to inches, clamps to 40 to 94 and truncates
            // to an int. If cm2in returned 67.7, the text would be "  67". limitHeight reads the
            // unit system itself, so both choices must agree.
            String text = String.format("%4d", (int) limitHeight(UnitConvertHelper.cm2in(Float.parseFloat(height))));
            aq.id(R.id.value_height).text(text + activity.getString(R.string.inch));
        }
        // 心拍数限界
        aq.id(R.id.value_max_pulse_rate).text(hr_max + activity.getString(R.string.bpm));

        // The exercise zone appears only when both limits are positive. For example, 100 and 150
        // give "100" + bpm label + " - " + "150" + bpm label; otherwise the text is cleared.
        if (lower_zone_limit > 0 && upper_zone_limit > 0) {
            String zone = lower_zone_limit + activity.getString(R.string.bpm) + " - " + upper_zone_limit + activity.getString(R.string.bpm);
            aq.id(R.id.score_view_My_exercise_pulse).text(zone);
        } else {
            aq.id(R.id.score_view_My_exercise_pulse).text("");
        }
    }

    /**
     * 身長を単位系ごとの表示範囲に収める。
     * メートル法は100～240、それ以外は40～94。
     *
     * @param value 身長
     * @return 範囲内に収めた身長
     */
    private float limitHeight(float value) {
        // The bounds are inclusive and chosen by the current unit system: metric 250 becomes 240,
        // and non-metric 39.5 becomes 40.
        boolean isMetric = EnvironmentPreferenceHelper.getUnitSystem().equals(UnitSystemType.METRIC_SYSTEM);
        if (isMetric) {
            if (value > 240) {
                value = 240;
            }
            if (value < 100) {
                value = 100;
            }
        } else {
            if (value > 94) {
                value = 94;
            }
            if (value < 40) {
                value = 40;
            }
        }
        return value;
    }

    /**
     * Refreshes the screen from preferences and releases the OnClickStopper lock.
     */
    public void onDialogClosed() {
        updateView();
        OnClickStopper.unlock();
    }

    /**
     * The child's dirty flag is combined with this fragment's flag, so an earlier change is kept.
     */
    public void onChildFragmentClosed(final Fragment fragment, final boolean isDarty) {
        // The child is removed with a closing transition. child is cleared so the back key is no
        // longer forwarded, isPicture is reset so onStart runs normally again, and the view is
        // refreshed because the child may have written preferences.
        getChildFragmentManager().beginTransaction()
                .remove(fragment)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
                .commit();
        child = null;
        this.isDarty = this.isDarty || isDarty;

        // プロフィール画像選択画面の場合
        if (isPicture) {
            isPicture = false;
        }

        LogUtils.d("isDarty = " + this.isDarty);
        // 表示の更新
        updateView();
    }

    /**
     * {@code isOpen}により、クローズかオープンかを判断して、状態の取得をリトライする。
     * 具体的には設定メインのonOpenSettingPref(SettingPrefType)またはonCloseSettingPref(SettingPrefType)を実行して、
     * 処理の終了をこのクラスのonCompleteSettingPref(SettingPrefType, LocalError)で受けて、
     * 画面の閉じ処理やエラーの表示などを行う。
     */
    final void retry() {
        // The hosting activity must implement ISettingController, or this cast fails. The progress
        // dialog opened after the request is closed in onCompleteSettingPref through
        // closeNetworkProgress2.
        ISettingController controller = (ISettingController) getActivity();
        if (isOpen) {
            controller.onOpenSettingPref(SettingPrefType.PROFILE);
        } else {
            controller.onCloseSettingPref(SettingPrefType.PROFILE);
        }

        DialogHelper.openNetworkProgress(getActivity());
    }

    /**
     * This fragment implements ISettingController to receive onCompleteSettingPref; the open and
     * close requests go to the activity in retry(), so these two do nothing.
     */
    @Override
    public void onCloseSettingPref(final SettingPrefType prefType) {
    }

    @Override
    public void onOpenSettingPref(final SettingPrefType prefType) {
    }

    /**
     * closeを実行する。
     * メインスレッドでこのFragmentを閉じる。
     */
    final void close() {
        // Posting to the main looper defers the close until the current callback has finished,
        // including the caller's isClose assignment.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {

            @Override
            public void run() {
                // A null parent fails the instanceof test and raises BadLogicException; a parent
                // of another type fails already at the cast.
                SettingsFragment parent = (SettingsFragment) getParentFragment();
                if (!(parent instanceof SettingsFragment)) {
                    throw new BadLogicException("SettingsFragment not found.");
                }
                closeThisFragment();
            }
        });
    }

    /**
     * このFragmentを閉じるメソッド。
     */
    final void closeThisFragment() {
        // The parent SettingsFragment removes this fragment in its onChildFragmentClosed.
        SettingsFragment parent = (SettingsFragment) getParentFragment();
        parent.onChildFragmentClosed(this);
    }

    /**
     * 誕生日のCOPPAチェック
     *
     * @return true:COPPA対象 / false:対象外
     */
    private boolean coppaCheck() {
        // Only users whose country is USA can be flagged; every other country returns false. The
        // stored birthday is also copied into the birthday field.
        boolean isCoppaUser = false;
        LogUtils.d("coppa check : contry = " + EnvironmentPreferenceHelper.getCountry().toString());
        if (EnvironmentPreferenceHelper.getCountry().equals(EnvironmentPreferenceHelper.CountryType.USA)) {
            // 今日の日付を取得
            Calendar today = Calendar.getInstance();
            // Today is truncated to midnight so the comparison below is by date only.
            today.set(Calendar.HOUR_OF_DAY, 0);
            today.set(Calendar.MINUTE, 0);
            today.set(Calendar.SECOND, 0);
            today.set(Calendar.MILLISECOND, 0);
            // 誕生日を取得
            birthday = PreferencesUtils.getString("birth_day");
            LogUtils.d("coppa check : birthday = " + birthday);

            Calendar cal = DateTimeConvertHelper.getCalendar(birthday);
            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH);
            int day = cal.get(Calendar.DATE);

            // coppaDay is the birthday moved 13 years later at midnight, and the user counts as
            // under 13 while that day is after today. On the 13th birthday itself the two are
            // equal, after() is false and the user is not flagged; one day before, it is true.
            GregorianCalendar coppaDay = new GregorianCalendar();
            try {
                // 厳密なチェックを行う。
                coppaDay.setLenient(false);
                // With leniency off, an impossible date is rejected when the calendar recomputes
                // (getTime in the log lines or after()), not in set().
                coppaDay.set(year + 13, month, day);
                coppaDay.set(Calendar.HOUR_OF_DAY, 0);
                coppaDay.set(Calendar.MINUTE, 0);
                coppaDay.set(Calendar.SECOND, 0);
                coppaDay.set(Calendar.MILLISECOND, 0);
                LogUtils.d("coppa check : today = " + DateTimeConvertHelper.getDbDateString(today.getTime()));
                LogUtils.d("coppa check : coppa = " + DateTimeConvertHelper.getDbDateString(coppaDay.getTime()));
                isCoppaUser = coppaDay.after(today);
            } catch (IllegalArgumentException e) {
                // 該当する日が月に存在しなかった場合は月末日に補正する
                LogUtils.d("coppa check : e = " + e);
                // Setting day 1 first lets getActualMaximum use the right month and year. A
                // birthday on Feb 29 of leap year Y becomes Feb 28 of Y+13 when that year is not a
                // leap year.
                coppaDay.set(year + 13, month, 1);
                coppaDay.set(year + 13, month, coppaDay.getActualMaximum(Calendar.DATE));
                coppaDay.set(Calendar.HOUR_OF_DAY, 0);
                coppaDay.set(Calendar.MINUTE, 0);
                coppaDay.set(Calendar.SECOND, 0);
                coppaDay.set(Calendar.MILLISECOND, 0);
                LogUtils.d("coppa check : coppa = " + DateTimeConvertHelper.getDbDateString(coppaDay.getTime()));
                isCoppaUser = coppaDay.after(today);
            }
        }

        LogUtils.d("coppa check : return = " + isCoppaUser);
        return isCoppaUser;
    }

    /**
     * 入力項目に変更があるかを判定する。
     *
     * @return true:変更あり / false:変更なし
     */
    final boolean checkDarty() {
        // ニックネーム
        nickname = PreferencesUtils.getString("nickname");
        // 性別
        gender = PreferencesUtils.getString("gender");
        // 身長
        height = PreferencesUtils.getString("height");
        // 誕生日
        birthday = PreferencesUtils.getString("birth_day");
        // Current values are re-read from preferences into the fields before the comparison. Each
        // is compared as a string with its original, so "170" and "170.0" count as a change, while
        // a null current value counts as unchanged.
        LogUtils.d("coppa check : checkDarty():nickname = " + nickname);
        LogUtils.d("coppa check : checkDarty():gender = " + gender);
        LogUtils.d("coppa check : checkDarty():height = " + height);
        LogUtils.d("coppa check : checkDarty():birthday = " + birthday);
        LogUtils.d("coppa check : checkDarty():nicknameOriginal = " + nicknameOriginal);
        LogUtils.d("coppa check : checkDarty():genderOriginal = " + genderOriginal);
        LogUtils.d("coppa check : checkDarty():heightOriginal = " + heightOriginal);
        LogUtils.d("coppa check : checkDarty():birthdayOriginal = " + birthdayOriginal);

        // ダーティチェック
        if (nickname != null && !nickname.equals(nicknameOriginal)) {
            // ニックネーム
            return true;
        } else if (gender != null && !gender.equals(genderOriginal)) {
            // 性別
            return true;
        } else if (height != null && !height.equals(heightOriginal)) {
            // 身長
            return true;
        } else if (birthday != null && !birthday.equals(birthdayOriginal)) {
            // 誕生日
            return true;
        } else if (isDarty) {
            // 子画面のダーティフラグ
            return true;
        }
        // Reached only when all four values match their originals (or are null) and no child
        // reported a change.
        return false;
    }

    @Override
    public void onHttpComplete(final LocalError errorId, final WebResponseEntity entity) {
        // Any HTTP completion only refreshes the display.
        LogUtils.d(LogUtils.m());
        // 表示のアップデート
        updateView();
    }

    @Override
    public void onCompleteSettingPref(final SettingPrefType requestClass, final LocalError statusCode) {
        LogUtils.d(LogUtils.m() + requestClass + ":" + statusCode);
        // Completions for other setting types are ignored; PROFILE_PIC completions are handled
        // like PROFILE.
        if (requestClass != SettingPrefType.PROFILE && requestClass != SettingPrefType.PROFILE_PIC) {
            return;
        }
        // The display is refreshed and the progress opened by retry() is closed before the status
        // is examined.
        updateView();
        DialogHelper.closeNetworkProgress2();
        // On success with isClose set, the screen closes. On success of an open sequence, the
        // originals are re-read so later dirty checks compare against the values just loaded.
        if (statusCode == LocalError.ERROR_NONE) {
            // HTTP通信成功時と失敗時で画面の表示を分岐する。
            LogUtils.d("onHttpComplete:OK");
            // ExitAnimation(close) のとき
            if (isClose) {
                LogUtils.d("onHttpComplete:isClose");
                close();
                // 以降の処理は行われない
                return;
            }

            // LaunchAnimation(open) のとき
            if (isOpen) {
                // 今回の入力値
                // 今回のニックネーム
                nicknameOriginal = PreferencesUtils.getString("nickname");
                // 今回の性別
                genderOriginal = PreferencesUtils.getString("gender");
                // 今回の身長
                heightOriginal = PreferencesUtils.getString("height");
                // 今回の誕生日
                birthdayOriginal = PreferencesUtils.getString("birth_day");
            }
        } else {
            LogUtils.d("onHttpComplete:NG");
            // エラーコードの取得
            String errorId = statusCode.getErrorCoodeString();
            // エラーメッセージの生成
            String message = getActivity().getString(statusCode.getStringId());
            LogUtils.d("onCompleteSettingPref:errorId = " + errorId);
            LogUtils.d("onCompleteSettingPref:message = " + message);

            // ロック
            OnClickStopper.lock(this);
            DialogHelper.openCommonDialog(getActivity(), statusCode, new CommonDialog.CommonDialogListener() {
                @Override
                public void onButtonClick(final CommonDialog dialog, final int which) {
                    close();
                    isClose = true;
                }

                @Override
                public void onCancel() {
                    close();
                    isClose = true;
                }

                @Override
                public void onDetailButtonClick(LocalError errorId) {
                    close();
                    isClose = true;
                    ErrorDetailWebActivity.start(getActivity(), HelpUrl.getHelpLocalErrorURL(errorId));
                }
            }, false);
        }
    }

    @Override
    public boolean onBackKeyPressed() {
        // While a child that handles hard keys is open, it receives the back key and this method
        // returns false; every other path returns true, including when the lock is refused.
        LogUtils.d("onBackKeyPressed isClose=" + isClose);

        // 戻るボタンを押した場合、子Fragmentに渡す
        if (child instanceof IHardKeyListener) {
            ((IHardKeyListener) child).onBackKeyPressed();
            return false;
        }

        // 戻るボタン押下
        if (isClose) {
            // A pending close hands the key to the parent SettingsFragment.
            LogUtils.d("onBackKeyPressed \u8a2d\u5b9a\u753b\u9762\u304c\u8868\u793a\u3055\u308c\u3066\u3044\u307e\u3059\u3002");
            ((SettingsFragment) getParentFragment()).onBackKeyPressed();
            return true;
        }

        // This mirrors onBackButtonClicked without the reopen branch: COPPA alert first when it
        // applies, then a close request if anything changed or a direct close otherwise, with
        // isClose set for the completion handler.
        if (OnClickStopper.lock(this)) {
            LogUtils.d("onBackKeyPressed \u8a2d\u5b9a\u753b\u9762\u306f\u8868\u793a\u3055\u308c\u3066\u3044\u307e\u305b\u3093\u3002");
            if (coppaCheck()) {
                LocalError error = LocalError.COPPA_ALERT;
                DialogHelper.openCommonDialog(getActivity(), error, new CommonDialog.CommonDialogListener() {
                    @Override
                    public void onButtonClick(final CommonDialog dialog, final int which) {
                        OnClickStopper.unlock();

                        if (which == dialog.getOkButtonId()) {
                            // 誕生日を元の値に戻す。
                            birthday = birthdayOriginal;
                            // アプリ用の誕生日を戻す。
                            PreferencesUtils.setString("birth_day", "" + birthday);

                            if (checkDarty()) {
                                isOpen = false;
                                retry();
                            } else {
                                close();
                            }
                            isClose = true;
                        }
                    }

                    @Override
                    public void onCancel() {
                        OnClickStopper.unlock();
                    }

                    @Override
                    public void onDetailButtonClick(LocalError errorId) {
                        OnClickStopper.unlock();
                        ErrorDetailWebActivity.start(getActivity(), HelpUrl.getHelpLocalErrorURL(errorId));
                    }
                }, false);
            } else {
                if (checkDarty()) {
                    isOpen = false;
                    retry();
                } else {
                    close();
                }
                isClose = true;
            }
        }
        return true;
    }

    /**
     * Error text from IView is not displayed here; errors are shown through the dialogs in
     * onCompleteSettingPref.
     */
    @Override
    public void showError(final String errorMessage) {
    }
}
