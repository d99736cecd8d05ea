package cz.melmera.HotspotFinder.Database;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * Zaznam mesta v databazi se souradnicemi a nazvem.
 */
public class CityRecord
{

    private Integer rowId;
    private Double latitude, longitude;
    private String name;

    public Integer getRowId()
    {
        return rowId;
    }

    public void setRowId(Integer rowId)
    {
        this.rowId = rowId;
    }

    public Double getLatitude()
    {
        return latitude;
    }

    public void setLatitude(Double latitude)
    {
        this.latitude = latitude;
    }

    public Double getLongitude()
    {
        return longitude;
    }

    public void setLongitude(Double longitude)
    {
        this.longitude = longitude;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    @Override
    public int hashCode()
    {
        // The name must be set before hashing or comparing, because a null name makes this throw.
        return name.hashCode();
    }

    @Override
    public boolean equals(Object other)
    {
        // Equality comes from the name alone, as hashCode does, so coordinates and row id are
        // ignored.
        boolean result = false;
        //2 zaznamy jsou stejne, kdyz maji stejny nazev
        if (other != null && other instanceof CityRecord)
        {
            CityRecord other_record = (CityRecord) other;
            if (this.name.equals(other_record.name))
            {
                result = true;
            }
        }

        return result;
    }

    /**
     * Prevede data z recordu do balicku s daty.
     *
     */
    public ContentValues toContentValues()
    {
        ContentValues values = new ContentValues();
        // A null row id goes in as NULL, and SQLite then assigns a fresh key to the INTEGER
        // PRIMARY KEY column.
        values.put("_id", getRowId());
        values.put("latitude", getLatitude());
        values.put("longitude", getLongitude());
        values.put("name", getName());
        return values;
    }

    /**
     * Vytvori novou instanci tridy z dat v Cursoru.
     *
     */
    public static CityRecord fromCursor(Cursor cur)
    {
        // The cursor must be positioned on a row and must contain all four columns.
        CityRecord record = new CityRecord();
        record.setRowId(cur.getInt(cur.getColumnIndex("_id")));
        record.setLatitude(cur.getDouble(cur.getColumnIndex("latitude")));
        record.setLongitude(cur.getDouble(cur.getColumnIndex("longitude")));
        record.setName(cur.getString(cur.getColumnIndex("name")));
        return record;
    }
}
