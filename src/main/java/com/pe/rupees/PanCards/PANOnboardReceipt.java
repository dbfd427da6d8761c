/*
 * Shows a receipt for a PAN onboarding, built from intent extras and the agent's saved profile,
 * and lets the user share or print it. Sharing and printing each check the storage permission
 * first. They then render the receipt layout to a bitmap, write it as a one-page PDF to external
 * storage, and read its path back from the shared file field. The share path sends that file
 * through a chooser and closes the screen, while the print path hands the path to the system print
 * service. A separate background routine can save a bitmap as a PNG, reusing the same file field.
 */
package com.pe.rupees.PanCards;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.pe.rupees.R;
import com.pe.rupees.RechargeReceiptDetail.PdfDocumentAdapter;
import com.pe.rupees.SharePrefManager;
import com.pe.rupees.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class PANOnboardReceipt extends AppCompatActivity {


    /**
     * Applicant fields of the receipt, filled from intent extras in onCreate.
     */
    TextView tv_name, tv_mobile1, tv_mobile2, tv_pan, tv_email, tv_aadhaar, tv_dob, tv_address, tv_psa_name;

    LinearLayout ll_receipt;
    /**
     * Agent lines, filled from saved preferences and the device IP rather than from the intent.
     */
    TextView tv_agent_name,tv_outlet_name,tv_agent_mobile,tv_agent_address,tv_ip_address;

    Button bt_share,bt_print,bt_exit;
    ProgressDialog dialog;
    /**
     * Set only by mSaveFile, as the file URI of the last PNG it wrote.
     */
    Uri saved_uri;
    /**
     * Last file written by mImageToPDF or mSaveFile. The share and print handlers read it right
     * after calling mImageToPDF, so that call must come first.
     */
    File file;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_panonboard_receipt);

        // Default VM policy so file:// URIs can be shared
        final StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());


        Intent intent = getIntent();

        tv_name=(TextView)findViewById(R.id.textView_profileview_name);
        // Each extra is shown with a "- " prefix only when present, so a value X appears as "- X",
        // and a missing key keeps whatever text the layout defines.
        if (intent.hasExtra("name")) {
            tv_name.setText("- " + intent.getStringExtra("name"));
        }

        tv_psa_name=(TextView)findViewById(R.id.tv_psa_name);
        if (intent.hasExtra("psaname")) {
            tv_psa_name.setText("- " + intent.getStringExtra("psaname"));
        }

        tv_mobile1=(TextView)findViewById(R.id.tv_mobile1);
        if (intent.hasExtra("mobile1")) {
            tv_mobile1.setText("- " + intent.getStringExtra("mobile1"));
        }

        tv_mobile2=(TextView)findViewById(R.id.tv_mobile2);
        if (intent.hasExtra("mobile2")) {
            tv_mobile2.setText("- " + intent.getStringExtra("mobile2"));
        }

        tv_email=(TextView)findViewById(R.id.textView_profileview_email);
        if (intent.hasExtra("email")) {
            tv_email.setText("- " + intent.getStringExtra("email"));
        }

        tv_pan=(TextView)findViewById(R.id.tv_pan);
        if (intent.hasExtra("pan")) {
            tv_pan.setText("- " + intent.getStringExtra("pan"));
        }

        tv_aadhaar=(TextView)findViewById(R.id.tv_aadhaar);
        if (intent.hasExtra("aadhaar")) {
            tv_aadhaar.setText("- " + intent.getStringExtra("aadhaar"));
        }

        tv_dob=(TextView)findViewById(R.id.tv_dob);
        if (intent.hasExtra("dob")) {
            tv_dob.setText("- " + intent.getStringExtra("dob"));
        }

        tv_address=(TextView)findViewById(R.id.tv_address);
        if (intent.hasExtra("address")) {
            tv_address.setText("- " + intent.getStringExtra("address"));
        }

        ll_receipt = (LinearLayout) findViewById(R.id.ll_receipt);


        tv_agent_name = (TextView) findViewById(R.id.tv_agent_name);
        tv_outlet_name = (TextView) findViewById(R.id.tv_outlet_name);
        tv_agent_mobile = (TextView) findViewById(R.id.tv_agent_mobile);
        tv_agent_address = (TextView) findViewById(R.id.tv_agent_address);

        // The agent block comes from the saved session, and the mobile line shows the stored
        // username.
        tv_agent_name.setText(SharePrefManager.getInstance(this).mGetName());
        tv_outlet_name.setText(SharePrefManager.getInstance(this).mGetCompanyName());
        tv_agent_address.setText(SharePrefManager.getInstance(this).mGetCompanyAddress());
        tv_agent_mobile.setText(SharePrefManager.getInstance(this).mGetUsername());

        tv_ip_address = (TextView) findViewById(R.id.tv_ip_address);
        tv_ip_address.setText(Utils.getIPAddress(true));

        bt_share = (Button) findViewById(R.id.bt_share);
        bt_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(mCheckWriteStorage())
                {
                    // The receipt is rendered again and a new PDF is written on every tap, before
                    // the share intent reads the file field.
                    mImageToPDF(loadBitmapFromView(ll_receipt));
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("application/pdf");
                    // A plain file URI of the PDF just written; finish() then closes the receipt
                    // once the chooser has been launched.
                    Uri photoURI = Uri.fromFile(file);
                    share.putExtra(Intent.EXTRA_STREAM, photoURI);
                    startActivity(Intent.createChooser(share, "Share Receipt"));
                    finish();
                }
                else
                {
                    mRequestWriteStorage();
                }
            }
        });


        bt_print = (Button) findViewById(R.id.bt_print);
        bt_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(mCheckWriteStorage())
                {
                    mImageToPDF(loadBitmapFromView(ll_receipt));
                    // Prints the same PDF this tap just produced, and the screen stays open.
                    mShowPrint(file.getAbsolutePath());
                }
                else
                {
                    mRequestWriteStorage();
                }
            }
        });

        // The button found by this id only closes the screen.
        bt_exit = (Button) findViewById(R.id.bt_download);
        bt_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });



    }


    /**
     * Returns true only when the storage permission is already granted; it never asks for it.
     */
    public boolean mCheckWriteStorage() {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    public void mRequestWriteStorage() {
        // When a rationale should be shown (the user refused once), it is shown and the access is
        // asked for again. After a grant the button must be tapped again, because the request
        // result is not acted on in this class.
        if (ActivityCompat.shouldShowRequestPermissionRationale(PANOnboardReceipt.this, WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(PANOnboardReceipt.this, "Please allow storage access to share or print the receipt", Toast.LENGTH_SHORT).show();
            ActivityCompat.requestPermissions(PANOnboardReceipt.this, new String[]{WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            ActivityCompat.requestPermissions(PANOnboardReceipt.this, new String[]{WRITE_EXTERNAL_STORAGE}, 1);
        }
    }


    protected String mImageToPDF(Bitmap bitmap)
    {

        PdfDocument document = new PdfDocument();
        // The page is sized to the bitmap's pixels, so a 1080 by 2000 bitmap gives a 1080 by 2000
        // page, and the bitmap is drawn at the origin over a white fill.
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(bitmap.getWidth(), bitmap.getHeight(), 1).create();

        PdfDocument.Page page = document.startPage(pageInfo);

        Canvas canvas = page.getCanvas();

        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        canvas.drawPaint(paint);


        bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);

        paint.setColor(Color.BLUE);
        canvas.drawBitmap(bitmap, 0, 0, null);
        document.finishPage(page);


        // The folder is the app name with spaces changed to underscores plus "_receipt", so "My
        // App" gives My_App_receipt under the external storage root; mkdirs also creates any
        // missing parents.
        String directory_path = Environment.getExternalStorageDirectory().toString();
        String dest = this.getResources().getString(R.string.app_name);
        dest = dest.replaceAll(" ", "_");

        File dir = new File(directory_path + "/"+dest+"_receipt");

        if (!dir.exists())
        {
            dir.mkdirs();
        }

        Random mRandom = new Random();
        // The file name uses a number from 0 to 9999, so a repeated number reuses a name and
        // FileOutputStream replaces the older receipt.
        int i = mRandom.nextInt(10000);
        String targetPdf = directory_path + "/"+dest+"_receipt/receipt_" + i + ".pdf";
        this.file = new File(targetPdf);
        Log.e("pdf","path "+file.toString());

        // On a write error a toast shows the exception, yet the path is still returned and the
        // field still points at the file.
        try (FileOutputStream out = new FileOutputStream(file)) {
            document.writeTo(out);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(PANOnboardReceipt.this, "Something wrong: " + e.toString(), Toast.LENGTH_LONG).show();

        }

        // The document is closed only after writeTo, since writing needs it open.
        document.close();

        // The callers in this class ignore this return value and read the file field instead.
        return file.toString();
    }

    /**
     * Writes a bitmap as a PNG on a worker thread, with a progress dialog shown before the work
     * and dismissed after it.
     */
    public void mSaveFile(final Bitmap bitmap) {


        new AsyncTask<Void, Void, File>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dialog = dialog.show(PANOnboardReceipt.this, "Please wait...", "while generating file");
            }

            @Override
            public File doInBackground(Void... voids) {

                String fullPath = Environment.getExternalStorageDirectory().toString();

                // Here spaces are removed rather than replaced, so "My App" gives MyApp, and the
                // PNGs land in a different folder from the PDFs.
                File dir = new File(fullPath + "/" + getResources().getString(R.string.app_name).replaceAll(" ", ""));
                dir.mkdirs();
                Random mRandom = new Random();
                int i = mRandom.nextInt(10000);
                file = new File(dir, "Image-" + i + ".png");
                Log.i("Freelinfing", "" + file);
                saved_uri = Uri.fromFile(file);
                Log.e("image", "path " + saved_uri);

                // An existing file with the same random name is deleted before the write.
                if (file.exists()) {
                    file.delete();
                }


                try {
                    FileOutputStream fOut = new FileOutputStream(file);
                    // PNG is lossless, so the quality value 50 has no effect on the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 50, fOut);
                    fOut.flush();
                    fOut.close();
                } catch (Exception e)

                {
                    // Errors are only logged, and the File is returned either way.
                    e.printStackTrace();
                }

                return file;
            }

            @Override
            public void onPostExecute(File file) {
                super.onPostExecute(file);
                dialog.dismiss();
            }


        }.execute();
    }


    protected void mShowPrint(String file_path)
    {


        // The path and the application context go to PdfDocumentAdapter, and print opens the
        // system print flow under the job name "Document" with default attributes; any exception
        // is only logged.
        PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);

        try
        {


            PrintDocumentAdapter printDocumentAdapter = new PdfDocumentAdapter(getApplication(),
                    file_path);
            printManager.print("Document", printDocumentAdapter,
                    new PrintAttributes.Builder().build());


        }

        catch (Exception ex)
        {

            ex.printStackTrace();
        }


    }



    public static Bitmap loadBitmapFromView(final View v) {
        // The drawing cache is enabled to capture the view as drawn, copied with createBitmap,
        // then disabled. Disabling destroys the cached bitmap, so the copy is what stays valid.
        v.setDrawingCacheEnabled(true);
        final Bitmap b = Bitmap.createBitmap(v.getDrawingCache());
        v.setDrawingCacheEnabled(false);
        return b;
    }



}
