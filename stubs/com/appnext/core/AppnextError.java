package com.appnext.core;

/**
 * Stand-in for the Appnext SDK's error type (the SDK is an ad service and is not served).
 */
public class AppnextError {
}
