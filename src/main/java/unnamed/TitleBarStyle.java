package unnamed;

import com.hjq.bar.ITitleBarStyle;

/**
 * The app's default title bar style; no screen shows a TitleBar, so it sets nothing.
 */
public class TitleBarStyle implements ITitleBarStyle {
}
