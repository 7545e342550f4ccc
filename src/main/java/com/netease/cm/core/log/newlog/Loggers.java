/*
 * The fan-out point for log output. log picks a formatter by type, pretty-printing JSON and XML
 * with a two-space indent, then passes the text, level, tag and throwable to each registered
 * logger in the order they were added. When formatting fails, the raw input is logged instead.
 */
package com.netease.cm.core.log.newlog;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * Turns one log call (type 7 message, 8 json, 9 xml, 10 object, 11 throwable; level 2..6 as in
 * android.util.Log) into text and hands it to every logger.
 */
public class Loggers {
    private final String defaultTag;
    /**
     * Copy-on-write, so log can iterate while another thread adds a logger.
     */
    private final List<Logger> loggers = new CopyOnWriteArrayList<>();

    public Loggers() {
        this("Core");
    }

    /** defaultTag stands in for a null tag. */
    public Loggers(String defaultTag) {
        this.defaultTag = defaultTag;
    }

    public void addLogger(Logger logger) {
        loggers.add(logger);
    }

    public void log(int type, int level, String tag, String msg, Object obj, Throwable t) {
        String text;
        switch (type) {
            case 8:
                text = json(msg);
                break;
            case 9:
                text = xml(msg);
                break;
            case 10:
                text = String.valueOf(obj);
                break;
            case 11:
                text = Log.getStackTraceString(t);
                // The stack trace is already the text, so the throwable is cleared to keep loggers
                // from printing it twice.
                t = null;
                break;
            // Type 7, and any type not listed, logs msg unchanged.
            default:
                text = msg;
                break;
        }
        for (Logger logger : loggers) {
            // With no logger added, as when NTLog is set up without debug, each entry is formatted
            // and then dropped.
            logger.log(level, tag == null ? defaultTag : tag, text, t);
        }
    }

    /** The path of the first file logger's file, or null when there is none. */
    public String exportLogFile() {
        for (Logger logger : loggers) {
            // Only the first ExtendLogger is asked; any later ones are ignored.
            if (logger instanceof ExtendLogger) {
                return ((ExtendLogger) logger).exportLogFile();
            }
        }
        return null;
    }

    private static String json(String json) {
        try {
            String trimmed = json.trim();
            // A leading [ picks JSONArray, and anything else is tried as a JSONObject; for
            // example, " [1,2]" prints as an indented array.
            return trimmed.startsWith("[") ? new JSONArray(trimmed).toString(2) : new JSONObject(trimmed).toString(2);
        } catch (JSONException | RuntimeException e) {
            return json;
        }
    }

    private static String xml(String xml) {
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            // Sets the indent to two spaces through the transformer's vendor-specific output
            // property.
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            StringWriter out = new StringWriter();
            transformer.transform(new StreamSource(new StringReader(xml)), new StreamResult(out));
            return out.toString();
        } catch (Exception e) {
            // For malformed XML or a transformer error, the input is returned as given.
            return xml;
        }
    }
}
