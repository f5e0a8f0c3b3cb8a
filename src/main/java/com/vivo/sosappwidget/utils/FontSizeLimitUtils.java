package com.vivo.sosappwidget.utils;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Keeps the system font scale from enlarging a text past a given font size level.
 */
public final class FontSizeLimitUtils {
    /**
     * The system font scale at each font size level, from level 0 up.
     */
    private static final float[] FONT_SCALE_LEVELS = {0.8f, 0.9f, 1.0f, 1.1f, 1.25f, 1.4f, 1.6f};

    private FontSizeLimitUtils() {
    }

    /**
     * Above the level's scale, the text size is brought back to that scale.
     */
    public static void resetFontsizeIfneeded(Context context, TextView textView, int level) {
        if (context == null || textView == null || level < 0 || level >= FONT_SCALE_LEVELS.length) {
            return;
        }
        float fontScale = context.getResources().getConfiguration().fontScale;
        float maxScale = FONT_SCALE_LEVELS[level];
        if (fontScale > maxScale) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() / fontScale * maxScale);
        }
    }
}
