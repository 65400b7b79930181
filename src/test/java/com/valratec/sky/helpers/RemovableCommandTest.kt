/*
 * Pushes two commands with addAndExecute, each adding its number to a list on execute and removing
 * it on undo. It then undoes the newest and pops it as the view model's undo button does,
 * expecting last-in, first-out order.
 */
package com.valratec.sky.helpers

import org.junit.Assert.assertEquals
import org.junit.Test

class RemovableCommandTest {

    @Test
    fun undoTakesBackTheLastExecutedCommandFirst() {
        val points = mutableListOf<Int>()
        val stack = ArrayDeque<RemovableCommand>()
        for (point in 1..2) stack.addAndExecute(object : RemovableCommand {
            override fun execute() { points.add(point) }
            override fun undo() { points.remove(point) }
        })
        assertEquals(listOf(1, 2), points)
        // as MissionPlanViewModel.onUndoButtonClick does
        stack.lastOrNull()?.undo()
        stack.removeLast()
        assertEquals(listOf(1), points)
        assertEquals(1, stack.size)
    }
}
