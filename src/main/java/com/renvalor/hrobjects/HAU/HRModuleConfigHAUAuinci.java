/*
 * Audit config variant for code AUINCI; its rule filters allow exactly the types returned by
 * InspType.valueAUINCI().
 */
package com.renvalor.hrobjects.HAU;

import com.renvalor.hrinterfaces.HAU.IHRAuditRule;

import java.util.Arrays;
import java.util.List;

class HRModuleConfigHAUAuinci extends HRModuleConfigHAU {

    @Override
    public List<IHRAuditRule.InspType> getAllowedRulesInspTypes() {
        return Arrays.asList(IHRAuditRule.InspType.valueAUINCI());
    }
}
