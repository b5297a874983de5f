package com.epson.pulsenseview.controller;

/**
 * Progress type of {@link SplashAsyncTask}.
 * @see SplashActivity
 */
interface SplashProgress {

}
