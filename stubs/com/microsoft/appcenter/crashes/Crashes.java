// Stand-in for AppCenter's crash reporting service (stubs/, see README): a service class to start.
package com.microsoft.appcenter.crashes;

public final class Crashes {
}
