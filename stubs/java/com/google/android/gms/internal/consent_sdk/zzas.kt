// Stand-in for Google User Messaging Platform (internal): the consent form builder.
package com.google.android.gms.internal.consent_sdk

import android.content.Context
import o3.a1_2
import o3.e1_2

class zzas(private val context: Context) {
    private var request: e1_2? = null

    fun zza(request: e1_2): zzas = apply { this.request = request }

    fun zzb(): a1_2 = a1_2(context, checkNotNull(request) { "No form request" })
}
