/*
 * Talks to the hotspot web service: it logs in for a token, downloads countries and hotspot data,
 * uploads hotspots, and rebuilds the local city cache. Every request goes through post, get,
 * openStream or openGzipStream, which add the stored token as an Authorization header when one
 * exists. Failures are mostly swallowed. post and get return "ERROR" on a non-200 status and an
 * empty string on a transport error, and the stream methods return null. Hotspot downloads are
 * read as an IV, a '#', then Base64 AES data that is gzip compressed. If decryption cannot be set
 * up, the same URL with v1 in place of v2 is fetched instead.
 */
package cz.melmera.HotspotFinder.api;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.util.Base64;
import android.util.Base64InputStream;
import android.util.JsonReader;
import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.splunk.mint.Mint;

import cz.melmera.HotspotFinder.Activity.DatabaseUpdateTask;
import cz.melmera.HotspotFinder.Database.CityProvider;
import cz.melmera.HotspotFinder.Database.CityRecord;
import cz.melmera.HotspotFinder.Database.HotspotProvider;
import cz.melmera.HotspotFinder.Database.HotspotRecord;
import cz.melmera.HotspotFinder.HotspotFinderApp;
import cz.melmera.HotspotFinder.c.NetworkUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.security.spec.KeySpec;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class HotspotApi {
    /**
     * A system property can override the base URL; the endpoint constants below are built from it
     * once, when the class loads.
     */
    private static String baseUrl = System.getProperty("hotspotfinder.api.url", "http://www.wifi-directory.example/api/v2/");

    private static final String loginUrl = baseUrl + "users/login";
    private static final String countriesUrl = baseUrl + "countries";
    private static final String hotspotsUrl = baseUrl + "hotspots";
    private static final String discoveredUrl = baseUrl + "hotspots/discovered";

    private Context context;

    public HotspotApi(Context ctx){
        context = ctx;
    }

    public Context getContext() {
        return context;
    }

    /**
     * The request is skipped when a token is already stored, so a saved token is kept as it is.
     */
    public void login() {
        if (!hasToken()) {
            DeviceReportTask reportTask = new DeviceReportTask(this);
            reportTask.execute(loginUrl);
        }
    }

    /**
     * A null response is treated as no connection. Only the text of the first token element is
     * saved, so a response without one leaves any stored token unchanged, and parse errors are
     * only printed.
     */
    protected void onLoginResponse(String response) {
        if (response == null){
            Log.i("LOGIN", "Login failed - no connection");
            return;
        }

        try {
            //parse XML and store new token
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            //never resolve external entities
            builder.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });

            InputSource source = new InputSource(new StringReader(response));
            Document doc = builder.parse(source);
            NodeList elements = doc.getElementsByTagName("token");
            if (elements.getLength() > 0) {
                //save token
                saveToken(elements.item(0).getFirstChild().getNodeValue());
                Log.i("TOKEN", "Token received");
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps country code to name in document order, since LinkedHashMap keeps insertion order; a
     * repeated code replaces the name but keeps its first position. A failed request gives an
     * "ERROR" or empty body that fails to parse, so an empty map is returned.
     */
    public LinkedHashMap getCountries() {
        String response = get(countriesUrl);

        LinkedHashMap countries = new LinkedHashMap();
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            //never resolve external entities
            builder.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });

            InputSource source = new InputSource(new StringReader(response));
            Document doc = builder.parse(source);
            NodeList elements = doc.getElementsByTagName("country");
            if (elements.getLength() > 0) {
                for (int i = 0; i < elements.getLength(); i++) {
                    Element el = (Element)elements.item(i);
                    countries.put(el.getElementsByTagName("code").item(0).getFirstChild().getNodeValue(),
                            el.getElementsByTagName("name").item(0).getFirstChild().getNodeValue());
                }
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }

        return countries;
    }

    /**
     * @return false when the request failed or the server refused it
     */
    public boolean uploadHotspot(HotspotRecord hotspot) {
        String response = post(hotspotsUrl, toJson(hotspot.toNameValuePairs()).toString());
        // post answers with an empty string on a transport error and "ERROR" on a non-200 status,
        // so both count as failure here.
        return !response.isEmpty() && !response.equals("ERROR");
    }

    public void uploadDiscoveredHotspot(HotspotRecord hotspot) {
        // The response is ignored, so the caller never learns whether the upload succeeded.
        post(discoveredUrl, toJson(hotspot.toNameValuePairs()).toString());
    }

    /**
     * @return false when the download or the import failed, and the stored hotspots stay as they were
     */
    public boolean fetchHotspots(String country, DatabaseUpdateTask progressListener){
        Uri url = Uri.parse(hotspotsUrl);
        // Builds e.g. hotspots?country=CZ&format=json on the base URL.
        url = url.buildUpon().appendQueryParameter("country", country)
                             .appendQueryParameter("format", "json")
                             .build();

        try {
            // If openStream returns null, the reader constructor throws, and the catch turns that
            // into a false result.
            JsonReader reader = new JsonReader(new InputStreamReader(openStream(url.toString()), "UTF-8"));
            HotspotImporter importer = new HotspotImporter(this.getContext());
            importer.setProgressListener(progressListener);
            boolean imported = importer.importJson(reader);

            // The city cache is rebuilt from the hotspots currently stored after every completed
            // import call, even one that returned false.
            refreshCityCache();
            return imported;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    protected void refreshCityCache() {
        //clear all current cache
        ContentResolver resolver = this.getContext().getContentResolver();
        // The cache is emptied before reading, so an exception before bulkInsert leaves it empty.
        resolver.delete(CityProvider.contentUri, null, null);

        //read all cities from database
        Cursor cursor =
                getContext().getContentResolver().query(HotspotProvider.citiesUri, null, null , null, null);

        //create city objects
        Set<CityRecord> cities = new HashSet<CityRecord>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // Columns are read by position: 0 is the city, 1 the latitude and 2 the longitude.
            String city = cursor.getString(0); //City
            if (city != null && !city.isEmpty()) {
                CityRecord record = new CityRecord();
                record.setName(city);
                record.setLatitude(cursor.getDouble(1));
                record.setLongitude(cursor.getDouble(2));

                //remove district for city objects
                int hyphenPosition = record.getName().indexOf('-');
                if (hyphenPosition != -1) {
                    record.setName(record.getName().substring(0, hyphenPosition).trim());
                }

                cities.add(record);
            }
            cursor.moveToNext();
        }
        cursor.close();

        //bulk insert
        List<ContentValues> values = new ArrayList<ContentValues>(cities.size());
        for(CityRecord city : cities) {
            values.add(city.toContentValues());
        }
        ContentValues[] array = values.toArray(new ContentValues[values.size()]);
        resolver.bulkInsert(CityProvider.contentUri, array);
    }

    protected JSONObject toJson(List<NameValuePair> params) {
        JSONObject json = new JSONObject();
        try {
            for (NameValuePair kvp : params) {
                // A later pair with the same name replaces an earlier value in the JSON object.
                json.put(kvp.getName(), kvp.getValue());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    protected String post(String url, String body) {
        // The offline check only logs, and the request is still attempted; the other request
        // methods behave the same way.
        if (!NetworkUtils.isOnline(context)) {
            Log.e("CONNECTION", "NO CONNECTION AVAILABLE");
        }

        HttpPost request = new HttpPost(url);

        try {
            request.setHeader("Content-Type", "application/json; charset=utf-8");

            //attach payload
            if (body != null) {
                // The body is encoded as UTF-8 to match the charset named in the Content-Type
                // header.
                StringEntity entity = new StringEntity(body, "UTF-8");
                request.setEntity(entity);
            }

            //attach auth token
            if (hasToken()) {
                request.addHeader("Authorization", "Token token=" + getToken());
            }

            Log.i("REQUEST", request.getRequestLine().toString());
            HttpClient httpClient = new DefaultHttpClient();
            HttpResponse response = httpClient.execute(request);
            String responseBody = EntityUtils.toString(response.getEntity());

            int code = response.getStatusLine().getStatusCode();
            // Any status other than 200 yields the literal "ERROR", even though the body was
            // already read, so callers never see the server's message.
            if (code != HttpStatus.SC_OK) {
                Log.e("POST", response.getStatusLine().getReasonPhrase());
                //report invalid error
                return "ERROR";
            }

            return responseBody;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // This is reached only after an exception, so an empty string marks a transport or
        // encoding failure, as distinct from "ERROR".
        return "";
    }

    protected String get(String url) {
        if (!NetworkUtils.isOnline(context)) {
            Log.e("CONNECTION", "NO CONNECTION AVAILABLE");
        }

        HttpGet request = new HttpGet(url);
        String responseBody = "";
        try {
            //attach auth token
            if (hasToken()) {
                request.addHeader("Authorization", "Token token=" + getToken());
            }

            Log.i("REQUEST", request.getRequestLine().toString());
            HttpClient httpClient = new DefaultHttpClient();
            HttpResponse response = httpClient.execute(request);
            // The body is read before the status check and replaced by "ERROR" on a non-200
            // status; an exception leaves the initial empty string.
            responseBody = EntityUtils.toString(response.getEntity());

            int code = response.getStatusLine().getStatusCode();
            if (code != HttpStatus.SC_OK) {
                Log.e("GET", response.getStatusLine().getReasonPhrase());
                responseBody = "ERROR";
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return responseBody;
    }

    protected InputStream openStream(String url) {
        if (!NetworkUtils.isOnline(context)) {
            Log.e("CONNECTION", "NO CONNECTION AVAILABLE");
        }

        HttpGet request = new HttpGet(url);
        InputStream result = null;
        try {
            //attach auth token
            if (hasToken()) {
                request.addHeader("Authorization", "Token token=" + getToken());
            }

            Log.i("REQUEST", request.getRequestLine().toString());
            HttpClient httpClient = new DefaultHttpClient();

            HttpResponse response = httpClient.execute(request);
            int code = response.getStatusLine().getStatusCode();
            if (code == HttpStatus.SC_OK) {
                // decrypt consumes the IV prefix before wrapping the rest of the stream, or
                // returns null when the cipher setup fails.
                result = decrypt(response.getEntity().getContent());

                if (result == null) { //AES failed, fallback to non-encrypted API
                    httpClient.getConnectionManager().shutdown();
                    // Every occurrence of v2 is replaced, e.g. .../api/v2/hotspots?country=CZ
                    // becomes .../api/v1/hotspots?country=CZ.
                    String fallbackUrl = url.replace("v2", "v1");
                    result = openGzipStream(fallbackUrl);
                } else {
                    // The decrypted data is itself gzip, so reading unwinds Base64, then AES, then
                    // gzip.
                    result = new GZIPInputStream(result);
                }
            } else {
                Log.e("GET", response.getStatusLine().getReasonPhrase());
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A non-200 status also ends with null, but without an exception.
            result = null;
        }

        return result;
    }

    protected InputStream openGzipStream(String url) {
        if (!NetworkUtils.isOnline(context)) {
            Log.e("CONNECTION", "NO CONNECTION AVAILABLE");
        }

        HttpGet request = new HttpGet(url);
        InputStream result = null;
        try {
            //attach auth token
            if (hasToken()) {
                request.addHeader("Authorization", "Token token=" + getToken());
            }

            Log.i("REQUEST", request.getRequestLine().toString());
            // gzip is requested, but the content is unwrapped only when the Content-Encoding
            // header says gzip; otherwise the raw stream is returned.
            request.setHeader("Accept-Encoding", "gzip");
            HttpClient httpClient = new DefaultHttpClient();

            HttpResponse response = httpClient.execute(request);
            int code = response.getStatusLine().getStatusCode();
            if (code == HttpStatus.SC_OK) {
                boolean isGzipped = (response.getEntity().getContentEncoding() != null
                        && response.getEntity().getContentEncoding().getValue().equalsIgnoreCase("gzip"));

                if (isGzipped) {
                    result = new GZIPInputStream(response.getEntity().getContent());
                } else {
                    result = response.getEntity().getContent();
                }
            } else {
                Log.e("GET", response.getStatusLine().getReasonPhrase());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    private InputStream decrypt(InputStream source) {

        CipherInputStream cipherInput = null;

        try {
            //read IV until '#' character
            StringBuilder sb= new StringBuilder();
            int c;
            // The bytes before the first '#' form the Base64 IV text, and the '#' itself is
            // consumed so it never reaches the cipher. A stream that ends first throws, which the
            // catch turns into a null result.
            while ((c = source.read()) != '#') {
                if (c == -1) {
                    throw new IOException("IV delimiter not found");
                }
                sb.append((char)c);
            }
            String iv = sb.toString();

            // The key comes from PBKDF2 with HMAC-SHA1 at 1024 iterations and 256 bits, and it is
            // derived again on every call.
            int keySize = 256;
            int iterations = 1024; //Make harder to break but slower

            //generate password
            String password = "PBE_PASSWORD_PLACEHOLDER";
            String salt = "PBE_SALT_PLACEHOLDER";
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            KeySpec spec = new PBEKeySpec(password.toCharArray(), salt.getBytes(), iterations, keySize);
            SecretKey temp = keyFactory.generateSecret(spec);
            // The derived bytes are wrapped as an AES key because the key returned by the PBKDF2
            // factory is not tagged for AES.
            SecretKey key = new SecretKeySpec(temp.getEncoded(), "AES");

            byte[] ivBytes = Base64.decode(iv.getBytes(), Base64.DEFAULT);

            //setup cipher
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(ivBytes));

            //setup decryption stream
            cipherInput = new CipherInputStream(new Base64InputStream(source, Base64.DEFAULT), cipher);

        } catch (Exception e) {
            //leave cipherInput NULL
            Log.e("ENCRYPTION", "Decryption failed", e);

            // The failure class is sent to analytics and crash logging before null is returned,
            // and that null sends openStream to the v1 fallback.
            Tracker tracker = ((HotspotFinderApp)((Activity)this.context).getApplication()).getTracker();
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("UpdateActivity")
                    .setAction("AES failed")
                    .setLabel(e.getClass().getName())
                    .build());
            Mint.logExceptionMessage("AES failed", "", e);
        }

        return cipherInput;
    }

    public String getToken() {
        SharedPreferences settings = context.getSharedPreferences("ApiPref", Context.MODE_PRIVATE);
        // A missing token reads as an empty string, which hasToken treats as no token.
        return settings.getString("token", "");
    }

    public boolean hasToken() {
        return getToken().length() > 0;
    }

    protected void saveToken(String token) {
        SharedPreferences settings
                = context.getSharedPreferences("ApiPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("token", token);
        // commit writes synchronously, so the token is persisted when this method returns.
        editor.commit();
    }
}
