/*
 * Declares a navigable model entity that groups features and modules, each added together with its
 * link object, and carries a code, a description, enabled and default flags and a per-app default
 * order.
 */
package com.renvalor.hrinterfaces.appmodel;

import java.util.List;

public interface IChoice extends IModelEntity, IContextDependentEntity, INavigable {

    void addFeature(IFeature feature, IChoiceFeature choiceFeature);
    void addModule(IModule module, IChoiceModule choiceModule);
    String getChoiceCode();
    String getChoiceDescription();
    List<IFeature> getFeatures();
    List<IModule> getModules();
    void setIsEnabledForCurrentApp(boolean isEnabledForCurrentApp);
    boolean isDefaultAreaChoice();
    int getDefaultOrderForApp(IApp app);
    void setIsDefaultChoice(boolean isDefaultChoice);

    String getDeepLinkName();
}
