package com.garrirex.deployment.customer;

import com.garrirex.coremodel.Plugin;
import com.garrirex.coremodel.PluginRequest;
import com.garrirex.coremodel.PluginType;
import com.garrirex.coremodel.Policy;
import com.garrirex.coremodel.Transaction;
import com.garrirex.coremodel.TransactionState;
import com.garrirex.coremodel.ValidationItem;
import com.garrirex.deployment.DataFetcherFactory;
import com.garrirex.platform.tools.ULID;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

/**
 * Validation plugin for accounts, quotes, policies and payments. Override the default methods to report validation errors.
 */
@Plugin(type = PluginType.validation)
public interface ValidationPlugin {

    Integer VERSION = 3;

    /**
     * Validate an account.
     *
     * @param context details of the request to process
     * @return a {@link ValidationItem} listing validation errors related to the {@link MemberAccount}
     */
    default ValidationItem validate(MemberAccountRequest context) {
        // An empty item means the account has no validation errors.
        return ValidationItem.builder().build();
    }

    /**
     * Validate a quote.
     *
     * @param context details of the request to process
     * @return a {@link ValidationItem} listing validation errors related to the quote
     */
    default ValidationItem validate(PersonalAutoQuoteRequest context) {
        return ValidationItem.builder().build();
    }

    /**
     * Stateless variant of {@link #validate(PersonalAutoQuoteRequest)}; delegates to it by default.
     *
     * @param context details of the request to process
     * @return a {@link ValidationItem} listing validation errors related to the quote
     */
    default ValidationItem statelessValidate(PersonalAutoQuoteRequest context) {
        return validate(context);
    }

    /**
     * Validates a quick quote. An empty item means no errors are reported.
     */
    default ValidationItem validate(PersonalAutoQuickQuoteRequest context) {
        return ValidationItem.builder().build();
    }

    /**
     * Stateless variant of the quick-quote check; by default it delegates to validate.
     */
    default ValidationItem statelessValidate(PersonalAutoQuickQuoteRequest context) {
        return validate(context);
    }

    /**
     * Validate a policy.
     *
     * @param context details of the request to process
     * @return a {@link ValidationItem} listing validation errors related to the policy
     */
    default ValidationItem validate(PersonalAutoRequest context) {
        return ValidationItem.builder().build();
    }

    /**
     * Stateless variant of {@link #validate(PersonalAutoRequest)}; delegates to it by default.
     *
     * @param context details of the request to process
     * @return a {@link ValidationItem} listing validation errors related to the policy
     */
    default ValidationItem statelessValidate(PersonalAutoRequest context) {
        return validate(context);
    }

    /**
     * Validate a payment request.
     *
     * @param context details of the request to process
     * @return a {@link ValidationItem} listing validation errors related to the payment
     */
    default ValidationItem validate(StandardPaymentRequest context) {
        // An empty item means the payment has no validation errors.
        return ValidationItem.builder().build();
    }

    /**
     * Implementation that relies only on the default methods.
     */
    final class ValidationPluginStub implements ValidationPlugin {
    }

    /**
     * For use with {@link #validate(MemberAccountRequest)}
     */
    record MemberAccountRequest(MemberAccount account) implements PluginRequest {

        @Override
        public Collection<?> structures() {
            return List.of(account());
        }

        public static MemberAccountRequest of(ULID accountLocator) {
            var fetcher = DataFetcherFactory.get();
            // Casts to MemberAccount, so an account of another type fails here with
            // ClassCastException.
            var account = (MemberAccount) fetcher.getAccount(accountLocator);
            return new MemberAccountRequest(account);
        }

    }

    /**
     * For use with {@link #validate(PersonalAutoQuoteRequest)}
     * or {@link #statelessValidate(PersonalAutoQuoteRequest)}
     */
    record PersonalAutoQuoteRequest(PersonalAutoQuote quote) implements PluginRequest {

        @Override
        public Collection<?> structures() {
            return List.of(quote());
        }

        public static PersonalAutoQuoteRequest of(ULID quoteLocator) {
            var fetcher = DataFetcherFactory.get();
            // Casts to PersonalAutoQuote, so a quote of another type fails with
            // ClassCastException.
            var quote = (PersonalAutoQuote) fetcher.getQuote(quoteLocator);
            return new PersonalAutoQuoteRequest(quote);
        }

    }

    /**
     * For use with {@link #validate(PersonalAutoQuickQuoteRequest)}
     * or {@link #statelessValidate(PersonalAutoQuickQuoteRequest)}
     */
    record PersonalAutoQuickQuoteRequest(PersonalAutoQuickQuote quote) implements PluginRequest {

        @Override
        public Collection<?> structures() {
            return List.of(quote());
        }

    }

    /**
     * For use with {@link #validate(PersonalAutoRequest)}
     * or {@link #statelessValidate(PersonalAutoRequest)}
     */
    record PersonalAutoRequest(Policy policy, Transaction transaction, Optional<PersonalAutoSegment> segment)
        implements PluginRequest {

        @Override
        public Collection<?> structures() {
            // List.of throws on null, so policy and transaction must be present; segment may be an
            // empty Optional.
            return List.of(policy(), transaction(), segment());
        }

        public static PersonalAutoRequest of(ULID transactionLocator) {
            var fetcher = DataFetcherFactory.get();
            var transaction = fetcher.getTransaction(transactionLocator);
            // Rejects drafts before the segments and policy are fetched. Only transactions past
            // draft reach the plugin through here.
            if (transaction.transactionState().equals(TransactionState.draft)) {
                throw new IllegalStateException("Cannot use transaction in draft state. Please advance the transaction to validate state at least");
            }
            // Chooses the segment with the greatest endTime, or an empty Optional when there are
            // none.
            var latestSegment = fetcher.getSegments(transactionLocator).stream()
                .max(Comparator.comparing(PersonalAutoSegment::endTime));
            var policy = fetcher.getPolicy(transaction.policyLocator());
            return new PersonalAutoRequest(policy, transaction, latestSegment);
        }

    }

    /**
     * For use with {@link #validate(StandardPaymentRequest)}
     */
    record StandardPaymentRequest(StandardPayment payment) implements PluginRequest {

        @Override
        public Collection<?> structures() {
            return List.of(payment());
        }

    }

}
