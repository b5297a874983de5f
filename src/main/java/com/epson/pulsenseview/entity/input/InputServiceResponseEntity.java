/*
 * Pairs a web response with the input action it belongs to, so the receiver can tell which request
 * it answers.
 */
package com.epson.pulsenseview.entity.input;

import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.constant.InputAction;

import java.io.Serializable;

import lombok.Data;

@Data
public class InputServiceResponseEntity implements Serializable {
    private WebResponseEntity webResponseEntity;
    private InputAction inputAction;
}
