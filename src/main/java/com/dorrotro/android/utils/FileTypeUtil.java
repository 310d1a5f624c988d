/*
 * Classifies files by lowercase extension and reports facts about external storage.
 * getFileExtension is the single parser: isApk, isAudio, isPic and isVideo each look up its result
 * in a HashSet built once from the matching extension array, so a name with no usable extension
 * gives false. The other helpers read external storage through Environment and StatFs, format byte
 * counts and remaining download time as text, and scale a video frame into a thumbnail. All
 * members are static and nothing writes to the sets after class initialization, so the calls need
 * no order.
 */
package com.dorrotro.android.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * 获取文件类型
 **/
@SuppressLint("NewApi")
public class FileTypeUtil {

    public static final String TAG = "FileTypeUtil";

    /**
     * These are doubles so that the divisions in showFileSize keep their fraction; 1024 * 1024 *
     * 1024 is computed in int as 1073741824, which still fits.
     */
    private static final double GB = 1024 * 1024 * 1024;// 定义GB的计算常量
    private static final double MB = 1024 * 1024;// 定义MB的计算常量
    private static final double KB = 1024;// 定义KB的计算常量

    public static final String APK_EXTENSIONS[] = {"apk"};
    /**
     * Extensions are lowercase and have no dot, matching what getFileExtension returns; mp2 is in
     * both the audio and video lists, so such a file passes both isAudio and isVideo.
     */
    private static final String AUDIO_EXTENSIONS[] = {
            //音频
            "3ga", "a52", "aac", "ac3", "adt", "adts", "aif", "aifc",
            "aiff", "aob", "ape", "awb", "caf", "dts", "flac", "it", "m4a", "m4p",
            "mid", "mka", "mlp", "mod", "mpa", "mp1", "mp2", "mp3", "mpc", "mpga",
            "oga", "ogg", "oma", "opus", "ra", "ram", "rmi", "s3m", "spx", "tta",
            "voc", "vqf", "w64", "wav", "wma", "wv", "xa", "xm"
    };
    
    public static final String PIC_EXTENSIONS[] = {
    		//图片
            "png", "bmp", "jpg", "tiff", "tif", "gif", "tga"               
    };
    
    private static final String VIDEO_EXTENSIONS[] = {
            //视频
            "mp4", "mkv", "mov", "avi", "rm", "rmvb", "3gp", "flv",
            "ts", "m4v", "wmv", "asf", "m2ts", "vob", "3g2", "3gp2", "3gpp", "amv",
            "divx", "drc", "dv", "f4v", "gvi", "gxf", "m1v", "m2v", "m2t", "m3u8",
            "mp2", "mp2v", "mp4v", "mpe", "mpeg", "mpeg1", "mpeg2", "mpeg4", "mpg",
            "mpv2", "mts", "mtv", "mxf", "mxg", "nsv", "nuv", "ogm", "ogv", "ogx",
            "ps", "rec", "tod", "tts", "vro", "webm", "wm", "wtv", "xesc", "evo", "vidon", "tp", "dat"
    };
    
    /**
     * Each set is built once from its array, so each isX check is a constant-time lookup;
     * HashSet.contains accepts null and returns false, which covers names with no extension.
     */
    private static final HashSet<String> mHashVideo = new HashSet<String>(Arrays.asList(VIDEO_EXTENSIONS));

    private static final HashSet<String> mHashPic = new HashSet<String>(Arrays.asList(PIC_EXTENSIONS));
    
    private static final HashSet<String> mHashAudio = new HashSet<String>(Arrays.asList(AUDIO_EXTENSIONS));
    
    private static final HashSet<String> mHashAPK= new HashSet<String>(Arrays.asList(APK_EXTENSIONS));
    
    /**
     * Uses reflection to call StorageManager's getVolumePaths and getVolumeState, and keeps each
     * path whose state is "mounted" and which differs from sdcard_path. It returns null if a
     * method lookup fails before the list is created. If an invoke fails inside the loop, it
     * returns the volumes gathered so far. Errors are printed, not thrown.
     */
    @SuppressLint("NewApi")
    private static List<File> getExtSdcardPathsForStorageManager(String sdcard_path,
    		StorageManager mStorageManager) {
    	List<File> list = null;
    	try {
    		Method getVolumePaths = StorageManager.class
    				.getMethod("getVolumePaths");
    		Method getVolumeState = StorageManager.class.getMethod(
    				"getVolumeState", String.class);
    		getVolumeState.setAccessible(true);
    		getVolumePaths.setAccessible(true);
    		Object result = getVolumePaths.invoke(mStorageManager);
    		list = new ArrayList<File>();
    		for (int i = 0; i < ((String[]) result).length; i++) {
    			String path = ((String[]) result)[i];
    			String state = (String) getVolumeState.invoke(mStorageManager,
    					path);
    			
    			if (!sdcard_path.equals(path) && "mounted".equals(state)) {
    				list.add(new File(path));
    			}
    		}
    	} catch (NoSuchMethodException e) {
    		e.printStackTrace();
    	} catch (IllegalArgumentException e) {
    		e.printStackTrace();
    	} catch (IllegalAccessException e) {
    		e.printStackTrace();
    	} catch (InvocationTargetException e) {
    		e.printStackTrace();
    	}
    	return list;
    }
    
    /**
     * Returns the text after the last dot, lowercased with the default locale, so "Movie.MP4"
     * gives "mp4". It returns null when there is no dot, when the dot is the first character
     * (".nomedia") or the last ("file."), and when fullName is null, because the resulting
     * exception is swallowed.
     */
    public static String getFileExtension(String fullName) {
    	
    	String fileExtension = null;
    	try{
    		int dotIndex = fullName.lastIndexOf(".");
        	if (dotIndex <= 0 || dotIndex >= fullName.length() - 1) {
        		return null;
        	}
    
        	fileExtension = fullName.substring(dotIndex + 1).toLowerCase(
        			Locale.getDefault());
    	}catch(Exception e){}
        
    	return fileExtension;
    }
    
    /**
     * Returns the public directory for a type such as Environment.DIRECTORY_MOVIES, or null when
     * that directory does not yet exist on external storage.
     */
    public static File getFileForType(String type) {
    	File storage = Environment.getExternalStoragePublicDirectory(type);
    	if (storage.exists()) {
    		return storage;
    	}
    	return null;
    }
    
    /**
     * Java文件操作 获取不带扩展名的文件名
     * @param fileName
     * @return
     */
    public static String getFileNameNoEx(String fileName) {
    	// Cuts at the last dot, so "a.b.mp4" gives "a.b" and ".nomedia" gives an empty string; a
    	// name without a dot, an empty string or null comes back unchanged.
    	if ((fileName != null) && (fileName.length() > 0)) {
    		int dot = fileName.lastIndexOf('.');
    		if ((dot >-1) && (dot < (fileName.length()))) {
    			fileName = fileName.substring(0, dot);
    		}
    	}
    	return fileName;
    }
    
    /**
     * 获取剩余时间
     * @param countLength
     * @param pastLength
     * @param pastTime
     * @return
     */
    public static String getResidueTime(long countLength, long pastLength, long pastTime) {
        String strTimeResidue;
        // A zero pastLength means there is no progress yet, so no rate can be computed and "00:00"
        // is returned instead of dividing by zero.
        if (pastLength != 0) {
        	// 秒: the bytes left at the speed so far, pastLength / pastTime
            int countSecond = (int) ((countLength - pastLength) * pastTime / pastLength);
            // Example: countLength 1000, pastLength 250 and pastTime 10 give 750 * 10 / 250 = 30
            // seconds and the text "0:30"; 7300 seconds gives 2 hours, 1 minute and 40 seconds,
            // shown as "2:01:40".
            int secondResidue = countSecond % 60;
            int minuteResidue = (countSecond / 60) % 60;
            int hourResidue = countSecond / 3600;
            if (hourResidue > 0) {
            	strTimeResidue = String.format("%01d:%02d:%02d",
                		hourResidue, minuteResidue,
                		secondResidue);
            } else {
            	strTimeResidue = String.format("%01d:%02d",
            			minuteResidue, secondResidue);
            }
        } else {
            strTimeResidue = "00:00";
        }
        return strTimeResidue;
    }
    
    /**
     * get space available size of SDCard 
     * @return
     */
    public static Long getSDAvailableSize() {
    	File path = Environment.getExternalStorageDirectory();     
    	StatFs sf = new StatFs(path.getPath());     
    	// getBlockSize returns int, but storing it in a long makes the product below long
    	// arithmetic, so volumes larger than 2 GB do not overflow; the result is in bytes.
    	long blockSize = sf.getBlockSize();     
    	long availCount = sf.getAvailableBlocks();     
    	long availableSpare = availCount * blockSize;     
    	return availableSpare;
    }
    
    /**
     * get total size of SDCard
     * @param context
     * @return
     */
    public static Long getSDTotalSize(Activity context) {    
    	File path = Environment.getExternalStorageDirectory();     
    	StatFs sf = new StatFs(path.getPath());     
    	// Uses the same long arithmetic as getSDAvailableSize, but counts every block rather than
    	// only the free ones, which gives the total in bytes.
    	long blockSize = sf.getBlockSize();     
    	long allCount = sf.getBlockCount();     
    	long allBlocks = allCount * blockSize;    
    	return allBlocks;
    }
    
    /**   
	 * 得到外部SD卡的路径 
	 *         
	 */
    public static String getSDcardPath() {
         // Returns the absolute path of the primary external storage directory, or null when
         // Environment reports none.
         File sdCardFile = null;
         String sdCardPath = null;
	        //获取根目录 
			if((sdCardFile = Environment.getExternalStorageDirectory())!=null)
			{
				sdCardPath = sdCardFile.getAbsolutePath();	
			}
         return sdCardPath;
    }
    
    /**   
	 * 得到外部SD卡的路径 
	 *         
	 * @return	返回路径
	*/
   public static File getSDcardPathFile() {
        // Does the same lookup as getSDcardPath but returns the File itself.
        File sdCardFile = null;
   	        //获取根目录 
   			if((sdCardFile = Environment.getExternalStorageDirectory())!=null)
   			{
   				return sdCardFile;	
   			}
   	    return null;
   }
    
    /**
     * create video thumbnail
     * @param path
     * @param width
     * @param height
     * @param kind
     * @return
     */
    public static Bitmap getVideoThumbnail(String path,int width, int height, int kind){

		// createVideoThumbnail grabs a frame at the size implied by kind, for example
		// MediaStore.Images.Thumbnails.MINI_KIND. extractThumbnail then center-crops and scales it
		// to width by height, and OPTIONS_RECYCLE_INPUT frees the intermediate frame.
		Bitmap bitmap = null;
		bitmap = ThumbnailUtils.createVideoThumbnail(path, kind);
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		return bitmap;
    }
    
    /**
     * check the file is apk file or not
     * @param filePath
     * @return
     */
    public static boolean isApk(String filePath){
    	
    	// Only "apk" matches, in any letter case because of the lowercasing; a path with no
    	// extension gives null, which the set never contains.
    	String fileType = getFileExtension(filePath);	
    	if (mHashAPK.contains(fileType)) {
			return true;
		}else{
			return false;
		}
    }
    
    /**
     * check the file is audio file or not
     * @param filePath
     * @return
     */
    public static boolean isAudio(String filePath){
    	
    	try{
    		String fileType = getFileExtension(filePath);	
        	if (mHashAudio.contains(fileType)) {
    			return true;
    		}else{
    			return false;
    		}
    	}catch(Exception e){
    		return false;
    	}
    }
    
    /**
     * check the file exists or not
     * @param path
     * @return
     */
    public static boolean isExist(String path) {  
    	// new File accepts any path string and only the filesystem check decides the result; a
    	// null path throws NullPointerException.
    	return new File(path).exists();     
    }  
    
    /**
     * check the file is photo file or not
     * @param filePath
     * @return
     */
    public static boolean isPic(String filePath){
    	
    	String fileType = getFileExtension(filePath);	
    	if (mHashPic.contains(fileType)) {
			return true;
		}else{
			return false;
		}
    }
    
    /**
     * check the file is video file or not
     * @param filePath
     * @return
     */
    public static boolean isVideo(String filePath){
    	
    	try{
    		String fileType = getFileExtension(filePath);	
        	if (mHashVideo.contains(fileType)) {
    			return true;
    		}else{
    			return false;
    		}
    	}catch(Exception e){
    		return false;
    	}
    }
    
    /**   
     * transfer file size
     * @param size
     * @return
     */
    public static String showFileSize(long size) {   
    	String strSize;   
    	// Uses KB below 1 MB, MB below 1 GB and GB above, with two decimals in the default locale.
    	// For example, 512 gives "0.50KB", 1536 gives "1.50KB" and 5242880 gives "5.00MB"; zero or
    	// negative sizes give "0KB".
    	if (size <= 0) {    
    		strSize = "0KB";   
    	} else if (size < KB) {   
    		strSize = String.format("%.2f", size / KB) + "KB";   
    	} else if (size < MB) {   
    		strSize = String.format("%.2f", size / KB) + "KB"; 
    	} else if (size < GB) {   
    		strSize = String.format("%.2f", size / MB) + "MB";   
    	} else {   
    		strSize = String.format("%.2f", size / GB) + "GB";
    	}   
    	return strSize;  
    } 
}
