/*
 * A lazily created singleton that caches the bitmaps listed in IMAGE_ID, keyed by resource ID. The
 * constructor reads only the dimensions of each resource into mRectangles, so getRect works before
 * any bitmap is decoded. loadImages starts an AsyncTask that decodes each missing bitmap into
 * mImages. lock guards mImages between that task and getImage, isLoadComplete and releaseImages.
 * releaseImages recycles and clears the bitmaps, so a later loadImages decodes them all again.
 */
package com.epson.pulsenseview.view.meter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.util.SparseArray;

import com.epson.pulsenseview.global.Global;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

import lombok.NonNull;

//TODO ID_～ の部分には ENUM を使用した方が良いのではないか。
public final class MeterImageManager {

    // 円グラフ外枠
    public static final int ID_OUTLINE_INSIDE = 2131165403;
    public static final int ID_OUTLINE_INSIDE_SPLIT = 2131165404;
    public static final int ID_OUTLINE_INSIDE_SPLIT_SEAVEN = 2131165405;
    public static final int ID_STARTPOINT = 2131165406;
    // 各メータカラー
    public static final int ID_COLORBASE_EXERCISE_ZONE = 2131165390;
    public static final int ID_COLORBASE_EXERCISE_AEROBIC = 2131165387;
    public static final int ID_COLORBASE_EXERCISE_EXER = 2131165389;
    public static final int ID_COLORBASE_SLEEP_SHALLOW = 2131165392;
    public static final int ID_COLORBASE_SLEEP_DEEP = 2131165391;
    public static final int ID_COLORBASE_STEP_ZONE = 2131165394;
    public static final int ID_COLORBASE_STEP_STEP = 2131165393;
    public static final int ID_COLORBASE_STRESS_MENTAL = 2131165395;
    public static final int ID_COLORBASE_STRESS_PHYSICAL = 2131165396;
    public static final int ID_COLORBASE_CALORIE_OUT = 2131165385;
    public static final int ID_COLORBASE_CALORIE_IN = 2131165384;
    public static final int ID_COLORBASE_CALORIE_RESTING = 2131165386;
    public static final int ID_COLORBASE_REAL_TIME_PULSE = 2131165388;

    // 各メータアイコン
    public static final int ID_ICON_EXERCISE = 2131165398;
    public static final int ID_ICON_SLEEP = 2131165399;
    public static final int ID_ICON_STEP = 2131165400;
    public static final int ID_ICON_STRESS = 2131165401;
    public static final int ID_ICON_CALORIE = 2131165397;
    public static final int ID_ICON_REAL_TIME_PULSE = 2131165402;

    // 各種目標達成マーカ
    public static final int ID_FLAG_EXERCISE = 2131165445;
    public static final int ID_FLAG_STEP = 2131165446;
    public static final int ID_FLAG_CALORIE_1 = 2131165443;
    public static final int ID_FLAG_CALORIE_2 = 2131165444;
    // ストレス用
    public static final int ID_STRICON_STRESS_RELAX_BIG = 2131165477;
    public static final int ID_STRICON_STRESS_EXCITE_BIG = 2131165479;

    // 詳細画面目標/閾値バー
    public static final int ID_GRAPH_TARGET_CALORIE_OUT_FRAG = 2131165491;
    public static final int ID_GRAPH_TARGET_CALORIE_IN_FRAG = 2131165492;
    public static final int ID_GRAPH_TARGET_EXERCISE_FRAG = 2131165493;
    public static final int ID_GRAPH_TARGET_STEP_FRAG = 2131165494;

    // StressPulse イベントマーカー
    public static final int ID_GRAPH_EVENT_MARKER_HIGH = 2131165371;
    public static final int ID_GRAPH_EVENT_MARKER_LOW = 2131165372;

    // Bitmap ロード時サイズ調整にDensityを最低設定に合わせるオプション値
    private static final boolean IN_SCALED = false;

    /**
     * An anonymous HashSet filled in its instance initializer. Iteration follows hash order, not
     * the order of the add calls, and isLoadComplete compares its size against mImages.
     */
    static final Set<Integer> IMAGE_ID = new HashSet<Integer>() {

        private static final long serialVersionUID = 1L;

        {
            add(ID_OUTLINE_INSIDE);
            add(ID_OUTLINE_INSIDE_SPLIT);
            add(ID_OUTLINE_INSIDE_SPLIT_SEAVEN);
            add(ID_STARTPOINT);
            add(ID_COLORBASE_EXERCISE_ZONE);
            add(ID_COLORBASE_EXERCISE_AEROBIC);
            add(ID_COLORBASE_EXERCISE_EXER);
            add(ID_COLORBASE_SLEEP_SHALLOW);
            add(ID_COLORBASE_SLEEP_DEEP);
            add(ID_COLORBASE_STEP_ZONE);
            add(ID_COLORBASE_STEP_STEP);
            add(ID_COLORBASE_STRESS_MENTAL);
            add(ID_COLORBASE_STRESS_PHYSICAL);
            add(ID_COLORBASE_CALORIE_OUT);
            add(ID_COLORBASE_CALORIE_RESTING);
            add(ID_COLORBASE_CALORIE_IN);
            add(ID_COLORBASE_REAL_TIME_PULSE);
            add(ID_ICON_EXERCISE);
            add(ID_ICON_SLEEP);
            add(ID_ICON_STEP);
            add(ID_ICON_STRESS);
            add(ID_ICON_CALORIE);
            add(ID_ICON_REAL_TIME_PULSE);
            add(ID_FLAG_EXERCISE);
            add(ID_FLAG_STEP);
            add(ID_FLAG_CALORIE_1);
            add(ID_FLAG_CALORIE_2);
            add(ID_STRICON_STRESS_RELAX_BIG);
            add(ID_STRICON_STRESS_EXCITE_BIG);
            add(ID_GRAPH_TARGET_CALORIE_OUT_FRAG);
            add(ID_GRAPH_TARGET_CALORIE_IN_FRAG);
            add(ID_GRAPH_TARGET_EXERCISE_FRAG);
            add(ID_GRAPH_TARGET_STEP_FRAG);
            add(ID_GRAPH_EVENT_MARKER_HIGH);
            add(ID_GRAPH_EVENT_MARKER_LOW);
        }
    };

    /**
     * Guards every read and write of mImages, because the background task and the callers' threads
     * share it.
     */
    private final Object lock = new Object[0];

    /**
     * Filled by LoadBitmapTask and emptied by releaseImages.
     */
    private SparseArray<Bitmap> mImages = new SparseArray<>();
    /**
     * Filled once in the constructor and never changed afterwards.
     */
    private SparseArray<RectF> mRectangles = new SparseArray<>();

    private MeterImageManager() {

        // Sizes are read through Global.getContext(), so the first get() call needs that context
        // to be available.
        for (Integer id : IMAGE_ID){
            mRectangles.put(id, getSize(Global.getContext(), id));
        }
    }

    private static MeterImageManager sInstance = null;

    public static MeterImageManager get() {
        // Created on the first call. Later calls return the same instance.
        if (sInstance == null) {
            sInstance = new MeterImageManager();
        }
        return sInstance;
    }

    // 未ロードの画像をバックグラウンドで読み込む
    public final void loadImages(@NonNull Context context) {

        // The argument is only checked for null here. The task decodes through
        // Global.getContext().
        if (context == null) throw new NullPointerException("context");

        // Every call starts a new task. Each task skips IDs already present, so a call made after
        // loading has finished decodes nothing.
        new LoadBitmapTask(mImages).execute();
    }

    public final boolean isLoadComplete() {
        synchronized (lock) {
            // True once mImages holds as many entries as IMAGE_ID has IDs.
            return mImages.size() == IMAGE_ID.size();
        }
    }

    public final void releaseImages() {
        synchronized (lock) {
            for (int i = 0; i < mImages.size(); i++) {
                // Recycled bitmaps free their pixels. Drawing a bitmap that a caller got earlier
                // from getImage fails after this.
                mImages.valueAt(i).recycle();
            }
            mImages.clear();
        }
    }

    public final Bitmap getImage(int resId) {
        synchronized (lock) {
            // Returns null for an ID that is not loaded yet, has been released, or is not in
            // IMAGE_ID.
            return mImages.get(resId);
        }
    }

    /** Bitmapの大きさを保持した矩形を返す */
    public final RectF getRect(int resId) {
        // Returns a copy, so callers can move or scale the rectangle without changing the cached
        // size.
        return new RectF(mRectangles.get(resId));
    }

    private RectF getSize(@NonNull Context context, int resId) {
        if (context == null) throw new NullPointerException("context");

        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeResource allocates no pixels and only fills outWidth
        // and outHeight.
        options.inJustDecodeBounds = true;  // デコードせず、サイズだけ取得
        // options.inDensity がデフォルトでは条件が必要、inScaledは省略可
        options.inScaled = IN_SCALED;

        BitmapFactory.decodeResource(context.getResources(), resId, options);

        float scale = 1.0f;
        // inScaled is false here, so scale stays 1: a 120 by 80 px resource gives RectF(0, 0, 120,
        // 80). This matches the bitmap size LoadBitmapTask decodes with the same option.
        if (options.inScaled) {
            scale = ((float)options.inTargetDensity) / options.inDensity;
        }

        return new RectF(0.0f, 0.0f, options.outWidth * scale, options.outHeight * scale);
    }

    /**
     * An inner class, so it can use the manager's lock.
     */
    class LoadBitmapTask extends AsyncTask<Void, Void, Void> {

        private static final boolean SHOW_LOG = false;

        private WeakReference<SparseArray<Bitmap>> mBitmapReference;
        private BitmapFactory.Options mOptions;

        public LoadBitmapTask(SparseArray<Bitmap> images) {
            mBitmapReference = new WeakReference<>(images);
            mOptions = new BitmapFactory.Options();
            // Uses the same inScaled value as getSize, so each decoded bitmap matches its
            // rectangle from getRect.
            mOptions.inScaled = IN_SCALED;
        }

        @Override
        protected Void doInBackground(Void... params) {

            for (Integer id : IMAGE_ID) {
                SparseArray<Bitmap> images = mBitmapReference.get();
                boolean loaded;
                // The check runs under the lock, but the decode runs outside it, so getImage and
                // isLoadComplete are not blocked while a bitmap is decoded.
                synchronized (lock) {
                    loaded = images.get(id) != null;
                }
                if (!loaded) {   // 未ロードの画像のみ読み込む
                    final Bitmap bitmap = BitmapFactory.decodeResource(
                            Global.getContext().getResources(), id, mOptions);

                    synchronized (lock) {
                        // The ID is checked again because another task started by a second
                        // loadImages may have stored it in the meantime. The first bitmap stored
                        // is kept, and the later one is recycled.
                        if (images.get(id) == null) {
                            images.append(id, bitmap);
                        } else if (bitmap != null) {
                            bitmap.recycle();
                        }
                    }
                }
            }
            return null;
        }
    }

}
