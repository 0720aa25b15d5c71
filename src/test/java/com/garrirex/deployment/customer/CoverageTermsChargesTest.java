/*
 * Builds vehicle element trees for the quick quote, quote and policy forms with the Trees helpers,
 * turns them into typed vehicles and back, and checks term parsing, the errors for blank or
 * unknown terms, defaulting and the charges met when walking a segment. The suffix string chooses
 * both the element type names and the class whose fromElement reads them, so the two always agree.
 * CONFIG, FACTORY and COVERAGES come from Trees, while CONTEXT and errors come from
 * QuickQuoteTest.
 */
package com.garrirex.deployment.customer;

import com.garrirex.coremodel.ChargeCategory;
import com.garrirex.coremodel.Chargeable;
import com.garrirex.coremodel.CoverageTerms;
import com.garrirex.coremodel.Element;
import com.garrirex.coremodel.Elemental;
import com.garrirex.coremodel.Validatable;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import static com.garrirex.deployment.customer.QuickQuoteTest.CONTEXT;
import static com.garrirex.deployment.customer.QuickQuoteTest.errors;
import static com.garrirex.deployment.customer.Trees.*;
import static org.junit.jupiter.api.Assertions.*;

class CoverageTermsChargesTest {

    @SuppressWarnings("unchecked")
    static <V extends Elemental & Validatable> V vehicleOf(String suffix, Element element) {
        // The caller picks V and the cast is unchecked; any suffix other than the two named falls
        // through to the policy form.
        return (V) switch (suffix) {
            case "QuickQuote" -> PersonalVehicleQuickQuote.fromElement(FACTORY, element);
            case "Quote" -> PersonalVehicleQuote.fromElement(FACTORY, element);
            default -> PersonalVehiclePolicy.fromElement(FACTORY, element);
        };
    }

    static <V extends Elemental & Validatable> V withTerms(String suffix, Map<String, Object> terms, String... coverages) {
        // Every named coverage gets the same terms map and no children.
        return vehicleOf(suffix, element("PersonalVehicle" + suffix, null, Map.of(), vehicleData(),
                Stream.of(coverages).map(c -> element(c + suffix, null, terms, Map.of(), List.of())).toList()));
    }

    @Test
    void termsAreReadWhateverTheCaseAndWrittenBackUnderTheSameKey() {
        for (String suffix : List.of("QuickQuote", "Quote", "Policy")) {
            Element vehicle = element("PersonalVehicle" + suffix, null, Map.of(), vehicleData(), COVERAGES.stream().map(c -> {
                Map<String, Object> sloppy = new HashMap<>();
                // Keys are lowercased for coverages whose name has even length and uppercased
                // otherwise, and every value is lowercased.
                terms(c).forEach((key, value) -> sloppy.put(c.length() % 2 == 0 ? key.toLowerCase() : key.toUpperCase(),
                        value.toString().toLowerCase()));
                return element(c + suffix, null, sloppy, Map.of(), List.of());
            }).toList());

            // A full round trip through fromElement and toElement.
            List<Element> written = List.copyOf(vehicleOf(suffix, vehicle).toElement(FACTORY).elements());

            // Children come back in COVERAGES order with the canonical terms(c) map, so case was
            // ignored on reading and the canonical keys are used on writing.
            assertEquals(COVERAGES.stream().map(c -> List.of(c + suffix, terms(c))).toList(),
                    written.stream().map(e -> List.of(e.type(), e.coverageTerms())).toList());
        }
    }

    @Test
    void blankTermIsAbsentUnknownOneIsFlaggedAndDefaultsFillOnlyDefaultedTerms() {
        for (String suffix : List.of("QuickQuote", "Policy")) {
            // Whitespace-only values count as absent; the quote form is not covered by this loop.
            Validatable blank = withTerms(suffix, Map.of("PADeductible", " ", "PALimit", "\t"),
                    "BodilyInjury", "PropertyDamage", "MedicalPayments", "Collision");
            // The greedy pattern strips everything up to the last ": ". The six errors are two
            // each for the first two coverages, PALimit alone for MedicalPayments and PADeductible
            // alone for Collision.
            assertEquals(Stream.of("PADeductible", "PALimit", "PADeductible", "PALimit", "PALimit", "PADeductible")
                    .map(t -> "'" + t + "' is required").toList(),
                    errors(blank.validate(CONFIG, CONTEXT)).stream().map(e -> e.replaceAll(".*: ", "")).toList());
            Map<String, Object> both = Map.of("PADeductible", "PAD1000", "PALimit", "PAL100_000");
            // After defaults, the blank entries are gone: the first two coverages get both
            // defaults, MedicalPayments gets PALimit, and Collision stays empty even though its
            // deductible was required.
            assertEquals(List.of(both, both, Map.of("PALimit", "PAL100_000"), Map.of()),
                    ((Elemental) blank.applyDefaults(CONFIG)).toElement(FACTORY).elements().stream()
                            .map(Element::coverageTerms).toList());

            // None of the values is an option name: "$500", "PAL100000" lacks the underscore, 50
            // is an integer and "PA25-50" uses a hyphen.
            Validatable unknown = withTerms(suffix, Map.of("PADeductible", "$500", "PALimit", "PAL100000",
                    "RSLimit", 50, "PASplitLimit", "PA25-50"), COVERAGES.toArray(String[]::new));
            List<String> errors = errors(unknown.validate(CONFIG, CONTEXT));
            assertEquals(22, errors.size());
            // distinct() collapses repeats across coverages and keeps first-seen order, giving one
            // message per term.
            assertEquals(Stream.of("PADeductible", "PALimit", "RSLimit", "PASplitLimit")
                    .map(t -> t + ": Invalid input value for " + t).toList(), errors.stream().distinct().toList());
        }
        List<CoverageTerms> defaults = List.of(PADeductible.defaultOption(), PALimit.defaultOption(),
                PASplitLimit.defaultOption(), RSLimit.defaultOption());
        assertEquals(List.of(PADeductible.PAD1000, PALimit.PAL100_000, PASplitLimit.PA25_50, RSLimit.RSL50), defaults);
        // Each term enum's defaultOption is its only constant flagged isDefault.
        assertEquals(defaults, Stream.of(PADeductible.values(), PALimit.values(), PASplitLimit.values(), RSLimit.values())
                .flatMap(Stream::of).filter(CoverageTerms::isDefault).toList());
    }

    /**
     * A depth-first pre-order walk that records each class with its charge names. The cast to Enum
     * means every charge here must be an enum constant, and each charge's category must match the
     * ChargeType constant of the same name.
     */
    static void walk(Chargeable chargeable, List<String> visits) {
        visits.add(chargeable.getClass().getSimpleName() + chargeable.charges().stream().map(c -> ((Enum<?>) c).name()).toList());
        chargeable.charges().forEach(c -> assertEquals(ChargeType.valueOf(((Enum<?>) c).name()).category(), c.category()));
        chargeable.consumeChargeableElements(child -> walk(child, visits));
    }

    @Test
    void chargesWalkRootVehiclesAndPresentCoveragesInTheirChargeTypesCategories() {
        // The first vehicle gets the helper's default coverages; the second has only Fire and
        // Collision.
        var segment = segmentOf(SegmentTest.START, SegmentTest.END, root("PersonalAutoSegment", autoData(true),
                vehicle("Policy"), vehicle("Policy", vehicleData(), "Fire", "Collision")));
        List<String> visits = new ArrayList<>();
        walk(segment, visits);

        // Charge lists as List.toString prints them.
        String all = "[premium, GST, fee, FSL, SD]", fee = "[premium, GST, fee]", levies = "[premium, GST, FSL, SD]";
        List<String> expected = new ArrayList<>(List.of("PersonalAutoSegment" + all, "PersonalVehiclePolicy" + all));
        COVERAGES.forEach(c -> expected.add(c + "Policy" + (List.of("OwnDamage", "Fire", "Theft", "ThirdParty",
                "Windscreen", "BabySeat").contains(c) ? levies : fee)));
        expected.addAll(List.of("PersonalVehiclePolicy" + all, "FirePolicy" + levies, "CollisionPolicy" + fee));
        assertEquals(expected, visits);
        // At segment level GST, FSL and SD are all taxes, while the fee stays a fee.
        assertEquals(List.of(ChargeCategory.premium, ChargeCategory.tax, ChargeCategory.fee, ChargeCategory.tax,
                ChargeCategory.tax), segment.charges().stream().map(c -> c.category()).toList());
    }
}
