/*
 * Checks three groups of SPUtility helpers. The first is the numeric country code of the default
 * locale. The second is tag decoding and date reformatting. The third is saving entries per app
 * key in an XML file that may already hold other apps' sections.
 */
package com.belnovex.android;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Build;

import java.io.FileOutputStream;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SPUtilityTest {

    @Test
    public void countryCodeOfDefaultLocale() {
        Locale before = Locale.getDefault();
        try {
            Locale.setDefault(Locale.KOREA);
            // 410 is the numeric code on the KR row of BelnoVexCountryCode's table. A locale with
            // a language but no country gives -1.
            assertEquals(410, SPUtility.getCountryCode());
            Locale.setDefault(new Locale("ko"));
            assertEquals(-1, SPUtility.getCountryCode());
        } finally {
            // Restores the JVM-wide default locale so later tests see the original one.
            Locale.setDefault(before);
        }
    }

    @Test
    public void decodeTagsAndReformatDate() {
        // <br> becomes a line break, <bs> a backslash and <quat> a double quote.
        assertEquals("a\nb\\c\"d\"", SPUtility.decodeTags("a<br>b<bs>c<quat>d<quat>"));
        assertEquals("2026.12.16 09:05", SPUtility.reformatDate("yyyyMMddHHmm", "yyyy.MM.dd HH:mm", "202612160905"));
        // The first pattern parses and the second formats; text that does not fit the first
        // pattern gives an empty string rather than an exception.
        assertEquals("", SPUtility.reformatDate("yyyyMMddHHmm", "yyyy.MM.dd HH:mm", "not a date"));
    }

    @Test
    public void appEntriesSavedBesideAnotherAppAndUpdatedByKey() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(SPUtility.class, "instance", null);
        SPUtility utility = SPUtility.getInstance(context);
        utility.initStorage(context);
        // the file holds another app's section only
        FileOutputStream out = new FileOutputStream(utility.getXmlFile());
        // The file starts out holding only another app's element, so saving has to add this app's
        // section to an existing file.
        out.write("<belnovex><other.app/></belnovex>".getBytes());
        out.close();

        utility.saveAppEntry(context, "firstKey", "1", "firstToken");
        assertEquals(Build.VERSION.RELEASE, utility.readAppEntry(context, "firstKey", "SDK", 4));

        utility.saveAppEntry(context, "secondKey", "2", "secondToken");
        // A second save under the same key replaces its TOKEN and leaves firstKey's entry alone.
        utility.saveAppEntry(context, "secondKey", "2", "newToken");
        assertEquals("newToken", utility.readAppEntry(context, "secondKey", "TOKEN", 4));
        assertEquals("firstToken", utility.readAppEntry(context, "firstKey", "TOKEN", 4));
    }
}
