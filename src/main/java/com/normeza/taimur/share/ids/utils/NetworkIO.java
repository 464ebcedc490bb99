/*
 * Makes a share link from the item list. Checked items become a flat JSON object of name to text,
 * which is Base64 and then URL encoded into the query of a SHARE_IDS_DOMAIN address. That address
 * is sent as query parameters to the shortener's create.php with a randomly chosen user agent. The
 * short key is read from the returned page and combined with the first item's text into the link
 * that is returned.
 */
package com.normeza.taimur.share.ids.utils;

import android.content.Context;
import android.util.Base64;

import com.normeza.taimur.share.ids.contacts.link.R;
import com.normeza.taimur.share.ids.models.ShareID;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class NetworkIO {

    /**
     * Builds a JSON object from checked items and shortens the address carrying it through
     * TinyURL's create page. Returns a SHARE_IDS_DOMAIN link from the first item's text and the
     * short key, or null for an empty list or on I/O failure.
     */
    public static String postDataAndGetLink(List<ShareID> itemsList, Context context) {

        // Only an empty list returns early; a list with no checked item still makes the request,
        // carrying {}.
        if(itemsList.isEmpty()) return null;

        String tinyUrlString = null;
        String tinyUrlKey = "";


        StringBuilder jsonString = new StringBuilder();
        jsonString.append("{");
        for(ShareID shareID : itemsList) {
            if(shareID.isChecked()) {
                // Only backslashes and quotes are escaped, so a name a"b is written as "a\"b".
                jsonString.append("\"").append(escape(shareID.getName())).append("\"").append(":").append("\"").append(escape(shareID.getItemText())).append("\"").append(",");
            }
        }

        // Drops a trailing comma before closing: {"phone":"123", becomes {"phone":"123"}, and no
        // checked item gives {}.
        String finalJsonString = jsonString.toString().replaceAll(",$", "").concat("}");

        // NO_WRAP keeps the Base64 on one line. URL encoding then turns the characters +, / and =
        // into percent escapes, so {} becomes e30= and then e30%3D.
        String encodedJson = Base64.encodeToString(finalJsonString.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        try {
            encodedJson = URLEncoder.encode(encodedJson, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this branch is not reached in practice; if it were,
            // the unencoded Base64 would be used.
            e.printStackTrace();
        }
        Document doc;
        Map<String, String> data = new HashMap<>();

        data.put("source", "create");
        data.put("url", MyAppInternalConstants.SHARE_IDS_DOMAIN + "/?" + encodedJson);
        data.put("alias", "");
        try {
            // nextInt throws IllegalArgumentException if the array is empty, so the array needs at
            // least one entry.
            String[] agentsArray = context.getResources().getStringArray(R.array.useragents_array);
            Random ran = new Random();

            // The system property share.ids.shortener, when set, replaces the base address. A
            // maxBodySize of 0 lifts Jsoup's body size limit, and the timeout is 60 seconds.
            doc = Jsoup.connect(System.getProperty("share.ids.shortener", MyAppInternalConstants.TINY_URL_LINK) + "/create.php")
                    .data(data)
                    .header("Accept-Encoding", "gzip, deflate")
                    .userAgent(agentsArray[ran.nextInt(agentsArray.length)])
                    .followRedirects(true)
                    .maxBodySize(0)
                    .timeout(60*1000)
                    .get();
            Elements urlAnchor = doc.select("a#copy_div");
            // Jsoup returns an empty string when no anchor matches, and the key then ends up
            // empty.
            tinyUrlString = urlAnchor.attr("data-clipboard-text");

            if(tinyUrlString != null) {
                String[] splitTinyUrlString = tinyUrlString.split("/");

                if(splitTinyUrlString.length >= 1) {

                    // The key is the last segment after a slash, so a value ending in /abc12 gives
                    // abc12.
                    tinyUrlKey = splitTinyUrlString[splitTinyUrlString.length - 1];

                }
            }

            // Uses the first item whether or not it is checked, taking its text up to the first
            // space, so "john doe" gives john. Empty text gives an empty segment and a link of the
            // form domain/?id=key.
            String mainUrl = itemsList.get(0).getItemText().split(" ")[0];
            mainUrl = URLEncoder.encode(mainUrl, "UTF-8");

            return MyAppInternalConstants.SHARE_IDS_DOMAIN + "/" + mainUrl + "?id=" + tinyUrlKey;
        } catch (IOException e) {
            return null;
        }

    }


    /** Escapes backslashes and double quotes for a JSON string value. */
    private static String escape(String value) {
        return String.valueOf(value).replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
