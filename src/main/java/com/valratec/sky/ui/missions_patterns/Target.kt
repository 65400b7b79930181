package com.valratec.sky.ui.missions_patterns

/**
 * What the user wants from the flight; MissionsPatternsViewModel.onTargetClick turns it into a
 * pattern or a further question.
 */
sealed class Target(var titleKey: String, var image: Int)
