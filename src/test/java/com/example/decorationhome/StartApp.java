/*
 * Boots the app the way a user would and prints what each tab shows, with no assertions. The
 * launcher activity comes from the manifest's launch intent. The four tab activities are then
 * built one after another. After each one, the test waits until the app's shared thread pool has
 * gone quiet so that replies have landed. It then walks the window's view tree with print and
 * writes the text to standard output.
 */
package com.example.decorationhome;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.example.decorationhome.util.ThreadPoolUtils;

import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import zxt.server.ServerRunner;

/**
 * The README's start: the backend replacement runs (ServerRunner points zxt.server at it), the manifest's
 * launcher starts under Robolectric, then each tab's activity, and what each tab shows is printed.
 * Run with: mvn -B -q test -Dtest=StartApp
 */
@RunWith(ServerRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The class is read from the launch intent, so the test follows whichever activity the
		// manifest marks as launcher rather than naming one.
		Class<?> launcher = Class.forName(launch.getComponent().getClassName());
		Activity main = Robolectric.buildActivity(launcher.asSubclass(Activity.class), launch).setup().get();
		System.out.println("server: " + ServerRunner.SERVER.url() + "\nlauncher: " + main.getClass().getName());
		// The private static pool of ThreadPoolUtils is read by reflection. Its active count is
		// the only signal the loop has that background requests are done.
		ThreadPoolExecutor pool = ReflectionHelpers.getStaticField(ThreadPoolUtils.class, "pool");
		Class<?>[] tabs = { TabOneActivity.class, TabTwoActivity.class, TabThreeActivity.class, TabFourActivity.class };
		for (Class<?> tab : tabs) {
			Activity activity = Robolectric.buildActivity(tab.asSubclass(Activity.class)).setup().get();
			// Shows what the screen's requests brought once no request has run for ten polls in a row.
			int[] quiet = { 0 };
			// quiet is a one-element array so the lambda can change it. The assignment both stores
			// and tests the count. A single busy poll, for example after seven idle ones, sets it
			// back to 0.
			Screens.until(() -> (quiet[0] = pool.getActiveCount() == 0 ? quiet[0] + 1 : 0) >= 10);
			StringBuilder out = new StringBuilder("== " + tab.getSimpleName() + "\n");
			print(activity.getWindow().getDecorView(), out, "  ");
			System.out.print(out);
		}
	}

	/** Texts of visible views, and the rows of lists through their adapters. */
	private static void print(View view, StringBuilder out, String indent) {
		// A hidden or gone view is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(indent).append(((TextView) view).getText()).append('\n');
		}
		// Lists are printed through the adapter rather than their children, because only laid-out
		// rows are children. getView with no recycled view builds every row, nested under a "row
		// i:" label. A null adapter prints nothing.
		if (view instanceof AdapterView) {
			Adapter adapter = ((AdapterView<?>) view).getAdapter();
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				out.append(indent).append("row ").append(i).append(":\n");
				print(adapter.getView(i, null, (ViewGroup) view), out, indent + "  ");
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), out, indent);
			}
		}
	}
}
