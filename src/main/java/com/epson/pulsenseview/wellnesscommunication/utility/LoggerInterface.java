/*
 * Five methods, each taking one finished message string; implementations decide where the text
 * goes.
 */
package com.epson.pulsenseview.wellnesscommunication.utility;

public interface LoggerInterface
{
    void v(String message);
    void d(String message);
    void i(String message);
    void w(String message);
    void e(String message);
}
