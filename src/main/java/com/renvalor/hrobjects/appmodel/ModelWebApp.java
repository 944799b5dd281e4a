package com.renvalor.hrobjects.appmodel;

import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrinterfaces.appmodel.IWebApp;

import java.util.ArrayList;
import java.util.List;

/**
 * A server web application and the modules it delivers. It counts as enabled when the logged user
 * can use at least one of its modules.
 */
public class ModelWebApp implements IWebApp {

    private final String appCode;
    private final String description;
    private final List<IModule> modules = new ArrayList<>();

    public ModelWebApp(String appCode, String description) {
        this.appCode = appCode;
        this.description = description;
    }

    /**
     * Called when a module delivered by this web app is created.
     */
    void addModule(IModule module) {
        modules.add(module);
    }

    @Override
    public String getCode() {
        return appCode;
    }

    @Override
    public String getEntityDescription() {
        return "web app";
    }

    @Override
    public boolean isEnabled() {
        for (IModule module : modules) {
            if (module.isEnabled())
                return true;
        }
        return false;
    }

    @Override
    public String getAppCode() {
        return appCode;
    }

    @Override
    public String getDescription() {
        return description;
    }
}
