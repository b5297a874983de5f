/*
 * Records the outcome of a modification check: a status code, the checked address, today's date
 * text, a modified flag, the last update time and a stat value. equals and hashCode both use
 * exactly these six fields, so equal objects hash alike. An instance stays findable as a map key
 * or set element only while no setter runs. toString logs every declared field through LogUtils
 * and then returns the default Object text.
 */
package com.epson.pulsenseview.entity.webresponse;

import com.epson.pulsenseview.utility.LogUtils;

import java.lang.reflect.Field;

/*
 * Modified情報を取得したRESPONSEエンティティ
 */
public class HttpModifiedResultEntity{


    ///ステータスの値
    private int statusCode;

    //確認したファイルのアドレス
    private String url;

    //今日の日付
    private String today;

    //データが更新されたかどうか。更新されていればtrue
    private boolean isModified;

    //前回データを更新した日時
    private String lastUpdate;

    /**
     * Compared in equals and mixed last into hashCode, so two results that differ only in stat are
     * unequal.
     */
    private int stat;


    /**
     * A subclass can override this to refuse equality with plain instances, and equals asks the
     * other side, which keeps the test symmetric.
     */
    public boolean canEqual(Object other) {
        return (other instanceof HttpModifiedResultEntity);
    }
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof HttpModifiedResultEntity)) {
            return false;
        }

        HttpModifiedResultEntity other = (HttpModifiedResultEntity) o;
        // Calling other.canEqual(this) rather than this.canEqual catches a subclass on the other
        // side that has narrowed equality.
        if (!other.canEqual(this)) {
            return false;
        }
        if (this.getStatusCode() != other.getStatusCode()){
            return false;
        }
        String this$url = this.getUrl();
        String other$url = other.getUrl();
        if (this$url == null) {
            if (other$url != null) {
                return false;
            }
        } else if (!(this$url.equals(other$url))) {
            return false;
        }
        String this$date = this.getToday();
        String other$date = other.getToday();
        if (this$date == null) {
            if (other$date != null) {
                return false;
            }
        } else if (!(this$date.equals(other$date))) {
            return false;
        }

        if(this.isModified() != other.isModified()){
            return false;
        }
        String this$lastUpdate = this.getLastUpdate();
        String other$lastUpdate = other.getLastUpdate();
        if (this$lastUpdate == null) {
            if (other$lastUpdate != null) {
                return false;
            }
        } else if (!(this$lastUpdate.equals(other$lastUpdate))) {
            return false;
        }

        return getStat() == other.getStat();
    }
    /**
     * Mixes the same fields as equals in a fixed order with multiplier 31. With every field at its
     * default (0, null, false) the running result goes 31, 961, 29791, 924758, 28667498 and ends
     * at 888692438.
     */
    public int hashCode(){
        final int PRIME = 31;
        int result = 1;
        result = result * PRIME + this.getStatusCode();
        String url = this.getUrl();
        result = result * PRIME + (url == null ? 0 : url.hashCode());
        String date = this.getToday();
        result = result * PRIME + (date == null ? 0 : date.hashCode());
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
        result = result * PRIME + (this.isModified() ? 1231 : 1237);
        String lastUpdate = this.getLastUpdate();
        result = result * PRIME + (lastUpdate == null ? 0 : lastUpdate.hashCode());
        result = result * PRIME + getStat();
        return result;
    }

    public int getStatusCode() {
        return statusCode;
    }
    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
    public String getUrl() {
        return url;
    }
    public void setUrl(String url) {
        this.url = url;
    }

    public String getToday() {
        return today;
    }

    public void setToday(String today) {
        this.today = today;
    }
    public boolean isModified() {
        return isModified;
    }
    public void setModified(boolean isModified) {
        this.isModified = isModified;
    }
    public String getLastUpdate() {
        return lastUpdate;
    }
    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }
    public int getStat() {
        return stat;
    }
    public void setStat(int stat) {
        this.stat = stat;
    }


    /**
     * Each call writes one log line per declared field, in the order getDeclaredFields returns
     * them, which reflection does not fix. Both reflection exceptions are printed and swallowed,
     * so a string is still returned.
     */
    public String toString() {
        try {
            for (Field field : getClass().getDeclaredFields()){
                LogUtils.d("お知らせ機能 : " + field.getName() + " = " + field.get(this));
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

    	// Object.toString builds its text from the overridden hashCode, so the returned string
    	// changes whenever a compared field changes.
    	return super.toString();
    }

}
