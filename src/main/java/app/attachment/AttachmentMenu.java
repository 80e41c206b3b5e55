/*
 * Builds a popup menu offering up to three attachment sources (camera, gallery and current
 * location) and routes each result to an AttachmentListener. The constructor inflates the popup
 * and wires each enabled button. A click dismisses the popup, checks the needed permission, and
 * either starts the action or asks the fragment for that permission. The host fragment must
 * forward its onRequestPermissionsResult and onActivityResult calls here, where the request codes
 * resume the pending action or deliver the picked image. The camera path keeps its output Uri in
 * cameraImageUri between launchCamera and the result, and fetchLocation disables the location
 * button until the lookup completes.
 */
package app.attachment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import androidx.core.content.ContextCompat;
import app.fleet2.AddressLookup;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.hach.fleet.R;
import com.mivaren.context.Point;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class AttachmentMenu {

   /**
    * Chosen once when the class loads: below SDK 33 gallery access needs READ_EXTERNAL_STORAGE,
    * and from 33 on it needs READ_MEDIA_IMAGES. The click check and the permission request both
    * use this same string.
    */
   public static final String galleryPermission =
         Build.VERSION.SDK_INT < 33 ?
               "android.permission.READ_EXTERNAL_STORAGE" :
               "android.permission.READ_MEDIA_IMAGES";

   /**
    * Held weakly so the menu does not keep a destroyed fragment alive; every click handler and
    * launch method re-reads it and does nothing if it is gone.
    */
   public WeakReference<Fragment> fragmentRef = new WeakReference<>(null);

   public PopupWindow popupWindow;
   /**
    * Set by launchCamera before the capture starts and read back in onActivityResult for request
    * 201, because the camera writes the photo to this Uri instead of returning it.
    */
   public Uri cameraImageUri;

   /**
    * Kept as a field so fetchLocation and its asynchronous callbacks can disable and re-enable it.
    */
   public LinearLayout locationButton;

   public final AttachmentListener listener;

   public AttachmentMenu(
         Fragment fragment, int flags,
         AttachmentListener listener) {

      this.fragmentRef = new WeakReference<>(fragment);
      this.listener = listener;

      FragmentActivity activity = fragment.getActivity();

      // Without an activity the popup is never built, so popupWindow stays null and no button is
      // wired; only fragmentRef and listener are set.
      if (activity == null)
         return;

      LinearLayout view =
            (LinearLayout) LayoutInflater.from(activity).inflate(
                  R.layout.fragment_attachment_dropdown_menu, null);

      // -2 is WRAP_CONTENT for both width and height, and the last argument makes the popup
      // focusable so it receives input.
      this.popupWindow =
            new PopupWindow(view, -2, -2, true);
      // Together with the background drawable set next, this lets a touch outside the popup
      // dismiss it.
      this.popupWindow.setOutsideTouchable(true);
      this.popupWindow.setBackgroundDrawable(
            ContextCompat.getDrawable(
                  activity, R.drawable.xdk_ui_popup_background));

      // flags: 1 = gallery, 2 = camera, 4 = location
      boolean gallery =
            (flags & 1) != 0,
            camera =
            (flags & 2) != 0,
            location =
            (flags & 4) != 0;

      // Each button is either wired and shown, or hidden with GONE so the menu shrinks to the
      // enabled sources; for example, flags 5 (1|4) shows gallery and location and hides camera.
      LinearLayout cameraButton =
            (LinearLayout) view.findViewById(R.id.button_camera);
      if (camera) {
         cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
               // Dismissed first so the popup is gone whether the action starts now or only after
               // the permission dialog.
               AttachmentMenu.this.popupWindow.dismiss();
               Fragment current = AttachmentMenu.this.fragmentRef.get();
               if (current != null) {
                  if (AttachmentMenu.hasPermissions(
                        current, "android.permission.CAMERA")) {
                     AttachmentMenu.this.launchCamera();
                  } else {
                     // Code 1101 is matched in onRequestPermissionsResult, which calls
                     // launchCamera once the permission is granted.
                     current.requestPermissions(
                           (new String[]{"android.permission.CAMERA"}), 1101);
                  }
               }
            }
         });
         cameraButton.setVisibility(View.VISIBLE);
      } else {
         cameraButton.setVisibility(View.GONE);
      }

      LinearLayout galleryButton =
            (LinearLayout) view.findViewById(R.id.button_gallery);
      if (gallery) {
         galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
               AttachmentMenu.this.popupWindow.dismiss();
               Fragment current = AttachmentMenu.this.fragmentRef.get();
               if (current != null) {
                  String permission = AttachmentMenu.galleryPermission;
                  if (AttachmentMenu.hasPermissions(current, permission)) {
                     AttachmentMenu.this.launchGallery();
                  } else {
                     // Code 1102 resumes launchGallery from onRequestPermissionsResult after a
                     // grant.
                     current.requestPermissions(new String[]{permission}, 1102);
                  }
               }
            }
         });
         galleryButton.setVisibility(View.VISIBLE);
      } else {
         galleryButton.setVisibility(View.GONE);
      }

      this.locationButton =
            (LinearLayout) view.findViewById(R.id.button_location);
      if (location) {
         this.locationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
               AttachmentMenu.this.popupWindow.dismiss();
               Fragment current = AttachmentMenu.this.fragmentRef.get();
               if (current != null) {
                  if (AttachmentMenu.hasPermissions(
                        current, "android.permission.ACCESS_FINE_LOCATION")) {
                     AttachmentMenu.this.fetchLocation();
                  } else {
                     // Code 1103 resumes fetchLocation from onRequestPermissionsResult after a
                     // grant.
                     current.requestPermissions(
                           (new String[]{"android.permission.ACCESS_FINE_LOCATION"}), 1103);
                  }
               }
            }
         });
         this.locationButton.setVisibility(View.VISIBLE);
      } else {
         this.locationButton.setVisibility(View.GONE);
      }
   }

   /**
    * Returns true only when every non-empty permission is granted. Null or empty entries are
    * skipped, so a call with no real permissions returns true, and a fragment without a context
    * yields false.
    */
   public static boolean hasPermissions(Fragment f,
         String... permissions){

      Context context = f.getContext();
      if (context == null)
         return false;

      for (String permission : permissions) {
         if (!TextUtils.isEmpty(permission) &&
               ContextCompat.checkSelfPermission(context, permission) != 0) {
            return false;
         }
      }

      return true;
   }

   /**
    * Reads the last known location, resolves it to an address and reports through the listener.
    * onFetchFinished receives (location, address) when the address resolves, (location, null) when
    * the lookup fails, and (null, null) when no location is available.
    */
   public final void fetchLocation() {
      Fragment fragment = this.fragmentRef.get();
      if (fragment == null)
         return;

      // Disabled to block repeated taps while the fetch runs; each completion branch below
      // re-enables it.
      this.locationButton.setEnabled(false);

      Context context = fragment.getContext();
      if (context == null)
         return;

      if (this.listener != null)
         this.listener.onFetchStarted();

      FusedLocationProviderClient client =
            LocationServices.getFusedLocationProviderClient(context);

      try {
         // getLastLocation returns a cached fix and may complete with null, which the else branch
         // handles.
         client.getLastLocation()
               .addOnCompleteListener(new OnCompleteListener<Location>() {
                  @Override
                  public final void onComplete(Task<Location> task) {
                     // A failed task is treated the same as a missing fix.
                     Location location = task.isSuccessful() ? task.getResult() : null;

                     if(location != null)
                        location.toString();

                     if (location != null) {
                        // Both lookup outcomes re-enable the button and pass on the raw location;
                        // the address is included only on success.
                        AddressLookup.lookupAddress(
                              fragment.getActivity(),
                              new Point(
                                    location.getLatitude(),
                                    location.getLongitude()),
                              new AddressLookup.AddressResultListener() {
                                 @Override
                                 public final void onResult(String address) {
                                    AttachmentMenu.this.locationButton
                                          .setEnabled(true);
                                    if (AttachmentMenu.this.listener != null)
                                       AttachmentMenu.this.listener
                                             .onFetchFinished(location, address);
                                 }

                                 @Override
                                 public final void onFailure() {
                                    AttachmentMenu.this.locationButton
                                          .setEnabled(true);
                                    if (AttachmentMenu.this.listener != null)
                                       AttachmentMenu.this.listener
                                             .onFetchFinished(location, null);
                                 }
                              }
                        );
                     } else {
                        AttachmentMenu.this.locationButton
                              .setEnabled(true);
                        if (AttachmentMenu.this.listener != null)
                           AttachmentMenu.this.listener.onFetchFinished(null, null);
                     }
                  }
               });
      } catch (SecurityException ignored) {
      }
   }

   /**
    * Delivers an image Uri for the two launch request codes. -1 is Activity.RESULT_OK, so a
    * cancelled capture or pick reports nothing. For 201 the Uri is the one stored by launchCamera;
    * for 202 it comes from the returned intent.
    */
   public final void onActivityResult(
         int requestCode, int resultCode, Intent data) {

      AttachmentListener l = this.listener;

      switch (requestCode) {
         case 201:
            if (resultCode == -1) {
               if (l != null)
                  l.onImageSelected(this.cameraImageUri);
            }
            break;
         case 202:
            if (resultCode == -1) {
               if (l != null)
                  l.onImageSelected(data.getData());
            }
            break;
      }
   }

   /**
    * Resumes the action whose permission was just requested, using the same codes that the click
    * handlers pass. A denied or empty result leaves the menu idle.
    */
   public final void onRequestPermissionsResult(
         int requestCode, int[] grantResults) {

      switch (requestCode) {
         case 1101:
            if (grantResults.length == 1 &&
                  grantResults[0] == PackageManager.PERMISSION_GRANTED) {
               this.launchCamera();
            }
            break;
         case 1102:
            if (grantResults.length != 0 &&
                  grantResults[0] == PackageManager.PERMISSION_GRANTED) {
               this.launchGallery();
            }
            break;
         case 1103:
            if (grantResults.length != 0 &&
                  grantResults[0] == PackageManager.PERMISSION_GRANTED) {
               this.fetchLocation();
            }
            break;
      }
   }

   /**
    * Measures the content with unspecified specs to learn its natural height, then shifts the
    * drop-down up by that height plus the anchor's height so the menu opens above the anchor. For
    * example, a 300 px menu on a 48 px anchor is shown with a y offset of -348.
    */
   public final void showMenu(View anchor) {
      LinearLayout menuView =
            (LinearLayout) this.popupWindow.getContentView();

      menuView.measure(
            View.MeasureSpec.makeMeasureSpec(
                  0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(
                  0, View.MeasureSpec.UNSPECIFIED));

      this.popupWindow.showAsDropDown(
            anchor, 0, -menuView.getMeasuredHeight() -
                  anchor.getHeight());
   }

   /**
    * Creates an empty temporary JPEG in the app's external Pictures directory and shares it
    * through the FileProvider authority packageName + ".file_provider". It then asks a camera app
    * to write into that file. createTempFile adds a random part after the "camera_<time>_" prefix,
    * so shots taken in the same second get distinct names.
    */
   public final void launchCamera() {
      Fragment fragment = this.fragmentRef.get();
      if (fragment == null)
         return;

      Context context = fragment.getContext();
      if (context == null)
         return;

      File imageFileDir =
            context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
      String prefix =
            ("camera_" + new SimpleDateFormat(
                  "yyyy-MM-dd-HH-mm-ss", Locale.US
            ).format(new Date()) + "_");

      File photoFile;

      try {
         photoFile = File.createTempFile(
               prefix, ".jpg", imageFileDir);
      } catch (IOException ignored) {
         // If the file cannot be created, nothing is launched and cameraImageUri keeps its
         // previous value.
         return;
      }

      this.cameraImageUri =
            FileProvider.getUriForFile(context,
                  context.getApplicationContext().getPackageName() +
                        ".file_provider", photoFile);

      Intent intent =
            new Intent("android.media.action.IMAGE_CAPTURE");
      // "output" is MediaStore.EXTRA_OUTPUT; with it set, the result intent carries no image,
      // which is why the stored Uri is used later.
      intent.putExtra("output", this.cameraImageUri);

      try {
         // Failures to start the activity, such as no app handling the capture, are swallowed.
         fragment.startActivityForResult(intent, 201);
      } catch (Exception ignored) {
      }
   }

   /**
    * From API 24 this uses GET_CONTENT limited to openable images; below that it uses PICK on the
    * external media store. Either way a chooser is shown, and the result comes back under code
    * 202.
    */
   public final void launchGallery() {
      Fragment fragment = this.fragmentRef.get();
      if (fragment == null)
         return;

      Context context = fragment.getContext();
      if (context == null)
         return;

      Intent intent;

      if (Build.VERSION.SDK_INT >= 24) {
         intent = new Intent("android.intent.action.GET_CONTENT");
         intent.addCategory("android.intent.category.OPENABLE");
         intent.setType("image/*");
      } else {
         intent = new Intent("android.intent.action.PICK",
               MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
      }

      fragment.startActivityForResult(
            Intent.createChooser(
                  intent, context.getString(R.string.gallery_sender_chooser)
            ), 202);
   }

   /**
    * Only onImageSelected must be overridden; the location callbacks default to doing nothing.
    */
   public static abstract class AttachmentListener {

      public abstract void onImageSelected(Uri image);

      public void onFetchStarted() {
      }

      public void onFetchFinished(Location location, String address) {
      }
   }
}
