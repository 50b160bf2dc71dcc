/*
 * Stand-in for the snail antifake emulator-detection library, which no registry serves: it
 * looks for well-known emulator markers in android.os.Build instead of probing natively.
 */
package com.snail.antifake.jni;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

public final class EmulatorDetectUtil {
    private static final String[] MARKERS = {
            "generic", "emulator", "goldfish", "ranchu", "sdk_gphone", "google_sdk", "vbox"
    };

    private EmulatorDetectUtil() {
    }

    /** True when FINGERPRINT, MODEL, HARDWARE or PRODUCT contains an emulator marker (any case). */
    public static boolean isEmulator(Context context) {
        String[] fields = {Build.FINGERPRINT, Build.MODEL, Build.HARDWARE, Build.PRODUCT};
        for (String field : fields) {
            if (field == null) {
                continue;
            }
            String value = field.toLowerCase(Locale.ROOT);
            for (String marker : MARKERS) {
                if (value.contains(marker)) {
                    return true;
                }
            }
        }
        return false;
    }
}
