// Stand-in for AppCenter's analytics service (stubs/, see README): a service class to start.
package com.microsoft.appcenter.analytics;

public final class Analytics {
}
