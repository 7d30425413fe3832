/*
 * Downloads one URL through Android's DownloadManager into the app's external files directory,
 * under Downloads/CATALOG DOWNLOAD, and watches for completion. The constructor only stores the
 * context and URL. DownloadManager() must be called to start: it enqueues the request, keeps the
 * returned id in the field id, and then registers onComplete. That receiver unregisters itself
 * once the completion broadcast for that id arrives.
 */
package com.evviria.dunlop.Tools;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

public class DownLoadManagers {

    String TAG = "DownLoadManagers";
    String Type,URL,nameOfFile;
    long id;
    Context context;

    public DownLoadManagers(Context Context, String Type, String URL){
        this.context = Context;
        this.Type = Type;
        this.URL = URL;
    }


    BroadcastReceiver onComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctxt, Intent intent) {
            // get the refid from the download manager
            Long ID_Download = intent.getExtras().getLong(DownloadManager.EXTRA_DOWNLOAD_ID);
            // Completion broadcasts for other downloads carry different ids and are ignored, so
            // the receiver stays registered until its own id arrives.
            if (ID_Download == id) context.unregisterReceiver(this);
        }
    };

    public void DownloadManager(){
        Uri uri = Uri.parse(URL);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setDescription("Loading file PDF!");
        request.allowScanningByMediaScanner();
        // The name and extension are taken from the URL alone, since no content disposition is
        // passed; for example, ".../catalog.pdf" gives "catalog.pdf".
        nameOfFile = URLUtil.guessFileName(URL, null, MimeTypeMap.getFileExtensionFromUrl(URL));
        Log.i(TAG,"Name FilePDF : " +nameOfFile);
        request.setDestinationInExternalFilesDir(context,Environment.DIRECTORY_DOWNLOADS+"/CATALOG DOWNLOAD/", nameOfFile);
        DownloadManager mgr = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // The id is stored before the receiver is registered, so onComplete compares against this
        // download.
        id = mgr.enqueue(request);
        context.registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }
}
