/* Engine stand-in (see Engine.java): the native methods of com.evrinex.ak.RObject: objects with a class name, properties, a reference count and signals. A method
 * call runs the function held in the property of that name, with the object first. */
package com.evrinex.engine;

import com.evrinex.ak.RObject;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;

@Implements(className = "com.evrinex.ak.RObject", isInAndroidSdk = false)
public class ShadowRObject {
	private static Engine.EObject object(long cpp) {
		return Engine.get(cpp);
	}

	@Implementation
	protected static void nativeInit() {
	}

	@Implementation
	protected static boolean callImpl(String signature, long cpp, long stackCpp) {
		Engine.EObject target = object(cpp);
		return Engine.callValue(target.properties.get(signature), target.className + "." + signature, stackCpp);
	}

	/** "new" makes an object of the class, unless a function is held as Class.new (the engine's constructor);
	 * any other name is the function held as Class.method. */
	@Implementation
	protected static boolean callStaticImp(long app, String className, String signature, long stackCpp) {
		if (!"new".equals(signature) || Engine.nameStack(className + ".new") != 0)
			return Engine.callName(className + "." + signature, stackCpp);
		List<Object> stack = Engine.get(stackCpp);
		stack.clear();
		stack.add(new Engine.EObject(className));
		return true;
	}

	@Implementation
	protected static void connectSignalImpl(long cpp, String signal, long block) {
		object(cpp).signals.put(signal, Engine.get(block));
	}

	@Implementation
	protected static RObject createWithObject(long app, long cpp) {
		return Engine.wrap(Engine.put(Engine.get(cpp)));
	}

	@Implementation
	protected static long deleteCppObject(long cpp) {
		Engine.remove(cpp);
		return 0;
	}

	@Implementation
	protected static long getHandleImpl(long cpp) {
		return cpp;
	}

	@Implementation
	protected static void propertyValueImpl(long cpp, String name, long stackCpp) {
		List<Object> stack = Engine.get(stackCpp);
		stack.clear();
		Object value = object(cpp).properties.get(name);
		if (value != null)
			stack.add(value);
	}

	@Implementation
	protected static void setPropertyImpl(long cpp, String name, long stackCpp) {
		List<Object> stack = Engine.get(stackCpp);
		Object value = stack.size() > 1 ? stack.get(1) : null;
		if (value == null)
			object(cpp).properties.remove(name);
		else
			object(cpp).properties.put(name, value);
	}

	@Implementation
	protected static int refCountImpl(long cpp) {
		return cpp == 0 ? 0 : object(cpp).refCount;
	}

	@Implementation
	protected static int refImpl(long cpp) {
		return cpp == 0 ? 0 : ++object(cpp).refCount;
	}

	@Implementation
	protected static int unrefImpl(long cpp) {
		return cpp == 0 ? 0 : --object(cpp).refCount;
	}
}
