/*
 * Builds element trees and host objects for the segment tests. element creates each node with the
 * shared TENANT and freshly generated locators. vehicle adds one coverage child per name, using
 * the same type suffix and the values from terms, and root puts vehicles under a product element.
 * vehicleData and autoData give data maps the tests expect to pass validation. host turns a map of
 * method names to values into a proxy of a host interface, which hostSegment and segmentOf use to
 * feed PersonalAutoSegment.from.
 */
package com.garrirex.deployment.customer;

import com.garrirex.coremodel.Element;
import com.garrirex.coremodel.ElementCategory;
import com.garrirex.coremodel.SegmentType;
import com.garrirex.coremodel.interfaces.Segment;
import com.garrirex.deployment.DeploymentConfig;
import com.garrirex.platform.tools.ULID;

import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.time.Instant;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Stream;

/** Element trees as the host hands them over, in the shape toElement writes them. */
final class Trees {

    static final CustomerDeployment FACTORY = new CustomerDeployment();
    static final DeploymentConfig CONFIG = FACTORY.getDeploymentConfig();
    /**
     * A fresh random tenant each run, carried by every element built here.
     */
    static final UUID TENANT = UUID.randomUUID();
    /**
     * The fourteen coverages the one-argument vehicle attaches, in this order.
     */
    static final List<String> COVERAGES = List.of("BodilyInjury", "PropertyDamage", "MedicalPayments", "OwnDamage",
            "Fire", "Theft", "ThirdParty", "Windscreen", "BabySeat", "Comprehensive", "RoadsideService",
            "UnderinsuredMotorist", "UninsuredMotorist", "Collision");

    private Trees() {
    }

    /** The terms a coverage carries, each set to a non-default option. */
    static Map<String, Object> terms(String coverage) {
        // The default case covers every coverage not listed and gives both a deductible and a
        // limit; for example, Fire gets PAD500 and PAL50_000.
        return switch (coverage) {
            case "MedicalPayments" -> Map.of("PALimit", "PAL50_000");
            case "Comprehensive", "Collision" -> Map.of("PADeductible", "PAD500");
            case "RoadsideService" -> Map.of("RSLimit", "RSL100");
            case "UnderinsuredMotorist", "UninsuredMotorist" -> Map.of("PASplitLimit", "PA50_100");
            default -> Map.of("PADeductible", "PAD500", "PALimit", "PAL50_000");
        };
    }

    static Element element(String type, ElementCategory category, Map<String, ?> terms, Map<String, ?> data,
                           List<Element> children) {
        // Each call draws a new locator and static locator from ULID.generate.
        return Element.builder().tenantLocator(TENANT).type(type).category(category).locator(ULID.generate())
                .staticLocator(ULID.generate()).elements(children).coverageTerms(terms).data(data).build();
    }

    /** A vehicle of the kind suffix names ("QuickQuote", "Quote", "Policy") with these coverages. */
    static Element vehicle(String suffix, Map<String, ?> data, String... coverages) {
        // A coverage's type is its name plus the vehicle's suffix; for example, vehicle("Policy",
        // ...) with "Collision" gives a CollisionPolicy child whose PADeductible is PAD500. The
        // vehicle itself carries no terms.
        return element("PersonalVehicle" + suffix, ElementCategory.exposure, Map.of(), data, Stream.of(coverages)
                .map(c -> element(c + suffix, ElementCategory.coverage, terms(c), Map.of(), List.of())).toList());
    }

    static Element vehicle(String suffix) {
        return vehicle(suffix, vehicleData(), COVERAGES.toArray(String[]::new));
    }

    static Element root(String type, Map<String, ?> data, Element... vehicles) {
        return element(type, ElementCategory.product, Map.of(), data, List.of(vehicles));
    }

    /** Every field valid. */
    static Map<String, Object> vehicleData() {
        // Each redbook field holds its own name followed by "!"; for example, vehicle_style maps
        // to "vehicle_style!".
        Map<String, Object> redbook = new HashMap<>();
        Stream.of("badge_secondary_description", "v_facts_class", "v_facts_segment", "value_boost_percentage",
                "vehicle_description", "vehicle_family", "vehicle_family_code", "vehicle_redbook_id", "vehicle_style",
                "vehicle_variant").forEach(field -> redbook.put(field, field + "!"));
        // Map.of takes at most ten pairs, so the fields go into a mutable HashMap in steps: ten
        // pairs, then nine, then drivers and rollinApp.
        Map<String, Object> data = new HashMap<>(Map.of("annualMileage", 12000, "excess", "500", "licensePlate", "AB1",
                "makeSymbol", "TOY", "modelSymbol", "COR", "ownershipIndicator", "Leased", "primaryVehicleUse", "Business",
                "primaryDriverLicence", "Full/Open licence", "value", new BigDecimal("25000.5"), "year", 2020));
        data.putAll(Map.of("vehicleAccessoriesValue", "1200", "vehicleDamage", "Hail Damage", "vehicleLicenseState",
                "VIC", "vehicleOwnership", "5 years or more", "vehicleType", "Sedan", "vehicleUsage", "3-4",
                "vin", "1HGCM82633A004352", "redbook", redbook, "garagingAddress", Map.of("address_city", "Sydney",
                        "address_street", "1 George St", "address_zipcode", "2000", "state", "NSW")));
        data.put("drivers", List.of(Map.of("dateOfBirth", "1980-05-17", "driverDesignation", "Primary", "email", "a@b.c",
                "firstName", "Ann", "lastName", "Lee", "licenseNum", "123456789", "middleName", "Jo",
                "phoneNumber", "0400111222")));
        data.put("rollinApp", Map.of("expected_quarter_odometer", "30", "previous_quarter_odometer", "29",
                "telematics_opt_in", "Yes"));
        return data;
    }

    /** Four fields on a quick quote, six on a quote or segment. */
    static Map<String, Object> autoData(boolean six) {
        // Returns a mutable map, so the six-field form can add its two extra fields.
        Map<String, Object> data = new HashMap<>(Map.of("claims", "No", "felony", "No", "fraud", "No", "priorclaims", "5+"));
        if (six) {
            data.putAll(Map.of("convictions", "No", "suspendedLicense", "No"));
        }
        return data;
    }

    /** The host's object of the interface: each method answers its entry, else empty or null. */
    @SuppressWarnings("unchecked")
    static <T> T host(Class<T> type, Map<String, Object> values) {
        // Calls are answered by method name alone, so arguments are ignored and overloads share an
        // entry. Unlisted methods whose return type is exactly Optional give Optional.empty(), and
        // those returning exactly Collection give an empty list. All others give null, which
        // throws when the return type is primitive.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) ->
                values.containsKey(method.getName()) ? values.get(method.getName())
                        : method.getReturnType() == Optional.class ? Optional.empty()
                        : method.getReturnType() == Collection.class ? List.of() : null);
    }

    static Map<String, Object> hostSegment(Instant start, Instant end, Element element) {
        // Returns a mutable map so tests can replace "element"; each call generates new segment
        // and transaction locators, and duration is fixed at ten.
        return new HashMap<>(Map.of("locator", ULID.generate(), "transactionLocator", ULID.generate(), "segmentType",
                SegmentType.coverage, "startTime", start, "endTime", end, "duration", BigDecimal.TEN, "element", element));
    }

    static PersonalAutoSegment segmentOf(Instant start, Instant end, Element root) {
        return PersonalAutoSegment.from(FACTORY, host(Segment.class, hostSegment(start, end, root)));
    }
}
