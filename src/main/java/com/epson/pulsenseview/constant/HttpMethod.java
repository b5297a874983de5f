/*
 * HTTP verbs a web request can use: GET, POST, PUT and DELETE.
 */
package com.epson.pulsenseview.constant;

public enum HttpMethod {
    GET,
    POST,
    PUT,
    DELETE
}
