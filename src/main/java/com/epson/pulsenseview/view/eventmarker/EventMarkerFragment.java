/*
 * Shows one day's event markers as a single-choice list beside a map, lets the user step to the
 * previous or next day, edit a marker's memo or feeling, and share a screenshot. A load sets
 * mCurrentRequestStatus, opens a progress dialog, clears the local work table and asks
 * EventMarkerApp for data. onCompleteEventMarkerGet then reads the refilled table, moves
 * targetInfo to the returned day, adjusts the day buttons, and rebuilds the list and map before
 * resetting the status to None. Saves cache their values in mRequestCache so
 * onCompleteEventMarkerSet can patch the in-memory entity. Click handlers share the OnClickStopper
 * lock. The fragment runs either under a MainFragment or under a SettingBaseFragment, where it
 * slides sideways behind a mask.
 */
package com.epson.pulsenseview.view.eventmarker;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.epson.pulsenseview.R;
import com.epson.pulsenseview.application.eventmarker.EventMarkerApp;
import com.epson.pulsenseview.application.eventmarker.IEventMarkerListener;
import com.epson.pulsenseview.constant.AppTimeZone;
import com.epson.pulsenseview.constant.EventMarkerAction;
import com.epson.pulsenseview.constant.HelpUrl;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.controller.ErrorDetailWebActivity;
import com.epson.pulsenseview.controller.IHardKeyListener;
import com.epson.pulsenseview.controller.IOnRestartListener;
import com.epson.pulsenseview.controller.MainActivity;
import com.epson.pulsenseview.entity.sqlite.WorkEventMarkerWithPositionRecordsEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.helper.DateTimeConvertHelper;
import com.epson.pulsenseview.helper.DialogHelper;
import com.epson.pulsenseview.helper.NewBadgeHelper;
import com.epson.pulsenseview.helper.OnClickStopper;
import com.epson.pulsenseview.helper.ScreenShotHelper;
import com.epson.pulsenseview.helper.SettingAnimationHelper;
import com.epson.pulsenseview.helper.ViewHelper;
import com.epson.pulsenseview.model.sqlite.Database;
import com.epson.pulsenseview.model.sqlite.WorkEventMarkerWithPositionRecordsModel;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.utility.calendar.UTCCalendarUtils;
import com.epson.pulsenseview.view.BaseFragment;
import com.epson.pulsenseview.view.dialog.CommonDialog;
import com.epson.pulsenseview.view.dialog.SnsSelectDialog;
import com.epson.pulsenseview.view.mainapp.MainFragment;
import com.epson.pulsenseview.view.mainapp.ProgressBarCustomView;
import com.epson.pulsenseview.view.mainapp.meter_graph.function_group.sequence.SequenceController;
import com.epson.pulsenseview.view.setting.SettingBaseFragment;
import com.epson.pulsenseview.view.setting.SettingBaseMaskFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import lombok.Getter;
import lombok.Setter;

public class EventMarkerFragment extends BaseFragment implements IEventMarkerListener, IHardKeyListener {

	/**
	 * Reports the isClose flag. checkClose sets it true after sliding the view right and adding
	 * the mask, and false after sliding back.
	 */
	public boolean isMenuOpened() {
		return isClose;
	}

	/**
	 * Computed in int arithmetic before widening, which is fine because 86,400,000 is below
	 * Integer.MAX_VALUE.
	 */
	public final static long MSEC_OF_DAY = 1000 * 60 *60 * 24;
	public final static long DURATION = 500;
	/**
	 * Bundle key under which onSaveInstanceState stores targetInfo and onCreateView restores it.
	 */
	private final static String SAVE_KEY_EVENT_MARKER_TARGET_INFO = "EventMarkerTargetInfo";

	/**
	 * Combined with Global.isDebug() in setDebugLatLng, so the coordinate label is written only in
	 * debug runs.
	 */
	private final static boolean SHOW_DEBUG_LATLNG = true;
    /**
     * Selects EventMarkerGoogleMapFragment in setupMapFragment; if this were false, mMapFragment
     * would stay null.
     */
    private final static boolean USE_GOOGLE_MAPS = true;

    /**
     * Filled lazily by setupMainActivity on the first load.
     */
    private MainActivity mMainActivity = null;
    private MainFragment mainFragment = null;
    private View mInfratedView = null;

    private AQuery aq;

    /**
     * Holds the last non-empty fetch result. It is null until the first fetch that returns rows,
     * and an empty fetch leaves the previous list in place, so the list keeps showing the earlier
     * day.
     */
    List<WorkEventMarkerWithPositionRecordsEntity> mEventMarkerItems = null;

    /**
     * Holds the UTC day being shown and the id of the marker to reselect after the next fetch. The
     * id is cleared once a fetch succeeds.
     */
    private TargetInfo targetInfo = new TargetInfo();

    private IEventMarkerMap mMapFragment = null;
    private EventMarkerArrayAdapter mAdapter = null;

    GoogleMap mMap;

    /**
     * Keeps showErrorDialogForLocalError to one dialog at a time. It is reset when that dialog
     * closes or the back key is pressed.
     */
    boolean isOpenErrorDialog = false;

    private boolean isClose = false;

	public void setMainFragment(MainFragment fragment) {
		this.mainFragment = fragment;
	}

	public TargetInfo getTargetInfo() {
		return targetInfo;
	}

	protected MainFragment getMainFragment() {
		Fragment parentFragment = getParentFragment();
		if (parentFragment != null && parentFragment instanceof MainFragment) {
			return (MainFragment)parentFragment;
		}
		return null;
	}

	protected SettingBaseFragment getSettingBaseFragment() {
		Fragment parentFragment = getParentFragment();
		if (parentFragment != null && parentFragment instanceof SettingBaseFragment) {
			return (SettingBaseFragment)parentFragment;
		}
		return null;
	}

	/**
	 * Truncates both epoch-millisecond values down to a multiple of MSEC_OF_DAY, which is a UTC
	 * midnight, and then compares them. For example, 1 day + 5 h and 1 day + 20 h both become
	 * 86,400,000 and return 0. Local time zones are ignored.
	 */
	public static int compareYearMonthDay(Date date1, Date date2) {
		long value1 = date1.getTime();
		long value2 = date2.getTime();

	    value1-=(value1%MSEC_OF_DAY);
	    value2-=(value2%MSEC_OF_DAY);

	    if (value1 > value2) {
	    	return 1;
	    }
	    else if (value1 < value2) {
	    	return -1;
	    }
	    else {
	    	return 0;
	    }
	}




    private ViewHolder mViewHolder = new ViewHolder(this);
    /**
     * Remembers the id, target date, memo and feeling of the request in flight, so the completion
     * handlers can reselect the marker or patch it.
     */
    private RequestCache mRequestCache = new RequestCache(this);
    /**
     * None means idle. The previous-day and next-day clicks start a load only in that state, and
     * both completion handlers set it back to None.
     */
    private RequestStatus mCurrentRequestStatus = RequestStatus.None;
    /**
     * Bridges map events into this fragment. A marker tap selects the matching list row, and the
     * first map load refreshes the date label and hides the sync progress bar.
     */
    private IEventMarkerMap.OnMapMarkerListener mMapMarkerListener = new IEventMarkerMap.OnMapMarkerListener() {

		@Override
		public void onMarkerClicked(int index) {
			LogUtils.d("Marker clicked : index=" + index);
			onMapMarkerClicked(index);
		}

		public void onMapLoaded() {
			LogUtils.d("Map loaded.");
			updateTargetDateTextView();
			mProgressBar.setVisibility(View.GONE);
		}

		public void onMapClick() {

		}

    };


    /**
     * Highlights the row in the adapter and checks it in the list, records the item's id in
     * targetInfo so a later reload can reselect it, then moves the map selection. A negative
     * position skips the id update but is still passed on to setMapMarker.
     */
    public void selectTargetItemAtPosition(int position) {
		ListView listView = mViewHolder.getEventMarkerList();
    	EventMarkerArrayAdapter adapter = (EventMarkerArrayAdapter)listView.getAdapter();

    	adapter.selectItem(position);
		listView.setItemChecked(position, true);
    	if (position >= 0) {
        	WorkEventMarkerWithPositionRecordsEntity item = adapter.getItem(position);
        	if (item != null) {
        		targetInfo.setId(item.getId());
        	}
    	}
    	setMapMarker(position);
	}

	/**
	 * INVISIBLE rather than GONE keeps the button's layout space, so the date header does not
	 * shift when it hides.
	 */
	protected void showPrevDateButton(boolean visible) {
		mViewHolder.getPrevDateButton().setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}
	protected void showNextDateButton(boolean visible) {
		mViewHolder.getNextDateButton().setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Returns 0 when no day has been loaded yet. Otherwise it returns what
	 * UTCCalendarUtils.compareDays reports for the target day against the current time passed
	 * through local2UTC. After a fetch, callers show the next-day button only for values below 0;
	 * onResume shows it for values below 1.
	 */
	protected long getDiffDay() {
		String daytime = targetInfo.getDaytime();
		long diff = 0;
		Date date = null;
		Date today = DateTimeConvertHelper.local2UTC(new Date());
		if (daytime != null) {
			date = DateTimeConvertHelper.makeDateObjectIgnoreTimeZone(daytime, TimeZone.getTimeZone("UTC"));
			diff = UTCCalendarUtils.compareDays(date, today);
		} else {
			date = today;
		}

		LogUtils.d("getDiffDay : " + "diffDay=" + diff + ", TODAY=" + today + ", date=" + date);
		return diff;
	}

    /**
     * The request status is only logged here; closing is not blocked by a running request. Under a
     * MainFragment the parent performs the close. Otherwise the view toggles its own slide.
     */
    final void onCloseClicked(View view) {
    	LogUtils.d(LogUtils.m() + ":" + mainFragment);
    	RequestStatus status = mCurrentRequestStatus;
    	if (RequestStatus.None.equals(status)) {
    		LogUtils.d("No Precessing(" + status + ")");

    	} else {
    		LogUtils.d("Now Precessing(" + status + ")");
    	}
        if ( !OnClickStopper.lock(this)) {
        	return;
        } else if (getMainFragment() != null) {
            mainFragment = getMainFragment();
            mainFragment.closeEventMarker(this);
        } else {
            // The slide animation releases the lock when it ends.
            checkClose();
        }
    }

    /**
     * Refreshes the back button's badge background first, then toggles the view. If isClose is
     * true it slides left and removes the mask; otherwise it slides right and adds the mask. It
     * flips isClose to match.
     */
    public void checkClose() {
   		 if(NewBadgeHelper.getNewBadgeState()) {
            aq.id(R.id.fragment_event_marker_title_naviback_button)
            		.background(R.drawable.bg_icn_setting_back_badge);
        } else {
            aq.id(R.id.fragment_event_marker_title_naviback_button)
            		.background(R.drawable.bg_icn_setting_back);
        }

   		if(isClose == true)
		{
			 SettingAnimationHelper.moveLeft( getView());
			 SettingBaseMaskFragment.removeMask(this);
			 isClose = false;
		}
		else
		{
			 SettingAnimationHelper.moveRight( getView());
			 SettingBaseMaskFragment.addMask(this);
			 isClose = true;
		}
    }

    /**
     * The click lock is taken before the status check, so a click made while a request runs is
     * dropped.
     */
    final void onPrevDateButtonClicked(View view) {
    	LogUtils.d(LogUtils.m());
        if( ! OnClickStopper.lock(this))
        {
        	return;
        }

    	RequestStatus status = mCurrentRequestStatus;
    	if (RequestStatus.None.equals(status)) {
    		loadEventMakers(Direction.Prev);
    	} else {
    		LogUtils.d("Now Precessing(" + status + ")... Skipped.");
    	}
    }

    final void onNextDateButtonClicked(View view) {
    	LogUtils.d(LogUtils.m());
        if( ! OnClickStopper.lock(this))
        {
        	return;
        }

    	RequestStatus status = mCurrentRequestStatus;
    	if (RequestStatus.None.equals(status)) {
    		loadEventMakers(Direction.Next);
    	} else {
    		LogUtils.d("Now Precessing(" + status + ")... Skipped.");
    	}
    }

    /**
     * If the map is showing (its "no map" overlay is invisible), the map snapshot is fetched
     * asynchronously and composited into the screenshot at the map's vertical offset. Without a
     * map, a plain screenshot is taken. In both cases the share dialog opens only if one with the
     * same tag is not already present. A map fragment that is not a SupportMapFragment just
     * releases the lock.
     */
    final void onShareButtonClicked(View view) {
    	LogUtils.d(LogUtils.m());
        if( ! OnClickStopper.lock(this))
        {
        	return;
        } else if(mMapFragment != null && mMapFragment instanceof SupportMapFragment) {

        	if(mViewHolder.getMapNoneView().getVisibility() == View.INVISIBLE) {


        		View view1 = mMapFragment.getMapView();
        		View view2 = getView();


        		int pos[] = {0,0};
        		view1.getLocationOnScreen(pos);
        		Rect r1 = new Rect();
        		Rect r2 = new Rect();
        		view1.getGlobalVisibleRect(r1);
        		view2.getGlobalVisibleRect(r2);
        		// Distance from the fragment's top to the map's top on screen. For example, a map
        		// top of 300 px and a fragment top of 120 px give 180, where the snapshot is
        		// drawn.
        		final int offsetY = r1.top - r2.top;

	        	final GoogleMap.SnapshotReadyCallback callback = new GoogleMap.SnapshotReadyCallback() {
					@Override
					public void onSnapshotReady(Bitmap snapshot) {
						// Combine the map snapshot with the screen at the map's vertical offset
						ScreenShotHelper.takeScreenShot(getActivity(), ViewHelper.getActivityRoot(EventMarkerFragment.this), 0, offsetY, snapshot);
						FragmentManager fragmentManager = getChildFragmentManager();
						String tag = SnsSelectDialog.class.getSimpleName();
						// When a share dialog already exists, none is opened, so the click lock is
						// released here instead.
						if (fragmentManager.findFragmentByTag(tag) == null) {
							SnsSelectDialog.newInstance().show(fragmentManager, tag);
						} else {
							OnClickStopper.unlock();
						}
					}
				};

	        	// The chain runs getMapAsync, then onMapReady, then snapshot, then
	        	// onSnapshotReady. The screenshot and dialog happen only after the map has
	        	// produced a bitmap.
	        	OnMapReadyCallback mapReadyCallback = new OnMapReadyCallback() {
					@Override
					public void onMapReady(GoogleMap map) {
						mMap = map;
						map.snapshot(callback);
					}
				};

				((SupportMapFragment)mMapFragment).getMapAsync(mapReadyCallback);

			} else {
				ScreenShotHelper.takeScreenShot(getActivity(), ViewHelper.getActivityRoot(this));
	            FragmentManager fragmentManager = this.getChildFragmentManager();
	            String tag = SnsSelectDialog.class.getSimpleName();
	            Fragment fragment = fragmentManager.findFragmentByTag(tag);
	            if (fragment == null) {
	                SnsSelectDialog dialog = SnsSelectDialog.newInstance();
                    dialog.show(fragmentManager, tag);
	            } else {
	            	OnClickStopper.unlock();
	            }
			}
        } else {
        	OnClickStopper.unlock();
        }

    }


    final void onHelpLinkClicked(View view) {
    	LogUtils.d(LogUtils.m());
        if( ! OnClickStopper.lock(this))
        {
        	return;
        } else {
        	openHelpFragment();
        }
    }



    /**
     * Runs from onStart, so each start creates a new adapter and re-attaches every click listener.
     * Both day buttons stay hidden until onResume decides their visibility.
     */
    private void initListeners() {
    	mViewHolder.getNaviBackButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onCloseClicked(v);
			}
		});
    	mViewHolder.getPrevDateButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onPrevDateButtonClicked(v);
			}
		});
    	mViewHolder.getNextDateButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onNextDateButtonClicked(v);
			}
		});
    	mViewHolder.getShareButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onShareButtonClicked(v);
			}
		});

    	mViewHolder.getHelpLink().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onHelpLinkClicked(v);
			}
    	});

    	this.mAdapter = new EventMarkerArrayAdapter(this.getActivity(), android.R.layout.simple_list_item_single_choice);
    	// A tap on the feeling control is only logged. Choosing a feeling from its menu saves it.
    	mAdapter.setEventMarkerListItemListener(new EventMarkerArrayAdapter.EventMarkerListItemListener() {
			@Override
			public void onMemoClicked(int position) {
				onListViewItemMemoClicked(position);
			}
			@Override
			public void onFeelingClicked(int position) {
				onListViewItemFeelingMenuCancelClicked(position);
			}
			@Override
			public void onFeelingMenuItemClicked(int position, EventMarkerFeeling feeling) {
				onListViewItemFeelingMenuItemClicked(position, feeling);
			}
    	});
		final ListView listView = mViewHolder.getEventMarkerList();
		// Single-choice mode lets setItemChecked in selectTargetItemAtPosition keep exactly one
		// row marked.
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LogUtils.d("EventMarkerFragment : ListView : position=" + position);
				selectTargetItemAtPosition(position);

			}
		});

		showPrevDateButton(false);
		showNextDateButton(false);
    }


    @Override
	public void onCreate(Bundle savedInstanceState) {
    	LogUtils.d(LogUtils.m() + ":" + this.targetInfo);
    	super.onCreate(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		LogUtils.d(LogUtils.m() + ":" + "targetInfo=" + targetInfo);
		super.onSaveInstanceState(outState);
		// putSerializable requires TargetInfo to be Serializable. This lets the shown day and the
		// pending id survive recreation.
		outState.putSerializable(SAVE_KEY_EVENT_MARKER_TARGET_INFO, targetInfo);
	}

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle bundle) {
    	LogUtils.d(LogUtils.m() + ":");
    	// Restores the day and pending id saved by onSaveInstanceState before any load reads
    	// targetInfo.
    	if (bundle != null) {
    		TargetInfo info = (TargetInfo)bundle.get(SAVE_KEY_EVENT_MARKER_TARGET_INFO);
    		if (info != null) {
    			targetInfo = info;
    	    	LogUtils.d(LogUtils.m() + ":" + "targetInfo=" + targetInfo);
    		}
    	}

        View frag = inflater.inflate(R.layout.fragment_event_marker, container, false);

        // Under the settings screen the view starts in its left, unmasked position, which matches
        // isClose starting as false.
        if(getSettingBaseFragment() != null)
        {
        	 SettingAnimationHelper.moveLeft(frag);
        	 SettingBaseMaskFragment.removeMask(this);
        }


        LogUtils.f("EventMarker: CreateView : TargetInfo="+targetInfo);

        FragmentActivity activity = this.getActivity();

        aq = new AQuery(activity, frag);

        mInfratedView = frag;
        LogUtils.d("EventMarker opened. " + mInfratedView.getClass().getName() + "@"
                + Integer.toHexString(mInfratedView.hashCode()));

        // The views must be bound before backButtonSetting and setupNaviBar run, because both read
        // them from the holder.
        mViewHolder.setNaviTitleView(this.aq.find(R.id.main_menu_title).getTextView());
        mViewHolder.setEventMarkerList((ListView)this.aq.find(R.id.fragment_event_marker_listmenu_listview).getView());
        mViewHolder.setPrevDateButton(this.aq.find(R.id.fragment_event_marker_headlinenavi_button_previous).getButton());
        mViewHolder.setNextDateButton(this.aq.find(R.id.fragment_event_marker_headlinenavi_button_next).getButton());
        mViewHolder.setShareButton(this.aq.find(R.id.fragment_event_marker_title_share_button).getButton());
        mViewHolder.setMapNoneView(this.aq.find(R.id.fragment_event_marker_map_none).getView());
        mViewHolder.setMapNoneTextView(this.aq.find(R.id.fragment_event_marker_map_none_text).getView());
        mViewHolder.setTargetDateView(this.aq.find(R.id.fragment_event_marker_listmenu_headline_textview_date).getTextView());
        mViewHolder.setHelpLink(this.aq.find(R.id.fragment_event_marker_help_link).getTextView());

		String str1 = Global.getContext().getString(R.string.setting_information_help_link);
		SpannableString sstr = new SpannableString(str1);
		// Underlines the whole help-link text so it reads as a link.
		sstr.setSpan(new UnderlineSpan(), 0, sstr.length(), 0);
		mViewHolder.getHelpLink().setText(sstr);
		// backButtonSetting has to come first, because setupNaviBar dereferences the back button
		// it stores.
		backButtonSetting();
    	setupNaviBar(false);

        // Adds the map child fragment on every view creation; the map object itself is reused if
        // it already exists.
        setupMapControll(bundle);

    	// After recreation, any memo editor left in its container is adopted and then removed.
    	// closeMemoFragment also releases the click lock.
    	if (bundle != null) {
    		MemoFragment memoFragment1 = (MemoFragment)this.getChildFragmentManager()
        			.findFragmentById(R.id.fragment_event_marker_memo);
			if (memoFragment1 != null) {
        		mViewHolder.setMemoFragment(memoFragment1);
				closeMemoFragment();
			}
		}

		// The progress bar mirrors the sync sequence. If a sync is already running, it is reset
		// and shown at the current progress.
		mProgressBar = (ProgressBarCustomView) frag.findViewById(R.id.progressbar);
		MainActivity application = (MainActivity) this.getActivity();
		mSequence = application.getSequenceController();
		if (mSequence.isSyncSequenceRunning()) {
			mProgressBar.resetView();
			float progress = mSequence.getProgress();
			mProgressBar.setProgress(progress, false);
		}
		// The sync listener added here is removed in onDestroyView.
		mSequence.addSyncSequenceProgressListener(mSyncSequenceProgressListener);
		application.addOnRestartListener(mOnRestartListener);
		return frag;
    }

    /**
     * Under a MainFragment, the title's back button is used and the arrow is hidden. Under a
     * SettingBaseFragment, the back button is hidden and the arrow becomes the back control, with
     * a badge background when NewBadgeHelper reports a new badge.
     */
    public void backButtonSetting() {
    	if(getSettingBaseFragment() == null)
    	{
    		mViewHolder.setNaviBackButton((ImageButton)aq.find(R.id.fragment_event_marker_title_naviback_button).getView());
    	 	aq.id(R.id.ev_title_arrow).visibility(View.GONE);
    	}
    	 if (getSettingBaseFragment() != null) {
    		aq.id(R.id.fragment_event_marker_title_naviback_button).visibility(View.GONE);
    		if(NewBadgeHelper.getNewBadgeState()) {
    			mViewHolder.setNaviBackButton((ImageButton)aq.find(R.id.ev_title_arrow)
    					.background(R.drawable.bg_icn_setting_back_badge).getView());
    		}
    		else
    		{
    			mViewHolder.setNaviBackButton((ImageButton)aq.find(R.id.ev_title_arrow)
    					.background(R.drawable.bg_icn_setting_back).getView());
    		}
    	 }
    }





    // Fragement life-cycle method
    @Override
    public void onStart() {
    	LogUtils.d(LogUtils.m() + ":" + "targetInfo=" + targetInfo);
	    super.onStart();

		// initListeners must run before updateTargetDateTextView and any load, because it creates
		// the adapter that updateEventMarker fills.
		initListeners();
      	updateTargetDateTextView();

		FragmentActivity activity = this.getActivity();

		// Locks the host activity to portrait while this screen is started.
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	public void onResume() {
    	LogUtils.d(LogUtils.m());
	    super.onResume();

		// Paired with the false set in onPause, so the sequence treats the summary as ready only
		// while this screen is resumed.
		mSequence.setNotificationSummaryReady(true);

		// Reloads the target day on every resume. The completion handler may change both day
		// buttons again.
		loadEventMakers(Direction.Current);
		showPrevDateButton(true);
		showNextDateButton(getDiffDay() < 1);
	}

    @Override
	public void onPause() {
    	mSequence.setNotificationSummaryReady(false);
		super.onPause();
	}

    @Override
	public void onDestroyView() {
    	LogUtils.d(LogUtils.m());
		mSequence.removeSyncSequenceProgressListener(mSyncSequenceProgressListener);
	    super.onDestroyView();
	}

    ProgressBarCustomView mProgressBar;
    SequenceController mSequence;
    /**
     * UI changes from sync callbacks are posted with runOnUiThread. They are skipped once the
     * fragment is detached and getActivity() returns null.
     */
    private SequenceController.ISyncSequenceProgressListener mSyncSequenceProgressListener = new SequenceController.ISyncSequenceProgressListener() {

        @Override
        public void onStart() {
        }

        @Override
        public void onResponseSimpleSummary(LocalError localError) {
        }

        @Override
        public void onResponseWorkout(LocalError localError) {
        }

        @Override
        public void onSummaryReady() {
        }

        @Override
        public void onFinished() {
        	if (EventMarkerFragment.this.getActivity() != null) {
	            EventMarkerFragment.this.getActivity().runOnUiThread(new Runnable() {
	                @Override
	                public void run() {
	                	mProgressBar.setVisibility(View.GONE);
	                }
	            });
        	}
        }

        @Override
        public void onProgress(float progress) {
        	final float fProgress = progress;
        	if (EventMarkerFragment.this.getActivity() != null) {
	            EventMarkerFragment.this.getActivity().runOnUiThread(new Runnable() {

	                @Override
	                public void run() {
	                	// A bar hidden by onFinished or by the map loading becomes visible again
	                	// on the next progress report.
	                	if (fProgress > 1.0f || mProgressBar.getVisibility() == View.GONE) {
		        			mProgressBar.setVisibility(View.VISIBLE);
	                	}
	                	mProgressBar.setProgress(fProgress, false);
	                }
	            });
        	}
        }
    };

	/**
	 * Resets the progress bar when the host activity restarts.
	 */
	private IOnRestartListener mOnRestartListener = new IOnRestartListener() {

        @Override
        public void onRestart() {
        	mProgressBar.resetView();
        	LogUtils.d("### mOnRestartListener.onRestart()");
        }
    };

    /**
     * Opens a memo editor bound to the tapped item. Its callbacks act only while that editor is
     * still the one held in the view holder, so a stale editor cannot close a newer one. Done
     * saves the new memo with the item's existing feeling. The click lock taken here is released
     * by closeMemoFragment.
     */
    protected void onListViewItemMemoClicked(int position) {
    	LogUtils.f(LogUtils.m() + ":" + "ListView[" + position + "] clicked Memo.");
        if( ! OnClickStopper.lock(EventMarkerFragment.this)) {
        	return;
        } else {

        	MemoFragment memoFragment1 = new MemoFragment();
        	final MemoFragment memoFragment = memoFragment1;
        	final WorkEventMarkerWithPositionRecordsEntity item = mEventMarkerItems.get(position);
        	memoFragment1.setMemoFragmentListener(new MemoFragment.MemoFragmentListener() {
				@Override
				public void onCancel() {
					if (memoFragment == mViewHolder.getMemoFragment()) {
						closeMemoFragment();
					}
				}

				@Override
				public void onDone(String memo) {
					if (memoFragment == mViewHolder.getMemoFragment()) {
						closeMemoFragment();
						saveEventMarkers(item.getId(), memo, item.getFeeling());
					}
				}

				@Override
				public String getInitMemo() {
					return item.getMemo();
				}
			});

        	mViewHolder.setMemoFragment(memoFragment1);

            openMemoFragment();
        }

    }

    protected void onListViewItemFeelingMenuCancelClicked(int position) {
    	LogUtils.f("ListView[" + position + "] canceled Feeling Menu Item.");
    }
    /**
     * Saves the chosen feeling together with the item's current memo. This path takes no click
     * lock.
     */
    public void onListViewItemFeelingMenuItemClicked(int position, EventMarkerFeeling feeling) {
    	LogUtils.f("ListView[" + position + "] selected Feeling Menu Item. Feeling=" + feeling);
		WorkEventMarkerWithPositionRecordsEntity item = mEventMarkerItems.get(position);
		if (item != null) {
			saveEventMarkers(item.getId(), item.getMemo(), feeling.getFeeling());
		}
		else {
			LogUtils.w("Out of index. EventMarkerItems: index=" + position + ",size=" + mEventMarkerItems.size());
		}
    }

    /**
     * Adds the editor to its container with the open transition, then hides the back button
     * through setupNaviBar(true).
     */
    protected void openMemoFragment() {
    	LogUtils.f(LogUtils.m() + ":" + this);

    	FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

    	transaction.add(R.id.fragment_event_marker_memo, mViewHolder.getMemoFragment())
			.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
    	setupNaviBar(true);
    }

    /**
     * Restores the back button, removes the editor, and releases the lock taken when the memo was
     * tapped.
     */
    protected void closeMemoFragment() {
    	LogUtils.f(LogUtils.m() + ":" + this);

    	setupNaviBar(false);
    	getChildFragmentManager().beginTransaction()
			.remove(mViewHolder.getMemoFragment())
			.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE).commit();
		OnClickStopper.unlock();
    }

    protected void openHelpFragment() {
    	LogUtils.d(LogUtils.m());

    	ErrorDetailWebActivity.start(this.getActivity(), HelpUrl.getHelpEventMarkerNotFoundURL(), 1);
    }

    protected void closeHelpFragment() {
    	LogUtils.d(LogUtils.m());

    }

    /**
     * Passing true, while the memo editor is open, hides the back button; passing false shows it.
     * The title is reset on every call.
     */
    public void setupNaviBar(boolean addBackStack) {
    	ImageButton naviBackButton = mViewHolder.getNaviBackButton();
    	TextView naviTitleView = mViewHolder.getNaviTitleView();

    	naviBackButton.setVisibility(addBackStack ? View.INVISIBLE : View.VISIBLE);
    	naviTitleView.setText(R.string.fragment_event_marker_title);
    }

    /**
     * Has three outcomes. If the map is unavailable, the map and the "no map" overlay are both
     * hidden. If it is available with no markers, the overlay and its text are shown. If it has
     * markers, the overlay is hidden. That overlay's visibility later decides which share path
     * runs.
     */
    protected void updateMaps() {
    	LogUtils.d("EventMarker update Maps");

    	boolean emptyMarkers= mMapFragment.isEmptyMarkers();
    	boolean available = mMapFragment.checkAvailable();

		Fragment fragment = mMapFragment.getFragment();
		if (fragment != null && fragment.getView() != null) {
	    	if (available) {
	    		fragment.getView().setVisibility(View.VISIBLE);

	    		if (emptyMarkers) {
	        		mViewHolder.getMapNoneView().setVisibility(View.VISIBLE);
	        		mViewHolder.getMapNoneTextView().setVisibility(View.VISIBLE);
	    		} else {
	        		mViewHolder.getMapNoneView().setVisibility(View.INVISIBLE);
	    		}
	    	} else {
	    		fragment.getView().setVisibility(View.INVISIBLE);
	    		mViewHolder.getMapNoneView().setVisibility(View.INVISIBLE);
	    	}
		}
    }

    /**
     * Passes the selection's coordinates to the debug label, or null when the map could not select
     * a marker at that position.
     */
    private void setMapMarker(int position) {
    	Integer index = position;
		boolean success = mMapFragment.selectMarker(mEventMarkerItems, position);
		EventMarkerLatLng latlng = success ? mMapFragment.selectedMarkerLatLng() : null;
		setDebugLatLng(latlng, index);
    }

    /**
     * In debug runs, writes the index and coordinates to the status text. For example, index 2 at
     * 35.5, 139.7 gives "[2] LatLng(35.500000,139.700000)", and null for both gives "[-] No
     * marker.".
     */
    private void setDebugLatLng(EventMarkerLatLng latlng, Integer index) {

	if(SHOW_DEBUG_LATLNG) {
	    	if (Global.isDebug()) {
	    		String str = "";
	    		if (index == null) {
	    			str = "[-]";
	
	    		} else {
	    			str = String.format("[%s]", index.toString());
	    		}
	    		if (latlng == null) {
	        		str += " No marker.";
	
	    		} else {
	        		str += String.format(" LatLng(%f,%f)", latlng.latitude, latlng.longitude);
	    		}
				((TextView)aq.id(R.id.fragment_event_marker_listitem_tvStatus).getView()).setText(str);
	    	}
		}
    }

    /**
     * With no loaded day, uses the current time through local2UTC. It formats the DB date string
     * as a day-and-month label in UTC and does nothing when detached.
     */
    private void updateTargetDateTextView() {
    	Date date = null;
    	String daytime = targetInfo.getDaytime();

    	if (daytime == null) {
    		date = DateTimeConvertHelper.local2UTC(new Date());
    	} else {
    		date = DateTimeConvertHelper.makeDateObjectIgnoreTimeZone(daytime, AppTimeZone.UTC);
    	}

    	if (this.getActivity() != null) {
        	String dbDateString = DateTimeConvertHelper.getDbDateString(date, AppTimeZone.UTC);
        	String dateString = DateTimeConvertHelper.getDayAndMonth(this.getActivity(), dbDateString, AppTimeZone.UTC);
    		mViewHolder.getTargetDateView().setText(dateString);
    	}
    }

    /**
     * Rebuilds the adapter from mEventMarkerItems and selects the first row when there is one. It
     * then gives the map its listener, configuration, markers and bounds, and makes both map and
     * list visible.
     */
    private void updateEventMarker() {
    	mAdapter.clear();
    	if (mEventMarkerItems != null) {
        	LogUtils.d("DataItem.size=" + mEventMarkerItems.size());
        	LogUtils.d("Adapter.size=" + mAdapter.getCount());
        	mAdapter.addAll(mEventMarkerItems);

        	if (!mEventMarkerItems.isEmpty()) {
        		selectTargetItemAtPosition(0);
        	} else {
        		setDebugLatLng(null, null);
        	}
    	} else {
    		setDebugLatLng(null, null);
    	}
    	LogUtils.d("EventMarker Setup Frag  Adapter.size=" + mAdapter.getCount());
    	mMapFragment.setOnMapMarkerListener(mMapMarkerListener);
   		mMapFragment.setupMapConfiguration();
    	mMapFragment.setEventMarkers(mEventMarkerItems);
    	mMapFragment.fitBounds();
        aq.find(R.id.fragment_event_marker_map).getView().setVisibility(View.VISIBLE);
        aq.find(R.id.fragment_event_marker_listmenu_listview).getView().setVisibility(View.VISIBLE);
    }

    /**
     * Uses custom fade-and-slide animations only for an opening enter and a closing exit. Any
     * non-null animation is handed to OnClickStopper, so the click lock is tied to it. With no
     * animation the lock is not touched here.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
    	Animation animation = null;

		if(transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN && enter) {
			animation = AnimationUtils.loadAnimation(getActivity(), R.animator.fade_and_slide_fragment_in);
		}
		else if(transit == FragmentTransaction.TRANSIT_FRAGMENT_CLOSE && !enter) {
			animation = AnimationUtils.loadAnimation(getActivity(), R.animator.fade_and_slide_fragment_out);
		}
		else {
			animation = super.onCreateAnimation(transit, enter, nextAnim);
		}

		if(animation != null) {
			OnClickStopper.unlock(animation);
		}
		return animation;
    }


    /**
     * Creates the map wrapper only once, so it is reused across view recreation.
     */
    private void setupMapFragment() {

    	if (mMapFragment == null) {
        	LogUtils.d("Create new instance of MapFragment...");

        	if (USE_GOOGLE_MAPS) {
        		LogUtils.d("Use Google Maps");
        		mMapFragment = EventMarkerGoogleMapFragment.newInstance();
        	}

        	if (mMapFragment == null) {
            	LogUtils.e("Not Created.");
        	} else {
            	LogUtils.d("Created.");
        	}
    	}
    }

    /**
     * Requires mMapFragment to be non-null, because its fragment is added to the map container
     * right away.
     */
    private void setupMapControll(Bundle savedInstanceState) {
        setupMapFragment();

    	FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();
    	transaction.add(R.id.fragment_event_marker_map, mMapFragment.getFragment());
    	transaction.commit();

    	mMapFragment.setupMapConfiguration();
        LogUtils.d("### setupMapControll");
    }


    protected void onMapMarkerClicked(int position) {
    	selectTargetItemAtPosition(position);
    }




    /**
     * Registers this fragment with MainActivity, so results it delivers arrive through onComplete.
     */
    private void setupMainActivity() {
    	if (mMainActivity == null) {
        	mMainActivity = (MainActivity)this.getActivity();
    	}

        mMainActivity.setEventMarkerListener(this);
    }




	/**
	 * Also used for memo edits, so the Feeling status covers any save. While it is set, day
	 * navigation is ignored. The cached id, memo and feeling let onCompleteEventMarkerSet patch
	 * the local entity without reloading.
	 */
	final void saveEventMarkers(String id, String memo, String feeling) {
    	mCurrentRequestStatus = RequestStatus.Feeling;

        DialogHelper.openNetworkProgress(getActivity());

        mRequestCache.clear();
        mRequestCache.setCacheId(id);
        mRequestCache.setCacheMemo(memo);
        mRequestCache.setCacheFeeling(feeling);

        LogUtils.d("EventMarker call setMemo(" + id + "," + memo + "," + feeling + ")");
        new EventMarkerApp(this.getActivity()).setMemo(id, memo, feeling, new EventMarkerApp.Callback() {
			@Override
			public void onReadComplete(final LocalError error, final WebResponseEntity responseEntity) {
    	        onCompleteEventMarkerSet(error, responseEntity);
			}
        });
    }

    /**
     * Each direction sets its own status and opens the progress dialog; a null direction is
     * treated as Current. The request is based on the loaded UTC day, or on now when none is
     * loaded. The pending id is cached so the completion handler can reselect that marker.
     */
    private void loadEventMakers(Direction direction) {

        mRequestCache.clear();
       	if (Direction.Prev.equals(direction)) {
        	mCurrentRequestStatus = RequestStatus.PrevDate;
           	DialogHelper.openNetworkProgress(getActivity());

    	} else if (Direction.Next.equals(direction)) {
        	mCurrentRequestStatus = RequestStatus.NextDate;
        	DialogHelper.openNetworkProgress(getActivity());

    	} else {
    		if (direction == null) {
    			direction = Direction.Current;
    		}
    		mCurrentRequestStatus = RequestStatus.CurrentDate;
            DialogHelper.openNetworkProgress(getActivity());
    	}
        setupMainActivity();

    	Date date = null;
    	String daytime = targetInfo.getDaytime();

		if (daytime == null) {
    		date = DateTimeConvertHelper.local2UTC(new Date());
		} else {
			date = DateTimeConvertHelper.makeDateObjectIgnoreTimeZone(daytime, AppTimeZone.UTC);
		}
		// Empties the local work table before the request, so onCompleteEventMarkerGet reads only
		// rows from this response.
		WorkEventMarkerWithPositionRecordsModel.deleteAll(Database.open(true));
    	setupMainActivity();
		mRequestCache.setCacheId(targetInfo.getId());
		mRequestCache.setCacheTargetDate(date);

        LogUtils.d("EventMarker call getData(" + DateTimeConvertHelper.getDbDateString(DateTimeConvertHelper.UTC2Local(date)) + ")");

        new EventMarkerApp(this.getActivity()).getData(true,
        		date,
        		direction.getDirection(), new EventMarkerApp.Callback() {
				@Override
				public void onReadComplete(LocalError error, WebResponseEntity response) {
	    	        onCompleteEventMarkerGet(error, response);
				}
            });
    }


    /**
     * The Z pattern appends an offset such as +0900 for the JVM default time zone. A new formatter
     * is built per call, so no SimpleDateFormat instance is shared.
     */
    public static String toWebDateStringFromDate(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        return format.format(date);
    }

	/**
	 * Routes results delivered by MainActivity to the matching handler; other actions are ignored.
	 */
	@Override
	public void onComplete(EventMarkerAction eventMarkerAction, LocalError error, WebResponseEntity response) {
    	LogUtils.d("EventMarker EventMarkerApp EventMarkerAction=" + eventMarkerAction);
    	if (EventMarkerAction.EVENT_MARKER_GET.equals(eventMarkerAction)) {
        	onCompleteEventMarkerGet(error, response);
    	} else if (EventMarkerAction.EVENT_MARKER_SET.equals(eventMarkerAction)) {
        	onCompleteEventMarkerSet(error, response);
    	}
	}


    public void onCompleteEventMarkerGet(LocalError error, WebResponseEntity res) {
    	LogUtils.d("onCompleteEventMarkerGet:");

    	// Keeps the list shown before this fetch, so the day-button rules can tell whether the
    	// previous day had markers.
    	List<WorkEventMarkerWithPositionRecordsEntity> oldItems = mEventMarkerItems;

        if (error == LocalError.ERROR_NONE) {
        	LogUtils.d("onCompleteEventMarkerGet:WebError.OK");
    		// Reads the rows that the request wrote into the work table cleared by
    		// loadEventMakers.
    		List<WorkEventMarkerWithPositionRecordsEntity> items = WorkEventMarkerWithPositionRecordsModel.selectAll(Database.open(true));
        	// An empty response keeps the earlier list and day. A previous-day or next-day request
        	// hides that direction's button and shows a not-found dialog. A current-day request
        	// shows the next-day button only when getDiffDay() is negative.
        	if (items.isEmpty()) {
        		LogUtils.d("API Response : Items: Empty");
        		if (RequestStatus.PrevDate.equals(mCurrentRequestStatus)) {
        			LogUtils.d("PrevDateButton: false");
        			showPrevDateButton(false);
        			showErrorDialogForEventMarkerNotFoundPrevDate();

        		} else if (RequestStatus.NextDate.equals(mCurrentRequestStatus)) {
        			LogUtils.d("NextDateButton: false");
        			showNextDateButton(false);
        			showErrorDialogForEventMarkerNotFoundNextDate();

        		} else if (RequestStatus.CurrentDate.equals(mCurrentRequestStatus)) {
        			long diff = getDiffDay();
        			showNextDateButton(diff < 0);

        		} else {
        			showNextDateButton(false);
        		}
        	} else {
        		mEventMarkerItems = items;
            	LogUtils.d("EV API Response : Items(0).Daytime : " + mEventMarkerItems.get(0).getDaytime());

        		// The first row's daytime becomes the shown day, which later loads and the date
        		// label use.
        		String daytime = items.get(0).getDaytime();
            	targetInfo.setDaytime(daytime);

            	LogUtils.d("EV API Response : Items: " + items.size() + ",UtcDateTime=" + daytime);

        		// 「次の日へボタン」の表示状態はリクエストステータスによる
        		if (RequestStatus.PrevDate.equals(mCurrentRequestStatus)) {
        			// When the earlier list was null, the next-day button is left unchanged.
        			if(oldItems != null) {
	        			if (oldItems.isEmpty()) {
	        				showNextDateButton(false);
	        			} else {
	        				long diff = getDiffDay();
		        			showNextDateButton(diff < 0);
	        			}
        			}

        		} else if (RequestStatus.NextDate.equals(mCurrentRequestStatus)) {
			    	// The previous-day button stays hidden when the earlier list was empty.
			    	if (oldItems != null) {
				    	if (oldItems.isEmpty()) {
				    		showPrevDateButton(false);
	    				} else {
	    					showPrevDateButton(true);
	    				}
			    	}
    				long diff = getDiffDay();
		    		showNextDateButton(diff < 0);

	    		} else {
	    			long diff = getDiffDay();
	    			showNextDateButton(diff < 0);
	    		}
        		LogUtils.d("EventMarker TargetInfo=" + targetInfo.toString());

                updateTargetDateTextView();
                updateEventMarker();
                LogUtils.d("EventMarker Request daytime=" + mRequestCache.getCacheTargetDate()
                	+ ",id=" + mRequestCache.getCacheId());

            	// updateEventMarker has already selected row 0. This reselects the cached id when
            	// it is present; for example, the id at index 3 selects row 3. Otherwise row 0 is
            	// selected again.
            	int position = EventMarkerHelper.findIndexById(mEventMarkerItems, mRequestCache.getCacheId());
            	if (position >= 0) {
            		LogUtils.d("EventMarker Found EventMarker at position=" + position);
            		selectTargetItemAtPosition(position);
            	} else {
            		selectTargetItemAtPosition(0);
            	}
        	}
        	// ID の発見にかかわらずクリア
        	targetInfo.setId(null);
        	// The cache is cleared whether or not the id was found, so a stale id cannot apply to
        	// the next request.
        	mRequestCache.clear();

        } else {
			// 取得エラー時の通知
        	LogUtils.d(LogUtils.m());
        	showErrorDialogForLocalError(error);
		}

        // The map overlay state is refreshed on success, on empty results and on errors alike.
        updateMaps();

		//EVデータ読み終わり
    	mCurrentRequestStatus = RequestStatus.None;

    	// Closes the progress dialog and releases the click lock taken by the day buttons.
    	DialogHelper.closeNetworkProgress();
        OnClickStopper.unlock();

    }

    /**
     * On success, patches the cached entity in place and redraws the list without refetching. An
     * id that is no longer in the list is only logged. The status and progress dialog are reset on
     * every outcome, but the click lock is not released here.
     */
    public void onCompleteEventMarkerSet(LocalError error, WebResponseEntity res) {
    	LogUtils.d("onCompleteEventMarkerSet:");

        setDebugLatLng(null, null);

        if (error == LocalError.ERROR_NONE) {
        	LogUtils.d("onCompleteEventMarkerSet:WebError.OK");

        	int found = EventMarkerHelper.findIndexById(mEventMarkerItems, mRequestCache.getCacheId());
        	if (found != -1) {
        		WorkEventMarkerWithPositionRecordsEntity entity = mEventMarkerItems.get(found);

        		String memo = mRequestCache.getCacheMemo();
        		String feeling = mRequestCache.getCacheFeeling();
        		// A null memo is stored as an empty string.
        		entity.setMemo(memo == null ? "" : memo);
        		entity.setFeeling(feeling);

        		mRequestCache.clear();
        		mAdapter.notifyDataSetChanged();

        	} else {
            	LogUtils.w("onCompleteEventMarkerSet:Index Not Found");
        	}
        } else {
			// 取得エラー時の通知
        	LogUtils.d(LogUtils.m());
        	showErrorDialogForLocalError(error);
		}


    	mCurrentRequestStatus = RequestStatus.None;

    	DialogHelper.closeNetworkProgress();
    }

    /**
     * Shows one error dialog at a time; a second error arriving while one is open is dropped.
     * Every close path clears the flag and releases the click lock. When detached, only a warning
     * is logged.
     */
    protected void showErrorDialogForLocalError(LocalError error) {
    	LogUtils.d(LogUtils.m() + ":" + (error == null ? null : error.toString()));
        // 特例: Activity が設定されていない場合は警告とする
        FragmentActivity activity = this.getActivity();
        if (activity != null) {
        	if (isOpenErrorDialog == false) {
        		isOpenErrorDialog = true;
                DialogHelper.openCommonDialog(activity, error, new CommonDialog.CommonDialogListener() {
    				@Override
    				public void onButtonClick(CommonDialog dialog, int which) {
    					onDialogClosed();
    				}

    				@Override
    				public void onCancel() {
    					onDialogClosed();
    				}

    				@Override
    				public void onDetailButtonClick(LocalError localError) {
    					onDialogClosed();
    				}

    				private void onDialogClosed() {
                		isOpenErrorDialog = false;
    	            	OnClickStopper.unlock();
    				}
    			});
        		return;
        	}
        } else {
        	LogUtils.w(LogUtils.m() + ": Activity is not set.");
        }
    }

    /**
     * These not-found dialogs are not limited by isOpenErrorDialog. Any way of closing one
     * releases the click lock.
     */
    protected void showErrorDialogForEventMarkerNotFoundPrevDate() {
    	LogUtils.d(LogUtils.m());

        FragmentActivity activity = this.getActivity();
        if (activity != null) {
            DialogHelper.openCommonDialog(activity, LocalError.EVENT_MARKER_NOT_FOUND_PREV_DATE, new CommonDialog.CommonDialogListener() {
				@Override
				public void onButtonClick(CommonDialog dialog, int which) {
					onDialogClosed();
				}

				@Override
				public void onCancel() {
					onDialogClosed();
				}

				@Override
				public void onDetailButtonClick(LocalError localError) {
					onDialogClosed();
				}

				private void onDialogClosed() {
	            	OnClickStopper.unlock();
				}
    		});
        } else {
        	LogUtils.w(LogUtils.m() + ": Activity is not set.");
        }
    }
    protected void showErrorDialogForEventMarkerNotFoundNextDate() {
    	LogUtils.d(LogUtils.m());

        FragmentActivity activity = this.getActivity();
        if (activity != null) {
        	DialogHelper.openCommonDialog(activity, LocalError.EVENT_MARKER_NOT_FOUND_NEXT_DATE, new CommonDialog.CommonDialogListener() {
				@Override
				public void onButtonClick(CommonDialog dialog, int which) {
					onDialogClosed();
				}

				@Override
				public void onCancel() {
					onDialogClosed();
				}

				@Override
				public void onDetailButtonClick(LocalError localError) {
					onDialogClosed();
				}

				private void onDialogClosed() {
	            	OnClickStopper.unlock();
				}
    		});
        } else {
        	LogUtils.w(LogUtils.m() + ": Activity is not set.");
        }
    }


	/**
	 * Every path returns true, so the key is always consumed. Under a MainFragment it closes like
	 * the back button. Under settings, if the view is already slid right, the parent's
	 * onMeterClicked handles the key. Otherwise the view slides right, provided the click lock can
	 * be taken.
	 */
	@Override
	public boolean onBackKeyPressed() {
		LogUtils.d("onBackKeyPressed");
		isOpenErrorDialog = false;
		if (getMainFragment() != null) {
    		onCloseClicked(null);
    		return true;
		} else {
	        if(this.isClose) {
				LogUtils.d("onBackKeyPressed 設定画面が表示されています。");
	            // This cast assumes the settings host, since getMainFragment() returned null.
	            SettingBaseFragment fragment = (SettingBaseFragment)getParentFragment();
	            fragment.onMeterClicked(null);
	            return true;
	        } else if(OnClickStopper.lock(this)) {
        		LogUtils.d("onBackKeyPressed 設定画面は表示されていません。");
        		checkClose();
        		// checkClose has already set isClose to true because it was false; this assignment
        		// repeats that.
        		this.isClose = true;
        		return true;
	        }
		}

		return true;
	}


    /**
     * [define] リクエスト実行状態
     */
    public static enum RequestStatus {
		/** リクエスト無し */
		None,
		/** 先頭リクエスト実行中 */
		CurrentDate,
		/** 前日リクエスト実行中 */
		PrevDate,
		/** 翌日リクエスト実行中 */
		NextDate,
		/** フィーリングリクエスト実行中 */
		Feeling,

    }

	/**
	 * Views of this screen and the open memo fragment.
	 */
	@Getter
	@Setter
	static class ViewHolder {
		/**
		 * Back-reference to the fragment that owns these views.
		 */
		final EventMarkerFragment owner;
		private TextView naviTitleView;
		private ImageButton naviBackButton;
		private ListView eventMarkerList;
		private Button prevDateButton;
		private Button nextDateButton;
		private Button shareButton;
		private View mapNoneView;
		private View mapNoneTextView;
		private TextView targetDateView;
		private TextView helpLink;
		/**
		 * The memo editor currently shown. Editor callbacks compare against it to ignore stale
		 * editors.
		 */
		private MemoFragment memoFragment;

		ViewHolder(EventMarkerFragment owner) {
			this.owner = owner;
		}
	}
}
