/*
 * Declares the renewal plugin contract. Its default renew copies the renewal state, transaction
 * type and three transaction times from the request's auto-renewal into the response unchanged.
 * The request record exposes that auto-renewal as its one structure, and the stub keeps every
 * default.
 */
package com.garrirex.deployment.customer;

import com.garrirex.coremodel.AutoRenewal;
import com.garrirex.coremodel.AutoRenewalEvent;
import com.garrirex.coremodel.AutoRenewalResponse;
import com.garrirex.coremodel.Plugin;
import com.garrirex.coremodel.PluginRequest;
import com.garrirex.coremodel.PluginType;

import java.util.Collection;
import java.util.List;

@Plugin(type = PluginType.renewal)
public interface RenewalPlugin {

    /**
     * autoRenewal must be non-null; the event is not read.
     */
    default AutoRenewalResponse renew(AutoRenewalRequest autoRenewalRequest) {
        AutoRenewal autoRenewal = autoRenewalRequest.autoRenewal();
        return AutoRenewalResponse
                .builder()
                .autoRenewalState(autoRenewal.autoRenewalState())
                .renewalTransactionType(autoRenewal.renewalTransactionType())
                .renewalTransactionCreateTime(autoRenewal.renewalTransactionCreateTime())
                .renewalTransactionIssueTime(autoRenewal.renewalTransactionIssueTime())
                .renewalTransactionAcceptTime(autoRenewal.renewalTransactionAcceptTime())
                .build();
    }

    record AutoRenewalRequest(
            AutoRenewalEvent event,
            AutoRenewal autoRenewal)
            implements PluginRequest {

        /**
         * List.of throws NullPointerException if autoRenewal is null.
         */
        @Override
        public Collection<?> structures() {
            return List.of(autoRenewal());
        }
    }

    final class RenewalPluginStub implements RenewalPlugin {
    }
}
