/*
 * A two-argument block that returns nothing; missing arguments arrive as null, and the erased
 * casts let a wrong type fail only inside invoke.
 */
package com.evrinex.ak;

public class Block2V<A, B> extends Block
{
	@SuppressWarnings("unchecked")
	public void run(Object arg0, Object arg1)
	{
		invoke((A)arg0, (B)arg1);
	}

	public void invoke(A arg0, B arg1)
	{
	}

	@Override
	public Object callback(int argCount, Object[] args)
	{
		run(arg(args, 0), arg(args, 1));
		return null;
	}
}
