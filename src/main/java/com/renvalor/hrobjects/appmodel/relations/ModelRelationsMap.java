package com.renvalor.hrobjects.appmodel.relations;

import android.util.Pair;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.hrinterfaces.appmodel.IBuildContext;
import com.renvalor.hrinterfaces.appmodel.IDeviceContext;
import com.renvalor.hrinterfaces.appmodel.IModelEntity;
import com.renvalor.hrinterfaces.appmodel.IModelRelation;
import com.renvalor.hrobjects.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Represents a relations map.
 * @param <Child> the related entity.
 * @param <Relation> the relation to manage.
 *
 */
public class ModelRelationsMap <Child extends IModelEntity, Relation extends IModelRelation> extends HashMap<Child, Relation> {

    protected boolean check_relation(Relation rel, IModelEntity parent, Child child) {
        return child.isEnabled();
    }

    protected boolean check_relation_full_discover(Relation rel, IModelEntity parent, Child child, IDeviceContext devices, final IBuildContext db, errorInfo feedback) {
        return child.isEnabledFullDiscover(devices, db, feedback);
    }


    /**
     * Checks if relations are satisfied with the current configuration
     * should be redefined by relations with strategy different from IModelRelation's one
     * @param parent the parent which relations are evaluated
     * @return true if relations map are satisfied,
     *         false otherwise
     */
    public boolean checkRelationsAgainstParent (IModelEntity parent) {
        // This is set only by type 1 entries that are not enabled. If the loop ends without an
        // early return, any such entry makes the result false.
        boolean anyRequired = false;
        /*
        le dipendenze vengono valutate in ordine di priorità decrescente (vedi getSortedRelations()):
        il primo esito definitivo interrompe la verifica
        */
        for (Pair<Child, Relation> relation_pair : getSortedRelations()) {
            Child child = relation_pair.first;
            Relation relation = relation_pair.second;
            // Types 0 and 5 can end the check with false, and types 1 and 3 can end it with true.
            // Because the list is sorted by priority, the first decisive entry wins and later
            // entries are never checked. Other types, including 2, are ignored here.
            switch (relation.getDependencyType()){
                case 0:{
                    //la dipendenza deve sempre essere abilitata:
                    //se non è abilitata, ritorno false automaticamente
                    if (!check_relation(relation, parent, child)){
                        return false;
                    }
                    break;
                }
                case 1:{
                    //se la dipendenza è abilitata ritorno true, altrimenti ricordo che non è stata soddisfatta
                    if (check_relation(relation, parent, child)) {
                        return true;
                    }
                    anyRequired = true;
                    break;
                }
                case 3:{
                    //se la dipendenza è abilitata, ritorno true
                    if (check_relation(relation, parent, child)) {
                        return true;
                    }
                    break;
                }
                case 5:{
                    //la dipendenza non deve essere abilitata: se lo è, ritorno false
                    if (check_relation(relation, parent, child)) {
                        return false;
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        }
        // An empty map, or a map with no type 1 entry, passes as long as no type 0 or type 5 entry
        // failed.
        return !anyRequired;
    }

    /**
     * Checks if extended relations are satisfied with the current configuration
     * Should be redefined by relations with strategy different from IModelRelation's one
     * @param parent the parent which relations are evaluated
     * @param parent_description the description of the parent
     * @param devices the Model of devices
     * @param db DB context of current build potentially in use for this check
     * @param feedback the result of the evaluation of extended relations
     * @return true if relations are satisfied, false otherwise
     */
    public boolean checkRelationsAgainstParentFullDiscover (IModelEntity parent, String parent_description, final IDeviceContext devices, final IBuildContext db, errorInfo feedback) {
        //prima di valutare a fondo le dipendenze, analizzo l'esito dell'analisi semplificata per il filtro
        // => le condizioni sono le stesse!
        if (checkRelationsAgainstParent(parent))
            return true;

        //valuto tutte le dipendenze per segnalare gli errori
        for (Pair<Child, Relation> relation_pair : getSortedRelations()) {
            Child enabler = relation_pair.first;
            Relation relation = relation_pair.second;
            // The priority is only passed into the error messages; missing types are shown as 0.
            Integer priority = IModelRelation.priority.get(relation.getDependencyType());
            if (priority == null)
                priority = 0;
            switch (relation.getDependencyType()){
                case 0:{
                    //se la dipendenza non è abilitata, segno errore
                    if (!check_relation_full_discover(relation, parent, enabler, devices, db, feedback)){
                        errorItem error = new errorItem();
                        error.setNativeErrorMessageIdWithParams(R.string.model_relation_necessary, parent.getCode(), parent.getEntityDescription(), enabler.getCode(), enabler.getEntityDescription(), priority);
                        feedback.addError(error);
                    }
                    break;
                }
                case 1:{
                    //se la dipendenza non è abilitata, segno errore
                    if (!check_relation_full_discover(relation, parent, enabler, devices, db, feedback)) {
                        errorItem error = new errorItem();
                        error.setNativeErrorMessageIdWithParams(R.string.model_relation_sufficient, parent.getCode(), parent.getEntityDescription(), enabler.getCode(), enabler.getEntityDescription(), priority);
                        feedback.addError(error);
                    }
                    break;
                }
                case 3:{
                    //se la dipendenza non è abilitata, segno errore
                    if (!check_relation_full_discover(relation, parent, enabler, devices, db, feedback)) {
                        errorItem error = new errorItem();
                        error.setNativeErrorMessageIdWithParams(R.string.model_relation_sufficient, parent.getCode(), parent.getEntityDescription(), enabler.getCode(), enabler.getEntityDescription(), priority);
                        feedback.addError(error);
                    }
                    break;
                }
                case 5:{
                    //se la dipendenza è abilitata pur non dovendo esserlo, segno errore
                    if (check_relation_full_discover(relation, parent, enabler, devices, db, feedback)) {
                        errorItem error = new errorItem();
                        error.setNativeErrorMessageIdWithParams(R.string.model_relation_missing, parent.getCode(), parent.getEntityDescription(), enabler.getCode(), enabler.getEntityDescription(), priority);
                        feedback.addError(error);
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        }
        // This loop runs only after the simple check has failed, so the method always returns
        // false here; the loop only collects errors.
        return false;
    }

    @Override
    public Relation put(Child key, Relation value) {
        // Any change made through put, remove, putAll or clear drops the cached sorted list so it
        // is rebuilt on the next read.
        sorted_relations = null;
        return super.put(key, value);
    }

    @Override
    public Relation remove(Object key) {
        sorted_relations = null;
        return super.remove(key);
    }

    @Override
    public void putAll(Map<? extends Child, ? extends Relation> m) {
        sorted_relations = null;
        super.putAll(m);
    }

    @Override
    public void clear() {
        sorted_relations = null;
        super.clear();
    }

    protected List<Pair<Child, Relation>> getSortedRelations() {
        if (sorted_relations == null) {
            //carico tutte le relazioni in lista, poi ordino per priorità decrescente del tipo di dipendenza
            sorted_relations = new ArrayList<>();
            for (Map.Entry<Child, Relation> entry : entrySet()) {
                sorted_relations.add(new Pair<>(entry.getKey(), entry.getValue()));
            }
            Collections.sort(sorted_relations, new Comparator<Pair<Child, Relation>>() {
                @Override
                public int compare(Pair<Child, Relation> o1, Pair<Child, Relation> o2) {
                    // The list is sorted with higher priority values first; for example,
                    // priorities 3 and 1 give p2 - p1 = -2, so the entry with priority 3 comes
                    // first.
                    Integer p1 = IModelRelation.priority.get(o1.second.getDependencyType());
                    Integer p2 = IModelRelation.priority.get(o2.second.getDependencyType());
                    // An entry whose type has no priority compares as equal to everything, so its
                    // position in the sorted list is not well defined.
                    if (p1 == null || p2 == null)
                        return 0;
                    return p2 - p1;
                }
            });
        }
        return sorted_relations;
    }

    /**
     * This is a lazily built cache of the entries sorted by priority; null means it must be
     * rebuilt.
     */
    protected List<Pair<Child, Relation>> sorted_relations = null;

}
