package com.dorrotro.android.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.provider.DocumentsContract;

import java.io.File;

/**
 * Opens the system file picker at the folder of a file (API 29 and up).
 */
public class DocumentHelper {

    public static void startActivity(Activity activity, String path, int requestCode) {
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        String folder = new File(path).getParent();
        // For example, root /storage/emulated/0 and /storage/emulated/0/Pictures/a.jpg give
        // "Pictures". A path outside the root gives "", which opens the storage root.
        String relative = folder != null && folder.startsWith(root) ? folder.substring(root.length()).replaceFirst("^/", "") : "";
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        // "primary:" plus the relative folder is the external storage provider's document id for
        // that folder.
        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, DocumentsContract.buildDocumentUri(
                "com.android.externalstorage.documents", "primary:" + relative));
        activity.startActivityForResult(intent, requestCode);
    }
}
