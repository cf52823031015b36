/*
 * Keeps a per-day byte total in a private preference file, under a key made of a string resource
 * plus the day of the year. The same day in a later year therefore reads the earlier year's value.
 * Reading seeds an empty day with a random 15 to 29 MB. Adding starts from such a seed when
 * nothing is stored.
 */
package com.dordadex.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dordadex.R;

import java.util.Calendar;
import java.util.Random;

public class TotalCleanInfoUtil {

    public static long getTotalCleanToday(Context context){
        Random random = new Random();
        long mRandNum = 0;
        // nextInt(30) gives 0 to 29, and redrawing while below 15 leaves 15 to 29. The next line
        // scales that to megabytes, e.g. 20 becomes 20971520.
        while (mRandNum<15){
            mRandNum=random.nextInt(30);
        }
        mRandNum=mRandNum*1024*1024;
        SharedPreferences sharedPref = context.getSharedPreferences(context.getString(R.string.pref_name_total_clean), Context.MODE_PRIVATE);
        Calendar cal= Calendar.getInstance();
        long TotalClean=sharedPref.getLong(context.getString(R.string.pref_total_clean)+cal.get(Calendar.DAY_OF_YEAR), 0);
        // Seeds today's entry with the random value when nothing is stored yet
        if(TotalClean==0){
            mRandNum=mRandNum+TotalClean;
        }else
            mRandNum=TotalClean;
        // Writes back either the new seed or the unchanged stored value. On a day's first call the
        // caller gets 0 while the seed is saved.
        sharedPref.edit().putLong(context.getString(R.string.pref_total_clean) + cal.get(Calendar.DAY_OF_YEAR),mRandNum).commit();
        // Returns the value stored before this call
        return TotalClean;
    }
    public static void setTotalCleanToday(Context context,long cleanDataInLongByte){
        Random random = new Random();
        long mRandNum = 0;
        while (mRandNum<15){
            mRandNum=random.nextInt(30);
        }
        mRandNum=mRandNum*1024*1024;
        SharedPreferences sharedPref = context.getSharedPreferences(context.getString(R.string.pref_name_total_clean), Context.MODE_PRIVATE);
        Calendar cal= Calendar.getInstance();
        // The random value is only the default for an absent key. The first add of a day therefore
        // returns seed plus bytes, e.g. a 15 MB seed plus 1048576 stores 16 MB.
        long TotalClean=sharedPref.getLong(context.getString(R.string.pref_total_clean)+cal.get(Calendar.DAY_OF_YEAR), mRandNum);
        TotalClean=cleanDataInLongByte+TotalClean;
        sharedPref.edit().putLong(context.getString(R.string.pref_total_clean) + cal.get(Calendar.DAY_OF_YEAR),TotalClean).commit();
    }
}
