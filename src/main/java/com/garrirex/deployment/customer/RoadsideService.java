/*
 * Declares a chargeable roadside service that exposes its limit term and has no nested chargeable
 * elements. Its supported charges are premium, GST and fee, and each takes its category from the
 * matching charge type.
 */
package com.garrirex.deployment.customer;

import com.garrirex.coremodel.ChargeCategory;
import com.garrirex.coremodel.Chargeable;

import java.util.Arrays;
import java.util.Collection;
import java.util.function.Consumer;

public interface RoadsideService extends Chargeable {

    RSLimit RSLimit();

    @Override
    default void consumeChargeableElements(final Consumer<Chargeable> consumer) {
    }

    @Override
    default Collection<Charge> charges() {
        // Returns all three constants in declaration order as a fixed-size list.
        return Arrays.asList(Charge.values());
    }

    enum Charge implements com.garrirex.coremodel.ChargeType {
        premium(ChargeType.premium),
        GST(ChargeType.GST),
        fee(ChargeType.fee);

        private final ChargeType chargeType;

        Charge(final ChargeType chargeType) {
            this.chargeType = chargeType;
        }

        @Override
        public ChargeCategory category() {
            return this.chargeType.category();
        }
    }
}
