package com.renvalor.hrinterfaces;

/**
 * A timeline filter made of chip providers; a provider may depend on a chip of a master provider.
 */
public interface IHRTimelineFilter {

    /**
     * a_master_key selects the chip of the master provider that this provider depends on.
     */
    void addFilterProvider(IChipFilterItemProvider a_provider, IChipFilterItemProvider a_master_provider, int a_master_key);
}
