/*
 * A one-argument block: callback passes the first argument, or null, to run.
 */
package com.evrinex.ak;

public abstract class Block1 extends Block
{
	public abstract Object run(Object arg0);

	@Override
	public Object callback(int argCount, Object[] args)
	{
		return run(arg(args, 0));
	}
}
