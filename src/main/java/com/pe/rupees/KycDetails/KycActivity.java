/*
 * Lets a user pick, rotate and upload photos of six KYC documents, and shows the images and review
 * status already stored in SharePrefManager. Tapping a document image records its slot in
 * image_type and opens a camera-or-gallery chooser; onActivityResult downscales the returned
 * picture and shows it in a rotate dialog, whose layout getScreenShot captures on submit.
 * mSetimageInImageView turns that capture into a Base64 JPEG, fills builder and sending_url for
 * the slot and reveals the slot's upload button. That button posts builder to sending_url through
 * mSubmitProfilePhoto, whose response handler marks the slot done. Because image_type, builder and
 * sending_url are single shared fields, only the button of the slot tapped last does anything.
 */
package com.pe.rupees.KycDetails;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.pe.rupees.CallResAPIPOSTMethod;
import com.pe.rupees.DetectConnection;
import com.pe.rupees.R;
import com.pe.rupees.SharePrefManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class KycActivity extends AppCompatActivity {

    /**
     * Document previews, one per slot; tapping one starts the pick flow for that slot and sets
     * image_type.
     */
    ImageView iv_photo, iv_pan_photo, iv_address_proof, iv_gst_registration, iv_shop_photo, iv_cancel_check;
    /**
     * Upload buttons, one per slot; mSetimageInImageView makes a button visible once its image is
     * ready, and a successful upload or an approved status hides it again.
     */
    Button bt_photo, bt_pan, bt_address_proof, bt_gst, bt_shop, bt_cancel;
    /**
     * Status labels, rewritten by mSetKycStatusByIMage from the stored status codes.
     */
    TextView tv_profile_photo, tv_pan_photo, tv_address_proof, tv_gst_registration, tv_shop_photo, tv_cancel_check;

    /**
     * Shared handle to whichever dialog was created last, the chooser or the rotate preview; their
     * click handlers dismiss through it.
     */
    AlertDialog alertDialog;
    /**
     * Camera output path, set just before the camera is launched and read back in
     * onActivityResult.
     */
    String imagepath = "";
    /**
     * Permission request code used when all three PERMISSIONS are asked for together;
     * mRequestReadStorage uses the same value 1.
     */
    int PERMISSION_ALL = 1;
    String[] PERMISSIONS = {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA};
    ProgressDialog dialog;
    /**
     * Parameters of the pending upload; mSetimageInImageView replaces it for every new image and
     * mSubmitProfilePhoto posts it.
     */
    Uri.Builder builder = new Uri.Builder();
    /**
     * Endpoint of the pending upload, set together with builder so the two always describe the
     * same slot.
     */
    String sending_url = "";
    /**
     * Activity result codes; they share values with permission request codes but arrive through a
     * different callback, so they don't clash.
     */
    int CAMERA_INTENT = 1, GALLERY_INTENT = 2;
    /**
     * image holds the last Base64 string; image_type is one of "photo", "shop", "gst", "pan",
     * "cancel" or "proof" and selects the slot in every handler.
     */
    String image = "", image_type = "";
    /**
     * Per-slot success flags set only by upload responses in this activity instance; they all
     * start false each time the activity is created.
     */
    boolean photo_done = false, shop_done = false, gst_done = false, pan_done = false, cancel_done = false, proof_done = false, all_done = false;
    /**
     * Running total of rotation in degrees across the rotate dialog's taps, in steps of 90.
     */
    int angle = 0;
    /**
     * Current bitmap of the rotate dialog; each rotation replaces it with a rotated copy.
     */
    Bitmap bitmap_new = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kyc);
        // This local builder is a StrictMode one and shadows the builder field; installing its
        // empty build() result leaves no VM-level StrictMode checks active.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        Log.e("activity","kyc");
        // The action bar can be absent depending on the theme; the home arrow it enables is
        // handled in onOptionsItemSelected.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        tv_profile_photo = (TextView) findViewById(R.id.tv_profile_photo);
        tv_shop_photo = (TextView) findViewById(R.id.tv_shop_photo);
        tv_gst_registration = (TextView) findViewById(R.id.tv_gst_registration);
        tv_pan_photo = (TextView) findViewById(R.id.tv_pan_photo);
        tv_cancel_check = (TextView) findViewById(R.id.tv_cancel_check);
        tv_address_proof = (TextView) findViewById(R.id.tv_address_proof);


        // All six upload buttons follow one pattern: with a connection, a button posts only when
        // image_type still names its own slot and its preview holds a drawable, and otherwise does
        // nothing. For example, after picking a shop image and then tapping the PAN preview,
        // image_type is "pan", so tapping bt_shop is silently ignored.
        bt_photo = (Button) findViewById(R.id.bt_photo);
        bt_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (DetectConnection.checkInternetConnection(KycActivity.this)) {
                    if (image_type.equalsIgnoreCase("photo")) {
                        // A drawable set by an earlier Glide load, including its error icon, also
                        // passes this check, not only a freshly picked image.
                        if (iv_photo.getDrawable() == null) {
                            Toast.makeText(KycActivity.this, "Please select Profile photo", Toast.LENGTH_SHORT).show();
                        } else {
                            mSubmitProfilePhoto();
                        }
                    }
                } else {
                    Toast.makeText(KycActivity.this, "No internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Same pattern as bt_photo, for the "shop" slot.
        bt_shop = (Button) findViewById(R.id.bt_shop);
        bt_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (DetectConnection.checkInternetConnection(KycActivity.this)) {
                    if (image_type.equalsIgnoreCase("shop")) {
                        if (iv_shop_photo.getDrawable() == null) {
                            Toast.makeText(KycActivity.this, "Please select Shop photo", Toast.LENGTH_SHORT).show();
                        } else {
                            mSubmitProfilePhoto();
                        }
                    }
                } else {
                    Toast.makeText(KycActivity.this, "No internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });


        // Same pattern as bt_photo, for the "gst" slot.
        bt_gst = (Button) findViewById(R.id.bt_gst);
        bt_gst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (DetectConnection.checkInternetConnection(KycActivity.this)) {
                    if (image_type.equalsIgnoreCase("gst")) {
                        if (iv_gst_registration.getDrawable() == null) {
                            Toast.makeText(KycActivity.this, "Please select GST registration photo", Toast.LENGTH_SHORT).show();
                        } else {
                            mSubmitProfilePhoto();
                        }
                    }
                } else {
                    Toast.makeText(KycActivity.this, "No internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Same pattern as bt_photo, for the "pan" slot.
        bt_pan = (Button) findViewById(R.id.bt_pan);
        bt_pan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (DetectConnection.checkInternetConnection(KycActivity.this)) {
                    if (image_type.equalsIgnoreCase("pan")) {
                        if (iv_pan_photo.getDrawable() == null) {
                            Toast.makeText(KycActivity.this, "Please select PAN card photo", Toast.LENGTH_SHORT).show();
                        } else {
                            mSubmitProfilePhoto();
                        }
                    }
                } else {
                    Toast.makeText(KycActivity.this, "No internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });


        // Same pattern as bt_photo, for the "cancel" slot.
        bt_cancel = (Button) findViewById(R.id.bt_cancel);
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (DetectConnection.checkInternetConnection(KycActivity.this)) {
                    if (image_type.equalsIgnoreCase("cancel")) {
                        if (iv_cancel_check.getDrawable() == null) {
                            Toast.makeText(KycActivity.this, "Please select cancel cheque photo", Toast.LENGTH_SHORT).show();
                        } else {
                            mSubmitProfilePhoto();
                        }
                    }
                } else {
                    Toast.makeText(KycActivity.this, "No internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Same pattern as bt_photo, for the "proof" slot.
        bt_address_proof = (Button) findViewById(R.id.bt_address_proof);
        bt_address_proof.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (DetectConnection.checkInternetConnection(KycActivity.this)) {
                    if (image_type.equalsIgnoreCase("proof")) {
                        if (iv_address_proof.getDrawable() == null) {
                            Toast.makeText(KycActivity.this, "Please select aadhaar photo", Toast.LENGTH_SHORT).show();
                        } else {
                            mSubmitProfilePhoto();
                        }
                    }
                } else {
                    Toast.makeText(KycActivity.this, "No internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });


        // Five of the previews require all three PERMISSIONS at once; while any is missing, the
        // tap only asks for them and opens nothing, so the chooser appears on a later tap once all
        // are granted. image_type is set only on the granted path.
        iv_shop_photo = (ImageView) findViewById(R.id.iv_shop_photo);
        iv_shop_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!hasPermissions(KycActivity.this, PERMISSIONS)) {
                    ActivityCompat.requestPermissions(KycActivity.this, PERMISSIONS, PERMISSION_ALL);
                } else {
                    image_type = "shop";
                    mShowDialog();
                }
            }
        });

        // Same as the shop preview, for the "gst" slot.
        iv_gst_registration = (ImageView) findViewById(R.id.iv_gst_registration);
        iv_gst_registration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!hasPermissions(KycActivity.this, PERMISSIONS)) {
                    ActivityCompat.requestPermissions(KycActivity.this, PERMISSIONS, PERMISSION_ALL);
                } else {
                    image_type = "gst";
                    mShowDialog();
                }
            }
        });


        // Same as the shop preview, for the "pan" slot.
        iv_pan_photo = (ImageView) findViewById(R.id.iv_pan_photo);
        iv_pan_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!hasPermissions(KycActivity.this, PERMISSIONS)) {
                    ActivityCompat.requestPermissions(KycActivity.this, PERMISSIONS, PERMISSION_ALL);
                } else {
                    image_type = "pan";
                    mShowDialog();
                }
            }
        });

        // Same as the shop preview, for the "cancel" slot.
        iv_cancel_check = (ImageView) findViewById(R.id.iv_cancel_check);
        iv_cancel_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!hasPermissions(KycActivity.this, PERMISSIONS)) {
                    ActivityCompat.requestPermissions(KycActivity.this, PERMISSIONS, PERMISSION_ALL);
                } else {
                    image_type = "cancel";
                    mShowDialog();
                }
            }
        });

        // Same as the shop preview, for the "proof" slot.
        iv_address_proof = (ImageView) findViewById(R.id.iv_address_proof);
        iv_address_proof.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!hasPermissions(KycActivity.this, PERMISSIONS)) {
                    ActivityCompat.requestPermissions(KycActivity.this, PERMISSIONS, PERMISSION_ALL);
                } else {
                    image_type = "proof";
                    mShowDialog();
                }
            }
        });

        // Unlike the other five previews, this one opens the chooser without checking PERMISSIONS;
        // the chooser's rows still check camera or storage permission before use.
        iv_photo = (ImageView) findViewById(R.id.iv_photo);
        iv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                image_type = "photo";
                mShowDialog();
            }
        });

        // Stored images load first and statuses are applied after, so an approved or pending
        // status disables taps on previews that may already show a stored image.
        mShowKycImages();
        mSetKycStatusByIMage();
    }

    /**
     * Returns false at the first permission that isn't granted; returns true when every one is
     * granted, and also when context or permissions is null or the array is empty, since the loop
     * then never runs.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Acts only on RESULT_OK, so a cancelled camera or gallery leaves the slot as it was. Any
     * request code other than CAMERA_INTENT is handled as a gallery pick and reads data.getData().
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == CAMERA_INTENT) {
                // The camera wrote to imagepath through EXTRA_OUTPUT, so the picture is read from
                // that file rather than from data; if the file doesn't exist nothing is shown.
                File imgFile = new File(imagepath);
                if (imgFile.exists()) {
                    Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                    imgFile.delete(); // the photo of the document is kept no longer than needed
                    // The bitmap is downscaled here and again inside mShowCustomeDialog, so large
                    // pictures can shrink twice: 12000x9000 becomes 4000x3000 here, then 2000x1500
                    // there.
                    mShowCustomeDialog(mGetResizedBitmap(myBitmap), image_type);
                }
            } else {
                // A content URI returned by the ACTION_GET_CONTENT chooser started in mShowDialog.
                Uri selectedImage = data.getData();
                InputStream imageStream = null;
                try {
                    // If opening fails, imageStream stays null and decodeStream then returns null,
                    // which the check below turns into a message.
                    imageStream = getApplicationContext().getContentResolver().openInputStream(selectedImage);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                Bitmap yourSelectedImage = BitmapFactory.decodeStream(imageStream);
                if (yourSelectedImage == null) { // not an image, or it can't be opened
                    Toast.makeText(this, "Please select a valid image", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Same double downscaling as the camera route before the rotate dialog appears.
                mShowCustomeDialog(mGetResizedBitmap(yourSelectedImage), image_type);
            }
        }

    }

    //send image.....................................
    public static String encodeToBase64(Bitmap image) {
        // Compresses at JPEG quality 30 of 100 into memory, then Base64-encodes with DEFAULT
        // flags, which wrap the text with line breaks; JPEG keeps no alpha channel.
        ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 30, byteArrayOS);
        return Base64.encodeToString(byteArrayOS.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Posts the builder and sending_url that mSetimageInImageView last prepared, so it has to
     * follow that method; the response is matched to a slot by image_type as it stands when the
     * response arrives.
     */
    protected void mSubmitProfilePhoto() {
        new CallResAPIPOSTMethod(this, builder, sending_url, true, "POST") {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                // Kept in a field so onPostExecute can dismiss it; it can't be cancelled, which
                // blocks new taps while the request runs.
                dialog = new ProgressDialog(KycActivity.this);
                dialog.setMessage("Please wait...");
                dialog.setCancelable(false);
                dialog.show();
            }

            @Override
            public void onPostExecute(String s) {
                super.onPostExecute(s);

                // Dismissed before parsing, so a body that fails to parse still clears the
                // progress dialog.
                dialog.dismiss();
                Log.e("response", "data " + s);

                try {
                    String status = "", message = "";
                    // status and message default to "" when their keys are absent, so a body
                    // without "status" is handled as a failure.
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.has("status")) {
                        status = jsonObject.getString("status");
                    }
                    if (jsonObject.has("message")) {
                        message = jsonObject.getString("message");
                    }
                    if (status.equalsIgnoreCase("success")) {

                        if (!message.equals("")) {
                            Toast.makeText(KycActivity.this, message, Toast.LENGTH_SHORT).show();
                        }

                        // Marks the slot done and hides its button, so the same image can't be
                        // posted again until a new pick shows the button once more.
                        if (image_type.equalsIgnoreCase("photo")) {
                            photo_done = true;
                            bt_photo.setVisibility(View.GONE);
                        } else if (image_type.equalsIgnoreCase("shop")) {
                            shop_done = true;
                            bt_shop.setVisibility(View.GONE);
                        } else if (image_type.equalsIgnoreCase("gst")) {
                            gst_done = true;
                            bt_gst.setVisibility(View.GONE);
                        } else if (image_type.equalsIgnoreCase("pan")) {
                            pan_done = true;
                            bt_pan.setVisibility(View.GONE);
                        } else if (image_type.equalsIgnoreCase("cancel")) {
                            cancel_done = true;
                            bt_cancel.setVisibility(View.GONE);
                        } else if (image_type.equalsIgnoreCase("proof")) {
                            proof_done = true;
                            bt_address_proof.setVisibility(View.GONE);
                        }

                        // all_done becomes true only after all six slots have had a successful
                        // upload during this activity instance.
                        if (photo_done && shop_done && gst_done && pan_done && cancel_done && proof_done) {
                            all_done = true;
                        } else {
                            all_done = false;
                        }

                    } else if (!status.equalsIgnoreCase("success")) {
                        if (!message.equals("")) {
                            Toast.makeText(KycActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(KycActivity.this);
                        alertBuilder.setMessage("Something went wrong");
                        alertBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        AlertDialog errorDialog = alertBuilder.create();
                        errorDialog.setCancelable(false);
                        errorDialog.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }.execute();
    }


    /**
     * Builds the camera-or-gallery chooser; each row checks its own permission first and, if
     * missing, only asks for it and keeps the chooser open so the row can be tapped again.
     */
    protected void mShowDialog() {
        LayoutInflater inflater = (LayoutInflater) KycActivity.this
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.custome_alertdialog_choose_image,
                null);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
                KycActivity.this);
        // The builder is set non-cancelable, but the dialog created from it is made cancelable
        // below, and that later call is the one that holds.
        dialogBuilder.setCancelable(false);
        dialogBuilder.setView(view);


        RelativeLayout rl_capture = (RelativeLayout) view.findViewById(R.id.rl_capture);
        rl_capture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Camera permission is checked on its own here, requested with code 3.
                if (!mCheckCamera()) {
                    mRequestCamera();
                } else {
                    alertDialog.dismiss();
                    // A fixed file name, so each capture overwrites the same file, which
                    // onActivityResult then deletes after reading.
                    String imageFileName = getResources().getString(R.string.app_name) + ".jpg";
                    // the app's own folder, shared with the camera through the provider alone
                    File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                    imagepath = storageDir.getAbsolutePath() + "/" + imageFileName;

                    File file = new File(imagepath);
                    // The authority must match a FileProvider declared for this package whose
                    // paths cover this directory, otherwise getUriForFile throws
                    // IllegalArgumentException.
                    Uri outputFileUri = FileProvider.getUriForFile(KycActivity.this, getPackageName() + ".provider", file);

                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                    // Lets the camera app write the picture to the content URI it was given.
                    cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    startActivityForResult(cameraIntent, CAMERA_INTENT);


                }

            }
        });


        RelativeLayout rl_from_gallery = (RelativeLayout) view.findViewById(R.id.rl_from_gallery);
        rl_from_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Read-storage permission is checked on its own here, requested with code 1.
                if (!mCheckReadStorage()) {
                    mRequestReadStorage();
                } else {
                    alertDialog.dismiss();
                    // Any image type through the system chooser; the result returns with
                    // GALLERY_INTENT and takes the gallery branch of onActivityResult.
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"), GALLERY_INTENT);
                }

            }

        });

        // The row handlers above dismiss through alertDialog, and it refers to this chooser
        // because the assignment happens before any row can be tapped.
        alertDialog = dialogBuilder.create();
        // Cancelable, so the back key closes the chooser; image_type has already been set by the
        // tap that opened it.
        alertDialog.setCancelable(true);
        alertDialog.show();
    }


    /**
     * Prepares one slot for upload: shows the captured bitmap in its preview, Base64-encodes it,
     * sets sending_url and three parameters (username, password and the image), then shows that
     * slot's button. The image key differs by slot: photo, business_photo, gst_photo, pancard,
     * cheque_photo or aadhar_card. An img_type outside the six leaves builder empty and
     * sending_url unchanged.
     */
    protected void mSetimageInImageView(String img_type, Bitmap img, String path) {
        builder = new Uri.Builder(); // each upload sends this one image alone
        if (img_type.equalsIgnoreCase("photo")) {
            sending_url = "https://csp.kyc-portal.example/application/v2/upload-passport-size-photo";
            iv_photo.setImageBitmap(img);
            // image keeps the latest encoded string; only builder is read when posting.
            image = encodeToBase64(img);
            // Credentials are read from SharePrefManager on every call and sent as plain
            // parameters beside the image.
            builder.appendQueryParameter("username", SharePrefManager.getInstance(KycActivity.this).mGetUsername());
            builder.appendQueryParameter("password", SharePrefManager.getInstance(KycActivity.this).getPassword());
            builder.appendQueryParameter("photo", image);
            // Showing the button only after builder is filled keeps a tap from posting before the
            // parameters exist.
            bt_photo.setVisibility(View.VISIBLE);

        } else if (img_type.equalsIgnoreCase("shop")) {
            iv_shop_photo.setImageBitmap(img);
            image = encodeToBase64(img);
            sending_url = "https://csp.kyc-portal.example/application/v2/upload-shop-photo";
            builder.appendQueryParameter("username", SharePrefManager.getInstance(KycActivity.this).mGetUsername());
            builder.appendQueryParameter("password", SharePrefManager.getInstance(KycActivity.this).getPassword());
            builder.appendQueryParameter("business_photo", image);
            bt_shop.setVisibility(View.VISIBLE);

        } else if (img_type.equalsIgnoreCase("gst")) {
            iv_gst_registration.setImageBitmap(img);
            image = encodeToBase64(img);
            sending_url = "https://csp.kyc-portal.example/application/v2/upload-gst-registration";
            builder.appendQueryParameter("username", SharePrefManager.getInstance(KycActivity.this).mGetUsername());
            builder.appendQueryParameter("password", SharePrefManager.getInstance(KycActivity.this).getPassword());
            builder.appendQueryParameter("gst_photo", image);
            bt_gst.setVisibility(View.VISIBLE);

        } else if (img_type.equalsIgnoreCase("pan")) {
            iv_pan_photo.setImageBitmap(img);
            image = encodeToBase64(img);
            sending_url = "https://csp.kyc-portal.example/application/v2/upload-pancard";
            builder.appendQueryParameter("username", SharePrefManager.getInstance(KycActivity.this).mGetUsername());
            builder.appendQueryParameter("password", SharePrefManager.getInstance(KycActivity.this).getPassword());
            builder.appendQueryParameter("pancard", image);
            bt_pan.setVisibility(View.VISIBLE);

        } else if (img_type.equalsIgnoreCase("cancel")) {
            iv_cancel_check.setImageBitmap(img);
            image = encodeToBase64(img);
            sending_url = "https://csp.kyc-portal.example/application/v2/upload-cancelled-cheque";
            builder.appendQueryParameter("username", SharePrefManager.getInstance(KycActivity.this).mGetUsername());
            builder.appendQueryParameter("password", SharePrefManager.getInstance(KycActivity.this).getPassword());
            builder.appendQueryParameter("cheque_photo", image);
            bt_cancel.setVisibility(View.VISIBLE);

        } else if (img_type.equalsIgnoreCase("proof")) {
            iv_address_proof.setImageBitmap(img);
            image = encodeToBase64(img);
            sending_url = "https://csp.kyc-portal.example/application/v2/upload-aadhar-card";
            builder.appendQueryParameter("username", SharePrefManager.getInstance(KycActivity.this).mGetUsername());
            builder.appendQueryParameter("password", SharePrefManager.getInstance(KycActivity.this).getPassword());
            builder.appendQueryParameter("aadhar_card", image);
            bt_address_proof.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow enabled in onCreate closes the activity; super is still called for every
        // item.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * For each of six stored KYC image URLs, an empty value skips the slot and leaves its preview
     * as the layout set it. Only spaces are escaped to %20 before loading; other characters pass
     * through unchanged. A failed load shows image_icon through Glide's error request.
     */
    protected void mShowKycImages() {
        if (!SharePrefManager.getInstance(KycActivity.this).mGetSingleData("kyc_photo").equals("")) {
            Glide.with(this).
                    load(SharePrefManager.getInstance(KycActivity.this).mGetSingleData("kyc_photo").replaceAll(" ", "%20")).
                    error(Glide.with(iv_photo).load(R.drawable.image_icon)).
                    into(iv_photo);
        }

        if (!SharePrefManager.getInstance(KycActivity.this).mGetSingleData("kyc_pancard").equals("")) {
            Glide.with(this).
                    load(SharePrefManager.getInstance(KycActivity.this).mGetSingleData("kyc_pancard").replaceAll(" ", "%20")).
                    error(Glide.with(iv_pan_photo).load(R.drawable.image_icon)).
                    into(iv_pan_photo);

        }
        if (!SharePrefManager.getInstance(KycActivity.this).mGetSingleData("kyc_aadhaar").equals("")) {
            Glide.with(this).
                    load(SharePrefManager.getInstance(KycActivity.this).mGetSingleData("kyc_aadhaar").replaceAll(" ", "%20")).
                    error(Glide.with(iv_address_proof).load(R.drawable.image_icon)).
                    into(iv_address_proof);

        }

        if (!SharePrefManager.getInstance(KycActivity.this).mGetSingleData("kyc_gst").equals("")) {
            Glide.with(this).
                    load(SharePrefManager.getInstance(KycActivity.this).mGetSingleData("kyc_gst").replaceAll(" ", "%20")).
                    error(Glide.with(iv_gst_registration).load(R.drawable.image_icon)).
                    into(iv_gst_registration);

        }

        // The preference key is used as it stands here and in the log below.
        if (!SharePrefManager.getInstance(KycActivity.this).mGetSingleData("kyc_cancel_checque").equals("")) {
            Glide.with(this).
                    load(SharePrefManager.getInstance(KycActivity.this).mGetSingleData("kyc_cancel_checque").replaceAll(" ", "%20")).
                    error(Glide.with(iv_cancel_check).load(R.drawable.image_icon)).
                    into(iv_cancel_check);

        }

        if (!SharePrefManager.getInstance(KycActivity.this).mGetSingleData("kyc_shop").equals("")) {
            Glide.with(this).
                    load(SharePrefManager.getInstance(KycActivity.this).mGetSingleData("kyc_shop").replaceAll(" ", "%20")).
                    error(Glide.with(iv_shop_photo).load(R.drawable.image_icon)).
                    into(iv_shop_photo);

        }


        // Logs all six stored values, including empty ones.
        Log.e("kyc_photo", "kyc " + SharePrefManager.getInstance(KycActivity.this).mGetSingleData("kyc_photo"));
        Log.e("kyc_pancard", "kyc " + SharePrefManager.getInstance(KycActivity.this).mGetSingleData("kyc_pancard"));
        Log.e("kyc_aadhaar", "kyc " + SharePrefManager.getInstance(KycActivity.this).mGetSingleData("kyc_aadhaar"));
        Log.e("kyc_gst", "kyc " + SharePrefManager.getInstance(KycActivity.this).mGetSingleData("kyc_gst"));
        Log.e("kyc_cancel_checque", "kyc " + SharePrefManager.getInstance(KycActivity.this).mGetSingleData("kyc_cancel_checque"));
        Log.e("shop", "kyc " + SharePrefManager.getInstance(KycActivity.this).mGetSingleData("kyc_shop"));

    }


    /**
     * Maps each stored status code to a label and tap state: "1" is approved and disables the
     * preview, "2" rejected and "0" not yet uploaded only change the label, and any other value,
     * for example "3", shows pending and disables the preview. A disabled preview no longer runs
     * its click listener, so no new pick can start for that slot.
     */
    protected void mSetKycStatusByIMage() {
        String pan_status = SharePrefManager.getInstance(KycActivity.this).mGetSingleData("kyc_pan_status");
        if (pan_status.equals("1")) {
            tv_pan_photo.setText("PAN Card Photo KYC Approved");
            // On approval the pan, gst, cancel and shop slots also hide their upload button; the
            // photo and aadhaar slots change no button.
            bt_pan.setVisibility(View.GONE);
            iv_pan_photo.setEnabled(false);
        } else if (pan_status.equalsIgnoreCase("2")) {
            tv_pan_photo.setText("PAN Card Photo KYC Rejected");
        } else if (pan_status.equalsIgnoreCase("0")) {
            tv_pan_photo.setText("PAN Card Photo KYC");
        } else {
            iv_pan_photo.setEnabled(false);
            tv_pan_photo.setText("PAN Card Photo KYC Pending");
        }

        // Same code mapping as PAN; approval here disables the preview but leaves bt_photo alone.
        String kyc_photo_status = SharePrefManager.getInstance(KycActivity.this).mGetSingleData("kyc_photo_status");
        if (kyc_photo_status.equals("1")) {
            tv_profile_photo.setText("Photo KYC Approved");
            iv_photo.setEnabled(false);
        } else if (kyc_photo_status.equalsIgnoreCase("2")) {
            tv_profile_photo.setText("Photo KYC Rejected");
        } else if (kyc_photo_status.equalsIgnoreCase("0")) {
            tv_profile_photo.setText("Photo KYC");
        } else {
            iv_photo.setEnabled(false);
            tv_profile_photo.setText("Photo KYC Pending");
        }


        // Same code mapping; approval disables the preview and leaves bt_address_proof alone.
        String kyc_aadhaar_status = SharePrefManager.getInstance(KycActivity.this).mGetSingleData("kyc_aadhaar_status");
        if (kyc_aadhaar_status.equals("1")) {
            tv_address_proof.setText("Aadhaar Photo KYC Approved");
            iv_address_proof.setEnabled(false);
        } else if (kyc_aadhaar_status.equalsIgnoreCase("2")) {
            tv_address_proof.setText("Aadhaar Photo KYC Rejected");
        } else if (kyc_aadhaar_status.equalsIgnoreCase("0")) {
            tv_address_proof.setText("Aadhaar Photo KYC");
        } else {
            iv_address_proof.setEnabled(false);
            tv_address_proof.setText("Aadhaar  Photo KYC Pending");
        }


        // Same code mapping as PAN, including hiding the button on approval.
        String kyc_gst_status = SharePrefManager.getInstance(KycActivity.this).mGetSingleData("kyc_gst_status");
        if (kyc_gst_status.equals("1")) {
            tv_gst_registration.setText("GST Photo KYC Approved");
            bt_gst.setVisibility(View.GONE);
            iv_gst_registration.setEnabled(false);
        } else if (kyc_gst_status.equalsIgnoreCase("2")) {
            tv_gst_registration.setText("GST Photo KYC Rejected");
        } else if (kyc_gst_status.equalsIgnoreCase("0")) {
            tv_gst_registration.setText("GST Photo KYC");
        } else {
            iv_gst_registration.setEnabled(false);
            tv_gst_registration.setText("GST Photo KYC Pending");
        }


        // Same code mapping as PAN, including hiding the button on approval.
        String kyc_cancel_status = SharePrefManager.getInstance(KycActivity.this).mGetSingleData("kyc_cancel_status");
        if (kyc_cancel_status.equals("1")) {
            tv_cancel_check.setText("Cancel Cheque Photo Kyc Approved");
            bt_cancel.setVisibility(View.GONE);
            iv_cancel_check.setEnabled(false);
        } else if (kyc_cancel_status.equalsIgnoreCase("2")) {
            tv_cancel_check.setText("Cancel Cheque Photo Kyc Rejected");
        } else if (kyc_cancel_status.equalsIgnoreCase("0")) {
            tv_cancel_check.setText("Cancel Cheque Photo Kyc");
        } else {
            iv_cancel_check.setEnabled(false);
            tv_cancel_check.setText("Cancel Cheque Photo Kyc Pending");
        }


        // Same code mapping as PAN, including hiding the button on approval.
        String kyc_shop_status = SharePrefManager.getInstance(KycActivity.this).mGetSingleData("kyc_shop_status");
        if (kyc_shop_status.equals("1")) {
            tv_shop_photo.setText("Shop Photo KYC Approved");
            bt_shop.setVisibility(View.GONE);
            iv_shop_photo.setEnabled(false);
        } else if (kyc_shop_status.equalsIgnoreCase("2")) {
            tv_shop_photo.setText("Shop Photo KYC Rejected");
        } else if (kyc_shop_status.equalsIgnoreCase("0")) {
            tv_shop_photo.setText("Shop Photo KYC");
        } else {
            iv_shop_photo.setEnabled(false);
            tv_shop_photo.setText("Shop Photo KYC Pending");
        }

    }


    /**
     * Shows the picked bitmap in a rotate dialog for slot type; the chosen result reaches
     * mSetimageInImageView only through Submit, and Cancel drops it without touching the slot's
     * preview or builder.
     */
    protected void mShowCustomeDialog(Bitmap bitmap, final String type) {

        // A third downscaling pass on top of the one done in onActivityResult, so by now the
        // bitmap is already at most the size this method returns for it.
        bitmap_new = mGetResizedBitmap(bitmap);
        LayoutInflater inflater = (LayoutInflater) KycActivity.this
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(
                R.layout.custome_alertdialog_for_rotate_image, null);
        final RelativeLayout ll_image = (RelativeLayout) view.findViewById(R.id.ll_image);
        final ImageView iv_image = (ImageView) view.findViewById(R.id.iv_image);
        iv_image.setImageBitmap(bitmap_new);

        TextView tv_left = (TextView) view.findViewById(R.id.tv_left);
        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                iv_image.setImageBitmap(null);
                // Each tap rotates the current bitmap_new, so taps compound: two right taps turn
                // the picture 180 degrees, and left then right returns it to the start.
                bitmap_new = RotateBitmap(bitmap_new, -90);
                iv_image.setImageBitmap(bitmap_new);
                // angle is not reset when a new dialog opens, so it carries over between images:
                // one left tap here after two right taps on an earlier image leaves it at 90.
                angle = angle - 90;
            }
        });

        TextView tv_right = (TextView) view.findViewById(R.id.tv_right);
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iv_image.setImageBitmap(null);
                bitmap_new = RotateBitmap(bitmap_new, 90);
                iv_image.setImageBitmap(bitmap_new);
                angle = angle + 90;
            }
        });

        Button bt_cancel = (Button) view.findViewById(R.id.bt_cancel);
        Button bt_submit = (Button) view.findViewById(R.id.bt_submit);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
                KycActivity.this);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setView(view);
        // Repoints the shared alertDialog to this dialog, replacing the chooser reference set in
        // mShowDialog.
        alertDialog = dialogBuilder.create();
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                // The upload uses a capture of the preview layout, not bitmap_new itself, so its
                // pixels are what the dialog draws at the layout's measured size.
                mSetimageInImageView(type, getScreenShot(ll_image), "");
            }
        });

        alertDialog.show();
    }

    public static Bitmap RotateBitmap(Bitmap source, float angle) {
        // Returns a new bitmap and leaves source as it was; a 90-degree turn swaps the sides, so
        // 2000x1500 becomes 1500x2000, with filtering for smoother pixels.
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);

        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    protected Bitmap mGetResizedBitmap(Bitmap zoom_decode_bitmap) {
        // Effectively divides both sides by 3 when either side is over 4500, halves them when the
        // larger side is over 3000 and at most 4500, and otherwise returns the same bitmap.
        // Division truncates: 4608x3456 becomes 1536x1152, 4000x3000 becomes 2000x1500, and
        // 3000x3000 stays as it is.
        Bitmap resizedBitmap = null;
        if (zoom_decode_bitmap.getHeight() > 6000 || zoom_decode_bitmap.getWidth() > 4500) {
            resizedBitmap = getResizedBitmap(zoom_decode_bitmap, zoom_decode_bitmap.getWidth() / 3, zoom_decode_bitmap.getHeight() / 3);
        } else if (zoom_decode_bitmap.getHeight() > 4500 || zoom_decode_bitmap.getWidth() > 6000) {
            resizedBitmap = getResizedBitmap(zoom_decode_bitmap, zoom_decode_bitmap.getWidth() / 3, zoom_decode_bitmap.getHeight() / 3);
        } else if (zoom_decode_bitmap.getHeight() > 3000 || zoom_decode_bitmap.getWidth() > 4000) {
            resizedBitmap = getResizedBitmap(zoom_decode_bitmap, zoom_decode_bitmap.getWidth() / 2, zoom_decode_bitmap.getHeight() / 2);
        } else if (zoom_decode_bitmap.getHeight() > 4000 || zoom_decode_bitmap.getWidth() > 3000) {
            resizedBitmap = getResizedBitmap(zoom_decode_bitmap, zoom_decode_bitmap.getWidth() / 2, zoom_decode_bitmap.getHeight() / 2);
        } else {
            resizedBitmap = zoom_decode_bitmap;
        }
        return resizedBitmap;
    }


    public Bitmap getResizedBitmap(Bitmap image, int bitmapWidth, int bitmapHeight) {
        // Scales with filtering to exactly the given size without keeping the aspect ratio;
        // callers keep it by dividing both sides by the same number.
        return Bitmap.createScaledBitmap(image, bitmapWidth, bitmapHeight, true);
    }

    //for screenshot
    public Bitmap getScreenShot(RelativeLayout relativeLayout) {
        // Draws the layout into a new ARGB_8888 bitmap of its measured size, so the layout must
        // already have been measured, which the shown dialog provides. A zero size makes
        // createBitmap throw; the exception is caught and logged, and null is returned.
        Bitmap b = null;
        try {
            // Makes only the layout's children appear in the capture, not its background colour;
            // the change stays on the view afterwards.
            relativeLayout.setBackgroundColor(Color.TRANSPARENT);
            b = Bitmap.createBitmap(relativeLayout.getMeasuredWidth(), relativeLayout.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            relativeLayout.draw(c);
        } catch (Exception e) {
            Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + e.getMessage());
        }
        return b;
    }

    public boolean mCheckReadStorage() {
        // Checked against the application context; true only when read-storage access is granted.
        int permissionState = ContextCompat.checkSelfPermission(getApplicationContext(), READ_EXTERNAL_STORAGE);
        return permissionState == PackageManager.PERMISSION_GRANTED;
    }

    public void mRequestReadStorage() {
        boolean shouldProvideRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, READ_EXTERNAL_STORAGE);
        // The rationale flag is false on the first request and also after the user chose not to be
        // asked again, in which case the request returns denied without a dialog.
        if (!shouldProvideRationale) {
            ActivityCompat.requestPermissions(this, new String[]{READ_EXTERNAL_STORAGE}, 1);
        } else { // refused once: say why, and ask again
            Toast.makeText(this, "Please allow storage access to pick a photo", Toast.LENGTH_SHORT).show();
            ActivityCompat.requestPermissions(this, new String[]{READ_EXTERNAL_STORAGE}, 1);
        }
    }

    public boolean mCheckCamera() {
        // Checked against the application context; true only when camera access is granted.
        int permissionState = ContextCompat.checkSelfPermission(getApplicationContext(), CAMERA);
        return permissionState == PackageManager.PERMISSION_GRANTED;
    }

    public void mRequestCamera() {
        // Request code 3 separates this camera request from the storage requests, which use 1.
        boolean shouldProvideRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, CAMERA);
        if (!shouldProvideRationale) {
            ActivityCompat.requestPermissions(KycActivity.this, new String[]{CAMERA}, 3);
        } else { // refused once: say why, and ask again
            Toast.makeText(this, "Please allow camera access to take a photo", Toast.LENGTH_SHORT).show();
            ActivityCompat.requestPermissions(KycActivity.this, new String[]{CAMERA}, 3);
        }
    }
}
