package com.elnofen.tong;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.TabHost;
import android.widget.ZoomControls;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part that Robolectric leaves out. Its own shadows of TabActivity, ActivityGroup and
 * TabHost keep the tabs from starting their activities, so these (named in robolectric.properties)
 * let Android's real code run, and its WebView lacks zoom controls; prepare() gives the device a Wi-Fi network and lets
 * LocalActivityManager start activities.
 */
public final class HostShims {

    /**
     * Must run before any activity is built.
     */
    public static void prepare() {
        // The sandbox flag is turned off through a replaced static FEATURE_FLAGS, so that
        // LocalActivityManager can start the tab activities.
        FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
        flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
        ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network lets the app's network checks pass. Offline tests replace it
        // with null.
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED));
    }

    /** A tab's activity reads its parent, which Android sets when the tab starts it. */
    @Implements(Activity.class)
    public static class RealParentActivity extends ShadowActivity {
        @Implementation
        protected Activity getParent() {
            // Reads the field Android sets when a tab starts the activity, instead of
            // Robolectric's own value.
            return ReflectionHelpers.getField(realActivity, "mParent");
        }
    }

    /**
     * Extends RealParentActivity so ActivityGroup, and TabActivity below, keep the real getParent.
     */
    @Implements(ActivityGroup.class)
    public static class RealActivityGroup extends RealParentActivity {
    }

    @Implements(TabActivity.class)
    public static class RealTabActivity extends RealActivityGroup {
    }

    /**
     * These empty shadows replace Robolectric's own TabHost ones, so Android's TabHost code runs
     * as is.
     */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    /** Robolectric's WebView has no zoom controls; the browser screen hides them. */
    @Implements(WebView.class)
    public static class ZoomWebView extends ShadowWebView {
        @Implementation
        protected View getZoomControls() {
            // A new ZoomControls on each call, so the browser screen has a view it can hide.
            return new ZoomControls(RuntimeEnvironment.getApplication());
        }
    }
}
