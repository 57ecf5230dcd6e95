package com.galneno.library.standard.Util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MathIntTest {

    @Test
    public void readsSavedPagesAndFallsBackToZero() {
        assertEquals(12, MathInt.ParsIntOrDefalt(" 1 2 "));
        assertEquals(-3, MathInt.ParsIntOrDefalt("-3"));
        assertEquals(0, MathInt.ParsIntOrDefalt(null));
        assertEquals(0, MathInt.ParsIntOrDefalt("page 4"));
        assertEquals(0, MathInt.ParsIntOrDefalt("99999999999"));
    }
}
