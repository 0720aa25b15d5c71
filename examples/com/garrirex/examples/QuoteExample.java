/*
 * Reads a quote from the JSON file named by the first argument, wraps it as a PersonalAutoQuote,
 * fills defaults, then drops what is unavailable at the current instant. The processed quote is
 * stored in a map that the installed fetcher reads, so lookups by its locator see it. Validation
 * items are printed, and only an empty result leads to a segment whose element tree is printed as
 * pretty JSON.
 */
package com.garrirex.examples;

import com.garrirex.coremodel.AccountDefinition;
import com.garrirex.coremodel.ContactRoles;
import com.garrirex.coremodel.CustomerDataHolder;
import com.garrirex.coremodel.DurationBasis;
import com.garrirex.coremodel.Element;
import com.garrirex.coremodel.Policy;
import com.garrirex.coremodel.QuoteState;
import com.garrirex.coremodel.Transaction;
import com.garrirex.coremodel.Validatable;
import com.garrirex.coremodel.ValidationItem;
import com.garrirex.coremodel.interfaces.Quote;
import com.garrirex.deployment.DataFetcher;
import com.garrirex.deployment.DataFetcherFactory;
import com.garrirex.deployment.customer.CustomerDeployment;
import com.garrirex.deployment.customer.PersonalAutoQuote;
import com.garrirex.deployment.customer.PersonalAutoSegment;
import com.garrirex.platform.tools.ULID;

import java.io.File;
import java.io.IOException;
import java.time.Instant;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

/**
 * Plays the host for one quote: reads it from a JSON file, fills its defaults, validates it and,
 * when it has no errors, issues the first policy segment and prints that segment's element tree.
 */
public final class QuoteExample {

    /**
     * The quote as the host holds it: its own fields and its element tree.
     */
    public record QuoteInput(ULID locator, QuoteState state, String productName, Optional<ULID> accountLocator,
                             Optional<Instant> startTime, Optional<Instant> endTime, Optional<String> timezone,
                             Optional<String> currency, Optional<Instant> expirationTime, Optional<Instant> createdAt,
                             Optional<UUID> createdBy, Optional<DurationBasis> durationBasis, Element element,
                             Collection<ContactRoles> contacts) implements Quote {
    }

    /**
     * Serves the quotes the example holds.
     */
    record HeldData(Map<ULID, Quote> quotes) implements DataFetcher {
        /**
         * HashMap.get returns null for a locator that was never stored.
         */
        public Quote getQuote(ULID quoteLocator) {
            return quotes.get(quoteLocator);
        }

        /**
         * Accounts, transactions, segments and policies are not held, so these lookups give null
         * or an empty list.
         */
        public AccountDefinition getAccount(ULID accountLocator) {
            return null;
        }

        public Transaction getTransaction(ULID transactionLocator) {
            return null;
        }

        public Collection<?> getSegments(ULID transactionLocator) {
            return List.of();
        }

        public Policy getPolicy(ULID policyLocator) {
            return null;
        }
    }

    public static void main(String[] args) throws IOException {
        var factory = new CustomerDeployment();
        var quotes = new HashMap<ULID, Quote>();
        // The fetcher keeps the same map instance, so quotes put into it later are served too.
        DataFetcherFactory.install(new HeldData(quotes));

        // A run with no argument fails here with ArrayIndexOutOfBoundsException.
        var input = CustomerDataHolder.MAPPER.readValue(new File(args[0]), QuoteInput.class);
        var quote = PersonalAutoQuote.from(factory, input).applyDefaults(factory.getDeploymentConfig())
                .applyAvailabilityRemovals(Instant.now());
        // The stored quote is the one with defaults and removals applied, not the raw input.
        quotes.put(quote.locator(), quote);

        // Vehicle items come first; the quote's own item, holding its data errors too, comes last.
        var items = quote.validate(factory.getDeploymentConfig(), new Validatable.ValidatableContext());
        for (ValidationItem item : items) {
            System.out.println(item.elementType() + " " + item.locator() + ": " + String.join("; ", item.errors()));
        }
        // Items exist only when errors were found, so an empty list means the whole tree passed.
        if (items.isEmpty()) {
            // validate already read element(), so it is non-null by this point.
            var segment = PersonalAutoSegment.copyFrom(quote.element().tenantLocator(), quote);
            System.out.println(CustomerDataHolder.MAPPER.writerWithDefaultPrettyPrinter()
                    .writeValueAsString(segment.toElement(factory)));
        }
    }
}
