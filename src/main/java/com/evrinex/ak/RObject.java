/*
 * Wraps a native object handle and forwards Java calls, property reads and writes, signal
 * connections and reference counting to native code. A call writes the receiver and then the
 * arguments onto a fresh ReflectionStack through a Writer, passes the stack handle to a native
 * method, and reads one result back off the same stack with a Reader when the native side reports
 * success. The fixed-arity call, callStatic and createInstance overloads only pack their arguments
 * into a Vector. createInstance is a static call of the method "new". Instances come only from
 * native handles, through create or createWithObject.
 */
package com.evrinex.ak;

import java.util.List;
import java.util.Map;
import java.util.Vector;

public class RObject
{
	/**
	 * Native handle of the wrapped object, passed to every instance-level native method. Zero
	 * means no object, which valid() reports and clearImpl restores.
	 */
	private long m_cpp = 0;
	
	static {
		// Runs once when the class loads, so nativeInit has run before any instance or static call
		// can reach native code.
		nativeInit();
	}
	
	
	/***************************************
	 * Implementation details
	 ***************************************/
	private RObject(long cpp)
	{
		// Private, so instances are made only by the static factories below.
		m_cpp = cpp;
	}
	
	/**
	 * For call("sig", a, b) the stack holds this, a, b in that order. The writer is destroyed once
	 * all values are written and before the stack handle goes to native code. When status is false
	 * the result stays null. The stack is destroyed on both paths.
	 */
	private Object callImpl(String signature, Vector<Object> args)
	{
		ReflectionStack stack = new ReflectionStack();
		Writer writer = new Writer(stack);
		
		// Write ourselves so that we are the first item in the stack
		writer.write(this);
		for (Object obj : args) {
			writer.write(obj);
		}
		writer.destroy();

		// The native side gets the signature, the receiver handle and the stack handle, and its
		// boolean decides whether a result is read.
		boolean status = callImpl(signature, m_cpp, stack.getCpp());
		
		Object result = null;
		if (status) {
			Reader reader = new Reader(stack);
			result = reader.read();
			reader.destroy();
		}
		
		stack.destroy();
		return result;
	}
	
	private static native boolean callImpl(String signature, long cpp, long stackCpp);
	
	/**
	 * Follows the same steps as callImpl, but no receiver is pushed. The Application singleton
	 * supplies the app handle that the native side uses to look up the class.
	 */
	private static Object callStaticImpl(String className, String methodName, Vector<Object> args)
	{
		ReflectionStack stack = new ReflectionStack();
		Writer writer = new Writer(stack);
		for (Object obj : args) {
			writer.write(obj);
		}
		writer.destroy();
		
		boolean status = callStaticImp(Application.getInstance().getInternalApp(), className, methodName, stack.getCpp());
		
		Object result = null;
		if (status) {
			Reader reader = new Reader(stack);
			result = reader.read();
			reader.destroy();
		}
		
		stack.destroy();
		return result;
	}
	
	private static native boolean callStaticImp(long app, String className, String signature, long stackCpp);
	
	/**
	 * Zeroes the handle so valid() returns false afterwards. It does not pass the old handle to
	 * deleteCppObject.
	 */
	private void clearImpl()
	{
		m_cpp = 0;
	}
	
	private static native void connectSignalImpl(long cpp, String signature, long block);
	
	private static RObject create(long cpp)
	{
		return new RObject(cpp);
	}
	
	/**
	 * A failed call returns null, and the cast passes that through as null. A non-null result that
	 * is not an RObject makes the cast throw ClassCastException.
	 */
	private static RObject createInstanceImpl(String className, Vector<Object> args)
	{
		return (RObject)callStaticImpl(className, "new", args);
	}

	/**
	 * Reader and Reflection use this to wrap a handle, and they delete their own handle right
	 * after wrapping it.
	 */
	static RObject createWithObject(long cpp)
	{
		return createWithObject(Application.getInstance().getInternalApp(), cpp);
	}
	
	private static native RObject createWithObject(long app, long cpp);
	
	public static native long deleteCppObject(long cpp);
	
	private static native long getHandleImpl(long cpp);
	
	private static native void nativeInit();
	
	// Property access
	private static native void propertyValueImpl(long cpp, String signature, long stackCpp);
	
	private static native int refCountImpl(long cpp);
	
	private static native int refImpl(long cpp);
	
	private static native void setPropertyImpl(long cpp, String signature, long stackCpp);
	
	private static native int unrefImpl(long cpp);
	
	
	/***************************************
	 * Public
	 ***************************************/
	public Object call(String signature)
	{
		return callImpl(signature, new Vector<Object>());
	}
	
	public Object call(String signature, Object arg0) {
		Vector<Object> v = new Vector<Object>();
		v.add(arg0);
		return callImpl(signature, v);
	}
	
	public Object call(String signature, Object arg0, Object arg1) {
		Vector<Object> v = new Vector<Object>();
		v.add(arg0);
		v.add(arg1);
		return callImpl(signature, v);
	}
	
	public Object call(String signature, Object arg0, Object arg1, Object arg2) {
		Vector<Object> v = new Vector<Object>();
		v.add(arg0);
		v.add(arg1);
		v.add(arg2);
		return callImpl(signature, v);
	}
	
	public Object call(String signature, Object arg0, Object arg1, Object arg2, Object arg3) {
		Vector<Object> v = new Vector<Object>();
		v.add(arg0);
		v.add(arg1);
		v.add(arg2);
		v.add(arg3);
		return callImpl(signature, v);
	}
	
	public Object call(String signature, Object arg0, Object arg1, Object arg2, Object arg3, Object arg4) {
		Vector<Object> v = new Vector<Object>();
		v.add(arg0);
		v.add(arg1);
		v.add(arg2);
		v.add(arg3);
		v.add(arg4);
		return callImpl(signature, v);
	}
	
	public static Object callStatic(String className, String methodName) {
		return callStaticImpl(className, methodName, new Vector<Object>());
	}
	
	public static Object callStatic(String className, String methodName, Object arg0) {
		Vector<Object> v = new Vector<Object>();
		v.add(arg0);
		return callStaticImpl(className, methodName, v);
	}
	
	public static Object callStatic(String className, String methodName, Object arg0, Object arg1) {
		Vector<Object> v = new Vector<Object>();
		v.add(arg0);
		v.add(arg1);
		return callStaticImpl(className, methodName, v);
	}
	
	public static Object callStatic(String className, String methodName, Object arg0, Object arg1, Object arg2) {
		Vector<Object> v = new Vector<Object>();
		v.add(arg0);
		v.add(arg1);
		v.add(arg2);
		return callStaticImpl(className, methodName, v);
	}
	
	public static Object callStatic(String className, String methodName, Object arg0, Object arg1, Object arg2, Object arg3) {
		Vector<Object> v = new Vector<Object>();
		v.add(arg0);
		v.add(arg1);
		v.add(arg2);
		v.add(arg3);
		return callStaticImpl(className, methodName, v);
	}
	
	public static Object callStatic(String className, String methodName, Object arg0, Object arg1, Object arg2, Object arg3, Object arg4) {
		Vector<Object> v = new Vector<Object>();
		v.add(arg0);
		v.add(arg1);
		v.add(arg2);
		v.add(arg3);
		v.add(arg4);
		return callStaticImpl(className, methodName, v);
	}
	
	public static RObject createInstance(String className) {
		return createInstanceImpl(className, new Vector<Object>());
	}
	
	public static RObject createInstance(String className, Object arg0) {
		Vector<Object> v = new Vector<Object>();
		v.add(arg0);
		return createInstanceImpl(className, v);
	}
	
	public static RObject createInstance(String className, Object arg0, Object arg1) {
		Vector<Object> v = new Vector<Object>();
		v.add(arg0);
		v.add(arg1);
		return createInstanceImpl(className, v);
	}
	
	public static RObject createInstance(String className, Object arg0, Object arg1, Object arg2) {
		Vector<Object> v = new Vector<Object>();
		v.add(arg0);
		v.add(arg1);
		v.add(arg2);
		return createInstanceImpl(className, v);
	}
	
	public static RObject createInstance(String className, Object arg0, Object arg1, Object arg2, Object arg3) {
		Vector<Object> v = new Vector<Object>();
		v.add(arg0);
		v.add(arg1);
		v.add(arg2);
		v.add(arg3);
		return createInstanceImpl(className, v);
	}
	
	public static RObject createInstance(String className, Object arg0, Object arg1, Object arg2, Object arg3, Object arg4) {
		Vector<Object> v = new Vector<Object>();
		v.add(arg0);
		v.add(arg1);
		v.add(arg2);
		v.add(arg3);
		v.add(arg4);
		return createInstanceImpl(className, v);
	}
	
	public void connectSignal(String signal, Block callback)
	{
		// The callback becomes a native function handle before it is connected, so the native side
		// holds a handle rather than the Java Block.
		long cpp = Writer.createFunction(callback);
		connectSignalImpl(m_cpp, signal, cpp);
	}
	
	long getHandle()
	{
		return getHandleImpl(m_cpp);
	}
	
	public Object propertyValue(String name)
	{
		// The receiver is pushed first, as in callImpl. The native side leaves the value on the
		// stack. Unlike callImpl there is no status check, so the Reader always reads.
		ReflectionStack stack = new ReflectionStack();
		Writer writer = new Writer(stack);
		writer.write(this);
		writer.destroy();
		propertyValueImpl(m_cpp, name, stack.getCpp());
		Reader reader = new Reader(stack);
		Object result = reader.read();
		reader.destroy();
		stack.destroy();
		return result;
	}
	
	public void setProperty(String name, Object value)
	{
		ReflectionStack stack = new ReflectionStack();
		Writer writer = new Writer(stack);
		// The stack holds this and then the value. Nothing is read back.
		writer.write(this);
		writer.write(value);
		writer.destroy();
		setPropertyImpl(m_cpp, name, stack.getCpp());
		stack.destroy();
	}
	
	/**
	 * Resolves a dotted key path such as "signal.info.progress" or "args.0": the first key is a
	 * property of this object, each further key a property of an object, a key of a dictionary or
	 * an index into an array. A missing step gives null.
	 */
	@SuppressWarnings("unchecked")
	public <T> T getValue(String keyPath)
	{
		// Given "args.0", keys is ["args","0"]: propertyValue("args") may yield a Vector from
		// Reader, and "0" matches \d+ and is below its size, so element 0 is returned. A Map is
		// looked up with the key as a String, which fits the String keys of the TreeMaps that
		// Reader builds.
		String[] keys = keyPath.split("\\.");
		Object value = propertyValue(keys[0]);
		// The loop ends as soon as a step gives null, so later keys are never looked up.
		for (int i = 1; i < keys.length && value != null; i++) {
			if (value instanceof RObject)
				value = ((RObject)value).propertyValue(keys[i]);
			else if (value instanceof Map)
				value = ((Map<?, ?>)value).get(keys[i]);
			else if (value instanceof List && keys[i].matches("\\d+") && Integer.parseInt(keys[i]) < ((List<?>)value).size())
				value = ((List<?>)value).get(Integer.parseInt(keys[i]));
			else
				value = null;
		}
		// The cast is unchecked. A wrong T fails only where the caller uses the value as T.
		return (T)value;
	}
	
	public int ref()
	{
		// ref, refCount and unref each pass the handle to native reference counting and return the
		// int it gives back.
		return refImpl(m_cpp);
	}
	
	public int refCount()
	{
		return refCountImpl(m_cpp);
	}
	
	public int unref()
	{
		return unrefImpl(m_cpp);
	}
	
	public boolean valid()
	{
		// Reports only whether a handle is held. It does not check whether the native object still
		// exists.
		return m_cpp != 0;
	}
}
