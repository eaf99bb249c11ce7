/*
 * Carries the full generic type NetBaseModel<PlayerList> for Gson deserialization.
 */
package com.dalvalio.golfcaddy.activitys

import com.google.gson.reflect.TypeToken
import com.dalvalio.golfcaddy.data.NetBaseModel
import com.dalvalio.golfcaddy.data.PlayerList

internal class PlayerListTypeToken : TypeToken<NetBaseModel<PlayerList>>()
