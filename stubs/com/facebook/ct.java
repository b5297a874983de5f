// Stand-in for the Facebook SDK's session status callback (obfuscated name ct).
package com.facebook;

public interface ct {
    void call(ce session, cy state, Exception exception);
}
