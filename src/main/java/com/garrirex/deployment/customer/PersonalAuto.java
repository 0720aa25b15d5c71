/*
 * A chargeable personal-auto contract that exposes its vehicles and a small data view. Charge
 * handling fans out: consumeChargeableElements hands each vehicle to the consumer, and charges
 * lists every Charge constant.
 */
package com.garrirex.deployment.customer;

import com.garrirex.coremodel.ChargeCategory;
import com.garrirex.coremodel.Chargeable;

import java.util.Arrays;
import java.util.Collection;
import java.util.function.Consumer;

public interface PersonalAuto extends Chargeable {

  Collection<? extends PersonalVehicle> personalVehicles();

  PersonalAutoData data();

  interface PersonalAutoData {

    String claims();

    String felony();

    String fraud();

    String priorclaims();
  }

  default void consumeChargeableElements(Consumer<Chargeable> consumer) {
    // Each vehicle is passed to the consumer in the collection's own iteration order.
    personalVehicles().forEach(consumer);
  }

  default Collection<Charge> charges() {
    // values() builds a new array each call, so the fixed-size list returned here is never shared
    // between callers.
    return Arrays.asList(Charge.values());
  }

  /**
   * Each constant wraps a ChargeType constant and takes its category from it.
   */
  enum Charge implements com.garrirex.coremodel.ChargeType {
    premium(ChargeType.premium),
    GST(ChargeType.GST),
    fee(ChargeType.fee),
    FSL(ChargeType.FSL),
    SD(ChargeType.SD);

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
