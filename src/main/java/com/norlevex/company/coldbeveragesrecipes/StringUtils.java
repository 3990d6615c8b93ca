/*
 * Decodes HTML 3.2 character references in feed text. A static table maps entity names to code
 * points. unescapeHtml3 scans the input, and at each '&' that has a later ';' it asks codeOf for
 * the code of the text between them; it then either writes that character or copies the '&' and
 * moves on.
 */
package com.norlevex.company.coldbeveragesrecipes;

import java.util.HashMap;
import java.util.Map;

/**
 * Text helpers for the feed rows.
 */
public class StringUtils {

    /**
     * HTML 3.2 entity names of the Latin-1 characters 160 to 255, in code order.
     */
    private static final String[] LATIN1_NAMES = {
            "nbsp", "iexcl", "cent", "pound", "curren", "yen", "brvbar", "sect",
            "uml", "copy", "ordf", "laquo", "not", "shy", "reg", "macr",
            "deg", "plusmn", "sup2", "sup3", "acute", "micro", "para", "middot",
            "cedil", "sup1", "ordm", "raquo", "frac14", "frac12", "frac34", "iquest",
            "Agrave", "Aacute", "Acirc", "Atilde", "Auml", "Aring", "AElig", "Ccedil",
            "Egrave", "Eacute", "Ecirc", "Euml", "Igrave", "Iacute", "Icirc", "Iuml",
            "ETH", "Ntilde", "Ograve", "Oacute", "Ocirc", "Otilde", "Ouml", "times",
            "Oslash", "Ugrave", "Uacute", "Ucirc", "Uuml", "Yacute", "THORN", "szlig",
            "agrave", "aacute", "acirc", "atilde", "auml", "aring", "aelig", "ccedil",
            "egrave", "eacute", "ecirc", "euml", "igrave", "iacute", "icirc", "iuml",
            "eth", "ntilde", "ograve", "oacute", "ocirc", "otilde", "ouml", "divide",
            "oslash", "ugrave", "uacute", "ucirc", "uuml", "yacute", "thorn", "yuml"};

    /**
     * Maps each name to its code point: the four markup entities, plus 96 Latin-1 names at 160
     * plus their index, so eacute at index 73 maps to 233. Lookup is case-sensitive.
     */
    private static final Map<String, Integer> ENTITIES = new HashMap<String, Integer>();

    static {
        ENTITIES.put("quot", 34);
        ENTITIES.put("amp", 38);
        ENTITIES.put("lt", 60);
        ENTITIES.put("gt", 62);
        for (int i = 0; i < LATIN1_NAMES.length; i++) {
            ENTITIES.put(LATIN1_NAMES[i], 160 + i);
        }
    }

    /**
     * Turns HTML 3.2 character references (&amp;name; &amp;#NNN; &amp;#xHH;) into characters;
     * unknown or malformed references are left as they are.
     */
    public static String unescapeHtml3(String input) {
        StringBuilder sb = new StringBuilder(input.length());
        int i = 0;
        while (i < input.length()) {
            // semi is the first ';' after the '&', or -1 when there is none; it must leave at
            // least one character between, so '&;' stays as it is.
            int semi = input.charAt(i) == '&' ? input.indexOf(';', i) : -1;
            if (semi > i + 1) {
                Integer code = codeOf(input.substring(i + 1, semi));
                if (code != null) {
                    sb.appendCodePoint(code);
                    // Scanning resumes after the ';', so each reference is decoded only once:
                    // '&amp;lt;' becomes '&lt;'.
                    i = semi + 1;
                    continue;
                }
            }
            // An unknown reference copies only its '&', so an '&' inside it is still tried.
            sb.append(input.charAt(i));
            i++;
        }
        return sb.toString();
    }

    private static Integer codeOf(String entity) {
        if (!entity.startsWith("#")) {
            return ENTITIES.get(entity);
        }
        try {
            // '#233' and '#xE9' both give 233. An empty number, or one past int range, throws and
            // yields null, and a negative one fails isValidCodePoint.
            int code = entity.startsWith("#x") || entity.startsWith("#X")
                    ? Integer.parseInt(entity.substring(2), 16)
                    : Integer.parseInt(entity.substring(1));
            return Character.isValidCodePoint(code) ? code : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
