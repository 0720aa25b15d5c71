/*
 * Declares a chargeable type that exposes a deductible and a limit, lists four charge kinds that
 * each take their category from a wrapped ChargeType, and reports no nested chargeable elements to
 * visit.
 */
package com.garrirex.deployment.customer;

import com.garrirex.coremodel.ChargeCategory;
import com.garrirex.coremodel.Chargeable;

import java.util.Arrays;
import java.util.Collection;
import java.util.function.Consumer;

public interface Transport extends Chargeable {
	
	public static enum Charge implements com.garrirex.coremodel.ChargeType {
        premium(ChargeType.premium),GST(ChargeType.GST),FSL(ChargeType.FSL),SD(ChargeType.SD)
        ;

        private final ChargeType chargeType;

        private Charge(ChargeType chargeType) {
            this.chargeType = chargeType;
        }

        @Override
        public ChargeCategory category() {
            return chargeType.category();
        }
    }

	/**
	 * The body is empty, so implementors hand nothing to the consumer.
	 */
	@Override
    default void consumeChargeableElements(Consumer<Chargeable> consumer) {
    }

    @Override
    default Collection<Charge> charges() {
        // Returns all four constants in declaration order as a fixed-size list, so every
        // implementor offers the same charge set.
        return Arrays.asList(Transport.Charge.values());
    }

    PADeductible PADeductible();

    PALimit PALimit();
}
