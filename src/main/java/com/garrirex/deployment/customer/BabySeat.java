/*
 * Declares the chargeable contract shared by baby-seat records, which expose a deductible and a
 * limit term. It carries no chargeable children and reports every constant of its own Charge enum
 * as its charges. Each Charge constant wraps a ChargeType and takes its category from that
 * ChargeType.
 */
package com.garrirex.deployment.customer;

import com.garrirex.coremodel.ChargeCategory;
import com.garrirex.coremodel.Chargeable;

import java.util.Arrays;
import java.util.Collection;
import java.util.function.Consumer;

public interface BabySeat extends Chargeable {

    PADeductible PADeductible();

    PALimit PALimit();

    /**
     * Call handler for all children elements that implement Chargeable
     * @param handler the handler function
     */
    @Override
    default void consumeChargeableElements(Consumer<Chargeable> handler) {
    }

    @Override
    default Collection<Charge> charges() {
        // values() creates a fresh array on each call, so callers get a new fixed-size list in
        // declaration order: premium, GST, FSL, SD.
        return Arrays.asList(Charge.values());
    }

    enum Charge implements com.garrirex.coremodel.ChargeType {
        premium(ChargeType.premium),
        GST(ChargeType.GST),
        FSL(ChargeType.FSL),
        SD(ChargeType.SD)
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
