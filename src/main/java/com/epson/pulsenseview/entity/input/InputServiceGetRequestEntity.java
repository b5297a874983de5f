/*
 * Request for an input service read: the action, the first day and the number of days, each
 * nullable.
 */
package com.epson.pulsenseview.entity.input;

import java.util.Date;
import com.epson.pulsenseview.constant.InputAction;

import java.io.Serializable;

import lombok.Data;

@Data
public class InputServiceGetRequestEntity implements Serializable {
    private InputAction inputAction;
    private Date startDate;
    private Long numberOfDays;
}
