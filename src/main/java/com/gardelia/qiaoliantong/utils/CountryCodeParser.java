/*
 * Reads the bundled country_code XML resource into CountryCode objects, one per dict element. Each
 * dict holds key elements naming a field, each followed by a string element carrying its value.
 * Two flags remember which key came last, so the next string is stored as either the code or the
 * country name. Parse errors are logged, and the entries completed before the error are returned.
 */
package com.gardelia.qiaoliantong.utils;

import android.content.res.XmlResourceParser;
import android.util.Log;

import com.gardelia.qiaoliantong.MyApp;
import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.bll.entitymanager.CountryCode;

import java.util.ArrayList;
import java.util.List;

public class CountryCodeParser {
    public static final String TAG = "bi";

    public static List<CountryCode> parseCountryCodes(){
        List<CountryCode> countries = new ArrayList<>();
        XmlResourceParser parser = MyApp.context.getResources().getXml(R.xml.country_code);
        try {
            CountryCode country = null;
            boolean inCode, inCountry;
            inCode = inCountry = false;
            // Each pass handles the current event, then advances with next() at the bottom of the
            // loop until the end of the document.
            while (parser.getEventType() != XmlResourceParser.END_DOCUMENT) {
                String tagName = parser.getName();
                //parse start
                if (parser.getEventType() == XmlResourceParser.START_TAG) {
                    if (tagName.equals("dict")) {
                        country = new CountryCode();
                    } else if (tagName.equals("key")) {
                        // nextText consumes the key's text and leaves the parser on its end tag.
                        String key = parser.nextText();
                        if (key.equals("code")) {
                            inCode = true;
                        } else if (key.equals("country")) {
                            inCountry = true;
                        }
                    } else if (tagName.equals("string")) {
                        if (country != null) {
                            // A string with no pending key is ignored; each flag is cleared after
                            // one use so a later string is not stored in the same field.
                            if (inCode) {
                                country.setCode(parser.nextText());
                                inCode = false;
                            } else if (inCountry) {
                                country.setCountry(parser.nextText());
                                inCountry = false;
                            }
                        }
                    }
                } else if (parser.getEventType() == XmlResourceParser.END_TAG && tagName.equals("dict")) {
                    if(country != null) {
                        // Codes are normalised to begin with '+', e.g. "86" becomes "+86" while
                        // "+1" stays as is.
                        if(!country.getCode().startsWith("+")) {
                            country.setCode(String.format("+%s",country.getCode()));
                        }
                        countries.add(country);
                        country = null;
                    }
                }
                parser.next();
            }
        } catch (Exception e) {
            Log.e(TAG, "parse country code xml error", e);
        }finally {
            // The parser is closed in the finally block, so it is released on both success and
            // error.
            if (parser != null) {
                parser.close();
            }
        }
        return countries;
    }

}
