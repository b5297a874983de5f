/*
 * Ties each supported social network to the API key and secret taken from AppConstant when the
 * enum loads; Twitter is its only constant.
 */
package com.epson.pulsenseview.constant;

public enum SnsType {
    Twitter(AppConstant.TWITTER_API_KEY, AppConstant.TWITTER_API_SECRET);

    private final String apiKey;
    private final String apiSecret;

    SnsType(String apiKey, String apiSecret) {
        this.apiKey = apiKey;
        this.apiSecret = apiSecret;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getApiSecret() {
        return apiSecret;
    }
}
