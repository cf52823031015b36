package com.dordadex.db;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

@TargetApi(9)
public class DatabaseManager extends SQLiteOpenHelper
{
    private Context context = null;

    public SQLiteDatabase dbSqlite;
    /**
     * Databases handed out by name; closeAllDatabase and closeDatabase close the entries and drop
     * them from this map.
     */
    private Map<String, SQLiteDatabase> databases = new HashMap<String, SQLiteDatabase>();
    private static DatabaseManager mInstance = null;
    /**
     * Target for the asset copy, set in the constructor to the app's own databases folder, where
     * getDatabase opens it; checkDataBase and copyDataBase look only here.
     */
    private static String DB_PATH = "/data/data/com.example.cleanmaster/databases/";
    private static String DB_NAME = "gu.db";

    private DatabaseManager(Context c)
    {
        super(c, DB_NAME, null, 1);
        context = c;
        DB_PATH = getDatabaseFilepath() + "/";

    }

    /**
     * Does nothing when initManager has never run.
     */
    public static void closeAllDatabase()
    {

        if (mInstance != null)
        {
            for (SQLiteDatabase database : mInstance.databases.values())
            {
                if (database != null)
                    database.close();
            }

            mInstance.databases.clear();
        }
    }

    /**
     * Returns false when the asset cannot be opened or reads zero bytes.
     */
    private boolean copyAssetsToFilesystem(String assetsSrc, String des)
    {
        boolean result = false;
        InputStream istream;
        try
        {
            istream = context.getAssets().open(assetsSrc);
        } catch (IOException e)
        {
            e.printStackTrace();
            return result;
        }
        try
        {
            OutputStream ostream = new FileOutputStream(des);
            byte[] buffer = new byte[1024];
            // Copies chunk by chunk until the asset ends; an empty asset gives false.
            int length;
            long copied = 0;
            while ((length = istream.read(buffer)) > 0)
            {
                ostream.write(buffer, 0, length);
                copied += length;
            }
            istream.close();
            ostream.close();
            result = copied > 0;
        } catch (Exception e)
        {
        }
        return result;
    }

    /**
     * Example: "x.db" gives "x.db" in the app's databases folder, such as
     * "/data/data/a.b/databases/x.db" for package "a.b".
     */
    private String getDatabaseFile(String filename)
    {

        return getDatabaseFilepath() + "/" + filename;
    }

    private String getDatabaseFilepath()
    {

        // The folder where getWritableDatabase creates this helper's database.
        String databaseDir = context.getDatabasePath(DB_NAME).getParent();
        return databaseDir;
    }

    /**
     * Returns null until initManager has run.
     */
    public static DatabaseManager getManager()
    {
        return mInstance;

    }

    /**
     * The first context passed wins; later calls keep the existing instance.
     */
    public static void initManager(Context context)
    {
        if (mInstance == null)
        {
            mInstance = new DatabaseManager(context);
        }

    }

    @SuppressLint("NewApi")
    private boolean isFileEquals(String sql, String assets)
    {
        InputStream is = null;
        File f = null;
        if (is == null || f == null)
        {
            try
            {
                is = context.getAssets()
                        .open(assets);
                f = new File(sql);
            } catch (IOException e)
            {

                e.printStackTrace();
            }
        }
        boolean res = false;
        {
            try
            {
                // True when the sizes differ; any exception, including a failed asset open, yields
                // false.
                res = is.available() != f.length();

            } catch (Exception e)
            {
                return false;
            }
        }

        if (is != null)
        {
            try
            {
                {
                    // Deletes the file at sql whenever the asset opened, whatever the comparison
                    // result.
                    f.delete();
                    is.close();
                }
                is.close();

            } catch (Exception e)
            {

            }
        }
        return res;
    }

    /**
     * Returns false when no database is registered under name.
     */
    public boolean closeDatabase(String name)
    {
        boolean result = false;
        if (databases.get(name) != null)
        {
            databases.get(name).close();
            databases.remove(name);
            result = true;
        }
        return result;
    }

    /**
     * Creates a empty database on the system and rewrites it with your own
     * database.
     */
    public void createDataBase() throws IOException
    {
        // The copy happens only when no database can be opened at DB_PATH + DB_NAME.
        boolean dbExist = checkDataBase();
        if (!dbExist)
        {
            // By calling this method and empty database will be created into
            // the default system path
            // of your application so we are gonna be able to overwrite that
            // database with our database.
            this.getWritableDatabase().close();
            try
            {
                copyDataBase();
            } catch (IOException e)
            {
                e.printStackTrace();

                // One retry; a second IOException propagates to the caller.
                copyDataBase();
            }
        }
    }

    /**
     * Check if the database already exist to avoid re-copying the file each time
     * you open the application.
     *
     * @return true if it exists, false if it doesn't
     */
    public boolean checkDataBase()
    {
        SQLiteDatabase checkDB = null;
        try
        {
            String myPath = DB_PATH + DB_NAME;
            checkDB = SQLiteDatabase.openDatabase(myPath, null,
                    SQLiteDatabase.OPEN_READWRITE);
        } catch (SQLiteException e)
        {
            // database doesn't exist yet.
        }
        if (checkDB != null)
        {

            checkDB.close();

        }
        // Only a successful open counts as existing; a corrupt file counts as missing too.
        return checkDB != null ? true : false;
    }

    /**
     * Copies your database from your local assets-folder to the just created
     * empty database in the system folder, from where it can be accessed and
     * handled. This is done by transferring bytestream.
     */
    private void copyDataBase() throws IOException
    {
        // The source asset lives under "db/" in the assets folder.
        InputStream myInput = context.getAssets().open("db/" + DB_NAME);

        String outFileName = DB_PATH + DB_NAME;

        OutputStream myOutput = new FileOutputStream(outFileName);

        byte[] buffer = new byte[1024];
        int length;
        // Copies until read reports end of stream, in chunks of up to 1024 bytes.
        while ((length = myInput.read(buffer)) > 0)
        {
            myOutput.write(buffer, 0, length);
        }

        // Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();

    }

    /**
     * Returns null when context is null or the copy fails. The opened database is not added to the
     * databases map, so closeAllDatabase does not close it.
     */
    public SQLiteDatabase getDatabase(String filename)
    {
        SQLiteDatabase res = null;
        if (context != null)
        {
            getDatabaseFilepath();
            String filepath = getDatabaseFile(filename);

            try
            {
                createDataBase();

            } catch (IOException e)
            {
                e.printStackTrace();
                // The empty file left behind would count as installed next time.
                context.deleteDatabase(DB_NAME);
                return res;
            }
            // Opens in DB_PATH, where createDataBase copies; a failed copy returned null above.
            res = SQLiteDatabase.openDatabase(filepath, null,
                    SQLiteDatabase.OPEN_READWRITE);
        }
        return res;
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {

    }

}
