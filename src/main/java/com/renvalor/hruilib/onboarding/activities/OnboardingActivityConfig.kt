/*
 * Singleton holding onboarding fragment names in insertion order; onboarding should display only
 * while the list is non-empty.
 */
package com.renvalor.hruilib.onboarding.activities

import com.renvalor.commoninterfaces.version.IVersion

object OnboardingActivityConfig {

    /**
     * Returns the backing list itself, so later adds and clear() show through it.
     */
    val fragments: List<String>
        get() = fragmentList

    private val fragmentList = ArrayList<String>()

    val shouldDisplayOnboarding: Boolean
        get() = fragmentList.size > 0

    fun addOnboardingVersionFragment(
            version: IVersion,
            fragmentName: String
    ) {
        fragmentList.add(fragmentName)
    }

    fun clear() = fragmentList.clear()

}
