/*
 * Holds the outcome of activation: an int result code, a login id and a password.
 */
package com.epson.pulsenseview.entity.web;

import java.io.Serializable;

import lombok.Data;

@Data
public class ActivationFinished implements Serializable {
    private int result;
    private String loginid;
    private String password;
}
