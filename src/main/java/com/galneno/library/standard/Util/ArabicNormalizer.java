/*
 * Strips Arabic marks and folds letter variants into one form so that differently written text
 * compares equal. The work happens once, in the constructor: normalize runs a fixed chain of
 * literal replacements over the stored input, and the result is frozen in output for getOutput.
 * The chain first deletes runs of marks, then maps several letters onto a shared base letter.
 */
package com.galneno.library.standard.Util;

public final class ArabicNormalizer {

    /**
     * Not final because normalize overwrites it step by step; after construction it holds the same
     * text as output.
     */
    private String input;
    private final String output;

    /**
     * Creates a new instance of an ArabicNormalizer, and applies normalization to the given input.
     * @param input the string to be normalized
     */
    public ArabicNormalizer(String input) {
        this.input = input;
        // Runs during construction, so a null input throws a NullPointerException at the first
        // replacement, while an empty string simply yields an empty output.
        this.output = this.normalize();
    }

    /**
     * @return the normalized string
     */
    private String normalize()
    {
        // Each call is a regex replaceAll, but none of these code points is a regex metacharacter,
        // so each pattern matches only that one literal character and deletes every occurrence.
        this.input = this.input.replaceAll("\u0610","");
        this.input = this.input.replaceAll("\u0611","");
        this.input = this.input.replaceAll("\u0612","");
        this.input = this.input.replaceAll("\u0613","");
        this.input = this.input.replaceAll("\u0614","");
        this.input = this.input.replaceAll("\u0615","");
        this.input = this.input.replaceAll("\u0616","");
        this.input = this.input.replaceAll("\u0617","");
        this.input = this.input.replaceAll("\u0618","");
        this.input = this.input.replaceAll("\u0619","");
        this.input = this.input.replaceAll("\u061A","");
        this.input = this.input.replaceAll("\u06D6","");
        this.input = this.input.replaceAll("\u06D7","");
        this.input = this.input.replaceAll("\u06D8","");
        this.input = this.input.replaceAll("\u06D9","");
        this.input = this.input.replaceAll("\u06DA","");
        this.input = this.input.replaceAll("\u06DB","");
        this.input = this.input.replaceAll("\u06DC","");

        // Deletion continues through this run; together with the lines above, this removes two
        // contiguous blocks, 0610 to 061A and 06D6 to 06ED.
        this.input = this.input.replaceAll("\u06DD","");
        this.input = this.input.replaceAll("\u06DE","");
        this.input = this.input.replaceAll("\u06DF","");

        this.input = this.input.replaceAll("\u06E0","");
        this.input = this.input.replaceAll("\u06E1","");
        this.input = this.input.replaceAll("\u06E2","");
        this.input = this.input.replaceAll("\u06E3","");
        this.input = this.input.replaceAll("\u06E4","");
        this.input = this.input.replaceAll("\u06E5","");
        this.input = this.input.replaceAll("\u06E6","");
        this.input = this.input.replaceAll("\u06E7","");
        this.input = this.input.replaceAll("\u06E8","");
        this.input = this.input.replaceAll("\u06E9","");
        this.input = this.input.replaceAll("\u06EA","");
        this.input = this.input.replaceAll("\u06EB","");
        this.input = this.input.replaceAll("\u06EC","");
        this.input = this.input.replaceAll("\u06ED","");

        //~ Tatweel
        this.input = this.input.replaceAll("\u0640","");

        //~ Tashkeel
        this.input = this.input.replaceAll("\u064B","");
        this.input = this.input.replaceAll("\u064C","");
        this.input = this.input.replaceAll("\u064D","");
        this.input = this.input.replaceAll("\u064E","");
        this.input = this.input.replaceAll("\u064F","");
        this.input = this.input.replaceAll("\u0650","");
        this.input = this.input.replaceAll("\u0651","");
        this.input = this.input.replaceAll("\u0652","");
        this.input = this.input.replaceAll("\u0653","");// ARABIC MADDAH ABOVE
        this.input = this.input.replaceAll("\u0654","");// ARABIC HAMZA ABOVE
        this.input = this.input.replaceAll("\u0655","");// ARABIC HAMZA BELOW
        this.input = this.input.replaceAll("\u0656","");// ARABIC SUBSCRIPT ALEF
        this.input = this.input.replaceAll("\u0657","");// ARABIC INVERTED DAMMA
        this.input = this.input.replaceAll("\u0658","");// ARABIC MARK NOON GHUNNA
        this.input = this.input.replaceAll("\u0659","");// ZWARAKAY
        this.input = this.input.replaceAll("\u065A","");// VOWEL SIGN SMALL V ABOVE
        this.input = this.input.replaceAll("\u065B","");// VOWEL SIGN INVERTED SMALL V ABOVE
        this.input = this.input.replaceAll("\u065C","");// VOWEL SIGN DOT BELOW
        this.input = this.input.replaceAll("\u065D","");// REVERSED DAMMA
        this.input = this.input.replaceAll("\u065E","");// FATHA WITH TWO DOTS
        this.input = this.input.replaceAll("\u065F","");// WAVY HAMZA BELOW
        this.input = this.input.replaceAll("\u0670","");

        //~ Waow Hamza
        this.input = this.input.replaceAll("\u0624","\u0648");

        //~ Taa Marbouta
        this.input = this.input.replaceAll("\u0629","\u0647");

        //~ Yaa Hamza
        this.input = this.input.replaceAll("\u064A","\u0649");
        // This code point and the one on the line above both end up as 0649, so a word spelled
        // with either form normalizes to the same string.
        this.input = this.input.replaceAll("\u0626","\u0649");

        //~ Alif
        this.input = this.input.replaceAll("\u0622","\u0627");
        // Three alif variants, 0622, 0623 and 0625, all become 0627; with the earlier mark
        // deletions, 0623 followed by 064E comes out as just 0627.
        this.input = this.input.replaceAll("\u0623","\u0627");
        this.input = this.input.replaceAll("\u0625","\u0627");

        // No substitution source or target is among the deleted marks, so reordering the groups
        // would not change the result for the current lists.
        return this.input;
    }

    /**
     * @return the normalized string
     */
    public String getOutput() {
        return output;
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {
        // Prints a fixed sample before and after normalization as a quick manual check; the class
        // itself never calls it.
        System.out.println("Before: " + "كَلَّا لَا تُطِعْهُ وَاسْجُدْ وَاقْتَرِبْ ۩");
        String output = new ArabicNormalizer("كَلَّا لَا تُطِعْهُ وَاسْجُدْ وَاقْتَرِبْ ۩").getOutput();
        System.out.println("After: " + output);
    }
}
