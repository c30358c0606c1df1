/*
 * Offers a two-item choice, camera or stored image, then crops the picture to 3:4 and passes the
 * cropped file to a listener. Every intent is started through the host activity with request codes
 * 1 to 3, so the host must forward onActivityResult here. A camera shot is written to a fixed
 * temporary file, and a stored image comes back as a URI. Either one is sent to a crop activity
 * that writes to a second fixed file, and finding that file triggers the listener. onDestroy
 * deletes both files.
 */
package com.dalranix.core.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.dalranix.core.utils.RUtils;

import java.io.File;

public class GetImageDialog {
	
	private Activity activity;
	
	private AlertDialog dialog;
	
	public GetImageDialog(final Activity activity){
		
		// The item order sets the indices the click switch relies on: 0 for the camera, 1 for
		// storage.
		String[] items = new String[] {RUtils.getRString(activity, "mjkf_capture_image_in_mobile"), RUtils.getRString(activity, "mjkf_local_image_in_mobile") };
		this.activity = activity;
		this.dialog = new AlertDialog.Builder(activity)
		.setTitle(RUtils.getRString(activity, "mjkf_choose_photo_type"))  
		.setItems(items, new DialogInterface.OnClickListener() {  
	        public void onClick(DialogInterface dialog, int which) {  
	            switch (which) {  
	            case 0: 
	            	doTakePhotoAction();
	                break;  
	            case 1:  
	            	doChoosePhotoAction();
	                break;  
	            default:  
	                break; 
	            }  
	        }  
	    })  
		.create();
	}
	
	/**
	 * Optional; without a listener a successful crop is dropped silently.
	 */
	public void setOnPickImageListener(OnPickImageListener listener) {
		this.listener = listener;
	}
	
	public void show() {
	    dialog.show();
	}
	
	public void cancel() {
	    dialog.cancel();
	}
	
	public interface OnPickImageListener {
		void onPick(File file);
	}
	
	private OnPickImageListener listener;
	
	/**
	 * The host must not use these codes for its own requests, or those results would be handled
	 * here too.
	 */
	private final int CHOOSE_FROM_STORAGE = 1;
    private final int ON_CROP_IMAGE = 2;
    private final int PICK_FROM_CAMERA = 3;
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as a cancel, is ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            case CHOOSE_FROM_STORAGE:
                doCropImage(data.getData());
                break;
            case ON_CROP_IMAGE:
            	// The crop file is deleted before each crop starts, so finding it here means this
            	// crop produced it; otherwise a failure toast is shown.
            	if(getOutputCropFile().exists()){
            		if(listener != null) 
            		listener.onPick(getOutputCropFile());
            	}else{
            		Toast.makeText(activity, RUtils.getRString(activity, "mjkf_crop_image_fail"), Toast.LENGTH_LONG).show();
            	}
                break;
            case PICK_FROM_CAMERA:  
            	// The camera's result intent is not read, because the image was written to the
            	// file passed in EXTRA_OUTPUT.
            	doCropImage(Uri.fromFile(getOutputFile()));
            	break;
            default:
                break;
            }
        }
    }
	
	private void doTakePhotoAction() {  
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getOutputFile()));  
        activity.startActivityForResult(intent, PICK_FROM_CAMERA);  
    }
	
	/**
	 * Both paths are fixed names in the external storage root, so each new capture or crop
	 * overwrites the previous one.
	 */
	private File getOutputFile() {  
        return new File(Environment.getExternalStorageDirectory(),  
                "output_temp_image.jpg");  
    }  
	
	private File getOutputCropFile() {  
        return new File(Environment.getExternalStorageDirectory(),  
                "output_crop_image.jpg");  
    }  
	
	 /**
	  * Tries the gallery picker component first, then any activity that handles the plain intent,
	  * and finally the system chooser.
	  */
	 private void doChoosePhotoAction() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        intent.setClassName("com.android.camera",
                "com.android.camera.GalleryPicker");
        try {
            activity.startActivityForResult(intent, CHOOSE_FROM_STORAGE);
        } catch (ActivityNotFoundException e) {
            try {
                // Clearing the component turns the intent back into an implicit one.
                intent.setComponent(null);
                activity.startActivityForResult(intent, CHOOSE_FROM_STORAGE);
            } catch (Exception e1) {
                activity.startActivityForResult(Intent.createChooser(intent,
                        "Select Image"), CHOOSE_FROM_STORAGE);
            }
        }
    }
	 
    private void doCropImage(Uri data) {
    	Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(data, "image/*");
        // The 3:4 aspect matches the 300 by 400 output size.
        intent.putExtra("aspectX", 3);
        intent.putExtra("aspectY", 4);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 400);
        intent.putExtra("noFaceDetection", false);// 人脸识别  
        // Deleted before the crop starts so the existence check in onActivityResult reflects only
        // this crop.
        getOutputCropFile().delete();
        intent.putExtra("output", Uri.fromFile(getOutputCropFile()));  
        // Explicit crop activities are tried in order, each failing with ActivityNotFoundException
        // when absent; the last fallback clears the component and uses a chooser.
        try {
            intent.setClassName("com.android.camera",
                    "com.android.camera.CropImage");
            activity.startActivityForResult(intent, ON_CROP_IMAGE);
        } catch (ActivityNotFoundException e) {
            try {
                intent.setClassName("com.cooliris.media",
                        "com.cooliris.media.CropImage");
                activity.startActivityForResult(intent, ON_CROP_IMAGE);
            } catch (ActivityNotFoundException e1) {
                try {
                    intent.setClassName("com.android.gallery",
                            "com.android.camera.CropImage");
                    activity.startActivityForResult(intent, ON_CROP_IMAGE);
                } catch (ActivityNotFoundException e2) {
                    intent.setComponent(null);
                    activity.startActivityForResult(Intent.createChooser(
                            intent, ""), ON_CROP_IMAGE);
                }
            }
        }
    }

	/**
	 * A crop result arriving after this call would find no crop file and show the failure toast.
	 */
	public void onDestroy() {
		getOutputFile().delete();
		getOutputCropFile().delete();
	}
	
	public boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}
	
}
