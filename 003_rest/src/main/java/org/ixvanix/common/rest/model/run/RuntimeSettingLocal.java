package org.ixvanix.common.rest.model.run;

/**
 *
 * Thread-local holder of RuntimeSetting.
 *
 */
public class RuntimeSettingLocal {
	/**
	 * Each thread sees only its own value. get returns null until set on that thread; call remove
	 * when done so pooled threads do not keep it.
	 */
	private static ThreadLocal<RuntimeSetting> local = new ThreadLocal<RuntimeSetting>();
	private RuntimeSettingLocal(){

	}
	/**
	 *
	 * Sets RuntimeSetting.
	 *
	 * @param rs runtime setting
	 */
	public static void set(RuntimeSetting rs){
		RuntimeSettingLocal.local.set(rs);
	}
	/**
	 *
	 * Gets RuntimeSetting.
	 *
	 * @return RuntimeSetting
	 */
	public static RuntimeSetting get(){
		return RuntimeSettingLocal.local.get();
	}
	/**
	 *
	 *	Removes RuntimeSetting.
	 *
	 */
	public static void remove(){
		RuntimeSettingLocal.local.remove();
	}
}
