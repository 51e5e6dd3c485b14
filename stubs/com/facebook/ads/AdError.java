package com.facebook.ads;

/** Stand-in for the Facebook ads library's ad error. */
public class AdError {
}
