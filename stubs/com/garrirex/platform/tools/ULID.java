/* Stand-in for the host platform's API: only what the deployment calls. */
package com.garrirex.platform.tools;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * A locator: 48 bits of milliseconds then 80 random bits, written as 26 Crockford base-32
 * characters, so later locators sort after earlier ones.
 */
public final class ULID {

    private static final String ALPHABET = "0123456789ABCDEFGHJKMNPQRSTVWXYZ";
    private static final BigInteger RANDOM_LIMIT = BigInteger.ONE.shiftLeft(80);
    private static final SecureRandom RANDOM = new SecureRandom();
    private static long lastTime;
    private static BigInteger lastRandom = BigInteger.ZERO;

    private final String value;

    private ULID(String value) {
        this.value = value;
    }

    /**
     * A new locator on every call; within one millisecond the random part counts up, so the order
     * holds.
     */
    public static synchronized ULID generate() {
        long time = System.currentTimeMillis();
        if (time <= lastTime) {
            time = lastTime;
            lastRandom = lastRandom.add(BigInteger.ONE);
            if (lastRandom.equals(RANDOM_LIMIT)) {
                time++;
                lastRandom = BigInteger.ZERO;
            }
        } else {
            lastRandom = new BigInteger(80, RANDOM);
        }
        lastTime = time;
        BigInteger bits = BigInteger.valueOf(time).shiftLeft(80).or(lastRandom);
        var text = new char[26];
        for (int i = 25; i >= 0; i--) {
            text[i] = ALPHABET.charAt(bits.intValue() & 31);
            bits = bits.shiftRight(5);
        }
        return new ULID(new String(text));
    }

    @JsonCreator
    public static ULID parse(String text) {
        if (text.length() != 26 || !text.toUpperCase().chars().allMatch(c -> ALPHABET.indexOf(c) >= 0)) {
            throw new IllegalArgumentException("Not a ULID: " + text);
        }
        return new ULID(text.toUpperCase());
    }

    @JsonValue
    @Override
    public String toString() {
        return value;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ULID ulid && value.equals(ulid.value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }
}
