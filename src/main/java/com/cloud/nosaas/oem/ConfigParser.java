/*
 * Streams the config XML through Android's pull parser, counting element depth so only direct
 * children of the root become settings. Each setting's trimmed text goes to OEMMoudle.setValue in
 * document order. Any failure is printed and ends the read, leaving earlier settings applied.
 */
package com.cloud.nosaas.oem;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

/**
 * Reads the OEM config file (assets/oem_config.xml: a root element whose child elements are
 * settings, tag name = setting, text = value) into OEMMoudle. Without the file the defaults stay.
 */
public class ConfigParser {
    public static final String CONFIG_FILE = "oem_config.xml";

    public static void parseConfigXml(Context context) {
        InputStream in = null;
        try {
            in = context.getAssets().open(CONFIG_FILE);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            int depth = 0;
            String name = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    depth++;
                    // Depth 1 is the root and 2 its children. In <root><ClientId> x
                    // </ClientId></root>, ClientId is kept and "x" stored. Deeper elements null
                    // the name, so their text is skipped.
                    name = depth == 2 ? parser.getName() : null;
                } else if (event == XmlPullParser.TEXT && name != null) {
                    // A tag that appears twice keeps its last value. An empty element produces no
                    // text event, so its default remains.
                    OEMMoudle.instance().setValue(name, parser.getText().trim());
                } else if (event == XmlPullParser.END_TAG) {
                    depth--;
                    // Clearing the name here stops whitespace between sibling elements from being
                    // stored under the previous tag. A child's text that follows a nested element
                    // is dropped for the same reason.
                    name = null;
                }
            }
        } catch (Exception e) {
            // A value that fails in setValue, such as a non-numeric P2PPort, also ends up here, so
            // the settings after it are not read.
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
