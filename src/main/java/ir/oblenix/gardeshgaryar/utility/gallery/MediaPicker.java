/*
 * Shows a full-screen dialog that lets the user take a photo or video with the camera or pick one
 * from the gallery, then reports the resulting file path. onCreateView inflates either a custom
 * layout or the default one, finds the gallery and camera views by configurable ids and attaches
 * click listeners that ask for permissions before launching an external intent. The returned media
 * arrives in onActivityResult, where it is resized or copied into G.DIR_PICK_IMAGE under a random
 * name, rotated if needed and passed to whichever callbacks are set. Layout and button-id setters
 * are read in onCreateView, so they must be called before the view is created.
 */
package ir.oblenix.gardeshgaryar.utility.gallery;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import ir.oblenix.gardeshgaryar.R;
import ir.oblenix.gardeshgaryar.app.G;
import ir.oblenix.gardeshgaryar.app.Logger;
import ir.oblenix.gardeshgaryar.app.PermissionControl;
import ir.oblenix.gardeshgaryar.dialog.DialogBase;
import ir.oblenix.gardeshgaryar.helper.HelperFile;
import ir.oblenix.gardeshgaryar.utility.ImageHelper;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class MediaPicker extends DialogBase {
    /**
     * Values for mediaType: VIDEO switches both the capture and the pick intents to their video
     * forms, and any other value keeps the image forms.
     */
    public static final int IMAGE = 1;
    public static final int VIDEO = 0;
    private static final int MENU_GALLERY_INTENT = 0;
    private static final int MENU_CAMERA_INTENT = 1;
    /**
     * Request codes that onActivityResult uses to tell a camera result from a gallery result.
     */
    private static final int REQUEST_CAMERA_INTENT = 1220;
    private static final int REQUEST_GALLERY_INTENT = 1221;
    private View view;
    private Activity activity;
    private ResultCallback resultCallback;
    private ResultCallbackIndependent resultCallbackIndependent;
    private ImageView popupTargetView;
    /**
     * Echoed back unchanged to ResultCallbackIndependent, so one listener can tell several pickers
     * apart.
     */
    private int code;
    /**
     * A customResId of -1 means the default layout is inflated, and the two ids are looked up in
     * whichever layout is used.
     */
    private int defultView = R.layout.dialog_choose_photo, customResId = -1, galleryImageViewId = R.id.txtGallery, cameraImageViewId = R.id.txtCamera;
    /**
     * The camera app writes here through a FileProvider URI, and the camera branch of
     * onActivityResult reads from the same path afterwards.
     */
    private String cameraDestiantionFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/tmp.jpg";
    private int mediaType = MediaPicker.IMAGE;
    private int videoDuration = 0;
    /**
     * -1 disables each setting; resizeIfNeeded wins over width and height, and a fixed resize
     * needs both width and height above zero.
     */
    private int resizeWidth = -1, resizeHeight = -1, resizeIfNeeded = -1;
    /**
     * Set to true by a camera result and to false by a gallery result; it stays false until a
     * result arrives.
     */
    private boolean isCapture = false;
    private View txtTitle, imgCamera, imgGallery, imgClose;

    /**
     * Any value other than -1 makes onActivityResult call ImageResize.resizeImageIfNeeded with it
     * and ignore resizeWidth and resizeHeight.
     */
    public void setResizeIfNeeded(int resizeIfNeeded) {
        this.resizeIfNeeded = resizeIfNeeded;
    }

    /**
     * Used only when resizeHeight is also above zero and resizeIfNeeded is -1; for example, a
     * width of 800 with a height of 0 falls through to a plain copy.
     */
    public void setResizeWidth(int resizeWidth) {
        this.resizeWidth = resizeWidth;
    }

    public void setResizeHeight(int resizeHeight) {
        this.resizeHeight = resizeHeight;
    }

    @Override
    public void setOnClicks() {
        // The null checks let a custom layout leave out any of these views without a crash.
        if (imgClose != null) {
            imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }

        if (imgGallery != null) {
            imgGallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Read and write storage are requested together, and the picker opens only
                    // once both are granted; on denial nothing happens and the dialog stays open.
                    PermissionControl.requestPermission(123,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,}, new PermissionControl.OnRequestPermissionsCallback() {
                                @Override
                                public void onAllowed(int requestCode, String[] permissions,
                                                      int[] grantResults) {
                                    showGalleryIntent();
                                }

                                @Override
                                public void onDenied(int requestCode, String[] permissions,
                                                     int[] grantResults) {
                                }
                            });
                }
            });
        }
        if (imgCamera != null) {
            imgCamera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Camera permission is asked first, and the storage request is nested inside
                    // its success path, so the capture intent starts only after all three are
                    // granted.
                    PermissionControl.requestPermission(121,
                            Manifest.permission.CAMERA, new PermissionControl.OnRequestPermissionsCallback() {
                                @Override
                                public void onAllowed(int requestCode, String[] permissions,
                                                      int[] grantResults) {
                                    PermissionControl.requestPermission(123,
                                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,}, new PermissionControl.OnRequestPermissionsCallback() {
                                                @Override
                                                public void onAllowed(int requestCode, String[] permissions,
                                                                      int[] grantResults) {
                                                    showCameraIntent();
                                                }

                                                @Override
                                                public void onDenied(int requestCode, String[] permissions,
                                                                     int[] grantResults) {
                                                }
                                            });
                                }

                                @Override
                                public void onDenied(int requestCode, String[] permissions,
                                                     int[] grantResults) {

                                }
                            });
                }
            });
        }
    }

    /**
     * Takes effect only if set before onCreateView, since getView reads it there.
     */
    public void setCustomView(int customResId) {
        this.customResId = customResId;
    }

    private View getView(LayoutInflater layoutInflater, ViewGroup container) {
        if (customResId != -1)
            return layoutInflater.inflate(customResId, container, false);
        return layoutInflater.inflate(defultView, container, false);
    }

    /**
     * The stored activity is used by the camera intent, the FileProvider lookup and getPath, so
     * those need the fragment to be attached first.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up before setOnClicks because the listeners are attached to the views
        // found here.
        view = getView(inflater, container);
        setViews();
        setOnClicks();
        return view;
    }

    /**
     * The output URI comes from FileProvider with the authority package name plus ".provider",
     * which must match a provider declared for the app whose paths cover
     * cameraDestiantionFilePath, or getUriForFile throws IllegalArgumentException.
     */
    private void showCameraIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (mediaType == VIDEO) {
            takePictureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            // The limit, read by camera apps in seconds, is added only when positive, so the
            // default of 0 adds no limit.
            if (videoDuration > 0)
                takePictureIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, videoDuration);
        }
        File photo = new File(cameraDestiantionFilePath);

        Uri uriSavedImage = FileProvider.getUriForFile(
                activity.getApplicationContext(),
                activity.getApplicationContext().getPackageName() + ".provider",
                photo);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uriSavedImage);

        // Each activity able to handle the intent is granted read and write access to the content
        // URI, so whichever camera app runs can write the file.
        List<ResolveInfo> resInfoList = activity.getApplicationContext().getPackageManager().queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            activity.getApplicationContext().grantUriPermission(packageName, uriSavedImage, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        // Started from the host activity rather than from this fragment, so the platform delivers
        // this result to that activity's onActivityResult.
        activity.startActivityForResult(
                takePictureIntent, REQUEST_CAMERA_INTENT);
    }

    private void showGalleryIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        if (mediaType == VIDEO)
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        // Started from the fragment, so the result is delivered to this fragment's
        // onActivityResult.
        startActivityForResult(
                intent, REQUEST_GALLERY_INTENT);
    }

    private void setViews() {
        imgGallery = view.findViewById(galleryImageViewId);
        imgCamera = view.findViewById(cameraImageViewId);
    }

    public void setGalleryButtonId(int resId) {
        galleryImageViewId = resId;
    }

    public void setCameraButtonId(int resId) {
        cameraImageViewId = resId;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is processed; a cancelled or failed intent skips straight to dismiss, and
        // no callback fires.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_GALLERY_INTENT) {
                isCapture = false;
                Logger.Log("Original Pick Path : " + getPath(data.getData()));
                File dirImage = new File(G.DIR_PICK_IMAGE);
                dirImage.mkdirs();

                // Resolved through the DATA column of the media store; it can be null when the
                // query returns no cursor.
                String srcImage = getPath(data.getData());
                // nextSessionId takes 130 random bits in base 32 and strips the digits, leaving
                // only letters a to v, so "k3f9ab" would become "kfab". The directory is joined
                // without a separator, so G.DIR_PICK_IMAGE must already end with one.
                String destImage = G.DIR_PICK_IMAGE + SessionIdentifierGenerator.nextSessionId() + ".jpg";
                // The strategy is chosen in order: resizeIfNeeded first, then a fixed width and
                // height, otherwise a plain copy.
                if (resizeIfNeeded != -1)
                    ImageResize.resizeImageIfNeeded(srcImage, destImage, resizeIfNeeded);
                else if (resizeWidth > 0 && resizeHeight > 0) {
                    ImageResize.resizeImage(srcImage, destImage, resizeWidth, resizeHeight, 100);
                } else {
                    try {
                        // A failed copy is only printed, and the callbacks below still receive
                        // destImage.
                        HelperFile.copy(new File(srcImage), new File(destImage));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Rotation is applied to the new file after resizing, so the source stays as it
                // was.
                ImageHelper.rotateImageIfNeeded(destImage);
                // Both callbacks may be set, and each non-null one is called, with false marking a
                // gallery pick.
                if (resultCallback != null)
                    resultCallback.onResult(destImage, false);
                if (resultCallbackIndependent != null)
                    resultCallbackIndependent.onResult(code, destImage, false);
            }
            // Mirrors the gallery branch, but reads the file the camera wrote at
            // cameraDestiantionFilePath instead of querying a URI.
            if (requestCode == REQUEST_CAMERA_INTENT) {
                isCapture = true;
                File dirImage = new File(G.DIR_PICK_IMAGE);
                dirImage.mkdirs();

                String srcImage = cameraDestiantionFilePath;
                String destImage = G.DIR_PICK_IMAGE + SessionIdentifierGenerator.nextSessionId() + ".jpg";
                if (resizeIfNeeded != -1)
                    ImageResize.resizeImageIfNeeded(srcImage, destImage, resizeIfNeeded);
                else if (resizeWidth > 0 && resizeHeight > 0) {
                    ImageResize.resizeImage(srcImage, destImage, resizeWidth, resizeHeight, 100);
                } else {
                    try {
                        HelperFile.copy(new File(srcImage), new File(destImage));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                ImageHelper.rotateImageIfNeeded(destImage);
                if (resultCallback != null)
                    resultCallback.onResult(destImage, true);
                if (resultCallbackIndependent != null)
                    resultCallbackIndependent.onResult(code, destImage, true);
            }
        }
        // Runs for every result code, so the dialog closes after any camera or gallery round trip.
        dismiss();
    }

    public void setResultCallback(ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    /**
     * Also overwrites any value given earlier through setCode.
     */
    public void setResultCallbackIndependent(int code, ResultCallbackIndependent resultCallbackIndependent) {
        this.code = code;
        this.resultCallbackIndependent = resultCallbackIndependent;
    }

    /**
     * Queries only the DATA column and reads it from the first row the cursor moves to, returning
     * null when the query yields no cursor.
     */
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = activity.managedQuery(uri, projection, null, null, null);
        if (cursor != null) {
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } else
            return null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requestFeature must run before the dialog's content is set, which is why the title is
        // removed here rather than later.
        final Dialog dialog = super.onCreateDialog(savedInstanceState);

        // request a window without the title
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /**
     * The window is changed after super.onStart, stretched to full screen with a transparent
     * background so the inflated layout draws its own.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * The new path must lie where the FileProvider exposes files, or showCameraIntent fails when
     * it builds the URI.
     */
    public void setCameraDestiantionFilePath(String cameraDestiantionFilePath) {
        this.cameraDestiantionFilePath = cameraDestiantionFilePath;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMaxVideoDuration(int duration) {
        videoDuration = duration;
    }

    public int getVideoDuration() {
        return videoDuration;
    }

    /**
     * Reflects only the most recent successful result and is false before any.
     */
    public boolean isCapture() {
        return isCapture;
    }

    public interface ResultCallback {
        void onResult(String path, boolean isCapture);
    }

    /**
     * Like ResultCallback, but also receives the code given to setResultCallbackIndependent or
     * setCode.
     */
    public interface ResultCallbackIndependent {
        void onResult(int code, String path, boolean isCapture);
    }
}
