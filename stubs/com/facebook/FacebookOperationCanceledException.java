// Stand-in for the Facebook SDK's FacebookOperationCanceledException: an operation was cancelled.
package com.facebook;

public class FacebookOperationCanceledException extends RuntimeException {
}
