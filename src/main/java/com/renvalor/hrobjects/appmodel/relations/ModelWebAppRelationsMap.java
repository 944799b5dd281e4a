/*
 * Checks whether a parent entity's web-app dependencies hold, adding optional minimum and maximum
 * server-version bounds to each relation's enabled test. checkRelationsAgainstParent gives a quick
 * yes or no and stops at the first failing mandatory or conflicting relation.
 * checkRelationsAgainstParentFullDiscover calls it first and, only when it fails, walks the
 * relations again to add an errorItem for each problem to the feedback. Both walk
 * getSortedRelations() from the parent map, so they share its cached priority order, which is
 * dropped whenever the map changes through put, remove, putAll or clear.
 */
package com.renvalor.hrobjects.appmodel.relations;

import android.util.Pair;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.hrinterfaces.appmodel.IBuildContext;
import com.renvalor.hrinterfaces.appmodel.IDeviceContext;
import com.renvalor.hrinterfaces.appmodel.IModelEntity;
import com.renvalor.hrinterfaces.appmodel.IModelWebAppRelation;
import com.renvalor.hrinterfaces.appmodel.IWebApp;
import com.renvalor.hrobjects.R;

public class ModelWebAppRelationsMap<Relation extends IModelWebAppRelation> extends ModelRelationsMap<IWebApp, Relation> {

    public ModelWebAppRelationsMap () {
        super();
    }
    /**
     * Unlike the parent map, a satisfied type 1 relation does not end the walk, so a later type 0
     * or type 5 relation can still make the result false; dependency types other than 0, 1 and 5,
     * including 3, are ignored here.
     */
    @Override
    public boolean checkRelationsAgainstParent(IModelEntity parent) {
        boolean anyRequired = false;
        boolean anySatisfied = false;

        for (Pair<IWebApp, Relation> relation_pair : getSortedRelations()) {
            IWebApp enabler = relation_pair.first;
            Relation relation = relation_pair.second;
            switch (relation.getDependencyType()){
                case 0:{
                    //la dipendenza deve sempre essere abilitata e con versione compatibile
                    //se la dipendenza non è abilitata, ritorno false automaticamente
                    if (!enabler.isEnabled()){
                        return false;
                    }
                    // Either bound may be absent and each present bound is tested on its own, so
                    // an enabled web app whose version is below the minimum or above the maximum
                    // fails the parent at once.
                    if (relation.hasMinWebAppVersion() && (enabler.getCurrentServerVersion().isLesserThan(relation.getMinWebAppVersion())))
                        return false;
                    if (relation.hasMaxWebAppVersion() && (enabler.getCurrentServerVersion().isGreaterThan(relation.getMaxWebAppVersion())))
                        return false;
                    break;
                }
                case 1:{
                    //almeno una dipendenza di questo tipo dovrà essere abilitata con versione compatibile
                    anyRequired = true;
                    // The version test takes its form from which bounds exist: both bounds use
                    // isBetweenEqual, only a minimum uses isGreaterEqualThan, only a maximum uses
                    // isLesserEqualThan, and no bounds accepts any version. For example, a
                    // relation with only a minimum of 2.0 and an enabled web app at 1.5 leaves
                    // anySatisfied unchanged.
                    if (enabler.isEnabled() && (relation.hasMinWebAppVersion() && relation.hasMaxWebAppVersion() ? enabler.getCurrentServerVersion().isBetweenEqual(relation.getMinWebAppVersion(), relation.getMaxWebAppVersion()) : relation.hasMinWebAppVersion() ? enabler.getCurrentServerVersion().isGreaterEqualThan(relation.getMinWebAppVersion()) : !relation.hasMaxWebAppVersion() || enabler.getCurrentServerVersion().isLesserEqualThan(relation.getMaxWebAppVersion()))) {
                        anySatisfied = true;
                    }
                    break;
                }
                // A type 5 relation conflicts when its web app is enabled and either has no bounds
                // at all, so any version conflicts, or its current version falls inside the bounds
                // by the same three forms used for type 1.
                case 5:{
                    //se la dipendenza è abilitata con una versione in conflitto, ritorno false
                    if (enabler.isEnabled() && ((!relation.hasMaxWebAppVersion() && !relation.hasMinWebAppVersion()) || (relation.hasMinWebAppVersion() && relation.hasMaxWebAppVersion() ? enabler.getCurrentServerVersion().isBetweenEqual(relation.getMinWebAppVersion(), relation.getMaxWebAppVersion()) : relation.hasMinWebAppVersion() ? enabler.getCurrentServerVersion().isGreaterEqualThan(relation.getMinWebAppVersion()) : relation.hasMaxWebAppVersion() && enabler.getCurrentServerVersion().isLesserEqualThan(relation.getMaxWebAppVersion()))))
                        return false;
                    break;
                }
                default: {
                    break;
                }
            }
        }
        //restituisco un risultato positivo se non ci sono dipendenze di tipo 1 o almeno una è soddisfatta
        return !anyRequired || anySatisfied;
    }

    @Override
    public boolean checkRelationsAgainstParentFullDiscover(IModelEntity parent, String parent_description, IDeviceContext devices, IBuildContext db, errorInfo feedback) {
        // A map that passes the quick check returns true without adding anything to feedback; the
        // detailed walk below runs only for a map that failed it.
        boolean superRes = checkRelationsAgainstParent(parent);

        //prima di valutare a fondo le dipendenze, analizzo l'esito dell'analisi semplificata per il filtro
        if (superRes)
            return true;

        // necessary turns false for a failing type 0 relation or an unsatisfied type 1 group, and
        // no_conflict for a type 5 conflict; the loop does not stop early, so every problem gets
        // its own error before both flags are combined.
        boolean necessary = true;
        boolean no_conflict = true;
        boolean any_required = false;
        boolean any_satisfied = false;

        for (Pair<IWebApp, Relation> relation_pair : getSortedRelations()) {
            IWebApp enabler = relation_pair.first;
            Relation relation = relation_pair.second;
            switch (relation.getDependencyType()){
                // Type 0 uses isEnabledFullDiscover, which receives the feedback and so may add
                // its own errors, while types 1 and 5 keep the plain isEnabled test.
                case 0:{
                    //se lo strumento era presente ma disabilitato, segno errore
                    if (!enabler.isEnabledFullDiscover(devices, db, feedback)) {
                        necessary = false;
                        errorItem error = new errorItem();
                        error.setNativeErrorMessageIdWithParams(R.string.relation_required_disabled, parent.getEntityDescription(), enabler.getEntityDescription(), parent.getCode(), enabler.getCode());
                        feedback.addError(error);
                        // continue moves on to the next relation, so a disabled web app gets only
                        // the disabled error and its version is not compared against the bounds.
                        continue;
                    }
                    if (relation.hasMinWebAppVersion() && enabler.getCurrentServerVersion().isLesserThan(relation.getMinWebAppVersion())) {
                        necessary = false;

                        errorItem rec = new errorItem();
                        //la versione della webapp non è compatibile con la minima
                        rec.setNativeErrorMessageIdWithParams(R.string.web_app_unsupported_version_min, parent.getEntityDescription(), enabler.getEntityDescription(), enabler.getCode(), relation.getMinWebAppVersion(), enabler.getCurrentServerVersion());
                        feedback.addError(rec);
                    }
                    if (relation.hasMaxWebAppVersion() && (enabler.getCurrentServerVersion().isGreaterThan(relation.getMaxWebAppVersion()))) {
                        necessary = false;

                        errorItem rec = new errorItem();
                        //la versione della webapp non è compatibile con la massima
                        rec.setNativeErrorMessageIdWithParams(R.string.web_app_unsupported_version_max, parent.getEntityDescription(), enabler.getEntityDescription(), enabler.getCode(), relation.getMaxWebAppVersion(), enabler.getCurrentServerVersion());
                        feedback.addError(rec);
                    }
                    break;
                }
                case 1:{
                    //almeno una dipendenza di questo tipo dovrà essere abilitata con versione compatibile
                    any_required = true;
                    // Same range test as in checkRelationsAgainstParent; an unsatisfied type 1
                    // relation adds no error of its own, only the single summary error after the
                    // loop.
                    if (enabler.isEnabled() && (relation.hasMinWebAppVersion() && relation.hasMaxWebAppVersion() ? enabler.getCurrentServerVersion().isBetweenEqual(relation.getMinWebAppVersion(), relation.getMaxWebAppVersion()) : relation.hasMinWebAppVersion() ? enabler.getCurrentServerVersion().isGreaterEqualThan(relation.getMinWebAppVersion()) : !relation.hasMaxWebAppVersion() || enabler.getCurrentServerVersion().isLesserEqualThan(relation.getMaxWebAppVersion())))
                        any_satisfied = true;
                    break;
                }
                case 5:{
                    //se la dipendenza è abilitata con una versione in conflitto, segno errore
                    if (enabler.isEnabled() && ((!relation.hasMaxWebAppVersion() && !relation.hasMinWebAppVersion()) || (relation.hasMinWebAppVersion() && relation.hasMaxWebAppVersion() ? enabler.getCurrentServerVersion().isBetweenEqual(relation.getMinWebAppVersion(), relation.getMaxWebAppVersion()) : relation.hasMinWebAppVersion() ? enabler.getCurrentServerVersion().isGreaterEqualThan(relation.getMinWebAppVersion()) : relation.hasMaxWebAppVersion() && enabler.getCurrentServerVersion().isLesserEqualThan(relation.getMaxWebAppVersion())))) {
                        no_conflict = false;
                        errorItem error = new errorItem();
                        error.setNativeErrorMessageIdWithParams(R.string.relation_missing_is_present, parent.getEntityDescription(), enabler.getEntityDescription(), parent.getCode(), enabler.getCode());
                        feedback.addError(error);
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        }

        //nessuna delle dipendenze di tipo 1 è abilitata con versione compatibile
        if ((any_required) && !any_satisfied) {
            // Reached only when type 1 relations exist and none of them passed; unlike the
            // per-relation errors above, this one includes parent_description.
            necessary = false;
            errorItem error = new errorItem();
            error.setNativeErrorMessageIdWithParams(R.string.relation_none_of_required_is_enabled, parent.getEntityDescription(), parent_description, parent.getCode());
            feedback.addError(error);
        }
        return necessary && no_conflict;

    }
}
