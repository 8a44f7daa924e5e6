/*
 * Robolectric shadows that let TabActivity screens run with real tabs: TabHost and its TabSpec get
 * bare shadows, so their real code runs. LocalActivityManager builds each tab's activity on demand
 * and keeps it per tab id. TabActivity's current activity is taken from that manager, so code
 * reaching a tab through the TabActivity sees the activity the Manager built.
 */
package com.valrario.android.taobao.host;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's TabActivity support (GUIDE.md): Robolectric's own TabHost and TabActivity shadows
 * build neither tab indicators nor tab activities; these let the real TabHost run, and build each
 * tab's activity when LocalActivityManager starts it.
 */
public final class TabShadows {

	private TabShadows() {
	}

	/**
	 * With no overrides, every TabHost method runs its real code instead of Robolectric's own
	 * TabHost shadow.
	 */
	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	/**
	 * An empty shadow, so that TabSpec's real indicator and content code runs.
	 */
	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	@Implements(TabActivity.class)
	public static class Tabs extends ShadowActivityGroup {
		@RealObject
		TabActivity real;

		/**
		 * Passes the question to the LocalActivityManager, which is the Manager shadow below when
		 * these shadows are in use.
		 */
		@Override
		@Implementation
		protected Activity getCurrentActivity() {
			return real.getLocalActivityManager().getCurrentActivity();
		}
	}

	@Implements(LocalActivityManager.class)
	public static class Manager {
		/**
		 * Tab activities keyed by tab id; each is built once and reused whenever its tab is
		 * selected again.
		 */
		private final Map<String, Activity> activities = new HashMap<String, Activity>();
		private Activity current;

		@Implementation
		protected Window startActivity(String id, Intent intent) {
			// An id seen before returns the cached activity, and the new intent is ignored.
			current = activities.get(id);
			if (current == null) {
				// The intent must name a component, as an explicit intent does; otherwise this
				// throws NullPointerException.
				Class<? extends Activity> cls = ReflectionHelpers.loadClass(
						getClass().getClassLoader(), intent.getComponent().getClassName())
						.asSubclass(Activity.class);
				// Driven through create, start, postCreate and resume, but not made visible.
				current = Robolectric.buildActivity(cls, intent).create().start()
						.postCreate(null).resume().get();
				activities.put(id, current);
			}
			// The real TabHost takes the tab's content view from the decor view of this window.
			return current.getWindow();
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return current;
		}

		@Implementation
		protected Activity getActivity(String id) {
			// Null for an id that no tab has started yet.
			return activities.get(id);
		}
	}
}
