/*
 * Decides which document configurations to generate for a personal-auto quote or policy
 * transaction. Each request record's of factory gathers its inputs through DataFetcherFactory. The
 * default selectDocuments methods map every supplied config name to generate, and
 * DocumentSelectionPluginStub takes those defaults unchanged.
 */
package com.garrirex.deployment.customer;

import com.garrirex.coremodel.DocumentConfig;
import com.garrirex.coremodel.DocumentSelectionAction;
import com.garrirex.coremodel.DocumentTrigger;
import com.garrirex.coremodel.Plugin;
import com.garrirex.coremodel.PluginRequest;
import com.garrirex.coremodel.PluginType;
import com.garrirex.coremodel.Policy;
import com.garrirex.coremodel.Transaction;
import com.garrirex.coremodel.TransactionState;
import com.garrirex.deployment.DataFetcher;
import com.garrirex.deployment.DataFetcherFactory;
import com.garrirex.platform.tools.ULID;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

@Plugin(type = PluginType.documentSelection)
public interface DocumentSelectionPlugin {

	/**
	 * Collectors.toMap throws IllegalStateException if two configs share a name, so names in
	 * documentConfigs must be distinct; an empty collection gives an empty map.
	 */
	default Map<String, DocumentSelectionAction> selectDocuments(PersonalAutoQuoteRequest request) {
		return request.documentConfigs().stream().collect(Collectors.toMap(DocumentConfig::name, config -> DocumentSelectionAction.generate));
	}

	default Map<String, DocumentSelectionAction> selectDocuments(PersonalAutoRequest request) {
		return request.documentConfigs().stream().collect(Collectors.toMap(DocumentConfig::name, config -> DocumentSelectionAction.generate));
	}

	record PersonalAutoQuoteRequest(
			PersonalAutoQuote quote,
			Collection<DocumentConfig> documentConfigs,
			DocumentTrigger trigger) implements PluginRequest {

		/**
		 * List.of rejects null elements, so this throws NullPointerException if the fetched quote
		 * is null.
		 */
		public Collection<?> structures() {
			return List.of(quote());
		}

		public static PersonalAutoQuoteRequest of(ULID quoteLocator, Collection<DocumentConfig> documentConfigs, DocumentTrigger trigger) {
			Objects.requireNonNull(documentConfigs);
			Objects.requireNonNull(trigger);
			// The fetched quote is cast, so a quote of another type fails here with
			// ClassCastException.
			return new PersonalAutoQuoteRequest((PersonalAutoQuote) DataFetcherFactory.get().getQuote(quoteLocator), documentConfigs, trigger);
		}
	}

	record PersonalAutoRequest(
			Policy policy,
			Transaction transaction,
			Optional<PersonalAutoSegment> segment,
			Collection<DocumentConfig> documentConfigs,
			DocumentTrigger trigger) implements PluginRequest {

		/**
		 * List.of throws NullPointerException if policy or transaction is null; segment is an
		 * Optional and is never null when built through of.
		 */
		public Collection<?> structures() {
			return List.of(policy(), transaction(), segment());
		}

		public static PersonalAutoRequest of(ULID transactionLocator, Collection<DocumentConfig> documentConfigs, DocumentTrigger trigger) {
			Objects.requireNonNull(documentConfigs);
			Objects.requireNonNull(trigger);
			DataFetcher dataFetcher = DataFetcherFactory.get();
			Transaction transaction = dataFetcher.getTransaction(transactionLocator);
			// Draft transactions are rejected before the policy or the segments are fetched.
			if (transaction.transactionState().equals(TransactionState.draft)) {
				throw new IllegalStateException("Cannot use transaction in draft state. Please advance the transaction to validate state at least");
			}
			// the segment ending last
			Optional<PersonalAutoSegment> segment = dataFetcher.getSegments(transactionLocator).stream()
					.max(Comparator.comparing(PersonalAutoSegment::endTime));
			// segment is empty when the transaction has no segments, and construction still
			// succeeds in that case.
			return new PersonalAutoRequest(dataFetcher.getPolicy(transaction.policyLocator()), transaction, segment, documentConfigs, trigger);
		}
	}

	final class DocumentSelectionPluginStub implements DocumentSelectionPlugin {
	}
}
