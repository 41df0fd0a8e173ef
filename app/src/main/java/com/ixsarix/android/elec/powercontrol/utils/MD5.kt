package com.ixsarix.android.elec.powercontrol.utils

import java.security.MessageDigest

object MD5 {
    /** The 32-character lower-case hex MD5 of the UTF-8 bytes of s. */
    fun encrypt(s: String): String {
        val digest = MessageDigest.getInstance("MD5").digest(s.toByteArray(Charsets.UTF_8))
        return digest.joinToString("") { String.format("%02x", it) }
    }
}
