package com.renvalor.hrobjects.appmodel.relations;

import android.util.Pair;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.hrinterfaces.appmodel.IBuildContext;
import com.renvalor.hrinterfaces.appmodel.IDeviceContext;
import com.renvalor.hrinterfaces.appmodel.IModelEntity;
import com.renvalor.hrinterfaces.appmodel.IModelRelation;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrobjects.R;

import java.util.Map;

/**
 * Relations map of modules in which, besides the checks of the parent map, every available
 * dependency of type 2 must also have a configuration.
 *
 * @param <Relation> type of the dependency.
 */
public class ModelModuleConfigEvaluationRelationsMap<Relation extends IModelRelation> extends ModelRelationsMap <IModule, Relation> {

    /**
     * Returns false as soon as the parent map's checks fail, so the type 2 loop runs only when
     * those checks pass.
     */
    @Override
    public boolean checkRelationsAgainstParent (IModelEntity parent) {
        //se la classe padre non è abilitata, ritorno subito false
        if (!super.checkRelationsAgainstParent(parent))
            return false;

        //verifico che tutte le dipendenze di tipo 2 disponibili abbiano setup
        for (Pair<IModule, Relation> relation : getSortedRelations()) {
            IModule dependency = relation.first;
            boolean satisfied = true;
            if (relation.second.getDependencyType() == 2) {
                // A type 2 dependency that is not available never blocks; only an available one
                // without a config makes the check fail.
                satisfied = !dependency.isAvailable() || (dependency.hasConfig());
                if (!satisfied)
                    //se un modulo disponibile non ha setup, torno falso
                    return false;
            }

        }
        return true;
    }

    @Override
    public boolean checkRelationsAgainstParentFullDiscover(IModelEntity parent, String parent_description, IDeviceContext devices, IBuildContext db, errorInfo feedback) {
        //esito della verifica delle relazioni della classe padre
        boolean superRes = super.checkRelationsAgainstParentFullDiscover(parent, parent_description, devices, db, feedback);

        // These flags describe only available type 2 dependencies; they stay false when there are
        // none, so the parent result decides.
        boolean any_available = false;
        boolean has_config = false;
        // This iterates the raw entry set instead of getSortedRelations(), so the order of the
        // reported errors follows the hash order.
        for (Map.Entry<IModule, Relation> entry : this.entrySet()) {
            IModule dependency = entry.getKey();
            //filtro per solo le dipendenze di tipo 2 disponibili
            Relation relation = entry.getValue();
            if ((relation.getDependencyType() == 2) && (dependency.isAvailable())){
                any_available = true;
                //l'esito dipende dal setup dell'ultima dipendenza valutata
                has_config = dependency.hasConfig();
                if (!has_config) {
                    //trovo una dipendenza disponibile che non possiede setup
                    errorItem error = new errorItem();
                    error.setNativeErrorMessageIdWithParams(R.string.relation_module_depends_on_config, parent.getEntityDescription(), parent_description, parent.getCode(), dependency.getModuleCode());
                    feedback.addError(error);
                }
            }
        }

        //se non ci sono dipendenze disponibili di tipo 2, vale l'esito della classe padre
        if (superRes && (!any_available || has_config))
            return true;
        // This is reached when the parent check failed, or when the last available type 2
        // dependency has no config.
        return false;
    }


}
