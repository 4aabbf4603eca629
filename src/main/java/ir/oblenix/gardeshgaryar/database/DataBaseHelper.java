/*
 * Gives access to a SQLite database that ships in the app's assets. copyDataBase copies it once
 * into the files directory under databases, and the constructor records that directory in the
 * static DB_PATH. open then attaches a read-write handle that the query methods use. The query
 * methods read the newest created_at or updated_at text in the feature and application tables, and
 * getMaxUpdate merges them into one value. Calls must go constructor, open, queries, close; a
 * query before open finds db null.
 */
package ir.oblenix.gardeshgaryar.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import ir.oblenix.gardeshgaryar.app.G;
import ir.oblenix.gardeshgaryar.app.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

@SuppressWarnings("ConstantConditions")
public class DataBaseHelper
{

    private static final String DATABASE_NAME = "database.sqlite";
    private static final int  DATABASE_VERSION = 1;
    /**
     * Static and reassigned by every constructor call; open builds its path from it, so an
     * instance must exist before open.
     */
    public static String DB_PATH;

    private SQLiteDatabase db;
    private final Context context;
    /**
     * SQLiteOpenHelper named after the same file; close shuts it, and no query here reads through
     * it.
     */
    private DatabaseHelper DBHelper;

    public DataBaseHelper(Context ctx)
    {
        this.context = ctx;
        DB_PATH = G.context.getFilesDir().getPath()+"/databases/";
        DBHelper = new DatabaseHelper(context);
    }

    public DataBaseHelper open() throws SQLException
    {

        String myPath = DB_PATH + DATABASE_NAME;
        // OPEN_READWRITE without a create flag means the file must already exist, normally placed
        // by copyDataBase; otherwise openDatabase throws an SQLiteException, a subclass of the
        // declared SQLException.
        db = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);

        return this;
    }

    public void close()
    {

        // Closes the handle opened by open() as well as the SQLiteOpenHelper.
        if (db != null)
            db.close();
        DBHelper.close();

    }

    // Copies the bundled database from assets on first run only
    public static void copyDataBase() {

        try {

            String path = G.context.getFilesDir().getPath() +"/databases";
            File file = new File(path);
            // The copy is gated on the directory, not the file: once the databases directory
            // exists, later calls copy nothing, even if database.sqlite is absent.
            if (!file.exists()) {
                file.mkdirs();
                try {
                    file.createNewFile();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                InputStream in = G.context.getAssets().open(DATABASE_NAME);
                OutputStream out = new FileOutputStream(path + "/" + DATABASE_NAME);
                // copyDB closes both streams itself, whether or not the copy succeeds.
                copyDB(in, out);
            }
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }


    private static void copyDB(InputStream in,OutputStream out) throws IOException {
        // Copies in 1024-byte chunks; read returns -1 at end of stream, which ends the loop.
        byte[] buffer = new byte[1024];
        int read;
        try {
            while((read = in.read(buffer)) > 0){
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    private static class DatabaseHelper extends SQLiteOpenHelper
    {
        DatabaseHelper(Context context)
        {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w("onUpgrade", "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
        }
    }

    public String getFeatureMaxUpdate() {
        String update = "";
        String create = "";

        Cursor cursor = db.rawQuery("select max(updated_at) as max_update from feature", null);
        // max() yields one row even on an empty table, holding null, so moveToFirst succeeds and
        // getString returns null.
        if (cursor.moveToFirst()) {
            update = cursor.getString(cursor.getColumnIndex("max_update"));
        }
        cursor.close();

        cursor = db.rawQuery("select max(created_at) as max_create from feature", null);
        if (cursor.moveToFirst()) {
            create = cursor.getString(cursor.getColumnIndex("max_create"));
        }
        cursor.close();

        // Null from an empty table or an all-null column becomes the empty string, so compareTo
        // below cannot throw.
        if ( update == null)
            update = "";
        if ( create == null)
            create = "";

        // Compares text, not time, so the order is right only when values share one width and
        // format; for example "9" beats "10". On a tie the created value is returned.
        if (update.compareTo(create) > 0) {
            return update;
        } else {
            return create;
        }
    }

    public String getApplicationMaxUpdate() {
        String update = "";
        String create = "";

        Cursor cursor = db.rawQuery("select max(updated_at) as max_update from application", null);
        if (cursor.moveToFirst()) {
            update = cursor.getString(cursor.getColumnIndex("max_update"));
        }
        cursor.close();

        cursor = db.rawQuery("select max(created_at) as max_create from application", null);
        if (cursor.moveToFirst()) {
            create = cursor.getString(cursor.getColumnIndex("max_create"));
        }
        cursor.close();

        if ( update == null)
            update = "";
        if ( create == null)
            create = "";

        if (update.compareTo(create) > 0) {
            return update;
        } else {
            return create;
        }
    }
    public String getMaxUpdate(){
        // Starting at "0" means two empty results still return "0": "" compared with "0" is
        // negative, so neither branch replaces it.
        String maxUpdate = "0";
        String featureMaxUpdate = getFeatureMaxUpdate();
        String applicationMaxUpdate = getApplicationMaxUpdate();

        if ( featureMaxUpdate.compareTo(maxUpdate) >= 0 ) {
            maxUpdate = featureMaxUpdate;
        }
        // With >= an equal value replaces the current one, giving the same text. Example: feature
        // "" and application "5" give "5".
        if ( applicationMaxUpdate.compareTo(maxUpdate) >= 0 ) {
            maxUpdate = applicationMaxUpdate;
        }
        Logger.Log("featureMaxUpdate : "+featureMaxUpdate + " , applicationMaxUpdate : "+applicationMaxUpdate+" , ");
        return maxUpdate;
    }
}
