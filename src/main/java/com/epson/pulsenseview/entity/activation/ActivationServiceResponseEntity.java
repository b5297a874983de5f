/*
 * Serializable result of an activation call, wrapping only the web response; Lombok generates its
 * accessors, and equality compares that single field.
 */
package com.epson.pulsenseview.entity.activation;

import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@EqualsAndHashCode
public class ActivationServiceResponseEntity
        implements Serializable
{
    // 注) Lombokにより、getter、setter、equals、hashCode等のメソッドが自動生成されます。

    private WebResponseEntity webResponseEntity;
}
