/*
 * Reaches the voice, iloan and PAX manager classes only through their class-name strings, so this
 * class has no compile-time dependency on them. Each method calls PluginReflectUtils.init() and
 * then invokeStatic with a class name, a method name and the name getInstance.
 */
package com.pingan.anydoor.common.utils;

import com.pingan.anydoor.module.plugin.model.PluginInfo;

public class NativePluginOpenUtil {
	/**
	 * Same value as AnydoorConstants.GET_INSTANCE.
	 */
	private static final String GET_INSTANCE = "getInstance";
	
	public static final String PAX_RETURN_URL = "redirecttosdknativeplugin://pax";

	private static final String PAX_MANAGER_CLASSNAME = "com.pingan.anydoor.module.pax.ADPAXManager";
	private static final String OPEN_PAX_METHOD = "openPAX";
	
	private static final String PLUGIN_INFO_CLASSNAME = "com.pingan.anydoor.module.plugin.model.PluginInfo";
	
	private static final String VOICE_MANAGER_CLASSNAME = "com.pingan.anydoor.module.voice.ADVoiceManager";
    private static final String CLEAR_METHOD = "clear";

    private static final String ILOAN_MANAGER_CLASSNAME = "com.pingan.anydoor.module.iloan.ILoanManager";
    private static final String DESTROY_ILOAN_METHOD = "destroyILoan";

	public static void clearVoiceManager(){

		PluginReflectUtils.init();
		PluginReflectUtils.invokeStatic(VOICE_MANAGER_CLASSNAME, CLEAR_METHOD, GET_INSTANCE);

	}

    public static void destroyILoanManager(){
        PluginReflectUtils.init();
        PluginReflectUtils.invokeStatic(ILOAN_MANAGER_CLASSNAME, DESTROY_ILOAN_METHOD, GET_INSTANCE);
    }
	
	/**
	 * Also passes the PluginInfo class name and the plugin object, and returns whatever boolean
	 * invokeStatic reports.
	 */
	public static boolean openPax(PluginInfo plugin) {
		
		PluginReflectUtils.init();
		return PluginReflectUtils.invokeStatic(PAX_MANAGER_CLASSNAME,OPEN_PAX_METHOD, PLUGIN_INFO_CLASSNAME, plugin,GET_INSTANCE);
		
	}
}
