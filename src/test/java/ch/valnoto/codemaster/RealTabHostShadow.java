package ch.valnoto.codemaster;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;

/**
 * Robolectric's own TabActivity shadow hands out a TabHost of its own, outside the layout, whose
 * clearAllTabs fails. This one leaves TabActivity its real TabHost, the one in the layout; the
 * TabHost itself stays shadowed and starts no tab page.
 */
@Implements(TabActivity.class)
public class RealTabHostShadow extends ShadowActivityGroup {
}
