/*
 * Keeps one dialog queue per LifecycleOwner in a static map, creating it on the first getInstance
 * call for that owner. Only the head of the queue is shown: enqueue adds a dialog and shows the
 * head if it is not showing, and onDismiss drops the closed dialog and shows the next one waiting.
 * When the owner reaches ON_DESTROY, the manager removes its map entry, stops observing and calls
 * dismissAll, which closes the showing dialog and discards the rest.
 */
package com.soldera.fanyi.manager;

import com.hjq.base.BaseDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * 对话框队列管理器：依次显示对话框，生命周期销毁时自动清理
 */

public final class DialogManager implements LifecycleEventObserver, BaseDialog.OnDismissListener {

    /**
     * Entries are removed only on ON_DESTROY, so a manager lives as long as its owner is not
     * destroyed.
     */
    private static final HashMap<LifecycleOwner, DialogManager> instances = new HashMap<>();

    /** 等待中的对话框 */
    private final List<BaseDialog> pendingDialogs = new ArrayList<>();

    /**
     * A second call with the same owner returns the same instance, so all its dialogs share one
     * queue.
     */
    public static DialogManager getInstance(LifecycleOwner owner) {
        DialogManager instance = instances.get(owner);
        if (instance == null) {
            instance = new DialogManager(owner);
            instances.put(owner, instance);
        }
        return instance;
    }

    private DialogManager(LifecycleOwner owner) {
        owner.getLifecycle().addObserver(this);
    }

    public void enqueue(BaseDialog dialog) {
        // Dialogs that are null or already showing are refused with an exception instead of being
        // queued.
        if (dialog == null || dialog.isShowing()) {
            throw new IllegalStateException("are you ok?");
        }

        pendingDialogs.add(dialog);
        /* 队列中第一个对话框尚未显示时将其显示 */
        BaseDialog showingDialog = pendingDialogs.get(0);
        // If the head is already showing, the new dialog only waits; for example enqueue A shows
        // A, then enqueue B leaves B pending until A is dismissed.
        if (!showingDialog.isShowing()) {
            showingDialog.addOnDismissListener(this);
            showingDialog.show();
        }
    }

    public void dismissAll() {
        if (pendingDialogs.isEmpty()) {
            return;
        }

        BaseDialog pendingDialog = pendingDialogs.get(0);
        if (pendingDialog.isShowing()) {
            // The listener is taken off first so this dismiss does not reach onDismiss and show
            // the next dialog just before the queue is cleared.
            pendingDialog.removeOnDismissListener(this);
            pendingDialog.dismiss();
        }

        // The remaining dialogs were never shown, so clearing the list simply drops them.
        pendingDialogs.clear();
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event != Lifecycle.Event.ON_DESTROY) {
            return;
        }

        /* 销毁时取消与生命周期的绑定，防止内存泄漏 */
        instances.remove(source);
        source.getLifecycle().removeObserver(this);

        dismissAll();
    }

    @Override
    public void onDismiss(BaseDialog dialog) {
        // The listener is added again only when this manager next shows a dialog, so each shown
        // dialog carries it once.
        dialog.removeOnDismissListener(this);
        pendingDialogs.remove(dialog);

        // Shows the first waiting dialog that is not showing and stops; dismissing A from [A, B,
        // C] shows B while C keeps waiting.
        for (BaseDialog nextDialog : pendingDialogs) {
            if (!nextDialog.isShowing()) {
                nextDialog.addOnDismissListener(this);
                nextDialog.show();
                break;
            }
        }
    }
}
