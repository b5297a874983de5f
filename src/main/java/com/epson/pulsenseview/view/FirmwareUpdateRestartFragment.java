/*
 * Presents a two-page guide inside a ViewFlipper, with a message naming the connected BLE device
 * and a link to a detail web page. onCreateView inflates both pages into the ViewHolder, wires
 * their buttons by method name through AQuery and adds them to the flipper. The next and back
 * buttons then flip between the pages, while mPageState records which page should be showing. The
 * page state is written to the saved-instance bundle and read back from it and from the fragment
 * arguments, which must be present.
 */
package com.epson.pulsenseview.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.androidquery.AQuery;
import com.epson.pulsenseview.R;
import com.epson.pulsenseview.constant.HelpUrl;
import com.epson.pulsenseview.controller.ErrorDetailWebActivity;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.helper.OnClickStopper;
import com.epson.pulsenseview.helper.SettingAnimationHelper;
import com.epson.pulsenseview.utility.LogUtils;

public class FirmwareUpdateRestartFragment extends BaseFragment {

	public enum PageState {
		Page1,
		Page2,
	}
	
	private PageState mPageState;
	private FirmwareUpdateRestartFragment.ViewHolder mViewHolder;
	/**
	 * Bundle key holding the PageState enum name, which onCreateView parses back with valueOf.
	 */
	public static final String KEY_PAGE_STATE = "page_state";
	private AQuery aq;
	private boolean fromSplash = false;

	public FirmwareUpdateRestartFragment() {
		this.mPageState = PageState.Page1;
		this.mViewHolder = new ViewHolder();
	}
	
	public boolean isFromSplash() {
		return fromSplash;
	}

	public void setFromSplash(boolean fromSplash) {
		this.fromSplash = fromSplash;
	}

	@Override
	public void onAttach(Activity activity) {
	    super.onAttach(activity);
	    LogUtils.d(LogUtils.m());
	}
	
	@Override
	public void onStart() {
	    super.onStart();
	    LogUtils.d("onStart");	    
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    LogUtils.d("onCreateView");	    
		View topLevelview = inflater.inflate(R.layout.fragment_firmware_update_restart, container, false);
		
		if(savedInstanceState != null)
		{
			// Restores the page saved by onSaveInstanceState; createSubView below then assigns
			// mPageState again from the arguments.
			mPageState = PageState.valueOf(savedInstanceState.getString(KEY_PAGE_STATE));
		}
		
		FragmentActivity activity = getActivity();
		
		// This AQuery is scoped to the inflated view; onActivityCreated later replaces the field
		// with an activity-scoped one.
		aq = new AQuery(activity, topLevelview);
		aq.id(R.id.text_message).getTextView().setText(getString(R.string.firmware_update_dialog_complete_message, Global.getBle().getConnectingDeviceName()));
		
		ViewFlipper subViewFlipper = (ViewFlipper)aq.id(R.id.subViewFlipper).getView();
		mViewHolder.setSubViewFlipper(subViewFlipper);
		
		// Must run before the listener setup and addView calls, which read the pages it stores in
		// mViewHolder.
		createSubView(inflater);
		
		AQuery detailAQuery = aq.id(R.id.linkText);
		// AQuery finds the handler by name at runtime, so renaming onDetailLinkClicked breaks the
		// link without a compile error.
		detailAQuery.clicked(this, "onDetailLinkClicked");	
		
		initListenerInPage1of2();
		initListenerInPage2of2();
		
		// Page 1 is added first, so it is child 0 and the one shown at first; showNext and
		// showPrevious move between the two children.
		subViewFlipper.addView(mViewHolder.getPage1());
		subViewFlipper.addView(mViewHolder.getPage2());

        // Shrink the link text until it fits in 80% of the display width
        TextView text = aq.id(R.id.linkText).getTextView();
        float fRatio = 0.80f;
        // Example: if getDisplayWidth returns 1000 px the limit is 800 px; text measuring 900 px
        // at 30 px becomes 27 px (810 px, still too wide), then 24.3 px (729 px), where the loop
        // stops. The 1 px floor ends the loop for text that never fits.
        float dFontSize =  SettingAnimationHelper.getDisplayWidth(text) * fRatio;
        while(dFontSize < text.getPaint().measureText(text.getText().toString())){
	        if(text.getTextSize() < 1.0f)
	        	break;
			float newZize = text.getTextSize() * 0.9f;
			text.setTextSize(TypedValue.COMPLEX_UNIT_PX, newZize);
        }
		
		return topLevelview;
	}
	
	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		LogUtils.d("transit:" + transit + ":enter:" + enter);	    
		Animation anim = null;
	    if (transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN && enter){
	        // enter
	    	anim = AnimationUtils.loadAnimation(getActivity(),	R.anim.fragment_slide_left_enter);
	    } else if( transit == FragmentTransaction.TRANSIT_FRAGMENT_CLOSE && !enter ){
	        // pop
	        anim = AnimationUtils.loadAnimation(getActivity(), R.anim.fragment_slide_right_exit);
	    } else {
	        anim = super.onCreateAnimation(transit, enter, nextAnim);
	    }
	    if (anim != null) {
	    	LogUtils.d("onCreateAnimation : " + anim.hasEnded());
	    	OnClickStopper.unlock(anim);
	    }
	    return anim;
	}
	
	private void createSubView(final LayoutInflater linflate) {
		View page1 = linflate.inflate(R.layout.fragment_firmware_update_complete_sub1, null, false);
		mViewHolder.setPage1(page1);
		View page2 = linflate.inflate(R.layout.fragment_firmware_update_complete_sub2, null, false);
		mViewHolder.setPage2(page2);
		// getArguments() must not be null here; a missing fromSplash flag reads as false and a
		// missing PageState falls back to Page1, while a string that names no PageState throws
		// IllegalArgumentException.
		fromSplash = getArguments().getBoolean("fromSplash");
		mPageState = PageState.valueOf(getArguments().getString("PageState",  PageState.Page1.name())) ;
	}

	/**
	 * Returns null when pageState is null.
	 */
	public View getPageView(final PageState pageState) {
		if(PageState.Page1.equals(pageState)) {
			return this.mViewHolder.getPage1();
		} else if(PageState.Page2.equals(pageState)) {
			return this.mViewHolder.getPage2();
		}
		
		return null;
	}
	
	private void setPage1() {
		ViewFlipper viewFlipper = mViewHolder.getSubViewFlipper();
		viewFlipper.clearAnimation();
		viewFlipper.setInAnimation(getActivity(), R.anim.flipper_left_in);
		viewFlipper.setOutAnimation(getActivity(), R.anim.flipper_right_out);
		// Runs only when mPageState is Page2; with two children, showPrevious from child 1 lands
		// on child 0.
		viewFlipper.showPrevious();
		mPageState = PageState.Page1;
	}
	
	private void setPage2() {
		ViewFlipper viewFlipper = mViewHolder.getSubViewFlipper();
		viewFlipper.clearAnimation();
		viewFlipper.setInAnimation(getActivity(), R.anim.flipper_right_in);
		viewFlipper.setOutAnimation(getActivity(), R.anim.flipper_left_out);
		// Runs only when mPageState is Page1, since showNext from the last child would wrap around
		// to the first.
		viewFlipper.showNext();
		mPageState = PageState.Page2;
	}
	
	public void onHelpButtonClicked(final View v) { 
		// Locks on the fragment, while onDetailLinkClicked locks on the clicked view; the help
		// page opens only when the lock is granted.
		if(OnClickStopper.lock(this)) {
			LogUtils.d("onHelpButtonClicked");
			ErrorDetailWebActivity.start(getActivity(), HelpUrl.getHelpLowTemperatureErrorURL());			
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);
	    LogUtils.d("onActivityCreated");
	    aq = new AQuery(getActivity());
	}

	@Override
	public void onResume() {
	    super.onResume();
	    LogUtils.d("onResume:PageState=" + mPageState);
	}
	
	@Override
	public void onPause() {
	    super.onPause();
	    LogUtils.d("onPause");
	}
	
	@Override
	public void onStop() {
	    super.onStop();
	    LogUtils.d("onStop:PageState=" + mPageState);
	}
	
	public void onDetailLinkClicked(final View v)
	{
		LogUtils.d(LogUtils.m());
		if(OnClickStopper.lock(v)) {
			ErrorDetailWebActivity.start(getActivity(), HelpUrl.getFirmUpdateRebootDetailURL());
		}
	}

	public void onNextButtonClicked(final View v) {
		LogUtils.d(LogUtils.m());
		if(mPageState.equals(PageState.Page1)) {
			setPage2();
		}
	}

	public void onBackButtonClicked(final View v) {
		LogUtils.d(LogUtils.m());
		if(mPageState.equals(PageState.Page2)) {
			setPage1();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtils.d("onDestroy");
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		LogUtils.d(LogUtils.m() + ":PageState=" + mPageState);
		savedInstanceState.putString(KEY_PAGE_STATE, mPageState.name());
	}

	class ViewHolder {
		private View page1;
		private View page2;
		private ViewFlipper subViewFlipper;
		
		public ViewFlipper getSubViewFlipper() {
			return subViewFlipper;
		}

		public void setSubViewFlipper(ViewFlipper viewFlipper) {
			this.subViewFlipper = viewFlipper;
		}

		public View getPage1() {
			return page1;
		}

		public void setPage1(View page1) {
			this.page1 = page1;
		}

		public View getPage2() {
			return page2;
		}

		public void setPage2(View page2) {
			this.page2 = page2;
		}
	}
	
	protected void initListenerInPage1of2()
	{
		// A local AQuery rooted at page 1, so R.id.button_next is looked up inside that page only;
		// it shadows the field.
		AQuery aq = new AQuery(getActivity(),mViewHolder.getPage1());
		AQuery nextButton = aq.id(R.id.button_next);
		nextButton.clicked(this, "onNextButtonClicked");
	}
	
	protected void initListenerInPage2of2()
	{
		AQuery aq = new AQuery(getActivity(),mViewHolder.getPage2());
		// Page 2's back button is wired to onBackButtonClicked by name, so that method must keep
		// its name and View parameter.
		AQuery nextButton = aq.id(R.id.button_back);
		nextButton.clicked(this, "onBackButtonClicked");
	}
}
