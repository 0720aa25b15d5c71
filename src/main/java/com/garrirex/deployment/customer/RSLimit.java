/*
 * Enumerates the roadside limit choices, each with a display label, a BigDecimal amount and a tag,
 * and parses them out of a coverage-terms map. An unknown name parses to ERROR_VALUE rather than
 * null, and validate turns exactly that constant into an error, so bad input shows up during
 * validation instead of during parsing.
 */
package com.garrirex.deployment.customer;

import com.garrirex.coremodel.CoverageTerms;
import com.garrirex.coremodel.CoverageTermsType;
import com.garrirex.coremodel.Validatable;
import com.garrirex.coremodel.ValidationItem;
import com.garrirex.deployment.DeploymentConfig;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public enum RSLimit implements CoverageTerms, Validatable {
    RSL100("$100", BigDecimal.valueOf(100), ""),
    RSL50("$50", BigDecimal.valueOf(50), ""),
    /**
     * Fallback returned by fromMap for an unrecognised name; validate rejects it.
     */
    ERROR_VALUE("Invalid input value", BigDecimal.ZERO, "");

    public static final String TYPE = "RSLimit";
    private static final RSLimit defaultOption = RSL50;

    private final String displayName;
    private final BigDecimal value;
    private final String tag;

    RSLimit(String displayName, BigDecimal value, String tag) {
        this.displayName = displayName;
        this.value = value;
        this.tag = tag;
    }

    @Override
    public String type() {
        return TYPE;
    }

    @Override
    public Collection<ValidationItem> validate(DeploymentConfig deploymentConfig,
            ValidatableContext context) {
        if (this == ERROR_VALUE) {
            return List.of(ValidationItem.builder().elementType(type()).addError("Invalid input value for RSLimit").build());
        }
        return List.of();
    }

    @Override
    public CoverageTermsType coverageType() {
        return CoverageTermsType.limit;
    }

    public boolean isDefault() {
        return this == defaultOption;
    }
    public String displayName() {return displayName;}
    public BigDecimal value() {return value;}
    public String tag() {return tag;}

    /**
     * Keys are lowercased before lookup, so "RSLimit" and "rslimit" both match. Collectors.toMap
     * throws if two keys differ only in case or if any value is null. A null map, a missing key or
     * a blank value gives null.
     */
    public static RSLimit fromMap(Map<String, Object> coverageTerms) {
        if (coverageTerms == null) {
            return null;
        }
        Object rawValue = coverageTerms.entrySet()
                .stream()
                .collect(Collectors.toMap(entry -> entry.getKey().toLowerCase(), Map.Entry::getValue))
                .get(TYPE.toLowerCase());
        if (rawValue == null) return null;
        String value = rawValue.toString();
        if (value.isBlank()) {
            return null;
        }
        // Matches constant names, not display names, ignoring case: "rsl100" gives RSL100, while
        // "$100" gives ERROR_VALUE.
        return Arrays.stream(RSLimit.values())
                .filter(e -> e.name().toUpperCase().equals(value.toUpperCase()))
                .findFirst().orElse(ERROR_VALUE);
    }

    public static RSLimit defaultOption() {
        if (defaultOption == null) {
            throw new IllegalArgumentException("RSLimit doesn't have default assignment");
        }
        return defaultOption;
    }
}
