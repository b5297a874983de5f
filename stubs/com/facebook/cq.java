// Stand-in for the Facebook SDK's session open request (obfuscated name cq): the stand-in session needs none.
package com.facebook;

public class cq {
}
