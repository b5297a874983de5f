// Stand-in for the Facebook SDK's GraphUser (the signed-in user): the stand-in signs no one in, so none is made.
package com.facebook.model;

public interface GraphUser {
}
