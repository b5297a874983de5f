// Stand-in for the Facebook SDK's login button user-info callback (obfuscated name widget.t).
package com.facebook.widget;

public interface t {
    void onUserInfoFetched(com.facebook.c.j user);
}
