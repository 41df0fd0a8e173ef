package com.ixsarix.android.elec.powercontrol.common;

import android.support.v4.content.FileProvider;

/**
 * 自定义的FileProvider继承自Support Library的FileProvider
 */

public class CustomFileProvider extends FileProvider {
}
