package floatButton;

import android.accessibilityservice.AccessibilityService;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.soldera.fanyi.R;
import com.soldera.fanyi.fab.TransShowDLG;

import unnamed.TextItem;

/**
 * Floating translation: a long press on text in any app opens a {@link TransShowDLG} over it with
 * the text and its translation. One dialog at a time; a new long press replaces the previous one.
 */
public class TransAccessibilityService extends AccessibilityService {

    private TransShowDLG dialog;

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (event.getEventType() != AccessibilityEvent.TYPE_VIEW_LONG_CLICKED) {
            return;
        }
        String text = pressedText(event);
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        TextItem item = new TextItem(text);
        dialog = new TransShowDLG(this, R.style.guidDialog, 0);
        Window window = dialog.getWindow();
        // Accessibility overlays may be drawn over other apps without the overlay permission.
        window.setType(WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY);
        // The first show() runs onCreate, which makes the views bindItem fills; bindItem picks
        // the direction that translate() sends.
        dialog.show();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.bindItem(item, "");
        dialog.translate(item.getText());
    }

    /** The event's text, or else the text of the pressed view. */
    private static String pressedText(AccessibilityEvent event) {
        StringBuilder text = new StringBuilder();
        for (CharSequence part : event.getText()) {
            if (part != null) {
                text.append(part);
            }
        }
        if (text.toString().trim().isEmpty()) {
            AccessibilityNodeInfo source = event.getSource();
            if (source != null && source.getText() != null) {
                return source.getText().toString().trim();
            }
        }
        return text.toString().trim();
    }

    @Override
    public void onInterrupt() {
    }

    @Override
    public void onDestroy() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        super.onDestroy();
    }
}
