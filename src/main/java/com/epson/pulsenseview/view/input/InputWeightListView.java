/*
 * Shows the weight entry for one day as a list of at most one row. add ignores calls once a row
 * exists, and isFullItems reports full from then on. Each row is inflated, tagged with its
 * WeightListItem and bound by drawRow; taps inside a row are traced back to that tag and passed to
 * the InputWeightItemListener. Removal shrinks the row's height to zero in an animation. Only when
 * the animation ends is the row detached, dropped from the list and the rest renumbered, after
 * which the animation end listener is called.
 */
package com.epson.pulsenseview.view.input;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.epson.pulsenseview.R;
import com.epson.pulsenseview.constant.AppTimeZone;
import com.epson.pulsenseview.entity.input.WeightInputRecordEntity;
import com.epson.pulsenseview.helper.DateTimeConvertHelper;
import com.epson.pulsenseview.helper.EnvironmentPreferenceHelper;
import com.epson.pulsenseview.helper.EnvironmentPreferenceHelper.UnitSystemType;
import com.epson.pulsenseview.helper.ViewHelper;
import com.epson.pulsenseview.helper.WeightHelper;

import java.util.Date;
import java.util.Locale;

/**
 * ListView component for Input weight
 */
public class InputWeightListView extends AbstractInputListView<WeightListItem> implements View.OnClickListener {

    private Context context;
    /**
     * True from the start to the end of a remove animation; onClick ignores every tap while it is
     * set.
     */
    boolean isAnimation = false;
    IListViewAnimationEndListener listViewAnimationEndListener;
    private boolean isMilitaryTime = false;
    private String strKg;
    private String strLb;

    /**
     * Read only in init, so a unit setting changed later shows only in a newly created view.
     */
    private UnitSystemType unitType;

    /**
     * Shown as the reference date of every row, formatted in UTC; while null, that field is empty.
     * Setting it does not redraw, so only rows drawn afterwards use the new value.
     */
    private Date dayOfCoodinate = null;

    public InputWeightListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Both unit labels are loaded once per view, and drawRow picks one of them for each row.
        strKg = getResources().getString(R.string.str_unit_kg);
        strLb = getResources().getString(R.string.str_unit_lb);
    }

    public InputWeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strKg = getResources().getString(R.string.str_unit_kg);
        strLb = getResources().getString(R.string.str_unit_lb);
    }

    public InputWeightListView(Context context) {
        super(context);
        strKg = getResources().getString(R.string.str_unit_kg);
        strLb = getResources().getString(R.string.str_unit_lb);
    }

    public void setMilitaryTime(boolean isMilitary) {
        this.isMilitaryTime = isMilitary;
    }

    public boolean isMilitaryTime(){
    	return this.isMilitaryTime;
    }

    public void setDayOfCoodinate(Date date) {
        this.dayOfCoodinate = date;
    }

    private InputWeightItemListener inputWeightItemListener;

    public interface InputWeightItemListener {
        void onItemCheckClicked(InputWeightListView listView, View view, WeightListItem entity);

        void onItemWeightClicked(InputWeightListView listView, View view, WeightListItem entity);

        void onItemFatClicked(InputWeightListView listView, View view, WeightListItem entity);

        void onItemDeleteClicked(InputWeightListView listView, View view, WeightListItem entity);

    }

    public void setInputWeightItemListener(InputWeightItemListener inputWeightItemListener) {
        this.inputWeightItemListener = inputWeightItemListener;
    }

    /**
     * 
     * @param listener
     */
    public void setListViewAnimationEndListener(IListViewAnimationEndListener listener) {
        this.listViewAnimationEndListener = listener;
    }

    /**
     * Base-class hook that stores the context and reads the unit system.
     */
    @Override
    protected void init(Context context) {
        this.context = context;

        this.unitType = EnvironmentPreferenceHelper.getUnitSystem();
    }

    /**
     * add
     * 
     * @param entity
     *            WeightInputRecordEntity
     * @param animation
     *            boolean
     */
    public void add(WeightInputRecordEntity entity, boolean animation) {
        // 一行だけにする
        if (getList().size() > 0) {
            return;
        }

        // The update flag comes from the animation argument and later decides in drawRow whether
        // the check mark is visible.
        WeightListItem listItem = new WeightListItem(entity);
        listItem.setUpdate(animation);
        this.getList().add(listItem);
        // The position is size minus one, which is always 0 here, so drawRow hides the separator
        // line for this row.
        listItem.setItemPosition(getList().size() - 1);

        LinearLayout layout = createListItemLayout(listItem, this);
        this.addView(layout);

        View v = listItem.getItemLayout();
        // Measuring with unspecified specs gives the row's natural height before layout. That
        // height is stored for use by the remove animation.
        v.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        listItem.setItemHeight(listItem.getItemLayout().getMeasuredHeight());
        this.setAnimationForAdd(listItem);
    }

    /**
     * remove
     * 
     * @param index
     *            int
     */
    public void remove(int index) {
        if (getList().isEmpty()) {
            return;
        }

        // An index outside 0 to size minus one is ignored. A valid row leaves the list only when
        // its animation ends.
        if (index < 0 || index >= getList().size()) {
            return;
        }

        WeightListItem listitem = (WeightListItem) getList().get(index);
        this.setAnimationForRemove(listitem);
    }

    /**
     * remove
     * 
     * @param listItem
     *            WeightListItem
     */
    public void remove(WeightListItem listItem) {
        if (getList().isEmpty()) {
            return;
        }

        // 同一アイテム判定
        if (!getList().contains(listItem)) {
            return;
        }

        this.setAnimationForRemove(listItem);
    }

    /**
     * get item.
     */
    @Override
    public WeightListItem getItem(int position) {
        return (WeightListItem) getList().get(position);
    }

    /*
     * row item
     */
    private LinearLayout createListItemLayout(WeightListItem entity, LinearLayout listView) {
        // Inflated with attachToRoot false so that add attaches the row itself. The tag lets
        // onClick find the item from any child view.
        LinearLayout layout = (LinearLayout) getInflater().inflate(R.layout.v_input_weight_list_item, this, false);
        entity.setItemLayout(layout);
        layout.setTag(entity);
        drawRow(layout, entity, !(entity.getItemPosition() == 0));
        return layout;
    }

    @Override
    protected void drawRow(View v, WeightListItem entity, boolean bLine) {
        if (entity == null) {
            return;
        }

        AQuery vQuery = new AQuery(v);

        // date and time
        vQuery.id(R.id.tvWeightentryDate).text(DateTimeConvertHelper.getDayAndMonth(this.getContext(), entity.getEntity().getDate())).textColor(Color.WHITE);

        // reference date
        vQuery.id(R.id.tvKijunDate).text(
                dayOfCoodinate != null ? DateTimeConvertHelper
                        .getDayAndMonth(this.getContext(), this.dayOfCoodinate, AppTimeZone.UTC) : "").textColor(Color.WHITE);

        // weight
        vQuery.id(R.id.tvWeightValue).textColor(Color.WHITE).clicked(this);

        // A null weight gives an empty field without calling WeightHelper.
        if (entity.getEntity().getWeight() != null) {
            vQuery.id(R.id.tvWeightValue).text(WeightHelper.getWeightText(entity.getEntity()));
        }else{
            vQuery.id(R.id.tvWeightValue).text("");
        }

        vQuery.id(R.id.tvWeightUnit).textColor(Color.WHITE).text((unitType == UnitSystemType.IMPERIAL_UNITS ? strLb : strKg));

        // fat
        vQuery.id(R.id.tvFatValue).textColor(Color.WHITE).clicked(this);

        // Locale.US keeps a dot as the decimal separator. Width 4 with one decimal pads small
        // values, for example 5.2 becomes " 5.2 " and 21.34 becomes "21.3 ".
        String fat = (entity.getEntity().getFat() != null ? String.format(Locale.US, "%4.1f ", entity.getEntity().getFatFloat()) : "");

        if (entity.getEntity().getFat() != null) {
            vQuery.id(R.id.tvFatValue).text(fat);
        }else{
            vQuery.id(R.id.tvFatValue).text("");
        }

        // change mark icon

        if (entity.getEntity().getWeight() == null && entity.getEntity().getFat() == null) {
            vQuery.id(R.id.mark_check_circle).visibility(View.INVISIBLE);
        } else {
            vQuery.id(R.id.mark_check_circle).clicked(this).visibility((entity.isUpdate() ? View.VISIBLE : View.INVISIBLE));
        }

        // delete icon
        vQuery.id(R.id.imageButtonDelete).clicked(this);

        // line
        vQuery.id(R.id.view_line).visibility((bLine ? View.VISIBLE : View.INVISIBLE));
    }
    
    /* (non-Javadoc)
     * @see com.epson.pulsenseview.view.input.AbstractInputListView#isFullItems()
     */
    @Override
    protected boolean isFullItems() {
        return getList().size() > 0;
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // Taps are dropped during a remove animation or when no listener is set, before any row
        // lookup.
        if (isAnimation) {
            return;
        }

        if(inputWeightItemListener == null){
            return;
        }

        // Walks up from the tapped child to the row root, whose tag was set in
        // createListItemLayout.
        LinearLayout layout = (LinearLayout) ViewHelper.findParentViewById(v, R.id.LinearLayout_content_list_item);
        WeightListItem entity = (WeightListItem) layout.getTag();
        
        if(entity == null){
            return;
        }
        
        switch (v.getId()) {
        // weight
        case R.id.tvWeightValue:
        	inputWeightItemListener.onItemWeightClicked(this, v, entity);
        	break;

        // fat
        case R.id.tvFatValue:
        	inputWeightItemListener.onItemFatClicked(this, v, entity);
        	break;
        	
        // circle
        case R.id.mark_check_circle:
        	inputWeightItemListener.onItemCheckClicked(this, v, entity);
        	break;

        case R.id.imageButtonDelete:
            inputWeightItemListener.onItemDeleteClicked(this, v, entity);
            
            break;
        }
    }

    private void setAnimationForAdd(final WeightListItem entity) {
        // Stored in the inherited animation field. It only slides the row in and does not set
        // isAnimation.
        animation = AnimationUtils.loadAnimation(getContext(), com.epson.pulsenseview.R.anim.add_item_slide_in);
        entity.getItemLayout().startAnimation(animation);
    }

    private void setAnimationForRemove(final WeightListItem entity) {
        // The height is read again from the last measurement, so the shrink starts from the row's
        // current size.
        entity.setItemHeight(entity.getItemLayout().getMeasuredHeight());

        animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The height falls linearly with time: for a 120 px row at interpolatedTime 0.25
                // it is 120 minus 30, which is 90 px. requestLayout applies each step.
                entity.getItemLayout().getLayoutParams().height = entity.getItemHeight() - (int) (entity.getItemHeight() * interpolatedTime);
                entity.getItemLayout().requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                // Declares that this animation changes the view's bounds, since it resizes the
                // row.
                return true;
            }
        };

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isAnimation = true;

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ((LinearLayout) entity.getItemLayout().getParent()).removeView(entity.getItemLayout());
                entity.getItemLayout().removeAllViews();
                getList().remove(entity);
                requestLayout();
                replaceItemPosition();
                isAnimation = false;

                if (listViewAnimationEndListener != null) {
                    listViewAnimationEndListener.onListViewAnimationEnd();
                }
            }
        });

        int height = entity.getItemHeight();
        float density = entity.getItemLayout().getContext().getResources().getDisplayMetrics().density;

        // The duration in milliseconds equals the height in density-independent pixels. For
        // example, 150 px at density 1.5 gives 100 ms, so rows collapse at the same speed on any
        // screen.
        int animTime = (int) (height / density);
        animation.setDuration(animTime);
        entity.getItemLayout().startAnimation(animation);
    }

}
