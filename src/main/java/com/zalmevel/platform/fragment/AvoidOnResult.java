/*
 * Adds a headless fragment to the activity under one tag and reuses it on later calls, so the
 * activity has at most one such fragment. A support FragmentActivity gets a retained androidx
 * fragment, and any other activity gets a platform fragment. The fragment stores the callback
 * under its request code, starts the activity, and hands the matching result to that callback once
 * before removing it. Results whose code has no stored callback are ignored.
 */
package com.zalmevel.platform.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Starts an activity for a result and hands the result to a callback instead of the calling
 * activity's onActivityResult: a headless fragment added to the activity starts it and receives
 * the result.
 */
public class AvoidOnResult {
    private static final String TAG = "AvoidOnResult";
    /**
     * Used by the two-argument overload. Two pending starts with the same code share one slot, so
     * the later callback replaces the earlier one.
     */
    private static final int DEFAULT_REQUEST_CODE = 0x7A01;

    public interface Callback {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    private final Activity activity;

    public AvoidOnResult(Activity activity) {
        this.activity = activity;
    }

    public void startForResult(Intent intent, Callback callback) {
        startForResult(intent, DEFAULT_REQUEST_CODE, callback);
    }

    public void startForResult(Intent intent, int requestCode, Callback callback) {
        // The support and platform fragment managers are separate, so the activity type decides
        // which fragment class is used.
        if (activity instanceof FragmentActivity) {
            FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
            ResultFragment fragment = (ResultFragment) manager.findFragmentByTag(TAG);
            if (fragment == null) {
                fragment = new ResultFragment();
                // commitNow attaches the fragment synchronously, so startActivityForResult below
                // runs on a fragment that is already added.
                manager.beginTransaction().add(fragment, TAG).commitNow();
            }
            fragment.start(intent, requestCode, callback);
        } else {
            android.app.FragmentManager manager = activity.getFragmentManager();
            PlainResultFragment fragment = (PlainResultFragment) manager.findFragmentByTag(TAG);
            if (fragment == null) {
                fragment = new PlainResultFragment();
                manager.beginTransaction().add(fragment, TAG).commit();
                // Executing the pending transaction right away plays the part of commitNow for the
                // platform manager.
                manager.executePendingTransactions();
            }
            fragment.start(intent, requestCode, callback);
        }
    }

    public static class ResultFragment extends Fragment {
        private final SparseArray<Callback> callbacks = new SparseArray<>();

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A retained instance keeps the callbacks map through a configuration change, so a
            // result that comes back after a rotation still finds its callback.
            setRetainInstance(true);
        }

        void start(Intent intent, int requestCode, Callback callback) {
            callbacks.put(requestCode, callback);
            startActivityForResult(intent, requestCode);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            Callback callback = callbacks.get(requestCode);
            // The entry is removed before the callback runs, so each callback fires at most once.
            callbacks.remove(requestCode);
            if (callback != null) {
                callback.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public static class PlainResultFragment extends android.app.Fragment {
        private final SparseArray<Callback> callbacks = new SparseArray<>();

        void start(Intent intent, int requestCode, Callback callback) {
            callbacks.put(requestCode, callback);
            startActivityForResult(intent, requestCode);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            Callback callback = callbacks.get(requestCode);
            callbacks.remove(requestCode);
            if (callback != null) {
                callback.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
