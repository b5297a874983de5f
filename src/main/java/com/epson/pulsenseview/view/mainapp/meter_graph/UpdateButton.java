/*
 * Draws an image button whose icon bitmap is decoded into a per-view cache and drawn centred in
 * the view. While the icon is UPDATE, an endless animator rotates it, and a progress bitmap, if
 * one is cached, is revealed from its left edge in proportion to progress. The Icon choice maps to
 * a drawable through RESOURCE_ID. Bitmaps are recycled on detach, and attach calls setIcon again
 * to decode the icon. Saved state carries progress and the icon name, and restore applies them
 * only if neither has been set on this instance.
 */
package com.epson.pulsenseview.view.mainapp.meter_graph;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;

import com.epson.pulsenseview.R;
import com.epson.pulsenseview.helper.EnvironmentPreferenceHelper;
import com.epson.pulsenseview.helper.UnitConvertHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 自炊メーターの更新ボタン
 *
 */
public class UpdateButton extends ImageButton {
    private static final String KEY_SAVE_SUPER = "super";
    private static final String KEY_SAVE_PROGRESS = "progress";
    private static final String KEY_SAVE_CURRENT_ICON = "currentIcon";

    /**
     * アイコン種別＆画像リソースID対応
     */
    private final static Map<Icon,Integer> RESOURCE_ID = new HashMap<Icon,Integer>() {
        {
            put(Icon.NORMAL,    R.drawable.rt_button_pulsese_nor);
            put(Icon.UPDATE,    R.drawable.rt_button_update_nor);
            put(Icon.TODAY,R.drawable.rt_button_update_nor_today);
            put(Icon.WEB_ERROR,  R.drawable.rt_button_web_error);
            put(Icon.BLE_ERROR, R.drawable.rt_button_computer_error);
        }
    };
    /**
     * 画像のキャッシュ用マップ。
     */
    private Map<BitmapInstanceKey,Bitmap> bitmap = new HashMap<BitmapInstanceKey,Bitmap>();
    /**
     * 円形プログレスバーの進捗度（0.0-1.0）
     */
    private float progress = 0f;
    /**
     * アイコンをくるくるさせる回転角度
     */
    float rotation = 0f;
    /**
     * アイコンまたは進捗度を設定されたかどうかのフラグ
     */
    private boolean changed = false;
    /**
     * 現在のアイコン種別
     */
    private Icon icon = Icon.NORMAL;
    /**
     * 回転アニメ
     */
    private ValueAnimator anime = null;

    public UpdateButton(Context context) {
        super(context);
        init();
    }

    public UpdateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UpdateButton(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
        init();
    }
    public float getProgress() { return progress; }
    public Icon getIcon() { return icon; }
    private void init() {
        if(isInEditMode()) {return;}
        //  アイコンを回すアニメ設定
        anime = ValueAnimator.ofFloat(0f, 360f);
        // One full turn every 3,000 ms, 120 degrees per second, repeating with even speed until
        // cancelled.
        anime.setDuration(3000);
        anime.setRepeatCount(ValueAnimator.INFINITE);
        anime.setInterpolator(new LinearInterpolator());
        anime.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rotation = (Float)animation.getAnimatedValue();
                // invalidate may only be called on the main thread; from any other thread
                // postInvalidate queues the redraw instead, and setIcon and setProgress use the
                // same check.
                if(Looper.myLooper() == Looper.getMainLooper()) {
                    invalidate();
                } else {
                    postInvalidate();
                }
            }
        });
        // The map is static, so this choice of TODAY drawable applies to every instance; JA_JP and
        // ZH_TW get the _ja variant and all other languages the default.
        switch(EnvironmentPreferenceHelper.getLanguage()) {
            case JA_JP:
            case ZH_TW:
                RESOURCE_ID.put(Icon.TODAY, R.drawable.rt_button_update_nor_today_ja);
                break;
            default:
                RESOURCE_ID.put(Icon.TODAY, R.drawable.rt_button_update_nor_today);
        }
    }

    /**
     * アイコン種別を指定する
     * @param icon
     *        アイコン種別
     */
    public void setIcon(Icon icon) {
        if(isInEditMode()) {return;}
        // Marks the state as set by code, so onRestoreInstanceState will not overwrite it.
        changed = true;
        this.icon = icon;
        // Replaces and recycles any previous icon bitmap before decoding the new one.
        setBitmap(BitmapInstanceKey.ICON, RESOURCE_ID.get(icon));
        switch(icon) {
            case UPDATE:
                // The running check keeps an already spinning icon from jumping back to 0°.
                if(!anime.isRunning()){anime.start();}
                break;
            default:
                // Any other icon is drawn upright with progress reset to zero.
                anime.cancel();
                rotation = 0f;
                setProgress(0f);
        }
        if(Looper.myLooper() == Looper.getMainLooper()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }

    /**
     * 円形プログレスバーの進捗率を指定する
     * @param progress
     *       進捗率（0.0-1.0）
     */
    public void setProgress(float progress) {
        // Clamped to 0–1: 1.3 becomes 1.0 and −0.2 becomes 0.
        this.progress = Math.min(Math.max(progress, 0f), 1f);
        changed = true;
        if(Looper.myLooper() == Looper.getMainLooper()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Decodes the icon again after the detach recycle and restarts the spin if the icon is
        // UPDATE.
        setIcon(icon);
    }
    @Override
    protected void onDetachedFromWindow() {
        // anime is null when init returned early in edit mode, hence the check.
        if(anime != null) {anime.cancel();}
        for(BitmapInstanceKey key : BitmapInstanceKey.values()) {
            deleteBitmap(key);
        }
        super.onDetachedFromWindow();
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(isInEditMode()) {return;}
        // m starts as a shift to the view centre; the progress bitmap is drawn with only this
        // shift, before the rotation is added.
        Matrix m = newMatrix();
        // 画像を中心に合わせる
        m.postTranslate(getWidth() / 2, getHeight() / 2);
        // アイコンごとのプログレスバーを表示する
        if(icon == Icon.UPDATE) {
            drawProgress(canvas, m);
        }

        RectF rect = getBitmapRect(BitmapInstanceKey.ICON);
        // The pivot is the bitmap's own centre, so the icon spins in place.
        m.preRotate(rotation, rect.width() / 2f, rect.height() / 2f);
        // 画像上下調整
        m.postTranslate(0, -UnitConvertHelper.dp2Pix(1).intValue());
        // The icon's centre lands at the view centre, raised by 1 dp.
        drawBitmap(canvas, m, BitmapInstanceKey.ICON);
    }
    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle b = new Bundle();
        b.putParcelable(KEY_SAVE_SUPER, super.onSaveInstanceState());
        b.putFloat(KEY_SAVE_PROGRESS, progress);
        // The icon is stored by name, so renaming an Icon constant makes valueOf fail on state
        // saved before the rename.
        b.putString(KEY_SAVE_CURRENT_ICON, icon.name());
        return b;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if(state instanceof Bundle) {
            Bundle b = (Bundle)state;
            // Saved values apply only while neither setIcon nor setProgress has run; the restored
            // icon's bitmap is decoded by the next setIcon call.
            if(!changed) {
                progress = b.getFloat(KEY_SAVE_PROGRESS);
                icon = Icon.valueOf(b.getString(KEY_SAVE_CURRENT_ICON));
            }
            // Hands the superclass its own state, unwrapped from the Bundle.
            state = b.getParcelable(KEY_SAVE_SUPER);
        }
        super.onRestoreInstanceState(state);
    }

    /**
     * プログレスバーを描く
     * @param canvas
     * @param m
     */
    private void drawProgress(Canvas canvas, Matrix m) {
        // Draws nothing when no progress bitmap is cached.
        RectF rect = getBitmapRect(BitmapInstanceKey.PROGRESS);
        if(rect != null) {
            // 描画する領域を計算
            Matrix os = new Matrix();   // 原点を中心の基準とする
            os.postScale(progress, 1f);    // 進捗に応じて画像サイズを変化させる
            os.postTranslate(-rect.width() / 2f, -rect.height() / 2f);  // 原点を左上に
            os.postConcat(m);  // 画像向きなど変更
            // The mapped rectangle is the left part of the centred bitmap: for width 200 and
            // progress 0.25 it spans 50 px from the bitmap's left edge.
            os.mapRect(rect);
            // 領域だけ描画
            canvas.save();
            canvas.clipRect(rect);
            // Drawn whole but clipped, so only the revealed fraction appears.
            drawBitmap(canvas, m, BitmapInstanceKey.PROGRESS);
            canvas.restore();
        }
    }

    /**
     * 画像リソースを生成する。ここで生成されたリソースはインメモリのキャッシュに保存され、onDetachedFromWindow()によるレイアウトからの関連付け解除時にリサイクルされる。
     * @param key
     *      キー
     * @param resource
     *      リソースID
     */
    private void setBitmap(BitmapInstanceKey key, int resource) {
        // Locked because setIcon may run off the main thread, as its Looper check allows, while
        // onDraw reads the map.
        synchronized (bitmap) {
            deleteBitmap(key);
            bitmap.put(key, BitmapFactory.decodeResource(getResources(), resource));
        }
    }

    /**
     * 画像の枠を取得する
     * @param key
     *      キー
     * @return
     *      画像の枠
     */
    private RectF getBitmapRect(BitmapInstanceKey key) {
        synchronized (bitmap) {
            // Returns a new rectangle, so callers may map it in place without changing the cache.
            Bitmap b = bitmap.get(key);
            if(b != null) {
                return new RectF(0, 0, b.getWidth(), b.getHeight());
            }
            return null;
        }
    }

    /**
     * 画像を描画する
     * @param canvas
     *      描画先
     * @param matrix
     *      画像の変形行列
     * @param key
     *      画像のキー
     */
    private void drawBitmap(Canvas canvas, Matrix matrix, BitmapInstanceKey key) {
        synchronized (bitmap) {
            Bitmap b = bitmap.get(key);
            if(b != null) {
                // preConcat applies the given matrix first and this half-size shift afterwards,
                // which puts the bitmap's centre at the point the matrix maps it to.
                Matrix m = new Matrix();
                // 画像中心を合わせる
                m.postTranslate(-b.getWidth() / 2, -b.getHeight() / 2);
                // 指定の変形行列をかける
                m.preConcat(matrix);
                canvas.drawBitmap(b, m, new Paint());
            }
        }
    }

    /**
     * 画像インスタンスを破棄する
     * @param key
     *      画像のキー
     */
    private void deleteBitmap(BitmapInstanceKey key) {
        synchronized (bitmap) {
            // The bitmap is removed and recycled in one step under the lock, so draw never gets a
            // recycled bitmap from the map.
            Bitmap b = bitmap.remove(key);
            if(b != null) {
                b.recycle();

            }
        }
    }

    /**
     * 画像を描画するためのMatrixインスタンスを生成する
     * @return Matrixインスタンス
     */
    private Matrix newMatrix() {
        return new Matrix();
    }

    /**
     * 自炊メーターの更新ボタンに使用する描画されるビットマップに対する識別キー
     */
    enum BitmapInstanceKey {
        /**
         * プログレスバーのキー
         */
        PROGRESS,
        /**
         * アイコンのキー
         */
        ICON
    }

    /**
     * 自炊メーターの更新ボタンに設定するアイコン。
     *
     */
    public enum Icon {
        /**
         * 通常の状態を表します。
         *
         */
        NORMAL,
        /**
         * データを更新中の状態です。
         * アイコンが回転します。
         *
         */
        UPDATE,
        /**
         * Web上のデータにエラーが起きています。
         */
        WEB_ERROR,
        /**
         * BLEの状態が原因でエラーが起きていることを知らせます。
         */
        BLE_ERROR,
        /**
         * 今日の日付がわかるようにします。
         */
        TODAY
    }

    /**
     * 自炊メーターの更新ボタンに設定するアイコンの変更を通知するリスナー
     *
     */
    public interface IconChangeListener {
        /**
         * アイコン変更時に呼び出されるイベント
         * @param icon
         *      新しく適用されたアイコン種別
         */
        void onIconChanged(Icon icon);
    }
}
