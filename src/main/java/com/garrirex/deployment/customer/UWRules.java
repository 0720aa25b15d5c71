/*
 * Describes one row of an underwriting rules table: the table's name, the time a row is chosen
 * against, and the row's lookup key. The key combines scope, productLine and ruleId. Rows that
 * differ only in condition, value, decision or message therefore produce the same key.
 */
package com.garrirex.deployment.customer;

import com.garrirex.coremodel.CustomerObject;
import com.garrirex.coremodel.SelectionTimeBasis;
import com.garrirex.coremodel.TableMetadata;
import com.garrirex.platform.tools.TableUtils;

public record UWRules(String scope, String productLine, Integer ruleId, String key,
                      String condition, String value, String decision, String message
)

        implements CustomerObject, TableMetadata {

    @Override
    public String type() {
        return staticName();
    }


    public static String getStaticName() {
        return "UWRules";
    }

    @Override
    public String staticName() {
        return getStaticName();
    }

    /**
     * Rows are chosen against the term start time.
     */
    public static SelectionTimeBasis getSelectionTimeBasis() {
        return SelectionTimeBasis.termStartTime;
    }

    @Override
    public SelectionTimeBasis selectionTimeBasis() {
        return getSelectionTimeBasis();
    }

    /**
     * TableUtils turns ruleId into key text before the parts are joined. The instance method below
     * takes the same path, so stored keys and search keys match.
     */
    public static byte[] makeKey(String scope, String productLine, Integer ruleId) {
        return TableUtils.makeKey(scope, productLine, TableUtils.toKeyString(ruleId));
    }

    @Override
    public byte[] makeKey() { 
        return makeKey(scope, productLine, ruleId);
    }

}
