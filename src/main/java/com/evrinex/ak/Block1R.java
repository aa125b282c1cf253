/*
 * Passes the argument to invoke as an RObject, or as null for any other type, and returns invoke's
 * result.
 */
package com.evrinex.ak;

public abstract class Block1R<R> extends Block1
{
	@Override
	public Object run(Object arg0)
	{
		return invoke(arg0 instanceof RObject ? (RObject)arg0 : null);
	}

	public abstract R invoke(RObject object);
}
