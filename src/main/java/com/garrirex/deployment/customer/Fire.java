package com.garrirex.deployment.customer;

import com.garrirex.coremodel.ChargeCategory;
import com.garrirex.coremodel.Chargeable;

import java.util.Arrays;
import java.util.Collection;
import java.util.function.Consumer;

/**
 * interface for a coverage chargeable
 */
public interface Fire extends Chargeable {
	public PADeductible PADeductible();
	public PALimit PALimit();

    /**
     * chargeable types, returned from charges()
     */
    enum Charge implements com.garrirex.coremodel.ChargeType {
		/**
		 * Each constant wraps the ChargeType of the same name, and category() delegates to it.
		 */
		premium(ChargeType.premium),
		GST(ChargeType.GST),
		FSL(ChargeType.FSL),
		SD(ChargeType.SD),
		;
		private final ChargeType chargeType;
        Charge(ChargeType chargeType) {
			this.chargeType = chargeType;
        }

		public ChargeCategory category() { return chargeType.category(); }
	}

    /**
	 * returns all charge types of this chargeable
	 */
    default Collection<Charge> charges() {
		// Declaration order: premium, GST, FSL, SD. The list is fixed-size, so add or remove
		// throws UnsupportedOperationException.
		return Arrays.asList(Charge.values());
	}

	/**
	 * consume all chargeable elements linked to this chargeable; none by default
	 */
	default void consumeChargeableElements(Consumer<Chargeable> chargeableConsumer) { }
}
