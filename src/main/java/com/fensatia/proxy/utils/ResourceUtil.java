/*
 * init must run before getInstance is used, because the instance stays null until then and any
 * getter called on it would throw. Each getter asks Resources.getIdentifier in the context's
 * package and returns 0 when no resource has that name.
 */
package com.fensatia.proxy.utils;

import android.content.Context;

/**
 * Finds the SDK's resources by name in the package they were merged into.
 */
public class ResourceUtil {
    private static ResourceUtil instance;
    private final Context context;

    private ResourceUtil(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        instance = new ResourceUtil(context);
    }

    public static ResourceUtil getInstance() {
        return instance;
    }

    private int find(String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public int getLayout(String name) {
        return find(name, "layout");
    }

    public int getId(String name) {
        return find(name, "id");
    }

    public int getStyle(String name) {
        return find(name, "style");
    }
}
