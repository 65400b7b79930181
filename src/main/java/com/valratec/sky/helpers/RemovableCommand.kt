package com.valratec.sky.helpers

/** An edit that can be undone; the planning screens keep them on a stack for the undo button. */
interface RemovableCommand {
    fun execute()
    fun undo()
}

/** Pushes command on top of the stack and runs it. */
fun ArrayDeque<RemovableCommand>.addAndExecute(command: RemovableCommand) {
    addLast(command)
    command.execute()
}
