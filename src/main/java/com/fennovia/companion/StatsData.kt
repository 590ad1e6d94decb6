/*
 * Holds six base stat values; Gson reads the two special stats from the "spAtk" and "spDef" keys.
 */
package com.fennovia.companion

import com.google.gson.annotations.SerializedName

data class StatsData(
    val hp: Int,
    val attack: Int,
    val defence: Int,
    @SerializedName("spAtk") val specialAttack: Int,
    @SerializedName("spDef") val specialDefence: Int,
    val speed: Int
)
