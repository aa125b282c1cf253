/*
 * Calls functions named by signature strings through native code. call and callGlobal share the
 * same steps: write the arguments onto a fresh ReflectionStack, pass it with the app handle from
 * the Application singleton to makeCall or makeGlobalCall, and read one result if the returned
 * count is positive. The public callFunction and callGlobalFunction overloads pack zero to four
 * arguments into a Vector for them. findClass wraps a native class handle in an RObject.
 */
package com.evrinex.ak;

import java.util.Vector;

public class Reflection
{
	static Object call(String signature, Vector<Object> args)
	{
		ReflectionStack stack = new ReflectionStack();
		Writer writer = new Writer(stack);
		// Arguments are pushed in parameter order. No receiver is pushed, unlike RObject.callImpl.
		for (Object obj : args) {
			writer.write(obj);
		}
		writer.destroy();
		
		// Only a positive count leads to a read. Zero or a negative value gives null. A count
		// above 1 still reads just the first value.
		int count = makeCall(Application.getInstance().getInternalApp(), signature, stack.getCpp());
		
		Object result = null;
		if (count > 0) {
			Reader reader = new Reader(stack);
			result = reader.read();
			reader.destroy();
		}
		
		stack.destroy();
		return result;
	}
	
	public static Object callFunction(String signature)
	{
		return call(signature, new Vector<Object>());
	}
	
	public static Object callFunction(String signature, Object arg0)
	{
		Vector<Object> v = new Vector<Object>();
		v.add(arg0);
		return call(signature, v);
	}
	
	public static Object callFunction(String signature, Object arg0, Object arg1)
	{
		Vector<Object> v = new Vector<Object>();
		v.add(arg0);
		v.add(arg1);
		return call(signature, v);
	}
	
	public static Object callFunction(String signature, Object arg0, Object arg1, Object arg2)
	{
		Vector<Object> v = new Vector<Object>();
		v.add(arg0);
		v.add(arg1);
		v.add(arg2);
		return call(signature, v);
	}
	
	public static Object callFunction(String signature, Object arg0, Object arg1, Object arg2, Object arg3)
	{
		Vector<Object> v = new Vector<Object>();
		v.add(arg0);
		v.add(arg1);
		v.add(arg2);
		v.add(arg3);
		return call(signature, v);
	}
	
	static Object callGlobal(String signature, Vector<Object> args)
	{
		ReflectionStack stack = new ReflectionStack();
		Writer writer = new Writer(stack);
		for (Object obj : args) {
			writer.write(obj);
		}
		writer.destroy();
		
		// Matches call step for step. The only difference is that the native makeGlobalCall is
		// used in place of makeCall.
		int count = makeGlobalCall(Application.getInstance().getInternalApp(), signature, stack.getCpp());
		
		Object result = null;
		if (count > 0) {
			Reader reader = new Reader(stack);
			result = reader.read();
			reader.destroy();
		}
		
		stack.destroy();
		return result;
	}
	
	public static Object callGlobalFunction(String signature)
	{
		return callGlobal(signature, new Vector<Object>());
	}
	
	public static Object callGlobalFunction(String signature, Object arg0)
	{
		Vector<Object> v = new Vector<Object>();
		v.add(arg0);
		return callGlobal(signature, v);
	}
	
	public static Object callGlobalFunction(String signature, Object arg0, Object arg1)
	{
		Vector<Object> v = new Vector<Object>();
		v.add(arg0);
		v.add(arg1);
		return callGlobal(signature, v);
	}
	
	public static Object callGlobalFunction(String signature, Object arg0, Object arg1, Object arg2)
	{
		Vector<Object> v = new Vector<Object>();
		v.add(arg0);
		v.add(arg1);
		v.add(arg2);
		return callGlobal(signature, v);
	}
	
	public static Object callGlobalFunction(String signature, Object arg0, Object arg1, Object arg2, Object arg3)
	{
		Vector<Object> v = new Vector<Object>();
		v.add(arg0);
		v.add(arg1);
		v.add(arg2);
		v.add(arg3);
		return callGlobal(signature, v);
	}
	
	private static native long findClass(long app, String className);
	
	/**
	 * The RObject is built from cpp before deleteCppObject releases cpp, the same wrap-then-delete
	 * order Reader uses for object values. The long returned by deleteCppObject is ignored.
	 */
	public static RObject findClass(String className)
	{
		long cpp = findClass(Application.getInstance().getInternalApp(), className);
		RObject result = RObject.createWithObject(cpp);
		RObject.deleteCppObject(cpp);
		return result;
	}
	
	private static native int makeCall(long app, String methodSignature, long stack);
	
	private static native int makeGlobalCall(long app, String signature, long stack);
}
