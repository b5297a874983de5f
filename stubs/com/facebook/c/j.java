// Stand-in for the Facebook SDK's signed-in user (obfuscated name c.j): the stand-in signs no one in, so none is made.
package com.facebook.c;

public class j {
}
