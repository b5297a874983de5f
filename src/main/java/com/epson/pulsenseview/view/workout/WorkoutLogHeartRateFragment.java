/*
 * Shows one workout record's heart-rate detail: a heart-rate graph with stepped zoom in both
 * orientations, plus a summary of duration, calories, steps, distance, average and maximum heart
 * rate and zone times in portrait only. A caller hands in the record through setWorkoutEntity or
 * setWorkoutEntityAndShow, then showHarteRateView reads its pulse records from the local cache and
 * draws them. Pulse and workout results from WorkoutApp and WorkoutPulseApp come back through
 * onResponseWorkout and onResponseWorkoutPulse, which refresh the same views. The zoom flag, the
 * graph's x-axis span and any pending error dialog are kept in the saved instance state so they
 * survive recreation. Changing the type or deleting the record locks the screen to portrait and
 * opens the parent's progress dialog until the matching response arrives.
 */
package com.epson.pulsenseview.view.workout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.epson.pulsenseview.R;
import com.epson.pulsenseview.application.workout.IWorkoutListener;
import com.epson.pulsenseview.application.workout.WorkoutApp;
import com.epson.pulsenseview.application.workoutpulse.IWorkoutPulseListener;
import com.epson.pulsenseview.application.workoutpulse.WorkoutPulseApp;
import com.epson.pulsenseview.constant.AppTimeZone;
import com.epson.pulsenseview.constant.CommonDialogType;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.constant.WorkoutAction;
import com.epson.pulsenseview.entity.sqlite.WorkWorkoutPulseRecordEntity;
import com.epson.pulsenseview.entity.sqlite.WorkWorkoutRecordEntity;
import com.epson.pulsenseview.entity.workout.WorkoutServiceResponseEntity;
import com.epson.pulsenseview.entity.workoutPulse.WorkoutPulseServiceResponseEntity;
import com.epson.pulsenseview.helper.DateTimeConvertHelper;
import com.epson.pulsenseview.helper.DialogHelper;
import com.epson.pulsenseview.helper.EnvironmentPreferenceHelper;
import com.epson.pulsenseview.helper.OnClickStopper;
import com.epson.pulsenseview.helper.UnitConvertHelper;
import com.epson.pulsenseview.model.sqlite.CacheWorkoutPulseRecordsModel;
import com.epson.pulsenseview.model.sqlite.CacheWorkoutRecordsModel;
import com.epson.pulsenseview.model.sqlite.Database;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.view.BaseFragment;
import com.epson.pulsenseview.view.dialog.CommonDialog;
import com.epson.pulsenseview.view.hrtrend.IconSelectorPopupWindow;
import com.epson.pulsenseview.view.widget.DisableImageButton;
import com.epson.pulsenseview.view.widget.RtHeartRateGraphView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WorkoutLogHeartRateFragment extends BaseFragment
        implements IWorkoutListener, IWorkoutPulseListener {
    /**
     * Icon order handed to the type popup; the popup's click handler maps each drawable back to an
     * event code ("0", "1", "2", "10", "11", "99").
     */
    static final int[] WORKOUT_TYPE_RES_IDS = {
            R.drawable.ic_workout_mini_run, R.drawable.ic_workout_mini_walk,
            R.drawable.ic_workout_mini_bicycle,R.drawable.ic_workout_mini_weight_training,
            R.drawable.ic_workout_mini_aerobics, R.drawable.ic_workout_mini_none
    };
    /**
     * Seconds; the unzoomed x-axis span is rounded up to a multiple of this, so a 45-minute
     * workout gets a 3600-second axis.
     */
    private static final int HEART_RATE_GRAPH_DELIMITED_TIME = 30 * 60;
    /**
     * The zoom levels, in seconds, form the ladder 3600 → 1800 → 600 that zoomHeartRateGraph steps
     * through.
     */
    private static final int HEART_RATE_GRAPH_ZOOM_10 = 10 * 60;
    private static final int HEART_RATE_GRAPH_ZOOM_30 = HEART_RATE_GRAPH_DELIMITED_TIME;
    private static final int HEART_RATE_GRAPH_ZOOM_60 = 60 * 60;
    // グラフに表示するデータの個数（これ以上あるときは間引く）
    private static final int HEART_RATE_GRAPH_PLOT_NUM = 75;
    private static final String KEY_SAVE_GRAPH_ZOOM =
            "WorkoutLogHeartRateFragment.KEY_SAVE_GRAPH_ZOOM";
    private static final String KEY_SAVE_GRAPH_MAX_VALUE =
            "WorkoutLogHeartRateFragment.KEY_SAVE_GRAPH_MAX_VALUE";
    private static final String KEY_SAVE_HEART_RATE_LOCAL_ERROR =
            "WorkoutLogHeartRateFragment.KEY_SAVE_HEART_RATE_LOCAL_ERROR";
    /**
     * Produces hours, minutes and seconds, for example 3725 seconds gives 01:02'05".
     */
    private static final String MEASURE_DURATION_FORMAT = "%02d:%02d'%02d\"";
    private static final String ZONE_TIME_FORMAT = "%02d:%02d";

    private DisableImageButton mWorkoutTypeImageButton;
    private TextView mMeasureDurationTextView;
    private TextView mCaloriesTextView;
    private TextView mStepsTextView;     // 0, 1, 99の時のみステップカウントを表示
    private TextView mDistanceTextView;
    private TextView mDistanceUnitTextView; // 距離の単位
    private DisableImageButton mGraphZoomImageButton;
    private RtHeartRateGraphView mHeartRateGraphView;
    private TextView mAverageTextView; // 平均心拍数
    private TextView mMaxTextView;     // 最大心拍数
    private LinearLayout mHertRateValueLayout;
    private TableLayout mZoneTableLayout;
    private TextView mMaximumZoneTextView;     // 最高ゾーン時間
    private TextView mAnaerobicZoneTextView;   // 無酸素ゾーン時間
    private TextView mAerobicZoneTextView;     // 有酸素ゾーン時間
    private TextView mFatBurningZoneTextView;  // 脂肪燃焼ゾーン時間
    private TextView mBelowZoneTextView;       // 未満ゾーン時間
    private DisableImageButton mGraphReductionImageButton; // 縮小
    private DisableImageButton mGraphExpansionImageButton; // 拡大

    // 心拍画面のエラー種類
    private enum HeartRateError {
        /**
         * The ordinal of each constant is saved in the Bundle and looked up again with values(),
         * so reordering the constants would reopen the wrong dialog after recreation.
         */
        ERROR_NONE,
        OTHER_PROCESSING,  // 他処理実行中エラー
        NO_RESOURCES       // リソースがない
    }

    /**
     * These drawables are loaded only in portrait; in landscape they stay null.
     */
    private Drawable mTypeRunDrawable;
    private Drawable mTypeWalkDrawable;
    private Drawable mTypeBicycleDrawable;
    private Drawable mTypeWeightTrainingDrawable;
    private Drawable mTypeAerobicsDrawable;
    private Drawable mTypeNoneDrawable;
    private Drawable mZoomInButtonDrawable;
    private Drawable mZoomOutButtonDrawable;
    /**
     * True while the graph is in its enlarged mode with the step zoom buttons visible; landscape
     * always sets it true.
     */
    boolean mZoom;
    /**
     * Set by setDownloading and startWorkoutDownload and cleared only by a WORKOUT_GET response;
     * while it is true, delete and type change show the "other processing" dialog instead of
     * running.
     */
    boolean mDownloading;
    int mPopupIconSize;
    /** portrait時のzoom状態 */
    private boolean mPortraitZoom;
    /**
     * Captured once in onCreateView from the current configuration and used to choose which views
     * exist.
     */
    private boolean mPortrait;

    /**
     * Ensures the pulse download is requested at most once per shown record;
     * setWorkoutEntityAndShow resets it, and a restore sets it so a recreated fragment does not
     * request again.
     */
    private boolean mPulseDownloaded;

    /**
     * Null until a caller supplies a record; showHarteRateView returns early without it, but the
     * response callbacks and graph helpers read it directly.
     */
    WorkWorkoutRecordEntity mEntity;
    /** orientation changed時のzoom状態保持用 */
    long mCurrentGraphMaxValue;
    LinearLayout mGraphZoomButtonLayout;

    /**
     * Starts as an empty list so showHeartRateGraph can run before any load; each cache query
     * replaces the whole list.
     */
    List<WorkWorkoutPulseRecordEntity> mPulseEntityList = new ArrayList<>();
    /**
     * Pixels added to the graph height in portrait zoom mode, known only after the first layout
     * pass.
     */
    int mZoomInGraphIncreaseHeight;

    /**
     * Called directly after a successful delete and from the no-resources dialog, so it must be
     * set before either can happen.
     */
    IHeartRateListener mListener;
    HeartRateError mHeartRateError = HeartRateError.ERROR_NONE;

    /**
     * Lets the parent react when the shown workout is gone, either deleted or not found.
     */
    public interface IHeartRateListener {
       void onFinishDeleteWorkout();

    }

    /**
     * Besides storing the listener, it clears the portrait zoom and download flags, so it acts as
     * the start of a fresh display.
     */
    public void setHeartRateListener(IHeartRateListener listener) {
        mListener = listener;
        mPortraitZoom = false;
        mDownloading = false;
    }


    public WorkoutLogHeartRateFragment() {
    }

    /**
     * On OK or cancel the parent is told the workout is finished; the detail button only clears
     * the error. Every path resets mHeartRateError so the dialog is not reopened after recreation.
     */
    private CommonDialog.CommonDialogListener mNoResourcesErrorDialogClickListener =
            new CommonDialog.CommonDialogListener() {
                @Override
                public void onButtonClick(CommonDialog dialog, int button) {
                    mListener.onFinishDeleteWorkout();
                    mHeartRateError = HeartRateError.ERROR_NONE;
                }

                @Override
                public void onDetailButtonClick(LocalError localError) {
                    mHeartRateError = HeartRateError.ERROR_NONE;
                }

                @Override
                public void onCancel() {
                    mListener.onFinishDeleteWorkout();
                    mHeartRateError = HeartRateError.ERROR_NONE;
                }
            };
    /**
     * Each way out of this dialog only clears the stored error, so onSaveInstanceState stops
     * saving it.
     */
    private CommonDialog.CommonDialogListener mNormalErrorDialogClickListener =
            new CommonDialog.CommonDialogListener() {
                @Override
                public void onButtonClick(CommonDialog dialog, int button) {
                    mHeartRateError = HeartRateError.ERROR_NONE;
                }

                @Override
                public void onDetailButtonClick(LocalError localError) {
                    mHeartRateError = HeartRateError.ERROR_NONE;
                }

                @Override
                public void onCancel() {
                    mHeartRateError = HeartRateError.ERROR_NONE;
                }
            };

    /**
     * Binds the views, reads the orientation, restores saved state, wires listeners by orientation
     * and finally draws whatever record is already set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_heart_rate, container, false);

        mWorkoutTypeImageButton = (DisableImageButton)view.findViewById(R.id.type_image_btn);
        mMeasureDurationTextView = (TextView) view.findViewById(R.id.measure_duration_text);
        mCaloriesTextView = (TextView) view.findViewById(R.id.calories_text);
        mStepsTextView = (TextView) view.findViewById(R.id.steps_text_view);
        mDistanceTextView = (TextView) view.findViewById(R.id.distance_text_view);
        mDistanceUnitTextView = (TextView) view.findViewById(R.id.distance_unit_text_view);
        mGraphZoomImageButton = (DisableImageButton) view.findViewById(R.id.heart_rate_image_btn);
        mHeartRateGraphView = (RtHeartRateGraphView)view.findViewById(R.id.heart_rate_graph_view);
        mAverageTextView = (TextView)view.findViewById(R.id.average_value);
        mMaxTextView = (TextView)view.findViewById(R.id.max_value);
        mHertRateValueLayout = (LinearLayout)view.findViewById(R.id.heart_rate_text_value_layout);
        mZoneTableLayout = (TableLayout)view.findViewById(R.id.zone_table_layout);
        mMaximumZoneTextView = (TextView) view.findViewById(R.id.maximum_zone_time_text_view);
        mAnaerobicZoneTextView = (TextView) view.findViewById(R.id.anaerobic_zone_time_text_view);
        mAerobicZoneTextView = (TextView) view.findViewById(R.id.aerobic_zone_time_text_view);
        mFatBurningZoneTextView = (TextView) view.findViewById(R.id.fat_burning_zone_time_text_view);
        mBelowZoneTextView = (TextView) view.findViewById(R.id.below_zone_time_text_view);
        mGraphZoomButtonLayout =
                (LinearLayout)view.findViewById(R.id.heart_rate_graph_zoom_button_layout);
        mGraphReductionImageButton = (DisableImageButton)view.findViewById(R.id.graph_reduction_button);
        mGraphExpansionImageButton = (DisableImageButton)view.findViewById(R.id.graph_expansion_button);
        if (getResources().getConfiguration().orientation ==
            Configuration.ORIENTATION_PORTRAIT) {
            mPortrait = true;
        } else {
            mPortrait = false;
        }

        // Cleared on a fresh creation; a restore sets it again below so the recreated fragment
        // does not request the pulse download a second time.
        mPulseDownloaded = false;
        if (savedInstanceState != null) {
            // The saved span is read only when zoom was on; otherwise the field is not taken from
            // the Bundle.
            mPortraitZoom = savedInstanceState.getBoolean(KEY_SAVE_GRAPH_ZOOM);
            if (mPortraitZoom) {
                mCurrentGraphMaxValue =
                        savedInstanceState.getLong(KEY_SAVE_GRAPH_MAX_VALUE);
            }
            // The default 0 is the ordinal of ERROR_NONE. Any other value means an error dialog
            // was showing when the state was saved, so it is opened again.
            int index = savedInstanceState.getInt(KEY_SAVE_HEART_RATE_LOCAL_ERROR, 0);
            mHeartRateError = HeartRateError.values()[index];
            if (mHeartRateError != HeartRateError.ERROR_NONE) { openErrorDialog(mHeartRateError); }
            mPulseDownloaded = true;
        }

        // portrait 時のみ必要なリスナー
        if (mPortrait) {
            // The type and zoom-toggle buttons, the type icons and the heart-rate unit label are
            // used only in the portrait layout.
            mWorkoutTypeImageButton.setOnClickListener(mOnclickListener);
            mGraphZoomImageButton.setOnClickListener(mOnclickListener);
            mTypeAerobicsDrawable = getResources().getDrawable(R.drawable.ic_workout_mini_aerobics);
            mTypeBicycleDrawable = getResources().getDrawable(R.drawable.ic_workout_mini_bicycle);
            mTypeRunDrawable = getResources().getDrawable(R.drawable.ic_workout_mini_run);
            mTypeWalkDrawable = getResources().getDrawable(R.drawable.ic_workout_mini_walk);
            mTypeWeightTrainingDrawable = getResources().getDrawable(R.drawable.ic_workout_mini_weight_training);
            mTypeNoneDrawable = getResources().getDrawable(R.drawable.ic_workout_mini_none);
            mZoomInButtonDrawable = getResources().getDrawable(R.drawable.ic_workout_normal);
            mZoomOutButtonDrawable = getResources().getDrawable(R.drawable.ic_workout_flame);
            mPopupIconSize =
                    getResources().getDimensionPixelSize(R.dimen.workout_mark_popup_image_size);
            TextView heartRateUnitTextView = (TextView) view.findViewById(R.id.heart_rate_unit_text_view);
            if (EnvironmentPreferenceHelper.getUnitSystem() == EnvironmentPreferenceHelper.UnitSystemType.IMPERIAL_UNITS) {
                heartRateUnitTextView.setText(R.string.common_unit_beat_min_imperial);
            } else {
                heartRateUnitTextView.setText(R.string.common_unit_beat_min_metric);
            }
            // Portrait starts in whatever zoom state was restored, false on a fresh start.
            mZoom = mPortraitZoom;

            // The graph's position on screen is known only after layout, so the extra zoom height
            // is measured in a one-shot global layout listener.
            mHeartRateGraphView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // Removing the listener first keeps it from running on every later
                            // layout pass.
                            mHeartRateGraphView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            // 心拍数グラフの高さを計算
                            int height = getActivity().getWindow().getDecorView().getHeight();
                            Rect rect = new Rect();
                            mHeartRateGraphView.getGlobalVisibleRect(rect);
                            // Forty percent of the space between the graph's bottom edge and the
                            // bottom of the window; for example a 1920-pixel window and a graph
                            // ending at 1100 gives 328 pixels.
                            mZoomInGraphIncreaseHeight = Math.round(
                                    (height - rect.bottom) * 0.4f);
                            // A restored zoom is applied at once, without animation, so the
                            // recreated screen opens already enlarged.
                            if (mZoom) { increaseHeartRateGraphHeight(mZoomInGraphIncreaseHeight, false); }
                        }
                    });
        } else {
            // Landscape always shows only the graph and its zoom buttons.
            mZoom = true;
        }
        // The step zoom buttons work in both orientations.
        mGraphExpansionImageButton.setOnClickListener(mOnclickListener);
        mGraphReductionImageButton.setOnClickListener(mOnclickListener);

        mHeartRateGraphView.setShouldKeepScrollPositionDidRestore(true);

        // Draws nothing when no record has been set yet.
        showHarteRateView();
        return view;
    }

    /**
     * Uses pop-in for an opening enter and pop-out for a closing exit, otherwise the default; each
     * non-null animation is handed to OnClickStopper.lock so clicks are held back around the
     * transition.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation a;
        if (transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN && enter) {
            a = AnimationUtils.loadAnimation(getActivity(), R.anim.pop_in);
        } else if (transit == FragmentTransaction.TRANSIT_FRAGMENT_CLOSE && !enter) {
            a = AnimationUtils.loadAnimation(getActivity(), R.anim.pop_out);
        } else {
            a = super.onCreateAnimation(transit, enter, nextAnim);
        }
        if (a != null) {
            OnClickStopper.lock(a);
        }
        return a;
    }

    /**
     * In portrait the live mZoom is copied into mPortraitZoom first; in landscape mZoom is forced
     * true, so the last portrait zoom state is saved instead.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtils.d("" + LogUtils.m());
        super.onSaveInstanceState(outState);
        if (mPortrait) {
            mPortraitZoom = mZoom;
        }
        outState.putBoolean(KEY_SAVE_GRAPH_ZOOM, mPortraitZoom);
        // Always written, but read back only when the saved zoom flag is true.
        outState.putLong(KEY_SAVE_GRAPH_MAX_VALUE, mCurrentGraphMaxValue);
        // Stored by ordinal; see the HeartRateError constants.
        outState.putInt(KEY_SAVE_HEART_RATE_LOCAL_ERROR, mHeartRateError.ordinal());
    }

    /**
     * Marks a download as running without disabling the type button, unlike startWorkoutDownload.
     */
    public void setDownloading() {
        mDownloading = true;
    }

    public void startWorkoutDownload() {
        mDownloading = true;
        if (mPortrait) { mWorkoutTypeImageButton.setEnabled(false);  }
    }

    // 現在のワークアウトデータを削除する
    public void deleteCurrentWorkoutEntity() {
        // Blocks clicks for 250 ms so a double tap cannot open two confirmation dialogs.
        OnClickStopper.lock(250L);

        String title = getActivity().getString(R.string.WorkoutLog_Detail_ButtonLabel_Delete);
        DialogHelper.openCommonDialog(getActivity(),
                LocalError.WORKOUT_LOG_DELETE_CONFIRM_ALERT, new CommonDialog.CommonDialogListener() {
            @Override
            public void onButtonClick(CommonDialog dialog, int button) {
                switch (button) {
                    // Only a positive answer deletes, and only when a record is set and no
                    // download is running. The result comes back in onResponseWorkout as
                    // WORKOUT_DEL, which either notifies the listener or unlocks the orientation.
                    case DialogInterface.BUTTON_POSITIVE:
                        if (mEntity == null) { return; }
                        if (mDownloading) {
                            showOtherProcessingDialog();
                            return;
                        }

                        // 処理中は縦画面に固定する
                        getActivity().setRequestedOrientation(
                                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        // The orientation lock set just above stays on until the delete response
                        // is handled.
                        openProgressDialog();
                        new WorkoutApp(getActivity()).deleteData(mEntity.getId());
                    case DialogInterface.BUTTON_NEGATIVE:
                    default:
                        break;
                }
            }

            @Override
            public void onDetailButtonClick(LocalError localError) {
            }

            @Override
            public void onCancel() {
            }

        }, title, true);
    }

    /**
     * Shows the progress dialog only when the parent is WorkoutLogMainFragment; under any other
     * parent nothing is shown.
     */
    final void openProgressDialog() {
        if (getParentFragment() instanceof WorkoutLogMainFragment) {
            ((WorkoutLogMainFragment) getParentFragment()).openProgressDialog();
        }
    }

    /**
     * Only stores the record; nothing is redrawn until showHarteRateView is called.
     */
    public void setWorkoutEntity(WorkWorkoutRecordEntity entity) {
        mEntity = entity;
    }

    /**
     * Switches to another record and resets the per-record view state, so the new graph starts
     * unzoomed at its default span.
     */
    public void setWorkoutEntityAndShow(WorkWorkoutRecordEntity entity) {
        if (mPortrait) {
            // The graph is shrunk back with animation before mZoom is cleared, because the shrink
            // amount depends on having grown it.
            if (mZoom) { increaseHeartRateGraphHeight(-mZoomInGraphIncreaseHeight, true); }
            mZoom = false;
        }
        mPulseDownloaded = false;
        mPortraitZoom = false;
        // Zero forces showHeartRateGraph to compute the new record's default span.
        mCurrentGraphMaxValue = 0L;
        mEntity = entity;
        showHarteRateView();
    }

    /**
     * The order matters: pulse records are loaded first, which may also request a download; the
     * zoom toggle is disabled until showHeartRateGraph finds data; then the graph, the portrait
     * summary and the zoom-dependent visibility are applied.
     */
    public void showHarteRateView() {
        if (mEntity == null) { return; }
        loadPulseEntityList();

        if (mPortrait) {
            mGraphZoomImageButton.setEnabled(false);
        }
        // 心拍数グラフ表示
        showHeartRateGraph();

        if (mPortrait) {
            // Event
            mWorkoutTypeImageButton.setBackground(getWorkoutTypeDrawable(mEntity.getEvent()));

            // MeasureDuration
            mMeasureDurationTextView.setText(
                    convertMeasureDurationToStr(mEntity.getMeasureDuration()));

            // kcal値
            int calories = Math.min(
                    ((int) (mEntity.getExerciseCalorieOut()*0.1f)),
                    99999);
            // The stored calorie value is scaled by 0.1 and capped at 99999, so 12345 shows as
            // 1234.
            mCaloriesTextView.setText(Integer.toString(calories));

                        setStepAndDistanceView();
//             ダウンロード中は押せなくても良い
            if (mEntity.getId() != null && !mDownloading) {
                // The type can be changed only for a record that has a server id and only while no
                // download is running.
                mWorkoutTypeImageButton.setEnabled(true);
            } else {
                mWorkoutTypeImageButton.setEnabled(false);
            }

            mAverageTextView.setText(mEntity.getAverage().toString());
            mMaxTextView.setText(mEntity.getMax().toString());
            // Zone durations are shown as hours and minutes; see convertZoneTimeToStr.
            mMaximumZoneTextView.setText(convertZoneTimeToStr(mEntity.getMaximumZoneDuration()));
            mAnaerobicZoneTextView.setText(convertZoneTimeToStr(mEntity.getAnaerobicZoneDuration()));
            mAerobicZoneTextView.setText(convertZoneTimeToStr(mEntity.getAerobicZoneDuration()));
            mFatBurningZoneTextView.setText(convertZoneTimeToStr(mEntity.getFatBurnZoneDuration()));
            mBelowZoneTextView.setText(convertZoneTimeToStr(mEntity.getBelowZoneDuration()));
        }
        // INVISIBLE keeps the space of the summary and zone table while zoomed. In landscape mZoom
        // is always true, so the else branch runs only in portrait.
        if (mZoom) {
            if (mPortrait) {
                mHertRateValueLayout.setVisibility(View.INVISIBLE);
                mZoneTableLayout.setVisibility(View.INVISIBLE);
                mGraphZoomImageButton.setBackground(mZoomOutButtonDrawable);
            }
            mGraphZoomButtonLayout.setVisibility(View.VISIBLE);
        } else {
            mHertRateValueLayout.setVisibility(View.VISIBLE);
            mZoneTableLayout.setVisibility(View.VISIBLE);
            mGraphZoomButtonLayout.setVisibility(View.GONE);
            mGraphZoomImageButton.setBackground(mZoomInButtonDrawable);
        }
    }

    /**
     * Steps and distance are shown only for event codes "0", "1" and "99", otherwise "-" and
     * "-.-". Distance is held in centimetres and converted to km or miles by the unit setting,
     * with one decimal, so 523000 cm shows as 5.2 km. String.format uses the default locale, so
     * the decimal separator follows the device language.
     */
    private void setStepAndDistanceView() {
        // ステップ、距離
        boolean canShowSteps = "0".equals(mEntity.getEvent()) || "1".equals(mEntity.getEvent())
                || "99".equals(mEntity.getEvent());
        String strSteps;
        String strDistance;

        // ステップ表示
        if (canShowSteps) {
            // [Workout画面]0,1,99：ステップ表示
            strSteps = Long.toString(mEntity.getSteps());
        } else {
            // [Workout画面]それ以外：-表示
            strSteps = "-";
        }
        mStepsTextView.setText(strSteps);

        // Any unit setting other than metric falls through to miles.
        if (EnvironmentPreferenceHelper.getUnitSystem().equals(
                EnvironmentPreferenceHelper.UnitSystemType.METRIC_SYSTEM)) {
            // kmの場合
            if (canShowSteps) {
                // [Workout画面]0,1,99：距離表示
                strDistance = String.format("%.1f",
                        UnitConvertHelper.cm2km(mEntity.getDistance()));
            } else {
                // [Workout画面]それ以外：[-.-]表示
                strDistance = "-.-";
            }
            mDistanceTextView.setText(strDistance);
            mDistanceUnitTextView.setText(R.string.common_unit_distance_km);
        } else {
            // miの場合
            if (canShowSteps) {
                // [Workout画面]0,1,99：距離表示
                strDistance = String.format("%.1f",
                        UnitConvertHelper.cm2mile(mEntity.getDistance()));
            } else {
                // [Workout画面]それ以外：[-.-]表示
                strDistance = "-.-";
            }
            mDistanceTextView.setText(strDistance);
            mDistanceUnitTextView.setText(R.string.common_unit_distance_mile);
        }
    }

    /**
     * Needs a record with a server id. Pulse records are read from the cache by that id, and a
     * pulse download is requested only when the workout itself is also cached under its local id
     * and none was requested yet. The download result arrives in onResponseWorkoutPulse.
     */
    private void loadPulseEntityList() {
        // Pulse データ取得
        if (mEntity != null) {
            if (mEntity.getId() != null) {
                Database db = Database.open(false);
                mPulseEntityList = CacheWorkoutPulseRecordsModel.select(db,
                        mEntity.getId());
                WorkWorkoutRecordEntity workEntity =
                        CacheWorkoutRecordsModel.selectLocalId(db, mEntity.getLocalId());

                if (workEntity != null) {
                    // キャッシュにワークアウトがあり、未ダウンロードの場合のみ
                    // pulse ダウンロードを実行する
                    if (!mPulseDownloaded) {
                        // The flag is set right after the request, so a second call before the
                        // response does not request again.
                        new WorkoutPulseApp(getActivity()).
                                getPulseData(mEntity.getId());
                        mPulseDownloaded = true;
                    }
                }
            }
        }
    }

    /**
     * @return 該当なしは mTypeNoneDrawable.
     */
    private Drawable getWorkoutTypeDrawable(String event) {
        // A null or "0" event shows the run icon, and any unmatched code, including "99", keeps
        // the none icon. In landscape every drawable here is null.
        Drawable drawable = mTypeNoneDrawable;
        if (event == null || "0".equals(event)) {
            drawable = mTypeRunDrawable;
        } else if ("1".equals(event)) {
            drawable = mTypeWalkDrawable;
        } else if ("2".equals(event)) {
            drawable = mTypeBicycleDrawable;
        } else if ("10".equals(mEntity.getEvent())) {
            drawable = mTypeWeightTrainingDrawable;
        } else if ("11".equals(event)) {
            drawable = mTypeAerobicsDrawable;
        }
        return drawable;
    }

    /**
     * Pulse strings are comma-separated numbers; the records are flattened in list order into one
     * sample list. An empty list clears the graph and sets the span to 0, which disables both step
     * zoom buttons.
     */
    private void showHeartRateGraph() {
        if (mPulseEntityList.isEmpty()) {
            mHeartRateGraphView.clear();
            mCurrentGraphMaxValue = 0L;
            setZoomButtonEnabled();
            return;
        }
        List<Long> hrLst = new ArrayList<Long>();
        for (WorkWorkoutPulseRecordEntity entity : mPulseEntityList) {
            String pulse = entity.getPulse();
            if (pulse != null) {
                String[] pulses = pulse.split(",");
                for (int i = 0; i < pulses.length; i++) {
                    // Long.valueOf throws NumberFormatException for any piece that is not an
                    // integer, including an empty piece.
                    hrLst.add(Long.valueOf(pulses[i]));
                }
            }
        }

        // ワークアウト時間を超える分のデータを切り捨てる
        if (mPulseEntityList.size() != 0 && !mPulseEntityList.isEmpty()) {
            // Start and end are built in UTC, so the difference is not affected by the local time
            // zone.
            Date startDate = DateTimeConvertHelper.makeDateObject(
                    mEntity.getStartDate(), mEntity.getStartTime(), AppTimeZone.UTC);
            Date endDate = DateTimeConvertHelper.makeDateObject(
                    mEntity.getEndDate(), mEntity.getEndTime(), AppTimeZone.UTC);

            if (startDate != null && endDate != null) {
                long workoutDuration;
                workoutDuration = (endDate.getTime() - startDate.getTime())/1000;
                // MeasureCycleは配列の先頭のデータを参照する
                long measureCycle = mPulseEntityList.get(0).getMeasureCycle();
                // Samples beyond the workout length are dropped, keeping dataNum + 1; for example
                // 600 seconds at a 5-second cycle keeps 121 of 130 samples. The cycle is taken
                // from the first pulse record only.
                int dataNum = (int)(workoutDuration / measureCycle);

                // データが多いなら詰める
                if (dataNum < hrLst.size()) {
                    // subList returns a view backed by the original list rather than a new list.
                    List<Long> tempHrLst = hrLst.subList(0,dataNum+1);
                    hrLst = tempHrLst;
                }
            }
        }
        mHeartRateGraphView.setHeartRateList(hrLst);
        mHeartRateGraphView.setHeartRatePopupEnabled(true);
        mHeartRateGraphView.setHRRestAndHRMax(mEntity.getHrRest(), mEntity.getHrMax());
        // A span that is already set, from a restore or an earlier zoom, is kept; only 0 is
        // replaced by the default.
        if (mCurrentGraphMaxValue == 0) {
            mCurrentGraphMaxValue = getNoExpansionGraphMaxValue();
        }
        // Applied directly, without the beginScaleModify and commitScaleModify pair used on zoom
        // changes.
        setHertRateGraphZoomValue(false);
        if (mPortrait) {
            mGraphZoomImageButton.setEnabled(true);
        }
        setZoomButtonEnabled();
    }

    /**
     * Workouts of up to 600 seconds get a 600-second axis; longer ones are rounded up to a
     * multiple of 1800. For example 2000 seconds gives ceil(1.11) = 2, so 3600, and 5400 seconds
     * stays 5400.
     */
    final long getNoExpansionGraphMaxValue() {
        long value = HEART_RATE_GRAPH_DELIMITED_TIME;
        if (mEntity.getMeasureDuration() <= HEART_RATE_GRAPH_ZOOM_10) {
            value = HEART_RATE_GRAPH_ZOOM_10;
        } else {
            double d = Math.ceil(
                    ((double) mEntity.getMeasureDuration()) / HEART_RATE_GRAPH_DELIMITED_TIME);
            if (d < 1) { d = 1; }
            value = (long)d * HEART_RATE_GRAPH_DELIMITED_TIME;
        }
        return value;
    }

    /**
     * Sets the x maximum to the span with ticks at half of it, and the number of samples per
     * plotted point from the first record's measure cycle. The list must be non-empty because
     * element 0 is read.
     */
    final void setHertRateGraphZoomValue(boolean beginFlg) {
        if (beginFlg) { mHeartRateGraphView.beginScaleModify(); }

        long xGridStep = mCurrentGraphMaxValue;
        long tickStep = xGridStep / 2;
        mHeartRateGraphView.setGraphXMax(xGridStep, tickStep);

        // プロット数設定
        long tempMeasureCycle = mPulseEntityList.get(0).getMeasureCycle();
        // Integer division at each step: 3600 / 5 / 75 = 9, and 600 / 10 / 75 = 0.
        int numPerPlot = (int)mCurrentGraphMaxValue / (int)tempMeasureCycle / HEART_RATE_GRAPH_PLOT_NUM;
        mHeartRateGraphView.setNumPerPlot(numPerPlot);

        if (beginFlg) { mHeartRateGraphView.commitScaleModify(); }
    }

    /**
     * Zooming in moves any span above 3600 to 3600, then 3600 to 1800 and 1800 to 600, where it
     * stops. Zooming out walks back from 600 to 1800 to 3600, then to the record's default span; a
     * 5400 default therefore goes 5400 → 3600 → 1800 → 600 and back.
     */
    final void zoomHeartRateGraph(boolean addZoom) {
        if (addZoom) {
            if (mCurrentGraphMaxValue > HEART_RATE_GRAPH_ZOOM_60) {
                mCurrentGraphMaxValue = HEART_RATE_GRAPH_ZOOM_60;
            } else if (mCurrentGraphMaxValue == HEART_RATE_GRAPH_ZOOM_60) {
                mCurrentGraphMaxValue = HEART_RATE_GRAPH_ZOOM_30;
            } else if (mCurrentGraphMaxValue == HEART_RATE_GRAPH_ZOOM_30) {
                mCurrentGraphMaxValue = HEART_RATE_GRAPH_ZOOM_10;
            }
        } else {
            if (mCurrentGraphMaxValue == HEART_RATE_GRAPH_ZOOM_10) {
                mCurrentGraphMaxValue = HEART_RATE_GRAPH_ZOOM_30;
            } else if (mCurrentGraphMaxValue == HEART_RATE_GRAPH_ZOOM_30) {
                mCurrentGraphMaxValue = HEART_RATE_GRAPH_ZOOM_60;
            } else if (mCurrentGraphMaxValue == HEART_RATE_GRAPH_ZOOM_60) {
                mCurrentGraphMaxValue = getNoExpansionGraphMaxValue();
            }
        }
        // The new span is always committed and the button states refreshed, even when the span did
        // not change.
        setHertRateGraphZoomValue(true);
        setZoomButtonEnabled();
    }

    /**
     * Above 3600 only zoom-in works. At 3600 or 1800 zoom-in works and zoom-out works only while
     * the workout is longer than the span. At 600 zoom-in is off. Any other span, such as 0 for an
     * empty graph, disables both. For example a 1500-second workout at 1800 cannot zoom out.
     */
    final void setZoomButtonEnabled() {
        if (mCurrentGraphMaxValue > HEART_RATE_GRAPH_ZOOM_60) {
            mGraphReductionImageButton.setEnabled(false);
            mGraphExpansionImageButton.setEnabled(true);
        } else if (mCurrentGraphMaxValue == HEART_RATE_GRAPH_ZOOM_60 ||
                mCurrentGraphMaxValue == HEART_RATE_GRAPH_ZOOM_30) {
            mGraphExpansionImageButton.setEnabled(true);
            if (mEntity.getMeasureDuration() > mCurrentGraphMaxValue) {
                mGraphReductionImageButton.setEnabled(true);
            } else {
                mGraphReductionImageButton.setEnabled(false);
            }
        } else if (mCurrentGraphMaxValue == HEART_RATE_GRAPH_ZOOM_10) {
            mGraphExpansionImageButton.setEnabled(false);
            if (mEntity.getMeasureDuration() > mCurrentGraphMaxValue) {
                mGraphReductionImageButton.setEnabled(true);
            } else {
                mGraphReductionImageButton.setEnabled(false);
            }
        } else {
            mGraphReductionImageButton.setEnabled(false);
            mGraphExpansionImageButton.setEnabled(false);
        }
    }

    /**
     * Durations of 24 hours or more are capped at 23:59'59"; for example 90000 seconds shows the
     * cap.
     */
    private String convertMeasureDurationToStr(long measureDurationSec) {
        long hour = measureDurationSec / 3600;
        long min = (measureDurationSec % 3600) / 60;
        long sec = (measureDurationSec % 3600) % 60;
        if (hour > 23) { hour = 23; min = 59; sec = 59; }
        return String.format(MEASURE_DURATION_FORMAT, hour, min, sec);
    }

    /**
     * Seconds are dropped, for example 5430 seconds gives 01:30, and anything from 24 hours upward
     * shows 23:59.
     */
    private String convertZoneTimeToStr(long zoneDurationSec) {
        long hour = (zoneDurationSec) / 3600;
        long min = (zoneDurationSec % 3600) / 60;
        if (hour > 23) { hour = 23; min = 59; }

        return String.format(ZONE_TIME_FORMAT, hour, min);
    }

    /**
     * A shared 250 ms click lock is taken on every accepted click, and clicks that arrive while it
     * is held are ignored.
     */
    private View.OnClickListener mOnclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (OnClickStopper.isLock()) {
                return;
            }
            OnClickStopper.lock(250L);
            switch (v.getId()) {
                case R.id.heart_rate_image_btn:
                    // Leaving zoom mode shows the summary again, shrinks the graph with animation
                    // and resets the span to the record's default.
                    if (mZoom) {
                        mHertRateValueLayout.setVisibility(View.VISIBLE);
                        mZoneTableLayout.setVisibility(View.VISIBLE);
                        mGraphZoomButtonLayout.setVisibility(View.GONE);
                        mGraphZoomImageButton.setBackground(mZoomInButtonDrawable);

                        mZoom = false;
                        increaseHeartRateGraphHeight(-mZoomInGraphIncreaseHeight, true);

                        mCurrentGraphMaxValue = getNoExpansionGraphMaxValue();
                        setHertRateGraphZoomValue(true);
                        setZoomButtonEnabled();
                    } else {
                        // zoom mode
                        mHertRateValueLayout.setVisibility(View.INVISIBLE);
                        // Entering zoom mode hides the summary, grows the graph and then steps the
                        // span in by one level.
                        mZoneTableLayout.setVisibility(View.INVISIBLE);
                        mGraphZoomButtonLayout.setVisibility(View.VISIBLE);
                        mGraphZoomImageButton.setBackground(mZoomOutButtonDrawable);
                        mZoom = true;
                        increaseHeartRateGraphHeight(mZoomInGraphIncreaseHeight, true);
                        zoomHeartRateGraph(true);
                    }
                    break;
                case R.id.type_image_btn:
                    IconSelectorPopupWindow window =
                            new IconSelectorPopupWindow(getActivity());
                    window.setOnIconClickListener(new IconSelectorPopupWindow.OnIconClickListener() {
                        @Override
                        public void onClick(int layoutPosition, int imageResId) {
                            // Releases the click lock taken when the popup was opened, so choosing
                            // an icon is not swallowed.
                            OnClickStopper.unlock();

                            if (mDownloading) {
                                showOtherProcessingDialog();
                                return;
                            }

                            String eventType;
                            // Maps the chosen icon back to its event code; an unknown id counts as
                            // "99".
                            switch (imageResId) {
                                case R.drawable.ic_workout_mini_run:
                                    eventType = "0";
                                    break;
                                case R.drawable.ic_workout_mini_walk:
                                    eventType = "1";
                                    break;
                                case R.drawable.ic_workout_mini_bicycle:
                                    eventType = "2";
                                    break;
                                case R.drawable.ic_workout_mini_weight_training:
                                    eventType = "10";
                                    break;
                                case R.drawable.ic_workout_mini_aerobics:
                                    eventType = "11";
                                    break;
                                case R.drawable.ic_workout_mini_none:
                                default:
                                    eventType = "99";
                                    break;
                            }

                            // 同じ場合は何もしない
                            if (eventType.equals(mEntity.getEvent())) { return; }

                            // 処理中は縦画面に固定する
                            getActivity().setRequestedOrientation(
                                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            // The orientation stays locked to portrait until the WORKOUT_SET
                            // response is handled.
                            openProgressDialog();
                            new WorkoutApp(getActivity()).
                                    setEvent(mEntity.getId(), eventType);
                        }
                    });
                    window.setIconSize(mPopupIconSize, mPopupIconSize);
                    window.setIconResIds(WORKOUT_TYPE_RES_IDS);
                    window.show(v);
                    break;
                case R.id.graph_reduction_button:
                    // ズーム縮小
                    zoomHeartRateGraph(false);
                    break;
                case R.id.graph_expansion_button:
                    // ズーム拡大
                    zoomHeartRateGraph(true);
                    break;
            }
        }
    };

    /**
     * Returns the parent only when it is a WorkoutLogMainFragment, otherwise null.
     */
    private WorkoutLogMainFragment getWorkoutLogMainFragment() {
        Fragment fragment = getParentFragment();

        if ((fragment != null) && fragment instanceof WorkoutLogMainFragment) {
            return (WorkoutLogMainFragment)fragment;
        }
        return null;
    }

    /**
     * 既に実行中の他の種類のWorkout Service処理があるので処理はしないことを通知するダイアログを表示する。
     * @see #openErrorDialog
     */
    final void showOtherProcessingDialog() {
        openErrorDialog(HeartRateError.OTHER_PROCESSING);
    }

    /**
     * Chooses the message and the listener for the error kind and records the error first, so
     * onSaveInstanceState can store it and a recreated fragment can reopen the same dialog.
     */
    private void openErrorDialog(HeartRateError error) {
        CommonDialog.CommonDialogListener listener = null;
        String msg = null;
        if (error == HeartRateError.OTHER_PROCESSING) {
            msg = getResources().getString(R.string.Log_AlertMessage_CommandError);
            listener = mNormalErrorDialogClickListener;
        } else if (error == HeartRateError.NO_RESOURCES) {
            msg = getResources().getString(R.string.WorkoutLog_Alert_NoResources);
            listener = mNoResourcesErrorDialogClickListener;
        }
        mHeartRateError = error;
        DialogHelper.openCommonDialog(getActivity(), CommonDialogType.OK, msg,
                listener, true);
    }

    /**
     * A negative value shrinks the graph. The target height is the current measured height plus
     * the value, so this needs a completed layout.
     */
    final void increaseHeartRateGraphHeight(int value, boolean isAnimation) {
        if (!isAnimation) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mHeartRateGraphView.getLayoutParams();
            layoutParams.height = mHeartRateGraphView.getHeight() + value;
            mHeartRateGraphView.setLayoutParams(layoutParams);    //レイアウトパラメーターのセット
        } else {
            // Animates the height linearly over 200 ms from the current height to the target,
            // setting the layout params on every frame.
            ValueAnimator valueAnimator = ValueAnimator.ofInt(mHeartRateGraphView.getHeight(),
                    mHeartRateGraphView.getHeight() + value);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mHeartRateGraphView.getLayoutParams();
                    layoutParams.height = (Integer) animation.getAnimatedValue();
                    mHeartRateGraphView.setLayoutParams(layoutParams);    //レイアウトパラメーターのセット
                }
            });
            // A transparent button sits on top of the window's decor view while the animation
            // runs, so touches land on it instead of the controls beneath, and it is removed when
            // the animation ends.
            final Button button = new Button(getActivity());
            button.setBackgroundColor(Color.TRANSPARENT);
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    ((ViewGroup) getActivity().getWindow().getDecorView()).addView(button);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    ((ViewGroup) getActivity().getWindow().getDecorView()).removeView(button);
                }
            });

            valueAnimator.setDuration(200);
            valueAnimator.setInterpolator(new LinearInterpolator());
            valueAnimator.start();
        }


    }

    /**
     * A missing web response counts as a communication failure only for set and delete; for get it
     * leaves the error at ERROR_NONE.
     */
    @Override
    public void onResponseWorkout(WorkoutServiceResponseEntity entity) {
        LocalError localSqlError = LocalError.ERROR_NONE;
        if (entity.getWebResponseEntity() == null) {
            if (entity.getWorkoutAction() == WorkoutAction.WORKOUT_SET ||
                    entity.getWorkoutAction() == WorkoutAction.WORKOUT_DEL) {
                localSqlError = LocalError.WEB_COMMUNICATION_FAIL;
            }
        } else {
            localSqlError = entity.getWebResponseEntity().getLocalError();
        }

        // After a fetch, a missing record opens the no-resources dialog; otherwise the portrait
        // type icon and steps are refreshed and the pulse records reloaded, which may request
        // their download.
        if (entity.getWorkoutAction().equals(WorkoutAction.WORKOUT_GET)) {
                        if (mEntity == null) {
                            openErrorDialog(HeartRateError.NO_RESOURCES);
                        } else {
                            if (mPortrait) {
                                mWorkoutTypeImageButton
                                        .setBackground(getWorkoutTypeDrawable(mEntity.getEvent()));
                                setStepAndDistanceView();
                            }
                            loadPulseEntityList();
                        }

            // This is the only place the download flag is cleared, and the type button is
            // re-enabled only for a portrait record with a server id.
            mDownloading = false;
            if (mPortrait && mEntity != null && mEntity.getId() != null) {
                mWorkoutTypeImageButton.setEnabled(true);
            }
        } else if (entity.getWorkoutAction().equals(WorkoutAction.WORKOUT_SET)) {
            // The icon and steps are redrawn from mEntity only on success; the orientation lock is
            // released either way.
            if (localSqlError == LocalError.ERROR_NONE) {
                mWorkoutTypeImageButton.setBackground(getWorkoutTypeDrawable(mEntity.getEvent()));
                setStepAndDistanceView();
            }
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        } else if (entity.getWorkoutAction().equals(WorkoutAction.WORKOUT_DEL)) {
            // On success the parent is told the record is gone and the orientation stays locked;
            // on failure only the lock is released.
            if (localSqlError == LocalError.ERROR_NONE) {
                mListener.onFinishDeleteWorkout();
            } else {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        }
    }

    /**
     * Re-reads the pulse records from the cache whatever the response holds, then redraws the
     * graph; mEntity must be set here.
     */
    @Override
    public void onResponseWorkoutPulse(WorkoutPulseServiceResponseEntity entity) {
        mPulseEntityList = CacheWorkoutPulseRecordsModel.select(
                Database.open(false), mEntity.getId());
        showHeartRateGraph();
    }
}
