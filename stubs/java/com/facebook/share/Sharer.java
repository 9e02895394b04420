package com.facebook.share;

/** Stand-in for the Facebook SDK's Sharer: the result type of a share. */
public interface Sharer {

    class Result {}
}
