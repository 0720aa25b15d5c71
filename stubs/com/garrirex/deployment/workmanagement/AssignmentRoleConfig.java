/* Stand-in for the host platform's API: only what the deployment calls. */
package com.garrirex.deployment.workmanagement;

import com.garrirex.coremodel.ActivityReferenceType;

import java.util.List;
import java.util.Set;

public record AssignmentRoleConfig(Set<ActivityReferenceType> appliesTo, List<QualificationRequirement> qualification,
                                   boolean exclusive) {

    public static AssignmentRoleConfigBuilder builder() {
        return new AssignmentRoleConfigBuilder();
    }

    public static class AssignmentRoleConfigBuilder {
        private Set<ActivityReferenceType> appliesTo;
        private List<QualificationRequirement> qualification;
        private boolean exclusive;

        public AssignmentRoleConfigBuilder appliesTo(Set<ActivityReferenceType> appliesTo) {
            this.appliesTo = appliesTo;
            return this;
        }
        public AssignmentRoleConfigBuilder qualification(List<QualificationRequirement> qualification) {
            this.qualification = qualification;
            return this;
        }
        public AssignmentRoleConfigBuilder exclusive(boolean exclusive) {
            this.exclusive = exclusive;
            return this;
        }
        public AssignmentRoleConfig build() {
            return new AssignmentRoleConfig(appliesTo, qualification, exclusive);
        }
    }
}
