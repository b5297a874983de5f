package com.epson.pulsenseview.controller;

/**
 * Parameter type of {@link SplashAsyncTask}.
 * @see SplashActivity
 */
interface SplashParams {
}
