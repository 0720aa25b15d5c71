/*
 * Marks coverages that carry a PALimit and can be charged. Its charge types wrap ChargeType values
 * and take their category from them.
 */
package com.garrirex.deployment.customer;

import com.garrirex.coremodel.ChargeCategory;
import com.garrirex.coremodel.Chargeable;

import java.util.Arrays;
import java.util.Collection;
import java.util.function.Consumer;

public interface MedicalPayments extends Chargeable {

    PALimit PALimit();

    enum Charge implements com.garrirex.coremodel.ChargeType {
        premium(ChargeType.premium),
        GST(ChargeType.GST),
        fee(ChargeType.fee);

        private final ChargeType chargeType;

        Charge(ChargeType chargeType) {
            this.chargeType = chargeType;
        }

        public ChargeCategory category() {
            return chargeType.category();
        }
    }


    /**
     * Passes no child chargeables to the consumer.
     */
    default void consumeChargeableElements(Consumer<Chargeable> consumer) {
        
    }


    default Collection<Charge> charges() {
        // Lists premium, GST and fee in declaration order, as a fixed-size list.
        return Arrays.asList(Charge.values());
    }
}
