/*
 * Reads, writes and calls registry entries named by key through native code, with values carried
 * on a ReflectionStack. call follows the write, native call and read pattern of Reflection.call,
 * but its native makeCall returns a boolean, and it logs each key. getValue reads one value from a
 * stack handle that native code returns. setValue writes one value and hands its stack over with
 * release() instead of destroying it.
 */
package com.evrinex.ak;

import android.util.Log;

import java.util.Vector;

public class Registry
{
	private static Object call(String keyName, Vector<Object> args)
	{
		ReflectionStack stack = new ReflectionStack();
		// Logs every key name at debug level under the tag "Registry" before the arguments are
		// written.
		Log.d("Registry", keyName);
		Writer writer = new Writer(stack);
		for (Object obj : args) {
			writer.write(obj);
		}
		writer.destroy();
		
		// False leaves the result null. True reads one value.
		boolean status = makeCall(Application.getInstance().getInternalApp(), keyName, stack.getCpp());
		
		Object result = null;
		if (status) {
			Reader reader = new Reader(stack);
			result = reader.read();
			reader.destroy();
		}
		
		stack.destroy();
		return result;
	}
	
	public static Object callFunction(String keyName)
	{
		return call(keyName, new Vector<Object>());
	}
	
	public static Object callFunction(String keyName, Object arg0)
	{
		Vector<Object> v = new Vector<Object>();
		v.add(arg0);
		return call(keyName, v);
	}
	
	public static Object callFunction(String keyName, Object arg0, Object arg1)
	{
		Vector<Object> v = new Vector<Object>();
		v.add(arg0);
		v.add(arg1);
		return call(keyName, v);
	}
	
	public static Object callFunction(String keyName, Object arg0, Object arg1, Object arg2)
	{
		Vector<Object> v = new Vector<Object>();
		v.add(arg0);
		v.add(arg1);
		v.add(arg2);
		return call(keyName, v);
	}
	
	public static Object callFunction(String keyName, Object arg0, Object arg1, Object arg2, Object arg3)
	{
		Vector<Object> v = new Vector<Object>();
		v.add(arg0);
		v.add(arg1);
		v.add(arg2);
		v.add(arg3);
		return call(keyName, v);
	}
	
	private static native long getValue(long app, String keyName);
	
	public static Object getValue(String keyName)
	{
		Object object = null;
		long cpp = getValue(Application.getInstance().getInternalApp(), keyName);
		// A zero handle means native code returned no stack, so null is returned without making a
		// Reader.
		if (cpp != 0) {
			// Wraps the stack handle returned by native code rather than creating an empty stack.
			ReflectionStack stack = new ReflectionStack(cpp);
			Reader reader = new Reader(stack);
			object = reader.read();
			reader.destroy();
		}
		return object;
	}
	
	private static native boolean makeCall(long app, String signature, long stackCpp);
	
	private static native void setValue(long app, String keyName, long stackCpp);
	
	public static void setValue(String keyName, Object value)
	{
		ReflectionStack stack = new ReflectionStack();
		Writer writer = new Writer(stack);
		writer.write(value);
		writer.destroy();
		// release() passes the stack handle to native setValue. The stack is not destroyed here,
		// unlike in call.
		setValue(Application.getInstance().getInternalApp(), keyName, stack.release());
	}
}
