/*
 * Fixed split-limit choices, each labelled with two amounts, plus ERROR_VALUE for unrecognized
 * input; fromMap reads the entry keyed "PASplitLimit" in any letter case, validate rejects only
 * ERROR_VALUE, and PA25_50 is the default.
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

public enum PASplitLimit implements CoverageTerms, Validatable {

  /**
   * value is the sum of the two amounts in the label: $25,000 / $50,000 gives 75000 and $100,000 /
   * $300,000 gives 400000.
   */
  PA100_200("$100,000 / $200,000",BigDecimal.valueOf(300000),""),
  PA100_300("$100,000 / $300,000",BigDecimal.valueOf(400000),""),
  PA250_500("$250,000 / $500,000",BigDecimal.valueOf(750000),""),
  PA25_50("$25,000 / $50,000",BigDecimal.valueOf(75000),""),
  PA50_100("$50,000 / $100,000",BigDecimal.valueOf(150000),""),
  ERROR_VALUE("Invalid input value", BigDecimal.ZERO, "");

  public static final String TYPE = "PASplitLimit";
  /**
   * isDefault is true only for PA25_50, which defaultOption also returns.
   */
  private static final PASplitLimit defaultOption = PA25_50;

  private final String displayName;
  private final java.math.BigDecimal value;
  private final String tag;

  PASplitLimit(String displayName, java.math.BigDecimal value, String tag) {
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
    // The error item has type PASplitLimit but no locator.
    if (this == ERROR_VALUE){
      return List.of(ValidationItem.builder().elementType(type())
        .addError("Invalid input value for PASplitLimit").build());
    }
    return List.of();
  }

  @Override
  public CoverageTermsType coverageType() {
    // Reports splitLimit, unlike PALimit's plain limit type.
    return CoverageTermsType.splitLimit;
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

  public static PASplitLimit fromMap(Map<String, Object> coverageTerms) {
    if (coverageTerms == null) {
      return null;
    }
    // Keys are lower-cased so any letter case of "PASplitLimit" matches; keys equal after
    // lower-casing make toMap throw IllegalStateException.
    Object rawValue = coverageTerms.entrySet().stream().collect(Collectors.toMap(e -> e.getKey().toLowerCase(), Map.Entry::getValue)).get("pasplitlimit");
    if(rawValue == null) {
      return null;
    }
    var value = rawValue.toString();
    if (value.isBlank()) {
      return null;
    }
    // Input must be a constant name such as "pa25_50"; a label like "$25,000 / $50,000" or an
    // amount gives ERROR_VALUE, which validate then reports.
    return Arrays.stream(values()).filter(t -> t.name().toUpperCase().equals(value.toUpperCase())).findFirst().orElse(PASplitLimit.ERROR_VALUE);
  }

  public static PASplitLimit defaultOption(){
    if(defaultOption == null){
     throw new IllegalArgumentException("PASplitLimit doesn't have default assignment");
    }
    return defaultOption;
  }

}
