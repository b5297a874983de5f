/*
 * Arranges the meters in a horizontal row for the graph view and slides the row one slot per
 * swipe. currentPos is a rotation offset: the i-th MeterRenderer child sits in slot (currentPos +
 * i) % count. Slot coordinates come from the IOS line tables, with the 3.5-inch set used when
 * hasNaviBarInDisplay returns true. Scroll distance summed between touch down and touch up, or a
 * fast flick, starts moveLeft or moveRight. Each builds a 200 ms AnimatorSet and updates
 * currentPos at once; when it ends, the meters are laid out again and the index of the meter now
 * in slot 0 is posted. currentPos can be saved to and restored from a Bundle.
 */
package com.epson.pulsenseview.view.meter.locator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;

import com.epson.pulsenseview.R;
import com.epson.pulsenseview.helper.AndroidUiHelper;
import com.epson.pulsenseview.helper.UnitConvertHelper;
import com.epson.pulsenseview.view.meter.MeterImageManager;
import com.epson.pulsenseview.view.meter.renderer.AbstractRenderer;
import com.epson.pulsenseview.view.meter.renderer.EffectRenderer.EffectAlpha;
import com.epson.pulsenseview.view.meter.renderer.MeterGroupRenderer;
import com.epson.pulsenseview.view.meter.renderer.MeterRenderer;
import com.epson.pulsenseview.view.meter.renderer.RendererAnimatorFactory;

/***
 * グラフ表示時のメーター位置を管理するロケータークラス
 *
 */
public class GraphStateLocator extends MeterGraphLocator
{
    /***
     * 移動アニメーションの時間(ms)
     */
    private static final long DURATION = 200;

    /** 選択中のメーター位置 */
    int currentPos = 0;

    /** TouchDown,Scroll,TouchUp での合計スクロール量 */
    private float sumScroll = 0;

    /** 縮小率 */
    private float meterScale = 1.0f;

    /**
     * Each animator field is non-null from the start of a move until its end listener runs;
     * moveLeft and moveRight refuse to start while either is set, so moves never overlap.
     */
    AnimatorSet moveLeftAnimator = null;
    AnimatorSet moveRightAnimator = null;

    /**
     * The Bundle key is qualified with the class name so it does not clash with other entries in
     * the same Bundle.
     */
    private static final String KEY_SAVE_CURRENT_POS = GraphStateLocator.class.getName() + ".currentPos";

    @Override
    public boolean isAnimation()
    {
        boolean result = false;
        if( moveLeftAnimator != null && moveLeftAnimator.isRunning() )
        {
            result = true;
        }
        if( moveRightAnimator != null && moveRightAnimator.isRunning() )
        {
            result = true;
        }

        return result;
    }

    private AnimatorListenerAdapter animatorListener = new AnimatorListenerAdapter()
    {
        @Override
        public void onAnimationEnd( Animator animation )
        {
            int count = getOwner().getMeterCount();
            updateLocation();
            // Converts the rotation offset back to the child index now in slot 0: with 5 meters
            // and currentPos 2, left = 3, and meter 3 sits at (2 + 3) % 5 = 0.
            int left = ( count - currentPos ) % count;
            getOwner().postMeterSelectChange( left );

            // Clearing both fields lets the next gesture start a move again.
            moveLeftAnimator = null;
            moveRightAnimator = null;
        }
    };

    /**
     * コンストラクタ
     *
     * @param meters メーターを管理するレンダラー
     */
    public GraphStateLocator( MeterGroupRenderer meters )
    {
        super( meters );
        RectF meterRect = MeterImageManager.get().getRect( R.drawable.meter_03_base );
        // Fits the meter-plus-clip width (240 + 65) to the base image width, then applies the
        // graph-mode factor of 0.65, or 0.39000002 in the 3.5-inch layout.
        float rawMeterScale = ( IOS.K_METER_SIZE.x + IOS.K_METER_CLIP_SIZE.x ) / meterRect.width();
        meterScale = rawMeterScale * getIOSMeterScaleGraphMode();
    }

    /**
     * 3.5inch エミュレートか
     *
     * @return true:エミュレート中
     */
    private static final boolean emulate3Point5Inch()
    {
        // When this returns true, the 3.5-inch scale and coordinate tables are used.
        return AndroidUiHelper.hasNaviBarInDisplay();
    }

    /***
     * 左に移動します。
     */
    private void moveLeft()
    {
        if ( moveLeftAnimator != null || moveRightAnimator != null )
        {
            return;
        }

        moveLeftAnimator = new AnimatorSet();

        int meterCount = getOwner().getMeterCount();

        int index = 0;
        for ( AbstractRenderer child : getOwner().getChildren() )
        {
            if ( child instanceof MeterRenderer )
            {
                // Each meter animates between its slot under the current offset (end) and its slot
                // under the previous offset (start), so every meter shifts one slot left: right to
                // center, center to left.
                PointF end = getPoint( ( currentPos + index ) % meterCount );
                PointF start = getPoint( ( getPrevPos() + index ) % meterCount );

                // The meter in the off-screen-left slot would otherwise wrap to the
                // off-screen-right slot and cross the screen. Its start x is instead placed one
                // slot spacing further left, e.g. -200 - (340 - 160) = -380.
                if ( end.x < start.x )
                {
                    start.x = end.x - ( getIOSLineMeterPosition( 1 ).x - getIOSLineMeterPosition( 0 ).x );
                }

                moveLeftAnimator.playTogether( RendererAnimatorFactory.createXYAnimator( child, end.x, end.y, start.x, start.y, DURATION ) );

                index++;
            }
        }
        // currentPos changes before the animation runs, so updateLocation in the end listener lays
        // the meters out at their new slots.
        currentPos = getPrevPos();
        moveLeftAnimator.addListener( animatorListener );
        moveLeftAnimator.start();
    }

    /***
     * 右に移動します
     */
    private void moveRight()
    {
        if ( moveLeftAnimator != null || moveRightAnimator != null )
        {
            return;
        }

        moveRightAnimator = new AnimatorSet();

        int meterCount = getOwner().getMeterCount();

        int index = 0;

        for ( AbstractRenderer child : getOwner().getChildren() )
        {
            if ( child instanceof MeterRenderer )
            {
                PointF end = getPoint( ( currentPos + index ) % meterCount );
                PointF start = getPoint( ( getNextPos() + index ) % meterCount );

                // This mirrors moveLeft: the meter in the off-screen-right slot would wrap to the
                // off-screen-left one. Its current x is replaced by one slot spacing left of that
                // target, e.g. -200 - 180 = -380, so it travels only off the left edge.
                if ( end.x > start.x )
                {
                    end.x = start.x - ( getIOSLineMeterPosition( 1 ).x - getIOSLineMeterPosition( 0 ).x );
                }

                moveRightAnimator.playTogether( RendererAnimatorFactory.createXYAnimator( child, end.x, end.y, start.x, start.y, DURATION ) );

                index++;
            }
        }
        currentPos = getNextPos();
        moveRightAnimator.addListener( animatorListener );
        moveRightAnimator.start();
    }

    /***
     * １つ前のメーターの配置位置を取得します。
     * @return １つ前のメーターの配置
     */
    private int getPrevPos()
    {
        // Adding the count before the modulo keeps the result non-negative: with 5 meters,
        // currentPos 0 gives 4, not -1.
        return ( currentPos - 1 + getOwner().getMeterCount() ) % getOwner().getMeterCount();
    }

    /***
     * １つ後のメーターの配置位置を取得します。
     * @return １つ後のメーターの配置
     */
    private int getNextPos()
    {
        return ( currentPos + 1 ) % getOwner().getMeterCount();
    }

    /***
     * 指定した配置位置の画面内の座標を取得します。
     * @param index 配置位置
     * @return 画面内の座標
     */
    private PointF getPoint( int index )
    {
        // With fewer than five meters, slot 3 is mapped to table entry 4, the visible left
        // position, so a four-meter row is center, right, off-screen right, left.
        if ( getOwner().getMeterCount() < 5 )
        {
            if ( index == 3 )
            {
                return getIOSLineMeterPosition( 4 );
            }
        }
        return getIOSLineMeterPosition( index );
    }

    private float getIOSMeterScaleGraphMode()
    {
        if ( emulate3Point5Inch() )
        {
            return IOS.K_METER_SCALE_GRAPH_MODE_3_5;
        }
        else
        {
            return IOS.K_METER_SCALE_GRAPH_MODE;
        }
    }

    private PointF getIOSLineMeterPosition( int index )
    {
        // A fresh PointF copied from the table is returned, so callers can change x without
        // altering the shared IOS arrays.
        PointF point = new PointF();
        if ( emulate3Point5Inch() )
        {
            point.set( IOS.K_LINE_METER_POSITION_3_5[index] );
        }
        else
        {
            point.set( IOS.K_LINE_METER_POSITION[index] );

        }
        return point;
    }

    /***
     * 状態・位置のアップデート
     */
    public void updateLocation()
    {
        int index = 0;
        for( AbstractRenderer child : getOwner().getChildren() )
        {
            if( child instanceof MeterRenderer )
            {
                // Only MeterRenderer children advance index, so meter i takes slot (currentPos +
                // i) % count.
                PointF point = getPoint( ( currentPos + index ) % getOwner().getMeterCount() );
                MeterRenderer meter = (MeterRenderer)child;
                meter.setPosition( point.x, point.y );
                meter.setScale( meterScale );

                EffectAlpha alpha = (EffectAlpha)meter.getEffect( "effect.alpha" );
                alpha.setAlpha( 1.0f );

                meter.requestRedraw();

                index++;
            }
        }
    }

    /**
     * civnameに該当するメーターが中央に来るように配置位置を設定する
     *
     * @param civname メーターのcivname
     */
    public void setCurrantMeter( String civname )
    {
        AbstractRenderer currant = getOwner().getChild( civname );
        int index = 0;
        for ( AbstractRenderer test : getOwner().getChildren() )
        {
            if ( test == currant )
            {
                break;
            }
            index++;
        }

        // Chooses the offset that puts that child in slot 0: with 5 meters and index 2, cur = 3
        // and (3 + 2) % 5 = 0. Only currentPos changes here; meters move on the next
        // updateLocation.
        int cur = ( getOwner().getMeterCount() - index ) % getOwner().getMeterCount();

        currentPos = cur;
    }

    /***
     * メーター座標参照
     * @return 座標
     */
    public PointF[] getPositions()
    {
        PointF[] positions = new PointF[getOwner().getMeterCount()];
        for ( int i = 0; i < positions.length; i++ )
        {
            // Uses the same slot mapping as updateLocation, with each entry a new PointF.
            positions[i] = getPoint( ( currentPos + i ) % getOwner().getMeterCount() );
        }

        return positions;
    }

    /***
     * メーター倍率参照
     * @return 倍率
     */
    public float[] getScales()
    {
        float[] scales = new float[getOwner().getMeterCount()];

        for ( int i = 0; i < scales.length; i++ )
        {
            scales[i] = meterScale;
        }

        return scales;
    }

    @Override
    public void onTouchDown()
    {
        // Starts a fresh gesture total; onScroll adds each distance and onTouchUp acts on the sum.
        sumScroll = 0;
    }

    @Override
    public void onScroll( float distance )
    {
        sumScroll += distance;
    }

    @Override
    public void onTouchUp()
    {
        // A total below -0.1 moves right and a total above 0.1 moves left; anything in between
        // causes no move.
        if( sumScroll < -0.1f )
        {
            moveRight();
        }
        else if( sumScroll > 0.1f )
        {
            moveLeft();
        }
    }

    @Override
    public void onFlick( float velocity )
    {

        // The threshold is 800 dp in pixels, truncated to int. A velocity below its negative moves
        // left and one above it moves right, the opposite sign mapping from onTouchUp.
        if ( velocity < -UnitConvertHelper.dp2Pix( 800 ).intValue() )
        {
            moveLeft();
        }
        else if ( velocity > UnitConvertHelper.dp2Pix( 800 ).intValue() )
        {
            moveRight();
        }
    }

    @Override
    public void onExec()
    {

    }

    @Override
    public void save( Bundle save )
    {
        save.putInt( KEY_SAVE_CURRENT_POS, currentPos );
    }

    @Override
    public void restore( Bundle save )
    {
        // Falls back to offset 0 when the key is absent.
        this.currentPos = save.getInt( KEY_SAVE_CURRENT_POS, 0 );
    }

}
