/*
 * Serves the cities table to other components through a content URI. The UriMatcher routes queries
 * to a full listing, a name-prefix search or an ordering by approximate distance from a point,
 * with arguments read from URI query parameters; the caller's projection, selection and sort order
 * are not used. Inserts, transactional bulk inserts and deletes write to the single writable
 * database opened in onCreate, and each notifies observers of the URI it was given.
 */
package cz.melmera.HotspotFinder.Database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class CityProvider extends ContentProvider {

    public static final Uri contentUri = 
            Uri.parse("content://cz.melmera.HotspotFinder.Database.CityProvider/cities");
    
    private static final int CITY_DIRECTORY = 1;
    private static final int CITY_NEAREST = 2;
    private static final int CITY_NAME = 3;
    
    private CityDatabaseHelper dbHelper;
    private SQLiteDatabase database;
    private static final UriMatcher uriMatcher;
    
    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("cz.melmera.HotspotFinder.Database.CityProvider", "cities", CITY_DIRECTORY);
        // Arguments for these paths come as query parameters, e.g.
        // cities/nearest?lat=50.08&lon=14.42 or cities/name?name=Br.
        uriMatcher.addURI("cz.melmera.HotspotFinder.Database.CityProvider", "cities/nearest", CITY_NEAREST);
        uriMatcher.addURI("cz.melmera.HotspotFinder.Database.CityProvider", "cities/name", CITY_NAME);
    }
    @Override
    public boolean onCreate() {
        dbHelper = new CityDatabaseHelper(getContext());
        database = dbHelper.getWritableDatabase();
        return false;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Always empties the whole table; the selection arguments are not used, and the uri only
        // names what observers are told of.
        int count = database.delete(CityDatabaseHelper.TABLE_CITIES, null, null);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        long rowId = database.insert(CityDatabaseHelper.TABLE_CITIES, null, contentValues);
        getContext().getContentResolver().notifyChange(uri, null);
        // The returned URI is always built on contentUri, e.g. row 7 gives .../cities/7, whatever
        // URI the caller used.
        return ContentUris.withAppendedId(contentUri, rowId);
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] contentValues) {
        // All rows go in one transaction: if any insert throws, endTransaction runs without the
        // success mark and none are kept. The count returned is the array length, not the number
        // of rows stored; an empty array still notifies observers and returns 0.
        database.beginTransaction();
        
        try
        {
            for (ContentValues val : contentValues)
            {
                database.insert(CityDatabaseHelper.TABLE_CITIES, null, val);
            }
            database.setTransactionSuccessful();
        }
        finally {
          database.endTransaction();  
        }
        
        getContext().getContentResolver().notifyChange(uri, null);
        return contentValues.length;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor result;
        switch (uriMatcher.match(uri))
        {
            case CITY_DIRECTORY:
                result = queryAllCities();
                break;
            case CITY_NEAREST:
                // A missing or non-numeric lat or lon makes the parse throw before any query runs.
                result = queryNearestCities(Double.parseDouble(uri.getQueryParameter("lat")),
                                            Double.parseDouble(uri.getQueryParameter("lon")));
                break;
            case CITY_NAME:
                result = queryCitiesByName(uri.getQueryParameter("name"));
                break;
            default:
                throw new IllegalArgumentException("Unknown URI");
        }
        return result;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        return 0;
    }

    protected Cursor queryAllCities() {
        return database.query(CityDatabaseHelper.TABLE_CITIES, CityDatabaseHelper.cityColumns,
                null, null, null, null, null);
    }
    
    protected Cursor queryCitiesByName(String name) {
        // Prefix match, e.g. Br matches Brno; a null name becomes the pattern null%.
        return database.query(CityDatabaseHelper.TABLE_CITIES, CityDatabaseHelper.cityColumns, 
                "name LIKE ?", new String[]{name + "%"}, null, null, null);
    }
    
    /**
     * Sorts every city, with no limit, by squared distance in degrees, the longitude difference
     * scaled by the cosine of the given latitude. At latitude 50 the cosine is about 0.643, so a
     * city 0.1 degree east scores 0.01 × 0.413 ≈ 0.0041 and one 0.1 degree north scores 0.01,
     * putting the eastern one first. The square root is skipped because it would not change the
     * order.
     */
    protected Cursor queryNearestCities(Double lat, Double lon) {
        // priblizna ctvercova vzdalenost, rozdil delek je zkracen kosinem zemepisne sirky
        Double cosinus = Math.cos(lat*Math.PI/180.0);
        String distExp = "((latitude - " + lat.toString() + ") * " +
               "(latitude - " + lat.toString() + ") + " +
               "(longitude - " + lon.toString() + ") * " +
               "(longitude - " + lon.toString() + ") * " +
               cosinus.toString() + " * " + cosinus.toString() + ")";
        String sql = "SELECT " + join(CityDatabaseHelper.cityColumns, ",") + ", " + distExp + 
                " AS dist FROM " + CityDatabaseHelper.TABLE_CITIES + " ORDER BY dist";
        return database.rawQuery(sql, null);
    }
    
    /**
     * Puts the delimiter only between items: {a, b, c} with a comma gives a,b,c, and an empty
     * array gives an empty string.
     */
    public static String join(String[] r, String delimiter) {
        String ret = "";
        for (int i = 0; i < r.length; i++) {
            if (i != 0) ret += delimiter;
            ret += r[i];
        }
        return ret;
    }
}
