package com.solveVan.frdlogger;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import com.solveVan.upload.LogUploader;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

/** Its public helpers serve this other tests too. */
public class FileManagerTest extends ControllerTestBase {

	public static File log(String name, int size) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
		FileOutputStream out = new FileOutputStream(f);
		out.write(new byte[size]);
		out.close();
		return f;
	}

	static void swipe(View v, float from, float to) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, (from + to) / 2, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, to, 100, 0));
	}

	static FileRowHolder row(FileManagerActivity fm, String name) {
		ShadowLooper.idleMainLooper();
		for (int i = 0; i < fm.listView.getChildCount(); i++) {
			FileRowHolder h = (FileRowHolder) fm.listView.getChildAt(i).getTag();
			if (h.nameView.getText().toString().equals(name)) return h;
		}
		return null;
	}

	static CharSequence[] longPress(FileManagerActivity fm, String name) {
		((View) row(fm, name).nameView.getParent().getParent()).performLongClick();
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
	}

	static int icon(FileRowHolder h) {
		return shadowOf(h.uploadButton.getBackground()).getCreatedFromResId();
	}

	@Test
	public void listsLogsAndActsOnThem() throws Exception {
		nameNetworks();
		File a = log("a.frd", 1536);
		log("b.msl", 512);
		log("note.txt", 100);
		AppSettings.getInstance().addUploadedFile(Arrays.asList("b.msl"), "b.msl");
		ShadowStatFs.registerStats(a.getParentFile(), 100, 10, 10);
		LoggerMonitor monitor = Robolectric.buildActivity(LoggerMonitor.class).setup().get();
		ShadowLooper.idleMainLooper();
		ShadowActivity sm = shadowOf(monitor);

		sm.clickMenuItem(R.id.fileManager);
		Intent open = sm.getNextStartedActivityForResult().intent;
		assertEquals(FileManagerActivity.class.getName(), open.getComponent().getClassName());
		View root = monitor.findViewById(R.id.rootLayout);
		swipe(root, 100, 400);
		assertNull(sm.getNextStartedActivityForResult());
		swipe(root, 400, 100);
		assertEquals(open.getComponent(), sm.getNextStartedActivityForResult().intent.getComponent());

		FileManagerActivity fm = Robolectric.buildActivity(FileManagerActivity.class, open).setup().get();
		ShadowLooper.idleMainLooper();
		assertEquals("2", fm.fileCountView.getText().toString());
		assertEquals("2.00 KB", fm.spaceUsedView.getText().toString());
		assertEquals("40.00 KB", fm.spaceAvailableView.getText().toString());
		assertEquals("1.50 KB", row(fm, "a.frd").sizeView.getText().toString());
		assertEquals(R.drawable.upload_icon, icon(row(fm, "a.frd")));
		assertEquals(R.drawable.uploaded_icon, icon(row(fm, "b.msl")));

		assertArrayEquals(new String[] {"Upload", "Email File", "Delete"}, longPress(fm, "a.frd"));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertTrue(LogUploader.getInstance().isQueued(a));
		assertEquals(R.drawable.upload_queued_icon, icon(row(fm, "a.frd")));
		assertArrayEquals(new String[] {"Cancel upload", "Email File"}, longPress(fm, "a.frd"));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertFalse(LogUploader.getInstance().isQueued(a));

		assertArrayEquals(new String[] {"Upload Again", "Email File", "Delete"}, longPress(fm, "b.msl"));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent mail = shadowOf(fm).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(mail.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/b.msl"));

		longPress(fm, "a.frd");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertFalse(a.exists());
		assertEquals("1", fm.fileCountView.getText().toString());
		assertEquals("a.frd Deleted", ShadowToast.getTextOfLatestToast());
		assertNull(row(fm, "a.frd"));
	}
}
