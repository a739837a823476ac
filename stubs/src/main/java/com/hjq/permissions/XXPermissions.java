/*
 * Stand-in for XXPermissions (com.hjq.permissions), written from its callers: checks the permissions
 * with ContextCompat; when all are held it reports onGranted(all, true) at once, otherwise it asks for
 * the missing ones through a headless androidx Fragment and reports the answer when it comes back.
 */
package com.hjq.permissions;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class XXPermissions {

    private static final int REQUEST_CODE = 1025;

    private final FragmentActivity mActivity;
    private final List<String> mPermissions = new ArrayList<>();

    private XXPermissions(FragmentActivity activity) {
        mActivity = activity;
    }

    public static XXPermissions with(FragmentActivity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String... permissions) {
        mPermissions.addAll(Arrays.asList(permissions));
        return this;
    }

    public void request(OnPermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : mPermissions) {
            if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onGranted(new ArrayList<>(mPermissions), true);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.mAll = new ArrayList<>(mPermissions);
        fragment.mCallback = callback;
        mActivity.getSupportFragmentManager().beginTransaction().add(fragment, null).commitNow();
        // The stub sends every permission through the runtime-permission dialog. XXPermissions
        // opens a settings page instead for its special permissions.
        fragment.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
    }

    /** Headless fragment that receives the system's answer, reports it and removes itself. */
    public static final class RequestFragment extends Fragment {

        private List<String> mAll;
        private OnPermissionCallback mCallback;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE || mCallback == null) {
                return;
            }
            List<String> answered = new ArrayList<>();
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    answered.add(permissions[i]);
                }
            }
            List<String> granted = new ArrayList<>();
            for (String permission : mAll) {
                if (answered.contains(permission)
                        || ContextCompat.checkSelfPermission(requireContext(), permission) == PackageManager.PERMISSION_GRANTED) {
                    granted.add(permission);
                }
            }
            // Denied permissions are never reported here, and when none is granted the callback
            // hears nothing. XXPermissions also reports the denied ones through its callback's
            // onDenied.
            if (!granted.isEmpty()) {
                mCallback.onGranted(granted, granted.size() == mAll.size());
            }
            mCallback = null;
            requireFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
