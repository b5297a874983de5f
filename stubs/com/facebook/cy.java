// Stand-in for the Facebook SDK's session states (obfuscated name cy).
package com.facebook;

public enum cy {
    CREATED, CREATED_TOKEN_LOADED, OPENING, OPENED, OPENED_TOKEN_UPDATED, CLOSED_LOGIN_FAILED, CLOSED
}
