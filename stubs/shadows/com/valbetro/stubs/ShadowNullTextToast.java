// Stand-in for the phone's Toast where Robolectric's differs: on a phone Toast.makeText takes a null
// text (the app makes its toast so and sets the text afterwards); Robolectric's own shadow does not.
package com.valbetro.stubs;

import android.content.Context;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

@Implements(Toast.class)
public class ShadowNullTextToast extends ShadowToast {
    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        return ShadowToast.makeText(context, text == null ? "" : text, duration);
    }
}
