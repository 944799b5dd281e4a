package com.renvalor.hrinterfaces;

/**
 * Identifies a workflow group: workflow module, process and group. toString gives a stable text of
 * the three parts, used to sort groups.
 */
public interface IHRWorkflowGroupIdent {

    IHRRequest.WorkflowModule getWorkflowModuleId();

    String getProcessId();

    String getGroupId();

    /**
     * The order of these texts decides the order in which groups are sorted.
     */
    @Override
    String toString();
}
