/*
 * Singleton registry that maps plugin type names to class names and creates plugin objects by
 * reflection through a no-arg constructor. ChannelConfig fills the map from component tags.
 * Instances are cached by class name, so types sharing a class share one object, and repeated
 * createPlugin calls return the same instance.
 */
package com.sy.nsdk;

import com.sy.nsdk.exception.NSdkException;
import com.sy.nsdk.log.NsdkLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * 插件管理器
 */
final class PluginManager {
	/**
	 * Package-private so ChannelConfig.loadConfigXml can write into it directly.
	 */
	Map<String, String> pluginClasses = null;
	private static PluginManager instance = null;
	private NsdkLogger log = null;
	
	/**
	 * Cache keyed by class name, not by type.
	 */
	private Map<String, Object> pluginInstances = null;
	
	private PluginManager(){
		this.log = NsdkLogger.getInstance();
		this.pluginInstances	= new HashMap<String, Object>();
		this.pluginClasses		= new HashMap<String, String>();
	}
	
	public static PluginManager getInstance() {
		if (instance == null) {
			instance = new PluginManager();
		}
		
		return instance;
	}
	
	public boolean isPluginSupported(String type){
		if (null == this.pluginClasses) {
			return false;
		}
		
		return this.pluginClasses.containsKey(type);
	}
	
	private String getPluginClassName(String pluginType) {
		if (isPluginSupported(pluginType)) {
			return pluginClasses.get(pluginType);
		}
		
		return null;
	}
		
	/**
	 * Returns null for an unknown type or a class that cannot be found. Other reflection failures,
	 * such as no accessible no-arg constructor, are rethrown as NSdkException.
	 */
	public Object createPlugin(String type) throws NSdkException {
		if (!isPluginSupported(type)) {
			log.info("Not support plugin type:" + type);
			return null;
		}
		
		String className = "";
		Class<?> clazz = null;
		try {
			className = getPluginClassName(type);
			if (className == null) {
				return null;
			}
			
			if (this.pluginInstances.containsKey(className)
					&& this.pluginInstances.get(className) != null) {
				return this.pluginInstances.get(className);
			}
			
			clazz = Class.forName(className);
			
			Object plugin = clazz.getDeclaredConstructor().newInstance();
			
			this.pluginInstances.put(className, plugin);
			
			return plugin;
		} catch (ClassNotFoundException e) {
			log.errorWithThrowable("The class \"" + className + "\" not found:", e);
			return null;
		} catch (Exception e) {
			throw new NSdkException(clazz.getName() + " no such constructor():", e);
		}
	}
	
}
