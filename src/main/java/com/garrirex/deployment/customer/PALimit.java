/*
 * Fixed limit choices from $5,000 to $5,000,000, each with a display label, an amount and an empty
 * tag, plus ERROR_VALUE for unrecognized input. fromMap reads the entry keyed "PALimit" in any
 * letter case, validate rejects only ERROR_VALUE, and defaultOption gives PAL100_000 to records
 * with no limit.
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

public enum PALimit implements CoverageTerms, Validatable {

  /**
   * Constants are not in amount order, so values() and ordinal() do not rank limits by size.
   */
  PAL100_000("$100,000",BigDecimal.valueOf(100000),""),
  PAL10_000("$10,000",BigDecimal.valueOf(10000),""),
  PAL1_000_000("$1,000,000",BigDecimal.valueOf(1000000),""),
  PAL20_000("$20,000",BigDecimal.valueOf(20000),""),
  PAL250_000("$250,000",BigDecimal.valueOf(250000),""),
  PAL2_000_000("$2,000,000",BigDecimal.valueOf(2000000),""),
  PAL500_000("$500,000",BigDecimal.valueOf(500000),""),
  PAL50_000("$50,000",BigDecimal.valueOf(50000),""),
  PAL5_000("$5,000",BigDecimal.valueOf(5000),""),
  PAL5_000_000("$5,000,000",BigDecimal.valueOf(5000000),""),
  ERROR_VALUE("Invalid input value", BigDecimal.ZERO, "");

  public static final String TYPE = "PALimit";
  /**
   * PAL100_000 is what isDefault reports true for and what defaultOption returns.
   */
  private static final PALimit defaultOption = PAL100_000;

  private final String displayName;
  private final java.math.BigDecimal value;
  private final String tag;

  PALimit(String displayName, java.math.BigDecimal value, String tag) {
    this.displayName = displayName;
    this.value = value;
    this.tag = tag;
  }

  @Override
  public String type() {
    return TYPE;
  }

  @Override
  public Collection<ValidationItem> validate(DeploymentConfig deploymentConfig, com.garrirex.coremodel.Validatable.ValidatableContext context) {
    // An item for ERROR_VALUE names type PALimit but has no locator; every listed limit passes.
    if (this == ERROR_VALUE){
      return List.of(ValidationItem.builder().elementType(type())
        .addError("Invalid input value for PALimit").build());
    }
    return List.of();
  }

  @Override
  public CoverageTermsType coverageType() {
    return CoverageTermsType.limit;
  }

  @Override
  public boolean isDefault() {
    return this == defaultOption;
  }

  @Override
  public String displayName() {
    return displayName;
  }

  @Override
  public java.math.BigDecimal value() {
    return value;
  }

  @Override
  public String tag() {
    return tag;
  }

  public static PALimit fromMap(Map<String, Object> coverageTerms) {
    if (coverageTerms == null) {
      return null;
    }
    // Lower-casing keys lets "PALimit", "palimit" or "PALIMIT" match; keys that collide after
    // lower-casing make toMap throw IllegalStateException.
    Object rawValue = coverageTerms.entrySet().stream().collect(Collectors.toMap(e -> e.getKey().toLowerCase(), Map.Entry::getValue)).get("palimit");
    if(rawValue == null) {
      return null;
    }
    var value = rawValue.toString();
    if (value.isBlank()) {
      return null;
    }
    // Only constant names match, ignoring case: "pal10_000" gives PAL10_000, but "10000" or
    // "$10,000" gives ERROR_VALUE.
    return Arrays.stream(values()).filter(t -> t.name().toUpperCase().equals(value.toUpperCase())).findFirst().orElse(PALimit.ERROR_VALUE);
  }

  public static PALimit defaultOption(){
    if(defaultOption == null){
     throw new IllegalArgumentException("PALimit doesn't have default assignment");
    }
    return defaultOption;
  }

}
