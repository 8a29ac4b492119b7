package org.ixvanix.common.cert.ui;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "org.ixvanix.common.cert.ui.messages"; //$NON-NLS-1$

	public static String TizenSigningWizard_Title;
	public static String AboutDialog_Title;
	public static String AboutDialog_Text;
	public static String DeviceSelectionPage_Title;
	public static String DeviceSelectionPage_Description;
	public static String DeviceSelectionPage_Mobile;
	public static String DeviceSelectionPage_TV;
	public static String ProfileSelectionPage_Title;
	public static String ProfileSelectionPage_Description;
	public static String ProfileSelectionPage_Creation;
	public static String ProfileSelectionPage_Guide;
	public static String ProfileSelectionPage_Selection;
	public static String ProfileSelectionPage_Info_ExistAuthor;
	public static String AuthorSelectionPage_Title;
	public static String AuthorSelectionPage_Description;
	public static String AuthorSelectionPage_Creation;
	public static String AuthorSelectionPage_Existing;
	public static String AuthorSelectionPage_Import;
	public static String AuthorSelectionPage_Path;
	public static String AuthorCreationPage_Title;
	public static String AuthorCreationPage_Description;
	public static String AuthorCreationPage_Description_Existing;
	public static String AuthorCreationPage_Name;
	public static String AuthorCreationPage_Password;
	public static String AuthorCreationPage_Confirm;
	public static String AuthorCreationPage_Country;
	public static String AuthorCreationPage_State;
	public static String AuthorCreationPage_City;
	public static String AuthorCreationPage_Organization;
	public static String AuthorCreationPage_Department;
	public static String AuthorCreationPage_OnePass;
	public static String AuthorCompletionPage_Title;
	public static String AuthorCompletionPage_Description;
	public static String AuthorCompletionPage_Info;
	public static String authorCompletionPage_Path;
	public static String AuthorCompletionPage_Guide;
	public static String AuthorCompletionPage_Backup;
	public static String AuthorCompletionPage_Backup_Desc;
	public static String AuthorCompletionPage_Browse;
	public static String AuthorCompletionPage_AuthorExistsAtBackup;
	public static String AuthorCompletionPage_Nextstep;
	public static String AuthorCompletionPage_Info_ExistDefaultDistributor;
	public static String AuthorCompletionPage_Info_ExistDistributor;
	public static String AuthorImportPage_Desc;
	public static String AuthorImportPage_Error_FileError;
	public static String AuthorImportPage_Error_PasswordIsNotCorrect;
	public static String DistributorSelectionPage_Title;
	public static String DistributorSelectionPage_Description;
	public static String DistributorSelectionPage_Creation;
	public static String DistributorSelectionPage_Selection;
	public static String DistributorSelectionPage_Browse;
	public static String DistributorImportPage_Desc;
	public static String DistributorImportPage_CertPath;
	public static String DistributorImportPage_Browse;
	public static String DistributorImportPage_Password;
	public static String DistributorImportPage_Password_Guide;
	public static String DistributorCreationPage_Title;
	public static String DistributorCreationPage_Description;
	public static String DistributorCreationPage_Privilege;
	public static String DistributorCreationPage_Duids;
	public static String DistributorCreationPage_WrongDuid;
	public static String DistributorCreationPage_Info_NoDuid;
	public static String DistributorCompletionPage_Title;
	public static String DistributorCompletionPage_Description;
	public static String DistributorCompletionPage_Info;
	public static String DistributorCompletionPage_Info_Default;
	public static String DistributorCompletionPage_Guide;
	public static String SigninDialog_FailToParseResponse;
	public static String SigninDialog_InvalidAccessToken;
	public static String SigninDialog_ExpiredToken_Title;
	public static String SigninDialog_ExpiredToken_Description;
	public static String SigninDialog_SignInRequest;

	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
