package com.valratec.sky.algorithms

import com.valratec.sky.models.LineSegment
import com.valratec.sky.models.MyLatLng
import com.valratec.sky.models.MyPolygon
import kotlin.math.abs

class MissionAlgorithm {

    private var polygon: MyPolygon? = null  // where is located the polygon to process
    /**
     * Largest number of distinct crossings on any sweep line. Half of it is the zone count.
     */
    private var maxIntersections: Int = 0

    var rectContainer: Rectangle? = null  // rectangle container of the polygon
    var referencePoint: MyLatLng? = null  // point to process pattern path
    var startVertice: StartVertice? = null  // point to aim path's start

    var rectLines: MutableList<LineSegment> = mutableListOf()
    /**
     * Sorted crossing points per sweep line that has at least two crossings.
     */
    var mappingLines: MutableList<MutableList<MyLatLng>> = mutableListOf(mutableListOf())

    var mappingRoute: Route = Route()
    var scoutingRoute: Route = Route()
    /**
     * Number of gaps the container is split into. The startCalculate methods change it while
     * searching.
     */
    var lines: Int = 15
    var patternMode: PatternMode = PatternMode.mapping
    var metersPerPoint: Double = 1.0
    var targetDistance: Double = 1000.0 / 0.30 // 3333.33 meters
    var lastKnownRoute: RouteDistance = RouteDistance(emptyList(), 0.0)

    constructor(pattern: PatternMode, metersPerPoint: Double, targetDistance: Double = 1000.0 / 0.30) {
        this.patternMode = pattern
        this.metersPerPoint = metersPerPoint
        this.targetDistance = targetDistance
    }

    fun load(referencePoint: MyLatLng, polygon: List<MyLatLng>, pattern: PatternMode? = null) {
        reset()
        loadPolygon(polygon)

        // del polygon tiene intersección
        if (hasIntersections()) return

        // se asigna el punto de referencia (una instancia automóvil, dron, etc)
        this.referencePoint = referencePoint
        // shadowing variable
        val polygon = this.polygon ?: return
        // generamos las esquinas del polígono
        val edges = polygon.vertices

        // generamos el rectangulo contenedor
        loadPolygonContainer(edges)

        // verificamos que exista el rectangulo contenedor
        val rectContainer = this.rectContainer ?: return

        // buscamos el punto cardinal más cercano al vehiculo
        this.startVertice = nearestCardinalPointFrom(polygon, referencePoint, rectContainer)

        // The pattern is only replaced when one is given.
        pattern?.let {
            this.patternMode = it
        }
    }
    fun startCalculate2(){
        if (hasIntersections()) return
        if (rectContainer == null) return
        if (startVertice == null) return
        val startTime = System.currentTimeMillis()
        val baseCaseRoute = calculateRoute()
        val startDistance = baseCaseRoute.distance
        this.lastKnownRoute = baseCaseRoute
        println("Meters per point "+metersPerPoint)
        println("Target distance is $targetDistance meters")
        println("Base case distance $startDistance meters")
        var iterations = 0
        var isSearching = false
        // The count only grows when the base route is short and only shrinks when it is long.
        if (startDistance < targetDistance) {
            isSearching = true
        }
        while(isSearching){
            lines++
            iterations++
            val newRoute = calculateRoute()
            if (newRoute.distance <= 0.0) break
            println("lines=$lines, last=${newRoute.distance}")
            if (newRoute.distance > 0.0 && (targetDistance * 2/3) > newRoute.distance){
                lines = ((targetDistance*lines)/newRoute.distance).toInt()
            }
            // if new distance accomplishes the condition better than the last one, assign it as the new last one
            if(newRoute.distance > lastKnownRoute.distance){
                lastKnownRoute = newRoute
            }
            if (newRoute.distance > targetDistance) {
                isSearching = false
                println("Iterations $iterations")
                println("Best distance ${lastKnownRoute.distance} meters")
            }else {lastKnownRoute = newRoute}
        }
        // The count is left at the last value tried, which need not be the count that produced
        // lastKnownRoute.
        isSearching = false
        if (startDistance > targetDistance) {
            isSearching = true
        }
        while(isSearching){
            lines--
            iterations++
            val newRoute = calculateRoute()
            // The first count at or under the target ends the descent. Whichever of it and the
            // last over-target route is nearer the target is kept. Example: target 3333, previous
            // 3400 (off by 67), new 3300 (off by 33), so the new one is kept.
            if (newRoute.distance <= targetDistance) {
                val newDiff = kotlin.math.abs(newRoute.distance - targetDistance)
                val lastDiff = kotlin.math.abs(lastKnownRoute.distance - targetDistance)
                if(lastDiff > newDiff) { lastKnownRoute = newRoute }
                isSearching = false
                println("Iterations $iterations")
                println("Best distance ${lastKnownRoute.distance} meters")
            } else {lastKnownRoute = newRoute}
        }
        val searchingTime = System.currentTimeMillis() - startTime
        println("Iterations $iterations")
        println("lines ${lines}")
        println("Searching time was $searchingTime milliseconds.")
    }
    fun startCalculate(){
        if (hasIntersections()) return
        if (rectContainer == null) return
        if (startVertice == null) return
        val startTime = System.currentTimeMillis()


        val baseCaseRoute = calculateRoute()
        val startDistance = baseCaseRoute.distance
        this.lastKnownRoute = baseCaseRoute
        println("Meters per point "+metersPerPoint)
        println("Target distance is $targetDistance meters")
        println("Base case distance $startDistance meters")

        var iterations = 0
        var isSearching = false
        if (startDistance < targetDistance) { isSearching = true }
        while(isSearching) {
            lines++
            iterations++
            val newRoute = calculateRoute()
            if (newRoute.distance <= 0.0) break
            if (newRoute.distance > 0 && targetDistance / 2 > newRoute.distance){
                // Below half the target the count grows by half again, using integer division.
                // Example: 16 becomes 24.
                lines += lines/2
            }
            // if new distance accomplishes the condition better than the last one, assign it as the new last one
            if(newRoute.distance > lastKnownRoute.distance){
                lastKnownRoute = newRoute
            }
            if (newRoute.distance > targetDistance) {
                isSearching = false
                println("Iterations $iterations")
                println("Best distance ${lastKnownRoute.distance} meters")
            } else { lastKnownRoute = newRoute }
        }

        isSearching = false
        if (startDistance > targetDistance) {
            isSearching = true
        }
        while(isSearching){
            lines--
            iterations++
            val newRoute = calculateRoute()
            if (newRoute.distance <= targetDistance) {
                val newDiff = kotlin.math.abs(newRoute.distance - targetDistance)
                val lastDiff = kotlin.math.abs(lastKnownRoute.distance - targetDistance)
                if(lastDiff > newDiff) { lastKnownRoute = newRoute }
                isSearching = false
                println("Iterations $iterations")
                println("Best distance ${lastKnownRoute.distance} meters")
            } else {lastKnownRoute = newRoute}
        }
        val searchingTime = System.currentTimeMillis() - startTime
        println("lines ${lines}")
        println("Searching time was $searchingTime milliseconds.")

    }

    fun startCalculate3(){
        if (hasIntersections()) return
        if (rectContainer == null) return
        if (startVertice == null) return
        val startTime = System.currentTimeMillis()
        val baseCaseRoute = calculateRoute()
        val startDistance = baseCaseRoute.distance
        this.lastKnownRoute = baseCaseRoute
        println("Meters per point "+metersPerPoint)
        println("Target distance is $targetDistance meters")
        println("Base case distance $startDistance meters")
        var iterations = 0

        var lastStep = lines
        // Routes are cached by line count. A repeated count ends the search, and the cached route
        // nearest the target is the result.
        val distances = mutableMapOf<Int, RouteDistance>()
        while (true){
            val cachedDistance = distances[lines]
            val distance = cachedDistance ?: run{
                val route = calculateRoute()
                distances[lines] = route
                route
            }

            if (distance.distance < targetDistance){
                // Below the target the step grows by half of itself, using integer division: 15
                // becomes 22, then 33. Once the step is 1 it stays 1, because 1/2 + 1 is 1.
                lastStep = lastStep/2 + lastStep
                lines += lastStep
            }else{
                // At or above the target the step is halved but never below 1. The line count
                // therefore keeps changing until it lands on a count already in the cache.
                lastStep = (lastStep/2).coerceAtLeast(1)
                lines -= lastStep
            }

            // a line count that was already calculated ends the search
            if (cachedDistance != null){
                lastKnownRoute = distances.values.minByOrNull { abs(it.distance - targetDistance) } ?: cachedDistance
                break
            }
            iterations++
        }

        val searchingTime = System.currentTimeMillis() - startTime
        println("Iterations $iterations")
        println("lines ${lines}")
        println("Best distance ${lastKnownRoute.distance} meters")
        println("Searching time was $searchingTime milliseconds.")
    }

    fun calculateRoute(): RouteDistance{

        /** prior tests */
        // shadowing variable
        val startVertice = this.startVertice ?: return RouteDistance(emptyList(), 0.0)

        // reiniciamos los cálculos para volver a encontrar una ruta
        clearCalculatedValues()

        try {
            // generamos las líneas para cubrir todo el rectángulo
            createLines()

            // ahora se calculan los puntos del polígono que intersectan las líneas rectangulares
            loadIntersectionPoints()

            // se recorren los patrones trabajando desde los mejores en cada ciclo con los patrones de forma triangular
            createInnerPolygonLines()

            // ahora que ya existe los patrones a seguir, se crea una ruta para llevar hasta el inicio de esos patrones
            createRouteToStart(startVertice, mappingLines)



            return when (patternMode) {
                PatternMode.mapping -> {

                    // ahora creamos la ruta de patrones, se utilizan mutaciones por cada patrón creado durante la
                    // ejecución del algoritmo
                    createMappingRouteBetweenZones()

                    // se arma la ruta de patrones
                    getMappingRoute_2()
                }
                PatternMode.scouting -> {
                    createWScouting()
                    createScoutingRouteBetweenZones()
                    getScoutingRoute_2()
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        println("MissionAlgorithm error")
        return RouteDistance(emptyList(), 0.0)
    }

    private fun reset() {
        this.rectContainer = null
        this.startVertice = null

        // se limpian los calculos realizados de rutas y patrones
        clearCalculatedValues()

        // Unlike clearCalculatedValues, reset also drops the container and the best route found.
        lastKnownRoute = RouteDistance(emptyList(), 0.0)

    }
    private fun clearCalculatedValues() {
        this.maxIntersections = 0

        rectLines = mutableListOf()
        // Empty here, unlike the initial value, which holds one empty list.
        mappingLines = mutableListOf()

        mappingRoute = Route()
        scoutingRoute = Route()

    }

    fun loadPolygon(polygonPoints: List<MyLatLng>) {
        polygon = MyPolygon(polygonPoints)
    }

    fun hasIntersections(): Boolean {
        // False when no polygon has been loaded.
        return polygon?.hasIntersections() ?: false
    }

    fun loadPolygonContainer(edges: List<MyLatLng>) {
        rectContainer = Rectangle.create(edges)
    }

    // calculate lines needed for building mapping or scouting patterns.
    @Throws(MissionAlgorithmError.PolygonContainerNotDefined::class, MissionAlgorithmError.StartNotDefined::class)
    private fun createLines() {
        // make shadowing variables
        val startVertice = this.startVertice ?: throw MissionAlgorithmError.StartNotDefined()
        val rectContainer = this.rectContainer ?: throw MissionAlgorithmError.PolygonContainerNotDefined()

        if (startVertice.cardinal == CardinalPoints.north || startVertice.cardinal == CardinalPoints.south) {
            // The container extent is split into lines equal gaps. Example: a height of 300 with
            // 15 lines gives a gap of 20.
            val gap = (rectContainer.maxY - rectContainer.minY) / lines
            try {
                createHorizontalLines(gap, startVertice.cardinal)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        if (startVertice.cardinal == CardinalPoints.east || startVertice.cardinal == CardinalPoints.west) {
            // Vertical lines split the container width.
            val gap = (rectContainer.maxX - rectContainer.minX) / lines
            try {
                createVerticalLines(gap, startVertice.cardinal)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }
    @Throws(MissionAlgorithmError.PolygonContainerNotDefined::class)
    private fun createHorizontalLines(gap: Double, cardinalPoint: CardinalPoints) {
        var start = MyLatLng()
        var end = MyLatLng()

        // shadowing container rectangle
        val rectangle = rectContainer ?: throw MissionAlgorithmError.PolygonContainerNotDefined()

        var originalYPosition = 0.0
        var range: IntRange? = null

        if (cardinalPoint == CardinalPoints.north) {
            start = rectangle.topLeft
            end = rectangle.topRight
            when (patternMode) {
                PatternMode.mapping -> {
                    originalYPosition = start.getY() - gap
                    // Mapping skips both container borders and makes lines - 1 segments starting
                    // one gap inside. Scouting makes lines + 1 segments including both borders.
                    range = 1..(lines - 1)
                }
                PatternMode.scouting -> {
                    originalYPosition = start.getY()
                    range = 0..lines
                }
            }
        }
        if (cardinalPoint == CardinalPoints.south) {
            start = rectangle.bottomLeft
            end = rectangle.bottomRight

            when (patternMode) {
                PatternMode.mapping -> {
                    originalYPosition = start.getY() + gap
                    range = 1..(lines - 1)
                }
                PatternMode.scouting -> {
                    originalYPosition = start.getY()
                    range = 0..lines
                }
            }
        }

        start.setY(originalYPosition)
        end.setY(originalYPosition)

        for (i in range!!) {
            rectLines.add(LineSegment(start, end))
            if (cardinalPoint == CardinalPoints.north) {
                // North starts at the top and steps down, south starts at the bottom and steps up,
                // so segments are ordered outward from the start side.
                originalYPosition = start.getY() - gap
            }
            if (cardinalPoint == CardinalPoints.south) {
                originalYPosition = start.getY() + gap
            }

            // New points are built before the next setY, so the segment just added keeps its
            // position.
            start = MyLatLng(start)
            end = MyLatLng(end)

            start.setY(originalYPosition)
            end.setY(originalYPosition)
        }
    }
    @Throws(MissionAlgorithmError.PolygonContainerNotDefined::class)
    private fun createVerticalLines(gap: Double, cardinalPoint: CardinalPoints) {
        var start = MyLatLng()
        var end = MyLatLng()

        // shadowing container rectangle
        val rectangle = rectContainer ?: throw MissionAlgorithmError.PolygonContainerNotDefined()

        var originalXPosition = 0.0
        var range: IntRange? = null
        if (cardinalPoint == CardinalPoints.west) {
            start = rectangle.topLeft
            end = rectangle.bottomLeft
            originalXPosition = start.getX() + gap
            when (patternMode) {
                PatternMode.mapping -> {
                    originalXPosition = start.getX() + gap
                    range = 1..(lines - 1)
                }
                PatternMode.scouting -> {
                    originalXPosition = start.getX()
                    range = 0..lines
                }
            }
        }
        if (cardinalPoint == CardinalPoints.east) {
            start = rectangle.topRight
            end = rectangle.bottomRight

            when (patternMode) {
                PatternMode.mapping -> {
                    originalXPosition = start.getX() - gap
                    range = 1..(lines - 1)
                }
                PatternMode.scouting -> {
                    originalXPosition = start.getX()
                    range = 0..lines
                }
            }
        }

        start.setX(originalXPosition)
        end.setX(originalXPosition)

        for (i in range!!) {
            rectLines.add(LineSegment(start, end))

            if (cardinalPoint == CardinalPoints.west) {
                // West starts at the left edge and steps right, east starts at the right edge and
                // steps left.
                originalXPosition = start.getX() + gap
            }
            if (cardinalPoint == CardinalPoints.east) {
                originalXPosition = start.getX() - gap
            }

            start = MyLatLng(start)
            end = MyLatLng(end)

            start.setX(originalXPosition)
            end.setX(originalXPosition)
        }
    }
    // Find intersections points polygon with inner lines
    private fun loadIntersectionPoints() {
        // shadowing
        val polygonLines = polygon?.edges ?: return

        for (line in rectLines) {
            val lineIntersections = mutableListOf<MyLatLng>()
            polygonLines.forEach { polygonLine ->
                val intersectionPoint = polygonLine.getIntersectionPoint(line)
                // A line crossing exactly at a vertex meets two edges at the same point. The
                // duplicate is dropped so it is counted once.
                if (intersectionPoint != null && !lineIntersections.contains(intersectionPoint)) {
                    lineIntersections.add(intersectionPoint)
                }
            }
            // maxIntersections is the most distinct crossings on any line. Half of it is the
            // number of zones, so a line crossing a U-shaped outline 4 times gives 2 zones.
            if (lineIntersections.size > maxIntersections) {
                maxIntersections = lineIntersections.size
            }

            val direction = when(startVertice?.cardinal) {
                CardinalPoints.north -> 3
                CardinalPoints.east -> 2
                CardinalPoints.west -> 1
                CardinalPoints.south -> 4
                null -> -1
            }

            // ordenamos las lineas de izquierda a derecha, de arriba hacia abajo
            if (lineIntersections.size > 1) {
                // Horizontal lines (north/south) are ordered by X and vertical lines (east/west)
                // by Y. The direction depends on which side the path starts from.
                when (direction) {
                    1 -> lineIntersections.sortBy { it.getY() }
                    2 -> lineIntersections.sortByDescending { it.getY() }
                    3 -> lineIntersections.sortByDescending { it.getX() }
                    4 -> lineIntersections.sortBy { it.getX() }
                }
            }

            // si la cantidad de puntos encontrados son par, se guardan y si no, se eliminan los
            // extremos dejando los internos, los cuales si son par
            if (lineIntersections.size > 1) {
                // An odd count means a crossing that does not bound an inside stretch. Only
                // neighbouring pairs whose midpoint lies inside the polygon are kept. Each kept
                // pair is stored as previous then current, so every stored list has an even size.
                if (lineIntersections.size % 2 != 0) {
                    val correctedIntersectionPoints = mutableListOf<MyLatLng>()
                    var previousIntersection: MyLatLng? = null
                    lineIntersections.forEach { currentIntersection ->
                        if (previousIntersection != null) {
                            val middlePoint = middlePoint(currentIntersection, previousIntersection!!)
                            val currentPolygon = this.polygon
                            if (currentPolygon != null && pointIsInPolygon(currentPolygon, middlePoint, rectContainer)) {
                                correctedIntersectionPoints.add(previousIntersection!!)
                                correctedIntersectionPoints.add(currentIntersection)
                            }
                        }
                        previousIntersection = currentIntersection
                    }
                    mappingLines.add(correctedIntersectionPoints)
                } else {
                    mappingLines.add(lineIntersections)
                }
            }
        }
    }

    @Throws(MissionAlgorithmError.RouteNotFound::class)
    private fun createRouteToStart(startVertice: StartVertice, mappingLines: List<List<MyLatLng>>) {

        // recuperamos el primer patrón como inicio de la ruta a seguir
        val pattern = Pattern()
        pattern.zone = 1
        pattern.from = startVertice.point
        // Throws RouteNotFound when no line produced at least two crossings, for example when
        // lines is 1 or less in mapping mode.
        val toVertice = mappingLines.firstOrNull()?.firstOrNull() ?: throw MissionAlgorithmError.RouteNotFound()
        pattern.to = toVertice

        // The approach pattern goes first and has zone 1, so scouting zone 1 also begins at the
        // start vertex.
        val completeRoute = mutableListOf(pattern)
        completeRoute.addAll(mappingRoute.values)
        mappingRoute.values = completeRoute
    }

    private fun createInnerPolygonLines() {
        // obtenemos cuantos patrones concéntricos deberían haber,
        // ya que están relacionados con la cantidad de intersecciones
        val zoneCount = maxIntersections / 2

        // recorremos todos los patrones (origen, destino) para crear la ruta respectiva
        var startIndex = 0
        var endIndex = 1
        for (index in 1..zoneCount) {
            var lineIndex = 0
            var connectToEnd = true

            for (intersections in mappingLines) {

                // Lines with fewer than 2k crossings have no k-th pair and are left out of zone k.
                // lineIndex still counts them, so direction parity follows the line's position in
                // mappingLines.
                if (intersections.size >= (index * 2)) {
                    val pattern = Pattern()
                    pattern.zone = index
                    // For zone k, startIndex is 2(k-1) and endIndex is 2k-1, so the pattern spans
                    // the k-th pair of crossings on the line. With 4 crossings, zone 1 uses points
                    // 0 and 1 and zone 2 uses points 2 and 3.
                    val start = intersections[0 + startIndex]
                    val end = intersections[0 + endIndex]

                    // Even lines run start to end and odd lines run end to start, giving a
                    // back-and-forth sweep.
                    if (lineIndex % 2 == 0) {
                        pattern.from = start
                        pattern.to = end
                    } else {
                        pattern.from = end
                        pattern.to = start
                    }

                    // creamos las rutas que conectarán los patrones realizados, los cuales son
                    // concéntricos

                    if (lineIndex != 0) {
                        val prevIntersections = mappingLines[lineIndex - 1]
                        if (prevIntersections.size >= (index * 2)) {

                            // An even previous line ended on its endIndex point and an odd one on
                            // its startIndex point, so each link joins the previous pattern's end to
                            // this pattern's start.
                            if ((lineIndex - 1) % 2 == 0) {
                                try {
                                    correctLinesOutsidePolygon(prevIntersections[0 + endIndex], pattern.from!!, 0, pattern)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            } else {
                                try {
                                    correctLinesOutsidePolygon(prevIntersections[0 + startIndex], pattern.from!!, 0, pattern)
                                } catch (ex: Exception) {
                                    ex.printStackTrace()
                                    println(ex)
                                }
                            }
                            connectToEnd = !connectToEnd
                        }
                    }
                    mappingRoute.values.add(pattern)
                }
                lineIndex++
            }
            startIndex+=2
            endIndex+=2
        }
    }
    private fun correctLinesOutsidePolygon(start: MyLatLng, end: MyLatLng, index: Int, mapping: Pattern) {
        val availableVertices = loadAvailableVertices(start, end)
        val path = loadGraph(availableVertices, start, end)
        // Graph path points from start to end are appended to the pattern's detour points.
        mapping.points.addAll(path)
    }

    private fun createMappingRouteBetweenZones() {
        // obtenemos cuantos patrones concéntricos deberían haber,
        // ya que están relacionados con la cantidad de intersecciones
        val zoneCount = maxIntersections / 2

        // ahora creamos la ruta de patrones, se utilizan mutaciones por cada patrón creado durante la
        // ejecución del algoritmo
        for (index in 1..zoneCount) {
            val zoneNum = index + 1

            val routeZone = RouteZone()

            val fromPattern = mappingRoute.values.lastOrNull { it.zone == index }
            // Zones with no following zone, always including the last, get no connecting route.
            val toPattern = mappingRoute.values.firstOrNull { it.zone == zoneNum } ?: continue
            routeZone.fromZone = index
            routeZone.toZone = zoneNum
            val availableVertices = loadAvailableVertices(fromPattern!!.to!!, toPattern.from!!)
            val path = loadGraph(availableVertices, fromPattern.to!!, toPattern.from!!)

            // The path is stored as consecutive segments, so P0, P1, P2 becomes P0, P1, P1, P2.
            var previous: MyLatLng? = null
            path.forEach { current ->
                if(previous != null){
                    routeZone.values.add(previous!!)
                    routeZone.values.add(current)
                }
                previous = current
            }
            mappingRoute.routeZones.add(routeZone)
        }
    }
    fun loadAvailableVertices(pointA: MyLatLng, pointB: MyLatLng): List<Node> {
        val availableVertices = mutableListOf<Node>()
        // shadowing Polygon variable
        val polygon = this.polygon ?: return emptyList()

        val vertices: List<MyLatLng> = polygon.vertices
        vertices.forEach { vertice: MyLatLng ->
            val node = Node()
            node.point = vertice
            availableVertices.add(node)
        }
        // Removes vertices equal to either endpoint, since those are added back as the first and
        // last nodes.
        availableVertices.removeAll { it.point == pointA || it.point == pointB }

        val nodeStart = Node()
        nodeStart.point = pointA
        val nodeEnd = Node()
        nodeEnd.point = pointB

        // The order matters to loadGraph: pointA is first, pointB is last, and polygon vertices
        // equal to either are removed so no point appears twice.
        val definitiveVertices = mutableListOf(nodeStart)
        definitiveVertices.addAll(availableVertices)
        definitiveVertices.add(nodeEnd)

        return definitiveVertices
    }

    @Throws(MissionAlgorithmError.PolygonContainerNotDefined::class, MissionAlgorithmError.PolygonNotDefined::class)
    fun checkRouteBetweenPoints(pointA: MyLatLng, pointB: MyLatLng, checkPoints: Int): Inside {

        val latGap = pointB.getX() - pointA.getX()
        val lngGap = pointB.getY() - pointA.getY()

        // Samples split the segment into checkPoints + 1 parts and test only the inner points,
        // never the endpoints, which may lie on the boundary. With 5 samples the points at 1/6 to
        // 5/6 are tested.
        val partLatGap = latGap / (checkPoints + 1)
        val partLngGap = lngGap / (checkPoints + 1)

        // shadowing Polygon
        val polygon = this.polygon ?: throw MissionAlgorithmError.PolygonNotDefined()

        val rect = this.rectContainer ?: throw MissionAlgorithmError.PolygonContainerNotDefined()

        for (index in 1..checkPoints) {
            val pointPositionX = pointA.getX() + (partLatGap * index)
            val pointPositionY = pointA.getY() + (partLngGap * index)
            val pointToCheck = MyLatLng(pointPositionX, pointPositionY)

            if (!pointIsInPolygon(polygon, pointToCheck, rect)) {
                return Inside(false, pointToCheck)
            }
        }
        return Inside(true, null)
    }

    fun loadGraph(vertices: List<Node>, pointA: MyLatLng, pointB: MyLatLng): List<MyLatLng> {

        val graphNodes = mutableListOf<Node>()

        // The last node, pointB, gets no outgoing connections. It is only reached as a
        // destination.
        for (i in 0..vertices.size-2) {
            val checkNode = vertices[i]
            for (j in vertices.indices) {
                val node = vertices[j]
                if (i != j) {
                    // Two points are linked only when every sample between them lies inside the
                    // polygon. A failed check counts as no link.
                    val inside = try {
                        checkRouteBetweenPoints(checkNode.point!!, node.point!!, 5).isInside
                    } catch (e: Exception) {
                        e.printStackTrace()
                        false
                    }

                    if (inside) {
                        val distance = distance(checkNode.point!!, node.point!!)
                        val connection = Connection(node, distance)
                        checkNode.connections.add(connection)
                    }
                }
            }
            graphNodes.add(checkNode)
        }

        val nodeStart = graphNodes.firstOrNull { it.point == pointA }
        val nodeFinish = Node()
        nodeFinish.point = pointB

        val shortestPath = Dijkstra().shortestPath(
            nodeStart!!,
            nodeFinish
        )
        // When no path is found the result is an empty list.
        return shortestPath?.array?.reversed()?.map { it.point!! } ?: listOf()
    }

    private fun createWScouting() {
        // obtenemos cuantos patrones concéntricos deberían haber,
        // ya que están relacionados con la cantidad de intersecciones
        val zoneCount = maxIntersections / 2

        // ahora creamos la ruta de patrones, se utilizan mutaciones por cada patrón creado durante la
        // ejecución del algoritmo
        for (index in 1..zoneCount) {
            var start: MyLatLng? = null
            // Scouting links the start points of consecutive patterns in a zone, with a graph
            // detour around parts outside the polygon.
            var end: MyLatLng?
            val rawZone = mappingRoute.values.filter { it.zone == index }
            for (i in 0..(rawZone.size-1)) {
                end = rawZone[i].from
                if (start != null) {
                    val routePattern = Pattern()
                    routePattern.zone = index
                    routePattern.from = start
                    routePattern.to = end!!

                    try {
                        correctLinesOutsidePolygon(start, end, 0, routePattern)
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                        println(ex)
                    }

                    scoutingRoute.values.add(routePattern)
                }
                start = rawZone[i].from
            }
        }
    }
    private fun createScoutingRouteBetweenZones() {
        // obtenemos cuantos patrones concéntricos deberían haber,
        // ya que están relacionados con la cantidad de intersecciones
        val zoneCount = maxIntersections / 2

        for (index in 1..zoneCount) {
            val zoneNum = index + 1

            val routeZone = RouteZone()

            val fromPattern = scoutingRoute.values.lastOrNull { it.zone == index }
            val toPattern = scoutingRoute.values.firstOrNull { it.zone == zoneNum } ?: continue
            routeZone.fromZone = index
            routeZone.toZone = zoneNum
            val availableVertices = loadAvailableVertices(fromPattern!!.to!!, toPattern.from!!)
            val path = loadGraph(availableVertices, fromPattern.to!!, toPattern.from!!)

            var previous: MyLatLng? = null
            path.forEach { current ->
                if(previous != null){
                    routeZone.values.add(previous!!)
                    routeZone.values.add(current)
                }
                previous = current
            }
            scoutingRoute.routeZones.add(routeZone)
        }
    }

    fun getMappingRoute_2(): RouteDistance {

        if(mappingRoute.values.isEmpty()){
            return RouteDistance(emptyList(), 0.0)
        }

        val nodes = mutableListOf<MyLatLng>()

        // The approach pattern is added here, which is why loadMappingConvex starts at index 1.
        val firstPattern = mappingRoute.values[0]
        nodes.add(firstPattern.from!!)
        nodes.add(firstPattern.to!!)

        // si no se crearon rutas entre zonas, entonces el polígono es convexo...
        if (mappingRoute.routeZones.isEmpty()) {
            loadMappingConvex(nodes)
        } else {
            loadMappingConcave(nodes)
        }

        // calculamos el trayecto que se hará
        // calculate meters between points in pattern
        var prevP: MyLatLng? = null
        var distance = 0.0

        nodes.forEach { pointInPattern ->

            if (prevP != null) {
                // metros en el trayecto de los puntos
                distance += distance(prevP!!, pointInPattern)
            }
            prevP = pointInPattern
        }

        // convertimos la distancia en metros reales
        return RouteDistance(nodes, distance * metersPerPoint)
    }

    private fun loadMappingConvex(result: MutableList<MyLatLng>) {
        for (index in 1 until mappingRoute.values.size) {

            val mappingPattern = mappingRoute.values[index]

            // A direct path has only its two endpoints. Longer paths contribute their detour
            // vertices, keeping first occurrences and dropping the two ends.
            if (mappingPattern.points.size > 2) {
                // puntos intermedios sin repetidos, quitando el primero y el último
                val innerPoints = mappingPattern.points.withIndex()
                    .filter { (position, point) -> mappingPattern.points.indexOf(point) == position }
                    .map { it.value }
                    .toMutableList()
                innerPoints.removeFirstOrNull()
                innerPoints.removeLastOrNull()
                result.addAll(innerPoints)
            }

            // agregamos el punto inicial del patrón a seguir
            result.add(mappingPattern.from!!)

            // agregamos el punto como destino del patrón a seguir
            result.add(mappingPattern.to!!)
        }
    }
    // Se recorre la ruta convexa y se sacan aquellas intersecciones en donde sale o entra el
    // polígono para formar más zonas a recorrer. Si el polígono es concavo, la cantidad de
    // zonas es mayor a uno, ya que se requieren más rectas horizontales/verticales para el
    // recorrido.
    private fun loadMappingConcave(result: MutableList<MyLatLng>) {
        // There is one more zone than connecting routes. After every zone but the last, the route
        // to the next zone is appended.
        for (index in 1..(mappingRoute.routeZones.size + 1)) {
            val zonePatterns = mappingRoute.values.drop(1).filter { it.zone == index }
            zonePatterns.forEach { mappingPattern ->
                if (mappingPattern.points.size > 2) {
                    // puntos intermedios sin repetidos, quitando el primero y el último
                    val innerPoints = mappingPattern.points.withIndex()
                        .filter { (position, point) -> mappingPattern.points.indexOf(point) == position }
                        .map { it.value }
                        .toMutableList()
                    innerPoints.removeFirstOrNull()
                    innerPoints.removeLastOrNull()
                    result.addAll(innerPoints)
                }
                // agregamos el punto inicial del patrón a seguir
                result.add(mappingPattern.from!!)
                // agregamos el punto como destino del patrón a seguir
                result.add(mappingPattern.to!!)
            }
            if (index <= mappingRoute.routeZones.size) {
                val zonesPoints = mappingRoute.routeZones[index - 1].values
                // puntos de la zona sin repetidos
                val uniquePoints = zonesPoints.withIndex()
                    .filter { (position, point) -> zonesPoints.indexOf(point) == position }
                    .map { it.value }
                    .toMutableList()
                result.addAll(uniquePoints)
            }
        }
    }



    fun getScoutingRoute_2(): RouteDistance {

        if (scoutingRoute.values.isEmpty()) {
            return RouteDistance(emptyList(), 0.0)
        }

        val nodes = mutableListOf<MyLatLng>()

        // si no se crearon rutas entre zonas, entonces el polígono es convexo...
        if (scoutingRoute.routeZones.isEmpty()) {
            loadScoutingConvex(nodes)
        } else {
            loadScoutingConcave(nodes)
        }

        // calculamos el trayecto que se hará
        // calculate meters between points in pattern
        var prevP: MyLatLng? = null
        var distance = 0.0

        nodes.forEach { pointInPattern ->
            if (prevP != null) {
                // metros en el trayecto de los puntos
                distance += distance(prevP!!, pointInPattern)
            }
            prevP = pointInPattern
        }

        // removemos los puntos duplicados
        removeDuplicatedPoints(nodes)
        removeClosedPoints(nodes)
        // convertimos la distancia en metros reales
        return RouteDistance(nodes, distance * metersPerPoint)
    }
    // remueve los puntos consecutivos que están demasiado cerca
    private fun removeClosedPoints(result: MutableList<MyLatLng>) {
        val remainPoints = mutableListOf<MyLatLng>()

        var prevP: MyLatLng? = null

        result.forEachIndexed { index, pointInPattern ->
            if (prevP != null) {
                // metros en el trayecto de los puntos
                val dist = distanceFrom(pointInPattern, prevP!!)
                if (dist > 1.5) {
                    remainPoints.add(pointInPattern)
                }
            } else { // para poder agregar el primer punto
                if(index == 0 && prevP == null) {
                    remainPoints.add(pointInPattern)
                }
            }

            prevP = pointInPattern
        }

        result.clear()
        result.addAll(remainPoints)

    }
    // remueve los puntos duplicados de forma consecutiva
    private fun removeDuplicatedPoints(result: MutableList<MyLatLng>) {
        val remainPoints = mutableListOf<MyLatLng>()

        var prevP: MyLatLng? = null

        result.forEach { pointInPattern ->
            if (prevP != pointInPattern) {
                remainPoints.add(pointInPattern)
            }
            prevP = pointInPattern
        }

        result.clear()
        result.addAll(remainPoints)
    }

    private fun loadScoutingConvex(result: MutableList<MyLatLng>) {
        // agregamos todos los puntos finales de cada patrón como si fuera una ruta
        scoutingRoute.values.forEach { scoutingPattern ->
            // agregamos el punto inicial del patrón a seguir
            result.add(scoutingPattern.from!!)
            if (scoutingPattern.points.size > 2) {
                // puntos intermedios sin repetidos, quitando el primero y el último
                val innerPoints = scoutingPattern.points.withIndex()
                    .filter { (position, point) -> scoutingPattern.points.indexOf(point) == position }
                    .map { it.value }
                    .toMutableList()
                innerPoints.removeFirstOrNull()
                innerPoints.removeLastOrNull()
                result.addAll(innerPoints)
            }
            // agregamos el punto como destino del patrón a seguir
            result.add(scoutingPattern.to!!)
        }
    }

    private fun loadScoutingConcave(result: MutableList<MyLatLng>) {
        for (index in 1..(scoutingRoute.routeZones.size + 1)) {
            val zonePatterns = scoutingRoute.values.filter { it.zone == index }
            zonePatterns.forEach { scoutingPattern ->
                // agregamos el punto inicial del patrón a seguir
                result.add(scoutingPattern.from!!)
                if (scoutingPattern.points.size > 2) {
                    // puntos intermedios sin repetidos, quitando el primero y el último
                    val innerPoints = scoutingPattern.points.withIndex()
                        .filter { (position, point) -> scoutingPattern.points.indexOf(point) == position }
                        .map { it.value }
                        .toMutableList()
                    innerPoints.removeFirstOrNull()
                    innerPoints.removeLastOrNull()
                    result.addAll(innerPoints)
                }
                // agregamos el punto como destino del patrón a seguir
                result.add(scoutingPattern.to!!)
            }
            if (index <= scoutingRoute.routeZones.size) {
                val zonesPoints = scoutingRoute.routeZones[index - 1].values
                // puntos de la zona sin repetidos
                val uniquePoints = zonesPoints.withIndex()
                    .filter { (position, point) -> zonesPoints.indexOf(point) == position }
                    .map { it.value }
                    .toMutableList()
                result.addAll(uniquePoints)
            }
        }
    }
}
