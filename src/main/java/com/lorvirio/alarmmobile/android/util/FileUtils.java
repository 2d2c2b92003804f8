/*
 * Provides file helpers for the app: copying a file with a coded result, building share, view and
 * media-scan intents, and choosing where image sensor frames are written. Share and view intents
 * turn a File into a content URI through FileProvider under the authority from getAuthority, so
 * the file must lie in a path that provider exposes or getUriForFile throws
 * IllegalArgumentException. Both image sensor paths take their name from
 * buildImageSensorExternalFilename. The save path goes to the public Pictures folder, while the
 * share path goes through getCacheFile, which picks external or internal cache storage.
 */
package com.lorvirio.alarmmobile.android.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.system.ErrnoException;
import android.system.OsConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

public class FileUtils {
    private static final String IMAGE_SENSOR_CACHE_FOLDER_NAME = "ImageSensorCache";    
    
    /**
     * Builds the FileProvider authority from the package name, so it follows the application id;
     * getShareFileIntent and getViewFileIntent both depend on it matching the authority the
     * provider is registered under.
     */
    public static String getAuthority(Context context) {
        return context.getPackageName() + ".FILE_PROVIDER";
    }
    
    /**
     * Copies a file from source to destination.
     * 
     * @param src File to copy.
     * @param dst Destination file.
     * @return int Return code (0=success, 1=not enough storage, 2=unexpected error)
     */
    public static int copyFile(File src, File dst) {
        int retValue = 0;
        
        try {
            // Opening the output stream creates or truncates dst before any byte is copied, which
            // is why the failure paths delete it.
            FileChannel inChannel = new FileInputStream(src).getChannel();
            FileChannel outChannel = new FileOutputStream(dst).getChannel();
         
            try {
                // transferTo may move fewer bytes than asked, and comparing the count with the
                // source size catches that; for a 10-byte source where only 6 bytes move, dst is
                // deleted and 1 is returned.
                if(inChannel.transferTo(0, inChannel.size(), outChannel) == inChannel.size()) {
                    retValue = 0;
                } else {
                    dst.delete(); // Failed to transfer all bytes.  Delete garbage file.
                    retValue = 1; // Assume its because storage is full.
                }
            } finally {
                // Both channels are closed whether or not the transfer finished, and closing a
                // stream's channel also closes the stream.
                if(inChannel != null) {
                    inChannel.close();
                }
                
                if(outChannel != null) {
                    outChannel.close();
                }
            }
        } catch(Exception ex) {
            // Check if this is a "no space left on device" exception
            if(ex.getCause() instanceof ErrnoException && ((ErrnoException)ex.getCause()).errno == OsConstants.ENOSPC) {
                // ENOSPC is recognised only when it arrives as the cause of the thrown exception;
                // any other failure, including a missing source, returns 2 and does not delete
                // dst.
                dst.delete(); // Delete garbage file.
                retValue = 1; // No space left on device.
            } else {
                retValue = 2; // Unexpected error.
            }
        }
            
        return retValue;
    }
    
    /**
     * Creates an intent to be used for sharing a file.
     * 
     * @param context Context
     * @param file File to share.
     * @return Intent to be used for file sharing.
     */
    public static Intent getShareFileIntent(Context context, File file) {
        // getUriForFile throws IllegalArgumentException when the file is outside the paths the
        // provider exposes; this method does not catch it.
        Uri uriToFile = FileProvider.getUriForFile(context, getAuthority(context), file);        
        
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uriToFile);
        // The MIME type is asked from the content resolver for the provider URI, so receivers see
        // the type the provider reports for the file.
        shareIntent.setType(context.getContentResolver().getType(uriToFile));
        // Without this flag the receiving app could not open the content URI; the grant covers
        // reading only.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        
        return shareIntent;
    }
    
    /**
     * Creates an intent to be used for adding a file to the gallery.
     * 
     * @param file File to scan
     * @return Intent to be used by the media scanner service.
     */
    public static Intent getMediaScanIntent(File file) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // Unlike the share and view intents, this one carries a plain file URI, not a FileProvider
        // content URI.
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        
        return mediaScanIntent;
    }
    
    /**
     * Creates an intent to be used for viewing a file.
     * 
     * @param context Context
     * @param file File to view.
     * @return Intent to be used for viewing the file.
     */
    public static Intent getViewFileIntent(Context context, File file) {
        Uri uriToFile = FileProvider.getUriForFile(context, getAuthority(context), file);
        Intent viewIntent = new Intent(Intent.ACTION_VIEW, uriToFile);
        viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return viewIntent;
    }
    
    /**
     * Gets a file that can be used for image sensor's "save to external storage" functionality.
     * 
     * @param timestamp Timestamp of the image
     * @param frameIndex Index of the frame
     * @return File for saving image locally (external storage)
     */
    public static File getFileForImageSensorSave(long timestamp, int frameIndex) {
        // Creates the Pictures folder when it is absent so a caller can write the returned file
        // straight away.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        return new File(dir, buildImageSensorExternalFilename(timestamp, frameIndex));
    }
    
    /**
     * Gets a file that can be used for saving a image sensor's image for sharing.
     * 
     * @param context Context
     * @param timestamp Timestamp of the image
     * @param frameIndex Index of the frame
     * @return File for saving the image "internally" (app cache)
     */
    public static File getFileForImageSensorShare(Context context, long timestamp, int frameIndex) {
       // Returns null when getCacheFile finds no cache directory, so callers must check before
       // writing.
       return getImageSensorCacheFile(context, buildImageSensorExternalFilename(timestamp, frameIndex)); 
    }
    
    /**
     * Looks up a file within the imagesensor cache folder
     * 
     * @param context Context
     * @param filename The file to find.
     * @return File object of file (null if no cache directory was returned from context.)
     */
    private static File getImageSensorCacheFile(Context context, String filename) {
        return getCacheFile(context, IMAGE_SENSOR_CACHE_FOLDER_NAME, filename);
    }
    
    /**
     * Looks up a file within a subfolder of the application's cache folder.
     * 
     * @param context Context
     * @param cacheFolderName Name of folder within the app cache to look for the file in.
     * @param filename The file to find.
     * @return File object of file (null if no cache directory was returned from context.)
     */
    private static File getCacheFile(Context context, String cacheFolderName, String filename) {
        File cachePath = null;
        
        // When external storage is mounted the file goes into a named subfolder of the external
        // cache; otherwise cacheFolderName is not used and the file sits directly in the internal
        // cache directory.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // We need to use external storage.
            AlarmLogger.i("Image Sharing will use external storage");
            cachePath = new File(context.getExternalCacheDir(), cacheFolderName);
        } else {
            AlarmLogger.i("Image Sharing will use application cache directory");
            cachePath = context.getCacheDir();
        }
        
        File ret = null;
        
        if(cachePath != null) {
            // Creates the folder on first use so the returned File can be written without further
            // setup.
            if(!cachePath.exists()) {
                AlarmLogger.i("Creating cache directory " + cachePath.getAbsolutePath());
                cachePath.mkdirs();
            }
            
            ret = new File(cachePath, filename);
        } else {
            AlarmLogger.e("Failed getting cache directories from the system.");
        }
        
        return ret;
    }
    
    private static String buildImageSensorExternalFilename(long timestamp, int frameIndex){
        // The timestamp and frameIndex are appended as text with nothing between them, e.g.
        // timestamp 1500 and frame 2 give "imagesensor_15002.jpeg".
        return "imagesensor_" + timestamp + frameIndex + ".jpeg"; 
    }
}
