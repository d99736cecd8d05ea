/*
 * Creates the SQLite database at version 2 with one hotspots table of twelve columns, and on any
 * upgrade drops and recreates that table, so stored hotspots are lost. hotspotColumns names the
 * same twelve columns for use as a projection.
 */
package cz.melmera.HotspotFinder.Database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/*
 * Databaze, ve ktere jsou ulozeny vsechny HS spolu s informacemi o nich.
 */

public class HotspotDatabaseHelper extends SQLiteOpenHelper
{
    protected static final String TABLE_HOTSPOTS = "hotspots";
    /**
     * The order differs from the table definition; cursors queried with this projection follow
     * this order.
     */
    public static String[] hotspotColumns = {"city", "description", "_id", "latitude", "longitude",
            "link", "name", "country", "phone",
            "psc", "street", "ssid"};

    /**
     * Konstruktor s pevnym jmenem databaze a jeji verzi
     */
    public HotspotDatabaseHelper(Context context)
    {
        // Raising this version makes existing installs run onUpgrade and lose every hotspot row.
        super(context, "hotspotfinder", null, 2);
    }

    /**
     * Zalozeni tabulky hotspotu
     */
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        String sqlCreateHotspotsTable = "CREATE TABLE " + TABLE_HOTSPOTS + "(";
        // A row inserted with a null _id, as HotspotRecord.toContentValues gives for an unsaved
        // record, gets a new id here.
        sqlCreateHotspotsTable += "_id INTEGER PRIMARY KEY AUTOINCREMENT, ";
        sqlCreateHotspotsTable += "latitude REAL, ";
        sqlCreateHotspotsTable += "longitude REAL, ";
        sqlCreateHotspotsTable += "name TEXT, ";
        sqlCreateHotspotsTable += "description TEXT, ";
        sqlCreateHotspotsTable += "link TEXT, ";
        sqlCreateHotspotsTable += "street TEXT, ";
        sqlCreateHotspotsTable += "city TEXT, ";
        sqlCreateHotspotsTable += "country TEXT, ";
        sqlCreateHotspotsTable += "psc TEXT, ";
        sqlCreateHotspotsTable += "phone TEXT, ";
        sqlCreateHotspotsTable += "ssid TEXT";      
        sqlCreateHotspotsTable += ");";
            
        db.execSQL(sqlCreateHotspotsTable);
    }

    /**
     * Provede upgrade zahozenim tabulky a jejim opetovnym vytvorenim
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion,
            int newVersion)
    {
            database.execSQL("DROP TABLE IF EXISTS " + TABLE_HOTSPOTS);
            onCreate(database);
    }

}
