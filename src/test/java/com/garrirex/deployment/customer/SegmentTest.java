/*
 * Tests PersonalAutoSegment on element trees from Trees, handed over through a proxy of the host's
 * Segment interface built from a mutable map. The tests check that a segment validates and that
 * toElement reproduces its tree. They also check that copyFrom gives new locators but keeps static
 * locators and content, and which messages validate reports. errors and CONTEXT come from
 * QuickQuoteTest.
 */
package com.garrirex.deployment.customer;

import com.garrirex.coremodel.Element;
import com.garrirex.coremodel.interfaces.Segment;
import org.junit.jupiter.api.Test;

import java.time.Instant;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import static com.garrirex.deployment.customer.QuickQuoteTest.CONTEXT;
import static com.garrirex.deployment.customer.QuickQuoteTest.errors;
import static com.garrirex.deployment.customer.Trees.*;
import static org.junit.jupiter.api.Assertions.*;

class SegmentTest {

    static final Instant START = Instant.parse("2025-01-01T05:00:00Z");
    static final Instant END = Instant.parse("2026-01-01T05:00:00Z");

    @Test
    void segmentFromTreeValidatesAndComesBackEqualThroughItsElement() {
        Element tree = root("PersonalAutoSegment", autoData(true), vehicle("Policy"), vehicle("Policy"));
        Map<String, Object> host = hostSegment(START, END, tree);
        var segment = PersonalAutoSegment.from(FACTORY, host(Segment.class, host));

        // Checks the vehicle count, a root field, and a term and a data field of the first
        // vehicle, each as Trees set them.
        assertEquals(List.of(2, "No", PASplitLimit.PA50_100, "VIC"), List.of(segment.personalVehicles().size(),
                segment.data().suspendedLicense(), segment.personalVehicles().iterator().next().uninsuredMotorist()
                        .PASplitLimit(), segment.personalVehicles().iterator().next().data().vehicleLicenseState()));
        assertEquals(List.of(), segment.validate(CONFIG, CONTEXT));
        Element written = segment.toElement(FACTORY);
        // toElement must give back the identical tree, generated locators included; host is a
        // mutable map, so the written element replaces the original and from runs a second time on
        // it.
        assertEquals(tree, written);
        host.put("element", written);
        assertEquals(segment, PersonalAutoSegment.from(FACTORY, host(Segment.class, host)));
    }

    @Test
    void copyFromGivesNewLocatorsSameStaticLocatorAndEqualContent() {
        // An original effective time set on the vehicle must survive the copy.
        Instant effective = Instant.parse("2024-06-01T00:00:00Z");
        Element vehicle = vehicle("Policy").toBuilder().originalEffectiveTime(effective).build();
        var source = segmentOf(START, END, root("PersonalAutoSegment", autoData(true), vehicle));

        var copy = PersonalAutoSegment.copyFrom(TENANT, source);

        assertNotEquals(source.locator(), copy.locator());
        assertEquals(copy.locator(), copy.element().locator());
        assertEquals(source.element().staticLocator(), copy.element().staticLocator());
        assertEquals(List.of(Optional.of(source.locator()), START, END, source.duration(), source.data()),
                List.of(copy.basedOn(), copy.startTime(), copy.endTime(), copy.duration(), copy.data()));
        var from = source.personalVehicles().iterator().next();
        var to = copy.personalVehicles().iterator().next();
        assertNotEquals(from.locator(), to.locator());
        assertEquals(List.of(from.element().staticLocator(), effective, copy.locator(), from.data()),
                List.of(to.element().staticLocator(), to.originalEffectiveTime(), to.element().parentLocator(), to.data()));
        var before = from.toElement(FACTORY).elements().stream();
        var after = to.toElement(FACTORY).elements().stream();
        // Coverages are matched by position: type, terms and static locator stay the same, and the
        // parent becomes the new vehicle's locator; the before side puts to.locator() in the
        // parent slot so that the two lists compare.
        assertEquals(before.map(e -> List.of(e.type(), e.coverageTerms(), e.staticLocator(), to.locator())).toList(),
                after.map(e -> List.of(e.type(), e.coverageTerms(), e.staticLocator(), e.parentLocator())).toList());
    }

    @Test
    void validateReportsTimesVehiclesDataOptionsAndVehicleItems() {
        // Equal start and end raise no time error, and null root data gives one message per
        // missing field, after the vehicle rule; substring(21) drops the 21-character prefix
        // "PersonalAutoSegment: ".
        var empty = segmentOf(START, START, root("PersonalAutoSegment", null));
        assertEquals(List.of("'personalVehicles' should have at least one element", "'claims' is missing",
                        "'convictions' is missing", "'felony' is missing", "'fraud' is missing",
                        "'priorclaims' is missing", "'suspendedLicense' is missing"),
                errors(empty.validate(CONFIG, CONTEXT)).stream().map(e -> e.substring(21)).toList());

        // Start is after end, and some root values fall outside their options by case or form:
        // "no", "Y" and "True" fail, while "No" and "0" pass.
        var segment = segmentOf(END, START, root("PersonalAutoSegment", Map.of("claims", "no", "convictions", "Y",
                "felony", "No", "fraud", "No", "priorclaims", "0", "suspendedLicense", "True"),
                vehicle("Policy", vehicleData(), "BodilyInjury", "PropertyDamage", "MedicalPayments")));

        assertEquals(List.of("PersonalVehiclePolicy: 'collision' is required",
                "PersonalAutoSegment: startTime[" + END + "] is after endTime[" + START + "]",
                "PersonalAutoSegment: 'claims'", "PersonalAutoSegment: 'convictions'",
                "PersonalAutoSegment: 'suspendedLicense'"), errors(segment.validate(CONFIG, CONTEXT)).stream()
                .map(e -> e.replaceAll(" should be one of.*", "")).toList());
        // applyDefaults supplies the missing collision, parented to the vehicle.
        var policy = segment.applyDefaults(CONFIG).personalVehicles().iterator().next();
        assertEquals(policy.locator(), policy.collision().element().parentLocator());
    }
}
