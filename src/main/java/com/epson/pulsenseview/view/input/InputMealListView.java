/*
 * Keeps up to ten meal records as rows inflated into this linear layout, and tags each row with
 * its MealListItem so taps can be mapped back to the record. add wraps an entity, appends it to
 * the shared list, inflates and draws the row, measures its natural height and plays a drop-in
 * animation. remove collapses the row's height to zero, and only at the end of that animation
 * detaches the view and drops the item from the list. While a collapse runs, isAnimation makes
 * onClick ignore taps; otherwise each tapped widget is routed to the matching
 * InputMealItemListener method.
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
import com.epson.pulsenseview.entity.sqlite.WorkMealRecordEntity;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.helper.DateTimeConvertHelper;
import com.epson.pulsenseview.helper.EnvironmentPreferenceHelper;
import com.epson.pulsenseview.helper.EnvironmentPreferenceHelper.UnitSystemType;
import com.epson.pulsenseview.helper.ViewHelper;
import com.epson.pulsenseview.utility.LogUtils;

import java.util.HashMap;

public class InputMealListView extends AbstractInputListView<MealListItem> implements View.OnClickListener
{
	private Context context;
	
	/**
	 * Type key whose rows always show the amount "1" with the amount button disabled; it is
	 * compared with equals against the entity's type string.
	 */
	private static String ID_SAKE_95 = "95";

	/**
	 * Passed to the time formatter in drawRow; setting it does not redraw rows that are already
	 * built.
	 */
	private boolean isMilitaryTime = false;

	public HashMap<String, Integer> amountStringMap;
	
	private InputMealItemListener inputMealItemListener;
	
	private Animation animation;
	
	IListViewAnimationEndListener listViewAnimationEndListener;

	/**
	 * True from the start to the end of a removal animation; onClick returns early while it is
	 * set, so rows cannot be tapped mid-collapse.
	 */
	boolean isAnimation = false;

	private MealFragment mealFragment = null;
	
	public void setMilitaryTime( boolean isMilitaryTime )
	{
		this.isMilitaryTime = isMilitaryTime;
	}
	
	public boolean isMilitaryTime()
	{
		return isMilitaryTime;
	}	
	
	public interface InputMealItemListener
	{
		void onItemTypeClicked( 	InputMealListView inputMealListView, View itemTypeButton, 	MealListItem listItem );
		void onItemAmountClicked( 	InputMealListView inputMealListView, View itemTypeButton, 	MealListItem listItem );
		void onItemTimeClicked( 	InputMealListView inputMealListView, View itemTimeTextView,	MealListItem listItem );
		void onItemCarolieInClicked(InputMealListView inputMealListView, View itemTypeButton, 	MealListItem listItem );
		void onItemDeleteClicked( 	InputMealListView inputMealListView, View itemTypeButton, 	MealListItem listItem );
		void onItemCheckClicked(	InputMealListView inputMealListView, View itemTypeButton, 	MealListItem listItem );
	}
	
	public InputMealListView( Context context ) 
	{
		super(context);
	}

	public InputMealListView( Context context, AttributeSet attrs )
	{
		super(context, attrs);
	}

	public InputMealListView( Context context, AttributeSet attrs, int defStyle )
	{
		super(context, attrs, defStyle);
	}
	
	public void setInputMealItemListener( InputMealItemListener inputMealItemListener )
	{
		this.inputMealItemListener = inputMealItemListener;
	}
	
	public void setListViewAnimationEndListener( IListViewAnimationEndListener listViewAnimationEndListener )
	{
		this.listViewAnimationEndListener = listViewAnimationEndListener;
	}
	
	@Override
	protected void init(Context context)
	{
		this.context = context;
	}
	
	/**
	 * Appending is silently skipped once ten items exist, the same limit isFullItems reports. The
	 * position is assigned before the row is built because drawRow hides the divider only for
	 * position 0; for example, the third item gets position 2 and shows its divider.
	 */
	public void add( WorkMealRecordEntity workMealRecordEntity, boolean isUpdate )
	{
		
		if( getList().size() >= 10 ) {
			return;
		}
		
		MealListItem item = new MealListItem( workMealRecordEntity );
		item.setUpdate( isUpdate );
		
		getList().add( item );
		
		item.setItemPosition( getList().size() - 1 );
		
		LinearLayout itemLayout = createListItemLayout( item, this );
		addView( itemLayout );
		
		// Measuring with UNSPECIFIED in both directions yields the row's natural height, which is
		// stored on the item as the starting height of a later collapse.
		itemLayout.measure( MeasureSpec.makeMeasureSpec( 0, MeasureSpec.UNSPECIFIED ),  MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED) );
		item.setItemHeight( itemLayout.getMeasuredHeight() );
		setAnimationForAdd( item );
		
	}
		
	/**
	 * Out-of-range positions, including negatives, are ignored; the item stays in the list until
	 * its collapse animation ends.
	 */
	public void remove( int position )
	{
		
		if( getList().isEmpty() ) {
			return;
		}
		
		if( 0 <= position && position < getList().size() )
		{
			MealListItem mealListItem = getList().get( position );
			setAnimationForRemove( mealListItem );
		}
		
	}
	
	public void remove( MealListItem itemMealListItem )
	{
		
		if( getList().isEmpty() ) {
			return;
		}
		
		// An item the list does not hold is ignored rather than animated.
		if( !getList().contains( itemMealListItem ) ) return;
		
		setAnimationForRemove( itemMealListItem );
	}
		
	 public void setMealFragment( MealFragment fragment ) 
	 {
		 this.mealFragment = fragment;
	 }
	
	@Override
	public MealListItem getItem( int position )
	{
		return getList().get( position );
	}

	private LinearLayout createListItemLayout( MealListItem item, LinearLayout parent )
	{		                    		                    		                    
		// Inflated with this view as parent for layout params but not attached; add attaches it.
		// The tag links the row back to its item for onClick.
		LinearLayout itemLayout = (LinearLayout)getInflater().inflate( R.layout.view_input_meal_item, this, false );
		
		item.setItemLayout( itemLayout );		
		itemLayout.setTag( item );
		
		final boolean isVisibleUnderDivider = item.getItemPosition() != 0;
		drawRow( itemLayout, item, isVisibleUnderDivider );
		
		return itemLayout;
	}
	
	@Override
	protected void drawRow( View view, MealListItem item, boolean isVisibleUnderDivider )
	{
		// Fills each widget of one row from the item's entity and wires it to this click handler.
		// A NullPointerException while reading the entity ends drawing at that point, leaving the
		// remaining widgets as inflated.
		if( item == null ) return;
			
		try
		{
			
			@SuppressWarnings("unused")
			String amountRes = item.getEntity().getAmount();
			
			AQuery q = new AQuery( view );
			
            if( Global.isDebug() )
            {
                q.id( R.id.tvID ).visibility( View.VISIBLE ).text( item.getEntity().getId() );
            }			
			
			// Type
			q.id( R.id.btnItemType ).background( getTypeResourceDrawable( item.getEntity().getType() ) ).clicked( this );
			
			
			// Time
			q.id( R.id.tvItemTime ).text( DateTimeConvertHelper.getTimeStringUTC( item.getEntity().getStartTime(), isMilitaryTime() ) ).clicked( this );
			((TextView)q.getView()).setTextColor( Color.WHITE );
			
			// Amount
			if( item.getEntity().getType().equals( ID_SAKE_95 ) ) {
				// type 95 always uses the amount "1"
				item.getEntity().setAmount( "1" );
			}
			
			// A null amount leaves the amount button untouched; for type 95 the amount was just
			// forced to "1", so that button is always drawn, but disabled.
			if( item.getEntity().getAmount() != null )
			{
				q.id( R.id.btnItemAmount ).background( getAmountResourceDrawable( item.getEntity().getAmount() ) ).text( getAmountResourceString( item.getEntity().getAmount() ) ).clicked( this ).enabled( !item.getEntity().getType().equals( ID_SAKE_95 ) );
				((TextView)q.getView()).setTextColor( Color.WHITE );
			}
			
			// CalorieIn
			String unitName = null;
			// Only the unit suffix changes with the unit system; the calorie value is shown as
			// stored, e.g. 250 followed by the chosen kilocalorie label.
			if( EnvironmentPreferenceHelper.getUnitSystem() == UnitSystemType.IMPERIAL_UNITS ) {
				unitName = getResources().getString( R.string.MEAL_INPUT_UNIT_NAME_AMERICA_KCALORIES );
			} else {
				unitName = getResources().getString( R.string.MEAL_INPUT_UNIT_NAME_ADOPTED_KCALORIES );
			}
			q.id( R.id.tvCalorieIn ).text( String.format( "%s%s", item.getEntity().getCalorieIn(), unitName ) ).clicked( this );
			((TextView)q.getView()).setTextColor( Color.WHITE );
			
			// Check 
			q.id( R.id.btnItemCheck ).clicked( this ).visibility( item.isUpdate() ? View.VISIBLE : View.INVISIBLE );
			
			// Delete
			q.id( R.id.btnItemDelete ).clicked( this );
			
			
			// Divider
			q.id( R.id.vwItemDivider ).visibility( isVisibleUnderDivider ? View.VISIBLE : View.INVISIBLE );
		}
		catch( NullPointerException e )
		{
			return;
		}
	}
	
	@Override
	public void onClick( View v )
	{
		// Taps during a removal animation, or before a listener is set, are dropped. The row is
		// found by walking up to vwItemLayout, its tag gives the item, and a view id with no case
		// here does nothing.
		if( isAnimation ) return;
		if( inputMealItemListener == null ) return;
		
		LinearLayout itemLayout = (LinearLayout)ViewHelper.findParentViewById( v, R.id.vwItemLayout );
		MealListItem item = (MealListItem)itemLayout.getTag();
		if( item == null ) {
			LogUtils.d( "item is null" );
			return;
		}
		
		switch( v.getId() )
		{
		case R.id.btnItemCheck:
			inputMealItemListener.onItemCheckClicked( this, v, item );
			break;
		case R.id.btnItemType:
			inputMealItemListener.onItemTypeClicked( this, v, item );
			break;
		case R.id.btnItemDelete:
			inputMealItemListener.onItemDeleteClicked( this, v, item );
			break;
		case R.id.btnItemAmount:
			inputMealItemListener.onItemAmountClicked( this, v, item );
			break;
		case R.id.tvItemTime:
			inputMealItemListener.onItemTimeClicked( this, v, item );
			break;
		case R.id.tvCalorieIn:
			inputMealItemListener.onItemCarolieInClicked( this, v, item );
			break;
		}
	}
	
	@Override
	protected boolean isFullItems() {
		return getList().size() >= 10;
	}	
	
	private void setAnimationForAdd( MealListItem item )
	{
		Animation additionAnimation = AnimationUtils.loadAnimation( getContext(), R.anim.listview_item_drop );
		
		item.getItemLayout().startAnimation( additionAnimation );
	}
	
	private void setAnimationForRemove( final MealListItem item )
	{
		LogUtils.d( " remove (mesured)height = " + item.getItemLayout().getMeasuredHeight() );
		
		// The height is re-read here from the last measure or layout pass rather than taken from
		// the value stored by add.
		item.setItemHeight( item.getItemLayout().getMeasuredHeight() );
		
		// collapses the row height from the measured height down to 0
		animation = new Animation()
		{
			@Override
			protected void applyTransformation( float interpolatedTime, Transformation t )
			{
		        // Shrinks linearly: a 120 px row at interpolatedTime 0.25 becomes 120 - 30 = 90 px
		        // and reaches 0 at 1.0; willChangeBounds tells the framework that this animation
		        // resizes the view.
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
				// The item leaves the list only now, after its view is detached, so the list keeps
				// it during the collapse. replaceItemPosition then runs on the shortened list, and
				// the flag is cleared before the end listener is told.
				getList().remove( item );
			
				requestLayout();
				replaceItemPosition();
				

				isAnimation = false;
				
				if( listViewAnimationEndListener != null ) {
					listViewAnimationEndListener.onListViewAnimationEnd();
				}
			}
	        
		} );
	        
		// The duration in milliseconds equals the row height in dp, e.g. 150 px at density 1.5
		// gives 100 ms, so taller rows collapse for longer.
		animation.setDuration( (int)( item.getItemHeight() / item.getItemLayout().getContext().getResources().getDisplayMetrics().density ) );	
		item.getItemLayout().startAnimation( animation );
	}
	
	/**
	 * Amount and type keys are resolved through MealFragment's constants, using the context stored
	 * by init.
	 */
	private int getAmountResourceString( String amountStringId )
	{
		return MealFragment.getMealConstants( context )
				.getAmount().getStringResIdByKey( amountStringId );
	}

	private int getAmountResourceDrawable( String amountStringId )
	{
		return MealFragment.getMealConstants( context ).getAmount()
				.getDrawableResIdByKey( amountStringId );
	}
	
	private final int getTypeResourceDrawable( String amountStringId )
	{
		return MealFragment.getMealConstants( context ).getType()
				.getDrawableResIdByKey( amountStringId );
	}
	
}
