/*
 * Lays out meters for the landscape graph view as a single stack. The constructor computes one
 * scale and one origin from the base meter image, and every meter receives that same position and
 * scale. setCurrantMeter shows only the child matching civname and hides the rest. Touch, scroll,
 * flick and exec callbacks do nothing, as do save and restore, and isAnimation always returns
 * false, so the layout never moves once set.
 */
package com.epson.pulsenseview.view.meter.locator;

import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;

import com.epson.pulsenseview.R;
import com.epson.pulsenseview.view.meter.MeterImageManager;
import com.epson.pulsenseview.view.meter.renderer.AbstractRenderer;
import com.epson.pulsenseview.view.meter.renderer.EffectRenderer.EffectAlpha;
import com.epson.pulsenseview.view.meter.renderer.MeterGroupRenderer;
import com.epson.pulsenseview.view.meter.renderer.MeterRenderer;

/***
 * グラフ横向き表示用のロケータークラス。
 * 全メーターを同じ位置に配置し、選択中のメーターのみ表示する
 *
 */
public class GraphLandscapeStateLocator extends MeterGraphLocator
{
    /***
     * 縮小倍率
     */
    private float meterScale = 1.0f;

    /***
     * 設定するメーターの座標原点
     */
    private PointF meterPoint = new PointF();

    /** 横向き表示用の縮小係数 */
    private static final float LANDSCAPE_SCALE = 0.1f;

    /***
     * コンストラクタ
     * @param meters メーターを管理するレンダラー
     */
    public GraphLandscapeStateLocator( MeterGroupRenderer meters )
    {
        super( meters );
        RectF meterRect = MeterImageManager.get().getRect( R.drawable.meter_03_base );
        // The scale fits the meter-plus-clip width (240 + 65 = 305) to the base image width and
        // then shrinks it by LANDSCAPE_SCALE; a 305-wide base image gives 305 / 305 × 0.1 = 0.1.
        meterScale = ( IOS.K_METER_SIZE.x + IOS.K_METER_CLIP_SIZE.x ) / meterRect.width() * LANDSCAPE_SCALE;
        // The origin is half the scaled width across and 5 % of it down; with width 305 and scale
        // 0.1 that is (15.25, 1.525).
        meterPoint.set( meterRect.width() * meterScale / 2, meterRect.width() * meterScale * 0.05f );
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
            // Every slot holds the same meterPoint object, so a change made through any returned
            // entry also moves the locator's own point.
            positions[i] = meterPoint;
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

    /***
     * 状態・位置のアップデート
     */
    public void updateLocation()
    {
        for( AbstractRenderer child : getOwner().getChildren() )
        {
            if( child instanceof MeterRenderer )
            {
                MeterRenderer meter = (MeterRenderer)child;
                meter.setPosition( meterPoint.x, meterPoint.y );
                meter.setScale( meterScale );

                // Each meter must carry an EffectAlpha under "effect.alpha"; it is reset to fully
                // opaque on every layout.
                EffectAlpha alpha = (EffectAlpha)meter.getEffect( "effect.alpha" );
                alpha.setAlpha( 1.0f );

                meter.requestRedraw();
            }
        }
    }

    /**
     * 現在フォーカスしているメータのcivnameに該当するメーターのみ表示する
     *
     * @param civname メーターのcivname
     */
    public void setCurrantMeter( String civname )
    {
        AbstractRenderer currant = getOwner().getChild( civname );
        for ( AbstractRenderer child : getOwner().getChildren() )
        {
            // Visibility is decided by identity: every child, including non-meter children, is
            // hidden unless it is the one returned for civname.
            child.setVisible( ( child == currant ) );
        }
    }

    @Override
    public boolean isAnimation()
    {
        // The layout never moves, so no animation is ever reported.
        return false;
    }

    // スクロール系の動作は受け付けない

    @Override
    public void onTouchDown()
    {
        // 何もしない
    }

    @Override
    public void onScroll( float distance )
    {
        // 何もしない
    }

    @Override
    public void onTouchUp()
    {
        // 何もしない
    }

    @Override
    public void onFlick( float velocity )
    {
        // 何もしない
    }

    @Override
    public void onExec()
    {
        // 何もしない
    }

    @Override
    public void save( Bundle save )
    {
        // 何もしない
    }

    @Override
    public void restore( Bundle save )
    {
        // 何もしない
    }
}
