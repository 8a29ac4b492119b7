/*
 * Gathers fixed strings and numbers shared by the REST tooling: file extensions, parameter styles
 * and types, HTTP methods and media types, placeholder syntax, protocol defaults, timeouts and the
 * keys of the authentication extension point. Interface fields are implicitly public static final.
 * The scalar ones are compile-time constants that the compiler copies into every class using them,
 * so a changed value reaches callers only after they are recompiled.
 */
package org.ixvanix.common.rest.constants;

public interface IRestUIConstants {
    String SETTING_FOLDER_NAME         = ".settings";

    String FILE_EXTENSION_WADL         = "wadl";
    String FILE_EXTENSION_WSDL         = "wsdl";
    String FILE_EXTENSION_JSON         = "json";
    String FILE_EXTENSION_ZIP          = "zip";


    String DEFAULT_PARAM_STYLE_HEADER        = "header";
    String DEFAULT_PARAM_STYLE_TEMPLATE      = "template";
    String DEFAULT_PARAM_STYLE_COOKIE        = "cookie";
    String DEFAULT_PARAM_STYLE_QUERY         = "query";
    String DEFAULT_PARAM_STYLE_FILE          = "file";

    String DEFAULT_PARAM_TYPE_BOOLEAN    = "boolean";
    String DEFAULT_PARAM_TYPE_NUMBER     = "number";
    String DEFAULT_PARAM_TYPE_STRING     = "string";

    String DEFAULT_METHOD_GET            = "GET";
    String DEFAULT_METHOD_POST           = "POST";
    String DEFAULT_METHOD_PUT            = "PUT";
    String DEFAULT_METHOD_DELETE         = "DELETE";

    String MEDIA_TYPE_FORM_URLENCODED    = "application/x-www-form-urlencoded";
    String MEDIA_TYPE_MULTIPART          = "multipart/form-data";

    String[] DEFAULT_PARAM_STYLE_ITEMS = {
            DEFAULT_PARAM_STYLE_HEADER, DEFAULT_PARAM_STYLE_QUERY,
            DEFAULT_PARAM_STYLE_TEMPLATE, DEFAULT_PARAM_STYLE_FILE
    };

    String[] DEFAULT_PARAM_TYPE_ITEMS = {
            DEFAULT_PARAM_TYPE_STRING, DEFAULT_PARAM_TYPE_BOOLEAN, DEFAULT_PARAM_TYPE_NUMBER
    };

    String[] DEFAULT_METHOD_COMBO_ITEMS = {
            DEFAULT_METHOD_GET, DEFAULT_METHOD_POST, DEFAULT_METHOD_PUT, DEFAULT_METHOD_DELETE
    };

    String[] DEFAULT_MANDATORY_VALUE_ITEMS = {
        "true", "false"
    };

    /**
     * The read form is regex-escaped for String.split, where a bare | would be an alternation of
     * two empty patterns and split between every character. The write form is the literal joiner:
     * a and b are written as a|b and split back into a and b with the escaped form.
     */
    String PROPERTY_SEPARATOR_READ       = "\\|";
    String PROPERTY_SEPARATOR_WRITE      = "|";

    String PLACEHOLDER_PREFIX            = "${";
    String PLACEHOLDER_SUFFIX            = "}";
    /**
     * Matches a placeholder built from the prefix and suffix above. The reluctant group stops at
     * the first closing brace, so ${host}/x/${id} yields the names host and id rather than one
     * match spanning both.
     */
    String PLACEHOLDER_PATTERN_REGEX     = "\\$\\{(.*?)\\}";

    String PROTOCOL_HTTP                 = "http";
    String PROTOCOL_HTTPS                = "https";
    String PROTOCOL_PREFIX_HTTP          = "http://";
    String PROTOCOL_PREFIX_HTTPS         = "https://";

    int DEFAULT_HTTP_PORT                = 80;
    int DEFAULT_HTTPS_PORT               = 443;

    String DEFAULT_HTTP_ENCODING         = "UTF-8";
    String PREFIX_PARAM_FILE_PATH        = "file:";

    int DEFAULT_TIMEOUT_CONNECTION       = 10 * 1000;
    int DEFAULT_TIMEOUT_SOCKET           = 10 * 1000;

    String EXTENSION_PROFILE_EXPORTED    = "*.properties";

    String DOM_IMPLEMENTATION_REGISTRY   = "com.sun.org.apache.xerces.internal.dom.DOMXSImplementationSourceImpl";

    String EXTENSION_POINT_ID_AUTH_TYPE         = "org.ixvanix.common.rest.authType";
    String EXTENSION_ELEMENT_NAME_AUTH          = "authType";

    String EXTENSION_ATTR_KEY_ID                = "id";
    String EXTENSION_ATTR_KEY_NAME              = "name";
    String EXTENSION_ATTR_KEY_DESCRIPTION       = "description";
    String EXTENSION_ATTR_KEY_PREF_CLASS        = "preferenceClass";
    String EXTENSION_ATTR_KEY_PROCESSOR_CLASS   = "authProcessingClass";

}
