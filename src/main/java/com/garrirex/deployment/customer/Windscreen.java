/*
 * Declares what every windscreen coverage form exposes: a deductible term, a limit term and no
 * nested chargeable elements. Its four charges each take their category from the ChargeType
 * constant they were built with.
 */
package com.garrirex.deployment.customer;

import com.garrirex.coremodel.ChargeCategory;
import com.garrirex.coremodel.Chargeable;

import java.util.Arrays;
import java.util.Collection;
import java.util.function.Consumer;

public interface Windscreen extends Chargeable {
	public PADeductible PADeductible();
	public PALimit PALimit();

	@Override
	default void consumeChargeableElements(Consumer<Chargeable> consumer) {
		// no chargeable elements
	}

	@Override
	default Collection<Charge> charges() {
		// Every implementer reports all four Charge constants, in declaration order.
		return Arrays.asList(Charge.values());
	}

	enum Charge implements com.garrirex.coremodel.ChargeType {
		premium(ChargeType.premium),
		GST(ChargeType.GST),
		FSL(ChargeType.FSL),
		SD(ChargeType.SD);

		private final ChargeType chargeType;

		Charge(ChargeType chargeType){
			this.chargeType = chargeType;
		}

		@Override
		public ChargeCategory category() {
			return chargeType.category();
		}

	}
}
