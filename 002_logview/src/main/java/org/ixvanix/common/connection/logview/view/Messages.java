/*
 * Supplies the UI's display text as public string constants, each read once from a single resource
 * bundle when the class is initialized. The bundle is loaded into a static field first. Every
 * constant below is then set by calling getString with a key spelled the same as the constant's
 * name. getString returns the bundle's text, or the key wrapped in exclamation marks when the
 * bundle has no entry for it, so a missing key shows up visibly in the UI instead of failing.
 * Callers only read the constants or call getString; no instance is made.
 */
package org.ixvanix.common.connection.logview.view;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	/**
	 * Base name handed to ResourceBundle.getBundle. For property files the standard lookup turns
	 * dots into slashes and adds locale suffixes and the .properties extension. The text is
	 * therefore searched on the class path under resources/strings/uimessages, trying
	 * default-locale variants before the base file.
	 */
	private static final String BUNDLE_NAME = "resources/strings.uimessages"; //$NON-NLS-1$

	/**
	 * Loaded with the default locale at class initialization. If no bundle is found, getBundle
	 * throws MissingResourceException here, outside getString's catch. Initialization then fails
	 * with ExceptionInInitializerError, and later uses of the class fail with
	 * NoClassDefFoundError. Static fields are set in the order written, so this field must stay
	 * above every constant that calls getString; placed below them it would still be null, and
	 * getString would throw NullPointerException.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle(BUNDLE_NAME);

	/**
	 * Private and empty so the class cannot be instantiated; everything is reached statically.
	 */
	private Messages() {
	}

	/**
	 * Get a string for the UI
	 * 
	 * @param message
	 *            The message id
	 * @return a string in the default language for the UI or '!message!' in
	 *         case nothing could be found for the given message id
	 */
	public static String getString(final String message) {
		// Only a missing key is handled; a null message makes the bundle lookup throw
		// NullPointerException, which passes straight through to the caller.
		try {
			return RESOURCE_BUNDLE.getString(message);
		} catch (MissingResourceException e) {
			// The char plus String is string concatenation, not arithmetic, because one operand is
			// a String; a missing key Foo yields !Foo!. The fallback is not cached, so each call
			// for an absent key repeats the lookup and the caught exception.
			return '!' + message + '!';
		}
	}

	/*
	 * The actual messages
	 */

	public static final String Toolbar_Emulator_Manager_Button_Tooltip = getString("Toolbar_Emulator_Manager_Button_Tooltip");

	/**
	 * Each constant is computed once, during class initialization, and never changes afterwards;
	 * switching the default locale later does not alter text already read. The literal passed to
	 * getString must match the bundle key exactly, while the field name itself is free, though
	 * here the two are kept identical.
	 */
	public static final String Toolbar_Package_Manager_Button_Tooltip = getString("Toolbar_Package_Manager_Button_Tooltip");

	public static final String Toolbar_Remote_Device_Manager_Button_Tooltip = getString("Toolbar_Remote_Device_Manager_Button_Tooltip");

	public static final String Toolbar_Push_Button_Tooltip = getString("Toolbar_Push_Button_Tooltip");

	public static final String Toolbar_Pull_Button_Tooltip = getString("Toolbar_Pull_Button_Tooltip");

	public static final String Device_Table_Empty_Message = getString("Device_Table_Empty_Message");

	public static final String Device_Table_Select_Message = getString("Device_Table_Select_Message");

	public static final String Device_Table_Context_Menu_Label_Install_App = getString("Device_Table_Context_Menu_Label_Install_App");

	public static final String Device_Table_Context_Menu_Label_Add_Log_Tab = getString("Device_Table_Context_Menu_Label_Add_Log_Tab");

	public static final String Device_Table_Context_Menu_Label_Delete_Log_Tab = getString("Device_Table_Context_Menu_Label_Delete_Log_Tab");
	
	public static final String Device_Table_Context_Menu_Label_Connect = getString("Device_Table_Context_Menu_Label_Connect");
	
	/**
	 * The key is looked up literally with this spelling. Changing it in code without also changing
	 * the bundle entry, or the other way round, makes the label show the exclamation-marked key.
	 */
	public static final String Device_Table_Context_Menu_Label_Disconnet = getString("Device_Table_Context_Menu_Label_Disconnet");

	public static final String Device_File_Context_menu_Label_New = getString("Device_File_Context_menu_Label_New");

	public static final String Device_File_Context_menu_Label_New_Folder = getString("Device_File_Context_menu_Label_New_Folder");

	public static final String Device_File_Context_menu_Label_New_File = getString("Device_File_Context_menu_Label_New_File");

	public static final String Device_File_Context_menu_Label_Rename = getString("Device_File_Context_menu_Label_Rename");

	public static final String Device_File_Context_menu_Label_Delete = getString("Device_File_Context_menu_Label_Delete");

	public static final String Device_File_Context_menu_Label_Push_File = getString("Device_File_Context_menu_Label_Push_File");

	public static final String Device_File_Context_menu_Label_Pull_File = getString("Device_File_Context_menu_Label_Pull_File");

	public static final String Device_File_Context_menu_Label_Refresh = getString("Device_File_Context_menu_Label_Refresh");

	public static final String Device_File_Context_menu_Label_Properties = getString("Device_File_Context_menu_Label_Properties");

	public static final String Device_File_Context_menu_Label_Open_Shell = getString("Device_File_Context_menu_Label_Open_Shell");

	/**
	 * The dialog strings are plain text as returned by the bundle. This class applies no
	 * formatting or argument substitution, so any placeholders inside them are left for the caller
	 * to fill.
	 */
	public static final String FileDialog_Message_Title = getString("FileDialog_Message_Title");

	public static final String FileDialog_Error_Title = getString("FileDialog_Error_Title");

	public static final String FileDialog_Push_Title = getString("FileDialog_Push_Title");

	public static final String FileDialog_Pull_Title = getString("FileDialog_Pull_Title");

	public static final String FileDialog_Push_Fail_Items = getString("FileDialog_Push_Fail_Items");

	public static final String FileDialog_Overwrite_Message = getString("FileDialog_Overwrite_Message");

	public static final String FileDialog_Push_Select_Directory = getString("FileDialog_Push_Select_Directory");

	public static final String FileDialog_Push_Init_Message = getString("FileDialog_Push_Init_Message");
	
	public static final String FileDialog_Pull_Init_Message = getString("FileDialog_Pull_Init_Message");

	public static final String FileDialog_Pull_Invalid_Character = getString("FileDialog_Pull_Invalid_Character");
	
	public static final String FileDialog_Delete_All_Log_Tabs_Message = getString("FileDialog_Delete_All_Log_Tabs_Message");

	public static final String FileDialog_Delete_ALL_Log_Tabs_Impossible_Message = getString("FileDialog_Delete_ALL_Log_Tabs_Impossible_Message");

	public static final String FileDialog_Duplicate_Message = getString("FileDialog_Duplicate_Message");

	public static final String FileDialog_Add_New_File_Title = getString("FileDialog_Add_New_File_Title");
    
	public static final String FileDialog_Add_New_File_Sub_Title = getString("FileDialog_Add_New_File_Sub_Title");
    
    public static final String FileDialog_Add_New_File_Error_Message = getString("FileDialog_Add_New_File_Error_Message");
    
    public static final String FileDialog_File_Name_Error_Message = getString("FileDialog_File_Name_Error_Message");
    
    public static final String FileDialog_Add_New_Folder_Title = getString("FileDialog_Add_New_Folder_Title");
    
    public static final String FileDialog_Add_New_Folder_Sub_Title = getString("FileDialog_Add_New_Folder_Sub_Title");
    
    public static final String FileDialog_Add_New_Folder_Error_Message = getString("FileDialog_Add_New_Folder_Error_Message");
    
    public static final String FileDialog_Rename_Title = getString("FileDialog_Rename_Title");
    
    public static final String FileDialog_Rename_Sub_Title = getString("FileDialog_Rename_Sub_Title");
    
    public static final String FileDialog_Rename_Error_Message = getString("FileDialog_Rename_Error_Message");
    
    public static final String FileDialog_Delete_Message = getString("FileDialog_Delete_Message");
    
    public static final String FileDialog_Delete_Error_Message = getString("FileDialog_Delete_Error_Message");
	
    public static final String FileDialog_Open_Shell_Error_Message = getString("FileDialog_Open_Shell_Error_Message");

    public static final String FileDialog_Open_Shell_MAC_SdbScript_Not_Install_Error_Message = getString("FileDialog_Open_Shell_MAC_SdbScript_Not_Install_Error_Message");
	
	public static final String FileDialog_Sdb_Command_Make_Dir_Error_Message = getString("FileDialog_Sdb_Command_Make_Dir_Error_Message");
	
	public static final String FileDialog_Sdb_Command_Delete_Dir_Error_Message = getString("FileDialog_Sdb_Command_Delete_Dir_Error_Message");

	public static final String FileDialog_Sdb_Command_Install_Error_Message = getString("FileDialog_Sdb_Command_Install_Error_Message");
	
	public static final String Remote_Device_Manager_Title = getString("Remote_Device_Manager_Title");

	public static final String Remote_Device_Manager_Label_Name = getString("Remote_Device_Manager_Label_Name");

	public static final String Remote_Device_Manager_Label_Ip = getString("Remote_Device_Manager_Label_Ip");

	public static final String Remote_Device_Manager_Label_Port = getString("Remote_Device_Manager_Label_Port");

	public static final String Remote_Device_Manager_Label_Connection = getString("Remote_Device_Manager_Label_Connection");

	/**
	 * The default port is kept as text like every other entry. A caller that needs a number has to
	 * parse it, and the fallback form of a missing key would not parse as an integer.
	 */
	public static final String Remote_Device_Manager_Default_Port = getString("Remote_Device_Manager_Default_Port");

	public static final String Remote_Device_Manager_Guide_Message = getString("Remote_Device_Manager_Guide_Message");

	public static final String Remote_Device_Manager_Empty_Message = getString("Remote_Device_Manager_Empty_Message");

	public static final String Remote_Device_Manager_Connect_Failure = getString("Remote_Device_Manager_Connect_Failure");

	public static final String Remote_Device_Manager_Add_Device_SameValue = getString("Remote_Device_Manager_Add_Device_SameValue");

	public static final String Remote_Device_Manager_InvalidIp = getString("Remote_Device_Manager_InvalidIp");

	public static final String Remote_Device_Manager_InvalidPort = getString("Remote_Device_Manager_InvalidPort");

	public static final String Remote_Device_Manager_EmptyName = getString("Remote_Device_Manager_EmptyName");

	public static final String Remote_Device_Manager_Edit_PromptText_Name = getString("Remote_Device_Manager_Edit_PromptText_Name");

	public static final String Remote_Device_Manager_Edit_PromptText_Ip = getString("Remote_Device_Manager_Edit_PromptText_Ip");

	public static final String Remote_Device_Manager_Scan_Device_Button_Tooltip = getString("Remote_Device_Manager_Scan_Device_Button_Tooltip");

	public static final String Remote_Device_Manager_ADD_Device_Button_Tooltip = getString("Remote_Device_Manager_ADD_Device_Button_Tooltip");

	public static final String Remote_Device_Manager_Edit_Device_Button_Tooltip = getString("Remote_Device_Manager_Edit_Device_Button_Tooltip");

	public static final String Remote_Device_Manager_Remove_Device_Button_Tooltip = getString("Remote_Device_Manager_Remove_Device_Button_Tooltip");

	/**
	 * Permission labels for read, write and execute, and for user, group and other, are separate
	 * entries, so each can be translated independently in the bundle.
	 */
	public static final String Properties_Dialog_Title = getString("Properties_Dialog_Title");

	public static final String Properties_Dialog_Label_Path = getString("Properties_Dialog_Label_Path");

	public static final String Properties_Dialog_Label_Type = getString("Properties_Dialog_Label_Type");

	public static final String Properties_Dialog_Label_Size = getString("Properties_Dialog_Label_Size");

	public static final String Properties_Dialog_Label_Last_Modified = getString("Properties_Dialog_Label_Last_Modified");

	public static final String Properties_Dialog_Label_Read = getString("Properties_Dialog_Label_Read");

	public static final String Properties_Dialog_Label_Write = getString("Properties_Dialog_Label_Write");

	public static final String Properties_Dialog_Label_Execute = getString("Properties_Dialog_Label_Execute");

	public static final String Properties_Dialog_Label_User = getString("Properties_Dialog_Label_User");

	public static final String Properties_Dialog_Label_Group = getString("Properties_Dialog_Label_Group");

	public static final String Properties_Dialog_Label_Other = getString("Properties_Dialog_Label_Other");

	/**
	 * Column headings for log rows are looked up one by one, so nothing here fixes their order on
	 * screen; that is decided wherever they are used.
	 */
	public static final String Log_Tab_Label_Time = getString("Log_Tab_Label_Time");

	public static final String Log_Tab_Label_Level = getString("Log_Tab_Label_Level");

	public static final String Log_Tab_Label_Pid = getString("Log_Tab_Label_Pid");

	public static final String Log_Tab_Label_Tid = getString("Log_Tab_Label_Tid");

	public static final String Log_Tab_Label_Tag = getString("Log_Tab_Label_Tag");

	public static final String Log_Tab_Label_Message = getString("Log_Tab_Label_Message");

	public static final String Log_Tab_Toolbar_Message_Box_Message = getString("Log_Tab_Toolbar_Message_Box_Message");

	public static final String Log_Tab_Toolbar_Edit_Log_Tab_Tooltip = getString("Log_Tab_Toolbar_Edit_Log_Tab_Tooltip");

	public static final String Log_Tab_Toolbar_Clear_Logs_Tooltip = getString("Log_Tab_Toolbar_Clear_Logs_Tooltip");

	public static final String Log_Tab_Toolbar_Export_Logs_Tooltip = getString("Log_Tab_Toolbar_Export_Logs_Tooltip");

	public static final String Log_Tab_Toolbar_Scroll_Lock_Tooltip = getString("Log_Tab_Toolbar_Scroll_Lock_Tooltip");

	public static final String Log_Tab_Dialog_Title_Add_Log_Tab = getString("Log_Tab_Dialog_Title_Add_Log_Tab");

	public static final String Log_Tab_Dialog_Title_Edit_Log_Tab = getString("Log_Tab_Dialog_Title_Edit_Log_Tab");

	public static final String Log_Tab_Dialog_Title_Export_Logs = getString("Log_Tab_Dialog_Title_Export_Logs");

	public static final String Log_Tab_Dialog_Label_Tab_Name = getString("Log_Tab_Dialog_Label_Tab_Name");

	public static final String Log_Tab_Dialog_Label_Device = getString("Log_Tab_Dialog_Label_Device");

	/**
	 * The extension and file name postfix come from the bundle rather than being fixed in code, so
	 * any file name built from them depends on the bundle content. A missing entry would place the
	 * exclamation-marked key text inside such a name.
	 */
	public static final String Log_Tab_Dialog_Extension_Txt = getString("Log_Tab_Dialog_Extension_Txt");

	public static final String Log_Tab_Dialog_File_Name_Postfix = getString("Log_Tab_Dialog_File_Name_Postfix");

	public static final String Settings_Dialog_Title = getString("Settings_Dialog_Title");

	public static final String Settings_Dialog_Label_General = getString("Settings_Dialog_Label_General");

	public static final String Settings_Dialog_Label_Device_Manager_Path = getString("Settings_Dialog_Label_Device_Manager_Path");

	public static final String Settings_Dialog_Label_Data_Path = getString("Settings_Dialog_Label_Data_Path");

	public static final String Settings_Dialog_Label_Device = getString("Settings_Dialog_Label_Device");

	public static final String Settings_Dialog_Label_Timeout = getString("Settings_Dialog_Label_Timeout");

	/**
	 * Guide and error texts for the timeout setting are display text only; no limits or validation
	 * rules are defined in this class, so the allowed range lives with the code that checks the
	 * value.
	 */
	public static final String Settings_Dialog_Timout_Guide_Message = getString("Settings_Dialog_Timout_Guide_Message");

	public static final String Settings_Dialog_Invalid_Timout_Message = getString("Settings_Dialog_Invalid_Timout_Message");

	public static final String Settings_Dialog_Label_Terminal_Path = getString("Settings_Dialog_Label_Terminal_Path");

	public static final String Settings_Dialog_Label_Logs = getString("Settings_Dialog_Label_Logs");

	public static final String Settings_Dialog_Label_Buffer_Size = getString("Settings_Dialog_Label_Buffer_Size");

	/**
	 * The buffer size message is display text only, just like the timeout ones, with no bound or
	 * check attached here.
	 */
	public static final String Settings_Dialog_Invalid_Buffer_Size_Message = getString("Settings_Dialog_Invalid_Buffer_Size_Message");

	/**
	 * New entries can be added anywhere below the bundle field. Each needs a matching key in the
	 * bundle, or it falls back to the marked key text, which still lets the UI load.
	 */
	public static final String About_Dialog_Title = getString("About_Dialog_Title");
}
