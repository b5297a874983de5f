/*
 * Pushes relaxed and elevated stress times into a stress meter renderer. As in the step adapter,
 * setEntity holds either a single-day or a period entity and rejects other types, and the
 * constructor goes through it. updateIndicator converts the held durations from seconds to
 * minutes. It then sets each indicator, in child order, to one of those values against a maximum
 * of 480 minutes per day scaled by the period length.
 */
package com.epson.pulsenseview.view.meter.adapter;

import com.epson.pulsenseview.entity.meter.WEDataDailyStressEntity;
import com.epson.pulsenseview.entity.meter.WEDataEntity;
import com.epson.pulsenseview.entity.meter.WEDataStressEntity;
import com.epson.pulsenseview.exception.InvalidArgumentException;
import com.epson.pulsenseview.view.meter.renderer.MeterRenderer;
import com.epson.pulsenseview.view.meter.renderer.MeterRenderer.IndicatorRenderer;
import com.epson.pulsenseview.view.meter.renderer.StressMeterRenderer;

/**
 * ストレスメーターレンダラーへのデータセットを行うためのアダプター
 *
 */
public class StressMeterAdapter implements IMeterAdapter
{
    /***
     * コンストラクタ
     * @param entity 管理するエンティティ
     */
    public StressMeterAdapter( WEDataEntity entity )
    {
        setEntity( entity );
    }

    /** 管理するエンティティ */
    private WEDataStressEntity entity;

    /** 管理するエンティティ(毎日用) */
    private WEDataDailyStressEntity entityDaily;

    /***
     * エンティティを設定します。
     * サポートされないエンティティが設定された場合はエラーとします。
     * @param entity 管理するエンティティ
     */
    public void setEntity( WEDataEntity entity )
    {
        if ( entity instanceof WEDataStressEntity )
        {
            this.entity = (WEDataStressEntity)entity;
            // Only one source stays set; updateIndicator checks entityDaily first.
            this.entityDaily = null;
        }
        else if ( entity instanceof WEDataDailyStressEntity )
        {
            this.entityDaily = (WEDataDailyStressEntity)entity;
            this.entity = null;
        }
        else
        {
            throw new InvalidArgumentException( "not support entity. (" + entity.getClass().getSimpleName() + ")" );
        }
    }

    /***
     * インディケーターにデータセットを行います。
     * サポートされない種類のメーターを渡された場合はエラーとします。
     *
     * @param meterRenderer インディケーターのデータセットを行うメーターレンダラー
     * @param isAnimation 表示値の変更をアニメーションで行うかの指定。true：アニメーションする、false：アニメーションしない
     */
    public void updateIndicator( MeterRenderer meterRenderer, boolean isAnimation )
    {
        if ( meterRenderer instanceof StressMeterRenderer )
        {
            StressMeterRenderer stressMeter = (StressMeterRenderer)meterRenderer;
            // If neither entity is held, the maximum and both values stay 0.
            float indMax = 0;
            float[] values = new float[2];
            if ( this.entityDaily != null )
            {
                // The maximum is 480 minutes for a day, 3360 (480 × 7) for periods up to seven
                // days, and 14880 (480 × 31) otherwise; e.g. 5400 relaxed seconds becomes 90
                // minutes on that scale.
                indMax = 480;
                values[0] = entityDaily.getDailyDataStress().getRelaxedDuration() / 60; // sec→min 換算
                values[1] = entityDaily.getDailyDataStress().getElevatedDuration() / 60; // sec→min 換算
            }
            else if (this.entity != null && this.entity.getNumberOfDays() <= 7)
            {
                indMax = 480 * 7;
                values[0] = entity.getRelaxedSum() / 60; // sec→min 換算
                values[1] = entity.getElevatedSum() / 60; // sec→min 換算
            }
            else if (this.entity != null)
            {
                indMax = 480 * 31;
                values[0] = entity.getRelaxedSum() / 60; // sec→min 換算
                values[1] = entity.getElevatedSum() / 60; // sec→min 換算
            }
            // Indicators are matched by position: the first child gets the relaxed minutes
            // (values[0]) and the second the elevated minutes (values[1]).
            int indCount = 0;

            // インディケーターの値調整
            for ( String name : stressMeter.getIndChildList() )
            {
                IndicatorRenderer indicator = (IndicatorRenderer)stressMeter.getChild( name );
                indicator.changeIndMax( indMax );
                indicator.setIndMax( indMax );
                indicator.setIndValue( values[indCount], isAnimation );
                indCount++;
            }
        }
        else
        {
            // Any renderer other than a stress meter is refused with InvalidArgumentException.
            throw new InvalidArgumentException( "not support meter. (" + meterRenderer.getClass().getSimpleName() + ")" );
        }
    }
}
