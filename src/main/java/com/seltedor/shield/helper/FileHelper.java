/*
 * Reads bundled assets through the current activity's AssetManager, and sums file sizes on disk.
 * The asset methods return false or "" when there is no current activity or the asset cannot be
 * opened. getDirTotalSize walks directories recursively and adds up the lengths of the plain
 * files.
 */
package com.seltedor.shield.helper;

import android.content.res.AssetManager;

import com.seltedor.shield.activity.ActivityManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class FileHelper {

	//read file in package
    static boolean isFileExistInPackage(String assetsPath) {
        AssetManager assetManager = null;
        InputStream inputStream = null;
        
        // With no current activity, this returns false without touching any assets.
        if (ActivityManager.getInstance().getCurActivity() != null) {
            assetManager = ActivityManager.getInstance().getCurActivity().getAssets();
            
            try {
                // Existence is tested by opening the asset, so any IOException counts as absent.
                inputStream = assetManager.open(assetsPath);
                inputStream.close();
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    	return false;
    }
    
    static String getFileDataInPackage(String assetsPath) {
    	AssetManager assetManager = null;
        InputStream inputStream = null;
        
        if (ActivityManager.getInstance().getCurActivity() != null) {
            assetManager = ActivityManager.getInstance().getCurActivity().getAssets();
            
            try {
                inputStream = assetManager.open(assetsPath);
                byte[] data = new byte[inputStream.available()];
                inputStream.read(data);
                // Decoded with the platform default charset.
                return new String(data);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The finally block runs after the return above too, so the stream is closed on
                // both paths.
                try { if (inputStream != null) inputStream.close(); } catch (IOException e) { }
            }
        }

    	// "" is returned both for a missing asset and for an empty one.
    	return "";
    }

	//get file' directory size
	public static long getDirTotalSize(String fileDir) {
		long totalSize = 0;
		
		File file = new File(fileDir);
		// A missing path gives 0, and a plain file gives its own length.
		if (!file.exists()) {
		    return 0;
		} else if (file.isFile()) {
		    return file.length();
		} else {
		    File[] subFiles = file.listFiles();
		    // listFiles returns null when the directory cannot be listed, which gives 0.
		    if (subFiles == null) {
		        return 0;
		    }
		    
		    for (int i = 0; i < subFiles.length; ++i) {
		        if (subFiles[i].isDirectory()) {
		            // Recursion sums nested directories. A directory with a 10-byte file and a
		            // subdirectory holding a 5-byte file gives 15.
		            totalSize += getDirTotalSize(subFiles[i].getAbsolutePath());
		        } else {
		            totalSize += subFiles[i].length();
		        }
		    }
		    
		    return totalSize;
		}
	}

}
