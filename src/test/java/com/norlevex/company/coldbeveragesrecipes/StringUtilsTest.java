package com.norlevex.company.coldbeveragesrecipes;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringUtilsTest {

    @Test
    public void decodesNumericAndNamedReferences() {
        assertEquals("It\u2019s A caf\u00e9 \u00bd & <b> \"x\" \u00ff",
                StringUtils.unescapeHtml3("It&#8217;s &#x41; caf&eacute; &frac12; &amp; &lt;b&gt; &quot;x&quot; &yuml;"));
    }

    @Test
    public void leavesUnknownAndMalformedReferences() {
        assertEquals("&hellip; &#xZZ; & fish &amp chips; &#1114112;",
                StringUtils.unescapeHtml3("&hellip; &#xZZ; & fish &amp chips; &#1114112;"));
        assertEquals("&lt;", StringUtils.unescapeHtml3("&amp;lt;"));
    }
}
