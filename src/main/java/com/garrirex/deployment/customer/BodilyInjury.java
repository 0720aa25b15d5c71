/*
 * Declares the chargeable contract for bodily-injury coverage, which exposes a deductible and a
 * limit term. It has no chargeable children and reports every constant of its own Charge enum,
 * that is premium, GST and fee, as its charges. Each constant takes its category from the
 * ChargeType it wraps.
 */
package com.garrirex.deployment.customer;

import com.garrirex.coremodel.ChargeCategory;
import com.garrirex.coremodel.Chargeable;

import java.util.Arrays;
import java.util.Collection;
import java.util.function.Consumer;

public interface BodilyInjury extends Chargeable {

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
        // Returns a new fixed-size list on every call, in declaration order: premium, GST, fee.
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
