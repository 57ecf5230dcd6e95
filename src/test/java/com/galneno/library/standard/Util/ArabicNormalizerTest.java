package com.galneno.library.standard.Util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

public class ArabicNormalizerTest {

    @Test
    public void mainPrintsTheDemoTextBeforeAndAfter() {
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            ArabicNormalizer.main(new String[0]);
        } finally {
            System.setOut(console);
        }
        assertEquals("Before: كَلَّا لَا تُطِعْهُ وَاسْجُدْ وَاقْتَرِبْ ۩\nAfter: كلا لا تطعه واسجد واقترب \n",
                printed.toString(StandardCharsets.UTF_8).replace("\r\n", "\n"));
    }

    @Test
    public void dropsMarksAndFoldsLetterForms() {
        assertEquals("مقدمه", new ArabicNormalizer("مُقَدِّمَة").getOutput());
        assertEquals("اسلام امام الى", new ArabicNormalizer("إسلام أمام آلي").getOutput());
        assertEquals("مسوول شاطى", new ArabicNormalizer("مسؤول شاطئ").getOutput());
        assertEquals("", new ArabicNormalizer("").getOutput());
    }
}
