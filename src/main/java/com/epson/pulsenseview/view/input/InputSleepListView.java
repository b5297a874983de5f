/*
 * Shows sleep records as rows inflated into this linear layout, and tags each row with its
 * SleepListItem so taps map back to the record. add appends an item, builds and draws its row,
 * measures its natural height and plays a drop-in animation. remove collapses the row to zero
 * height, and only when that animation ends detaches it and drops the item from the list.
 * isAnimation blocks taps during a collapse; other taps are routed to InputSleepItemListener by
 * view id, and all dates and times are formatted in UTC.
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
import android.widget.TextView;

import com.androidquery.AQuery;
import com.epson.pulsenseview.R;
import com.epson.pulsenseview.entity.sqlite.WorkSleepRecordEntity;
import com.epson.pulsenseview.helper.DateTimeConvertHelper;
import com.epson.pulsenseview.helper.ViewHelper;

import java.util.TimeZone;

public class InputSleepListView extends AbstractInputListView<SleepListItem> implements View.OnClickListener
{
	/**
	 * Passed to the time formatter for both sleep and wake times; changing it does not redraw rows
	 * that are already built.
	 */
	private boolean isMilitaryTime = false;
	
	private InputSleepItemListener inputSleepItemListener;
	
	/**
	 * Set for the length of a removal animation; onClick returns early while it is true.
	 */
	boolean isAnimation = false;
	
	IListViewAnimationEndListener listViewAnimationEndListener;
	
	public void setMilitaryTime( boolean isMilitaryTime )
	{
		this.isMilitaryTime = isMilitaryTime;
	}
	
	public boolean isMilitaryTime()
	{
		return isMilitaryTime;
	}
	
	public interface InputSleepItemListener
	{
		void onItemSleepDateClicked( InputSleepListView sleepListView, View itemSleepDateButton, SleepListItem item );	
		void onItemSleepClicked( InputSleepListView sleepListView, View itemSleepTimeTextView, SleepListItem item );
		void onItemWakeupClicked( InputSleepListView sleepListView, View itemWakeupTimeTextView, SleepListItem item );
		void onItemDeleteClicked( InputSleepListView sleepListView, View itemDeleteButton, SleepListItem item );
		void onItemCheckClicked( InputSleepListView sleepListView, View itemCheckButton, SleepListItem item );
	}
	
	
	
	public InputSleepListView( Context context )
	{
		super(context);
	}

	public InputSleepListView( Context context, AttributeSet attrs )
	{
		super(context, attrs);
	}

	public InputSleepListView( Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	

	
	public void setInputSleepItemListener( InputSleepItemListener inputSleepItemListener )
	{
		this.inputSleepItemListener = inputSleepItemListener;
	}
	
	public void setListViewAnimationEndListener( IListViewAnimationEndListener listViewAnimationEndListener )
	{
		this.listViewAnimationEndListener = listViewAnimationEndListener;
	}
	
	/**
	 * No count limit is checked here, though isFullItems reports full at five items. The position
	 * is set before the row is built, so only the first row hides its divider.
	 */
	public void add( WorkSleepRecordEntity workSleepRecordEntity, boolean isUpdate )
	{
		SleepListItem item = new SleepListItem( workSleepRecordEntity );
		item.setUpdate( isUpdate );
		
		getList().add( item );
		
		item.setItemPosition( getList().size() - 1 );
		
		LinearLayout itemLayout = createListItemLayout( item, this );
		addView( itemLayout );
		
		// UNSPECIFIED measure specs give the row's natural height, which is stored as the height a
		// later collapse starts from.
		itemLayout.measure( MeasureSpec.makeMeasureSpec( 0, MeasureSpec.UNSPECIFIED ), MeasureSpec.makeMeasureSpec( 0, MeasureSpec.UNSPECIFIED ) );
		item.setItemHeight( itemLayout.getMeasuredHeight() );
		setAnimationForAdd( item );
		
	}
	
	/**
	 * Itemを削除する
	 * positionは0から始まる
	 */
	public void remove( int position )
	{
		
		if( getList().isEmpty() ) return;
		
		// Out-of-range positions are ignored; the item is removed from the list only when its
		// collapse animation ends.
		if( 0 <= position && position < getList().size() )
		{
			SleepListItem sleepListItem = getList().get( position );
			setAnimationForRemove( sleepListItem );
		}
		
	}
	
	public void remove( SleepListItem itemSleepListItem )
	{
		
		if( getList().isEmpty() ) return;
			
		// An item the list does not hold is ignored rather than animated.
		if( !getList().contains( itemSleepListItem ) ) return;
		
		setAnimationForRemove( itemSleepListItem );
	}
		
	/**
	 * Itemを取得する
	 * positionは0から始まる
	 */
	@Override
	public SleepListItem getItem( int position )
	{
		return getList().get( position );
	}

	private LinearLayout createListItemLayout( SleepListItem item, LinearLayout parent )
	{
		// Inflated against this view for layout params but attached later by add; the tag lets
		// onClick recover the item.
		LinearLayout itemLayout = (LinearLayout)getInflater().inflate( R.layout.view_input_sleep_item, this, false );
		
		item.setItemLayout( itemLayout );
		itemLayout.setTag( item );
		
		final boolean isVisibleUnderDivider = item.getItemPosition() != 0;
		drawRow( itemLayout, item, isVisibleUnderDivider );
		
		return itemLayout;
	}
	
	/**
	 * このItemの内部容量とか値の変更毎辺に応じて更新する
	 */
	@Override
	protected void drawRow( View view, SleepListItem item, boolean isVisibleUnderDivider )
	{
		// Both dates are formatted in the UTC zone, like the times below, so the day and the time
		// shown for each end come from the same zone.
		if( item == null ) return;
		
		AQuery q = new AQuery( view );
		
		// SleepDate
		// タイムゾーンもちゃんと入るようにします
		String dayAndMonthTextStartDate = 
				DateTimeConvertHelper.getDayAndMonth( getContext(), item.getEntity().getStartDate(), TimeZone.getTimeZone( "UTC" ) );
		q.id( R.id.btnItemSleepDate ).text( dayAndMonthTextStartDate ).clicked( this );
		((TextView)q.getView()).setTextColor( Color.WHITE );
		
		// WakeupDate
		String dayAndMonthTextEndDate = DateTimeConvertHelper.getDayAndMonth( getContext(), item.getEntity().getEndDate(), TimeZone.getTimeZone( "UTC" ) );
		q.id( R.id.btnItemWakeupDate ).text( dayAndMonthTextEndDate ).clicked( this );
		((TextView)q.getView()).setTextColor( Color.WHITE );
		
		// SleepTime
		q.id( R.id.tvItemSleepTime ).text( DateTimeConvertHelper.getTimeStringUTC( item.getEntity().getStartTime(), isMilitaryTime() ) ).clicked( this );
		((TextView)q.getView()).setTextColor( Color.WHITE );
		
		// WakeupTime
		q.id( R.id.tvItemWakeupTime ).text( DateTimeConvertHelper.getTimeStringUTC( item.getEntity().getEndTime(), isMilitaryTime() ) ).clicked( this );
		((TextView)q.getView()).setTextColor( Color.WHITE );
		
		// Check 
		q.id( R.id.btnSleepItemCheck ).clicked( this ).visibility( item.isUpdate() ? View.VISIBLE : View.INVISIBLE );
		
		
		// Delete
		q.id( R.id.btnSleepItemDelete ).clicked( this );
				
		// Divider
		q.id( R.id.vwSleepItemDivider ).visibility( isVisibleUnderDivider ? View.VISIBLE : View.INVISIBLE );
		
	}
	
	@Override
	public void onClick( View view )
	{
		// Taps during a collapse, or before a listener is set, are dropped. The row is found by
		// walking up to vwInputSleepLayout, and ids without a case here do nothing.
		if( isAnimation ) return;
		if( inputSleepItemListener == null ) return;
		
		LinearLayout itemLayout = (LinearLayout)ViewHelper.findParentViewById( view, R.id.vwInputSleepLayout );
		SleepListItem item = (SleepListItem)itemLayout.getTag();
		if( item == null ) return;
		
		switch( view.getId() )
		{
		case R.id.btnSleepItemCheck:
			inputSleepItemListener.onItemCheckClicked( this, view, item );
			break;
		case R.id.btnItemSleepDate:
			inputSleepItemListener.onItemSleepDateClicked( this, view, item );
			break;
		case R.id.btnSleepItemDelete:
			inputSleepItemListener.onItemDeleteClicked( this, view, item );
			break;
		case R.id.tvItemSleepTime:
			inputSleepItemListener.onItemSleepClicked( this, view, item );
			break;
		case R.id.tvItemWakeupTime:
			inputSleepItemListener.onItemWakeupClicked( this, view, item );
			break;
		}
	}
	
	private void setAnimationForAdd( SleepListItem item )
	{
		animation = AnimationUtils.loadAnimation( getContext(), R.anim.listview_item_drop );		
		item.getItemLayout().startAnimation( animation );
	}
	
	private void setAnimationForRemove( final SleepListItem item )
	{
		// The height is re-read from the last measure or layout pass and used as the collapse
		// start.
		item.setItemHeight( item.getItemLayout().getMeasuredHeight() );
		
		// collapses the row height from the measured height down to 0
		animation = new Animation()
		{
			@Override
			protected void applyTransformation( float interpolatedTime, Transformation t )
			{
		        // Linear shrink: a 90 px row at interpolatedTime 0.5 is 90 - 45 = 45 px, and 0 at
		        // the end.
		        item.getItemLayout().getLayoutParams().height = item.getItemHeight() - (int)(item.getItemHeight() * interpolatedTime);
		        item.getItemLayout().requestLayout();
			}

			@Override
			public boolean willChangeBounds()
			{
				return true;
			}
		};
	        
		animation.setAnimationListener( new Animation.AnimationListener()
		{

			@Override
			public void onAnimationStart( Animation animation )
			{	
				isAnimation = true;
			}
		
			@Override
			public void onAnimationRepeat( Animation animation )
			{
				
			}

			@Override
			public void onAnimationEnd( Animation animation )
			{
				((LinearLayout)item.getItemLayout().getParent()).removeView( item.getItemLayout() );
				
				item.getItemLayout().removeAllViews();
					
				// The item stays in the list until its view has collapsed and been detached.
				// Positions are renumbered after it is gone, and the flag is cleared before the
				// end listener runs.
				getList().remove( item );
			
				requestLayout();
				replaceItemPosition();
				
				isAnimation = false;
				
				if( listViewAnimationEndListener != null ) {
					listViewAnimationEndListener.onListViewAnimationEnd();
				}
			}
	        
		} );
	        
		// The duration in milliseconds equals the row height in dp: 96 px at density 2.0 gives 48
		// ms.
		animation.setDuration( (int)( item.getItemHeight() / item.getItemLayout().getContext().getResources().getDisplayMetrics().density ) );	
		item.getItemLayout().startAnimation( animation );
	}

	@Override
	protected boolean isFullItems()
	{
		// Reports full at five items; add in this class does not consult it.
		return getList().size() >= 5;
	}
	
	@Override
	protected void init( Context context ){ }
	
	@Override
	public void notifyDataSetChanged()
	{
		super.notifyDataSetChanged();
	}
	

}
