/*
 * Builds tag-wrapped text by appending into one buffer and reads values back out with regular
 * expressions rather than an XML parser. Instance add calls lazily create and extend the buffer,
 * getXML wraps it in an outer xml element, and flush discards it. The static get and getMultiple
 * calls pull out the inner text of named tags. get keeps the first match, follows dotted paths and
 * reverses enc.
 */
package com.callavo.common;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class XML {
    private StringBuffer sbContent;

    /**
     * Nests two data items, each holding id and desc, then reads them back and prints "0001 abcd"
     * and "0002 efgh".
     */
    public static void main(String[] args) {
        XML x = new XML();
        XML t = new XML();
        t.add("0001", "id");
        t.add("abcd", "desc");
        x.add(t.getContent(), "data");

        t = new XML();
        t.add("0002", "id");
        t.add("efgh", "desc");
        x.add(t.getContent(), "data");

        System.out.println(x.getXML());

        ArrayList<String> arl = getMultiple(x.getXML(), "data");
        for (int i = 0; i < arl.size(); i++) {
            System.out.println(get(arl.get(i), "id") + " " + get(arl.get(i), "desc"));
        }

    }

    public void add(String s, String tag) {
        if (sbContent == null) {
            sbContent = new StringBuffer();
        }
        // Only the value is encoded; the tag is inserted as given. Items are concatenated with no
        // separator.
        sbContent.append("<" + tag + ">" + enc(s) + "</" + tag + ">");
    }

    public void add(String s) {
        if (sbContent == null) {
            sbContent = new StringBuffer();
        }
        // Appends encoded text with no surrounding tag, which suits values that already carry
        // their own tags.
        sbContent.append(enc(s));
    }

    // Only '&' is escaped, as "%26"; dec() reverses it.
    public static String enc(String s) {
        if (s == null || s.equals(""))
            return "";
        return s.replace("&", "%26");
    }

    public static String dec(String s) {
        if (s != null) {
            s = s.replace("%26", "&");
        }
        return s;
    }

    public void flush() {
        sbContent = null;
    }

    /**
     * Returns "" if nothing was added yet or after flush().
     */
    public String getContent() {
        String ret = sbContent == null ? "" : sbContent.toString();
        return ret;
    }

    public String getXML() {
        String ret = "<xml>" + getContent() + "</xml>";
        return ret;
    }

    /**
     * Returns group g of the first match, or "" when nothing matches.
     */
    static String get(String s, Pattern p, int g) {
        String ret = "";
        Matcher m = p.matcher(s);
        if (m.find()) {
            ret = m.group(g);
        }

        return ret;
    }

    public static String get(String s, String tag) {
        String ret = "";
        try {
            // Each dotted segment searches inside the first match of the one before. For example,
            // "a.b" on "<a><b>x</b></a>" gives "<b>x</b>" and then "x". Once a segment misses, ret
            // becomes "" and stays "".
            if (tag.contains(".")) {
                String[] ar = tag.split("\\.");
                for (int i = 0; i < ar.length; i++) {
                    ArrayList<String> arl = getMultiple(i == 0 ? s : ret, ar[i]);
                    if (arl != null && arl.size() > 0)
                        ret = arl.get(0);
                    else
                        ret = "";
                }
            } else {
                ArrayList<String> arl = getMultiple(s, tag);
                if (arl != null && arl.size() > 0)
                    ret = arl.get(0);
                else
                    ret = "";
            }
        } catch (Exception e) {
        }
        ret = dec(ret);
        return ret;
    }

    public static ArrayList<String> getMultiple(String s, String tag) {
        // The tag goes into the regex unescaped. The opening tag may carry attributes after white
        // space, and an item may be empty. Lazy matching ends each item at the first closing tag.
        String reg = "(?i)(<" + tag + "(?:\\s[^>]*)?>)(.*?)(</" + tag + ">)";
        Pattern comp = Pattern.compile(reg, Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
        ArrayList<String> arl = new ArrayList<String>();
        Matcher m = comp.matcher(s);
        while (m.find()) {
            arl.add(m.group(2));
        }
        // Returns null rather than an empty list when nothing matches.
        if (arl.size() > 0)
            return arl;
        else
            return null;

    }

    public static ArrayList<String> getMultiple(String s) {
        // Pairs any opening tag with the next closing tag of any name. For "<id>1</id><d>x</d>" it
        // returns ["id=1","d=x"]. Attributes stay in the name part, and values are not decoded.
        String reg = "(?i)<(.+?)>(.*?)(</.+?>)";
        Pattern comp = Pattern.compile(reg, Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
        ArrayList<String> arl = new ArrayList<String>();
        Matcher m = comp.matcher(s);
        while (m.find()) {
            arl.add(m.group(1) + "=" + m.group(2));
        }
        if (arl.size() > 0)
            return arl;
        else
            return null;

    }

}
