/*
 * Stand-in for the Facebook SDK's GraphUser: the signed-in user (the app only checks it for null).
 */
package com.facebook.model;

/**
 * Lacks the SDK's accessors, such as getId and getName.
 */
public interface GraphUser {
}
