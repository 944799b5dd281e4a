/*
 * Declares a model entity with a code and description that links to licenses, modules and web
 * apps, each added together with its join object; of these, only the modules can be read back.
 */
package com.renvalor.hrinterfaces.appmodel;

import java.util.List;

public interface IFeature extends IModelEntity, IContextDependentEntity {

    void addLicense(ILicense license, IFeatureLicense featureLicense);
    void addModule(IModule module, IFeatureModule featureModule);
    void addWebApp(IWebApp webApp, IFeatureWebApp featureWebApp);
    String getFeatureCode();
    String getFeatureDescription();
    List<IModule> getModules();
}
