/*
 * Chargeable contract for theft coverage that exposes the two term accessors. Its defaults visit
 * no nested chargeable elements and offer every Charge constant.
 */
package com.garrirex.deployment.customer;

import com.garrirex.coremodel.ChargeCategory;
import com.garrirex.coremodel.Chargeable;

import java.util.Arrays;
import java.util.Collection;
import java.util.function.Consumer;

public interface Theft extends Chargeable {

	PADeductible PADeductible();

	PALimit PALimit();

	@Override
	default void consumeChargeableElements(Consumer<Chargeable> consumer) {
	}

	@Override
	default Collection<Charge> charges() {
		// A fixed-size list of all four constants, in declaration order.
		return Arrays.asList(Charge.values());
	}

	/**
	 * Each constant wraps the ChargeType of the same name and reports that type's category.
	 */
	enum Charge implements com.garrirex.coremodel.ChargeType {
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
