/*
 * Immutable payment record that carries an amount, a currency, credit targets, optional locators
 * and method details, and a data payload, with a hand-written builder for creating and copying it.
 * Masking and anonymizing rebuild the record through toBuilder and replace only the data payload,
 * so every other component is carried over as it was. Validation is handed to the data payload,
 * and its errors are merged into one item tagged with this type. The nested data record has no
 * components, so all its instances are equal, and its masking, availability removal and validation
 * always yield an empty, error-free payload.
 */
package com.garrirex.deployment.customer;

import com.garrirex.coremodel.CreditItem;
import com.garrirex.coremodel.CustomerObject;
import com.garrirex.coremodel.DataMaskingLevel;
import com.garrirex.coremodel.ExternalCashTransactionMethod;
import com.garrirex.coremodel.Payment;
import com.garrirex.coremodel.PaymentMode;
import com.garrirex.coremodel.PaymentState;
import com.garrirex.coremodel.Subpayment;
import com.garrirex.coremodel.Validatable;
import com.garrirex.coremodel.ValidationItem;
import com.garrirex.deployment.DeploymentConfig;
import com.garrirex.platform.tools.ULID;

import java.math.BigDecimal;
import java.time.Instant;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Standard payment data object
 */
public record StandardPayment(
		ULID locator,
		PaymentState paymentState,
		BigDecimal amount,
		String currency,
		List<CreditItem> targets,
		Optional<ULID> accountLocator,
		Optional<ULID> financialInstrumentLocator,
		Optional<ExternalCashTransactionMethod> transactionMethod,
		Optional<String> transactionNumber,
		Optional<PaymentMode> paymentMode,
		Optional<ULID> aggregatePaymentLocator,
		java.util.Collection<Subpayment> subpayments,
		StandardPaymentData data
		) implements Payment<StandardPayment.StandardPaymentData>, Validatable {

	public static final String TYPE = "StandardPayment";

	/**
	 * A null data component is replaced by an empty payload here, so maskData, anonymizeData and
	 * validate can call data without a null check. This also covers build() when data was never
	 * set.
	 */
	public StandardPayment {
		if (data == null) {
			data = StandardPaymentData.builder().build();
		}
	}

	@Override
	public String type() {
		return TYPE;
	}

    /**
     * Only data is masked; locators, amount, currency and transaction number are copied unchanged
     * by toBuilder.
     */
    @Override
    public StandardPayment maskData(DataMaskingLevel level) {
        return this.toBuilder()
            .data(this.data.maskData(level))
            .build();
    }

    @Override
    public StandardPayment anonymizeData() {
        return this.toBuilder()
            .data(this.data.anonymizeData())
            .build();
    }

	/**
	 * Every error from every item the payload returns goes into one builder, so the payload items'
	 * own element types and locators are dropped. The result holds one item or none.
	 */
	@Override
	public java.util.Collection<ValidationItem> validate(DeploymentConfig dcfg, ValidatableContext ctx) {
		ValidationItem.ValidationItemBuilder vib = ValidationItem.builder()
			   .elementType(TYPE);
		data.validate(dcfg, ctx).forEach(vi -> vi.errors().forEach(vib::addError));
		return vib.hasErrors() ? List.of(vib.build()) : List.of();
	}


	/**
	 * Returns the same value as paymentState(); the builder has a matching state(...) setter.
	 */
	@Deprecated
	public PaymentState state(){
		return this.paymentState;
	}

	public static StandardPaymentBuilder builder() {
		return new StandardPaymentBuilder();
	}

	/**
	 * Targets pass through the targets setter again, which copies them into an immutable list;
	 * subpayments are passed by reference.
	 */
	public StandardPaymentBuilder toBuilder() {
		return new StandardPaymentBuilder()
			.locator(this.locator)
			.paymentState(this.paymentState)
			.amount(this.amount)
			.currency(this.currency)
			.targets(this.targets)
			.accountLocator(this.accountLocator)
			.financialInstrumentLocator(this.financialInstrumentLocator)
			.transactionMethod(this.transactionMethod)
			.transactionNumber(this.transactionNumber)
			.paymentMode(this.paymentMode)
			.aggregatePaymentLocator(this.aggregatePaymentLocator)
			.subpayments(this.subpayments)
			.data(this.data)
			;
	}

    /**
     * Grants access for any level and any field map, without reading either argument.
     */
    public static boolean canAccessFields(DataMaskingLevel level, Map<String, Object> fields) {
        return true;
    }

    /**
     * Reports the none level for any input, so no field is treated as needing masking.
     */
    public static DataMaskingLevel fieldsMaximumLevel(Map<String, Object> fields) {
        return DataMaskingLevel.none;
    }

    /**
     * Returns a new mutable map with the same keys and values; the values are not altered, and
     * later changes to the result do not reach the input map. A null map fails at entrySet().
     */
    public static Map<String, Object> anonymizeFields(Map<String, Object> fields) {
        Map<String, Object> result = new HashMap<>();
        for (Map.Entry<String, Object> entry : fields.entrySet()) {
            result.put(entry.getKey(), entry.getValue());
        }

        return result;
    }

	/**
	 * A component that is never set stays null, and for the Optional components this means null
	 * rather than empty. Only data gets a default, and that happens in the record constructor.
	 */
	public static class StandardPaymentBuilder {
		private ULID locator;
		private PaymentState paymentState;
		private BigDecimal amount;
		private String currency;
		private List<CreditItem> targets;
		private Optional<ULID> accountLocator;
		private Optional<ULID> financialInstrumentLocator;
		private Optional<ExternalCashTransactionMethod> transactionMethod;
		private Optional<String> transactionNumber;
		private Optional<PaymentMode> paymentMode;
		private Optional<ULID> aggregatePaymentLocator;
		private java.util.Collection<Subpayment> subpayments;
		private StandardPaymentData data;

		public StandardPaymentBuilder locator(ULID locator) {
			this.locator = locator;
			return this;
		}

		/**
		 * Writes the same field as paymentState(...); whichever is called last wins.
		 */
		public StandardPaymentBuilder state(PaymentState state) {
			this.paymentState = state;
			return this;
		}

		public StandardPaymentBuilder paymentState(PaymentState paymentState) {
			this.paymentState = paymentState;
			return this;
		}

		public StandardPaymentBuilder amount(BigDecimal amount) {
			this.amount = amount;
			return this;
		}

		public StandardPaymentBuilder currency(String currency) {
			this.currency = currency;
			return this;
		}

		/**
		 * Null becomes an empty immutable list; otherwise List.copyOf takes an immutable snapshot,
		 * so later changes to the caller's list do not show in the payment. A null element throws
		 * NullPointerException.
		 */
		public StandardPaymentBuilder targets(List<CreditItem> targets) {
			this.targets = targets == null ? List.of() : List.copyOf(targets);
			return this;
		}

		/**
		 * The Optional overloads store the argument as given, while the plain-value overloads wrap
		 * it with Optional.ofNullable, so a null value becomes Optional.empty().
		 */
		public StandardPaymentBuilder accountLocator(Optional<ULID> accountLocator) {
			this.accountLocator = accountLocator;
			return this;
		}

		public StandardPaymentBuilder accountLocator(ULID accountLocator) {
			this.accountLocator = Optional.ofNullable(accountLocator);
			return this;
		}

		public StandardPaymentBuilder financialInstrumentLocator(Optional<ULID> financialInstrumentLocator) {
			this.financialInstrumentLocator = financialInstrumentLocator;
			return this;
		}

		public StandardPaymentBuilder financialInstrumentLocator(ULID financialInstrumentLocator) {
			this.financialInstrumentLocator = Optional.ofNullable(financialInstrumentLocator);
			return this;
		}

		public StandardPaymentBuilder transactionMethod(Optional<ExternalCashTransactionMethod> transactionMethod) {
			this.transactionMethod = transactionMethod;
			return this;
		}

		public StandardPaymentBuilder transactionMethod(ExternalCashTransactionMethod transactionMethod) {
			this.transactionMethod = Optional.ofNullable(transactionMethod);
			return this;
		}

		public StandardPaymentBuilder transactionNumber(Optional<String> transactionNumber) {
			this.transactionNumber = transactionNumber;
			return this;
		}

		public StandardPaymentBuilder transactionNumber(String transactionNumber) {
			this.transactionNumber = Optional.ofNullable(transactionNumber);
			return this;
		}

		public StandardPaymentBuilder paymentMode(Optional<PaymentMode> paymentMode) {
			this.paymentMode = paymentMode;
			return this;
		}

		public StandardPaymentBuilder paymentMode(PaymentMode paymentMode) {
			this.paymentMode = Optional.ofNullable(paymentMode);
			return this;
		}

		public StandardPaymentBuilder aggregatePaymentLocator(Optional<ULID> aggregatePaymentLocator) {
			this.aggregatePaymentLocator = aggregatePaymentLocator;
			return this;
		}

		public StandardPaymentBuilder aggregatePaymentLocator(ULID aggregatePaymentLocator) {
			this.aggregatePaymentLocator = Optional.ofNullable(aggregatePaymentLocator);
			return this;
		}

		/**
		 * Stored without copying, so the payment shares the caller's collection.
		 */
		public StandardPaymentBuilder subpayments(java.util.Collection<Subpayment> subpayments) {
			this.subpayments = subpayments;
			return this;
		}

		public StandardPaymentBuilder data(StandardPaymentData data) {
			this.data = data;
			return this;
		}

		public StandardPayment build() {
			return new StandardPayment(locator, paymentState, amount, currency, targets, accountLocator, financialInstrumentLocator, transactionMethod, transactionNumber, paymentMode, aggregatePaymentLocator, subpayments, data);
		}
	}

	/**
	 * Has no components, so every instance equals every other, and toBuilder and builder().build()
	 * both produce a fresh empty instance.
	 */
	public record StandardPaymentData()
		implements CustomerObject, Validatable {

		public static final String TYPE = "StandardPaymentData";

		@Override
		public String type() {
			return TYPE;
		}

        /**
         * Each level branch leaves the builder untouched, so for any level the result is an empty
         * payload equal to this one.
         */
        @Override
        public StandardPaymentData maskData(DataMaskingLevel level){
            StandardPaymentDataBuilder b = this.toBuilder();
            if(level == DataMaskingLevel.level1){

            }
            if(level == DataMaskingLevel.level2){

            }
            if(level == DataMaskingLevel.none){

            }
            return b.build();
        }

        @Override
        public StandardPaymentData anonymizeData(){
            return this.toBuilder()
                   .build();
        }

		/**
		 * Nothing is ever added to the builder, so hasErrors is false and an empty list is
		 * returned for any config and context.
		 */
		@Override
		public java.util.Collection<ValidationItem> validate(DeploymentConfig dcfg, ValidatableContext ctx) {
			ValidationItem.ValidationItemBuilder vib = ValidationItem.builder()
				   .elementType(TYPE);
			return vib.hasErrors() ? List.of(vib.build()) : List.of();
		}


        /**
         * The availability instant is not read; the result is an equal empty payload.
         */
        @Override
        public StandardPaymentData applyAvailabilityRemovals(Instant availability) {
            StandardPaymentDataBuilder b = this.toBuilder();

            return b.build();
        }

		public static StandardPaymentDataBuilder builder() {
			return new StandardPaymentDataBuilder();
		}


		public StandardPaymentDataBuilder toBuilder() {
			return new StandardPaymentDataBuilder()
				;
		}

		public static class StandardPaymentDataBuilder {
			public StandardPaymentData build() {
				return new StandardPaymentData();
			}
		}
	}
}
