package com.selnero.opentorah;

import android.widget.TabHost;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host setting (robolectric.properties): Robolectric's own TabHost and TabSpec shadows keep the tabs
 * in a list and show neither tabs nor a chosen page; these empty shadows let Android's TabHost run
 * as on a device.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
