/*
 * Measures and empties the app's cache folders. cacheDirs gathers the folders. getFolderSize walks
 * each one recursively and adds up file lengths, and getFormatSize turns the byte total into text
 * in KB, MB or GB. clearAllCache deletes what is inside each folder through deleteDir, depth
 * first.
 */
package com.ct.HaoHuang.utils

import android.content.Context
import android.os.Environment
import java.io.File
import java.math.BigDecimal

/**
 * The app's cache: its internal cache folder and, when storage is mounted, its external one.
 */
class CacheUtil {
    companion object {

        private fun cacheDirs(context: Context): List<File> {
            val dirs = ArrayList<File>()
            dirs.add(context.cacheDir)
            // The external folder counts only when storage is mounted and externalCacheDir is not
            // null.
            if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
                context.externalCacheDir?.let { dirs.add(it) }
            }
            return dirs
        }

        /**
         * Size of both folders, e.g. "0.00KB" or "1.25MB".
         */
        fun getTotalCacheSize(context: Context): String {
            var size = 0L
            for (dir in cacheDirs(context)) {
                size += getFolderSize(dir)
            }
            return getFormatSize(size)
        }

        /**
         * Deletes everything inside both folders; the folders themselves stay.
         */
        fun clearAllCache(context: Context) {
            for (dir in cacheDirs(context)) {
                dir.listFiles()?.forEach { deleteDir(it) }
            }
        }

        /**
         * Children are deleted first because File.delete fails on a directory that is not empty;
         * clearAllCache ignores the result.
         */
        private fun deleteDir(file: File): Boolean {
            if (file.isDirectory) {
                file.listFiles()?.forEach { deleteDir(it) }
            }
            return file.delete()
        }

        private fun getFolderSize(file: File): Long {
            if (!file.isDirectory) {
                return file.length()
            }
            var size = 0L
            // A null listFiles (unreadable folder) adds 0.
            file.listFiles()?.forEach { size += getFolderSize(it) }
            return size
        }

        private fun getFormatSize(size: Long): String {
            // Dividing by 1024 always ends in a finite decimal, so no rounding mode is needed. 512
            // bytes gives "0.50KB", and 1310720 bytes gives 1280 KB, then "1.25MB".
            val kiloByte = BigDecimal(size).divide(BigDecimal(1024))
            if (kiloByte < BigDecimal(1024)) {
                return kiloByte.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB"
            }
            val megaByte = kiloByte.divide(BigDecimal(1024))
            if (megaByte < BigDecimal(1024)) {
                return megaByte.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB"
            }
            // GB is the largest unit, so even a total of thousands of GB stays in GB.
            val gigaByte = megaByte.divide(BigDecimal(1024))
            return gigaByte.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB"
        }
    }
}
