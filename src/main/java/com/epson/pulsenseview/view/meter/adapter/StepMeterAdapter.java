/*
 * Pushes step totals and goals into a step meter renderer. setEntity accepts either a single-day
 * entity or a multi-day period entity, keeps exactly one of them and rejects any other type.
 * updateIndicator reads whichever entity is held and picks a scale maximum from the period length.
 * It then writes the capped total to the meter text, the total to the first indicator and the goal
 * to the flags. The constructor goes through setEntity, so the same type check applies at
 * construction.
 */
package com.epson.pulsenseview.view.meter.adapter;

import com.epson.pulsenseview.entity.meter.WEDataDailyStepEntity;
import com.epson.pulsenseview.entity.meter.WEDataEntity;
import com.epson.pulsenseview.entity.meter.WEDataStepEntity;
import com.epson.pulsenseview.exception.InvalidArgumentException;
import com.epson.pulsenseview.view.meter.renderer.MeterRenderer;
import com.epson.pulsenseview.view.meter.renderer.MeterRenderer.FlagRenderer;
import com.epson.pulsenseview.view.meter.renderer.MeterRenderer.IndicatorRenderer;
import com.epson.pulsenseview.view.meter.renderer.StepMeterRenderer;

/**
 * 歩数メーターレンダラーへのデータセットを行うためのアダプター
 *
 */
public class StepMeterAdapter implements IMeterAdapter
{
    /***
     * コンストラクタ
     * @param entity 管理するエンティティ
     */
    public StepMeterAdapter( WEDataEntity entity )
    {
        setEntity( entity );
    }

    /** 管理するエンティティ */
    private WEDataStepEntity entity;

    /** 管理するエンティティ(毎日用) */
    private WEDataDailyStepEntity entityDaily;

    /***
     * エンティティを設定します。
     * サポートされないエンティティが設定された場合はエラーとします。
     * @param entity 管理するエンティティ
     */
    public void setEntity( WEDataEntity entity )
    {
        if ( entity instanceof WEDataStepEntity )
        {
            this.entity = (WEDataStepEntity)entity;
            // Clearing the other field leaves exactly one source set, which updateIndicator relies
            // on since it tests entityDaily first.
            this.entityDaily = null;
        }
        else if ( entity instanceof WEDataDailyStepEntity )
        {
            this.entityDaily = (WEDataDailyStepEntity)entity;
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
        if ( meterRenderer instanceof StepMeterRenderer )
        {
            StepMeterRenderer stepMeter = (StepMeterRenderer)meterRenderer;
            float indMax;
            float[] targets = new float[1];
            float[] values = new float[1];

            if ( this.entityDaily != null )
            {
                // The scale maximum grows with the period: 30000 for one day, 210000 (30000 × 7)
                // for periods up to seven days, and 930000 (30000 × 31) for anything longer.
                indMax = 30000;
                values[0] = entityDaily.getDailyStepEntity().getStepSum();
                targets[0] = entityDaily.getDailyStepEntity().getTargetStep();
            }
            else if (this.entity != null && this.entity.getNumberOfDays() <= 7)
            {
                indMax = 30000 * 7;
                values[0] = entity.getStepSum();
                // The goal is the per-day target times the number of days, e.g. 8000 × 7 = 56000
                // for a week.
                targets[0] = entity.getTargetStep() * entity.getNumberOfDays();
            }
            else if (this.entity != null)
            {
                indMax = 30000 * 31;
                values[0] = entity.getStepSum();
                targets[0] = entity.getTargetStep() * entity.getNumberOfDays();
            }
            else
            {
                // Reached only if neither entity is set; values and targets then keep their
                // default 0.
                indMax = 0;
            }

            // Negative totals are clamped to 0 before display; the loop covers just index 0, the
            // only slot. The text shown next is capped at 999999, so 1200000 displays as 999999
            // while the indicator still receives the full value.
            for ( int i = 0; i <= 0; i++ )
            {
                if ( values[i] < 0 )
                {
                    values[i] = 0;
                }
            }

            // テキスト更新
            stepMeter.changeTextValue( values[0] > 999999 ? 999999 : values[0], isAnimation );


            int indCount = 0;

            // インディケーター値調整
            for ( String name : stepMeter.getIndChildList() )
            {
                // Only the first indicator child is fed, matching the single-element values array.
                if ( indCount > 0 )
                {
                    break;
                }
                IndicatorRenderer indicator = (IndicatorRenderer)stepMeter.getChild( name );
                indicator.changeIndMax( indMax );
                indicator.setIndMax( indMax );
                indicator.setIndValue( values[indCount], isAnimation );
                indCount++;
            }

            // フラッグの値調整
            int flagCount = 0;
            for ( FlagRenderer flag : stepMeter.getFlagList() )
            {
                // Flags get the same maximum as the indicator, so the goal marker sits on the same
                // scale as the total.
                flag.changeFlagMax( indMax );
                flag.setValueMax( indMax );

                flag.setGoalValue( targets[flagCount], isAnimation );
                flagCount++;
            }
        }
        else
        {
            // Any renderer other than a step meter is refused with InvalidArgumentException.
            throw new InvalidArgumentException( "not support meter. (" + meterRenderer.getClass().getSimpleName() + ")" );
        }
    }
}
