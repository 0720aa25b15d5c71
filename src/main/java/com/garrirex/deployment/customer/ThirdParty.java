/*
 * Interface for records such as ThirdPartyPolicy and ThirdPartyQuickQuote that exposes their
 * deductible and limit terms and, as a Chargeable, lists four charge types whose categories come
 * from the ChargeType constants they wrap.
 */
package com.garrirex.deployment.customer;

import com.garrirex.coremodel.ChargeCategory;
import com.garrirex.coremodel.Chargeable;

import java.util.Arrays;
import java.util.Collection;
import java.util.function.Consumer;

public interface ThirdParty extends Chargeable {
  // ---------------------------------------------------------------------------
  // ----  Chargeable
  // ---------------------------------------------------------------------------

  public PADeductible PADeductible();

  public PALimit PALimit();


  public default void consumeChargeableElements(Consumer<Chargeable> consumer) {
    // TODO: Add non-null sub-element fields here.
  }

  public default Collection<Charge> charges() {
    // Arrays.asList over values() gives a fixed-size list in declaration order.
    return Arrays.asList(Charge.values());
  }

  public enum Charge implements com.garrirex.coremodel.ChargeType {
    premium(ChargeType.premium),
    GST(ChargeType.GST),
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
