// Stand-in for the Alibaba Cloud feedback SDK (not served by Maven Central): the SDK shows its
// feedback service's page in a fragment. Here the fragment is a plain text box for the user's
// words, and the app's extra info is kept; nothing is sent.
package com.alibaba.sdk.android.feedback.impl;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;

import java.util.concurrent.Callable;

public class FeedbackAPI {
    /** The screen hosting the feedback fragment, set by the app and cleared by cleanActivity. */
    public static Activity activity;

    private static Fragment fragment;
    private static JSONObject appExtInfo;

    public static Fragment getFeedbackFragment() {
        if (fragment == null) {
            fragment = new FeedbackFragment();
        }
        return fragment;
    }

    /** Loads the feedback page: success runs on the host's main thread once it can be shown, else fail. */
    public static void setFeedbackFragment(final Callable success, final Callable fail) {
        final Activity host = activity;
        final Callable result = host == null || fragment == null ? fail : success;
        Runnable call = new Runnable() {
            @Override
            public void run() {
                try {
                    result.call();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        if (host != null) {
            host.getWindow().getDecorView().post(call);
        } else {
            call.run();
        }
    }

    public static void setAppExtInfo(JSONObject info) {
        appExtInfo = info;
    }

    public static JSONObject getAppExtInfo() {
        return appExtInfo;
    }

    public static void cleanFeedbackFragment() {
        fragment = null;
    }

    public static void cleanActivity() {
        activity = null;
    }

    /** The feedback page: a text box for the user's words. */
    public static class FeedbackFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            EditText input = new EditText(inflater.getContext());
            input.setMinLines(5);
            return input;
        }
    }
}
