/*
 * Holds the full generic ranking response type, so Gson keeps Ranking as the element type.
 */
package com.dalvalio.golfcaddy.fragments.eventDetails

import com.google.gson.reflect.TypeToken
import com.dalvalio.golfcaddy.data.NetBaseInquireModel
import com.dalvalio.golfcaddy.data.Ranking

import java.util.LinkedList

internal class RankingListTypeToken : TypeToken<NetBaseInquireModel<LinkedList<Ranking>>>() {}
