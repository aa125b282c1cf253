/*
 * A four-argument block that returns nothing: callback casts the first four arguments, null where
 * missing, to A through D and returns null.
 */
package com.evrinex.ak;

public abstract class Block4V<A, B, C, D> extends Block
{
	public abstract void invoke(A arg0, B arg1, C arg2, D arg3);

	@SuppressWarnings("unchecked")
	@Override
	public Object callback(int argCount, Object[] args)
	{
		invoke((A)arg(args, 0), (B)arg(args, 1), (C)arg(args, 2), (D)arg(args, 3));
		return null;
	}
}
