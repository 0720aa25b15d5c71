/* Stand-in for the host platform's API: only what the deployment calls. */
package com.garrirex.deployment.workmanagement;

import java.util.Map;

/**
 * Qualification groups with the rank of each level, assignment roles and activities.
 */
public record WorkManagementConfig(Map<String, Map<String, Integer>> qualifications,
                                   Map<String, AssignmentRoleConfig> assignmentRoles,
                                   Map<String, ActivityConfig> activities) {

    public static WorkManagementConfigBuilder builder() {
        return new WorkManagementConfigBuilder();
    }

    public static class WorkManagementConfigBuilder {
        private Map<String, Map<String, Integer>> qualifications;
        private Map<String, AssignmentRoleConfig> assignmentRoles;
        private Map<String, ActivityConfig> activities;

        public WorkManagementConfigBuilder qualifications(Map<String, Map<String, Integer>> qualifications) {
            this.qualifications = qualifications;
            return this;
        }
        public WorkManagementConfigBuilder assignmentRoles(Map<String, AssignmentRoleConfig> assignmentRoles) {
            this.assignmentRoles = assignmentRoles;
            return this;
        }
        public WorkManagementConfigBuilder activities(Map<String, ActivityConfig> activities) {
            this.activities = activities;
            return this;
        }
        public WorkManagementConfig build() {
            return new WorkManagementConfig(qualifications, assignmentRoles, activities);
        }
    }
}
