package com.twitter.android;

/**
 * Type of DealershipApplication.twitter. Nothing reads or assigns that field, so the class has no
 * members; the Twitter session itself is DealershipApplication.twitterClient.
 */
public class TwitterHelper {
}
