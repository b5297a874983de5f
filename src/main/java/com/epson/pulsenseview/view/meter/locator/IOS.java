/*
 * Holds the layout constants and frame math used by the meter locators, in a coordinate space
 * SCREEN_WIDTH = 320 wide. The constants cover meter and clip sizes, scale and alpha limits,
 * graph-mode scales, three fixed positions for a curved layout and five slot positions for the
 * straight row in two screen variants. changeFrame turns a frame offset, measured in 30-frame
 * spans per meter, into a progress value on one of two cubic Bézier curves between the left and
 * right positions. It evaluates that progress with cubicBezierPointWith. The alpha and scale
 * helpers map a frame value to opacity and size, and the scale has a lower bound of
 * K_MINIMUM_SCALE.
 */
package com.epson.pulsenseview.view.meter.locator;

import android.graphics.PointF;

/**
 * Only static members; there is no per-instance state.
 */
public class IOS
{
    public static final float K_BACK_OFFSET = 0.2f;

    /** 中央メーター位置 */
    public static final int K_METER_POSITION_INDEX_CENTER = 0;

    /** 右メーター位置 */
    public static final int K_METER_POSITION_INDEX_RIGHT = 1;

    /** 左メーター位置 */
    public static final int K_METER_POSITION_INDEX_LEFT = 2;

    /** デュレーション */
    public static final float K_DURATION = 0.2f;

    /** 最大倍率 */
    public static final float K_MAXIMUM_SCALE = 1.0f;

    /** 最小倍率 */
    public static final float K_MINIMUM_SCALE = 0.25f;

    /** 最小アルファ値 */
    public static final float K_MINIMUM_ALPHA = 0.5f;

    /** 快速移動時のデュレーション */
    public static final float K_FLICK_DURATION = 0.35f;

    /** グラフモードのデュレーション */
    public static final float K_GRAPH_DURATION = 0.5f;

    /** 表示モード切替アニメーションのデュレーション */
    public static final float K_DISPLAY_MODE_CHANGE_ANIMATION_TIME = 0.55f;

    /** ベジェ制御点のオフセット */
    public static final float K_BEZIER_CONTROL = 20.0f;

    /** 画面横幅 */
    public static final float SCREEN_WIDTH = 320.0f;

    // それぞれのフレームを計算するからのファクター
    public static final float K_FRAME_COUNT = 30.0f;
    /** メーター数 */
    public static final int K_METER_COUNT = 5;


    /** メーター実寸サイズ */
    public static final PointF K_METER_SIZE = new PointF( 240, 240 );

    /** メータークリップサイズ */
    public static final PointF K_METER_CLIP_SIZE = new PointF( 65, 65 );

    /***
     * グラフ表示モードでメーターの表示率。
     */
    public static final float K_METER_SCALE_GRAPH_MODE = 0.65f;

    /***
     * 3.5inch の場合
     */
    public static final float K_METER_SCALE_GRAPH_MODE_3_5 = 0.39000002f;

    /***
     * グラフ表示モードでメーターを表示する座標
     */
    public static final PointF[] K_METER_POSITION =
            {
                    // 中央の座標
                    new PointF( 160, 115 ),
                    // 右方向の座標
                    new PointF( 280, 100 ),
                    // 左方向の座標
                    new PointF( 40, 100 ),
            };

    /***
     * グラフ表示モードで横一列の表示で座標指定
     */
    public static final PointF[] K_LINE_METER_POSITION =
            {
                    // 中央の座標
                    new PointF( 160, 95 ),
                    // 右側のメーター座標
                    new PointF( 340, 95 ),
                    // 画面外右側
                    new PointF( 520, 95 ),
                    // 画面外左側
                    new PointF( -200, 95 ),
                    // 左側のメーター座標
                    new PointF( -20, 95 ),
            };


    /***
     * グラフ表示モードで横一列の表示で座標指定(3.5inch の場合)
     */
    public static final PointF[] K_LINE_METER_POSITION_3_5 =
            {
                    // 中央の座標
                    new PointF( 160, 67 ),
                    // 右側のメーター座標
                    new PointF( 325, 67 ),
                    // 画面外右側
                    new PointF( 490, 67 ),
                    // 画面外左側
                    new PointF( -170, 67 ),
                    // 左側のメーター座標
                    new PointF( -5, 67 ),
            };

    /***
     * フレーム値からメーターの座標をベジェ曲線上で求める
     * @param offset フレーム値
     * @param count メーター数
     * @return 座標
     */
    public static PointF changeFrame( final float offset , int count )
    {
        PointF startPoint = new PointF();
        PointF controlPoint1 = new PointF();

        PointF controlPoint2;
        PointF endPoint;

        float progress = 0;
        // Wrap-around branch: offsets below one frame span or above (count - 1) spans lie on the
        // lower curve. Progress is the offset past (count - 1) × 30, wrapped by count × 30 if
        // negative and divided by 60. With 5 meters, offset 130 gives 10 / 60 ≈ 0.17 and offset 10
        // gives (10 - 120 + 150) / 60 ≈ 0.67.
        if ( ( offset < K_FRAME_COUNT )
               || ( offset > ( count - 1 ) * K_FRAME_COUNT ) )
        {

            progress = offset - ( (  count - 1 ) * K_FRAME_COUNT );

            if ( progress < 0 )
            {
                progress = ( progress + (  count * K_FRAME_COUNT ) );
            }

            progress *= 1 / ( K_FRAME_COUNT * 2 );

            // 下側に膨らむ曲線
            controlPoint1 = new PointF( K_METER_POSITION[K_METER_POSITION_INDEX_LEFT].x + 10, K_METER_POSITION[K_METER_POSITION_INDEX_LEFT].y + K_BEZIER_CONTROL * 1 );
            // The control points sit 20 below the left y, at (50, 120) and (270, 120); the second
            // one also takes the left entry's y.
            controlPoint2 = new PointF( K_METER_POSITION[K_METER_POSITION_INDEX_RIGHT].x - 10, K_METER_POSITION[K_METER_POSITION_INDEX_LEFT].y + K_BEZIER_CONTROL * 1 );

            startPoint = K_METER_POSITION[K_METER_POSITION_INDEX_LEFT];

            endPoint = K_METER_POSITION[K_METER_POSITION_INDEX_RIGHT];
        }
        else
        {
            // The remaining offsets are measured backwards from (count - 1) × 30, so progress
            // rises as the offset falls toward one frame span.
            float progressCenterRight = ( K_FRAME_COUNT * ( count - 1 ) ) - offset;


            // フレームを ベジェの値に変換する
            if ( count == K_METER_COUNT )
            {
                // With 5 meters the 0..90 range is split into thirds: 0.4 over the first 30
                // frames, only 0.2 over the middle 30, and 0.4 over the last, so points linger
                // near the middle of the curve. Offset 60 gives (60 - 30) × 0.0066666673 + 0.4 =
                // 0.6.
                if ( progressCenterRight <= K_FRAME_COUNT )
                {
                    // 0 ~ 0.4
                    progress = progressCenterRight * 0.013333335f;
                }
                else if ( ( progressCenterRight > K_FRAME_COUNT ) && ( progressCenterRight <= ( K_FRAME_COUNT *  2 ) ) )
                {
                    // 0.4 ~ 0.6
                    progress = ( progressCenterRight - K_FRAME_COUNT ) * 0.0066666673f + 0.4f;
                }
                else
                {
                    // 0.6 ~ 1
                    progress = ( progressCenterRight - K_FRAME_COUNT * 2 ) * 0.013333335f + 0.6f;
                }
            }
            else
            {
                // Other counts use the same 1/60 slope in both branches, so progress is simply the
                // reversed offset divided by 60; with 3 meters, offset 45 gives 15 / 60 = 0.25.
                if ( progressCenterRight <= K_FRAME_COUNT )
                {
                    // 0 ~ 0.5
                    progress = progressCenterRight * ( 1 / ( K_FRAME_COUNT * 2 ) );
                }
                else
                {
                    // 0.5 ~
                    progress = ( progressCenterRight - K_FRAME_COUNT ) * ( 1 / ( K_FRAME_COUNT * 2 ) ) + 0.5f;
                }
            }

            // Upper curve: the control points are 20 above the left y, at (50, 80) and (270, 80);
            // both branches run from the left position (40, 100) to the right one (280, 100).
            controlPoint1 = new PointF( K_METER_POSITION[K_METER_POSITION_INDEX_LEFT].x + 10, K_METER_POSITION[K_METER_POSITION_INDEX_LEFT].y - 20 );
            controlPoint2 = new PointF( K_METER_POSITION[K_METER_POSITION_INDEX_RIGHT].x - 10, K_METER_POSITION[K_METER_POSITION_INDEX_LEFT].y - 20 );

            startPoint = K_METER_POSITION[K_METER_POSITION_INDEX_LEFT];
            endPoint = K_METER_POSITION[K_METER_POSITION_INDEX_RIGHT];

        }

        return cubicBezierPointWith( startPoint, controlPoint1, controlPoint2, endPoint, progress );
    }

    /***
     * 3次ベジェ曲線上の点を求める
     * @param startPoint 開始点
     * @param controlPoint1 制御点1
     * @param controlPoint2 制御点2
     * @param endPoint 終点
     * @param t ベジェのt
     * @return 曲線上の点
     */
    public static PointF cubicBezierPointWith( final PointF startPoint, final PointF controlPoint1, final PointF controlPoint2, final PointF endPoint, final float t )
    {
        // Accumulates the Bernstein form (1-t)^3·P0 + 3t(1-t)^2·P1 + 3t^2(1-t)·P2 + t^3·P3 into a
        // new zeroed point; t is not clamped. At t = 0.5 on the upper curve the weights are 0.125,
        // 0.375, 0.375 and 0.125, giving (160, 85).
        PointF point = new PointF();
        float oneMinusT = 1f - t;
        float oneMinusTPow3 = oneMinusT * oneMinusT * oneMinusT;
        point.x += oneMinusTPow3 * startPoint.x;
        point.y += oneMinusTPow3 * startPoint.y;
        float offset = 3f * t * oneMinusT * oneMinusT;
        point.x += offset * controlPoint1.x;
        point.y += offset * controlPoint1.y;
        offset = 3f * t * t * oneMinusT;
        point.x += offset * controlPoint2.x;
        point.y += offset * controlPoint2.y;
        float tPow3 = ( t * t * t );
        point.x += tPow3 * endPoint.x;
        point.y += tPow3 * endPoint.y;
        return point;
    }

    /***
     * ２つ以上のメーターのalpha値を計算するクラスメソッド
     * @param frame 変化させるフレーム値 <= K_FRAME_COUNT
     * @param count メーター数
     * @return alpha値
     */
    public static float calculateAlphaForMeterAtFrame( final float frame, int count )
    {
        // Alpha falls linearly by K_MINIMUM_ALPHA across half the total span count × 30, and the
        // result is not clamped. With 5 meters, frame 30 gives 1 - 0.5 × 30 / 75 = 0.8 and frame
        // 75 gives 0.5.
        return ( 1f - K_MINIMUM_ALPHA * ( frame / ( (float)  ( count * K_FRAME_COUNT ) / 2.0f ) ) );
    }

    /***
     * ２つ以上のメーターのscale値を計算するクラスメソッド
     * @param frame 変化させるフレーム値 <= K_FRAME_COUNT
     * @return scale値
     */
    public static float calculateScaleForMeterAtFrame( final float frame )
    {
        // Up to frame 30 the scale drops linearly from 1 to 0.5; beyond that the divisor grows
        // with the excess frames, e.g. frame 45 gives 1 - 0.5 × 45 / 35 ≈ 0.357.
        float progress = ( frame - K_FRAME_COUNT );
        float scale = 0.0f;


        // Start〜30 までは通常の値で変化する
        if ( progress < 0 )
        {
            scale = ( K_MAXIMUM_SCALE - ( frame / K_FRAME_COUNT ) * K_MAXIMUM_SCALE * 0.5f );
        }
        else
        {
            // 30以降はメーターの変化フレームレートを 1/3にする
            scale = ( K_MAXIMUM_SCALE - ( ( frame / ( K_FRAME_COUNT + ( progress / 3.0f ) ) ) * K_MAXIMUM_SCALE * 0.5f ) );
        }

        // Floor at K_MINIMUM_SCALE: frame 60 computes 1 - 0.5 × 60 / 40 = 0.25, and any lower
        // result returns 0.25.
        if( scale > K_MINIMUM_SCALE )
        {
            return scale;
        }
        else
        {
            return K_MINIMUM_SCALE;
        }

    }
}
