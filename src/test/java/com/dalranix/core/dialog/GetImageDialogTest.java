/*
 * Drives GetImageDialog through Robolectric: item 0 starts a camera capture and item 1 a gallery
 * pick, each as an activity for result. Each answer is fed back through dialog.onActivityResult
 * with the request code read from the host's shadow. Camera and gallery results both lead to a
 * crop request on the image's uri. A crop result reaches the OnPickImageListener only once the
 * crop output file exists; otherwise a failure toast appears.
 */
package com.dalranix.core.dialog;

import android.app.Activity;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.dalranix.foodlist.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GetImageDialogTest {

	/** The media store, which SDK 35 asks to scan the file:// output of an image capture. */
	public static class MediaStoreProvider extends android.content.ContentProvider {
		@Override
		public android.os.Bundle call(String method, String path, android.os.Bundle extras) {
			android.os.Bundle out = new android.os.Bundle();
			out.putParcelable(android.content.Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}

		public boolean onCreate() {
			return true;
		}

		public android.database.Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, android.content.ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		public int update(Uri uri, android.content.ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	@Test
	public void cameraThenCropHandsTheCroppedFileOnElseTellsTheCropFailed() throws Exception {
		// The provider is registered before the dialog is built, so it is in place when the camera
		// step reaches the media store.
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		GetImageDialog dialog = new GetImageDialog(host);
		final List<File> picked = new ArrayList<File>();
		dialog.setOnPickImageListener(new GetImageDialog.OnPickImageListener() {
			public void onPick(File file) {
				picked.add(file);
			}
		});
		dialog.show();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowActivity.IntentForResult camera = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The EXTRA_OUTPUT uri is where the camera was told to save, and the crop request must
		// point at that same uri.
		Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);

		dialog.onActivityResult(camera.requestCode, Activity.RESULT_OK, null);
		ShadowActivity.IntentForResult crop = shadowOf(host).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(photo, crop.intent.getData());
		Uri output = crop.intent.getParcelableExtra("output");
		// No file exists yet at the crop output path, so this result ends in the crop-failure
		// toast and nothing reaches the listener.
		dialog.onActivityResult(crop.requestCode, Activity.RESULT_OK, null);
		assertEquals(host.getString(R.string.mjkf_crop_image_fail), ShadowToast.getTextOfLatestToast());

		// Creating an empty file at the crop output path and replaying the same crop result is
		// enough for the dialog to pass that file on.
		File cropped = new File(output.getPath());
		cropped.getParentFile().mkdirs();
		assertTrue(cropped.createNewFile());
		dialog.onActivityResult(crop.requestCode, Activity.RESULT_OK, null);
		assertEquals(cropped, picked.get(0));
	}

	@Test
	public void galleryPickIsCropped() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		GetImageDialog dialog = new GetImageDialog(host);
		dialog.show();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowActivity.IntentForResult gallery = shadowOf(host).getNextStartedActivityForResult();
		assertEquals("image/*", gallery.intent.getType());
		// No file needs to exist here: the test only checks that the picked uri becomes the data
		// of the next crop request.
		Uri image = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "dish.jpg"));
		dialog.onActivityResult(gallery.requestCode, Activity.RESULT_OK, new android.content.Intent().setData(image));
		assertEquals(image, shadowOf(host).getNextStartedActivityForResult().intent.getData());
	}
}
