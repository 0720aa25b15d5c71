/* Stand-in for the host platform's API: only what the deployment calls. */
package com.garrirex.coremodel;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.datatype.jdk8.Jdk8Module;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.garrirex.deployment.DeploymentFactory;

import java.util.Map;

/**
 * Turns a data record into the plain map an element holds, and back (see Element.resolve).
 */
public final class CustomerDataHolder {

    /**
     * Reads and writes element data: Optional and java.time values, decimals kept as BigDecimal,
     * null fields left out.
     */
    public static final ObjectMapper MAPPER = new ObjectMapper()
            .registerModule(new Jdk8Module())
            .registerModule(new JavaTimeModule())
            .enable(DeserializationFeature.USE_BIG_DECIMAL_FOR_FLOATS)
            .disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS)
            .setSerializationInclusion(JsonInclude.Include.NON_NULL);

    private CustomerDataHolder() {
    }

    @SuppressWarnings("unchecked")
    public static <V> Map<String, V> transform(DeploymentFactory factory, CustomerObject data) {
        return data == null ? null : MAPPER.convertValue(data, Map.class);
    }
}
