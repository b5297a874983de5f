/*
 * Empty serializable request marker; with no fields, Lombok's generated equals makes any two
 * instances equal.
 */
package com.epson.pulsenseview.entity.activation;

import java.io.Serializable;

import lombok.EqualsAndHashCode;

@EqualsAndHashCode
public class ActivationServiceRequestEntity
        implements Serializable
{
    // 注) Lombokにより、equals、hashCode等のメソッドが自動生成されます。
}
