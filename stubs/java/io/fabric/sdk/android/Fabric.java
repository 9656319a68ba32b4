// Stand-in for the Fabric SDK (a crash-reporting service that no registry serves): it takes the kits
// it is given and reports nowhere.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    public static void with(Context context, Object... kits) {
    }
}
