// Stand-in for a Facebook SDK exception (obfuscated name aq): sign-in was refused (the stand-in signs no one in, so never thrown).
package com.facebook;

public class aq extends RuntimeException {
}
