package com.renvalor.hrinterfaces.appmodel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

public interface IModelRelation {

    // dependency type -> priority
    Map<Integer, Integer> priority = new HashMap<Integer, Integer>() {{
        put(1, 1);
        put(0, 2);
        put(2, 2);
        put(5, 3);
        put(3, 4);
    }};

    /** Nota: se sono State definite più relazioni aventi lo stesso modelEntityId l'"OR" logico tra le suddette relazioni viene considerato "true"
     * non tenendo conto del fatto che due relazioni possono essere tra loro in conflitto nel dannegiare una o l'altra */
    @DependencyType int getDependencyType();

    /**
     * Source retention only, so the annotation marks intended values for tools but is gone at
     * runtime and checks nothing.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface DependencyType {}

    /**
     * These values are the keys of the priority map; a new type needs an entry there too, or its
     * lookup returns null.
     */
    int DEPENDENCY_NECESSARY = 0;
    int DEPENDENCY_SUFFICIENT = 1;
    int DEPENDENCY_CONFIG_EVALUATION = 2;
    int DEPENDENCY_SUPER_SUFFICIENT = 3;
    int DEPENDENCY_MISSING = 5;
}
