/*
 * Shared contract for underinsured motorist coverages: a split-limit term plus a fixed set of
 * charge kinds.
 */
package com.garrirex.deployment.customer;

import com.garrirex.coremodel.ChargeCategory;
import com.garrirex.coremodel.Chargeable;

import java.util.Arrays;
import java.util.Collection;
import java.util.function.Consumer;

public interface UnderinsuredMotorist extends Chargeable {

    PASplitLimit PASplitLimit();

    /**
     * Empty, so no nested chargeable elements are ever handed to the consumer.
     */
    @Override
    default void consumeChargeableElements(Consumer<Chargeable> coverageConsumer) {

    }

    @Override
    default Collection<Charge> charges() {
		// Returns every Charge value in declaration order: premium, GST, fee.
		return Arrays.asList(Charge.values());
	}

    public enum Charge implements com.garrirex.coremodel.ChargeType {
        premium(ChargeType.premium),
        GST(ChargeType.GST),
        fee(ChargeType.fee),

        ;

private final ChargeType chargeType;

        Charge(ChargeType chargeType) {
			this.chargeType = chargeType;
		}

        /**
         * Delegates to the charge type wrapped by this constant.
         */
        public ChargeCategory category() {
			return chargeType.category();
		}
	}
}
