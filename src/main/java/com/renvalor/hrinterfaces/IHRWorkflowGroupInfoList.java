package com.renvalor.hrinterfaces;

import java.util.List;

/**
 * A list of workflow groups.
 */
public interface IHRWorkflowGroupInfoList {

    /**
     * Idents of the groups in the list; size gives their count.
     */
    List<IHRWorkflowGroupIdent> getIdents();

    int size();
}
