package com.google.android.play.core.review;

/** Stand-in for Play review's ReviewInfo: permission to show the review flow once. */
public class ReviewInfo {

    ReviewInfo() {}
}
