package org.ixvanix.common.core.command;

/**
 * What a command runs with: the prompter that talks to the user.
 */
public class ExecutionContext {

    private final Prompter prompter = new Prompter();

    public Prompter getPrompter() {
        return prompter;
    }
}
