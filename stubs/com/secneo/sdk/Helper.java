// Stand-in for the loader that unpacks the DJI SDK's classes at start-up (stubs/, see README): the
// stand-in's classes are plain, so there is nothing to unpack.
package com.secneo.sdk;

import android.app.Application;

public class Helper {
    public static void install(Application application) {}
}
