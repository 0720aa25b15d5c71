package com.garrirex.deployment.customer;

import com.garrirex.coremodel.Delinquency;
import com.garrirex.coremodel.DelinquencyEvent;
import com.garrirex.coremodel.DelinquencyEventUpdateRequest;
import com.garrirex.coremodel.Plugin;
import com.garrirex.coremodel.PluginRequest;
import com.garrirex.coremodel.PluginType;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Plugin for delinquency events; implementations return the delinquency event updates to apply.
 */
@Plugin(type = PluginType.delinquencyEvent)
public interface DelinquencyEventPlugin {

  /**
   * Returns the delinquency event updates to apply; the default returns none.
   *
   * @return - Map of `DelinquencyEventUpdateRequest` values.
   */
  default Map<String, DelinquencyEventUpdateRequest> triggerDelinquencyEvent(PersonalAutoRequest request) {
    return Map.of();
  }

  /**
   * Adds nothing, so it always returns an empty map of updates.
   */
  final class DelinquencyEventPluginStub implements DelinquencyEventPlugin {
  }

  record PersonalAutoRequest(Delinquency delinquency, DelinquencyEvent delinquencyEvent) implements PluginRequest {

    /**
     * Both parts are required and a null throws NullPointerException. The canonical constructor
     * does no such check.
     */
    public static PersonalAutoRequest of(Delinquency delinquency, DelinquencyEvent delinquencyEvent) {
      Objects.requireNonNull(delinquency);
      Objects.requireNonNull(delinquencyEvent);
      return new PersonalAutoRequest(delinquency, delinquencyEvent);
    }

    @Override
    public Collection<?> structures() {
      // List.of also rejects nulls, so a request built without of(...) fails here.
      return List.of(delinquency(), delinquencyEvent());
    }

  }

}
