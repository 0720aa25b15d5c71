package com.garrirex.deployment.customer;

import com.garrirex.coremodel.CustomerObject;
import com.garrirex.coremodel.SelectionTimeBasis;
import com.garrirex.coremodel.TableMetadata;
import com.garrirex.platform.tools.TableUtils;

import java.math.BigDecimal;

/**
 * An object describing a Vehicle Type factor in the rating table.
 *
 * @param make vehicle make
 * @param model vehicle model
 * @param year vehicle year
 * @param rate vehicle type factor
 */
public record VehicleTypeFactor(String make, String model, Integer year, BigDecimal rate) implements CustomerObject, TableMetadata {

    @Override
    public String type() {
        // The type name and the table name are the same string.
        return staticName();
    }

    public static String getStaticName() {
        return "VehicleTypeFactor";
    }

    public String staticName() {
        return getStaticName();
    }

    public static SelectionTimeBasis getSelectionTimeBasis() {
        // Rows are selected as of the term start time.
        return SelectionTimeBasis.termStartTime;
    }

    public SelectionTimeBasis selectionTimeBasis() {
        return getSelectionTimeBasis();
    }

    /**
     * Returns a key based on {@code make, model, year}.
     *
     * @return an array of bytes representing the key to this object
     */
    public static byte[] makeKey(String make, String model, Integer year) {
        // Key order is make, model, year, with the year first converted to key text. Changing the
        // order or the conversion changes every key and breaks lookups.
        return TableUtils.makeKey(make, model, TableUtils.toKeyString(year));
    }

    @Override
    public byte[] makeKey() {
        return makeKey(make, model, year);
    }
}
