// Stand-in for Play Core's review info: what a review flow is started with.
package com.google.android.play.core.review;

public class ReviewInfo {
}
