package com.renvalor.hrobjects.appmodel;

import com.renvalor.hrinterfaces.appmodel.IModelEntity;
import com.renvalor.hrinterfaces.appmodel.IModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The entities an owner (choice or feature) depends on, each with its dependency type, and the
 * check that tells whether the owner can be enabled. The rules are those of the model relations:
 * <ul>
 * <li>0 necessary: the dependency must be enabled;</li>
 * <li>1 sufficient: at least one of them must be enabled (when there is any);</li>
 * <li>2 config evaluation: an available module must have a configuration;</li>
 * <li>3 super sufficient: when enabled, the owner is enabled whatever the others;</li>
 * <li>5 missing: the dependency must not be enabled.</li>
 * </ul>
 * Dependencies are checked by decreasing priority (3, 5, 0 and 2, 1) and the first decisive one
 * wins.
 */
class ModelDependencies {

    static final int DEPENDENCY_NECESSARY = 0;
    static final int DEPENDENCY_SUFFICIENT = 1;
    static final int DEPENDENCY_CONFIG_EVALUATION = 2;
    static final int DEPENDENCY_SUPER_SUFFICIENT = 3;
    static final int DEPENDENCY_MISSING = 5;

    private final Map<IModelEntity, Integer> dependencies = new LinkedHashMap<>();

    void put(IModelEntity entity, int dependencyType) {
        dependencies.put(entity, dependencyType);
    }

    boolean isEmpty() {
        return dependencies.isEmpty();
    }

    /**
     * True when the dependencies allow the owner to be enabled; no dependency allows it.
     */
    boolean isSatisfied() {
        List<Map.Entry<IModelEntity, Integer>> sorted = new ArrayList<>(dependencies.entrySet());
        Collections.sort(sorted, new Comparator<Map.Entry<IModelEntity, Integer>>() {
            @Override
            public int compare(Map.Entry<IModelEntity, Integer> o1, Map.Entry<IModelEntity, Integer> o2) {
                return priority(o2.getValue()) - priority(o1.getValue());
            }
        });

        boolean anyRequired = false;
        for (Map.Entry<IModelEntity, Integer> entry : sorted) {
            IModelEntity entity = entry.getKey();
            switch (entry.getValue()) {
                case DEPENDENCY_NECESSARY:
                    if (!entity.isEnabled())
                        return false;
                    break;
                case DEPENDENCY_SUFFICIENT:
                    if (entity.isEnabled())
                        return true;
                    anyRequired = true;
                    break;
                case DEPENDENCY_CONFIG_EVALUATION:
                    if (entity instanceof IModule) {
                        IModule module = (IModule) entity;
                        if (module.isAvailable() && !module.hasConfig())
                            return false;
                    }
                    break;
                case DEPENDENCY_SUPER_SUFFICIENT:
                    if (entity.isEnabled())
                        return true;
                    break;
                case DEPENDENCY_MISSING:
                    if (entity.isEnabled())
                        return false;
                    break;
                default:
                    break;
            }
        }
        return !anyRequired;
    }

    private static int priority(int dependencyType) {
        switch (dependencyType) {
            case DEPENDENCY_SUPER_SUFFICIENT:
                return 4;
            case DEPENDENCY_MISSING:
                return 3;
            case DEPENDENCY_NECESSARY:
            case DEPENDENCY_CONFIG_EVALUATION:
                return 2;
            case DEPENDENCY_SUFFICIENT:
                return 1;
            default:
                return 0;
        }
    }
}
