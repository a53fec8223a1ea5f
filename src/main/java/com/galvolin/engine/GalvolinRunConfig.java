/*
 * Loads the SDK's settings once from an XML asset into an object that the rest of the SDK reads
 * through getters. initFromXML opens the asset and copies the root element's attributes into the
 * scalar fields. It then walks the root's direct children and sorts each one by element name into
 * the extra map, the third-platform list or the tracker list. Any failure while reading, parsing
 * or converting numbers is rethrown as one IllegalStateException, so the caller never receives a
 * partly read config. The collections start empty and are filled only by initFromXML.
 */
package com.galvolin.engine;

import android.content.Context;
import android.util.Xml;

import com.galvolin.engine.thirdplatform.ThirdPlatformConfig;
import com.galvolin.engine.track.TrackerConfig;
import com.galvolin.utils.NotProguard;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * The SDK's settings, read from the app's asset {@value #CONFIG_FILE}: one root element with the
 * attributes appId, appKey, channelId, platformId, screenOrientation (0 landscape), debug,
 * checkVersion and an optional locale ("zh_CN"), holding {@code <extra name=".." value=".."/>},
 * {@code <thirdPlatform name=".." .../>} and {@code <tracker name=".." .../>} elements.
 */
public class GalvolinRunConfig implements NotProguard {
    public static final String CONFIG_FILE = "galvolin_config.xml";

    private Context context;
    private String appId;
    private String appKey;
    private String channelId;
    private String platformId;
    private int screenOrientation;
    private boolean debug;
    private boolean checkVersion;
    private Locale locale;
    private final Map<String, String> extraAttributes = new HashMap<String, String>();
    private final List<ThirdPlatformConfig> thirdPlatformList = new ArrayList<ThirdPlatformConfig>();
    private final List<TrackerConfig> trackerList = new ArrayList<TrackerConfig>();

    /**
     * Reads the config file; a missing or malformed file throws.
     */
    public static GalvolinRunConfig initFromXML(Context context) {
        GalvolinRunConfig config = new GalvolinRunConfig();
        // The context is stored before parsing starts, so it is set whenever a config is returned.
        config.context = context;
        try {
            InputStream in = context.getAssets().open(CONFIG_FILE);
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, "UTF-8");
                // Moves to the root's start tag, past the XML declaration and whitespace; a
                // document that starts with anything else throws here.
                parser.nextTag();
                config.appId = parser.getAttributeValue(null, "appId");
                config.appKey = parser.getAttributeValue(null, "appKey");
                config.channelId = parser.getAttributeValue(null, "channelId");
                config.platformId = parser.getAttributeValue(null, "platformId");
                // This attribute is required: when it is missing, parseInt receives null and
                // throws NumberFormatException, which ends up as the IllegalStateException below.
                config.screenOrientation = Integer.parseInt(parser.getAttributeValue(null, "screenOrientation"));
                // parseBoolean is true only for "true" in any letter case, so a missing or
                // misspelled debug or checkVersion attribute means off.
                config.debug = Boolean.parseBoolean(parser.getAttributeValue(null, "debug"));
                config.checkVersion = Boolean.parseBoolean(parser.getAttributeValue(null, "checkVersion"));
                String locale = parser.getAttributeValue(null, "locale");
                if (locale != null) {
                    // "zh_CN" splits into ["zh", "CN"] and gives Locale("zh", "CN"); "en" has no
                    // underscore and gives Locale("en", "") with no country.
                    String[] parts = locale.split("_");
                    config.locale = new Locale(parts[0], parts.length > 1 ? parts[1] : "");
                }
                // The loop runs while the next tag is a start tag, so it stops at the root's end
                // tag.
                while (parser.nextTag() == XmlPullParser.START_TAG) {
                    Map<String, String> attributes = new HashMap<String, String>();
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        attributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                    }
                    // "name" is taken out so that the map passed on holds only the platform's or
                    // tracker's own attributes; for extra, only "value" is kept.
                    String name = attributes.remove("name");
                    // Children with any other element name are skipped without an error.
                    if (parser.getName().equals("extra")) {
                        config.extraAttributes.put(name, attributes.get("value"));
                    } else if (parser.getName().equals("thirdPlatform")) {
                        config.thirdPlatformList.add(new ThirdPlatformConfig(name, attributes));
                    } else if (parser.getName().equals("tracker")) {
                        config.trackerList.add(new TrackerConfig(name, attributes));
                    }
                    // Each child is read as an empty element: this call steps to its end tag, so
                    // an element nested inside a child would end the loop early and skip the rest.
                    parser.nextTag();
                }
            } finally {
                // The stream is closed whether or not parsing throws.
                in.close();
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read " + CONFIG_FILE, e);
        }
        return config;
    }

    public Context getContext() {
        return context;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getPlatformId() {
        return platformId;
    }

    public int getScreenOrientation() {
        return screenOrientation;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean enableCheckVersion() {
        return checkVersion;
    }

    /**
     * Null unless the config gives a locale.
     */
    public Locale getLocale() {
        return locale;
    }

    public String getExtraAttribute(String name) {
        return extraAttributes.get(name);
    }

    /**
     * The stored map itself.
     */
    public Map<String, String> getExtraAttributeMap() {
        return extraAttributes;
    }

    /**
     * Both lists are returned as stored, so anything a caller adds is seen by every later reader
     * of the config.
     */
    public List<ThirdPlatformConfig> getThirdPlatformList() {
        return thirdPlatformList;
    }

    public List<TrackerConfig> getTrackerList() {
        return trackerList;
    }
}
