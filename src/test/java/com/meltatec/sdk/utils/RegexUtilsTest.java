/*
 * Checks the RegexUtils form validators at their edges. Each group pairs a value that passes with
 * values that each break one rule, so a changed pattern shows which rule moved.
 */
package com.meltatec.sdk.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RegexUtilsTest {

    @Test
    public void formRules() {
        // E-mail: name@domain with a dot in the domain.
        assertTrue(RegexUtils.checkEmail("player.one+tag@mail.example.com"));
        // No dot after the @, so a bare host name is rejected.
        assertFalse(RegexUtils.checkEmail("player@localhost"));
        assertFalse(RegexUtils.checkEmail("player@@example.com"));
        assertFalse(RegexUtils.checkEmail("player example@example.com"));

        // Password: 6 to 20 characters.
        assertFalse(RegexUtils.checkPasswdLength("12345"));
        // Both ends are inclusive: 6 and 20 characters pass, 5 and 21 fail.
        assertTrue(RegexUtils.checkPasswdLength("123456"));
        assertTrue(RegexUtils.checkPasswdLength("12345678901234567890"));
        assertFalse(RegexUtils.checkPasswdLength("123456789012345678901"));

        // Mobile: 11 digits starting with 1.
        assertTrue(RegexUtils.isMobileSimple("13800138000"));
        assertFalse(RegexUtils.isMobileSimple("23800138000"));
        assertFalse(RegexUtils.isMobileSimple("1380013800"));
        // Right length and leading 1, but a letter in the last place fails.
        assertFalse(RegexUtils.isMobileSimple("1380013800a"));

        // ID card 15: area, yyMMdd birth date, sequence.
        assertTrue(RegexUtils.isIDCard15("110101900307123"));
        // The date part 901307 has month 13.
        assertFalse(RegexUtils.isIDCard15("110101901307123"));
        // An area code that starts with 0 is rejected.
        assertFalse(RegexUtils.isIDCard15("010101900307123"));

        // ID card 18: area, yyyyMMdd birth date, sequence, check digit or X.
        assertTrue(RegexUtils.isIDCard18("110101199003071234"));
        assertTrue(RegexUtils.isIDCard18("11010119900307123X"));
        // The date part 19900332 has day 32.
        assertFalse(RegexUtils.isIDCard18("11010119900332123X"));
        // A birth year of 1790 fails, so the pattern also limits the century.
        assertFalse(RegexUtils.isIDCard18("110101179003071234"));
        assertFalse(RegexUtils.isIDCard18("11010119900307123Y"));
    }
}
