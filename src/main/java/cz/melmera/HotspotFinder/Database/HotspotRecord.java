/*
 * Holds one hotspot's fields as boxed values and converts them for three uses: ContentValues keyed
 * by the hotspots table columns for inserts, name/value pairs for an HTTP form, and a distance in
 * metres from a given location. getDisplayAddress joins street and city for display. Latitude and
 * longitude must be set before toNameValuePairs or distanceFrom, which unbox them.
 */
package cz.melmera.HotspotFinder.Database;

import android.content.ContentValues;
import android.location.Location;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * Zaznam v databazi obsahujici udaje o pristupovem bode.
 */
public class HotspotRecord
{

    /**
     * Null for a record not yet stored; toContentValues then passes a null _id and the table
     * assigns one.
     */
    private Integer rowId;
    private Double latitude, longitude;
    private String name, description, link, street, city, country, psc, phone, ssid;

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

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getLink()
    {
        return link;
    }

    public void setLink(String link)
    {
        this.link = link;
    }

    public String getStreet()
    {
        return street;
    }

    public void setStreet(String street)
    {
        this.street = street;
    }

    public String getCity()
    {
        return city;
    }

    public void setCity(String city)
    {
        this.city = city;
    }

    public String getCountry()
    {
        return country;
    }

    public void setCountry(String country)
    {
        this.country = country;
    }

    public String getPsc()
    {
        return psc;
    }

    public void setPsc(String psc)
    {
        this.psc = psc;
    }

    public String getPhone()
    {
        return phone;
    }

    public void setPhone(String phone)
    {
        this.phone = phone;
    }

    public String getSsid()
    {
        return ssid;
    }

    public void setSsid(String ssid)
    {
        this.ssid = ssid;
    }
    
    /**
     * Street "Main Street 5" with city "Brno" gives "Main Street 5, Brno"; a null or empty street
     * gives the city alone, which may itself be null.
     */
    public String getDisplayAddress() {
        if (street != null && street.length() != 0)
            return street + ", " + city;
        
        return city;
    }
    
    /**
     * Prevede data z recordu do balicku s daty.
     *
     */
    public ContentValues toContentValues()
    {
        ContentValues values = new ContentValues();
        // The _id is included, so a record whose row id already exists in the table fails the
        // insert on the primary key.
        values.put("_id", getRowId());
        values.put("latitude", getLatitude());
        values.put("longitude", getLongitude());
        values.put("name",getName());
        values.put("description", getDescription());
        values.put("link", getLink());
        values.put("street", getStreet());
        values.put("city", getCity());
        values.put("country", getCountry());
        values.put("psc", getPsc());
        values.put("phone", getPhone());
        values.put("ssid", getSsid());
        
        return values;
    }
    
    /**
     * Unlike toContentValues it sends no row id and names the description descr instead of
     * description.
     */
    public List toNameValuePairs()
    {
        List list = new ArrayList<>();
        list.add(new BasicNameValuePair("name", getName()));
        list.add(new BasicNameValuePair("descr", getDescription()));
        list.add(new BasicNameValuePair("link", getLink()));
        list.add(new BasicNameValuePair("street", getStreet()));
        list.add(new BasicNameValuePair("city", getCity()));
        list.add(new BasicNameValuePair("country", getCountry()));
        list.add(new BasicNameValuePair("psc", getPsc()));
        list.add(new BasicNameValuePair("phone", getPhone()));
        list.add(new BasicNameValuePair("ssid", getSsid()));
        // Unboxing here means a null latitude or longitude throws NullPointerException.
        list.add(new BasicNameValuePair("latitude", Double.toString(getLatitude())));
        list.add(new BasicNameValuePair("longitude", Double.toString(getLongitude())));
        
        return list;
    }
    
    /**
     * Copies the given location, puts this hotspot's coordinates in the copy and measures back to
     * the original, so the input is left unchanged. distanceTo returns metres as a float and the
     * cast truncates, e.g. 152.8 becomes 152.
     */
    public int distanceFrom(Location current_location) {
        Location temp = new Location(current_location);
        temp.setLatitude(getLatitude());
        temp.setLongitude(getLongitude());
        return (int) temp.distanceTo(current_location);
    }
}
