/*
 * Holds an OAuth 2 token set: subject id, access token, its lifetime expires_in as an int, and the
 * refresh token.
 */
package com.epson.pulsenseview.entity.web;

import java.io.Serializable;

import lombok.Data;

@Data
public class Oauth2AuthToken implements Serializable {
    private String subject_id;
    private String access_token;
    private int expires_in;
    private String refresh_token;
}
