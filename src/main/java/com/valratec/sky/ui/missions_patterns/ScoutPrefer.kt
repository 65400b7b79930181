package com.valratec.sky.ui.missions_patterns

/**
 * An answer to one of the wizard's "how" questions (ScoutPreferLayout).
 */
sealed class ScoutPrefer(var titleKey: String)

object Statistically : ScoutPrefer("statistically")
object FullCover : ScoutPrefer("full_cover")
object ScouterWay : ScoutPrefer("scouter_way")
object PestsCorridor : ScoutPrefer("pests_corridor")
object DenseCoverage : ScoutPrefer("dense_coverage")
object ToCoverMore : ScoutPrefer("to_cover_more")

/** SCOUT_PREFER: how to scout for disease and pests. */
val scoutPrefers = listOf(Statistically, ScouterWay, PestsCorridor)

/** COVER_MISSION_AREA: how to cover the area for a stand count. */
val coverMissionAreas = listOf(Statistically, FullCover)

/** CORRIDOR_SCOUT_PREFER: how dense a pests corridor is. */
val corridorScoutPrefers = listOf(DenseCoverage, ToCoverMore)
