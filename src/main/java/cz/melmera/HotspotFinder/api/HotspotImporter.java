/*
 * Reads a hotspot export from a JsonReader into memory, then replaces the rows behind the hotspot
 * content URI with it. importJson walks the top-level object: it takes "count" as the expected
 * total and hands each element of "hotspots" to readHotspot. readHotspot fills a HotspotRecord and
 * passes it to addRecord, which keeps it as ContentValues and reports progress. The progress
 * listener must be set before importJson to receive updates. The database is written only after
 * the whole stream has been parsed.
 */
package cz.melmera.HotspotFinder.api;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.util.JsonReader;
import android.util.JsonToken;

import cz.melmera.HotspotFinder.Activity.DatabaseUpdateTask;
import cz.melmera.HotspotFinder.Database.HotspotProvider;
import cz.melmera.HotspotFinder.Database.HotspotRecord;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Helper class for hotspot JSON imports from Hotspot Finder server
 *
 */

public class HotspotImporter {
    private Context context;
    /**
     * Rows collect here for the life of the instance and are written only once parsing has
     * finished.
     */
    private List<ContentValues> records = new ArrayList<ContentValues>();
    /**
     * Total announced by the server's "count" key; it stays 0 until that key has been read.
     */
    private int count = 0;
    private int parsedCount = 0;
    private DatabaseUpdateTask progressListener = null;

    public HotspotImporter(Context context) {
        this.context = context;
    }

    public void setProgressListener(DatabaseUpdateTask listener) {
        this.progressListener = listener;
    }
    
    /**
     * Parse JSON in given {@link android.util.JsonReader} and add hotspot records
     * to database table.
     * 
     * @param reader JsonReader to use
     * @return false when reading failed and the stored hotspots were left as they were
     */
    public boolean importJson(JsonReader reader) {
        try {
            reader.beginObject();

            while (reader.hasNext()) {                
                String name = reader.nextName();
                // Top-level keys may come in any order; an unknown key is skipped along with its
                // whole value, nested parts included.
                if (name.equals("count")) {
                    count = reader.nextInt();
                } else if (name.equals("hotspots")) {
                    reader.beginArray();
                    while (reader.hasNext()) {                        
                        readHotspot(reader);                                      
                    }
                    reader.endArray();
                } else {
                    reader.skipValue();
                }
            }
    
            reader.endObject();
            reader.close();
            
            // Import completed, replace current database data            
            Uri uri = Uri.parse(HotspotProvider.hotspotsUri + "/");
            ContentResolver resolver = context.getContentResolver();
            resolver.delete(uri, null, null);
            resolver.bulkInsert(uri, records.toArray(new ContentValues[records.size()]));
        } catch (IOException e) {
            e.printStackTrace();
            try {
                // The reader is closed on failure too; an error while closing is ignored because
                // the import has already failed.
                reader.close();
            } catch (IOException closeError) {
            }
            return false;
        }
        return true;
    }

    /**
     * Add one Hotspot record to database row set
     * 
     * @param reader Reader to use
     * @throws IOException
     */
    private void readHotspot(JsonReader reader) throws IOException {
        HotspotRecord record = new HotspotRecord();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // A JSON null leaves that field of the record unset instead of making nextString or
            // nextDouble fail on it.
            if (reader.peek() == JsonToken.NULL) {
                reader.skipValue();
            } else {
                if (name.equals("name")) {
                    record.setName(reader.nextString());
                } else if (name.equals("descr")) {
                    record.setDescription(reader.nextString());
                } else if (name.equals("link")) {
                    record.setLink(reader.nextString());
                } else if (name.equals("street")) {
                    record.setStreet(reader.nextString());
                } else if (name.equals("city")) {
                    record.setCity(reader.nextString());
                } else if (name.equals("country")) {
                    record.setCountry(reader.nextString());
                } else if (name.equals("psc")) {
                    record.setPsc(reader.nextString());
                } else if (name.equals("phone")) {
                    record.setPhone(reader.nextString());
                } else if (name.equals("ssid")) {
                    record.setSsid(reader.nextString());
                } else if (name.equals("latitude")) {
                    record.setLatitude(reader.nextDouble());
                } else if (name.equals("longitude")) {
                    record.setLongitude(reader.nextDouble());
                } else {
                    reader.skipValue();
                }
            }
        }
        // The record is kept before endObject is checked; if that check throws, importJson returns
        // false and nothing is stored anyway.
        addRecord(record);
        reader.endObject();
    }

    private void addRecord(HotspotRecord record) {
        records.add(record.toContentValues());
        // The count is reported after every record, before any row is stored.
        // The max is sent each time because "count" may arrive after the first hotspots.
        parsedCount++;
        if (progressListener != null) {
            // Until "count" has been read the max is 0, so the listener may see, e.g., 3 done out
            // of 0.
            progressListener.setMaxProgress(count);
            progressListener.reportProgress(parsedCount);
        }
    }
}
