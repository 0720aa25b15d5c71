/*
 * Declares the collision coverage as a Chargeable carrying a deductible and the set of charges it
 * can bear.
 */
package com.garrirex.deployment.customer;

import com.garrirex.coremodel.ChargeCategory;
import com.garrirex.coremodel.Chargeable;

import java.util.Arrays;
import java.util.Collection;
import java.util.function.Consumer;

public interface Collision extends Chargeable
{
	PADeductible PADeductible();
	
	/**
	 * The default body does nothing, so a collision contributes no nested chargeable elements
	 * unless an implementer overrides this.
	 */
	default void consumeChargeableElements(Consumer<Chargeable> consumer)
	{
	}
	
	default Collection<Charge> charges()
	{
		// Returns all three Charge constants, premium, GST and fee, as a fixed-size list.
		return Arrays.asList(Charge.values());
	}

	/**
	 * Each constant wraps one deployment ChargeType of the same name.
	 */
	public enum Charge implements com.garrirex.coremodel.ChargeType
	{
		premium(com.garrirex.deployment.customer.ChargeType.premium),
		GST(com.garrirex.deployment.customer.ChargeType.GST),
		fee(com.garrirex.deployment.customer.ChargeType.fee),
		
		;
	    private final com.garrirex.deployment.customer.ChargeType chargeType;

	    Charge(com.garrirex.deployment.customer.ChargeType chargeType) {
	      this.chargeType = chargeType;
	    }

		/**
		 * The category is the wrapped ChargeType's, so premium reports premium, GST tax and fee
		 * fee.
		 */
		public ChargeCategory category() {
			return chargeType.category();
		}
	}

}
