// Stand-in for a Facebook SDK exception (obfuscated name am): an operation was cancelled.
package com.facebook;

public class am extends RuntimeException {
}
