package com.epson.pulsenseview.entity.webrequest;

import java.io.Serializable;

import lombok.Data;

@Data
public class product implements Serializable {
}
