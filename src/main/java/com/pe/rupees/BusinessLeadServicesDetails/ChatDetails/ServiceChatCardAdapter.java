/*
 * Binds chat messages to bubble rows in a RecyclerView, picking for each row between plain text,
 * an image loaded with Glide and a PDF rendered in a WebView, based on the message type and the
 * message URL's suffix. Attachment rows get a download action that first checks storage
 * permissions through the static hasPermissions helper and then queues the message URL with the
 * system DownloadManager. A message whose user id matches the stored current user id is drawn as
 * an outgoing, right-aligned bubble with the user's photo and a read tick; any other message is
 * drawn as an incoming bubble with a fixed avatar.
 */
package com.pe.rupees.BusinessLeadServicesDetails.ChatDetails;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pe.rupees.R;
import com.pe.rupees.SharePrefManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class ServiceChatCardAdapter extends RecyclerView.Adapter<ServiceChatCardAdapter.ViewHolder>{

    Context context;
    List<ServiceChatItem> chatItems;
    /**
     * Request code sent with the storage permission request; the platform delivers the user's
     * answer to the hosting Activity, not to this adapter.
     */
    int PERMISSION_ALL = 1;
    String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * The context must be an Activity, because a download tap without permissions casts it to
     * Activity to request them.
     */
    public ServiceChatCardAdapter(Context context, List<ServiceChatItem> chatItems){
        this.context = context;
        this.chatItems = chatItems;
    }

    @Override
    public int getItemCount() {
        // A null list is shown as an empty chat rather than failing.
        if (chatItems==null)
            return 0;
        return chatItems.size();
    }

    /**
     * Example of the branching: type "image" with message "a/b.pdf" goes to the WebView, type
     * "image" with "a/b.jpg" goes to Glide, and type "text" or an empty type shows the text and
     * hides the attachment views.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        //get the item from chat card adapter
        final ServiceChatItem item = chatItems.get(position);
        //check if message type has any message
        if (!item.getMessage_type().equals(""))
        {
            //check for image and pdf message by condition
            if (item.getMessage_type().equalsIgnoreCase("image")){
                // Attachment rows hide the text view; the message field then holds the file URL
                // rather than readable text.
                holder.tv_chat.setVisibility(View.GONE);
                //check for pdf message by condition
                if (item.getMessage().endsWith(".pdf")){
                    holder.wv_image.setVisibility(View.VISIBLE);
                    holder.wv_image.setWebViewClient(new WebViewClient());
                    WebSettings webSettings =  holder.wv_image.getSettings();
                    webSettings.setJavaScriptEnabled(true);
                    webSettings.setDomStorageEnabled(true);
                    webSettings.setLoadWithOverviewMode(true);
                    webSettings.setUseWideViewPort(true);
                    webSettings.setBuiltInZoomControls(true);
                    webSettings.setDisplayZoomControls(false);
                    webSettings.setSupportZoom(true);
                    webSettings.setDefaultTextEncodingName("utf-8");
                    // The message URL is appended to an online document viewer's embed query, so
                    // the PDF is shown as a rendered page inside the row.
                    holder.wv_image.loadUrl("https://drive.google.com/viewerng/viewer?embedded=true&url=" +item.getMessage());
                }
                else{
                    //if image
                    holder.iv_image.setVisibility(View.VISIBLE);
                    // An empty URL skips the Glide call, leaving the image view visible but with
                    // whatever drawable it already has.
                    if (!item.getMessage().equals("")){
                        Glide.with(context).load(item.getMessage()).into(holder.iv_image);
                    }
                }
                // PDF and image rows both offer a download.
                holder.tv_download.setVisibility(View.VISIBLE);
            }else {
                //text message: show the text and hide the attachment views
                holder.tv_chat.setText(item.getMessage());
                holder.iv_image.setVisibility(View.GONE);
                holder.wv_image.setVisibility(View.GONE);
                holder.tv_download.setVisibility(View.GONE);
            }
        }else {
            //no message type: show the text and hide the attachment views
            holder.tv_chat.setText(item.getMessage());
            holder.iv_image.setVisibility(View.GONE);
            holder.wv_image.setVisibility(View.GONE);
            holder.tv_download.setVisibility(View.GONE);
        }

        // The listener is attached on every bind, even for text rows where the download view is
        // hidden, so it only matters for attachment rows.
        holder.tv_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When a permission is missing, this tap only asks for it and downloads nothing;
                // the user has to tap again after granting.
                if (!hasPermissions(context,PERMISSIONS)) {
                    ActivityCompat.requestPermissions((Activity) context,
                            PERMISSIONS,
                            PERMISSION_ALL);
                }
                else {
                    //download life cycle
                    DownloadManager downloadmanager=(DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
                    // The message text is used directly as the download source URL and as the
                    // notification title.
                    Uri uri=Uri.parse(item.getMessage());
                    DownloadManager.Request request=new DownloadManager.Request(uri);
                    request.setTitle(item.getMessage());
                    request.setDescription("Downloading");
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    // The file is named after the app name plus ".pdf" or ".png", so every PDF
                    // download targets the same file name in Downloads, and so does every image
                    // download, whatever the source format.
                    if (item.getMessage().endsWith(".pdf"))
                    {
                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,context.getResources().getString(R.string.app_name)+".pdf");
                    }
                    else
                    {
                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,context.getResources().getString(R.string.app_name)+".png");
                    }

                    downloadmanager.enqueue(request);
                    Toast.makeText(context, "Downloading File", Toast.LENGTH_SHORT).show();
                }
            }
        });

        holder.tv_time.setText(item.getCreated_at());
        Log.e("chat id "+item.getUser_id(),"user id "+ SharePrefManager.getInstance(context).mGetUserId());
        //check if chat user id is match with current user's id then choose the background according to it
        if (item.getUser_id().equals(SharePrefManager.getInstance(context).mGetUserId())){
            holder.ll_background.setBackground(context.getResources().getDrawable(R.drawable.outgoing_chat_bubble));
            // Only outgoing bubbles get new layout params: wrap-content width, weight 1 and right
            // gravity push them to the right; incoming bubbles keep the params from the layout.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.weight = 1.0f;
            params.gravity = Gravity.RIGHT;
            holder.ll_background.setLayoutParams(params);
            holder.civ_2.setVisibility(View.VISIBLE);
            holder.iv_read.setVisibility(View.VISIBLE);
            holder.civ_1.setVisibility(View.GONE);
        }
        else {
            holder.ll_background.setBackground(context.getResources().getDrawable(R.drawable.incoming_chat_bubble));
            holder.civ_1.setVisibility(View.VISIBLE);
            holder.civ_2.setVisibility(View.GONE);
            holder.iv_read.setVisibility(View.GONE);
        }

        // The outgoing avatar uses the stored "kyc_photo" URL when one is saved; otherwise it
        // keeps the layout's image.
        if (!SharePrefManager.getInstance(context).mGetSingleData("kyc_photo").equals(""))
        {
            Glide.with(context).load(SharePrefManager.getInstance(context).mGetSingleData("kyc_photo")).into(holder.civ_2);
        }
        holder.civ_1.setImageDrawable(context.getResources().getDrawable(R.drawable.photo));
        // An is_read value of "1" shows the double tick; any other value, including "0", shows the
        // single tick.
        if (item.getIs_read().equals("1"))
            holder.iv_read.setImageDrawable(context.getDrawable(R.drawable.double_check_icon));
        else
            holder.iv_read.setImageDrawable(context.getDrawable(R.drawable.check_icon));
        // Marking the holder non-recyclable keeps a bound row from being reused for another
        // message, so the visibility choices above, which only touch the views each case uses, do
        // not carry over between rows.
        holder.setIsRecyclable(false);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Installs a VM policy built with no options, which replaces the process-wide StrictMode
        // VM policy each time a row view is created.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        View view = LayoutInflater.from(context).inflate(R.layout.service_chat_item,parent,false);
        return new ViewHolder(view);
    }
    
    public class ViewHolder extends RecyclerView.ViewHolder{
        CircleImageView civ_1, civ_2;
        LinearLayout ll_background;
        TextView tv_chat, tv_time, tv_download;
        ImageView iv_check2, iv_image, iv_read;
        WebView wv_image;
        LinearLayout ll_time_check;
        ViewHolder(View view){
            super(view);
            civ_1 = view.findViewById(R.id.civ_1);
            civ_2 = view.findViewById(R.id.civ_2);
            ll_background = view.findViewById(R.id.ll_background);
            ll_time_check = view.findViewById(R.id.ll_time_check);
            tv_chat = view.findViewById(R.id.tv_chat);
            tv_time = view.findViewById(R.id.tv_time);
            iv_check2 = view.findViewById(R.id.iv_check2);
            iv_image = view.findViewById(R.id.iv_image);
            wv_image = view.findViewById(R.id.wv_image);
            iv_read = view.findViewById(R.id.iv_read);
            tv_download = view.findViewById(R.id.tv_download);
        }
    }

    /**
     * Returns true when context or permissions is null; otherwise it returns false at the first
     * permission not granted. For example, with read granted and write denied the loop stops at
     * the second entry and returns false.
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
}
