/*
 * Marks discount records as chargeable and lets their vehicle be visited as a chargeable child.
 */
package com.garrirex.deployment.customer;

import com.garrirex.coremodel.Chargeable;

import java.util.Collection;
import java.util.Collections;
import java.util.function.Consumer;

public interface Discount extends Chargeable {

  PersonalVehicle personalVehicle();

  /**
   * The consumer gets the vehicle only when it is non-null; a discount without one passes nothing.
   */
  default void consumeChargeableElements(Consumer<Chargeable> consumer) {
    if (this.personalVehicle() != null) {
      consumer.accept(this.personalVehicle());
    }
  }

  /**
   * Discounts carry no charge types of their own.
   */
  default Collection<com.garrirex.coremodel.ChargeType> charges() {
    return Collections.emptyList();
  }

}
