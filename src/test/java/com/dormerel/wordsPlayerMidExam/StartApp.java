/*
 * Runs the real launch path end to end. The launcher Intent is resolved through the package
 * manager, the named class is loaded by reflection and built, and then the header, every book
 * label and the download folder are printed. Nothing is asserted, so the test fails only if launch
 * or lookup throws.
 */
package com.dormerel.wordsPlayerMidExam;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app the way Android's launcher does, with Robolectric as its host, and prints what
 * the launcher screen holds: mvn -q test -Dtest=StartApp (plain mvn test skips it).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@SuppressWarnings("unchecked")
	@Test
	public void start() throws Exception {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		// The cast is unchecked because the lookup returns only a class name, hence the
		// suppression on the method.
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
		Activity activity = Robolectric.buildActivity(launcher, intent).setup().visible().get();
		System.out.println(activity.getTitle() + ": " + ((TextView) activity.findViewById(R.id.main_header)).getText());
		GridView grid = (GridView) activity.findViewById(R.id.main_grid_view);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// A null convertView makes each cell inflate fresh, so every book prints even if the
			// grid laid out fewer cells.
			ViewGroup book = (ViewGroup) grid.getAdapter().getView(i, null, grid);
			System.out.println("  book " + (i + 1) + ": " + ((TextView) book.findViewById(R.id.main_grid_item_footer)).getText());
		}
		System.out.println("words folder: " + com.dormerel.common.BCconstant.WORDS_DIR_PATH);
	}
}
