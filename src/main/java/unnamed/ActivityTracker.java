/*
 * Keeps an ordered list of live activities by registering itself as the application's lifecycle
 * callback, so getTopActivity can report the newest one. Creation and resume move an activity to
 * the end of the list, destruction removes it, and the other callbacks change nothing. init must
 * be called once with the application before the list fills, and every caller shares the single
 * instance.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/** Tracks live activities; the top one is the most recently created or resumed that is still alive. */
public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    private static final ActivityTracker INSTANCE = new ActivityTracker();

    /** Live activities, the most recent last. */
    private final List<Activity> activities = new ArrayList<>();

    private ActivityTracker() {}

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    public void init(Application app) {
        app.registerActivityLifecycleCallbacks(this);
    }

    /** Null when no activity is alive. */
    public Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * Removing first keeps each activity in the list only once; for example, with [A, B], resuming
     * A gives [B, A].
     */
    private void moveToTop(Activity activity) {
        activities.remove(activity);
        activities.add(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        moveToTop(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        moveToTop(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
}
