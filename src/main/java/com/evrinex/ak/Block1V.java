/*
 * A one-argument block that returns nothing; a missing or non-RObject argument reaches invoke as
 * null, and callback returns null.
 */
package com.evrinex.ak;

public class Block1V extends Block
{
	public void run(Object arg0)
	{
		invoke(arg0 instanceof RObject ? (RObject)arg0 : null);
	}

	public void invoke(RObject object)
	{
	}

	@Override
	public Object callback(int argCount, Object[] args)
	{
		run(arg(args, 0));
		return null;
	}
}
