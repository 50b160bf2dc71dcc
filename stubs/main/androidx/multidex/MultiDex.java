/*
 * Stand-in for the AndroidX MultiDex support library, which no registry serves here.
 * Nothing needs installing: from API 21 the runtime (ART) loads every classes*.dex file of the
 * APK by itself, so install is an intentional no-op.
 */
package androidx.multidex;

import android.content.Context;

public final class MultiDex {

    private MultiDex() {
    }

    /** Does nothing: API 21+ loads secondary dex files natively. */
    public static void install(Context context) {
    }
}
