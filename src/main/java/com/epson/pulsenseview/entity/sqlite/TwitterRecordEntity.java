/*
 * Stored Twitter account row: a selection flag, the access and secret tokens, the account name,
 * the profile picture and timestamps.
 */
package com.epson.pulsenseview.entity.sqlite;

import java.io.Serializable;

import lombok.Data;

@Data
public class TwitterRecordEntity implements Serializable {
    private Long _id;
    private Long selected;
    private String accessToken;
    private String secretToken;
    private String accountName;
    private String profilePic;
    private Long createdAt;
    private Long updatedAt;
}
