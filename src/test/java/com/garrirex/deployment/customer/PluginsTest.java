/*
 * Calls each plugin stub with requests built as the host builds them. The constructor installs a
 * DataFetcher that records the kind of every lookup in fetched and returns the quote, transaction,
 * segments or policy only when asked for the matching locator. JUnit makes a new instance for each
 * test method, so each test installs its own fetcher over its own fields. transaction and segments
 * are not final: the fetcher reads them when a request fetches, so a test can swap them before
 * building a request.
 */
package com.garrirex.deployment.customer;

import com.garrirex.coremodel.*;
import com.garrirex.coremodel.interfaces.Quote;
import com.garrirex.deployment.DataFetcher;
import com.garrirex.deployment.DataFetcherFactory;
import com.garrirex.platform.tools.ULID;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.stream.Stream;

import static com.garrirex.coremodel.DocumentSelectionAction.generate;
import static com.garrirex.coremodel.DocumentTrigger.accepted;
import static com.garrirex.coremodel.DocumentTrigger.issued;
import static org.junit.jupiter.api.Assertions.*;

/** Each plugin called as the host calls it: requests built with of(...) from what the DataFetcher serves. */
class PluginsTest {

    /**
     * A fixed start keeps the quote and segment times the same on every run.
     */
    static final Instant T0 = Instant.parse("2026-01-01T00:00:00Z");
    /**
     * Segments are served under the transaction locator, not a locator of their own.
     */
    static final ULID QUOTE = ULID.generate(), TX = ULID.generate(), POLICY = ULID.generate();

    final PersonalAutoQuote quote = PersonalAutoQuote.builder().locator(QUOTE).productName("PersonalAuto")
            .startTime(T0).endTime(T0.plus(365, ChronoUnit.DAYS)).element(Element.builder().build()).build();
    /**
     * Listed out of end-time order; the transaction requests are expected to pick late, which is
     * neither first nor last but ends latest.
     */
    final PersonalAutoSegment early = endingAfter(100), late = endingAfter(300), mid = endingAfter(200);
    /**
     * Only its identity matters to the assertions.
     */
    final Policy policy = new Policy() { };
    final List<String> fetched = new ArrayList<>();
    /**
     * Reassigned by a test to make the fetcher serve a draft.
     */
    Transaction transaction = transaction(TransactionState.validated);
    List<PersonalAutoSegment> segments = List.of(early, late, mid);

    PluginsTest() {
        DataFetcherFactory.install(new DataFetcher() {
            public Quote getQuote(ULID l) { return serve("quote", l, QUOTE, quote); }
            public AccountDefinition getAccount(ULID l) { return null; }
            public Transaction getTransaction(ULID l) { return serve("transaction", l, TX, transaction); }
            @SuppressWarnings("rawtypes")
            public Collection getSegments(ULID l) { return serve("segments", l, TX, segments); }
            public Policy getPolicy(ULID l) { return serve("policy", l, POLICY, policy); }
        });
    }

    <T> T serve(String what, ULID asked, ULID held, T object) {
        fetched.add(what);
        // The lookup is recorded before the locator check, so even a miss appears in fetched.
        return asked.equals(held) ? object : null;
    }

    PersonalAutoSegment endingAfter(int days) {
        // Each segment copies the quote under a random id and differs only in end time.
        return PersonalAutoSegment.copyFrom(UUID.randomUUID(), quote).toBuilder().endTime(T0.plus(days, ChronoUnit.DAYS)).build();
    }

    static Transaction transaction(TransactionState state) {
        return new Transaction() {
            public TransactionState transactionState() { return state; }
            // The request finds the policy through this locator, which the fetcher serves as the
            // test's policy.
            public ULID policyLocator() { return POLICY; }
        };
    }

    @Test
    void validationPluginFindsNoErrorsInWhatTheHostServes() {
        var plugin = new ValidationPlugin.ValidationPluginStub();
        var q = ValidationPlugin.PersonalAutoQuoteRequest.of(QUOTE);
        // The transaction request fetches the transaction, then the policy by its policyLocator
        // and the segments by TX.
        var p = ValidationPlugin.PersonalAutoRequest.of(TX);
        var quickQuote = PersonalAutoQuickQuote.builder().build();
        // The quick quote request is built directly, with no fetch.
        var qq = new ValidationPlugin.PersonalAutoQuickQuoteRequest(quickQuote);
        assertEquals(List.of(quote), q.structures());
        // The order is policy, transaction, then the chosen segment as an Optional.
        assertEquals(List.of(policy, transaction, Optional.of(late)), p.structures());
        assertEquals(List.of(quickQuote), qq.structures());
        Stream.of(plugin.validate(q), plugin.validate(p), plugin.validate(qq))
            .forEach(item -> assertEquals(List.of(), item.errors()));
    }

    @Test
    void underwritingPluginAsksForNoModification() {
        var plugin = new UnderwritingPlugin.UnderwritingPluginStub();
        var q = UnderwritingPlugin.PersonalAutoQuoteRequest.of(QUOTE);
        var p = UnderwritingPlugin.PersonalAutoRequest.of(TX);
        assertEquals(List.of(quote), q.structures());
        assertEquals(List.of(policy, transaction, Optional.of(late)), p.structures());
        // A modification built with nothing set means no change; both calls must return a value
        // equal to it.
        var none = UnderwritingModification.builder().build();
        assertEquals(List.of(none, none), List.of(plugin.underwrite(q), plugin.underwrite(p)));
    }

    @Test
    void documentSelectionGeneratesEveryOfferedDocument() {
        var config = new CustomerDeployment().getDeploymentConfig();
        // orElseThrow fails here if any of the four documents has no config.
        var offered = Stream.of("SR22", "Forms", "Disclosure", "InvoiceDoc").map(n -> config.getDocumentConfig(n).orElseThrow()).toList();
        // Every offered document maps to generate.
        var all = Map.of("SR22", generate, "Forms", generate, "Disclosure", generate, "InvoiceDoc", generate);
        var plugin = new DocumentSelectionPlugin.DocumentSelectionPluginStub();
        // The quote request is built with the accepted trigger and the transaction request with
        // issued.
        var q = DocumentSelectionPlugin.PersonalAutoQuoteRequest.of(QUOTE, offered, accepted);
        var p = DocumentSelectionPlugin.PersonalAutoRequest.of(TX, offered, issued);
        assertEquals(List.of(quote), q.structures());
        assertEquals(List.of(policy, transaction, Optional.of(late)), p.structures());
        assertEquals(all, plugin.selectDocuments(q));
        assertEquals(all, plugin.selectDocuments(p));
    }

    @Test
    void renewalPassesTheAutoRenewalThrough() {
        Instant create = T0.plusSeconds(1), issue = T0.plusSeconds(2), accept = T0.plusSeconds(3);
        AutoRenewal renewal = new AutoRenewal() {
            public String autoRenewalState() { return "pending"; }
            public String renewalTransactionType() { return "renewal"; }
            public Optional<Instant> renewalTransactionCreateTime() { return Optional.of(create); }
            public Optional<Instant> renewalTransactionIssueTime() { return Optional.of(issue); }
            public Optional<Instant> renewalTransactionAcceptTime() { return Optional.of(accept); }
        };
        var request = new RenewalPlugin.AutoRenewalRequest(new AutoRenewalEvent() { }, renewal);
        assertEquals(List.of(renewal), request.structures());
        // The stub copies each field of the auto renewal into the response unchanged.
        assertEquals(new AutoRenewalResponse("pending", "renewal", Optional.of(create), Optional.of(issue), Optional.of(accept)),
                new RenewalPlugin.RenewalPluginStub().renew(request));
    }

    @Test
    void delinquencyEventGetsNoUpdates() {
        Delinquency delinquency = new Delinquency() { };
        DelinquencyEvent event = new DelinquencyEvent() { };
        // Built from the objects themselves, with no fetch; structures keep argument order.
        var request = DelinquencyEventPlugin.PersonalAutoRequest.of(delinquency, event);
        assertEquals(List.of(delinquency, event), request.structures());
        // An empty map means no updates.
        assertEquals(Map.of(), new DelinquencyEventPlugin.DelinquencyEventPluginStub().triggerDelinquencyEvent(request));
    }

    @Test
    void transactionRequestsRefuseDraftsBeforeFetchingAndMayHaveNoSegment() {
        // Executables defer building each request until after the transaction is switched to
        // draft.
        List<Executable> requests = List.of(() -> ValidationPlugin.PersonalAutoRequest.of(TX),
                () -> UnderwritingPlugin.PersonalAutoRequest.of(TX),
                () -> DocumentSelectionPlugin.PersonalAutoRequest.of(TX, List.of(), issued));
        transaction = transaction(TransactionState.draft);
        for (Executable request : requests) {
            // Cleared per request so that each check sees only its own lookups.
            fetched.clear();
            assertThrows(IllegalStateException.class, request);
            // Only the transaction was fetched, so the draft is refused before the policy or
            // segments are looked up.
            assertEquals(List.of("transaction"), fetched);
        }
        transaction = transaction(TransactionState.validated);
        segments = List.of();
        // With no segments served, each request still builds, holding Optional.empty().
        assertEquals(List.of(Optional.empty(), Optional.empty(), Optional.empty()), List.of(
                ValidationPlugin.PersonalAutoRequest.of(TX).segment(), UnderwritingPlugin.PersonalAutoRequest.of(TX).segment(),
                DocumentSelectionPlugin.PersonalAutoRequest.of(TX, List.of(), issued).segment()));
    }

    @Test
    void statelessVariantsDelegateToTheOverriddenCall() {
        // A marker item that assertSame can track.
        var found = ValidationItem.builder().addError("found").build();
        ValidationPlugin validation = new ValidationPlugin() {
            public ValidationItem validate(PersonalAutoQuoteRequest r) { return found; }
            public ValidationItem validate(PersonalAutoQuickQuoteRequest r) { return found; }
            public ValidationItem validate(PersonalAutoRequest r) { return found; }
        };
        // assertSame shows each stateless call returns the exact object from the matching
        // overload.
        assertSame(found, validation.statelessValidate(new ValidationPlugin.PersonalAutoQuoteRequest(quote)));
        // A quick quote request with a null quick quote is accepted by the constructor.
        assertSame(found, validation.statelessValidate(new ValidationPlugin.PersonalAutoQuickQuoteRequest(null)));
        assertSame(found, validation.statelessValidate(new ValidationPlugin.PersonalAutoRequest(policy, transaction, Optional.empty())));
        List<Object> underwritten = new ArrayList<>();
        UnderwritingPlugin underwriting = new UnderwritingPlugin() {
            // Each overload records its request; the null return is never read.
            public UnderwritingModification underwrite(PersonalAutoQuoteRequest r) { underwritten.add(r); return null; }
            public UnderwritingModification underwrite(PersonalAutoRequest r) { underwritten.add(r); return null; }
        };
        var q = new UnderwritingPlugin.PersonalAutoQuoteRequest(quote, List.of());
        var p = new UnderwritingPlugin.PersonalAutoRequest(policy, transaction, Optional.empty(), List.of());
        underwriting.statelessUnderwrite(q);
        underwriting.statelessUnderwrite(p);
        // Each stateless call reached its overload once, in call order.
        assertEquals(List.of(q, p), underwritten);
    }

    @Test
    void requestsRefuseMissingPartsAndTwoDocumentsOfOneName() {
        var sr22 = DocumentConfigs.getDocumentConfig("SR22");
        assertThrows(NullPointerException.class, () -> DocumentSelectionPlugin.PersonalAutoQuoteRequest.of(QUOTE, null, issued));
        // Null parts are refused with NullPointerException when the request is built, before the
        // plugin sees it.
        assertThrows(NullPointerException.class, () -> DocumentSelectionPlugin.PersonalAutoRequest.of(TX, List.of(sr22), null));
        assertThrows(NullPointerException.class, () -> DelinquencyEventPlugin.PersonalAutoRequest.of(null, new DelinquencyEvent() { }));
        assertThrows(NullPointerException.class, () -> DelinquencyEventPlugin.PersonalAutoRequest.of(new Delinquency() { }, null));
        var plugin = new DocumentSelectionPlugin.DocumentSelectionPluginStub();
        // Two configs that share the name SR22.
        var twice = List.of(sr22, DocumentConfig.builder().name("SR22").build());
        // Duplicate document names make selectDocuments throw IllegalStateException for both
        // request kinds.
        assertThrows(IllegalStateException.class, () -> plugin.selectDocuments(DocumentSelectionPlugin.PersonalAutoQuoteRequest.of(QUOTE, twice, accepted)));
        assertThrows(IllegalStateException.class, () -> plugin.selectDocuments(DocumentSelectionPlugin.PersonalAutoRequest.of(TX, twice, issued)));
    }
}
