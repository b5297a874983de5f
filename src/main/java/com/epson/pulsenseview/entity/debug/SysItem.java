package com.epson.pulsenseview.entity.debug;

import java.io.Serializable;

import lombok.Data;

@Data
public class SysItem implements Serializable {
}
