/*
 * Contract for field validators: each maps one input string to a result.
 */
package org.ixvanix.common.sign.ui.validator;

public interface ICertificateValidator
{
    public CertificateValidateMessage validate(String value);
}
