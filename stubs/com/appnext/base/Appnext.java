package com.appnext.base;

import android.content.Context;

/**
 * Stand-in for the Appnext SDK, which is an ad service and is not served: only the members this
 * app calls. It does no network.
 */
public class Appnext {

    public static void init(Context context) {
    }
}
