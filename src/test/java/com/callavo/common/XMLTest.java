/*
 * Checks the XML helper through its public behaviour: the output printed by its main method,
 * building content with add and flush, ampersand encoding, lookups by tag or dotted path, list
 * extraction and regex lookup. The demo helper captures standard output so the printed lines can
 * be compared exactly.
 */
package com.callavo.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.regex.Pattern;

import org.junit.Test;

public class XMLTest {

    /**
     * Swaps System.out for an in-memory stream while main runs and restores it in finally, so a
     * throwing main cannot leave later tests writing into the buffer.
     */
    private static String[] demo() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream old = System.out;
        System.setOut(new PrintStream(out));
        try {
            XML.main(new String[0]);
        } finally {
            System.setOut(old);
        }
        // Splitting on \R accepts any line-break style, so the three-line check holds whatever
        // separator println uses.
        return out.toString().split("\\R");
    }

    @Test
    public void demoPrintsXmlThenRecords() {
        String[] lines = demo();
        assertEquals(3, lines.length);
        assertEquals("<xml><data><id>0001</id><desc>abcd</desc></data>"
                + "<data><id>0002</id><desc>efgh</desc></data></xml>", lines[0]);
        assertEquals("0001 abcd", lines[1]);
        assertEquals("0002 efgh", lines[2]);
    }

    @Test
    public void building() {
        XML x = new XML();
        assertEquals("<xml></xml>", x.getXML());
        x.add("a&b", "id");
        x.add("<desc>c</desc>");
        // The two-argument add wraps an encoded value in the tag (& becomes %26), while the
        // one-argument add appends its text unchanged.
        assertEquals("<id>a%26b</id><desc>c</desc>", x.getContent());
        assertEquals("<xml><id>a%26b</id><desc>c</desc></xml>", x.getXML());
        x.flush();
        assertEquals("", x.getContent());
        x.add("2", "id");
        assertEquals("<id>2</id>", x.getContent());
    }

    @Test
    public void encDec() {
        assertEquals("a%26b%26c", XML.enc("a&b&c"));
        assertEquals("a&b&c", XML.dec(XML.enc("a&b&c")));
        assertEquals("", XML.enc(null));
    }

    @Test
    public void get() {
        assertEquals("a&b", XML.get("<id>a%26b</id><id>2</id>", "id"));
        assertEquals("0001", XML.get(demo()[0], "data.id"));
        assertEquals("2", XML.get("<a><id>1</id></a><b><id>2</id></b>", "b.id"));
        assertEquals("", XML.get("<a><id>1</id></a><b><id>2</id></b>", "c.id"));
        assertEquals("", XML.get("<id>1</id>", "desc"));
        // Tag names must match whole, so "desc" skips the longer description element that comes
        // first.
        assertEquals("short", XML.get("<description>long</description><desc>short</desc>", "desc"));
        assertEquals("7", XML.get("<id type=\"n\">7</id>", "id"));
    }

    private static String withEmptyId() {
        XML x = new XML();
        x.add("", "id");
        x.add("x", "desc");
        x.add("2", "id");
        return x.getContent();
    }

    @Test
    public void getMultipleByTag() {
        assertEquals(Arrays.asList("", "2"), XML.getMultiple(withEmptyId(), "id"));
        // A missing tag gives null from getMultiple, whereas get returns an empty string.
        assertNull(XML.getMultiple("<id>1</id>", "desc"));
    }

    @Test
    public void getMultiplePairs() {
        // The pairs keep document order and include the empty id as "id=".
        assertEquals(Arrays.asList("id=", "desc=x", "id=2"), XML.getMultiple(withEmptyId()));
    }

    @Test
    public void getByPattern() {
        Pattern p = Pattern.compile("<id>(\\d+)</id>");
        assertEquals("7", XML.get("<id>7</id>", p, 1));
        // A pattern that does not match yields an empty string rather than null.
        assertEquals("", XML.get("<id>x</id>", p, 1));
    }
}
