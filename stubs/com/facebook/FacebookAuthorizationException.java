// Stand-in for the Facebook SDK's FacebookAuthorizationException: sign-in was refused (the stand-in signs no one in, so never thrown).
package com.facebook;

public class FacebookAuthorizationException extends RuntimeException {
}
