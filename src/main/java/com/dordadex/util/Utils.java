/*
 * Gathers static helpers that launch other packages' screens by package, component or action, and
 * read or clear browser search and visit records. They also turn drawables into scaled bitmaps,
 * format byte counts, query storage volumes, and open share, email and URL intents. Some launchers
 * catch the failure of startActivity and report it as a boolean or int, while others let it reach
 * the caller. Suggestion history flows from getHistoryRecords, which lists a package's content
 * providers, to getSugguestHistory, which queries one provider's suggestion URI.
 */
package com.dordadex.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Browser;
import android.util.Log;

import com.dordadex.R;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.List;

public class Utils {

    /**
     * These four strings and totalSize are public, static and non-final, so any class can read or
     * reassign them.
     */
    public static String PLAY_CACHED="play";
    public static String CLIPBOARD_CACHED="clipboard";
    public static String BROWSER_CACHED="browser";
    public static String CLEAR_ALL_CACHED="clear_all";

    public static int totalSize=0;
    /**
     * Each call reads the font asset again and creates a new Typeface; nothing is cached.
     */
    public static Typeface geTypeface(Context context){
        Typeface tf = Typeface.createFromAsset(context.getAssets(),"helvitca.ttf");
        return tf;
    }

    /**
     * FLAG_ACTIVITY_REORDER_TO_FRONT brings an already running instance of the target activity
     * forward instead of stacking a new one. If no activity matches, the exception is caught and
     * the method does nothing.
     */
    public static void callChromeHistory(Context context) {
        Intent _intent = new Intent(Intent.ACTION_VIEW);
        _intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        _intent.setData(Uri.parse("about://history"));
        _intent.setPackage("com.android.chrome");//chrome package name
        try {
            context.startActivity(_intent);
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * The int result of switchToPackage is dropped here, so the caller cannot tell whether
     * anything started.
     */
    public static void callDownloads(Context context){
        String packageName="com.android.providers.downloads.ui";
        Utils.switchToPackage(context,packageName);
    }


    /**
     * Returns 1 when startActivity returned normally and 0 when it threw
     * ActivityNotFoundException; other exceptions propagate.
     */
    public static int switchToPackage(Context context, String packageName)
    {
        int ret = 0;
        // Run the activity with the given package name
        Intent intent = new Intent();
        // getClassName returns "" when the package has no launcher activity, so the component then
        // names an empty class.
        intent.setClassName(packageName, getClassName(context, packageName));

        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        try
        {
            context.startActivity(intent);
            ret = 1;
        }
        catch (ActivityNotFoundException e)
        {
            ret = 0;
        }
        return (ret);
    }

    /**
     * Scans every launcher activity on the device and returns the first in the order
     * queryIntentActivities gives. When a package has several launcher activities, that order
     * decides which one is used.
     */
    public static String getClassName(Context context, String packageName)
    {
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        // Query the list of activities for the given package and get the
        // short class name
        List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo app : apps)
        {
            if (app.activityInfo.packageName.equals(packageName))
            {
                return app.activityInfo.name;
            }
        }
        return "";
    }

    /**
     * The component is explicit and nothing is caught, so a missing package or activity makes
     * startActivity throw to the caller.
     */
    public static void callGoogleSettings(Context context){
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.google.android.gms", "com.google.android.gms.common.settings.GoogleSettingsActivity"));
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        context.startActivity(intent);
    }

    /**
     * Returns true only if startActivity returned. A null context or any exception gives false.
     */
    public static boolean callQuickSearchSetting(Context context){
        boolean complete=false;
        if(context!=null){
            try{
                Intent intent=new Intent("android.search.action.SEARCH_SETTINGS");
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                context.startActivity(intent);
                complete=true;
            }catch(Exception e){
            }
        }
        return complete;
    }

    /**
     * Defaults to 1, so a null context, a null name or an uninstalled package all read as version
     * 1 instead of an error. An uninstalled package thus falls below both thresholds used in
     * callYouTubeSearchSetting.
     */
    public static int getPackageVersionCode(Context context,String packageName){
        int versionCode=1;
        if(context!=null){
            PackageManager packageManager=context.getPackageManager();
            if(packageName!=null && packageManager!=null){
                try{
                    PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
                    versionCode = packageInfo.versionCode;
                }catch(Exception e){
                }
            }
        }
        return versionCode;
    }

    /**
     * Runs three separate try blocks in order, and a failure in one does not stop the next. Only
     * the third start, the network-usage action aimed at the package, sets complete, so the second
     * start's outcome never affects the result.
     */
    public static boolean callYouTubeSearchSetting(Context context){
        boolean complete=false;
        if(context!=null){
            ComponentName component = null;
            try{
                int versionCode=getPackageVersionCode(context, "com.google.android.youtube");
                if(versionCode>=3000){
                    component = new ComponentName("com.google.android.youtube",
                            "com.google.android.youtube.app.froyo.phone.SettingsActivity");
                }
            }catch(Exception e){
            }
            try{
                Intent intent = new Intent();
                int versionCode=getPackageVersionCode(context, "com.google.android.youtube");
                // A version code of 2214 or more sets this component before the intent is sent.
                // Below that, component keeps whatever the block above left.
                if(versionCode >= 2214){
                    component = new ComponentName("com.google.android.youtube",
                            "com.google.android.youtube.SettingsActivity");
                }
                intent.setComponent(component);
                intent.addCategory(Intent.CATEGORY_DEVELOPMENT_PREFERENCE);
                context.startActivity(intent);
            }catch(Exception e){
            }
            try {
                Intent intent = new Intent("android.intent.action.MANAGE_NETWORK_USAGE");
                intent.setPackage("com.google.android.youtube");
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                context.startActivity(intent);
                complete=true;
            } catch (Exception e) {
            }
        }
        return complete;
    }

    /**
     * Renders the drawable at its intrinsic size, then scales it to the requested size with
     * filtering. createScaledBitmap may return the source itself when the size already matches, so
     * the source is recycled only when a different object came back and recycle is true.
     */
    public static Bitmap resizeDrawableBitmap(Drawable d, int newWidth, int newHeight, boolean recycle) {
        Bitmap oldBitmap = drawableToBitmap(d);
        Bitmap newBitmap = Bitmap.createScaledBitmap(oldBitmap, newWidth, newHeight, true);
        if (oldBitmap != newBitmap && recycle) {
            oldBitmap.recycle();
        }
        return newBitmap;
    }
    /**
     * Non-opaque drawables get ARGB_4444, which keeps alpha at 4 bits per channel; opaque ones get
     * RGB_565 with no alpha. Math.max keeps width and height at least 1, since drawables without
     * an intrinsic size report -1.
     */
    public static Bitmap drawableToBitmap (Drawable drawable) {
        Bitmap bitmap = null;
        Bitmap.Config bitmapConfig;
        int opacity = drawable.getOpacity();
        if (opacity != PixelFormat.OPAQUE) {
            bitmapConfig = Bitmap.Config.ARGB_4444;
        } else {
            bitmapConfig = Bitmap.Config.RGB_565;
        }
        bitmap = Bitmap.createBitmap(Math.max(drawable.getIntrinsicWidth(), 1), Math.max(drawable.getIntrinsicHeight(), 1), bitmapConfig);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(new Rect(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()));
        drawable.draw(canvas);
        return bitmap;
    }
    /**
     * Tries each provider authority in declaration order and stops at the first non-null array. A
     * missing package or a null provider array throws inside the try, which leaves length at 0 and
     * returns null.
     */
    public static String[] getHistoryRecords(Context mContext,String pcakgename) {

        ProviderInfo[] providers = null;
        int length = 0;

        try {
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(pcakgename, PackageManager.GET_PROVIDERS);
            providers = packageInfo.providers;
            length = providers.length;
        } catch(Exception e) {
            e.printStackTrace();
        }

        String[] mSuggest = null;
        if (length > 0) {
            for (int i = 0; i < length; i++) {
                mSuggest = getSugguestHistory(mContext, providers[i].authority);
                if (mSuggest != null) {
                    Log.e("Suggest history size", " "+mSuggest.length);
                    break;
                }
            }
        }
        return mSuggest;
    }
    /**
     * Goes on only when the provider reports the search-suggestion directory MIME type, compared
     * ignoring case. A null type, any other type or an exception from getType returns null.
     */
    public static String[]  getSugguestHistory(Context context, String authority) {

        Uri sugguestUri = Uri.parse("content://" + authority + "/search_suggest_query");
        ContentResolver resolver = context.getContentResolver();
        String type = null;
        String[] suggestV2 = null;

        try {
            type = resolver.getType(sugguestUri);
        } catch (IllegalArgumentException e) {
        } catch (Exception e) {
        }

        if (type != null) {
            boolean isV2 = false;
            try {
                isV2 = type.equalsIgnoreCase("vnd.android.cursor.dir/vnd.android.search.suggest");

            } catch (IllegalArgumentException e) {
                isV2 = false;
            } catch (Exception e) {
                isV2 = false;
            }
            if (isV2) {
                String selectionArgs[] = null;
                String[] projection = null;

                try {
                    // One empty selection argument is passed. The projection renames the query
                    // column to suggest_intent_query, the name looked up with getColumnIndex
                    // below.
                    selectionArgs = new String[] {
                            ""
                    };
                    projection = new String[] {
                            "_id", "query AS suggest_intent_query"
                    };
                } catch (IllegalArgumentException e) {
                }
                catch (Exception e) {
                }

                Cursor cursor = null;
                String suggestionQuey = "suggest_intent_query";

                try {
                    cursor = resolver.query(sugguestUri, projection, null, selectionArgs, null);

                    if (null == cursor)
                        return null;
                } catch(Exception e) {
                    return null;
                }

                try {
                    // The array is sized from getCount and filled row by row after moveToFirst. An
                    // exception while reading closes the cursor and falls through to return null.
                    suggestV2 = new String[cursor.getCount()];
                    int index = cursor.getColumnIndex(suggestionQuey);
                    String suggest = "";

                    cursor.moveToFirst();
                    for (int i = 0; i < cursor.getCount(); i++) {
                        suggest =cursor.getString(index);
                        suggestV2[i] = suggest;
                        cursor.moveToNext();
                    }
                    cursor.close();

                    return suggestV2;
                } catch (Exception e1) {
                    cursor.close();
                    e1.printStackTrace();
                }
            }

        }
        return null;
    }

    /**
     * Returns true only when both calls return. If the second throws, searches are already cleared
     * and the method returns false.
     */
    public static boolean deleteBrowserHistory(Context context){
        boolean complete=false;
        if(context!=null){
            try{
                Browser.clearSearches(context.getContentResolver());
                Browser.clearHistory(context.getContentResolver());
                complete=true;
            }catch(Exception ex){
                ex.printStackTrace();
            }
        }
        return complete;
    }

    /**
     * Looks the static method up by name through reflection and invokes it with a null receiver.
     * Any failure, including the method being absent on the running platform, returns null.
     */
    public static String[] getBrowserHistory(Context c){
        String[] sd = null;
        try {
            Method method = Browser.class.getMethod("getVisitedHistory", new Class[] { ContentResolver.class });
            method.setAccessible(true);
            sd = (String[])method.invoke(null, new Object[] { c.getContentResolver() });
        } catch (Exception e) {}
        return sd;
    } 

    /**
     * Same rounding as SdCardUtils.formatDecimal, but returned as text, so 0.5 at scale 2 prints
     * "0.50".
     */
    public static String formatDecimal(double value, int scale) {
        return new BigDecimal(value).setScale(scale, BigDecimal.ROUND_HALF_DOWN).toString();
    }

    /**
     * No space precedes the unit here, e.g. 1536 bytes gives "1.50KB".
     */
    public static String getTotalFormattedSize(long size) {
        String total="";
        if (size >= 1073741824) {
            total=formatDecimal(size / 1073741824d, 2)+"GB";
        } else if (size >= 1048576) {
            total=formatDecimal(size / 1048576d, 2)+"MB";
        } else if (size < 1048576) {
            total=formatDecimal(size / 1024d, 2)+"KB";
        }
        return total;
    }



    /**
     * Block size is widened to long before multiplying, as in SdCardUtils, so large volumes do not
     * overflow int.
     */
    public static long getTotalPhoneStorageSize(Context context) {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return (long) stat.getBlockSize() * stat.getBlockCount();
    }
    public static long getTotalSDCardStorageSize(Context context) {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return (long) stat.getBlockSize() * stat.getBlockCount();
    }

    public static long getAvailPhoneStorageSize(Context context) {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return (long) stat.getBlockSize() * stat.getAvailableBlocks();
    }

    public static long getAvailSDCardStorageSize(Context context) {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return (long) stat.getBlockSize() * stat.getAvailableBlocks();
    }


    /**
     * The URL comes from a string resource and nothing is caught, so a device with no handler for
     * it makes startActivity throw.
     */
    public static void onMoreAppsClick(Context context) {
        String url = context.getResources().getString(R.string.more_apps_url);
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        context.startActivity(i);
    }


    public static void onRateUsClick(Context context) {
        String url = context.getResources().getString(R.string.rate_us_url);
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        context.startActivity(i);

    }


    /**
     * The chooser lets the user pick the target app. The body joins a fixed phrase with the
     * rate-us URL resource.
     */
    public static void onShareClick(Context context) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareBody = "Download Ultimate cleaner app \n " + context.getString(R.string.rate_us_url);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Download " +context.getString(R.string.app_name));
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        context.startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }


    /**
     * The context must be an Activity, because it is cast for startActivityForResult with request
     * code 1; any other context throws ClassCastException.
     */
    public static void onEmailUsClick(Context context) {
        Intent i = new Intent(android.content.Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "support@apps.example" });
        ((Activity)context).startActivityForResult(Intent.createChooser(i, "Share Application using.."), 1);
    }

    /**
     * Same as the one-argument version, with the recipient supplied by the caller.
     */
    public static void onEmailUsClick(Context context,String email) {
        Intent i = new Intent(android.content.Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(android.content.Intent.EXTRA_EMAIL,new String[] { email });
        ((Activity)context).startActivityForResult(Intent.createChooser(i, "Share Application using.."), 1);
    }
}
