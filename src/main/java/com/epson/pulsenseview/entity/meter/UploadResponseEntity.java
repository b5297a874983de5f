/*
 * Serializable upload response type that carries no fields.
 */
package com.epson.pulsenseview.entity.meter;

import java.io.Serializable;

import lombok.Data;

@Data
public class UploadResponseEntity implements Serializable {
}
