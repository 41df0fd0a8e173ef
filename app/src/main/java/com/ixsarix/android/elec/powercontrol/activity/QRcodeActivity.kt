/*
 * Uses the barcode library's CaptureActivity scanning screen unchanged, adding no behaviour.
 */
package com.ixsarix.android.elec.powercontrol.activity

import android.os.Bundle
import com.journeyapps.barcodescanner.CaptureActivity

class QRcodeActivity : CaptureActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }
}
