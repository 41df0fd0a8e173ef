/*
 * Shows the splash layout and does no setup of its own.
 */
package com.ixsarix.android.elec.powercontrol.fragment

import com.ixsarix.android.elec.powercontrol.R
import com.ixsarix.android.elec.powercontrol.base.BaseFragment

class SplashFragment : BaseFragment() {
    override fun getLayout() = R.layout.fragment_splash

    override fun init() {
    }
}
