/*
 * Uses DialogManager as a per-screen queue of dialogs on MainActivity. Queued dialogs show one at
 * a time in the order given. Null, or a dialog already in the queue, is refused with
 * IllegalStateException. Dismissing the one on screen brings up the next after the main looper
 * runs, and destroying the screen leaves none showing.
 */
package com.soldera.fanyi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.hjq.base.BaseDialog;
import com.soldera.fanyi.manager.DialogManager;
import com.soldera.fanyi.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DialogQueueTest {

    @Test
    public void dialogsShowOneAfterAnotherAndCloseWithTheScreen() {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        BaseDialog first = new BaseDialog(screen.get(), 0);
        BaseDialog second = new BaseDialog(screen.get(), 0);
        BaseDialog third = new BaseDialog(screen.get(), 0);
        DialogManager queue = DialogManager.getInstance(screen.get());
        queue.enqueue(first);
        queue.enqueue(second);
        queue.enqueue(third);
        assertTrue(first.isShowing());
        assertFalse(second.isShowing());
        // first is both queued and showing at this point, so the next assertion covers a duplicate
        // entry rather than a new one.
        assertThrows(IllegalStateException.class, () -> queue.enqueue(null));
        assertThrows(IllegalStateException.class, () -> queue.enqueue(first));

        first.dismiss();
        // Idling the main looper lets any work posted by dismiss run before second is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(second.isShowing());
        assertFalse(third.isShowing());

        screen.pause().stop().destroy();
        assertFalse(second.isShowing());
        assertFalse(third.isShowing());
    }
}
