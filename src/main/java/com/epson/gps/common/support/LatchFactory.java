/*
 * Each call returns a new latch released by a single countDown.
 */
package com.epson.gps.common.support;

import java.util.concurrent.CountDownLatch;

public final class LatchFactory {

    public static CountDownLatch newLatch() {
        return new CountDownLatch( 1 );
    }

}
