/*
 * Horizontal selector that draws labels in equal columns over a background bitmap, with a marker
 * bar under the selected column. initialise() must run before the first draw, because onDraw reads
 * the label list it fills. onMeasure sets the size and side margin that onDraw and the touch code
 * share. A tap that presses and lifts inside one column selects it, redraws and notifies the
 * listener; toDay() does the same for index 0. A worker thread then slides pointerX toward the new
 * column's center, and touches are not acted on while it runs.
 */
package com.epson.pulsenseview.view.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.epson.pulsenseview.helper.OnClickStopper;
import com.epson.pulsenseview.view.mainapp.TouchEventHandler;

import java.util.ArrayList;

public class PeriodSelectorView
                    extends View
                    implements Runnable {

    // ---------------------------------------------------------------------------------
    // 定数
    // ---------------------------------------------------------------------------------
	private static final long SPEED_SLIDE_ANIMATION = 16;				// ポインタのスライドアニメーション速度。
	/**
	 * Sleep between slide steps, so each 16 px step takes at least 10 ms.
	 */
	private static final long MILLI_SECOND_SLIDE_ANIMATION = 10;		// ポインタのスライドアニメーションミリ秒。
    private static final int  COLOR_POINTER      = 0xFF5F6164;        // ポインターの色。
    private static final float POINTER_WIDTH_RATE = 0.7f;               // ポインターの幅(カラムの幅に対する)。
    
    // ---------------------------------------------------------------------------------
    // フィールド
    // ---------------------------------------------------------------------------------
    // レイアウトのサイズ。
	private int layoutWidth     = 0;
	private int layoutHeight    = 0;
	private int sideMargin      = 0;
	private int columnWidth     = 0;
    private int textWidth	    = 0;   // テキストエリアの幅。

    // 描画に必要なもの。
    private Paint paintString               = null;
    private Paint paintMarker               = null; // マーカ用のペインター
    private Rect  rectTimeScaleLineSrc      = null;
    private Rect  rectTimeScaleLineDst      = null;
    private Bitmap bitmapTimeScaleLine      = null;

    // 周期選択時のポインタ。
    private int    pointerTarget = 0;
    /**
     * The marker's current center x, which lags pointerTarget during a slide; 0 means it has not
     * been placed yet, and the next draw snaps it onto the target column.
     */
    private int    pointerX      = 0;

    // タッチされた項目のインデックスと範囲。
    private int    touchedIndex = -1;
    private Rect   rectTouched = new Rect();
    /**
     * Bound to the thread that builds the view, so the slide thread uses it to run invalidate
     * there.
     */
    private Handler handler = new Handler();
    
    private boolean reactable = true;
    /**
     * True from startAnimation until run() finishes; onTouchEvent ignores touches during that
     * time.
     */
    private boolean isAnimation = false;
    
    // 表示に使用する各項目の文字列。
    private ArrayList<String> strings = null;
    private IPeriodSelectorClickListener listener = null;
    
	// スライドアニメーション用のスレッド。
	private Thread thread;
	
	// ---------------------------------------------------------------------------------
	// コンストラクタ
	// ---------------------------------------------------------------------------------
	public PeriodSelectorView(Context context) {
		super(context);
		init(context);
	}

	public PeriodSelectorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PeriodSelectorView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}
	
	/**
	 * 初期化を行います。
	 * @param context
	 */
	private void init(Context context) {
		this.paintString = new Paint();	// テキスト描画用エリアの設定。
        this.paintMarker = new Paint();

	    // ビットマップ画像の読み込み。
	    this.bitmapTimeScaleLine = BitmapFactory.decodeResource(this.getResources(), 2131165489);
	    this.rectTimeScaleLineSrc = new Rect(0, 0, this.bitmapTimeScaleLine.getWidth(), this.bitmapTimeScaleLine.getHeight());
	    this.rectTimeScaleLineDst = new Rect();

        // 文字列描画に使用する矩形領域の設定。
	    this.paintString.setColor(this.getResources().getColor(2131034403));
	    this.paintString.setTypeface(Typeface.DEFAULT_BOLD);
	    this.paintString.setTextAlign(Paint.Align.CENTER);
	    this.paintString.setAntiAlias(true);

        // ポインター描画に使用するペインタの設定。
        this.paintMarker.setColor(COLOR_POINTER);

        this.setClickable(true);
        this.setFocusable(true);
	}

	/**
	 * このビューを初期化します。
	 * @param stringResIds
	 * @param pointerTarget
	 * @param listener
	 */
	public final void initialise(int[] stringResIds, int pointerTarget, IPeriodSelectorClickListener listener) {
        Resources resources = this.getResources();
		// 文字列リソースを読み込み、インスタンス変数に格納。
        this.strings = new ArrayList<>();
	    for (int i = 0; i < stringResIds.length; ++i) {
	    	this.strings.add(resources.getString(stringResIds[i]));
	    }
	    // 項目の数が偶数の場合、背景画像を変更する
	    if ((this.strings.size() % 2) == 0) {
	        this.bitmapTimeScaleLine = BitmapFactory.decodeResource(this.getResources(), 2131165488);
	    }

        // 選択項目を設定。
        this.pointerTarget = pointerTarget;
        this.listener = listener;
        this.touchedIndex = 0;
        // Resetting pointerX to 0 makes the next draw place the marker directly on pointerTarget,
        // without sliding.
        this.pointerX = 0;

        this.invalidate();
	}
	
	// ---------------------------------------------------------------------------------
	// アクセサ
	// ---------------------------------------------------------------------------------
	public final int getIndex() {
		// The index changes at tap time, before the marker's slide ends.
		return this.pointerTarget;
	}

    public void setReactable(boolean react) {
        this.reactable = react;
    }
    
	// ---------------------------------------------------------------------------------
	// プライベートメソッド
	// ---------------------------------------------------------------------------------
    private boolean moveTo() {
        // The target is the center of column pointerTarget; for example, margin 100, column 200
        // and target 2 give 100 + 400 + 100 = 600.
        int left = this.sideMargin + this.columnWidth * this.pointerTarget;
        int center = left + (columnWidth / 2);

        // Takes one 16 px step toward the center, then snaps and returns false once within 16 px
        // on either side. From 300 toward 500, the 12th call reaches 492, which lies inside
        // 484..516, so the marker lands on 500.
        this.pointerX += this.pointerX < center ? SPEED_SLIDE_ANIMATION : -SPEED_SLIDE_ANIMATION;
        if ( this.pointerX > (center - SPEED_SLIDE_ANIMATION) &&
             this.pointerX < (center + SPEED_SLIDE_ANIMATION) ) {
            this.pointerX = center;
            this.redraw();
            return false;
        } else {
            this.redraw();
        }

        return true;
    }

    private void redraw() {
        // invalidate must run on the UI thread, so the worker posts it through the handler and
        // then sleeps to pace the slide.
        this.handler.post( new Runnable() {
            @Override
            public void run() {
                PeriodSelectorView.this.invalidate();
            }
        } );

        try {
            Thread.sleep( MILLI_SECOND_SLIDE_ANIMATION );
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void startAnimation() {
    	this.isAnimation = true;
        // Each slide gets a new Thread, as a Thread object can be started only once; a slide still
        // running (toDay during a tap's slide) steps toward the same new target and stops there.
        this.thread = new Thread(this);
        this.thread.start();
    }
    
    private void stopAnimation() {
        // Called from the worker after its loop ends, which re-enables touch handling.
        this.thread = null;
        this.isAnimation = false;
    }
    // ---------------------------------------------------------------------------------
    // スーパークラスのメソッドのオーバライド
    // ---------------------------------------------------------------------------------
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        this.layoutWidth    = MeasureSpec.getSize(widthMeasureSpec);
        this.layoutHeight   = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode       = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode      = MeasureSpec.getMode(heightMeasureSpec);
        // The preferred height is 15.6% of the width, for example 156 px for 1000 px. It is used
        // when the parent leaves the height open or allows more than this; otherwise the parent's
        // height and mode are kept.
        int height          = (int) (this.layoutWidth * 0.156f);
        int measureMode     = MeasureSpec.EXACTLY;

        if ((heightMode == MeasureSpec.AT_MOST) && (height < this.layoutHeight)) {
            this.layoutHeight = height;
        } else if (heightMode == MeasureSpec.UNSPECIFIED) {
            this.layoutHeight = height;
        } else {
            measureMode = heightMode;
        }

        // Labels are spread over the middle 80% of the width, with a 10% margin on each side, for
        // example 100 px for 1000 px.
        this.sideMargin = (int) ((this.layoutWidth * 0.2) / 2);

        this.rectTimeScaleLineDst.set(0, 0, this.layoutWidth, this.layoutHeight);

        int measuredWidth	= MeasureSpec.makeMeasureSpec(this.layoutWidth, widthMode);
        int measuredHeight	= MeasureSpec.makeMeasureSpec(this.layoutHeight, measureMode);
		setMeasuredDimension(measuredWidth, measuredHeight);
		super.onMeasure(measuredWidth, measuredHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // エディットモードの場合は描画をしない。
        if (isInEditMode()) {
            return;
        }

        // 文字列が存在しない場合描画しない。
        if (this.strings.isEmpty()) {
            return;
        }

        // カラムの幅を算出。
        this.columnWidth = (this.layoutWidth - this.sideMargin * 2) / this.strings.size();
    	this.textWidth = (this.layoutWidth - this.sideMargin * 2) / 3;
    	this.paintString.setTextSize(this.textWidth / 6);

        // 背景の描画。
        canvas.drawBitmap(bitmapTimeScaleLine, this.rectTimeScaleLineSrc, this.rectTimeScaleLineDst, null);

        // マーカの描画。                                          
        if ( this.pointerX == 0 ) {
            this.pointerX = this.sideMargin + (this.columnWidth * this.pointerTarget) + (this.columnWidth / 2);
        }

        // The bar spans 70% of a column and is centered on pointerX; 200 px columns give 100*0.7 =
        // 70 px on either side, between 80% and 85% of the view's height.
        canvas.drawRect(
               this.pointerX - (this.columnWidth / 2 * POINTER_WIDTH_RATE),
               this.rectTimeScaleLineDst.bottom * 0.8f,
                       this.pointerX + (this.columnWidth / 2 * POINTER_WIDTH_RATE),
                       this.rectTimeScaleLineDst.bottom * 0.85f,
               this.paintMarker);

        // 文字列の描画。
        int left = this.sideMargin;
        for (int i = 0; i < this.strings.size(); ++i) {
            canvas.drawText(this.strings.get(i), left + (this.columnWidth / 2), this.textWidth / 3, this.paintString);
            left += this.columnWidth;
        }
    }
    
    /**
     * 選択項目を先頭(インデックス0)に戻します。<br/>
     */
    public void toDay() {
        // 連続クリックを抑止。
        OnClickStopper.lock(500);
        
        // 表示済の場合何もせずに戻る。
        if (this.pointerTarget == 0) {
            return;
        }

        // 選択項目を先頭とする。
        this.pointerTarget = 0;
        // Cancels any pending tap, so a later ACTION_UP cannot select a column.
        this.touchedIndex = -1;

        // 再描画。
        this.invalidate();

        // 選択状態の通知。
        if ( this.listener != null ) {
            // The slide starts before the listener is told, so the marker moves while the listener
            // handles index 0.
            this.startAnimation();
            this.listener.onClick(this.pointerTarget);
        }
    
    }

	// ---------------------------------------------------------------------------------
    // リスナ
    // ---------------------------------------------------------------------------------
	@Override
	public boolean onTouchEvent(MotionEvent event) {
	    // This shared handler's result is returned whenever this view does not take the event
	    // itself.
	    boolean touchwork = TouchEventHandler.get().onTouch(this, event, this.getAlpha() == 1);

		// When not reactable, every event is consumed without selecting anything.
		if ( reactable == false ) {
			touchwork = true;
			return touchwork;
		}
		
		if ( this.isAnimation ) {
			return touchwork;
		}
		
		if ( !this.isClickable() || !this.isFocusable() ) {
		    return touchwork;
		}

		int touchedX = (int) event.getX();
		int touchedY = (int) event.getY();

		switch ( event.getAction() ) {
		case MotionEvent.ACTION_DOWN :
			touchwork = true;
			// 押下範囲が選択項目内に収まっているか確認。
            for (int i = 0; i < this.strings.size(); ++i) {
				// The bounds are strict, so a press exactly on a column edge or within a side
				// margin matches no column.
				int left = this.sideMargin + this.columnWidth * i;
				if ( left < touchedX && touchedX < left + this.columnWidth ) {
				    // The hit rect covers the full view height, so the release only has to stay
				    // inside the pressed column's horizontal span.
				    this.rectTouched.set(left, 0, left + this.columnWidth, this.layoutHeight);
					this.touchedIndex = i;
					break;
				}
			}
			break;

		case MotionEvent.ACTION_UP :
			touchwork = true;
			// 押下範囲内か盤面を確認。また選択項目を無視。
			if (    touchedIndex >= 0 &&
					this.rectTouched.left < touchedX && touchedX < this.rectTouched.right &&
					this.rectTouched.top < touchedY && touchedY < this.rectTouched.bottom) {
                // The tap is handled only when OnClickStopper.lock returns true, and tapping the
                // column that is already selected does nothing.
                if ( OnClickStopper.lock(500 ) ) {
                    if (this.pointerTarget != this.touchedIndex) {
                        this.pointerTarget = this.touchedIndex;
                        // Clearing touchedIndex means a later ACTION_UP without a new ACTION_DOWN
                        // is ignored.
                        this.touchedIndex = -1;

                        // 再描画。
                        invalidate();

                        // 選択状態の通知。
                        if (this.listener != null) {
                            this.startAnimation();
                            this.listener.onClick(this.pointerTarget);
                        }
                    }
                }
			} else {
				// A release outside the pressed column abandons the tap.
				this.touchedIndex = -1;
			}
			break;

        case MotionEvent.ACTION_CANCEL :
        	touchwork = true;
            this.touchedIndex = -1;
            OnClickStopper.unlock();
            break;

        default :
            // Moves and all other actions are consumed but change nothing.
            touchwork = true;
            break;
		}
		return touchwork;
	}

	@Override
	public void run() {
		while ( this.moveTo() ) {};
        this.stopAnimation();
	}

    public interface IPeriodSelectorClickListener {
        /**
         * Receives the newly selected column index, right after the slide has started.
         */
        public void onClick( int index );
    }
}
