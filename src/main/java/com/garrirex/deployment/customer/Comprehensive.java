/*
 * Declares comprehensive coverage as chargeable, exposing its PADeductible and offering all three
 * Charge constants, each reporting the category of the ChargeType it wraps.
 */
package com.garrirex.deployment.customer;

import com.garrirex.coremodel.ChargeCategory;
import com.garrirex.coremodel.Chargeable;

import java.util.Arrays;
import java.util.Collection;
import java.util.function.Consumer;

public interface Comprehensive extends Chargeable {

  PADeductible PADeductible();

  /**
   * Passes no elements to the consumer.
   */
  @Override
  default void consumeChargeableElements(Consumer<Chargeable> consumer) {
  }

  @Override
  default Collection<Charge> charges() {
    // Returns premium, GST and fee in declaration order.
    return Arrays.asList(Charge.values());
  }

  enum Charge implements com.garrirex.coremodel.ChargeType {
    premium(ChargeType.premium),
    GST(ChargeType.GST),
    fee(ChargeType.fee)
    ;

    private final ChargeType chargeType;

    Charge(ChargeType chargeType) {
      this.chargeType = chargeType;
    }

    @Override
    public ChargeCategory category() {
      return chargeType.category();
    }
  }
}
