/* Stand-in for the host platform's API: only what the deployment calls. */
package com.garrirex.deployment.workmanagement;

/**
 * A level of a qualification group that a role needs: that level or above, or exactly that level.
 */
public record QualificationRequirement(String group, String level, boolean exact) {

    public static QualificationRequirement minimumOf(String group, String level) {
        return new QualificationRequirement(group, level, false);
    }

    public static QualificationRequirement exactOf(String group, String level) {
        return new QualificationRequirement(group, level, true);
    }
}
