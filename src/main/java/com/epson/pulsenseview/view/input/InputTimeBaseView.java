/*
 * Shows a date range with previous, next and current-period buttons, and reports range changes to
 * one listener. A TermSelectHelper holds the target date, term type and first flag in local time.
 * Every public date getter and the listener callback pass their dates through
 * DateTimeConvertHelper.local2UTC, so callers see UTC. A button click moves the helper, then
 * dataChanged redraws the buttons and label before calling the listener. setDate only redraws;
 * changeRange and the button clicks also notify.
 */
package com.epson.pulsenseview.view.input;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.epson.pulsenseview.R;
import com.epson.pulsenseview.constant.AppTimeZone;
import com.epson.pulsenseview.helper.DateTimeConvertHelper;
import com.epson.pulsenseview.helper.OnClickStopper;
import com.epson.pulsenseview.helper.TermSelectHelper;
import com.epson.pulsenseview.helper.TermSelectHelper.Term;

import java.util.Calendar;
import java.util.Date;

public class InputTimeBaseView extends LinearLayout implements View.OnClickListener {

    /**
     * Receives the range start and end, the term type, and a date. For the current-period button
     * that date is today; for previous, next and changeRange it is local2UTC applied to null.
     */
    public interface OnTimeBaseDateListener{
        public void onTimeBaseDateChanged(Date start , Date end ,int type,Date date);
    }
    
    private AQuery viewQuery;
    private OnTimeBaseDateListener listener=null;
    /**
     * Sole holder of the range state. It is created in init, which every constructor calls before
     * anything else.
     */
    protected TermSelectHelper termSelectHelper ;
    /**
     * constractor.
     * @param context
     */
    public InputTimeBaseView(Context context) {
        super(context);
        init(context);
    }
    
    /**
     * constractor.
     * @param context
     * @param attrs
     */
    public InputTimeBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    /**
     * constractor.
     * @param context
     * @param attrs
     * @param defStyle
     */
    public InputTimeBaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Inflates the layout into this view itself and wires all three buttons to onClick. The AQuery
     * stays bound to the inflated root, so later id lookups find these children.
     */
    private void init( Context context ){
        LayoutInflater inflater = LayoutInflater.from(context);
        View _self = inflater.inflate( R.layout.v_input_timebase , this);
        
        viewQuery = new AQuery(_self);
        viewQuery.id(R.id.btnNextMonth).clicked(this);
        viewQuery.id(R.id.btnPrevMonth).clicked(this);
        viewQuery.id(R.id.btnThisMonth).clicked(this);
        
        termSelectHelper = new TermSelectHelper();
        
    }
    /**
     * Set target date
     * @param target
     * @param type
     */
    public void setDate(String target,int type){
    	// The string is parsed by getDateFromOriginalFormat, and the target is set before the
    	// type. The redraw follows, but the listener is not called.
    	termSelectHelper.setTarget(DateTimeConvertHelper.getDateFromOriginalFormat(target));
    	termSelectHelper.setTermType(type);
        notifyDateChanged();
    }

    /**
     * Set term type
     * @param type
     */
    public void changeRange(int type){
    	termSelectHelper.setTermType(type);
        // Unlike setDate, this notifies the listener, with a null target.
        dataChanged( null );
    }
    
    public void setIsFirst( boolean first ){
    	termSelectHelper.setFirst(first);
    }
    /**
     * set listener.
     * @param listener
     */
    public void setListener( OnTimeBaseDateListener listener ){
        this.listener = listener;
    } 
    
    /**
     * Refreshes the navigation buttons and the date range label.
     */
    public void notifyDateChanged(){
        // INVISIBLE rather than GONE keeps the space of a hidden button, so the other children of
        // the layout stay in place.
        viewQuery.id(R.id.btnPrevMonth).visibility(termSelectHelper.isPrev()? View.VISIBLE:View.INVISIBLE);
        viewQuery.id(R.id.btnNextMonth).visibility(termSelectHelper.isNext()? View.VISIBLE:View.INVISIBLE);
        // The current-period button is enabled only when today lies outside the shown term. All
        // three dates are converted to UTC before the range test. For example, when the term is
        // the current month, today is inside it and the button is disabled.
        viewQuery.id(R.id.btnThisMonth).enabled(!DateTimeConvertHelper.isInRangeUTC(DateTimeConvertHelper.local2UTC(termSelectHelper.getToday()), DateTimeConvertHelper.local2UTC(termSelectHelper.getTermDate().getStart()), DateTimeConvertHelper.local2UTC(termSelectHelper.getTermDate().getEnd())));
        
        // If a resource is missing while the label is built, the stack trace is printed and the
        // label keeps its previous text; the button states set above still stand.
        try{
            viewQuery.id(R.id.tvDateRange).text(termSelectHelper.toString());
        }catch(Resources.NotFoundException ex){
            ex.printStackTrace();
        }
    }
    
    

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // Each branch acts only when OnClickStopper.lock(v) returns true. Because lock is
        // evaluated first, it is called even when isPrev or isNext is false.
        switch( v.getId()){
            case R.id.btnPrevMonth :
                if(OnClickStopper.lock(v) && termSelectHelper.isPrev()){
                    termSelectHelper.prev();
                    dataChanged( null );
                }
                break;
            case R.id.btnNextMonth:
                if(OnClickStopper.lock(v) && termSelectHelper.isNext()){
                    termSelectHelper.next();
                    dataChanged( null );
                }
                break;
            case R.id.btnThisMonth:
                if(OnClickStopper.lock(v)){
                    // Setting first and the target to today moves the term back to the current
                    // period, and today is also passed to the listener as the chosen date.
                    termSelectHelper.setFirst(true);
                    termSelectHelper.setTarget(termSelectHelper.getToday());
                    dataChanged(termSelectHelper.getToday());
                }
                break;
        }
    }
    


	public Date getStart() {
		return DateTimeConvertHelper.local2UTC(termSelectHelper.getTermDate().getStart());
	}

	public Date getEnd() {
		return DateTimeConvertHelper.local2UTC(termSelectHelper.getTermDate().getEnd());
	}

	public Date getMinDay() {
		return DateTimeConvertHelper.local2UTC(termSelectHelper.getMinDay());
	}

	public Date getMaxDay() {
		return DateTimeConvertHelper.local2UTC(termSelectHelper.getMaxDay());
	}
	public int getTermType(){
		return termSelectHelper.getTermType();
	}
	public Date getToday(){
		return DateTimeConvertHelper.local2UTC(termSelectHelper.getToday());
	}
        
    public Date getTarget() {
        return DateTimeConvertHelper.local2UTC(termSelectHelper.getTarget());
    }
    
    /**
     * Steps back one calendar day on a UTC calendar, so the device zone does not shift the step.
     * For example, a target on the 1st of March gives the last day of February at the same time of
     * day.
     */
    public Date getTargetYesterday() {
        Calendar calendar = Calendar.getInstance(AppTimeZone.UTC);
        calendar.setTime(DateTimeConvertHelper.local2UTC(termSelectHelper.getTarget()));
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        return calendar.getTime();
    }

	/**
	 * This state holds only until the next notifyDateChanged, which sets the button again from the
	 * term.
	 */
	public void setTodayButtonEnabled(boolean enabled){
		viewQuery.id(R.id.btnThisMonth).enabled(enabled);		
	}
	
    /**
     * Redraws first. Then, if a listener is set, it reports the term start and end, the type and
     * the target, each date converted to UTC.
     */
    protected void dataChanged( Date target ){
        notifyDateChanged();
        if ( listener != null ){
            Term term = termSelectHelper.getTermDate();
            listener.onTimeBaseDateChanged( DateTimeConvertHelper.local2UTC(term.getStart()) , DateTimeConvertHelper.local2UTC(term.getEnd()) , termSelectHelper.getTermType(),DateTimeConvertHelper.local2UTC(target));
        }
    }
}
