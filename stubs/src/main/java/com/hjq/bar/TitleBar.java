/*
 * Stand-in for TitleBar (com.hjq.bar), written from its one caller. No layout holds a TitleBar, so
 * the default style that AppApplication sets has nothing to style and is not kept.
 */
package com.hjq.bar;

public class TitleBar {

    public static void setDefaultStyle(ITitleBarStyle style) {
    }
}
