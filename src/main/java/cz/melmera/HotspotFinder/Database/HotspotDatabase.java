/*
 * Gives one shared access point to the hotspots database, with a nearest-N query, a lookup by id
 * and a converter from cursor rows to HotspotRecord. getInstance must run first, as it creates the
 * helper, and open must run before any query, since it sets the database the queries use. close
 * shuts the helper, after which open is needed again.
 */
package cz.melmera.HotspotFinder.Database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Databaze hotspotu, konkretni datove sady reprezentovane HotspotRecord
 */
public class HotspotDatabase
{
    /**
     * Created with the context of the first getInstance call only; contexts passed later are
     * ignored.
     */
    private static HotspotDatabaseHelper helper = null;

    private SQLiteDatabase database;
    
    private static HotspotDatabase instance = null;
    
    private HotspotDatabase() {}
    
    /**
     * Synchronized so two concurrent first calls cannot create two instances or helpers.
     */
    public static synchronized HotspotDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new HotspotDatabase();
            helper = new HotspotDatabaseHelper(context);
        }
        
        return instance;
    }
    
    public void open() {
        database = helper.getWritableDatabase();
    }
    
    public void close() {
        helper.close();
    }
    
    /**
     * Ten columns without country and ssid; fromCursor reads exactly these, so a cursor missing
     * any of them fails there.
     */
    private String[] columns = {"city", "description", "_id", "latitude", 
                                        "longitude", "link", "name", "phone", "psc", "street"};
    
    /**
     * Vrati Cursor s nejvyse result_limit nejblizsimi hotspoty serazenymi podle
     * priblizne vzdalenosti. Radky lze prevest pomoci HotspotDatabase#fromCursor.
     */
    public Cursor queryNearest(Double lat, Double lon, int result_limit) {
        Double cosinus = Math.cos(lat*Math.PI/180.0);
        String distExp = "((latitude - " + lat.toString() + ") * " +
               "(latitude - " + lat.toString() + ") + " +
               "(longitude - " + lon.toString() + ") * " +
               "(longitude - " + lon.toString() + ") * " +
               cosinus.toString() + " * " + cosinus.toString() + ")";
        // Rows hold these columns plus dist, sorted by the same cosine-scaled squared distance as
        // the providers use; LIMIT 0 returns no rows.
        String sql = "SELECT " + join(columns, ",") + ", " + distExp + " AS dist FROM hotspots ORDER BY dist LIMIT " + Integer.toString(result_limit);
        return database.rawQuery(sql, null);
    }
        
    public Cursor queryById(long id) {
        return database.query(HotspotDatabaseHelper.TABLE_HOTSPOTS, columns, "_id = ?", new String[]{Long.toString(id)}, null, null, null);
    }
    
    /**
     * Reads the cursor's current row, so the caller must first move it onto a row.
     */
    public static HotspotRecord fromCursor(Cursor cur)
    {
        HotspotRecord hs = new HotspotRecord();
        hs.setCity(cur.getString(cur.getColumnIndex("city")));
        hs.setDescription(cur.getString(cur.getColumnIndex("description")));
        hs.setRowId(cur.getInt(cur.getColumnIndex("_id")));
        hs.setLatitude(cur.getDouble(cur.getColumnIndex("latitude")));
        hs.setLongitude(cur.getDouble(cur.getColumnIndex("longitude")));
        hs.setLink(cur.getString(cur.getColumnIndex("link")));
        hs.setName(cur.getString(cur.getColumnIndex("name")));
        hs.setPhone(cur.getString(cur.getColumnIndex("phone")));
        hs.setPsc(cur.getString(cur.getColumnIndex("psc")));
        hs.setStreet(cur.getString(cur.getColumnIndex("street")));
        return hs;
    }

    public static String join(String r[], String delimiter) {
        String ret = "";
        for (int i = 0; i < r.length; i++) {
            if (i != 0) ret += delimiter;
            ret += r[i];
        }
        return ret;
    }
}
