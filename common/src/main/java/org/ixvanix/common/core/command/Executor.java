package org.ixvanix.common.core.command;

/**
 * Runs the project's commands within one execution context.
 */
public class Executor {

    private final ExecutionContext context = new ExecutionContext();

    public ExecutionContext getContext() {
        return context;
    }
}
