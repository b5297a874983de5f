/*
 * Lays out the meters of a MeterGroupRenderer around a 360° ring and turns drag, flick and
 * touch-up gestures into rotation. Meter n sits at angle currentPos + n * interval, and
 * updateLocation turns each angle into position, scale, z-order and alpha through the IOS calls.
 * onScroll only adds to scrollRequest under scrollLock; onExec applies it, advances any snap
 * animation and lays the meters out again when the angle moved. onTouchUp and onFlick animate
 * toward a stop, which is a multiple of interval, and when the animation ends activePos is updated
 * and the owner is told which meter is now selected.
 */
package com.epson.pulsenseview.view.meter.locator;

import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;

import com.epson.pulsenseview.R;
import com.epson.pulsenseview.view.meter.MeterImageManager;
import com.epson.pulsenseview.view.meter.renderer.AbstractRenderer;
import com.epson.pulsenseview.view.meter.renderer.EffectRenderer;
import com.epson.pulsenseview.view.meter.renderer.MeterGroupRenderer;
import com.epson.pulsenseview.view.meter.renderer.MeterRenderer;

public class MeterStateLocator extends MeterGraphLocator {

    private static final float HALF_ANGLE = 180.0f;
    private static final float MAX_ANGLE = HALF_ANGLE * 2.0f;

    /**
     * Bundle key used by save and restore; only activePos is stored, and currentPos is rebuilt
     * from it.
     */
    private static final String KEY_SAVE_ACTIVE_POS = MeterStateLocator.class.getName() + ".activePos";

    /**
     * Angle between neighbouring stops, 360 / meter count, so 90° for four meters; it is fixed
     * here, so the meter count must already be final when the locator is built.
     */
    private float interval = 0.0f;
    /**
     * Pending drag angle; onScroll adds to it and onExec consumes it, both while holding
     * scrollLock.
     */
    private Float scrollRequest = 0f;
    private final Object scrollLock = new Object();
    /**
     * Ring rotation in degrees; at rest it equals activePos * interval, and a drag can push it
     * outside [0, 360) until normalizeLocate is applied.
     */
    private Float currentPos = 0f;
    /**
     * Stop the ring rests at; (count - activePos) % count gives the matching child index.
     */
    private int activePos = 0;

    private boolean isAnimation = false;
    /**
     * Target angle and signed per-onExec step of the snap animation; a positive step moves
     * currentPos upward.
     */
    private float animationEndPos = 0.0f;
    private float animationPace = 0.0f;

    private boolean isTouchDown = false;

    public MeterStateLocator(MeterGroupRenderer self) {
        super(self);
        interval = MAX_ANGLE / self.getMeterCount();
    }

    private float getLocation(int n) {
        return normalizeLocate(currentPos + (interval * n));
    }

    /**
     * Returns the stop strictly after pos: with interval 90, both 100 and 90 give 180, and 270
     * gives 360, which wraps to 0.
     */
    private float getNextStopLocation(float pos) {
        pos = normalizeLocate(pos);
        int n = (int) (pos / interval);
        return normalizeLocate((n + 1) * interval);
    }

    /**
     * Returns the stop at or below pos: with interval 90, 100 gives 90 and 90 stays 90.
     */
    private float getPrevStopLocation(float pos) {
        pos = normalizeLocate(pos);
        int n = (int) (pos / interval);
        return normalizeLocate(n * interval);
    }

    /**
     * Each stop owns half an interval on either side. With interval 90, stop 1 covers [45, 135)
     * and stop 3 covers [225, 315); anything below 45 or from 315 up falls through to 0.
     */
    private int getNearStopPoint(float currentPos) {
        currentPos = normalizeLocate(currentPos);
        for( int i = 1; i < getOwner().getMeterCount(); ++i ) {
            if( (currentPos >= (i - 1) * interval + interval / 2) &&
                (currentPos < i * interval + interval / 2) ) {

                return i;
            }
        }
        return 0;
    }

    /**
     * 角度の差を算出
     *
     * @return ±180°以内の相対移動角度を返す。
     */
    private float differenceLocate(float currentPos, float targetPos) {
        currentPos = normalizeLocate(currentPos);
        targetPos = normalizeLocate(targetPos);
        // A positive result means currentPos lies ahead of targetPos along the shorter arc.
        // Current 10 and target 350 give a raw -340, which folds to 20; current 350 and target 10
        // give -20.
        float difference = currentPos - targetPos;

        boolean reverse = difference < 0.0f;
        difference = Math.abs(difference);
        if( difference > HALF_ANGLE ) {
            difference = (MAX_ANGLE - difference) * -1.0f;
        }
        return reverse ? difference * -1.0f : difference;
    }

    /**
     * Scales the angle so that one interval always spans 30 units: with four meters, 90° gives 30
     * and 180° gives 60.
     */
    private PointF getMeterPosition(float pos) {
        return IOS.changeFrame((pos * (getOwner().getMeterCount() * 30f)) / 360f, getOwner().getMeterCount());
    }

    /**
     * Folds the angle so that 0° and 360° give 0, 90° and 270° give the same value, and 180° gives
     * the peak of count * 15 (60 for four meters). The result is then multiplied by the ratio of
     * K_METER_SIZE.x + K_METER_CLIP_SIZE.x to the width of the single_0000 drawable.
     */
    private float getMeterScale(float pos) {
        RectF meterRect = MeterImageManager.get().getRect(R.drawable.single_0000);
        float scaleRatial = (IOS.K_METER_SIZE.x + IOS.K_METER_CLIP_SIZE.x) / meterRect.width();
        return (IOS.calculateScaleForMeterAtFrame((HALF_ANGLE - Math.abs(pos - HALF_ANGLE)) * ((getOwner().getMeterCount() * 30f) / 2) / 180f)) * scaleRatial;
    }

    private float getMeterAlpha(float pos) {
        return IOS.calculateAlphaForMeterAtFrame((HALF_ANGLE - Math.abs(pos - HALF_ANGLE)) * ((getOwner().getMeterCount() * 30f) / 2) / 180f, getOwner().getMeterCount());
    }

    @Override
    public void onExec() {
        // Remembered so that layout is redone only when a scroll or an animation actually moved
        // the ring.
        float old = currentPos;

        synchronized( scrollLock ) {
            if( scrollRequest != 0f ) {
                currentPos += scrollRequest;
                scrollRequest = 0f;

                float current = (float)activePos * interval;
                // The 0.001 nudge pushes the floor into the neighbouring bucket, so the active
                // stop itself is not returned; for stop 0, begin wraps to (count - 1) * interval.
                float begin = getPrevStopLocation(current - 0.001f);
                float end   = getNextStopLocation(current + 0.001f );

                // スクロールは隣の停止位置までに制限する
                float diff = differenceLocate(current, currentPos);
                // diff is current minus currentPos. Above interval, the ring went more than one
                // stop below the active stop and is pinned to begin; below -interval, it is pinned
                // to end.
                if( diff > interval ) {
                    currentPos = begin;
                }
                if( diff < -interval) {
                    currentPos = end;
                }
            }
        }

        if( isAnimation ) {
            currentPos += animationPace;
            float diff = differenceLocate(currentPos, animationEndPos);

            // The animation ends once currentPos reaches or passes animationEndPos in the
            // direction of the pace; a pace of 0 ends it on the first step.
            if((animationPace >= 0.0f && diff >= 0.0f) || (animationPace < 0.0f && diff <= 0.0f)) {
                int oldPos = activePos;
                activePos = getNearStopPoint(animationEndPos);
                // Snaps exactly onto the stop, so drift from repeatedly adding the pace is
                // discarded.
                currentPos = (float)activePos * interval;
                isAnimation = false;
                if( oldPos != activePos) {
                    int newPos = getOwner().getMeterCount();
                    // Turns the stop back into a child index: with four meters, activePos 1 posts
                    // 3 and activePos 0 posts 0.
                    newPos = (newPos - activePos) % newPos;
                    getOwner().postMeterSelectChange(newPos);
                }
            }
        }

        if( old != currentPos ) {
            updateLocation();
        }
    }

    @Override
    public void updateLocation() {
        int n = 0;
        for( AbstractRenderer renderer : getOwner().getChildren() ) {
            // n counts only MeterRenderer children, so other children take no slot on the ring.
            if( renderer instanceof MeterRenderer) {
                float pos = getLocation(n);

                PointF p = getMeterPosition(pos);
                float scale = getMeterScale(pos);
                float alpha = getMeterAlpha(pos);

                MeterRenderer meter = (MeterRenderer)renderer;
                meter.setPosition(p.x, p.y);
                meter.setScale(scale);
                // Scale doubles as z-order, so meters nearer 180° sort later and draw over smaller
                // ones; setZOrder re-sorts the parent's list.
                meter.setZOrder(scale);

                EffectRenderer.EffectAlpha effect = (EffectRenderer.EffectAlpha)meter.getEffect("effect.alpha");
                effect.setAlpha(alpha);

                meter.requestRedraw();
                ++n;
            }
        }
    }

    @Override
    public void setCurrantMeter(String meterTag) {
        AbstractRenderer selectMeterRenderer = getOwner().getChild(meterTag);

        int selectMeterIndex = 0;
        // The index counts all children, not only meters; if no child carries the tag, the loop
        // ends at the child count.
        for( AbstractRenderer c : getOwner().getChildren()) {
            if( c == selectMeterRenderer ) {
                break;
            }
            ++selectMeterIndex;
        }

        // Uses the same mapping as onExec, which is its own inverse. With four meters, child 1
        // gives activePos 3, so currentPos is 270 and that child's location is 270 + 90, which
        // wraps to 0.
        selectMeterIndex = (getOwner().getMeterCount() - selectMeterIndex) % getOwner().getMeterCount();
        activePos = selectMeterIndex;
        scrollRequest = 0.0f;
        currentPos = (float)activePos * interval;
        isAnimation = false;
    }

    @Override
    public PointF[] getPositions() {
        PointF[] r = new PointF[getOwner().getMeterCount()];

        for( int i = 0; i < r.length; ++i ) {
            r[i] = getMeterPosition(getLocation(i));
        }

        return r;
    }

    @Override
    public float[] getScales() {
        float[] r = new float[getOwner().getMeterCount()];

        for( int i = 0; i < r.length; ++i ) {
            r[i] = getMeterScale(getLocation(i));
        }

        return r;

    }

    @Override
    public void onTouchDown() {
        if( isAnimation ) return;
        isTouchDown = true;
    }

    @Override
    public void onScroll(float distanceX) {
        if( isAnimation ) return;
        // Drags are ignored while an animation runs or when no touch-down was accepted.
        if( !isTouchDown ) return;

        synchronized( scrollLock ) {
            // distanceX is scaled by 180 with its sign reversed, so a distanceX of 0.5 turns the
            // ring by -90°; the total builds up until onExec applies it.
            scrollRequest -= distanceX * HALF_ANGLE;
        }
    }

    @Override
    public void onTouchUp() {
        if( !isTouchDown ) return;
        // The flag is cleared before the animation check, so a touch-up after a flick ends the
        // gesture without replacing the flick's animation.
        isTouchDown = false;

        if( isAnimation ) return;

        currentPos = normalizeLocate(currentPos);
        // Snaps to the nearer stop: with interval 90, 100° (remainder 10) targets 90 and 150°
        // (remainder 60) targets 180.
        if( (currentPos % interval) < (interval / 2) ) {
            animationEndPos = getPrevStopLocation(currentPos);
        } else {
            animationEndPos = getNextStopLocation(currentPos);
        }
        float diff = differenceLocate(animationEndPos, currentPos);
        // Covers the signed gap in 12 onExec steps.
        animationPace = (diff / 12);
        isAnimation = true;
        // Drops any drag not yet applied, so it cannot shift the ring while the animation moves
        // it.
        scrollRequest = 0f;
    }

    @Override
    public void onFlick(float velocityRate) {
        if( isAnimation ) return;

        float current = (float)activePos * interval;
        float diff = differenceLocate(current, currentPos);
        // A drag that already moved 0.9 interval or more from the active stop is left to the snap
        // in onTouchUp.
        if( Math.abs(diff) >= (interval * 0.9f) ) return;

        currentPos = normalizeLocate(currentPos);
        // A negative velocity targets the stop at or below currentPos. If currentPos already sits
        // on a stop, that stop is the target, the pace is 0 and the animation ends on the next
        // onExec.
        if( velocityRate < 0.0f ) {
            animationEndPos = getPrevStopLocation(currentPos);
        } else {
            animationEndPos = getNextStopLocation(currentPos);
        }

        diff = differenceLocate(animationEndPos, currentPos);
        // A flick takes 21 steps, slower than the 12 steps of a touch-up snap.
        animationPace = (diff / 21);
        isAnimation = true;
        scrollRequest = 0f;
    }

    @Override
    public void save(Bundle bundle) {
        bundle.putInt(KEY_SAVE_ACTIVE_POS, activePos);
    }

    @Override
    public void restore(Bundle bundle) {
        activePos = bundle.getInt(KEY_SAVE_ACTIVE_POS, 0);
        scrollRequest = 0f;
        // Rebuilds currentPos from the stored stop and drops any pending drag or animation.
        currentPos = (float)activePos * interval;
        isAnimation = false;
    }

    @Override
    public boolean isAnimation() {
        return isAnimation ? true : false;
    }

    private float normalizeLocate(float in) {
        in %= MAX_ANGLE;
        return in < 0.0f ? in + MAX_ANGLE : in;
    }
}
