/*
 * Turns a Uri from a picker into a local file path. Document Uris are split by provider authority.
 * External-storage ids map straight to a path, and download and media ids become content Uris that
 * getDataColumn queries for the _data column. Plain content Uris are queried directly, and file
 * Uris give their own path. Every other case gives null.
 */
package com.ct.HaoHuang.utils

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore

class FileUtil {
    companion object {
        /**
         * The local file path behind a picked Uri (document, media, download, content or file
         * Uri); null when it has none.
         */
        fun getPath(context: Context?, uri: Uri?): String? {
            if (context == null || uri == null) {
                return null
            }
            if (DocumentsContract.isDocumentUri(context, uri)) {
                val docId = DocumentsContract.getDocumentId(uri)
                when (uri.authority) {
                    "com.android.externalstorage.documents" -> {
                        // "primary:DCIM/a.jpg" splits into "primary" and "DCIM/a.jpg", which gives
                        // the external storage directory plus "/DCIM/a.jpg"; an id for any other
                        // volume falls through to null.
                        val split = docId.split(":")
                        if ("primary".equals(split[0], true) && split.size > 1) {
                            return Environment.getExternalStorageDirectory().toString() + "/" + split[1]
                        }
                    }
                    "com.android.providers.downloads.documents" -> {
                        // Newer systems give "raw:/path" ids.
                        if (docId.startsWith("raw:")) {
                            // Drops the four characters of "raw:" and keeps the path after them.
                            return docId.substring(4)
                        }
                        // An id that is not a number gives null.
                        val id = docId.toLongOrNull() ?: return null
                        val contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), id)
                        return getDataColumn(context, contentUri, null, null)
                    }
                    "com.android.providers.media.documents" -> {
                        // "image:42" picks the images table and queries it with _id=42.
                        val split = docId.split(":")
                        val contentUri = when (split[0]) {
                            "image" -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                            "video" -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                            "audio" -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                            else -> MediaStore.Files.getContentUri("external")
                        }
                        return getDataColumn(context, contentUri, "_id=?", arrayOf(split[1]))
                    }
                }
                // Reached by a document from another provider, or by a volume other than primary.
                return null
            }
            if ("content".equals(uri.scheme, true)) {
                return getDataColumn(context, uri, null, null)
            }
            if ("file".equals(uri.scheme, true)) {
                return uri.path
            }
            return null
        }

        /**
         * The _data column of the Uri's first row; null when there is none.
         */
        private fun getDataColumn(context: Context, uri: Uri, selection: String?, selectionArgs: Array<String>?): String? {
            try {
                // use closes the cursor, even on the early return from inside the block.
                context.contentResolver.query(uri, arrayOf("_data"), selection, selectionArgs, null)?.use { cursor ->
                    if (cursor.moveToFirst()) {
                        return cursor.getString(cursor.getColumnIndexOrThrow("_data"))
                    }
                }
            } catch (e: Exception) {
                // Failures such as a missing _data column or a denied read are logged and give
                // null.
                e.printStackTrace()
            }
            return null
        }
    }
}
