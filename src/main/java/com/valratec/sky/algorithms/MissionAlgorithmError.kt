/*
 * A closed set of mission-algorithm failures. Each is an Exception subclass with a fixed message
 * and no arguments, so a when over them can cover every case.
 */
package com.valratec.sky.algorithms

sealed class MissionAlgorithmError(message: String) : Exception(message) {
    class PolygonNotDefined : MissionAlgorithmError("No polygon is loaded")
    class PolygonContainerNotDefined : MissionAlgorithmError("The polygon has no container rectangle")
    class StartNotDefined : MissionAlgorithmError("No start vertex is set")
    class RouteNotFound : MissionAlgorithmError("No line crosses the polygon")
}
