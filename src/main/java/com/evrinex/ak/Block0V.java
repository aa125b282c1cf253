/*
 * A no-argument block: callback ignores its arguments, calls run and returns null.
 */
package com.evrinex.ak;

public class Block0V extends Block
{
	public void run()
	{
	}

	@Override
	public Object callback(int argCount, Object[] args)
	{
		run();
		return null;
	}
}
