package com.evrinex.ak;

/**
 * Base of the Block family. The digit in a subclass name is the number of arguments, V means the
 * block returns nothing and R that it returns a value. run forwards to the typed invoke.
 */
public abstract class Block implements IFunction
{
	/**
	 * The argument at index i, or null when the engine passed fewer arguments.
	 */
	protected static Object arg(Object[] args, int i)
	{
		// Covers a null array and a short one, e.g. index 2 of a two-element array gives null.
		return args != null && i < args.length ? args[i] : null;
	}
}
