/*
 * Declares a chargeable coverage with a deductible and a limit that by default reports four fixed
 * charges and hands no nested elements to the consumer.
 */
package com.garrirex.deployment.customer;

import com.garrirex.coremodel.ChargeCategory;
import com.garrirex.coremodel.Chargeable;

import java.util.Arrays;
import java.util.Collection;
import java.util.function.Consumer;

public interface OwnDamage extends Chargeable {
    PADeductible PADeductible();
    PALimit PALimit();

    @Override
    default void consumeChargeableElements(Consumer<Chargeable> consumer) {
    }

    @Override
    default Collection<Charge> charges() {
        // Lists every Charge in declaration order: premium, GST, FSL, SD.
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
            // The category comes from the mapped ChargeType rather than being stored on the
            // constant.
            return chargeType.category();
        }
    }
}
