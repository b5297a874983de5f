/*
 * Binds a list of workout records to list rows, one row per record. The constructor decodes the
 * type icons and reads the unit system once, so every row shares those values. getView inflates a
 * row only when no recycled view is given, caching its child views in a ViewHolder kept as the
 * view's tag. It then sets every field on each call, so nothing from a recycled row's earlier
 * record stays visible. Each row's zone durations are handed to its WorkoutBarGraphView, which
 * shows them as shares of the measured duration.
 */
package com.epson.pulsenseview.view.workout;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.epson.pulsenseview.R;
import com.epson.pulsenseview.ble.utility.SimpleDate;
import com.epson.pulsenseview.entity.sqlite.WorkWorkoutRecordEntity;
import com.epson.pulsenseview.helper.DateTimeConvertHelper;
import com.epson.pulsenseview.helper.EnvironmentPreferenceHelper;
import com.epson.pulsenseview.helper.UnitConvertHelper;
import com.epson.pulsenseview.view.calendar.CalendarFragmentUtil;

import java.util.List;

public class WorkoutListViewAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * The list reference passed in is kept, and getCount and getItem read it directly, so it must
     * not be null.
     */
    private List<WorkWorkoutRecordEntity> mWorkoutRecordEntityList;
    private int mLayoutId;
    @SuppressWarnings("FieldCanBeLocal")
    private Bitmap mWalkIcon;
    @SuppressWarnings("FieldCanBeLocal")
    private Bitmap mRunIcon;
    @SuppressWarnings("FieldCanBeLocal")
    private Bitmap mBicycleIcon;
    @SuppressWarnings("FieldCanBeLocal")
    private Bitmap mAerobicsIcon;
    @SuppressWarnings("FieldCanBeLocal")
    private Bitmap mWeightTrainingIcon;
    @SuppressWarnings("FieldCanBeLocal")
    private Bitmap mTypeNoneIcon;

    /**
     * Appends " -" after the formatted start time.
     */
    private static final String START_TIME_FORMAT = "%s -";

    /**
     * Prints hours, minutes and seconds as two-digit fields, so 1, 23 and 20 become 01:23'20".
     */
    private static final String MEASURE_DURATION_FORMAT = "%02d:%02d'%02d\"";
    /**
     * Fixed at construction; true only for the metric system, and it selects both the calorie and
     * the distance unit labels.
     */
    private final boolean mUnitMetric;

    public WorkoutListViewAdapter(int layoutId,
                                  LayoutInflater inflater,
                                  List<WorkWorkoutRecordEntity> workoutRecordEntityList) {
        mLayoutId = layoutId;
        mInflater = inflater;
        mWorkoutRecordEntityList = workoutRecordEntityList;

        // Each icon is decoded once from a drawable resource id here and reused for every row.
        mWalkIcon = BitmapFactory
                .decodeResource(mInflater.getContext().getResources(),
                        2131165837);
        mRunIcon = BitmapFactory
                .decodeResource(mInflater.getContext().getResources(),
                        2131165835);
        mBicycleIcon = BitmapFactory
                .decodeResource(mInflater.getContext().getResources(),
                        2131165834);
        mAerobicsIcon = BitmapFactory
                .decodeResource(mInflater.getContext().getResources(),
                        2131165833);
        mWeightTrainingIcon = BitmapFactory
                .decodeResource(mInflater.getContext().getResources(),
                        2131165838);

        mTypeNoneIcon = BitmapFactory
                .decodeResource(mInflater.getContext().getResources(),
                        2131165836);

        mUnitMetric = EnvironmentPreferenceHelper.getUnitSystem()
                .equals(EnvironmentPreferenceHelper.UnitSystemType.METRIC_SYSTEM);
    }

    @Override
    public int getCount() {
        return mWorkoutRecordEntityList.size();
    }

    @Override
    public WorkWorkoutRecordEntity getItem(int position) {
        return mWorkoutRecordEntityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0; this adapter does not give rows distinct ids.
        return 0;
    }

    @Override
    @SuppressWarnings("deprecation")
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // children are looked up once; a recycled row brings its ViewHolder back through getTag.
        if (convertView == null) {
            view = mInflater.inflate(mLayoutId, null, false);
            holder = new ViewHolder();
            holder.setStartDateTextView(
                    (TextView) view.findViewById(R.id.workoutList_startDate));
            holder.setDayOfDateTextView(
                    (TextView) view.findViewById(R.id.workoutList_daofdate));
            holder.setIconImageView(
                    (ImageView) view.findViewById(R.id.workoutList_type));
            holder.setStartTimeTextView(
                    (TextView) view.findViewById(R.id.workoutList_startTime));
            holder.setMeasureDurationTextView(
                    (TextView) view.findViewById(R.id.workoutList_measureDuration));
            holder.setCalorieTextView(
                    (TextView) view.findViewById(R.id.workoutList_calorieNumber));
            holder.setCalorieUnitTextView(
                    (TextView) view.findViewById(R.id.workoutList_calorieUnit));
            holder.setMaxTextView(
                    (TextView) view.findViewById(R.id.workoutList_max));
            holder.setDistanceTextView(
                    (TextView) view.findViewById(R.id.workoutList_distance));
            holder.setDistanceUnitTextView(
                    (TextView) view.findViewById(R.id.workoutList_distanceUnit));
            holder.setStepTextView(
                    (TextView) view.findViewById(R.id.workoutList_steps));
            holder.setBarGraphView(
                    (WorkoutBarGraphView) view.findViewById(R.id.workoutList_graphBar));

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // getItem reads the list by index, so position must lie between 0 and getCount() - 1.
        WorkWorkoutRecordEntity item = getItem(position);

        final boolean isDisplayDateString;

        //アイテムの位置に応じて処理する。
        if (position == 0) {
            isDisplayDateString = true;
        } else {
            // Reading position - 1 cannot go below 0 because position 0 takes the other branch.
            WorkWorkoutRecordEntity item2 = getItem(position - 1);
            isDisplayDateString = !item.getStartDate().equals(item2.getStartDate());
        }

        String dateString = DateTimeConvertHelper.makeWorkoutDateString(
                item.getStartDate());

        //日付のテキストビューを設定する。
        if (isDisplayDateString) {
            holder.getStartDateTextView().setText(dateString);
        } else {
            holder.getStartDateTextView().setText("");
        }

        //日付のテキストの表示、色。
        if (isDisplayDateString) {
            // If getDayOfDate returns a value outside 1 to 7, the default branch leaves strId2 at
            // 0 and color at fully transparent 0x00000000.
            int strId2 = 0;
            int color = 0x00000000;

            // The start date string is parsed into SimpleDate to get the year, month and day for
            // the weekday lookup.
            SimpleDate targetDate = new SimpleDate(item.getStartDate());
            int week = CalendarFragmentUtil.getDayOfDate(targetDate.getYear(),
                    targetDate.getMonth(), targetDate.getDay());

            // Values 1 to 7 map Sunday through Saturday; Monday to Friday share one color
            // resource, while Sunday and Saturday each use their own.
            switch (week) {
                case 1:
                    // 日曜
                    strId2 = R.string.common_sun;
                    color = mInflater.getContext().getResources()
                            .getColor(2131034415);
                    break;
                case 2:
                    // 月曜
                    strId2 = R.string.common_mon;
                    color = mInflater.getContext().getResources()
                            .getColor(2131034413);
                    break;
                case 3:
                    // 火曜
                    strId2 = R.string.common_tue;
                    color = mInflater.getContext().getResources()
                            .getColor(2131034413);
                    break;
                case 4:
                    // 水曜
                    strId2 = R.string.common_wed;
                    color = mInflater.getContext().getResources()
                            .getColor(2131034413);
                    break;
                case 5:
                    // 木曜
                    strId2 = R.string.common_thu;
                    color = mInflater.getContext().getResources()
                            .getColor(2131034413);
                    break;
                case 6:
                    // 金曜
                    strId2 = R.string.common_fri;
                    color = mInflater.getContext().getResources()
                            .getColor(2131034413);
                    break;
                case 7:
                    // 土曜
                    strId2 = R.string.common_sat;
                    color = mInflater.getContext().getResources()
                            .getColor(2131034414);
                    break;
                default:
            }

            holder.getDayOfDateTextView().setText(strId2);
            holder.getDayOfDateTextView().setTextColor(color);
        } else {
            holder.getDayOfDateTextView().setText("");
        }

        //タイプのアイコンを表示する。
        boolean flgTypeWalkOrRun = false;
        Bitmap icon = mTypeNoneIcon;

        if ("0".equals(item.getEvent())) {
            icon = mRunIcon;
            flgTypeWalkOrRun = true;
        } else if ("1".equals(item.getEvent())) {
            icon = mWalkIcon;
            flgTypeWalkOrRun = true;
        } else if ("2".equals(item.getEvent())) {
            icon = mBicycleIcon;
        } else if ("11".equals(item.getEvent())) {
            icon = mAerobicsIcon;
        } else if ("10".equals(item.getEvent())) {
            icon = mWeightTrainingIcon;
        } else if ("99".equals(item.getEvent())) {
            flgTypeWalkOrRun = true;
        }

        holder.getIconImageView().setImageBitmap(icon);

        //開始時刻のテキストビューを設定する。
        String strStartTime2 = String.format(START_TIME_FORMAT,
                DateTimeConvertHelper.getWorkoutTimeStringUTC(
                        item.getStartTime(),
                        EnvironmentPreferenceHelper.isTimeStyle24()));
        holder.getStartTimeTextView().setText(strStartTime2);

        //ワークアウトの測定時間。
        long seconds = item.getMeasureDuration();

        long hours = seconds / 3600L;
        seconds = seconds % 3600L;
        long minutes = seconds / 60L;
        seconds = seconds % 60L;

        //23時間59分59秒で打ち切る。
        if (hours > 23L) {
            hours = 23L;
            minutes = 59L;
            seconds = 59L;
        }
        String strMeasureDuration = String.format(MEASURE_DURATION_FORMAT,
                (int) hours,
                (int) minutes,
                (int) seconds);
        holder.getMeasureDurationTextView().setText(strMeasureDuration);

        //消費カロリー。
        String strCalorieNumber = String.format("%d",
                item.getExerciseCalorieOut() / 10L);
        holder.getCalorieTextView().setText(strCalorieNumber);

        //消費カロリー単位のテキストビューを設定する。
        if (mUnitMetric) {
            holder.getCalorieUnitTextView().setText(R.string.common_unit_kcal);
        } else {
            holder.getCalorieUnitTextView().setText(R.string.common_unit_cal);
        }

        //最大値のテキストビューを設定する。
        String strMaxTextView = String.format("%d",
                item.getMax());
        holder.getMaxTextView().setText(strMaxTextView);

        //距離のテキストビューを設定する。
        String strDistance;

        // The distance is converted from centimetres to km or miles and shown to one decimal
        // place. For types other than walk or run the number is replaced by "-.-", but the unit
        // label is still set.
        if (mUnitMetric) {
            strDistance = String.format("%.1f",
                    UnitConvertHelper.cm2km(item.getDistance()));
            if (!flgTypeWalkOrRun) {
                strDistance = "-.-";
            }

            holder.getDistanceTextView().setText(strDistance);
            holder.getDistanceUnitTextView().setText(R.string.common_unit_km);
        } else {
            strDistance = String.format("%.1f",
                    UnitConvertHelper.cm2mile(item.getDistance()));

            if (!flgTypeWalkOrRun) {
                strDistance = "-.-";
            }

            holder.getDistanceTextView().setText(strDistance);
            holder.getDistanceUnitTextView().setText(R.string.common_unit_mile);
        }

        //歩数のテキストビューを設定する。
        String strSteps = String.valueOf(item.getSteps());
        if (!flgTypeWalkOrRun) {
            strSteps = "-";
        }
        holder.getStepTextView().setText(strSteps);

        //各ゾーンの割合のバー。
        holder.getBarGraphView()
                .setTimes(item.getMeasureDuration(), item.getBelowZoneDuration(), item.getFatBurnZoneDuration(),
                          item.getAerobicZoneDuration(), item.getAnaerobicZoneDuration(), item.getMaximumZoneDuration());

        return view;
    }

    /**
     * Holds a row's child views so recycled rows skip findViewById; the setters are called once
     * after inflation and only the getters are used afterwards.
     */
    static class ViewHolder {
        private TextView startDateTextView;
        private TextView dayOfDateTextView;
        private ImageView iconImageView;
        private TextView startTimeTextView;
        private TextView measureDurationTextView;
        private TextView calorieTextView;
        private TextView calorieUnitTextView;
        private TextView maxTextView;
        private TextView distanceTextView;
        private TextView distanceUnitTextView;
        private TextView stepTextView;
        private WorkoutBarGraphView barGraphView;

        public TextView getStartDateTextView() {
            return startDateTextView;
        }

        public void setStartDateTextView(TextView startDateTextView) {
            this.startDateTextView = startDateTextView;
        }

        public TextView getDayOfDateTextView() {
            return dayOfDateTextView;
        }

        public void setDayOfDateTextView(TextView dayOfDateTextView) {
            this.dayOfDateTextView = dayOfDateTextView;
        }

        public ImageView getIconImageView() {
            return iconImageView;
        }

        public void setIconImageView(ImageView iconImageView) {
            this.iconImageView = iconImageView;
        }

        public TextView getStartTimeTextView() {
            return startTimeTextView;
        }

        public void setStartTimeTextView(TextView startTimeTextView) {
            this.startTimeTextView = startTimeTextView;
        }

        public TextView getMeasureDurationTextView() {
            return measureDurationTextView;
        }

        public void setMeasureDurationTextView(TextView measureDurationTextView) {
            this.measureDurationTextView = measureDurationTextView;
        }

        public TextView getCalorieTextView() {
            return calorieTextView;
        }

        public void setCalorieTextView(TextView calorieTextView) {
            this.calorieTextView = calorieTextView;
        }

        public TextView getCalorieUnitTextView() {
            return calorieUnitTextView;
        }

        public void setCalorieUnitTextView(TextView calorieUnitTextView) {
            this.calorieUnitTextView = calorieUnitTextView;
        }

        public TextView getMaxTextView() {
            return maxTextView;
        }

        public void setMaxTextView(TextView maxTextView) {
            this.maxTextView = maxTextView;
        }

        public TextView getDistanceTextView() {
            return distanceTextView;
        }

        public void setDistanceTextView(TextView distanceTextView) {
            this.distanceTextView = distanceTextView;
        }

        public TextView getDistanceUnitTextView() {
            return distanceUnitTextView;
        }

        public void setDistanceUnitTextView(TextView distanceUnitTextView) {
            this.distanceUnitTextView = distanceUnitTextView;
        }

        public TextView getStepTextView() {
            return stepTextView;
        }

        public void setStepTextView(TextView stepTextView) {
            this.stepTextView = stepTextView;
        }

        public WorkoutBarGraphView getBarGraphView() {
            return barGraphView;
        }

        public void setBarGraphView(WorkoutBarGraphView barGraphView) {
            this.barGraphView = barGraphView;
        }
    }
}
