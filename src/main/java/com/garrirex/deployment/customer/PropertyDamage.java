/*
 * Defines a chargeable property-damage coverage with deductible and limit accessors. `charges`
 * reports the three `Charge` constants. `consumeChargeableElements` visits nothing, so this
 * coverage has no chargeable children below it.
 */
package com.garrirex.deployment.customer;

import com.garrirex.coremodel.ChargeCategory;
import com.garrirex.coremodel.Chargeable;

import java.util.Arrays;
import java.util.Collection;
import java.util.function.Consumer;

public interface PropertyDamage extends Chargeable {

  PADeductible PADeductible();

  PALimit PALimit();

  /**
   * Unlike the vehicle-level charges, this coverage lists only `premium`, `GST` and `fee`.
   */
  enum Charge implements com.garrirex.coremodel.ChargeType {
    premium(ChargeType.premium),
    GST(ChargeType.GST),
    fee(ChargeType.fee)
    ;

    private final ChargeType chargeType;

    Charge(ChargeType chargeType) {
      this.chargeType = chargeType;
    }

    public ChargeCategory category() {
      return chargeType.category();
    }
  }

  @Override
  default void consumeChargeableElements(Consumer<Chargeable> consumer) {
  }

  @Override
  default Collection<Charge> charges() {
    return Arrays.asList(Charge.values());
  }
}
