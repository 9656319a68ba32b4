// Stand-in for Crashlytics (a crash-reporting service that no registry serves): a kit that reports nowhere.
package com.crashlytics.android;

public class Crashlytics {
}
