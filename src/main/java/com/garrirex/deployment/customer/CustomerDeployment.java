/*
 * Exposes one deployment configuration, built once when the class loads and returned by every
 * instance.
 */
package com.garrirex.deployment.customer;

import com.garrirex.deployment.AbstractDeploymentFactory;
import com.garrirex.deployment.DeploymentConfig;

/**
 * Supplies the deployment configuration of this customer deployment.
 */
public final class CustomerDeployment extends AbstractDeploymentFactory {

  /**
   * Static, so all instances share this configuration object.
   */
  private static final DeploymentConfig deploymentConfig = new CustomerConfig(new CustomerDeployment());

  @Override
  public DeploymentConfig getDeploymentConfig() {
    return deploymentConfig;
  }

}
