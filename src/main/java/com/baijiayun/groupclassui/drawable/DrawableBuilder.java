/*
 * Collects shape, corner, fill and stroke settings and applies them to a new GradientDrawable in
 * build(). Each build() returns a fresh drawable, so one builder can produce several. Settings
 * left unset keep their defaults: a rectangle with no rounding, no fill and no stroke.
 */
package com.baijiayun.groupclassui.drawable;

import android.graphics.drawable.GradientDrawable;

/**
 * Builds a {@link GradientDrawable}: a rectangle (or a line) with optional fill, corners and stroke.
 */
public class DrawableBuilder {
    private int shape = GradientDrawable.RECTANGLE;
    private float cornerRadius;
    /**
     * Kept as an Integer so that "never set" (null) differs from colour 0, which is transparent; a
     * null leaves the drawable without a fill colour.
     */
    private Integer solidColor;
    /**
     * A width of 0 or less means no stroke; strokeColor on its own has no effect until a positive
     * width is given.
     */
    private int strokeWidth;
    private int strokeColor;

    public DrawableBuilder line() {
        shape = GradientDrawable.LINE;
        return this;
    }

    public DrawableBuilder cornerRadius(float radius) {
        cornerRadius = radius;
        return this;
    }

    public DrawableBuilder solidColor(int color) {
        solidColor = color;
        return this;
    }

    public DrawableBuilder strokeWidth(int width) {
        strokeWidth = width;
        return this;
    }

    public DrawableBuilder strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public GradientDrawable build() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(shape);
        drawable.setCornerRadius(cornerRadius);
        if (solidColor != null) {
            drawable.setColor(solidColor);
        }
        // For example, strokeWidth(2).strokeColor(c) draws a 2-pixel border in c; strokeColor(c)
        // alone draws nothing.
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        return drawable;
    }
}
