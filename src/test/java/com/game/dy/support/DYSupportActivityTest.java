/*
 * Starts the activity under Robolectric. Checks that it registers itself, that MM's init logged
 * its marker line, and that an alert can be shown afterwards.
 */
package com.game.dy.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DYSupportActivityTest {
	
	@Test
	public void startSetsUpHandlersAndBilling() {
		DYSupportActivity activity = Robolectric.buildActivity(DYSupportActivity.class).setup().get();
		assertEquals(activity, DYSupportActivity.getInstance());
		boolean mmInitialised = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DYSupport")) {
			// One matching line is enough, because the loop ORs over every line logged under
			// DYLog's tag.
			mmInitialised |= item.msg.equals("进入MM初始化3");
		}
		assertTrue(mmInitialised);
		
		DYUtils.showAlertDialog("Title", "Message", "OK", null, true);
		// showAlertDialog works through the main looper, so the queue is drained before the dialog
		// is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Message", shadowOf(dialog).getMessage());
	}
}
