/*
 * Lets a parent fragment or activity supply the BlockUiStatus that BlockableDialogFragment uses.
 */
package com.epson.gps.common.app;

/**
 * インスタンスの返却.
 */
public interface BlockUiStatusProvider {

    BlockUiStatus getBlockUIStatus();
}
