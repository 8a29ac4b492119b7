/*
 * Collects the literal keys and values for reading and writing Swagger 2.0 JSON documents, from
 * the root sections down to operations, parameters, schemas and security definitions. The explicit
 * public static final modifiers repeat what interface fields have anyway. Each value is a
 * compile-time constant that is copied into the classes using it.
 */
package org.ixvanix.common.rest.constants;

public interface ISwaggerConstants {

    /**
     * Value of the swagger root key, which Swagger 2.0 requires to be exactly the string 2.0.
     * SWAGGER_VALUE_VERSION_DEFAULT is the separate API version that goes inside info.
     */
    public static final String SWAGGER_VERSION                       = "2.0";

    public static final String SWAGGER_PARAM_TYPE_BODY               = "body";
    public static final String SWAGGER_PARAM_TYPE_HEADER             = "header";
    public static final String SWAGGER_PARAM_TYPE_QUERY              = "query";
    public static final String SWAGGER_PARAM_TYPE_PATH               = "path";

    public static final String SWAGGER_VALUE_TYPE_STRING             = "string";
    public static final String SWAGGER_VALUE_RESPONSE_DESC_SUCCESS   = "success";
    public static final String SWAGGER_VALUE_VERSION_DEFAULT         = "1.0.0";

    public static final String KEY_ROOT_SWAGGER                      = "swagger";
    public static final String KEY_ROOT_INFO                         = "info";
    public static final String KEY_ROOT_HOST                         = "host";
    public static final String KEY_ROOT_BASE_PATH                    = "basePath";
    public static final String KEY_ROOT_SCHEMES                      = "schemes";
    public static final String KEY_ROOT_PRODUCES                     = "produces";
    public static final String KEY_ROOT_SECURITY_DEFINITIONS         = "securityDefinitions";
    public static final String KEY_ROOT_PATHS                        = "paths";
    public static final String KEY_ROOT_DEFINITIONS                  = "definitions";

    public static final String KEY_INFO_TITLE                        = "title";
    public static final String KEY_INFO_VERSION                      = "version";

    /**
     * Swagger path items key their operations by lower-case method names, unlike the upper-case
     * DEFAULT_METHOD_* values in IRestUIConstants. Converting between the two needs a case change,
     * for example GET to get.
     */
    public static final String KEY_METHOD_GET                        = "get";
    public static final String KEY_METHOD_POST                       = "post";
    public static final String KEY_METHOD_PUT                        = "put";
    public static final String KEY_METHOD_DELETE                     = "delete";

    public static final String KEY_DESCRIPTION                       = "description";
    public static final String KEY_OPERATION_ID                      = "operationId";
    public static final String KEY_CONSUMES                          = "consumes";
    public static final String KEY_PARAMETERS                        = "parameters";
    public static final String KEY_RESPONSES                         = "responses";

    public static final String KEY_IN                                = "in";
    public static final String KEY_NAME                              = "name";
    public static final String KEY_REQUIRED                          = "required";
    public static final String KEY_SCHEMA                            = "schema";
    public static final String KEY_DEFAULT                           = "default";
    public static final String KEY_PROPERTIES                        = "properties";
    public static final String KEY_TYPE                              = "type";

    /**
     * Unlike authorizationUrl and tokenUrl, which are field names Swagger 2.0 defines for OAuth2
     * schemes, these two values are names chosen here and are not keywords of the format.
     */
    public static final String KEY_SECURITY_ACCESS_CODE              = "samiAccessCode";
    public static final String KEY_SECURITY_IMPLICIT                 = "samiImplicit";
    public static final String KEY_AUTHORIZATION_URL                 = "authorizationUrl";
    public static final String KEY_TOKEN_URL                         = "tokenUrl";

    /**
     * JSON Reference key. Its value is a pointer such as #/definitions/Item, which resolves
     * against the map stored under the definitions root key.
     */
    public static final String KEY_REF                               = "$ref";


}
