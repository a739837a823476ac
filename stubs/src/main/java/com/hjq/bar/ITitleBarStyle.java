/*
 * Stand-in for TitleBar's style type (com.hjq.bar): the app only hands one to TitleBar.setDefaultStyle,
 * and no layout holds a TitleBar, so it declares nothing.
 */
package com.hjq.bar;

public interface ITitleBarStyle {
}
