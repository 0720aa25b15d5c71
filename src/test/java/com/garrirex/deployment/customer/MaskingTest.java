/*
 * Checks that masking and anonymizing leave data as it is. Whole quote, quick quote and segment
 * trees must stay equal under every masking level and anonymizeData. For each vehicle form, the
 * static field rules must grant access at every level, report level none and return an equal but
 * separate map, even for maps with odd shapes.
 */
package com.garrirex.deployment.customer;

import com.garrirex.coremodel.CustomerObject;
import com.garrirex.coremodel.DataMaskingLevel;
import com.garrirex.coremodel.QuoteState;
import com.garrirex.coremodel.interfaces.Quote;
import com.garrirex.platform.tools.ULID;
import org.junit.jupiter.api.Test;

import java.time.Instant;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiPredicate;
import java.util.function.Function;
import java.util.function.UnaryOperator;

import static com.garrirex.deployment.customer.Trees.*;
import static org.junit.jupiter.api.Assertions.*;

class MaskingTest {

    @Test
    void maskingAndAnonymizingKeepEveryFieldOfWholeTrees() {
        Instant start = Instant.parse("2025-01-01T05:00:00Z");
        // The quote is read from a host proxy over the given field map.
        var quote = PersonalAutoQuote.from(FACTORY, host(Quote.class, Map.of("locator", ULID.generate(), "state",
                QuoteState.draft, "startTime", Optional.of(start), "timezone", Optional.of("UTC"),
                "element", root("PersonalAutoQuote", autoData(true), vehicle("Quote"), vehicle("Quote")))));
        var quickQuote = QuickQuoteTest.quickQuote(start, null, "UTC", null,
                root("PersonalAutoQuickQuote", autoData(false), vehicle("QuickQuote"), vehicle("QuickQuote")));
        var segment = segmentOf(start, start, root("PersonalAutoSegment", autoData(true), vehicle("Policy"), vehicle("Policy")));

        for (CustomerObject tree : List.<CustomerObject>of(quote, quickQuote, segment)) {
            for (DataMaskingLevel level : DataMaskingLevel.values()) {
                // The message names the tree type and level, so a failure shows which pair broke.
                assertEquals(tree, tree.maskData(level), tree.type() + " " + level);
            }
            assertEquals(tree, tree.anonymizeData(), tree.type());
        }
    }

    /**
     * Bundles one vehicle form's three static rule methods so that the same checks run for each
     * form.
     */
    record Rules(BiPredicate<DataMaskingLevel, Map<String, Object>> canAccess,
                 Function<Map<String, Object>, DataMaskingLevel> maximum, UnaryOperator<Map<String, Object>> anonymize) {
    }

    @Test
    void vehicleFieldRulesReachIntoNestedMapsAndTolerateOddShapes() {
        // Odd shapes: keys in unexpected case, a list where text would go, a list holding null and
        // a nested map.
        Map<String, Object> odd = new HashMap<>(Map.of("GaragingAddress", "1 George St", "redbook", List.of("RB1"),
                "DRIVERS", Arrays.asList(null, "Ann", Map.of("firstName", "Ann")), "rollinapp", Map.of("a", "b")));
        // Added after construction because Map.of rejects null values.
        odd.put("licensePlate", null);
        for (Rules rules : List.of(new Rules(PersonalVehicleQuickQuote::canAccessFields,
                        PersonalVehicleQuickQuote::fieldsMaximumLevel, PersonalVehicleQuickQuote::anonymizeFields),
                new Rules(PersonalVehicleQuote::canAccessFields, PersonalVehicleQuote::fieldsMaximumLevel,
                        PersonalVehicleQuote::anonymizeFields),
                new Rules(PersonalVehiclePolicy::canAccessFields, PersonalVehiclePolicy::fieldsMaximumLevel,
                        PersonalVehiclePolicy::anonymizeFields))) {
            for (Map<String, Object> fields : List.of(vehicleData(), odd, Map.<String, Object>of())) {
                // Snapshot taken before any rule runs, so a rule that changed fields in place
                // would fail the equality below.
                Map<String, Object> before = new HashMap<>(fields);
                for (DataMaskingLevel level : DataMaskingLevel.values()) {
                    assertTrue(rules.canAccess().test(level, fields));
                }
                assertEquals(DataMaskingLevel.none, rules.maximum().apply(fields));
                Map<String, Object> anonymized = rules.anonymize().apply(fields);
                // Anonymizing must return a new map, not the input.
                assertNotSame(fields, anonymized);
                // Both the input and the result must still equal the snapshot.
                assertEquals(List.of(before, before), List.of(fields, anonymized));
            }
        }
    }
}
