/*
 * Resolves resource ids by name against the package name of the context given to init.
 */
package com.fensatia.center.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Finds the centre's resources by name in the package they were merged into. Each pair of names
 * for one lookup is an alias.
 */
public class ResourceUtil {
    /**
     * Null until init runs, so getInstance before init returns null.
     */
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
        // getIdentifier returns 0 when no resource of that name and type exists, and callers
        // receive that 0 unchanged.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public int getLayoutId(String name) {
        return find(name, "layout");
    }

    public int getLayout(String name) {
        return getLayoutId(name);
    }

    public int getViewId(String name) {
        return find(name, "id");
    }

    public int getId(String name) {
        return getViewId(name);
    }

    public int getIdRes(String name) {
        return getViewId(name);
    }

    public int getStyleId(String name) {
        return find(name, "style");
    }

    public int getStyle(String name) {
        return getStyleId(name);
    }

    public int getDrawableId(String name) {
        return find(name, "drawable");
    }

    public int getDrawable(String name) {
        return getDrawableId(name);
    }

    public Drawable getDrawable(int id) {
        // Loads the drawable with the context's theme applied.
        return context.getResources().getDrawable(id, context.getTheme());
    }

    public int getColorId(String name) {
        return find(name, "color");
    }
}
