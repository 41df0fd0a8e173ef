package com.ixsarix.android.elec.powercontrol.bean

/**
 * One label/value row of a company form.
 */
class FormItem(var name: String, var value: String)
