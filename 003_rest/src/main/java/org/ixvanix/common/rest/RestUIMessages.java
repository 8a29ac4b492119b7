/*
 * Holds the localized text of the REST tooling's user interface as public static String fields
 * that Eclipse's NLS class fills from a properties bundle. When the class is initialized, the
 * static block calls NLS.initializeMessages with the bundle name. NLS then gives each field the
 * value whose key matches the field name exactly, and the rest of the program reads the fields
 * directly. The fields hold their text only after class initialization, which the first access to
 * any field triggers.
 */
package org.ixvanix.common.rest;

import org.eclipse.osgi.util.NLS;

/**
 * Extends NLS so the inherited initializeMessages can set the fields by reflection. Each field
 * must stay public, static and non-final for NLS to write it. Its name is the lookup key, so
 * renaming a field without renaming the matching key in the properties file leaves it without its
 * text. For a key missing from the bundle, NLS stores a message naming the missing key instead of
 * leaving the field null.
 */
public class RestUIMessages extends NLS {
    /**
     * Base name of the bundle, resolved through the class loader as
     * org/ixvanix/common/rest/messages.properties plus locale variants such as
     * messages_de.properties. The trailing marker tells Eclipse's string externalization check
     * that this literal is not itself a translatable message.
     */
    private static final String BUNDLE_NAME = "org.ixvanix.common.rest.messages"; //$NON-NLS-1$

    /**
     * Entries whose text contains {0}-style slots are meant for NLS.bind, which substitutes the
     * arguments in order. A plain read of the field returns the raw pattern with the slots still
     * in it.
     */
    public static String apiRunStart;

    /**
     * The UI_ group uses upper-case keys, so the bundle must spell them the same way. Lookup is
     * case-sensitive, so UI_ADD and ui_add would be two different keys.
     */
    public static String UI_ADD;
    public static String UI_ADD_CHILD;
    public static String UI_ADD_SERVICE;
    public static String UI_CUT;
    public static String UI_COPY;
    public static String UI_PASTE;
    public static String UI_MODIFY;
    public static String UI_DELETE;
    public static String UI_ADD_PARAM;
    public static String UI_REMOVE_PARAM;
    public static String UI_REMOVE;
    public static String UI_UP;
    public static String UI_DOWN;
    public static String UI_IMPORT;
    public static String UI_IMPORT_WADL;
    public static String UI_IMPORT_SWAGGER;
    public static String UI_EXPORT;
    public static String UI_EXPORT_WADL;
    public static String UI_EXPORT_SWAGGER;
    public static String UI_VARIABLES;
    public static String UI_RUN;
    public static String UI_SETTINGS;
    public static String UI_VIEW_SOURCE;
    public static String UI_DESC_ADD_CHILD;
    public static String UI_DESC_ADD_SERVICE;
    public static String UI_DESC_MODIFY;
    public static String UI_LBL_SERVICE;
    public static String UI_LBL_TITLE;
    public static String UI_LBL_BASEURI;
    public static String UI_LBL_ALIAS;
    public static String UI_LBL_PATH;
    public static String UI_LBL_PARENT_PATH;
    public static String UI_LBL_API;
    public static String UI_LBL_ID;
    public static String UI_LBL_METHOD;
    public static String UI_LBL_DESCRIPTION;
    public static String UI_LBL_CONTENT;
    public static String UI_LBL_PARAM;
    public static String UI_ERR_SERVICE_REQUIRED;
    public static String UI_ERR_BASEURI_REQUIRED;
    public static String UI_ERR_PATH_REQUIRED;
    public static String UI_ERR_API_REQUIRED;
    public static String UI_ERR_PARAM_PARENT_REQUIRED;
    public static String UI_RUN_AS;
    public static String UI_CLEAR_HISTORY;

    /**
     * Keys from here on follow a ClassName_element form. The prefix only groups them and has no
     * effect on lookup, so any class can read these fields.
     */
    public static String RestPreferencePage_description;
    public static String RestPreferencePage_repo_group_name;
    public static String RestPreferencePage_repoLabel_text;
    public static String RestPreferencePage_repoDesc_text;
    public static String RestPreferencePage_repoBrowseBtn_text;

    public static String RunPreferencePage_description;
    public static String RunPreferencePage_history_group;
    public static String RunPreferencePage_history_label;
    public static String RunPreferencePage_proxy_group_name;
    public static String RunPreferencePage_proxy_subGroup_name;
    public static String RunPreferencePage_useProxyBtn_text;
    public static String RunPreferencePage_proxyHostLabel_text;
    public static String RunPreferencePage_proxyPortLabel_text;
    public static String RunPreferencePage_useProxyAuthBtn_text;
    public static String RunPreferencePage_proxyUserLabel_text;
    public static String RunPreferencePage_proxyPasswordLabel_text;
    public static String RunPreferencePage_resSaveGroup_text;
    public static String RunPreferencePage_resSaveAutoBtn_text;
    public static String RunPreferencePage_resSaveAskBtn_text;
    public static String RunPreferencePage_resSaveOverwriteBtn_text;
    public static String RunPreferencePage_resSave_description;
    public static String RunPreferencePage_resSave_toggle;
    public static String RunPreferencePage_resSave_overwrite_title;
    public static String RunPreferencePage_resSave_overwrite_description;

    public static String RunPreferencePage_proxyHost_wrong_message;
    public static String RunPreferencePage_proxyPort_wrong_message;
    public static String RunPreferencePage_proxyUser_empty_message;
    public static String RunPreferencePage_proxyPassword_empty_message;
    public static String RunPreferencePage_repoPath_empty_message;


    /**
     * Field names must match keys character for character, including spellings such as selelction
     * in this group. Changing such a name therefore means changing the bundle key in the same
     * edit.
     */
    public static String UserVariablesPreferencePage_description;
    public static String UserVariablesPreferencePage_active_profile_label;
    public static String UserVariablesPreferencePage_remove_label;
    public static String UserVariablesPreferencePage_new_label;
    public static String UserVariablesPreferencePage_import_label;
    public static String UserVariablesPreferencePage_export_all_label;
    public static String UserVariablesPreferencePage_variables_label;
    public static String UserVariablesPreferencePage_table_name_label;
    public static String UserVariablesPreferencePage_table_value_label;
    public static String UserVariablesPreferencePage_new_dialog_title;
    public static String UserVariablesPreferencePage_new_dialog_label;
    public static String UserVariablesPreferencePage_selelction_change_title;
    public static String UserVariablesPreferencePage_selelction_change_message;
    public static String UserVariablesPreferencePage_new_profile_title;
    public static String UserVariablesPreferencePage_new_profile_message;
    public static String UserVariablesPreferencePage_remove_profile_title;
    public static String UserVariablesPreferencePage_remove_profile_message;
    public static String UserVariablesPreferencePage_import_profile_title;
    public static String UserVariablesPreferencePage_import_profile_message;
    public static String UserVariablesPreferencePage_export_profile_title;
    public static String UserVariablesPreferencePage_export_profile_message;

    /**
     * The four wizard groups that follow share one six-key pattern: wizard title, page title,
     * description, location label, empty-location text and selection dialog title.
     */
    public static String WadlExportWizard_title;
    public static String WadlExportWizardPage_title;
    public static String WadlExportWizardPage_desc;
    public static String WadlExportWizardPage_destinationLabel;
    public static String WadlExportWizardPage_destinationEmpty;
    public static String WadlExportWizardPage_selectDestinationTitle;

    public static String WadlImportWizard_title;
    public static String WadlImportWizardPage_title;
    public static String WadlImportWizardPage_desc;
    public static String WadlImportWizardPage_sourceLabel;
    public static String WadlImportWizardPage_sourceEmpty;
    public static String WadlImportWizardPage_selectSourceTitle;

    public static String SwaggerExportWizard_title;
    public static String SwaggerExportWizardPage_title;
    public static String SwaggerExportWizardPage_desc;
    public static String SwaggerExportWizardPage_destinationLabel;
    public static String SwaggerExportWizardPage_destinationEmpty;
    public static String SwaggerExportWizardPage_selectDestinationTitle;

    public static String SwaggerImportWizard_title;
    public static String SwaggerImportWizardPage_title;
    public static String SwaggerImportWizardPage_desc;
    public static String SwaggerImportWizardPage_sourceLabel;
    public static String SwaggerImportWizardPage_sourceEmpty;
    public static String SwaggerImportWizardPage_selectSourceTitle;

    /**
     * A bundle key with no field here is ignored without failing initialization, so removing a
     * field only leaves its key unused in the properties file.
     */
    public static String AbstractFileImportWizardPage_source_not_exist;
    public static String ResponseDataProcessor_saveResponse_error;
    public static String RestViewDeleteAction_confirm_title;
    public static String RestViewDeleteAction_confirm_message;

    public static String AuthPreferencePage_description;
    public static String AuthPreferencePage_useAuth;
    public static String ApiKeyAuthPreference_payload_type_label;
    public static String ApiKeyAuthPreference_name_label;
    public static String ApiKeyAuthPreference_value_label;

    public static String OAuthPreference_label_open_browser_for_token;
    public static String OAuthPreference_label_accessToken;
    public static String OAuthPreference_label_accessToken_desc;
    public static String OAuthPreference_label_open_browser_for_code;
    public static String OAuthPreference_label_codeUrl;
    public static String OAuthPreference_label_tokenUrl;
    public static String OAuthPreference_label_clientId;
    public static String OAuthPreference_label_grantType;
    public static String OAuthPreference_label_redirectUri;
    public static String OAuthPreference_label_code;
    public static String OAuthPreference_label_clientSecret;
    public static String OAuthPreference_label_radio_title;
    public static String OAuthPreference_label_radio_authCode;
    public static String OAuthPreference_label_radio_accessToken;
    public static String OAuthPreference_label_location_radio_title;
    public static String OAuthPreference_label_location_radio_url;
    public static String OAuthPreference_label_location_radio_json;
    public static String OAuthPreference_label_param_as_radio_title;
    public static String OAuthPreference_label_param_as_group_title;
    public static String OAuthPreference_label_param_as_radio_url;
    public static String OAuthPreference_label_param_as_radio_body;

    public static String OAuthProcessor_inputDialog_token_title;
    public static String OAuthProcessor_inputDialog_token_desc;
    public static String OAuthProcessor_inputDialog_code_title;
    public static String OAuthProcessor_inputDialog_code_desc;

    /**
     * Looked up under exactly the spelling AutoGen_Commnet, so the bundle key must be spelled the
     * same way.
     */
    public static String AutoGen_Commnet;

    public static String SwaggerImportOperation_error_read;
    public static String SwaggerImportOperation_error_parse;
    public static String SwaggerImportOperation_error_no_root;
    public static String SwaggerImportOperation_error_can_not_save;

    /**
     * These two keys sit apart from the other SwaggerExportWizardPage keys. Position in the class
     * has no bearing on loading, because NLS matches each key to a field by name, not by order.
     */
    public static String SwaggerExportWizardPage_version_label;
    public static String SwaggerExportWizardPage_error_version_empty;

    public static String AddVariableCompletionProposal_disp_string;
    public static String AddVariableCompletionProposal_additional_string;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, RestUIMessages.class);
    }
}
