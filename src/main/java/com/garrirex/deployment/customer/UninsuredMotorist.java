/*
 * Declares the chargeable contract shared by the uninsured-motorist coverage records: each one
 * exposes a split limit, has no nested chargeable elements to visit, and reports the three charges
 * of its Charge enum.
 */
package com.garrirex.deployment.customer;

import com.garrirex.coremodel.ChargeCategory;
import com.garrirex.coremodel.Chargeable;

import java.util.Arrays;
import java.util.Collection;
import java.util.function.Consumer;

public interface UninsuredMotorist extends Chargeable {

    PASplitLimit PASplitLimit();

    @Override
    default void consumeChargeableElements(Consumer<Chargeable> consumer) {
        // no nested chargeable elements present in this Data object
    }

    @Override
    default Collection<Charge> charges() {
        return Arrays.asList(UninsuredMotorist.Charge.values());
    }

    /**
     * Each constant wraps a ChargeType and forwards category() to it, so premium, GST and fee take
     * their category from that wrapped value.
     */
    enum Charge implements com.garrirex.coremodel.ChargeType {
        premium(ChargeType.premium),
        GST(ChargeType.GST),
        fee(ChargeType.fee);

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
