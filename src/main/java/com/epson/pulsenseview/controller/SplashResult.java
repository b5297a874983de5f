package com.epson.pulsenseview.controller;

/**
 * Result type of {@link SplashAsyncTask}.
 * @see SplashActivity
 */
interface SplashResult {
}
