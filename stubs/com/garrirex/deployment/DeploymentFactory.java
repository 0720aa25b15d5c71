/* Stand-in for the host platform's API: only what the deployment calls. */
package com.garrirex.deployment;

public interface DeploymentFactory {

    DeploymentConfig getDeploymentConfig();
}
