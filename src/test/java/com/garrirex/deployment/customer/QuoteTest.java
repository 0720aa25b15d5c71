/*
 * Tests a personal-auto quote built from examples/quote.json. The quote helper rewrites substrings
 * of the raw text in pairs, parses the text into a QuoteExample.QuoteInput, builds a
 * PersonalAutoQuote, applies defaults and then applies availability removals. The errors helper
 * groups validate's messages by locator string or by element type, so each test can pick out the
 * root, a vehicle or a coverage through the fixed ULIDs below. The tests cover defaults,
 * validation messages, copyFrom into a segment, and a round trip through toElement.
 */
package com.garrirex.deployment.customer;

import com.garrirex.coremodel.CustomerDataHolder;
import com.garrirex.coremodel.Validatable;
import com.garrirex.coremodel.ValidationItem;
import com.garrirex.deployment.DeploymentConfig;
import com.garrirex.examples.QuoteExample;
import com.garrirex.platform.tools.ULID;
import org.junit.jupiter.api.Test;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The quote job as the example host runs it on examples/quote.json.
 */
class QuoteTest {

    private static final CustomerDeployment FACTORY = new CustomerDeployment();
    private static final DeploymentConfig CONFIG = FACTORY.getDeploymentConfig();
    /**
     * Locators the tests expect examples/quote.json to give the first vehicle, the second vehicle
     * and the quote root; the map from errors is keyed by their toString.
     */
    private static final ULID FIRST_VEHICLE = ULID.parse("01MA1Y4H8RM4BBXMG8QAD3SPG3");
    private static final ULID SECOND_VEHICLE = ULID.parse("01MA1Y4H8RM4BBXMG8QAD3SPG7");
    private static final ULID ROOT = ULID.parse("01MA1Y4H8RM4BBXMG8QAD3SPG2");

    /**
     * Reads examples/quote.json with each pair of strings replaced, then fills defaults and
     * removals as the example does.
     */
    private static PersonalAutoQuote quote(String... replacements) throws IOException {
        String json = Files.readString(Path.of("examples/quote.json"));
        // Pairs are a target then its replacement, applied in order to every occurrence, so a
        // later pair sees the edits of earlier ones; an odd count makes replacements[i + 1] run
        // past the array and throw.
        for (int i = 0; i < replacements.length; i += 2) {
            json = json.replace(replacements[i], replacements[i + 1]);
        }
        var input = CustomerDataHolder.MAPPER.readValue(json, QuoteExample.QuoteInput.class);
        // Removals run after defaults and are judged at the current instant.
        return PersonalAutoQuote.from(FACTORY, input).applyDefaults(CONFIG).applyAvailabilityRemovals(Instant.now());
    }

    /**
     * The errors of each item, keyed by its locator, or its element type when it has none.
     */
    private static Map<String, List<String>> errors(PersonalAutoQuote quote) {
        var result = new HashMap<String, List<String>>();
        for (ValidationItem item : quote.validate(CONFIG, new Validatable.ValidatableContext())) {
            // Items without a locator, such as the RSLimit error checked below, are grouped by
            // element type; items sharing a key have their errors appended in validate's order.
            String key = item.locator() == null ? item.elementType() : item.locator().toString();
            result.computeIfAbsent(key, k -> new ArrayList<>()).addAll(item.errors());
        }
        // An element with no items has no key, so get gives null for it, not an empty list.
        return result;
    }

    @Test
    void defaultsFillTheQuoteAndTheValidQuoteHasNoErrors() throws IOException {
        var quote = quote();

        // Even an item with an empty error list would add a key, so this passes only if validate
        // returns no items.
        assertEquals(Map.of(), errors(quote));
        assertEquals("USD", quote.currency().orElseThrow());
        // The start must fall at midnight in America/New_York and the end twelve calendar months
        // later in that zone: a start of 2025-01-01T05:00:00Z, which is midnight EST, needs an end
        // of 2026-01-01T05:00:00Z.
        var zone = ZoneId.of("America/New_York");
        var start = quote.startTime().orElseThrow().atZone(zone);
        assertEquals(0, start.toLocalTime().toSecondOfDay());
        assertEquals(start.plusMonths(12).toInstant(), quote.endTime().orElseThrow());
        for (PersonalVehicleQuote vehicle : quote.personalVehicles()) {
            assertEquals(PALimit.PAL100_000, vehicle.bodilyInjury().PALimit());
            assertEquals(PADeductible.PAD1000, vehicle.propertyDamage().PADeductible());
            assertEquals(PALimit.PAL100_000, vehicle.medicalPayments().PALimit());
            assertEquals(vehicle.locator(), vehicle.medicalPayments().element().parentLocator());
        }
    }

    @Test
    void validationReportsEachRuleUnderItsElement() throws IOException {
        // Each pair breaks one rule: an empty VIN, a four-character licence number, a year below
        // 1970, and state, telematics, claims and roadside limit values outside their options.
        var errors = errors(quote("\"vin\": \"JTDBR32E720123456\"", "\"vin\": \"\"",
                "\"licenseNum\": \"123456789\"", "\"licenseNum\": \"12AB\"",
                "\"year\": 2021", "\"year\": 1969", "\"state\": \"VIC\"", "\"state\": \"XX\"",
                "\"telematics_opt_in\": \"No\"", "\"telematics_opt_in\": \"Maybe\"",
                "\"RSL100\"", "\"RSL7\"", "\"claims\": \"No\"", "\"claims\": \"yes\""));

        // Driver and VIN errors both land under the first vehicle; the empty VIN fails both the
        // regex and the presence check, and sorting makes the check independent of validate's
        // order.
        assertEquals(List.of("'driver.licenseNum' value doesn't match regex '^[0-9]{9}$'",
                "'personalVehicleQuoteData.vin' value doesn't match regex '[A-HJ-NPR-Z0-9]{17}'",
                "Non optional property 'personalVehicleQuoteData.vin' is missing"),
                errors.get(FIRST_VEHICLE.toString()).stream().sorted().toList());
        var second = errors.get(SECOND_VEHICLE.toString());
        assertTrue(second.contains("'personalVehicleQuoteData.year' is less than min of 1970"), second::toString);
        assertTrue(second.stream().anyMatch(e -> e.startsWith("Property 'address.state' should be one of")));
        assertTrue(second.stream().anyMatch(e -> e.startsWith("Property 'rollinApp.telematics_opt_in'")));
        assertEquals(List.of("Invalid input value for RSLimit"), errors.get("RSLimit"));
        assertEquals(1, errors.get(ROOT.toString()).size());
        assertTrue(errors.get(ROOT.toString()).get(0).startsWith("Property 'personalAutoQuoteData.claims'"));

        // Inserts a start that lies after the end ahead of productName, and renames the
        // CollisionQuote type to NoQuote, so the quote is read without the first vehicle's
        // collision.
        var noCollision = quote("\"productName\"", "\"startTime\": \"2027-02-01T05:00:00Z\", "
                + "\"endTime\": \"2027-01-01T05:00:00Z\", \"productName\"", "\"CollisionQuote\"", "\"NoQuote\"");
        var times = errors(noCollision);
        var created = noCollision.personalVehicles().iterator().next().collision();
        // The collision the quote now holds sits under the first vehicle, and its only error, the
        // missing deductible, is keyed by the collision's own locator.
        assertEquals(List.of(FIRST_VEHICLE, List.of("'PADeductible' is required")),
                List.of(created.element().parentLocator(), times.get(created.locator().toString())));
        // The vehicle itself reports nothing, and the root reports only the inverted range.
        assertNull(times.get(FIRST_VEHICLE.toString()));
        assertEquals(List.of("startTime[2027-02-01T05:00:00Z] is after endTime[2027-01-01T05:00:00Z]"),
                times.get(ROOT.toString()));

        var noVehicles = quote().toBuilder().personalVehicles(List.of()).build();
        assertEquals(List.of("'personalVehicles' should have at least one element"), errors(noVehicles).get(ROOT.toString()));
    }

    @Test
    void issuingCopiesTheQuoteIntoTheFirstSegment() throws IOException {
        var quote = quote();
        // copyFrom takes the tenant from the quote's element; the segment's static locator must be
        // the quote's locator.
        var segment = PersonalAutoSegment.copyFrom(quote.element().tenantLocator(), quote);

        assertEquals(List.of(), segment.validate(CONFIG, new Validatable.ValidatableContext()));
        assertEquals(quote.locator(), segment.element().staticLocator());
        assertEquals(quote.startTime().orElseThrow(), segment.startTime());
        assertEquals(quote.endTime().orElseThrow(), segment.endTime());
        assertEquals(CustomerDataHolder.transform(FACTORY, quote.data()), CustomerDataHolder.transform(FACTORY, segment.data()));
        var vehicles = List.copyOf(quote.personalVehicles());
        var policies = List.copyOf(segment.personalVehicles());
        assertEquals(2, policies.size());
        // Vehicles are paired by position, so this relies on both collections iterating in the
        // same order. Each policy keeps its quote vehicle's locator as its static locator, gets a
        // fresh locator, sits under the segment, and carries a collision parented to the policy.
        for (int i = 0; i < 2; i++) {
            var vehicle = vehicles.get(i);
            var policy = policies.get(i);
            assertEquals(vehicle.locator(), policy.element().staticLocator());
            assertEquals(segment.locator(), policy.element().parentLocator());
            assertNotEquals(vehicle.locator(), policy.locator());
            assertEquals(CustomerDataHolder.transform(FACTORY, vehicle.data()), CustomerDataHolder.transform(FACTORY, policy.data()));
            assertEquals(vehicle.collision().PADeductible(), policy.collision().PADeductible());
            assertEquals(vehicle.collision().locator(), policy.collision().element().staticLocator());
            assertEquals(policy.locator(), policy.collision().element().parentLocator());
            assertEquals("BodilyInjuryPolicy", policy.bodilyInjury().toElement(FACTORY).type());
        }
        assertEquals(PASplitLimit.PA50_100, policies.get(1).uninsuredMotorist().PASplitLimit());
        assertNull(policies.get(1).fire());
    }

    /**
     * The quote as the host holds it once the deployment has written it back to its element tree.
     */
    private static QuoteExample.QuoteInput stored(PersonalAutoQuote quote) {
        // Rebuilds the host's input from the quote's own accessors, with the element replaced by
        // toElement, so from reads back what the deployment wrote rather than the raw JSON.
        return new QuoteExample.QuoteInput(quote.locator(), quote.state(), quote.productName(), quote.accountLocator(),
                quote.startTime(), quote.endTime(), quote.timezone(), quote.currency(), quote.expirationTime(),
                quote.createdAt(), quote.createdBy(), quote.durationBasis(), quote.toElement(FACTORY), quote.contacts());
    }

    @Test
    void elementRoundTripGivesAnEqualQuote() throws IOException {
        var quote = quote();
        // once has been through toElement and from one time, and twice two times. Their equality
        // shows the round trip is stable, and the checks against quote show the first pass keeps
        // the element tree, the data, the vehicle data and the start time.
        var once = PersonalAutoQuote.from(FACTORY, stored(quote));
        var twice = PersonalAutoQuote.from(FACTORY, stored(once));

        assertEquals(once, twice);
        assertEquals(quote.toElement(FACTORY), once.toElement(FACTORY));
        assertEquals(quote.data(), once.data());
        assertEquals(quote.personalVehicles().stream().map(PersonalVehicleQuote::data).toList(),
                once.personalVehicles().stream().map(PersonalVehicleQuote::data).toList());
        assertEquals(quote.startTime(), once.startTime());
    }
}
