// Stand-in for the Facebook SDK's TokenCachingStrategy: the stand-in session keeps no token, so none is made.
package com.facebook;

public abstract class TokenCachingStrategy {
}
