/*
 * An app message with no fields; its type alone carries the meaning.
 */
package com.epson.pulsenseview.entity.appmessage;

import java.io.Serializable;

import lombok.Data;

@Data
public class RtHeartrateNotRestoredMessage implements IAppMessage, Serializable {
}
