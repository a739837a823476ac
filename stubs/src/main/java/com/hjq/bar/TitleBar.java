/*
 * Stand-in for TitleBar (com.hjq.bar), written from its one caller: it keeps the default style that
 * AppApplication sets; no layout holds a TitleBar.
 */
package com.hjq.bar;

public class TitleBar {

    private static ITitleBarStyle sDefaultStyle;

    public static void setDefaultStyle(ITitleBarStyle style) {
        sDefaultStyle = style;
    }
}
