/*
 * Builds a connection-type record from a network snapshot and writes a rebuilt parcelable into a
 * target store. zza reads the current parcelable under zzan's key, or zzan's default, and maps the
 * snapshot's NetworkInfo into a zzwy builder. It then hands that parcelable, the payload
 * descriptor and the record plus the snapshot metadata to zzan, and stores the result under the
 * same key.
 */
package com.google.android.libraries.play.games.internal

import android.net.NetworkInfo
import android.os.Parcelable

/**
 * Writes the network state into the target bundle.
 */
internal class zzat(
    private val zza: zzan,
    private val zzb: zzaq,
    private val zzc: zzcf,
    marker: ByteArray?,
) {
    fun zza(
        payload: Any,
        networkSnapshot: Any,
        fromStore: zzam,
        toStore: zzam,
    ) {
        val keyProvider = zza
        // A missing entry in fromStore falls back to zzb() instead of failing.
        val resolve: Parcelable = fromStore.zza.get(keyProvider.zza()) as Parcelable? ?: keyProvider.zzb()

        // These casts throw ClassCastException if the callers pass other types.
        val networkDescriptor = zzby.zza(payload as zzaz)
        val snapshot = networkSnapshot as zzce
        val metadata = (snapshot.zzb() as zzcb).zza()
        val networkInfo: NetworkInfo? = snapshot.zza().zza()

        val conType = zzwy.zze()

        if (networkInfo == null) {
            // With no NetworkInfo only the type code is set, and zza(boolean) is never called.
            conType.zzb(1)
        } else {
            if (!networkInfo.isConnected) {
                // A disconnected network gets only the flag and no type code.
                conType.zza(false)
            } else {
                conType.zza(true)
                val type = networkInfo.getType()
                when (type) {
                    // mobile: mapped by subtype
                    0 -> {
                        var result = when (networkInfo.getSubtype()) {
                            1, 2, 4, 7, 11 -> 13 // 2G
                            3, 5, 6, 8, 9, 10, 12, 14, 15 -> 14 // 3G
                            13 -> 15 // LTE
                            else -> 2
                        }
                        // Subtypes 16 to 18 first hit else and get 2, then are overwritten here;
                        // for example, 17 ends as 14.
                        when (networkInfo.getSubtype()) {
                            16 -> result = 13 // GSM
                            17 -> result = 14 // TD_SCDMA
                            18 -> result = 15 // IWLAN
                        }
                        conType.zzb(result)
                    }
                    1 -> conType.zzb(3) // WIFI
                    6 -> conType.zzb(8) // WIMAX
                    7 -> conType.zzb(9) // BLUETOOTH
                    9 -> conType.zzb(11) // ETHERNET
                    17 -> conType.zzb(12) // VPN
                    else -> conType.zzb(1)
                }
            }
        }

        val conTypeBuilt = conType.zzv() as zzwy
        val context = zzcl(conTypeBuilt, metadata)
        val internalNetworkState = keyProvider.zzc(resolve, networkDescriptor, context)

        toStore.zza.putParcelable(zza.zza(), internalNetworkState)
    }

    fun zzb(): zzan = zza
}
