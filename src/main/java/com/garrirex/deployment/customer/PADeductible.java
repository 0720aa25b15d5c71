/*
 * Fixed deductible choices, each carrying a display label, an amount and a tag, plus ERROR_VALUE
 * for input that names no constant. fromMap turns a coverage-terms map entry into a constant,
 * validate rejects ERROR_VALUE, and defaultOption supplies PAD1000 to owning records with no
 * deductible.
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

public enum PADeductible implements CoverageTerms, Validatable {

  /**
   * Declared out of amount order (PAD250 follows PAD2000), so values() and ordinal() do not list
   * deductibles smallest first.
   */
  PAD100("$100",BigDecimal.valueOf(100),"One Hundred"),
  PAD1000("$1,000",BigDecimal.valueOf(1000),"One Thousand"),
  PAD1500("$1,500",BigDecimal.valueOf(1500),"One Thousand Five Hundred"),
  PAD2000("$2,000",BigDecimal.valueOf(2000),"Two Thousand"),
  PAD250("$250",BigDecimal.valueOf(250),"Two Hundred Fifty"),
  PAD500("$500",BigDecimal.valueOf(500),"Five Hundred"),
  PAD750("$750",BigDecimal.valueOf(750),"Seven Hundred Fifty"),
  /**
   * ERROR_VALUE has a zero amount and an empty tag.
   */
  ERROR_VALUE("Invalid input value", BigDecimal.ZERO, "");

  public static final String TYPE = "PADeductible";
  private static final PADeductible defaultOption = PAD1000;

  private final String displayName;
  private final java.math.BigDecimal value;
  private final String tag;

  PADeductible(String displayName, java.math.BigDecimal value, String tag) {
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
    // Only ERROR_VALUE fails; the item carries this type but no locator.
    if (this == ERROR_VALUE){
      return List.of(ValidationItem.builder().elementType(type())
        .addError("Invalid input value for PADeductible").build());
    }
    return List.of();
  }

  @Override
  public CoverageTermsType coverageType() {
    return CoverageTermsType.deductible;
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

  public static PADeductible fromMap(Map<String, Object> coverageTerms) {
    if (coverageTerms == null) {
      return null;
    }
    // Keys are lower-cased first, so "PADeductible" and "PADEDUCTIBLE" both match; two keys
    // differing only in case make toMap throw IllegalStateException.
    Object rawValue = coverageTerms.entrySet().stream().collect(Collectors.toMap(e -> e.getKey().toLowerCase(), Map.Entry::getValue)).get("padeductible");
    if(rawValue == null) {
      return null;
    }
    var value = rawValue.toString();
    if (value.isBlank()) {
      return null;
    }
    // Matched by constant name ignoring case: "pad500" gives PAD500, while "$500" or "500" gives
    // ERROR_VALUE; missing or blank entries already returned null.
    return Arrays.stream(values()).filter(t -> t.name().toUpperCase().equals(value.toUpperCase())).findFirst().orElse(PADeductible.ERROR_VALUE);
  }

  public static PADeductible defaultOption(){
    if(defaultOption == null){
     throw new IllegalArgumentException("PADeductible doesn't have default assignment");
    }
    return defaultOption;
  }

}
