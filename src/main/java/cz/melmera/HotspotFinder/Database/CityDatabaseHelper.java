/*
 * Creates the SQLite database holding one cities table of id, coordinates and name, and rebuilds
 * that table empty on any version change.
 */
package cz.melmera.HotspotFinder.Database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CityDatabaseHelper extends SQLiteOpenHelper {
    protected static final String TABLE_CITIES = "cities";
    /**
     * Projection used by CityProvider queries; its order sets the column order of their cursors,
     * and the nearest query adds dist after it.
     */
    public static String[] cityColumns = {"_id", "latitude", "longitude", "name"};

    
    public CityDatabaseHelper(Context context) {
        super(context, "hotspotfinder_cities", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        String sqlCreateCitiesTable = "CREATE TABLE " + TABLE_CITIES + "(";
        sqlCreateCitiesTable += "_id INTEGER PRIMARY KEY AUTOINCREMENT, ";
        sqlCreateCitiesTable += "latitude REAL, ";
        sqlCreateCitiesTable += "longitude REAL, ";
        sqlCreateCitiesTable += "name TEXT ";
        sqlCreateCitiesTable += ");";
        
        sqLiteDatabase.execSQL(sqlCreateCitiesTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Upgrade ignores both version numbers and discards every stored city.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_CITIES);
        onCreate(sqLiteDatabase);
    }
}
