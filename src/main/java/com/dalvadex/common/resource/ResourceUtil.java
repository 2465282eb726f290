/*
 * Resolves resource names to ids in the app's own package through Resources.getIdentifier, by
 * type. A name that is not found yields 0.
 */
package com.dalvadex.common.resource;

import android.content.Context;

public final class ResourceUtil {
    private static final String ID_TYPE = "id";
    private static final String LAYOUT_TYPE = "layout";
    private static final String STYLE_TYPE = "style";
    private static final String DRAWABLE_TYPE = "drawable";
    private static final String STRING_TYPE = "string";

    public static int getId(String id, Context context) {
        return getResourceId(id, ID_TYPE, context);
    }

    public static int getLayoutId(String id, Context context) {
        return getResourceId(id, LAYOUT_TYPE, context);
    }

    @SuppressWarnings("unused")
    public static int getStyleId(String id, Context context) {
        return getResourceId(id, STYLE_TYPE, context);
    }

    public static int getDrawableId(String id, Context context) {
        return getResourceId(id, DRAWABLE_TYPE, context);
    }

    public static int getStringId(String id, Context context) {
        return getResourceId(id, STRING_TYPE, context);
    }

    public static String getString(String id, Context context) {
        int resId = getResourceId(id, STRING_TYPE, context);
        // If the name is not found, resId is 0, and Resources.getString(0) throws
        // Resources.NotFoundException instead of returning a value.
        return context.getResources().getString(resId);
    }

    private static int getResourceId(String id, String type, Context context) {
        int resId = 0;
        int tries = 0;
        // The lookup is tried at most three times and stops at the first non-zero id. After three
        // misses the result is 0.
        while (resId == 0 && tries < 3) {
            resId = context.getResources().getIdentifier(id, type,
                    context.getPackageName());
            tries++;
        }
        return resId;
    }
}
