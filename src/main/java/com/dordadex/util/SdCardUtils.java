/*
 * Sums the sizes of the files that FileUtils.listFilesAsArray returns for one name filter per
 * extension in a string-array resource, starting from the external storage root. It turns byte
 * counts into two-decimal numbers and unit labels in binary steps, and reports total and free
 * bytes of the internal data volume and of external storage. Every size formatter shares one
 * ladder: at least 1024^3 bytes uses GB, at least 1024^2 uses MB, and anything smaller, zero and
 * negatives included, uses KB.
 */
package com.dordadex.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FilenameFilter;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class SdCardUtils {

    /**
     * `i` is a string-array resource id holding bare extensions such as "jpg", with no leading
     * dot. The total is the sum of f2.length() over every file returned for those filters.
     */
    public static long getFileSize(Context context,int i){
        File f = Environment.getExternalStorageDirectory();
        String SD_CARD_ROOT=f.toString();
        List<String> tFileList = new ArrayList<String>();
        Resources res = context.getResources();
        long totalSize=0;
        String tImageExtensions[] = res.getStringArray(i);
        FilenameFilter[] filter = new FilenameFilter[tImageExtensions.length];
        int i2 = 0;
        for (final String ext : tImageExtensions ) {
            // Each filter captures its own extension through the final loop variable and matches
            // names ending in a dot plus that extension. So "jpg" accepts "a.jpg" but not "ajpg"
            // or "a.JPG", because endsWith is case-sensitive.
            filter[i2] = new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    return name.endsWith("." + ext);
                }
            };
            i2++;
        }
        FileUtils fs = new FileUtils();
        File[] allMatchingFiles = fs.listFilesAsArray(new File(SD_CARD_ROOT), filter, -1);
        for (File f2 : allMatchingFiles)
        {
            tFileList.add(f2.getAbsolutePath());
            totalSize+=f2.length();
        }
        return totalSize;
    }

    /**
     * Builds the BigDecimal from the exact binary value of the double, then rounds to `scale`
     * places with exact ties going toward zero. For example, 2.5 at scale 0 gives 2 and 1.505 at
     * scale 2 gives 1.50 or 1.51 depending on its binary value.
     */
    public static BigDecimal formatDecimal(double value, int scale) {
        return new BigDecimal(value).setScale(scale, BigDecimal.ROUND_HALF_DOWN);
    }

    /**
     * The last branch catches every value the first two miss, so the result is never null. It
     * carries no unit: 1572864 bytes gives 1.50 (MB) and 512 bytes gives 0.50 (KB).
     */
    public static BigDecimal getTotalFormattedSize(long size) {
        BigDecimal total=null;
        if (size >= 1073741824) {
            total=formatDecimal(size / 1073741824d, 2);
        } else if (size >= 1048576) {
            total=formatDecimal(size / 1048576d, 2);
        } else if (size < 1048576) {
            total=formatDecimal(size / 1024d, 2);
        }
        return total;
    }
    /**
     * Example: 3221225472 bytes passes the first test and gives "3.00 GB".
     */
    public static String getTotalFormattedSizeWithString(long size) {
        String total="";
        if (size >= 1073741824) {
            total=formatDecimal(size / 1073741824d, 2)+" GB";
        } else if (size >= 1048576) {
            total=formatDecimal(size / 1048576d, 2)+" MB";
        } else if (size < 1048576) {
            total=formatDecimal(size / 1024d, 2)+" KB";
        }
        return total;
    }

    /**
     * getTotalFormattedSizeOnlyGB gives the matching label for the same size, since both use the
     * same thresholds.
     */
    public static String getTotalFormattedSizeWithOutString(long size) {
        String total="";
        if (size >= 1073741824) {
            total=formatDecimal(size / 1073741824d, 2)+" ";
        } else if (size >= 1048576) {
            total=formatDecimal(size / 1048576d, 2)+" ";
        } else if (size < 1048576) {
            total=formatDecimal(size / 1024d, 2)+" ";
        }
        return total;
    }

    /**
     * Despite the GB in its name, it returns whichever label the ladder picks, e.g. "MB" for
     * 1048576 through 1073741823 bytes.
     */
    public static String getTotalFormattedSizeOnlyGB(long size) {
        String total="";
        if (size >= 1073741824) {
            total="GB";
        } else if (size >= 1048576) {
            total="MB";
        } else if (size < 1048576) {
            total="KB";
        }
        return total;
    }


    public static long getTotalPhoneStorageSize(Context context) {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // The block size is widened to long before multiplying, because block size times block
        // count passes the int range on volumes over 2 GB.
        return (long) stat.getBlockSize() * stat.getBlockCount();
    }
    public static long getTotalSDCardStorageSize(Context context) {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return (long) stat.getBlockSize() * stat.getBlockCount();
    }

    public static long getAvailPhoneStorageSize(Context context) {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Available blocks, not the block count, are multiplied here, so this yields free bytes
        // rather than capacity.
        return (long) stat.getBlockSize() * stat.getAvailableBlocks();
    }

    public static long getAvailSDCardStorageSize(Context context) {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return (long) stat.getBlockSize() * stat.getAvailableBlocks();
    }
}
