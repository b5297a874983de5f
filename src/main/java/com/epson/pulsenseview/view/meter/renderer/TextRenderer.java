package com.epson.pulsenseview.view.meter.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Bundle;

import com.epson.pulsenseview.view.meter.MatrixStack;

/**
 * テキスト表示の共通レンダラ
 *
 */
public class TextRenderer extends AbstractRenderer {

    /** 表示位置 */
    private PointF pos = new PointF();
    /** ペイント */
    private Paint textPaint;
    /** 表示される文字列 */
    private String strText;
    /** セーブ・リストアする */
    private boolean isSave = true;
    /**
     * コンストラクタ.
     *
     * @param strText   表示する文字列
     * @param x         表示位置X
     * @param y         表示位置Y
     * @param textPaint テキストのペイント
     */
    public TextRenderer(String strText, float x, float y, Paint textPaint) {
        // The coordinates are copied into this renderer's own PointF.
        this.pos.x = x;
        this.pos.y = y;
        this.textPaint = textPaint;
        this.strText = strText;
    }

    /**
     * コンストラクタ.
     *
     * @param strText   表示する文字列
     * @param x         表示位置X
     * @param y         表示位置Y
     * @param textPaint テキストのペイント
     * @param isSave 文字列をセーブするか
     */
    public TextRenderer(String strText, float x, float y, Paint textPaint, boolean isSave) {
        this.pos.x = x;
        this.pos.y = y;
        this.textPaint = textPaint;
        this.strText = strText;
        this.isSave = isSave;
    }

    /**
     * コンストラクタ.
     *
     * @param strText   表示する文字列
     * @param pos       表示位置
     * @param textPaint テキストのペイント
     */
    public TextRenderer(String strText, PointF pos, Paint textPaint) {
        // Only the values are copied, so later changes to the caller's PointF do not move the
        // text.
        this.pos.x = pos.x;
        this.pos.y = pos.y;
        this.textPaint = textPaint;
        this.strText = strText;
    }

    /**
     * コンストラクタ.
     *
     * @param strText   表示する文字列
     * @param pos       表示位置
     * @param textPaint テキストのペイント
     * @param isSave 文字列をセーブするか
     */
    public TextRenderer(String strText, PointF pos, Paint textPaint, boolean isSave) {
        this.pos.x = pos.x;
        this.pos.y = pos.y;
        this.textPaint = textPaint;
        this.strText = strText;
        this.isSave = isSave;
    }


    /**
     * 表示位置の取得.
     *
     * @return 表示位置
     */
    public PointF getPos() {
        // This returns the live object. Changing it, as StepMeterRenderer does with y, moves the
        // text.
        return pos;
    }

    /**
     * 表示位置の設定.
     *
     * @param pos 設定する表示位置
     */
    public void setPos(PointF pos) {
        // Unlike the constructors, this keeps the caller's object, so later edits to it move the
        // text.
        this.pos = pos;
    }

    /**
     * テキストペイントの取得.
     *
     * @return ペイント
     */
    public Paint getTextPaint() {
        return textPaint;
    }

    /**
     * テキストペイントの設定.
     *
     * @param textPaint 設定するペイント
     */
    public void setTextPaint(Paint textPaint) {
        this.textPaint = textPaint;
    }

    /**
     * 表示する文字列の取得.
     *
     * @return 文字列
     */
    public String getStrText() {
        return strText;
    }

    /**
     * 表示する文字列の設定.
     *
     * @param strText 設定する文字列
     */
    public void setStrText(String strText) {
        this.strText = strText;
    }

    /**
     * 文字列をセーブするかの設定.
     * @param isSave 文字列をセーブするか
     */
    public void setSave(boolean isSave) {
        this.isSave = isSave;
    }
    /**
     * 描画.
     *
     * @param c    描画用キャンバス
     * @param gl   グラフィックスパイプラインのマトリクスをつむスタック
     * @return 描画に成功したらtrue,失敗したらfalse
     */
    @Override
    protected boolean draw(Canvas c, MatrixStack gl) {
        // Without a paint the renderer draws nothing and returns false.
        if (textPaint == null) {
            return false;
        }
        // The save and restore keep the concatenated matrix from reaching later draws.
        c.save();
        c.concat(gl.getCurrantMatrix());
        c.drawText(strText, pos.x, pos.y, textPaint);
        c.restore();
        return true;
    }

    @Override
    public void save(Bundle outState) {
        // When isSave is false the text is not stored. restore then finds no string and keeps the
        // current text.
        if (isSave) {
            outState.putString("strText", strText);
        }

        // The position is always stored, whatever isSave is.
        outState.putFloat("pos.x", pos.x);
        outState.putFloat("pos.y", pos.y);
    }

    @Override
    public void restore(Bundle savedInstanceState) {
        String str = savedInstanceState.getString("strText");
        if (str != null) {
            strText = str;
        }

        // If these keys are missing from the bundle, getFloat gives 0, moving the text to 0,0.
        pos.x = savedInstanceState.getFloat("pos.x");
        pos.y = savedInstanceState.getFloat("pos.y");
    }
}
