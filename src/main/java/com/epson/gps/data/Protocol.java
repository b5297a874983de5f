/*
 * Declares no members, so it carries no state or behavior.
 */
package com.epson.gps.data;

public final class Protocol {
    
}
