/*
 * Builds quick quotes from host proxies over element trees and checks defaulting, builder-made
 * vehicles and validation messages. Defaulting fills currency, timezone, start and end times and
 * the required coverages with their default terms, while keeping values that are already set.
 * quickQuote and errors are shared with the other tests: quickQuote wraps the optional header
 * fields with Optional.ofNullable, so null means unset, and errors flattens validation items into
 * "Type: message" lines.
 */
package com.garrirex.deployment.customer;

import com.garrirex.coremodel.ContactRoles;
import com.garrirex.coremodel.Element;
import com.garrirex.coremodel.QuickQuoteState;
import com.garrirex.coremodel.Validatable;
import com.garrirex.coremodel.ValidationItem;
import com.garrirex.coremodel.interfaces.QuickQuote;
import com.garrirex.platform.tools.ULID;
import org.junit.jupiter.api.Test;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import static com.garrirex.deployment.customer.Trees.*;
import static org.junit.jupiter.api.Assertions.*;

class QuickQuoteTest {

    /**
     * Shared with other tests through a static import.
     */
    static final Validatable.ValidatableContext CONTEXT = new Validatable.ValidatableContext();

    static PersonalAutoQuickQuote quickQuote(Instant start, Instant end, String zone, String currency, Element root) {
        // The same locator serves as the quote's locator and its account locator.
        ULID locator = ULID.generate();
        return PersonalAutoQuickQuote.from(FACTORY, host(QuickQuote.class, Map.of("locator", locator, "state",
                QuickQuoteState.draft, "productName", "PersonalAuto", "accountLocator", Optional.of(locator),
                "startTime", Optional.ofNullable(start), "endTime", Optional.ofNullable(end), "timezone",
                Optional.ofNullable(zone), "currency", Optional.ofNullable(currency), "element", root)));
    }

    /** "Type: error" for each error, "Property 'personalAuto...Data.x'" shortened to "'x'". */
    static List<String> errors(Collection<ValidationItem> items) {
        // The pattern applies only to data names starting with personalAuto: "Property
        // 'personalAutoQuickQuoteData.claims' is missing" becomes "'claims' is missing", while
        // vehicle messages keep their full property path.
        return items.stream().flatMap(i -> i.errors().stream().map(e -> i.elementType() + ": " + e
                .replaceAll("(Non optional property|Property) 'personalAuto\\w+Data\\.", "'"))).toList();
    }

    @Test
    void quickQuoteFromTreeTakesDefaultsAndThenValidates() {
        Element sparse = vehicle("QuickQuote", vehicleData(), "Fire", "Collision");
        // The vehicle keeps Collision, swaps Fire for one with no terms, and lacks BodilyInjury,
        // PropertyDamage and MedicalPayments.
        sparse = sparse.toBuilder().elements(List.of(element("FireQuickQuote", null, Map.of(), Map.of(), List.of()),
                List.copyOf(sparse.elements()).get(1))).build();
        var quote = quickQuote(null, null, null, null,
                root("PersonalAutoQuickQuote", autoData(false), vehicle("QuickQuote"), sparse));

        var defaulted = quote.applyDefaults(CONFIG);

        ZoneId newYork = ZoneId.of("America/New_York");
        Instant start = LocalDate.now(newYork).plusDays(1).atStartOfDay(newYork).toInstant();
        // Defaults give USD, New York time, a start at the next local midnight there, and an end
        // twelve months later in that zone.
        assertEquals(List.of(Optional.of("USD"), Optional.of("America/New_York"), Optional.of(start),
                Optional.of(start.atZone(newYork).plusMonths(12).toInstant())), List.of(defaulted.currency(),
                defaulted.timezone(), defaulted.startTime(), defaulted.endTime()));
        var vehicles = List.copyOf(defaulted.personalVehicles());
        // The complete first vehicle comes back unchanged.
        assertEquals(quote.personalVehicles().iterator().next(), vehicles.get(0));
        var filled = vehicles.get(1);
        // New coverages and Fire's empty terms take the defaults, while Collision keeps its PAD500
        // rather than the PAD1000 default.
        assertEquals(List.of(PADeductible.PAD1000, PALimit.PAL100_000, PALimit.PAL100_000, PALimit.PAL100_000,
                PADeductible.PAD500), List.of(filled.bodilyInjury().PADeductible(), filled.propertyDamage().PALimit(),
                filled.medicalPayments().PALimit(), filled.fire().PALimit(), filled.collision().PADeductible()));
        // Created coverages are parented to the sparse vehicle's element locator.
        assertEquals(List.of(sparse.locator(), sparse.locator(), sparse.locator()), List.of(filled.bodilyInjury().element()
                .parentLocator(), filled.propertyDamage().element().parentLocator(), filled.medicalPayments().element().parentLocator()));
        // Theft is not required, so defaults do not create it.
        assertNull(filled.theft());
        assertEquals(List.of(), defaulted.validate(CONFIG, CONTEXT));
    }

    @Test
    void aNewBuilderTakesContactsAndVehiclesWhoseDefaultsCreateTheRequiredCoverages() {
        ContactRoles roles = new ContactRoles() { };
        // The vehicle customizer sets nothing, leaving every coverage to the defaults.
        var quote = PersonalAutoQuickQuote.builder().element(root("PersonalAutoQuickQuote", autoData(false)))
                .addContact(roles).addPersonalVehicle(vehicle -> { }).build();

        assertEquals(List.of(roles), List.copyOf(quote.contacts()));
        var vehicle = quote.personalVehicles().iterator().next().applyDefaults(CONFIG);
        // Defaults create the four required coverages, each parented to the vehicle's locator.
        assertEquals(List.of(vehicle.locator(), vehicle.locator(), vehicle.locator(), vehicle.locator()),
                List.of(vehicle.bodilyInjury().element().parentLocator(), vehicle.propertyDamage().element()
                        .parentLocator(), vehicle.medicalPayments().element().parentLocator(),
                        vehicle.collision().element().parentLocator()));
    }

    @Test
    void defaultsKeepWhatIsSetAndCountTheTermInTheQuotesTimezone() {
        // 03:00Z on 29 Feb 2024 is still 28 Feb in New York, so the zone decides the end.
        Instant start = Instant.parse("2024-02-29T03:00:00Z");
        var quote = quickQuote(start, null, "Europe/London", "EUR",
                root("PersonalAutoQuickQuote", autoData(false), vehicle("QuickQuote"))).applyDefaults(CONFIG);

        // The end keeps the start's time of day, and twelve months from a leap day in London falls
        // on the 28th; the set currency and zone are kept.
        assertEquals(List.of(Optional.of(start), Optional.of(Instant.parse("2025-02-28T03:00:00Z")),
                Optional.of("EUR"), Optional.of("Europe/London")),
                List.of(quote.startTime(), quote.endTime(), quote.currency(), quote.timezone()));
    }

    @Test
    void validateReportsTimesVehiclesDataOptionsAndVehicleItems() {
        var empty = quickQuote(null, null, null, null, root("PersonalAutoQuickQuote", null)).toBuilder()
                .accountLocator((ULID) null).build();
        // substring(24) drops the "PersonalAutoQuickQuote: " prefix, so every error here must come
        // from the quote itself; the times come first, then the account locator, the vehicles and
        // the four missing data fields.
        assertEquals(List.of("endTime is required but missing", "startTime is required but missing",
                        "Non optional property 'accountLocator' missing",
                        "'personalVehicles' should have at least one element", "'claims' is missing",
                        "'felony' is missing", "'fraud' is missing", "'priorclaims' is missing"),
                errors(empty.validate(CONFIG, CONTEXT)).stream().map(e -> e.substring(24)).toList());

        Map<String, Object> badData = new HashMap<>(vehicleData());
        // An unknown vehicle type.
        badData.put("vehicleType", "Tank");
        Element vehicle = vehicle("QuickQuote", badData, "BodilyInjury");
        Instant at = Instant.parse("2025-03-01T05:00:00Z");
        // The start is one second after the end.
        var quote = quickQuote(at.plusSeconds(1), at, null, null, root("PersonalAutoQuickQuote",
                Map.of("claims", "yes", "felony", "Maybe", "fraud", "No", "priorclaims", "5"), vehicle));
        // Option lists are cut off after " should be one of" so the expected lines need not spell
        // them out.
        List<String> errors = errors(quote.validate(CONFIG, CONTEXT)).stream()
                .map(e -> e.replaceAll(" should be one of.*", "")).toList();

        // The vehicle's items come before the quote's own, and its vehicleType message keeps its
        // full path because errors only shortens personalAuto names.
        assertEquals(List.of("PersonalVehicleQuickQuote: 'propertyDamage' is required",
                "PersonalVehicleQuickQuote: 'medicalPayments' is required",
                "PersonalVehicleQuickQuote: 'collision' is required",
                "PersonalVehicleQuickQuote: Property 'personalVehicleQuickQuoteData.vehicleType'",
                "PersonalAutoQuickQuote: startTime[" + at.plusSeconds(1) + "] is after endTime[" + at + "]",
                "PersonalAutoQuickQuote: 'claims'", "PersonalAutoQuickQuote: 'felony'",
                "PersonalAutoQuickQuote: 'priorclaims'"), errors);
    }
}
