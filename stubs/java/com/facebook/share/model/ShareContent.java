package com.facebook.share.model;

/** Stand-in for the Facebook SDK's ShareContent: what a share dialog shows. */
public abstract class ShareContent {}
