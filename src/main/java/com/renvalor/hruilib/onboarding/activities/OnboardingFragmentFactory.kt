/*
 * Turns an onboarding fragment name into a new fragment instance, or null when the name is not one
 * of the four known keys.
 */
package com.renvalor.hruilib.onboarding.activities

import com.renvalor.hruilib.hrbase.fragments.OnboardingFragment
import com.renvalor.hruilib.onboarding.fragments.BiometricOnboardingFragment
import com.renvalor.hruilib.onboarding.fragments.ChatbotOnboardingFragment
import com.renvalor.hruilib.onboarding.fragments.TestOnboardingFragment
import com.renvalor.hruilib.onboarding.fragments.WelcomeOnboardingFragment

object OnboardingFragmentFactory {

    fun createOnboardingFragment(fragmentName: String): OnboardingFragment? {
        // Matching is exact and case-sensitive: "TEST" matches but "test" falls through to null,
        // as does any name not listed here.
        return if (fragmentName == "biometric") {
            BiometricOnboardingFragment.newInstance()
        } else if (fragmentName == "chatbot") {
            ChatbotOnboardingFragment.newInstance()
        } else if (fragmentName == "welcome") {
            WelcomeOnboardingFragment.newInstance()
        } else if (fragmentName == "TEST") {
            TestOnboardingFragment.newInstance()
        } else {
            null
        }
    }
}
