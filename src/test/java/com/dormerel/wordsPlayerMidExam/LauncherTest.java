/*
 * Checks that the launcher intent resolves to the book grid, that starting the grid recreates the
 * download folder, and that tapping the seventh book opens its unit list. The started Intent is
 * replayed into a real UnitChooseActivity, so termIndex handling is tested end to end.
 */
package com.dormerel.wordsPlayerMidExam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dormerel.common.BCconstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	@Test
	public void showsTwelveBooksAndTheSeventhOpensItsTwelveUnits() throws InterruptedException {
		UnitChooseActivityTest.clearWordsDir();
		// Clearing the folder first lets this delete succeed, so the mkdirs in onCreate can be
		// observed.
		new File(BCconstant.WORDS_DIR_PATH).delete();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertEquals(MainActivity.class.getName(),
				RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0).activityInfo.name);
		Activity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().visible().get();
		assertTrue(new File(BCconstant.WORDS_DIR_PATH).isDirectory());

		GridView grid = (GridView) activity.findViewById(R.id.main_grid_view);
		assertEquals(12, grid.getAdapter().getCount());
		// Position 6 is the first book-words entry, and the assertions that follow show it has
		// twelve units.
		grid.performItemClick(grid.getChildAt(6), 6, 0);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(UnitChooseActivity.class.getName(), next.getComponent().getClassName());

		Activity units = Robolectric.buildActivity(UnitChooseActivity.class, next).setup().visible().get();
		ListView list = (ListView) units.findViewById(R.id.unit_view_list);
		assertEquals(12, list.getAdapter().getCount());
		// Calling getView with a null convertView builds row 0 directly, whatever the list has
		// laid out.
		assertEquals("第1单元", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.unit_list_item_unit_text)).getText());
	}
}
