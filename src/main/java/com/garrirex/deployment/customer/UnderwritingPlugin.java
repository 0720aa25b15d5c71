package com.garrirex.deployment.customer;

import com.garrirex.coremodel.Plugin;
import com.garrirex.coremodel.PluginRequest;
import com.garrirex.coremodel.PluginType;
import com.garrirex.coremodel.Policy;
import com.garrirex.coremodel.Transaction;
import com.garrirex.coremodel.TransactionState;
import com.garrirex.coremodel.UnderwritingFlag;
import com.garrirex.coremodel.UnderwritingModification;
import com.garrirex.deployment.DataFetcherFactory;
import com.garrirex.platform.tools.ULID;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

/**
 * Underwriting plugin for quotes and policy transactions. Override the default methods to apply underwriting rules.
 */
@Plugin(type = PluginType.underwriting)
public interface UnderwritingPlugin {

    Integer VERSION = 2;

    /**
     * Underwrites a quote.
     *
     * @return an {@link UnderwritingModification}; empty by default
     */
    default UnderwritingModification underwrite(PersonalAutoQuoteRequest request) {
        return UnderwritingModification.builder().build();
    }

    /**
     * Underwrites a policy transaction.
     *
     * @return an {@link UnderwritingModification}; empty by default
     */
    default UnderwritingModification underwrite(PersonalAutoRequest request) {
        return UnderwritingModification.builder().build();
    }

    /**
     * Stateless variant of {@link #underwrite(PersonalAutoQuoteRequest)}; delegates to it by default.
     *
     * @return an {@link UnderwritingModification}
     */
    default UnderwritingModification statelessUnderwrite(PersonalAutoQuoteRequest request) {
        return underwrite(request);
    }

    /**
     * Stateless variant of {@link #underwrite(PersonalAutoRequest)}; delegates to it by default.
     *
     * @return an {@link UnderwritingModification}
     */
    default UnderwritingModification statelessUnderwrite(PersonalAutoRequest request) {
        return underwrite(request);
    }

    /**
     * Implementation that relies only on the default methods.
     */
    final class UnderwritingPluginStub implements UnderwritingPlugin {
    }

    /**
     * For use with {@link #underwrite(PersonalAutoQuoteRequest)}.
     */
    record PersonalAutoQuoteRequest(PersonalAutoQuote quote, Collection<UnderwritingFlag> flags)
        implements PluginRequest {

        @Override
        public Collection<?> structures() {
            return List.of(quote());
        }

        /**
         * Casts the fetched quote to PersonalAutoQuote, so a quote of another type fails here with
         * ClassCastException.
         */
        public static PersonalAutoQuoteRequest of(ULID quoteLocator) {
            var fetcher = DataFetcherFactory.get();
            var quote = (PersonalAutoQuote) fetcher.getQuote(quoteLocator);
            // Requests built here always start with no flags; pass flags through the record
            // constructor when they are needed.
            var flags = List.<UnderwritingFlag>of();
            return new PersonalAutoQuoteRequest(quote, flags);
        }

    }

    /**
     * For use with {@link #underwrite(PersonalAutoRequest)}.
     */
    record PersonalAutoRequest(Policy policy, Transaction transaction,
                               Optional<PersonalAutoSegment> segment,
                               Collection<UnderwritingFlag> flags)
        implements PluginRequest {

        @Override
        public Collection<?> structures() {
            // List.of rejects nulls, so policy and transaction must be set; segment is an Optional
            // and may be empty.
            return List.of(policy(), transaction(), segment());
        }

        public static PersonalAutoRequest of(ULID transactionLocator) {
            var fetcher = DataFetcherFactory.get();
            var transaction = fetcher.getTransaction(transactionLocator);
            // Draft transactions are rejected before the segments and policy are fetched, so those
            // fetches only run for transactions past draft.
            if (transaction.transactionState().equals(TransactionState.draft)) {
                throw new IllegalStateException("Cannot use transaction in draft state. Please advance the transaction to validate state at least");
            }
            // Takes the segment with the latest endTime, or an empty Optional when the transaction
            // has no segments.
            var latestSegment = fetcher.getSegments(transactionLocator).stream()
                .max(Comparator.comparing(PersonalAutoSegment::endTime));
            var policy = fetcher.getPolicy(transaction.policyLocator());
            var flags = List.<UnderwritingFlag>of();
            return new PersonalAutoRequest(policy, transaction, latestSegment, flags);
        }

    }

}
