package org.ixvanix.common.cert.ui.wizard;

/**
 * A page that does its own work when the wizard finishes; false reports that the work failed.
 */
public interface IFinishJobPage
{
    /**
     * Generate certificates at the time of the wizard's finish.
     *
     * @return result
     */
    boolean processFinish();
}
