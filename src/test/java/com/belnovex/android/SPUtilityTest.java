package com.belnovex.android;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SPUtilityTest {

    @Test
    public void countryCodeOfDefaultLocale() {
        Locale before = Locale.getDefault();
        try {
            Locale.setDefault(Locale.KOREA);
            assertEquals(410, SPUtility.getCountryCode());
            Locale.setDefault(new Locale("ko"));
            assertEquals(-1, SPUtility.getCountryCode());
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void decodeTagsAndReformatDate() {
        assertEquals("a\nb\\c\"d\"", SPUtility.decodeTags("a<br>b<bs>c<quat>d<quat>"));
        assertEquals("2026.12.16 09:05", SPUtility.reformatDate("yyyyMMddHHmm", "yyyy.MM.dd HH:mm", "202612160905"));
        assertEquals("", SPUtility.reformatDate("yyyyMMddHHmm", "yyyy.MM.dd HH:mm", "not a date"));
    }
}
