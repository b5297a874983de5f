/*
 * Holds an array of goal flag settings. createParam(size) replaces that array with size new
 * GoalFlagData entries and returns it, and getParamData returns the same array, which is null
 * until createParam is first called. Callers then fill in each entry through its setters.
 */
package com.epson.pulsenseview.view.meter;

/**
 * GoalFlagDataを複数持つクラス
 *
 * 格納したGoalFlagDataを返す
 */
public class GoalFlagParam {

    /* 設定値 */
    private GoalFlagData[] paramData = null;

    public GoalFlagData[] getParamData() {
        return paramData;
    }

    /**
     * Each call drops the previous array and any values set on it. A size of 0 gives an empty
     * array, and a negative size throws NegativeArraySizeException.
     */
    public GoalFlagData[] createParam(int size) {
        paramData = new GoalFlagData[size];
        for (int i = 0; i < paramData.length; i++) {
            paramData[i] = new GoalFlagData();
        }
        return paramData;
    }

    /**
     * An inner, non-static class, so it can only be created through a GoalFlagParam instance. Its
     * constructor starts with zero max and limit, image ID -1, an empty name and right alignment
     * (isLeft false).
     */
    public class GoalFlagData {

        /* 設定値 */
        private float valueMax;     // 最大値
        private float limit;        // 表示限界
        private int imageID;       // 画像ID
        private String imageName;   // 画像の名前
        private boolean isLeft;     // 目標値処理上 true : 左寄せ , false : 右寄せ

        public GoalFlagData() {
            valueMax = 0.0f;
            limit = 0.0f;
            imageID = -1;
            imageName = "";
            isLeft = false;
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

        public String getImageName() {
            return imageName;
        }

        public void setImageName(String imageName) {
            this.imageName = imageName;
        }

        public boolean isLeft() {
            return isLeft;
        }

        public void setLeft(boolean left) {
            isLeft = left;
        }
    }
}
