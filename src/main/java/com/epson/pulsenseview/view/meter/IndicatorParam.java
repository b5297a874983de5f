/*
 * Holds an array of indicator settings. createParam(size) replaces that array with size new
 * IndicatorData entries and returns it, and getParamData returns the same array, which is null
 * until createParam is first called.
 */
package com.epson.pulsenseview.view.meter;

/**
 * IndicatorDataを複数持つクラス
 *
 * 格納したIndicatorDataを返す
 */
public class IndicatorParam {

    /* 設定値 */
    private IndicatorData[] paramData = null;

    public IndicatorData[] getParamData() {
        return paramData;
    }

    /**
     * Each call drops the previous array and any values set on it. A size of 0 gives an empty
     * array, and a negative size throws NegativeArraySizeException.
     */
    public IndicatorData[] createParam(int size) {
        paramData = new IndicatorData[size];
        for (int i = 0; i < paramData.length; i++) {
            paramData[i] = new IndicatorData();
        }
        return paramData;
    }

    /**
     * Indicatorの持つデータ
     *
     */
    public class IndicatorData {

        private float valueMax;     // 最大値
        private float limit;        // 最小値（右端画像に合わせる）
        private int imageID;       // 画像ID
        private boolean isReverse;  // 反対方向

        /**
         * Starts with zero max and limit, image ID -1 and isReverse false. Because the class is
         * inner and non-static, it is only created through createParam or another IndicatorParam
         * instance.
         */
        public IndicatorData() {
            valueMax = 0.0f;
            limit = 0.0f;
            imageID = -1;
            isReverse = false;
        }

        public float getValueMax() {
            return valueMax;
        }

        public void setValueMax(float valueMax) {
            this.valueMax = valueMax;
        }

        public float getLimit() {
            return limit;
        }

        public void setLimit(float limit) {
            this.limit = limit;
        }

        public int getImageID() {
            return imageID;
        }

        public void setImageID(int imageID) {
            this.imageID = imageID;
        }

        public boolean isReverse() {
            return isReverse;
        }

        public void setReverse(boolean reverse) {
            isReverse = reverse;
        }
    }

}
