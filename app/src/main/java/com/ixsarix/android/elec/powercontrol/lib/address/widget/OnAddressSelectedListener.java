package com.ixsarix.android.elec.powercontrol.lib.address.widget;

import com.ixsarix.android.elec.powercontrol.lib.address.bean.City;
import com.ixsarix.android.elec.powercontrol.lib.address.bean.County;
import com.ixsarix.android.elec.powercontrol.lib.address.bean.Province;
import com.ixsarix.android.elec.powercontrol.lib.address.bean.Street;

/**
 * Called with the picked address; levels below the last one picked are null.
 */
public interface OnAddressSelectedListener {
    void onAddressSelected(Province province, City city, County county, Street street);
}
