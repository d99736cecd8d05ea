/*
 * Serves hotspot data through content URIs, routed by a UriMatcher to queries for the nearest N
 * hotspots, hotspots in a city by name, hotspots in a city by distance, one hotspot by id, and a
 * city list derived from the hotspot rows. Arguments come from URI query parameters or the id path
 * segment; the caller's projection, selection and sort order are not used. Inserts, transactional
 * bulk inserts and deletes go to the writable database opened once in onCreate, and each notifies
 * observers of the given URI.
 */
package cz.melmera.HotspotFinder.Database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

public class HotspotProvider extends ContentProvider {

    public static final Uri hotspotsUri = 
            Uri.parse("content://cz.melmera.HotspotFinder.Database.HotspotProvider/hotspots");
    
    /**
     * These cities are computed from hotspot rows by queryCities, not read from CityProvider's
     * table.
     */
    public static final Uri citiesUri = 
            Uri.parse("content://cz.melmera.HotspotFinder.Database.HotspotProvider/cities");
    
    private static final int HOTSPOTS_DIRECTORY = 1;
    private static final int HOTSPOTS_NEAREST = 2;
    private static final int HOTSPOTS_BY_CITY = 3;
    private static final int HOTSPOTS_BY_CITY_NEAREST = 4;
    private static final int HOTSPOT_BY_ID = 5;
    
    private static final int CITIES = 6;
    
    private HotspotDatabaseHelper hotspotsHelper;
    private SQLiteDatabase database;
    private static final UriMatcher uriMatcher;
    
    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("cz.melmera.HotspotFinder.Database.HotspotProvider", "hotspots", HOTSPOTS_DIRECTORY);
        // The # wildcard matches digits only, so hotspots/42 is an id lookup while
        // hotspots/nearest falls to its own pattern.
        uriMatcher.addURI("cz.melmera.HotspotFinder.Database.HotspotProvider", "hotspots/#", HOTSPOT_BY_ID);
        uriMatcher.addURI("cz.melmera.HotspotFinder.Database.HotspotProvider", "hotspots/nearest", HOTSPOTS_NEAREST);
        uriMatcher.addURI("cz.melmera.HotspotFinder.Database.HotspotProvider", "hotspots/city", HOTSPOTS_BY_CITY);
        uriMatcher.addURI("cz.melmera.HotspotFinder.Database.HotspotProvider", "hotspots/city/nearest", HOTSPOTS_BY_CITY_NEAREST);
        
        uriMatcher.addURI("cz.melmera.HotspotFinder.Database.HotspotProvider", "cities", CITIES);
    }
    @Override
    public boolean onCreate() {
        hotspotsHelper = new HotspotDatabaseHelper(getContext());
        database = hotspotsHelper.getWritableDatabase();
        return false;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Always empties the whole hotspots table; the selection arguments are not used, and the uri
        // only names what observers are told of.
        int count = database.delete(HotspotDatabaseHelper.TABLE_HOTSPOTS, null, null);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        long rowId = database.insert(HotspotDatabaseHelper.TABLE_HOTSPOTS, null, contentValues);
        getContext().getContentResolver().notifyChange(uri, null);
        // Built on hotspotsUri whatever URI was passed, e.g. row 12 gives .../hotspots/12.
        return ContentUris.withAppendedId(hotspotsUri, rowId);
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] contentValues) {
        // One transaction for the whole array: an exception from any insert leaves none of the
        // rows stored. The return value is the array length regardless of how many inserts
        // succeeded.
        database.beginTransaction();
        
        try
        {
            for (ContentValues val : contentValues)
            {
                database.insert(HotspotDatabaseHelper.TABLE_HOTSPOTS, null, val);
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
        long rowId;
        switch (uriMatcher.match(uri))
        {
            case HOTSPOTS_NEAREST:
                // lat, lon and limit are all required; a missing or malformed one makes its parse
                // throw.
                result = queryNearestHotspots(Double.parseDouble(uri.getQueryParameter("lat")),
                                            Double.parseDouble(uri.getQueryParameter("lon")), 
                                            Integer.parseInt(uri.getQueryParameter("limit")));
                break;
            case HOTSPOTS_BY_CITY:
                // A null city turns into the pattern null% in queryHotspotsByCity.
                result = queryHotspotsByCity(uri.getQueryParameter("city"));
                break;
            case HOTSPOTS_BY_CITY_NEAREST:
                result = queryNearestHotspotsByCity(uri.getQueryParameter("city"), 
                        Double.parseDouble(uri.getQueryParameter("lat")),
                        Double.parseDouble(uri.getQueryParameter("lon")));
                break;
            case HOTSPOT_BY_ID:
                // The matcher has already checked that the segment is digits; one too long for a
                // long still makes the parse throw.
                rowId = Long.parseLong(uri.getLastPathSegment());
                result = queryHotspotById(rowId);
                break;
            case CITIES:
                result = queryCities();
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

    /**
     * Ranks by squared degree distance with longitude differences scaled by cos(lat), so near the
     * equator both axes weigh alike and toward the poles longitude counts less. At latitude 60 the
     * cosine is 0.5, so 0.2 degree of longitude weighs the same as 0.1 degree of latitude.
     */
    protected Cursor queryNearestHotspots(Double lat, Double lon, int limit) {
        // priblizna ctvercova vzdalenost, rozdil delek je zkracen kosinem zemepisne sirky
        Double cosinus = Math.cos(lat*Math.PI/180.0);
        String distExp = "((latitude - " + lat.toString() + ") * " +
               "(latitude - " + lat.toString() + ") + " +
               "(longitude - " + lon.toString() + ") * " +
               "(longitude - " + lon.toString() + ") * " +
               cosinus.toString() + " * " + cosinus.toString() + ")";
        // Rows carry the twelve hotspotColumns plus dist, at most limit of them.
        String sql = "SELECT " + TextUtils.join(",", HotspotDatabaseHelper.hotspotColumns) + ", " + distExp + 
                " AS dist FROM " + HotspotDatabaseHelper.TABLE_HOTSPOTS + " ORDER BY dist LIMIT " + Integer.toString(limit);
        return database.rawQuery(sql, null);
    }
    
    protected Cursor queryHotspotsByCity(String city) {
        // Prefix match on city, sorted by hotspot name.
        return database.query(HotspotDatabaseHelper.TABLE_HOTSPOTS, HotspotDatabaseHelper.hotspotColumns, 
                "city LIKE ?", new String[]{city + "%"}, null, null, "name");
    }
    
    /**
     * Same ranking as queryNearestHotspots but restricted to a city prefix and with no row limit;
     * the city is bound as a parameter while the coordinates are written into the SQL text.
     */
    protected Cursor queryNearestHotspotsByCity(String city, Double lat, Double lon) {
        Double cosinus = Math.cos(lat*Math.PI/180.0);
        String distExp = "((latitude - " + lat.toString() + ") * " +
               "(latitude - " + lat.toString() + ") + " +
               "(longitude - " + lon.toString() + ") * " +
               "(longitude - " + lon.toString() + ") * " +
               cosinus.toString() + " * " + cosinus.toString() + ")";
        String sql = "SELECT " + TextUtils.join(",", HotspotDatabaseHelper.hotspotColumns) + ", " + distExp + 
                " AS dist FROM " + HotspotDatabaseHelper.TABLE_HOTSPOTS + " WHERE city LIKE ? ORDER BY dist";
        return database.rawQuery(sql, new String[]{city + "%"});
    }
    
    protected Cursor queryHotspotById(long id) {
        return database.query(HotspotDatabaseHelper.TABLE_HOTSPOTS, HotspotDatabaseHelper.hotspotColumns, 
                "_id = ?", new String[]{Long.toString(id)}, null, null, null);
    }
    
    /**
     * Builds the city name by stripping every digit and slash, so district forms such as Praha 4
     * and Praha 10 both become Praha after trim.
     */
    protected Cursor queryCities() {
        // nazev mesta bez cislic a lomitek
        String _city = "replace(";
        _city += "replace(";
        _city += "replace(";
        _city += "replace(";
        _city += "replace(";
        _city += "replace(";
        _city += "replace(";
        _city += "replace(";
        _city += "replace(";
        _city += "replace(";
        _city += "replace(city, '9', ''), '8', ''), '7', ''), '6', ''), '5', ''), '4', ''), '3', ''), '2', ''), '1', ''), '0', ''), '/', '')";

        // GROUP BY 1 groups on the cleaned name, so each city gives one row whose latitude and
        // longitude are the averages over all its hotspots; rows have name, latitude and longitude
        // only.
        String sql = "SELECT DISTINCT trim(" + _city + ") AS name," +
                "AVG(latitude) AS latitude, " +
                "AVG(longitude) AS longitude FROM " + 
                HotspotDatabaseHelper.TABLE_HOTSPOTS + " GROUP BY 1 ORDER BY name";

        return database.rawQuery(sql, null);
    }
}
