package unnamed;

import android.accessibilityservice.AccessibilityService;

/** The app's accessibility service class, set once at start-up by AppApplication. */
public final class AccessibilityConfig {

    public static Class<? extends AccessibilityService> serviceClass;

    private AccessibilityConfig() {}
}
