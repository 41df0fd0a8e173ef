/*
 * Row holder for one t_company record, filled by StatisticalCompanyDao.
 */
package com.ixsarix.android.elec.powercontrol.bean;

public class StatisticalCompany {

    public int id;
    public String name;
    public String roomName;
    public int score;
    public int ranking;
}
