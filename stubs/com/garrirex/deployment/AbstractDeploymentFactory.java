/* Stand-in for the host platform's API: only what the deployment calls. */
package com.garrirex.deployment;

/**
 * The base of the factory a deployment hands the host.
 */
public abstract class AbstractDeploymentFactory implements DeploymentFactory {
}
