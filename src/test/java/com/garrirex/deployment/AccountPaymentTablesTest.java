/*
 * Checks a member account, a standard payment and two lookup tables against the deployment config
 * from CustomerDeployment. One config and one validation context are built for the class and
 * shared by every test and helper. The account helpers give each account a fresh ULID locator, and
 * assertErrors matches validation errors in order by fragment. The account test installs a
 * DataFetcher so that a request built from a locator finds the account before the stub validation
 * plugin runs. The table test compares keys byte for byte and looks each table up under its
 * lowercased static name.
 */
package com.garrirex.deployment;

import com.garrirex.coremodel.*;
import com.garrirex.coremodel.interfaces.Quote;
import com.garrirex.deployment.customer.*;
import com.garrirex.platform.tools.TableUtils;
import com.garrirex.platform.tools.ULID;
import org.junit.jupiter.api.Test;

import java.math.BigDecimal;
import java.util.*;

import static org.junit.jupiter.api.Assertions.*;

/** The account, the payment and the tables as the host uses them; in the host's package to read the config's fields. */
class AccountPaymentTablesTest {

    /**
     * One instance read by every test and by assertErrors.
     */
    static final DeploymentConfig config = new CustomerDeployment().getDeploymentConfig();
    static final Validatable.ValidatableContext context = new Validatable.ValidatableContext();

    static MemberAccount account(MemberAccount.MemberAccountData data, String region) {
        // A null region becomes Optional.empty(), which passes validation in the first test; each
        // call generates a new locator.
        return MemberAccount.builder().locator(ULID.generate()).data(data).region(Optional.ofNullable(region)).build();
    }

    static MemberAccount.MemberAccountData data(String email, String firstName, String lastName, String tier) {
        // A null tier is passed through, which leaves the tier unset; the tests that do this get
        // no tier error.
        return MemberAccount.MemberAccountData.builder().email(email).firstName(firstName).lastName(lastName).tier(tier).build();
    }

    /** The account gives one MemberAccount item whose errors contain the parts, in order; no part means no item. */
    static void assertErrors(MemberAccount account, String... parts) {
        var items = account.validate(config, context);
        // Only the first item's errors are read; an empty collection gives an empty list, so the
        // count checks below still run.
        List<String> errors = items.isEmpty() ? List.of() : List.copyOf(items.iterator().next().errors());
        // No parts means zero items, and any parts means exactly one item, so errors spread over
        // two items fail here.
        assertEquals(parts.length == 0 ? 0 : 1, items.size());
        // The supplier prints the actual errors, only when the count differs.
        assertEquals(parts.length, errors.size(), errors::toString);
        for (int i = 0; i < parts.length; i++) {
            // The match uses contains, not equals, so each part is a fragment; index i pairs the
            // i-th error with parts[i], so order matters.
            assertTrue(errors.get(i).contains(parts[i]), errors.get(i));
        }
        // Every returned item must be tagged with the account's element type.
        items.forEach(item -> assertEquals(MemberAccount.TYPE, item.elementType()));
    }

    @Test
    void memberAccountIsValidatedAndServedToTheValidationPlugin() {
        var account = account(data("ann.li@example.com", "Ann", "Li", "Gold"), null);
        assertErrors(account);
        // With no invoice document set, the account reports the config's default.
        assertEquals(Optional.of(config.defaultInvoiceDocument), account.invoiceDocument());
        // That default must also resolve to a document config, not just be a name.
        assertTrue(config.getDocumentConfig(account.invoiceDocument().orElseThrow()).isPresent());
        for (Optional<String> plan : List.of(account.numberingPlanName(), account.invoiceNumberingPlanName())) {
            // Plan maps are keyed by lowercased name; plan::get puts the plan name in the failure
            // message, and orElseThrow fails if a name is unset.
            assertNotNull(config.numberingPlans.get(plan.orElseThrow().toLowerCase()), plan::get);
        }
        // The fetcher serves this account only for its own locator; every other lookup returns
        // null.
        DataFetcherFactory.install(new DataFetcher() {
            public Quote getQuote(ULID l) { return null; }
            public AccountDefinition getAccount(ULID l) { return l.equals(account.locator()) ? account : null; }
            public Transaction getTransaction(ULID l) { return null; }
            @SuppressWarnings("rawtypes")
            public Collection getSegments(ULID l) { return null; }
            public Policy getPolicy(ULID l) { return null; }
        });
        var request = ValidationPlugin.MemberAccountRequest.of(account.locator());
        // of(...) fetches by locator through the fetcher installed above, so structures() must
        // hold exactly the served account.
        assertEquals(List.of(account), request.structures());
        assertEquals(List.of(), new ValidationPlugin.ValidationPluginStub().validate(request).errors());
    }

    @Test
    void memberAccountReportsEachBrokenRuleAndDefaultsItsInvoiceDocument() {
        // An empty builder yields only the three missing-field errors, so tier and region are
        // optional.
        assertErrors(MemberAccount.builder().build(),
                "email' is missing", "firstName' is missing", "lastName' is missing");
        // An empty email fails both presence and pattern, a blank first name counts as missing,
        // and an empty last name fails presence and minimum length; the null tier adds nothing.
        assertErrors(account(data("", " ", "", null), null), "email' is missing", "email' value doesn't match",
                "firstName' is missing", "lastName' is missing", "lastName' length is less than min");
        // An email with no domain fails the pattern, a one-letter last name fails the minimum
        // length, and lowercase "gold" is rejected where "Gold" passed above, so tier matching is
        // case sensitive.
        assertErrors(account(data("ann.li@", "Ann", "L", "gold"), null), "email' value doesn't match",
                "lastName' length is less than min", "tier' should be one of");
        // A region outside config.getRegions() is rejected, and the message lists the whole
        // allowed set.
        assertErrors(account(data("ann.li@example.com", "Ann", "Li", null), "CA"), "'region' should be one of " + config.getRegions());
        // An explicit Optional.empty() still falls back to "InvoiceDoc", while a set name is kept
        // as given.
        assertEquals(Optional.of("InvoiceDoc"), MemberAccount.builder().invoiceDocument(Optional.empty()).build().invoiceDocument());
        assertEquals(Optional.of("SR22"), MemberAccount.builder().invoiceDocument("SR22").build().invoiceDocument());
    }

    @Test
    void standardPaymentIsValidatedMaskedAndServedToTheValidationPlugin() {
        // Targets are empty and the data is built with nothing set.
        var payment = StandardPayment.builder().locator(ULID.generate()).amount(new BigDecimal("12.50"))
                .currency("USD").targets(List.of()).accountLocator(ULID.generate())
                .data(StandardPayment.StandardPaymentData.builder().build()).build();
        // No validation items at all, not one item with no errors.
        assertEquals(List.of(), payment.validate(config, context));
        for (DataMaskingLevel level : DataMaskingLevel.values()) {
            // Each masking level returns an equal payment, so no field is masked at any level.
            assertEquals(payment, payment.maskData(level));
        }
        assertEquals(payment, payment.anonymizeData());
        // The payment request is built from the object itself, with no fetcher lookup.
        var request = new ValidationPlugin.StandardPaymentRequest(payment);
        assertEquals(List.of(payment), request.structures());
        assertEquals(List.of(), new ValidationPlugin.ValidationPluginStub().validate(request).errors());
        var withoutData = StandardPayment.builder().build();
        // Even a payment with nothing set masks at level2 and then validates to no items.
        assertEquals(List.of(), withoutData.maskData(DataMaskingLevel.level2).validate(config, context));
    }

    @Test
    void tablesKeyOnTheirKeyFieldsAndAreRegistered() {
        var rule = new UWRules("auto", "PA", 7, "k", "c", "v", "d", "m");
        // The expected key is TableUtils.makeKey over the three key fields, with the int written
        // as "7"; the instance and static makeKey agree, and changing only the non-key fields
        // keeps the key. Swapping the first two fields or changing any one field gives a different
        // key, so field order counts.
        assertKeys(TableUtils.makeKey("auto", "PA", "7"), List.of(rule.makeKey(), UWRules.makeKey("auto", "PA", 7),
                new UWRules("auto", "PA", 7, "k2", "c2", "v2", "d2", "m2").makeKey()),
                UWRules.makeKey("PA", "auto", 7), UWRules.makeKey("home", "PA", 7), UWRules.makeKey("auto", "CA", 7), UWRules.makeKey("auto", "PA", 8));
        var factor = new VehicleTypeFactor("Ford", "Focus", 2020, BigDecimal.ONE);
        // The last constructor argument is not in the key: a factor of TEN gives the same bytes as
        // ONE, while swapping or changing any of the first three fields does not.
        assertKeys(TableUtils.makeKey("Ford", "Focus", "2020"), List.of(factor.makeKey(), VehicleTypeFactor.makeKey("Ford", "Focus", 2020),
                new VehicleTypeFactor("Ford", "Focus", 2020, BigDecimal.TEN).makeKey()),
                VehicleTypeFactor.makeKey("Focus", "Ford", 2020), VehicleTypeFactor.makeKey("Kia", "Focus", 2020),
                VehicleTypeFactor.makeKey("Ford", "Fiesta", 2020), VehicleTypeFactor.makeKey("Ford", "Focus", 2021));
        // The static name is the bare class name.
        assertEquals(List.of("UWRules", "VehicleTypeFactor"), List.of(UWRules.getStaticName(), VehicleTypeFactor.getStaticName()));
        for (TableMetadata table : List.<TableMetadata>of(rule, factor)) {
            String name = table.staticName();
            // A table's static name doubles as its object type.
            assertEquals(name, ((CustomerObject) table).type());
            assertEquals(SelectionTimeBasis.termStartTime, table.selectionTimeBasis());
            // Both registries are keyed by the lowercased static name; the table map holds the
            // class itself.
            assertEquals(table.getClass(), config.tables.get(name.toLowerCase()));
            assertEquals(ResourceDeclaration.of(name, ResourceType.table, SelectionTimeBasis.termStartTime),
                    config.resourceDeclarations.get(name.toLowerCase()));
        }
    }

    /** The key laid out as the host reads it: the key fields in order, the number as text; each other key differs. */
    static void assertKeys(byte[] expected, List<byte[]> same, byte[]... different) {
        // byte[] equals is identity, so contents are compared with assertArrayEquals and
        // Arrays.equals.
        same.forEach(key -> assertArrayEquals(expected, key));
        for (byte[] other : different) {
            assertFalse(Arrays.equals(expected, other));
        }
    }
}
